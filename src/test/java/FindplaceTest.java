/*
 * Drives the whole findplace MIDlet through Phone in the headless emulator, as a user would: it
 * feeds fixes as text lines that the location connection reads, presses commands by label, types
 * into fields and reads form items back. Each test calls Phone.start afresh, which waits for the
 * Direction Guide. Fixes arrive about a second after each request on the connection's own thread,
 * and new screens show later. So checks on changing text go through Phone.waitFor or Phone.shows
 * rather than asserting at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

import org.microemu.MIDletBridge;

/** The jobs, each from findplace's own start in the emulator. */
public class FindplaceTest {

    /** One fix in Copenhagen: 140 m (shown less 40), 10 m/s, travelling at 123.456 degrees, +/- 7 m. */
    static final String HOME = "55.6 12.5 140 10000 123456 7\n";

    /**
     * Each copy becomes one fix, delivered about a second apart, so count sets how long fixes keep
     * coming; times(HOME, 3) gives three identical fixes and then status 1.
     */
    static String times(String fix, int count) {
        return String.join("", Collections.nCopies(count, fix));
    }

    /**
     * Must be called on the Direction Guide and returns to it, so calls can be chained; the typed
     * Lat and Lon must parse as numbers or nothing is saved.
     */
    static void storeWaypoint(String name, String lat, String lon) throws Exception {
        Phone.press("Store Waypoint");
        Phone.shows("Store a waypoint");
        Phone.type("Lat:", lat);
        Phone.type("Lon:", lon);
        Phone.type("Name", name);
        Phone.press("Save");
        Phone.press("Show direction");
        Phone.shows("Direction Guide");
    }

    /**
     * Starts from the Direction Guide and leaves the Manage stored waypoints form for that entry
     * shown; Phone.select looks the name up with indexOf, so it must be in the list.
     */
    static void openWaypoint(String name) throws Exception {
        Phone.press("Manage Waypoints");
        Phone.shows("Select waypoint");
        Phone.select(name);
        Phone.shows("Manage stored waypoints");
    }

    /**
     * Compares the whole list in order, so no names means an empty list; it leaves the list screen
     * shown.
     */
    static void listShows(String... names) throws Exception {
        Phone.press("Manage Waypoints");
        Phone.shows("Select waypoint");
        assertEquals(Arrays.asList(names), Phone.names());
    }

    @Test
    public void startShowsTheDirectionGuideAndEachFixUpdatesIt() throws Exception {
        Phone.start(times(HOME, 3));
        assertEquals("Direction Guide", Phone.screen().getTitle());
        // The form's ninth item is expected to be an ImageItem that already has an image at start.
        assertNotNull(((ImageItem) ((Form) Phone.screen()).get(8)).getImage());
        // The first fix comes about a second after start, so this waits rather than asserts.
        Phone.waitFor(() -> "Lat: 55.6".equals(Phone.item("Lat:")));
        Phone.waitFor(() -> "Position fixed. [+/- 7m]".equals(Phone.item("Position")));
        assertEquals("Lon: 12.5", Phone.item("Lon:"));
        // HOME's 140 m altitude is shown less 40: 140 - 40 = 100.
        assertEquals("Alt: 100 [m]", Phone.item("Alt:"));
        // 10000 mm/s is 10 m/s, and 10 x 3.6 = 36 km/h.
        assertEquals("Speed: 36 [km/h]", Phone.item("Speed:"));
        assertEquals("Waypoint: Mekka", Phone.item("Waypoint:"));
        double distance = Double.parseDouble(Phone.item("Distance:").split(" ")[1]);
        // With no waypoint stored, the destination is Mekka; the tolerance 44194 is one percent of
        // the distance.
        assertEquals(4419491, distance, 44194);
        // Way:138 is the Copenhagen-to-Mekka course that PositionTest checks; Baring 123 is HOME's
        // 123456 thousandths of a degree with the fraction cut off.
        assertEquals("Dir: Way:138, Baring: 123 [deg]", Phone.item("Dir:"));
    }

    @Test
    public void aGpsThatCannotOpenSaysSo() throws Exception {
        // With no fixes, location.fixes stays unset, so opening the location connection throws
        // IOException.
        Phone.start(null);
        Phone.waitFor(() -> Phone.item("Failed to open GPS") != null);
    }

    @Test
    public void storeWaypointSavesTheCurrentPositionAsDestination() throws Exception {
        Phone.start(HOME);
        Phone.waitFor(() -> "Lat: 55.6".equals(Phone.item("Lat:")));
        Phone.press("Store Waypoint");
        Phone.shows("Store a waypoint");
        assertEquals("55.6", Phone.item("Lat:"));
        assertEquals("12.5", Phone.item("Lon:"));
        // The form is prefilled with the current fix and a default name of WP: and digits.
        assertTrue(Phone.item("Name").matches("WP:\\d+"));
        Phone.type("Name", "Home");
        Phone.press("Save");
        assertEquals("Saved Home", Phone.item("Saved"));
        Phone.press("Show direction");
        Phone.shows("Direction Guide");
        Phone.waitFor(() -> "Waypoint: Home".equals(Phone.item("Waypoint:")));
        listShows("Home");
    }

    @Test
    public void storeWaypointWithALatThatIsNoNumberStoresNothing() throws Exception {
        Phone.start(HOME);
        Phone.press("Store Waypoint");
        Phone.shows("Store a waypoint");
        Phone.type("Lat:", "north");
        Phone.press("Save");
        assertNotNull(Phone.item("Formatting error!"));
        listShows();
    }

    @Test
    public void aSelectedWaypointSetAsDestinationGuidesTheNextFix() throws Exception {
        // Twenty fixes keep positions arriving after two waypoints are stored and one is chosen,
        // so a fix comes after the destination changes.
        Phone.start(times(HOME, 20));
        storeWaypoint("East", "55.6", "12.6");
        storeWaypoint("North", "55.8", "12.5");
        openWaypoint("East");
        assertEquals("55.6", Phone.item("Lat:"));
        assertEquals("12.6", Phone.item("Lon:"));
        assertEquals("East", Phone.item("Name"));
        Phone.choose("Set as destination");
        Phone.press("Apply");
        Phone.shows("Direction Guide");
        Phone.waitFor(() -> "Waypoint: East".equals(Phone.item("Waypoint:")));
        // East lies 0.1 degree due east at 55.6 degrees, about 6278 m by PositionTest, so the
        // course is 90 and the distance text starts with 6277.
        Phone.waitFor(() -> Phone.item("Distance: 6277") != null && Phone.item("Dir: Way:90,") != null);
    }

    @Test
    public void aDeletedWaypointLeavesTheList() throws Exception {
        Phone.start(HOME);
        storeWaypoint("Gone", "55.6", "12.6");
        storeWaypoint("Kept", "55.8", "12.5");
        openWaypoint("Gone");
        // The waypoint's edit form offers Delete Waypoint in its choice group; Apply carries out
        // the chosen action and returns to the Direction Guide.
        Phone.choose("Delete Waypoint");
        Phone.press("Apply");
        Phone.shows("Direction Guide");
        listShows("Kept");
    }

    /**
     * Stores "Old" at 55.6, 12.6 and saves it changed to "New" at this Lat; checks the status line,
     * then that the next list shows the one name and its edit form the Lat.
     */
    static void saveChanges(String lat, String status, String nameAfter, String latAfter) throws Exception {
        Phone.start(HOME);
        storeWaypoint("Old", "55.6", "12.6");
        openWaypoint("Old");
        Phone.type("Name", "New");
        Phone.type("Lat:", lat);
        Phone.choose("Save changes");
        Phone.press("Apply");
        // Phone.item("") matches the first StringItem, because every text starts with the empty
        // prefix.
        assertEquals(status, Phone.item("")); // the form's one StringItem, its status line
        listShows(nameAfter);
        Phone.select(nameAfter);
        Phone.shows("Manage stored waypoints");
        assertEquals(latAfter, Phone.item("Lat:"));
    }

    @Test
    public void savedChangesReplaceTheWaypointsRecord() throws Exception {
        // A parsable Lat replaces the record: the list holds only New, with Lat 55.7.
        saveChanges("55.7", "Saved New", "New", "55.7");
    }

    @Test
    public void changesWithALatThatIsNoNumberChangeNothing() throws Exception {
        // An unparsable Lat leaves the record as it was: the name is still Old and Lat is still
        // 55.6.
        saveChanges("north", "Formatting error!", "Old", "55.6");
    }

    @Test
    public void setupReachesTheGpsSourcesNextRequest() throws Exception {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The location connection prints each request whose parameters differ from the previous
        // one, so System.out is captured with autoflush to see the new values.
        System.setOut(new PrintStream(seen, true));
        try {
            Phone.start(HOME);
            Phone.press("Setup Application");
            Phone.shows("Setup Application");
            Phone.type("Accuracy:", "50");
            Phone.type("Age:", "2");
            Phone.type("Timeout:", "3000");
            Phone.press("Apply");
            Phone.shows("Direction Guide");
            // The line appears only with the next generatePosition call after Apply, hence the
            // wait.
            Phone.waitFor(() -> seen.toString().contains("location request: accuracy 50, age 2, timeout 3000"));
        } finally {
            // Restoring System.out in finally keeps later tests printing normally even when the
            // wait times out.
            System.setOut(out);
        }
    }

    @Test
    public void setupWithAFieldThatIsNoNumberKeepsTheFormAndTheSettings() throws Exception {
        findplace midlet = Phone.start(HOME);
        Phone.press("Setup Application");
        Phone.shows("Setup Application");
        Phone.type("Accuracy:", "50");
        Phone.type("Timeout:", "");
        Phone.press("Apply");
        // No screen change is expected to wait for, so a fixed half second passes before checking
        // that the form stays.
        Thread.sleep(500);
        assertEquals("Setup Application", Phone.screen().getTitle());
        // The empty Timeout field rejects the whole form, so the accepted-looking Accuracy of 50
        // is not applied either; the value is still 999.
        assertEquals(999, ((RealGPS) midlet.GPSDaemon).reqAccuracy);
    }

    @Test
    public void theTrailplotZoomsOnKeysAndGoesBack() throws Exception {
        StringBuilder walk = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            // Thirty position-only fixes, each 0.001 degree further north and east.
            walk.append((55.6 + i / 1000.0) + " " + (12.5 + i / 1000.0) + "\n");
        }
        Phone.start(walk.toString());
        // Lon 12.501 is the second fix, so the trail has at least two points before the plot
        // opens.
        Phone.waitFor(() -> "Lon: 12.501".equals(Phone.item("Lon:")));
        Phone.press("Show trailplot");
        Phone.waitFor(() -> Phone.screen() instanceof XYplotter);
        XYplotter plot = (XYplotter) Phone.screen();
        assertNotNull(Phone.where(XYplotterTest.picture(plot), 0x000000));
        assertNotNull(Phone.where(XYplotterTest.picture(plot), 0xFF0000));

        // Key 1 centres a tenth of the data box on the newest point from the next fix on: the
        // start dot leaves the canvas, and key 0 brings it back.
        Phone.display().keyPressed(Canvas.KEY_NUM1);
        Phone.waitFor(() -> Phone.where(XYplotterTest.picture(plot), 0x000000) == null);
        int[] newest = Phone.where(XYplotterTest.picture(plot), 0xFFFF00);
        // After key 1, the centre of the newest (yellow) dot sits within a pixel of the canvas
        // middle.
        assertEquals(plot.getWidth() / 2, (newest[0] + newest[2]) / 2, 1);
        Phone.display().keyPressed(Canvas.KEY_NUM0);
        Phone.waitFor(() -> Phone.where(XYplotterTest.picture(plot), 0x000000) != null);

        Phone.press("Back");
        Phone.shows("Direction Guide");
        String lon = Phone.item("Lon:");
        // Back on the guide, fixes keep updating the text: Lon changes with the next fix.
        Phone.waitFor(() -> !lon.equals(Phone.item("Lon:")));
    }

    @Test
    public void exitFromAnyScreenStopsTheLoopAndTheGps() throws Exception {
        findplace midlet = Phone.start(HOME);
        Phone.press("Store Waypoint");
        Phone.shows("Store a waypoint");
        // Exit is pressed on the Store a waypoint screen, not the guide, to show that it works
        // from any screen.
        Phone.press("Exit");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(midlet.running);
        assertFalse(((RealGPS) midlet.GPSDaemon).running);
    }

    @Test
    public void theGpsSourcePropertySimStartsTheSimulator() throws Exception {
        // sim.jad's properties are passed to the emulator and no fixes file is set, so the
        // positions shown cannot come from the location connection.
        Phone.start(null, "--propertiesjad", "sim.jad");
        Phone.waitFor(() -> Phone.item("GPS simulator") != null);
        Phone.waitFor(() -> "Lat: 12".equals(Phone.item("Lat:")) && "Lon: 12".equals(Phone.item("Lon:")));
    }
}
