import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The trail plot's window: the emulator is started for its screen. */
public class XYplotterTest {

    @BeforeClass
    public static void startEmulator() throws Exception {
        Phone.start(null);
    }

    /** What the plot draws on its canvas. */
    static Image picture(XYplotter plot) {
        Image image = Image.createImage(plot.getWidth(), plot.getHeight());
        plot.paint(image.getGraphics());
        return image;
    }

    @Test
    public void theWindowKeepsEveryLoggedPointOnTheCanvas() {
        XYplotter plot = new XYplotter(null, null);
        plot.addPosition(PositionTest.at(55.0, 12.0), false);
        plot.addPosition(PositionTest.at(55.1, 14.0), false);
        plot.addPosition(PositionTest.at(57.0, 12.5), true);
        plot.addPosition(PositionTest.at(54.0, 13.0), false);
        plot.addPosition(PositionTest.at(55.2, 13.0), false);
        Image image = picture(plot);
        assertNotNull("start", Phone.where(image, 0x000000));
        assertNotNull("waypoint", Phone.where(image, 0x0000FF));
        assertNotNull("newest", Phone.where(image, 0xFFFF00));
    }
}
