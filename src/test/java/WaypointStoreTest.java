/*
 * Checks WaypointStore against the emulator's record store. @Before restarts the emulator for
 * every test, and Phone.start passes --rms memory, so each test begins with an empty store. One
 * test checks that every field survives a round trip and that storing a loaded waypoint again
 * replaces its record. The other deletes by the object passed to storeWaypoint and by the object
 * read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Waypoints in the record store: the emulator is started anew for an empty record store. */
public class WaypointStoreTest {

    @Before
    public void startEmulator() throws Exception {
        Phone.start(null);
    }

    @Test
    public void aStoredWaypointReadsBackAndStoringItAgainReplacesItsRecord() {
        WaypointStore storage = new WaypointStore();
        Waypoint home = new Waypoint(PositionTest.at(55.6, -12.5), "Home", Waypoint.ROUTE_ELEMENT);
        assertTrue(storage.storeWaypoint(home));
        Waypoint loaded = (Waypoint) storage.getWaypoints().firstElement();
        assertEquals("55.6, -12.5", loaded.getPosition().toString());
        assertEquals("Home", loaded.getName());
        assertEquals(Waypoint.ROUTE_ELEMENT, loaded.getType());
        assertEquals(home.getCreationTime(), loaded.getCreationTime());

        loaded.setName("Work");
        // Storing a waypoint read back from the store updates its record in place, so the count
        // stays 1.
        assertTrue(storage.storeWaypoint(loaded));
        Vector after = storage.getWaypoints();
        assertEquals(1, after.size());
        assertEquals("Work", ((Waypoint) after.firstElement()).getName());
    }

    @Test
    public void deletingAWaypointThatWasNeverStoredFails() {
        WaypointStore storage = new WaypointStore();
        Waypoint home = new Waypoint(PositionTest.at(55.6, 12.5), "Home", Waypoint.PLACE);
        storage.storeWaypoint(home);
        // Deleting by the object that was passed to storeWaypoint fails, while deleting the object
        // read back succeeds.
        assertFalse(storage.deleteWaypoint(home));
        assertTrue(storage.deleteWaypoint((Waypoint) storage.getWaypoints().firstElement()));
    }
}
