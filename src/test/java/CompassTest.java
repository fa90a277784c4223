import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The compass face: the emulator is started for its images. */
public class CompassTest {

    @BeforeClass
    public static void startEmulator() throws Exception {
        Phone.start(null);
    }

    @Test
    public void theNorthNeedlePointsStraightUpAtBearingZero() {
        Compass compass = new Compass();
        compass.waypoint = 90;
        Image image = compass.getImage();
        // Needles from the centre 34,52, 29 pixels long: red north up, blue waypoint right.
        assertEquals(34, Phone.where(image, 0xFF0000)[0]);
        assertEquals(34, Phone.where(image, 0xFF0000)[2]);
        assertEquals(23, Phone.where(image, 0xFF0000)[1]);
        assertEquals(63, Phone.where(image, 0x0000FF)[2]);
    }
}
