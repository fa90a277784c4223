import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that plots the trail of received positions and the stored waypoints.
 */
class XYplotter extends Canvas implements CommandListener {

	/** used to indicate if this is the first coordinate received or not.*/
	private boolean firstCoordinate = true;

	/** When fixedView is set to false, the screen will adjust to make sure
	 *  that all seen points are included. The number keys set it to true, allowing
	 *  the user to set the "zoom" level. */
	private boolean fixedView = false;

	/** The screen we return to when the Back command is chosen. */
	private Displayable returnToDisplayable;
	private Display returnToDisplay;

	/**
	 * Visible window in the same fixed-point units as IntegerPosition. addPosition keeps wullat
	 * above wlrlat and wullon left of wlrlon, and paint maps this box onto the screen.
	 */
	private int wullat = 0;
	private int wullon = 0;
	private int wlrlat = 0;
	private int wlrlon = 0;
	private int viewRadius = 0;

	/** This window has been resized; need redrawing */
	private boolean wResized = false;

	/** The cached screen positions are stale and must be recalculated */
	private boolean dotsDirty = true;

	/**
	 * Cleared again at the end of every paint, so each repaint starts the trail afresh at the
	 * first non-waypoint position.
	 */
	private boolean firstPointSeen = false;

	/** Holds how many Degrees is contained in each pixel*/
	private henson.midp.Float degPrPixel;

	/** The compass instance we work with */
	private Compass compass = new Compass();

	/** The bounding box of all received positions */
	private int dullat = 0;
	private int dullon = 0;
	private int dlrlat = 0;
	private int dlrlon = 0;

	/** The history list of coordinates */
	private Vector positionLog = new Vector();

	/** Semaphore for the position log */
	private Semaphore posSem = new Semaphore(1);

	/** The Waypoint list */
	private Vector waypoints = new Vector();
	private Semaphore waySem = new Semaphore(1);


	public XYplotter(Display display, Displayable dis) {

		// Store the actual display object for later usage
		returnToDisplayable = dis;
		returnToDisplay = display;

		// This is the command for returning back to the menu
		Command myCommand = new Command("Back", Command.EXIT, 0);
		addCommand(myCommand);
		setCommandListener(this);

	} // constructor of the XYplotter



	/**
	 * Maps each logged position to pixels: x = (lon - wullon) / degPrPixel and y = height - (lat -
	 * wlrlat) / degPrPixel. With a window 1200000 units wide on a 120-pixel screen, degPrPixel is
	 * 10000, so a point 600000 units right of wullon lands at x = 60.
	 */
	public void paint(Graphics g) {
		int x = 0, y = 0;
		int lastx = 0, lasty = 0;

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());

		Enumeration pointsEnum = positionLog.elements();
		while (pointsEnum.hasMoreElements()) {
			IntegerPosition ippos = (IntegerPosition)pointsEnum.nextElement();

			if (dotsDirty || ! ippos.cacheValid) {

				// A zero screen size or a zero-span window skips the division and puts the point
				// on the edge.
				if (getWidth() == 0 || wlrlon - wullon == 0)
					x = 0;
				else
					x = (int)(new henson.midp.Float(ippos.lon - wullon).Div(degPrPixel).toLong());


				if (getHeight() == 0 || wullat - wlrlat == 0)
					y = 0;
				else
					y = (int)(new henson.midp.Float(ippos.lat - wlrlat).Div(degPrPixel).toLong());
				// Latitude grows upward while screen y grows downward.
				y = getHeight() - y; // we are upside down
				ippos.cachedXpos = x;
				ippos.cachedYpos = y;
			} else {
				x = ippos.cachedXpos;
				y = ippos.cachedYpos;
			}


			// Waypoints are marked but leave lastx/lasty alone, so the trail line runs past them
			// unbroken.
			if (ippos.isWaypoint) {
				// This is a waypoint
				g.setColor(0,0,255);
				g.fillArc(x-2,y-2,5,5,0,360);
				g.setColor(0,0,0);

				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

				g.drawString("WP", x+5, y, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				// The first trail point gets a black dot and anchors the first line segment.
				if (! firstPointSeen) {
					// This is the first point, draw a black dot as
					// starting point
					g.setColor(0,0,0);
					g.fillArc(x-2,y-2,5,5,0,360);
					lastx = x; lasty = y;
					firstPointSeen = true;
				} else {
					// normal point
					g.setColor(255,0,0);
					g.drawLine(lastx, lasty, x, y);
					lastx = x; lasty = y;
				}

			}
		}

		// The last point reached, paint it as yellow
		firstPointSeen = false;
		// Every logged point was remapped in this pass, so the last window change is now
		// reflected.
		dotsDirty = false;
		// x and y still hold the last logged element, which may be a waypoint. With an empty log
		// the dot lands at 0,0.
		g.setColor(255,255,0);
		g.fillArc(x-2,y-2,5,5,0,360);
	}

	/**
	 * Back is the only command added, so any command returns to the stored screen.
	 */
	public void commandAction(Command c, Displayable s) {
		returnToDisplay.setCurrent(returnToDisplayable);
	}

	/**
	 * Number keys pick a square box of plus or minus viewRadius around the newest point. Key 1
	 * divides half the latitude span by 10 and key 9 divides it by 2, while key 0 returns to
	 * fitting all points. The radius always restarts from the full data box, so presses don't
	 * compound: a span of 60000 gives 30000, and key 1 makes it 3000. The new window takes effect
	 * at the next addPosition.
	 */
	protected void keyPressed(int keyCode) {
		viewRadius = (dullat - dlrlat) / 2;

		switch (keyCode) {
			case Canvas.KEY_NUM1:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(10)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM2:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(9)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM3:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(8)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM4:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(7)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM5:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(6)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM6:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(5)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM7:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(4)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM8:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(3)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM9:
				viewRadius = (int)(new henson.midp.Float(viewRadius).Div(new henson.midp.Float(2)).toLong());
				fixedView = true;
				break;
			case Canvas.KEY_NUM0:
				fixedView = false;
				break;

		}

		System.out.println("Trykket paa : "+keyCode);
	}


	/**
	 * Always returns true; the window's coordinates are recalculated in addPosition.
	 */
	private boolean updateDataWindow(boolean paint) {
		return true;
	}


	/**
	 * Logs a position, then grows the data box and the view window to match. degPrPixel is only
	 * set here.
	 */
	public void addPosition(Position pos, boolean isWaypoint) {
		henson.midp.Float ratio;

		IntegerPosition ppos = new IntegerPosition(pos);
		ppos.isWaypoint = isWaypoint;
		positionLog.addElement(ppos);

		// The first position seeds the data box so it isn't stretched to include 0,0.
		if (firstCoordinate) {
			dullat = ppos.lat;
			dullon = ppos.lon;
			dlrlat = ppos.lat;
			dlrlon = ppos.lon;
			firstCoordinate = false;
		}


		// Recalculating the data-window size
		if (ppos.lat > dullat)
			dullat = ppos.lat;
		if (ppos.lat < dlrlat)
			dlrlat = ppos.lat;
		if (ppos.lon < dullon)
			dullon = ppos.lon;
		if (ppos.lon > dlrlon)
			dlrlon = ppos.lon;

		/* The coordinates are kept as integers in a fixed point system,
		   scaled by 6000000. */

		ratio = new henson.midp.Float(getWidth()).Div(new henson.midp.Float(getHeight()));

		if (! fixedView) {

			/* Check if the new point is outside the current window box or not, and then, if necessary,
			   recalculate the new box center, and resize the box to keep the screen's
			   width/height ratio. */
			int rePaint = 0;
			// Center of the data box.
			int centerLat = dlrlat + ((dullat - dlrlat) / 2);
			int centerLon = dullon + ((dlrlon - dullon) / 2);

			/* Vertical size first */
			if (wullat < dullat)
				rePaint = 1;
			if (wlrlat > dlrlat)
				rePaint = 1;

			if (rePaint != 0) {
				int scale = Math.abs(dullat - dlrlat);

				wullat = centerLat + scale;
				wlrlat = centerLat - scale;

				scale = (int)(ratio.Mul(Math.abs(wullat - wlrlat)).toLong());

				wullon = centerLon - (scale / 2);
				wlrlon = centerLon + (scale / 2);
				wResized = true;
				dotsDirty = true;
			}

			/* Horizontal size next */
			rePaint = 0;
			if (wullon > dullon)
				rePaint = 1;
			if (wlrlon < dlrlon)
				rePaint = 1;

			if (rePaint != 0) {
				int scale = Math.abs(dlrlon - dullon);

				wullon = centerLon - scale;
				wlrlon = centerLon + scale;

				scale = Math.abs(wlrlon - wullon);

				scale = (int)(new henson.midp.Float(scale).Div(ratio).toLong());

				wullat = centerLat + (scale / 2);
				wlrlat = centerLat - (scale / 2);
				wResized = true;
				dotsDirty = true;
			}
		} else {

			// Fixed view centers on the newest point regardless of the data box.
			wullat = ppos.lat + viewRadius;
			wullon = ppos.lon - viewRadius;
			wlrlat = ppos.lat - viewRadius;
			wlrlon = ppos.lon + viewRadius;
			wResized = true;
			dotsDirty = true;
		}

		if (wResized) {
			// Units per pixel come from the longitude span and are used for both axes.
			degPrPixel = new henson.midp.Float(Math.abs(wlrlon - wullon)).Div(new henson.midp.Float(getWidth()));
		}

	}

	/**
	 * Position in fixed point integer form, as well as the cached screen values */
	private class IntegerPosition {
		public int lat;
		public int lon;
		public int cachedXpos = 0;
		public int cachedYpos = 0;
		public boolean cacheValid = false;
		public boolean isWaypoint = false;
		public String waypointname = null;

		public IntegerPosition(Position pos) {
			// One unit is 1/6000000 degree, so 180 degrees becomes 1,080,000,000, still inside the
			// int range.
			lat = (int)pos.getLat().Mul(6000000).toLong();
			lon = (int)pos.getLon().Mul(6000000).toLong();
		}
	}

}
