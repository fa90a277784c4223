import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** RealGPS on the location stand-in, as findplace starts it. */
public class RealGPSTest {

    @Test
    public void aFixWithoutAltitudeSpeedOrDirectionGivesZerosThenTheSearchGoesOn() throws Exception {
        Phone.start(FindplaceTest.HOME + "55.65 12.5\n");
        Phone.waitFor(() -> "Lat: 55.65".equals(Phone.item("Lat:")));
        assertEquals("Alt: 0 [m]", Phone.item("Alt:"));
        assertEquals("Speed: 0 [km/h]", Phone.item("Speed:"));
        assertTrue(Phone.item("Dir:").endsWith(", Baring: 0 [deg]"));
        Phone.waitFor(() -> Phone.item("GPS searching: ") != null);
        assertTrue(Phone.item("GPS searching: ").matches("GPS searching: \\d+ secs\\."));
    }
}
