import static org.junit.Assert.assertArrayEquals;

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
        // A trail wider than high, then one higher than wide: both of its end dots show whole.
        double[][] trails = {{55, 12, 55, 16}, {55, 12, 59, 12}};
        for (double[] trail : trails) {
            XYplotter plot = new XYplotter(null, null);
            plot.addPosition(PositionTest.at(trail[0], trail[1]), false);
            plot.addPosition(PositionTest.at(trail[2], trail[3]), false);
            Image image = picture(plot);
            for (int colour : new int[] {0x000000, 0xFFFF00}) {
                int[] dot = Phone.where(image, colour);
                assertArrayEquals(new int[] {3, 3}, new int[] {dot[2] - dot[0], dot[3] - dot[1]});
            }
        }
    }
}
