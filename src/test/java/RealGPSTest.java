import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** RealGPS on the location stand-in, as findplace starts it. */
public class RealGPSTest {

    @Test
    public void aFixWithoutAltitudeSpeedOrDirectionGivesZerosThenTheSearchGoesOn() throws Exception {
        Phone.start(FindplaceTest.HOME + "55.65 12.5\n");
        // Dir is written last of a fix's lines.
        Phone.waitFor(() -> Phone.item("Dir:").endsWith(", Baring: 0 [deg]"));
        assertEquals("Lat: 55.65", Phone.item("Lat:"));
        assertEquals("Alt: 0 [m]", Phone.item("Alt:"));
        assertEquals("Speed: 0 [km/h]", Phone.item("Speed:"));
        Phone.waitFor(() -> Phone.item("GPS searching: ") != null);
        assertTrue(Phone.item("GPS searching: ").matches("GPS searching: \\d+ secs\\."));
    }
}
