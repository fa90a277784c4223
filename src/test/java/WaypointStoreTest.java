import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Waypoints in the record store: the emulator is started for its record stores. */
public class WaypointStoreTest {

    @BeforeClass
    public static void startEmulator() throws Exception {
        Phone.start(null);
    }

    @Test
    public void aStoredWaypointReadsBackAndStoringItAgainReplacesItsRecord() {
        WaypointStore storage = new WaypointStore();
        Waypoint home = new Waypoint(PositionTest.at(55.6, -12.5), "Home", Waypoint.ROUTE_ELEMENT);
        assertTrue(storage.storeWaypoint(home));
        Waypoint loaded = (Waypoint) storage.getWaypoints().lastElement();
        assertEquals("55.6, -12.5", loaded.getPosition().toString());
        assertEquals("Home", loaded.getName());
        assertEquals(Waypoint.ROUTE_ELEMENT, loaded.getType());
        assertEquals(home.getCreationTime(), loaded.getCreationTime());

        int count = storage.getWaypoints().size();
        loaded.setName("Work");
        assertTrue(storage.storeWaypoint(loaded));
        Vector after = storage.getWaypoints();
        assertEquals(count, after.size());
        assertEquals("Work", ((Waypoint) after.lastElement()).getName());
    }

    @Test
    public void deletingAWaypointThatWasNeverStoredFails() {
        WaypointStore storage = new WaypointStore();
        Waypoint home = new Waypoint(PositionTest.at(55.6, 12.5), "Home", Waypoint.PLACE);
        storage.storeWaypoint(home);
        assertFalse(storage.deleteWaypoint(home));
        Waypoint loaded = (Waypoint) storage.getWaypoints().lastElement();
        assertTrue(storage.deleteWaypoint(loaded));
    }
}
