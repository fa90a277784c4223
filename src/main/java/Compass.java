/*
 * Draws a compass dial image. It copies the background picture, draws a red needle toward north
 * and a blue needle toward the waypoint, turns both by the current bearing, and covers the center
 * with a black hub. Callers set the public bearing and waypoint fields in degrees before calling
 * getImage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Compass {
    private Image compassBackground;
    
    private final byte CENTERX=34;
    private final byte CENTERY=52;
    private final byte LENGTH=29;
    
    public int bearing = 0;
    public int waypoint = 0;
    
    public Compass() {
        try {
            compassBackground = Image.createImage("/screen_compass.png");
        }
        catch (Exception e) {
        }
    }

    /**
     * Turns an angle in degrees, clockwise with 0 at the top, into the x of the needle tip. For
     * example, angle 0 is raised to 360, 450 - 360 = 90, and cos 90 = 0, so x = 34.
     */
    private byte getXLineTo(int angle) {
        while (360 - angle + 90 > 360) {
            angle +=360;
        }
        return (byte)(CENTERX + ((henson.midp.Float.cos(henson.midp.Float.toRadians(new henson.midp.Float(360 - angle + 90))).Mul(new henson.midp.Float(LENGTH))).toLong()));
    }
    
    /**
     * Screen y grows downward, hence the -1. For example, angle 0 gives y = 52 - 29 = 23, the top
     * of the dial.
     */
    private byte getYLineTo(int angle) {
        while (360 - angle + 90 > 360) {
            angle +=360;
        }
        return (byte)(CENTERY + ((henson.midp.Float.sin(henson.midp.Float.toRadians(new henson.midp.Float(360 - angle + 90))).Mul(new henson.midp.Float(LENGTH))).Mul(new henson.midp.Float(-1))).toLong());
    }
    
    public Image getImage() {
        Image image = Image.createImage(compassBackground.getWidth(), compassBackground.getHeight());
        Graphics graphics;
        graphics = image.getGraphics();
        graphics.drawImage(compassBackground,0,0,Graphics.TOP|Graphics.LEFT);
        
        graphics.setColor(255, 0, 0);
        graphics.drawLine(CENTERX, CENTERY, getXLineTo(-bearing), getYLineTo(-bearing));
        graphics.setColor(0, 0, 255);
        graphics.drawLine(CENTERX, CENTERY, getXLineTo(waypoint-bearing), getYLineTo(waypoint-bearing));
        graphics.setColor(0, 0, 0);
        graphics.fillArc(CENTERX-4, CENTERY-4, 9, 9, 0, 360);

        return Image.createImage(image);
    }   
}
