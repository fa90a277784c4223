/*
 * Runs a GPS guide that shows the current position, speed, distance and bearing to a chosen
 * destination, stores and edits waypoints, configures the GPS and shows a trail plot. The GPS
 * daemon only raises a flag through newGPSData; a calculation thread polls that flag every 500 ms,
 * reads the position, feeds the XYplotter and refreshes whichever screen display_state names.
 * commandAction switches screens by command label and keeps display_state in step, while dirSema
 * keeps it and the thread from writing the direction form at the same time. startApp must run
 * first, since it builds every form and starts both threads.
 */
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class findplace extends MIDlet implements CommandListener, GPSListenerI {

	/** Current position as received from the GPS */
	Position currentPos = new Position(new henson.midp.Float(0), new henson.midp.Float(0));

	/** Last registered position; currently unused */
	private Position lastPos;

	/** Primary target, destination if you like. */
	Waypoint destination = new Waypoint(new Position(new henson.midp.Float(214256,-4), new henson.midp.Float(398378,-4)), "Mekka", Waypoint.PLACE);

	/** Waypoint that's currently edited in the manage form, temporary! */
	private Waypoint editedWaypoint = null;

	/**
	 * Supplies the stored waypoints and persists edits; storeWaypoint reports success as a
	 * boolean, which the Save and Apply handlers turn into a status message.
	 */
	private WaypointStore storage = new WaypointStore();

	/**
	 * Snapshot taken when "Manage Waypoints" is chosen; the list entries are appended in this
	 * Vector's order, so a list index picks the matching waypoint here.
	 */
	private Vector allWaypoints = null;

	/**
	 * The GPS device */
	GPSI GPSDaemon = new RealGPS();

	/**
	 * Set when the GPS reports new data
	 */
	volatile boolean newGPSData = false;

	/**
	 * Timer; currently not scheduled. */
	private Timer updateTimer = new Timer();

	/**
	 * The thread that continually calls updates */
	private volatile Thread calculationThread;

	/** These are the display/state values the application may have*/
	private static final int DIRECTION = 0;
	/**
	 * Only DIRECTION and PLOT have cases in the update thread; every other state, including SETUP,
	 * which shares its value with MWPOINTL, makes the thread leave all screens alone.
	 */
	private static final int SWPOINT = 1;
	private static final int MWPOINTF = 2;
	private static final int MWPOINTL = 3;
	private static final int SETUP = 3;
	private static final int PLOT = 4;

	/** The actual display state; what we're currently displaying on the
	    screen. The update thread only writes to the display that is shown.
	*/
	int display_state = DIRECTION;

	/** What the thing draws on */
	private Display our_screen;

	/** The compass thingy on our direction guide */
	Compass compass = new Compass();


	/**
	 * Placeholder texts stay visible until the first fix arrives; after that the thread rewrites
	 * them on each new fix while DIRECTION is shown.
	 */
	Form mDirectionForm = new Form("Direction Guide");
	StringItem dirposLatField = new StringItem("","Lat: ??.?????");
	StringItem dirposLonField = new StringItem("","Lon: ??.?????");
	StringItem diraltitude = new StringItem("","Alt: ? [m]");
	StringItem dirspeed = new StringItem("","Speed: ? [km/h]");
	StringItem dirtgtWaypoint = new StringItem("","Waypoint: ?");
	StringItem dirtgtDistance = new StringItem("","Distance: ? [m]");
	StringItem dirmessage = new StringItem("","");
	StringItem dirDirection = new StringItem("","Dir: Way: ?, Baring: ? [deg]");

	/**
	 * Built from the compass image at construction; the thread swaps in a fresh image after
	 * updating bearing and waypoint direction.
	 */
	ImageItem compassItem = new ImageItem("",compass.getImage(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, "");

	/** Guards updates of the direction form */
	Semaphore dirSema = new Semaphore(1);

	/**
	 * Latitude and longitude are typed as text (at most 10 characters) and parsed with Float.parse
	 * in base 10 when Save is chosen.
	 */
	private Form mStoreWaypointForm = new Form("Store a waypoint");
	private TextField swpposLatField = new TextField("Lat:","",10,TextField.ANY);
	private TextField swpposLonField = new TextField("Lon:","",10,TextField.ANY);
	private TextField swpName = new TextField("Name","",20,TextField.ANY);
	private StringItem swpStatus = new StringItem("","");

	private Form mManageWaypointsForm = new Form("Manage stored waypoints");
	private List mManageWaypointList = new List("Select waypoint", Choice.IMPLICIT);
	private TextField mwpposLatField = new TextField("Lat:","",10,TextField.ANY);
	private TextField mwpposLonField = new TextField("Lon:","",10,TextField.ANY);
	private TextField mwpName = new TextField("Name","",20,TextField.ANY);
	private StringItem mwpStatus = new StringItem("","");
	/**
	 * The order of the options appended in startApp matters: index 0 sets the destination, 1 saves
	 * changes and 2 deletes, as tested in commandAction.
	 */
	private ChoiceGroup mwpOptionsChoice = new ChoiceGroup("What to do with this waypoint?", Choice.EXCLUSIVE);

	private Form mSetupForm = new Form("Setup Application");
	/**
	 * Defaults passed to setupGPS as accuracy, age and timeout, in that order, once parsed as
	 * integers.
	 */
	private TextField setupAccuracyField = new TextField("Accuracy:","999",10,TextField.NUMERIC);
	private TextField setupAgeField = new TextField("Age:","1",10,TextField.NUMERIC);
	private TextField setupTimeoutField = new TextField("Timeout:","127999",20,TextField.NUMERIC);
	private StringItem setupStatus = new StringItem("","");

	/** This is possible to use for pausing the thread */
	volatile boolean running = true;

	/** Set to true once the application is properly initialized. */
	private boolean initialized = false;

	/** The trail plotter */
	XYplotter ourhist;

	/**
	 * Initializes the application.
	 * Sets up all forms, starts the GPS daemon and the calculation thread.
	 */
	public void startApp() {

		// Guarded so that a startApp after pauseApp does not append the items and commands a
		// second time.
		if (! initialized) {
			mDirectionForm.append(dirposLatField);
			mDirectionForm.append(dirposLonField);
			mDirectionForm.append(diraltitude);
			mDirectionForm.append(dirspeed);
			mDirectionForm.append(dirtgtWaypoint);
			mDirectionForm.append(dirtgtDistance);
			mDirectionForm.append(dirmessage);
			mDirectionForm.append(dirDirection);
			mDirectionForm.append(compassItem);
			mDirectionForm.addCommand(new Command("Exit", Command.EXIT, 0));
			mDirectionForm.addCommand(new Command("Store Waypoint", Command.ITEM, 1));
			mDirectionForm.addCommand(new Command("Manage Waypoints", Command.ITEM, 1));
			mDirectionForm.addCommand(new Command("Setup Application", Command.ITEM, 1));
			mDirectionForm.addCommand(new Command("Show trailplot", Command.ITEM, 1));
			mDirectionForm.setCommandListener(this);

			mStoreWaypointForm.append(swpposLatField);
			mStoreWaypointForm.append(swpposLonField);
			mStoreWaypointForm.append(swpName);
			mStoreWaypointForm.append(swpStatus);
			mStoreWaypointForm.addCommand(new Command("Exit", Command.EXIT, 0));
			mStoreWaypointForm.addCommand(new Command("Show direction", Command.ITEM, 1));
			mStoreWaypointForm.addCommand(new Command("Manage Waypoints", Command.ITEM, 1));
			mStoreWaypointForm.addCommand(new Command("Save", Command.OK, 0));
			mStoreWaypointForm.setCommandListener(this);

			mManageWaypointList.addCommand(new Command("Exit", Command.EXIT, 0));
			mManageWaypointList.addCommand(new Command("Show direction", Command.ITEM, 1));
			mManageWaypointList.addCommand(new Command("Store Waypoint", Command.ITEM, 1));
			mManageWaypointList.setCommandListener(this);

			mManageWaypointsForm.append(mwpposLatField);
			mManageWaypointsForm.append(mwpposLonField);
			mManageWaypointsForm.append(mwpName);
			mManageWaypointsForm.append(mwpStatus);
			mwpOptionsChoice.append("Set as destination", null);
			mwpOptionsChoice.append("Save changes", null);
			mwpOptionsChoice.append("Delete Waypoint", null);
			mManageWaypointsForm.append(mwpOptionsChoice);
			mManageWaypointsForm.addCommand(new Command("Exit", Command.EXIT, 0));
			mManageWaypointsForm.addCommand(new Command("Apply", Command.OK, 0));
			mManageWaypointsForm.addCommand(new Command("Show direction", Command.ITEM, 1));
			mManageWaypointsForm.addCommand(new Command("Store Waypoint", Command.ITEM, 1));
			mManageWaypointsForm.addCommand(new Command("Manage Waypoints", Command.ITEM, 1));
			mManageWaypointsForm.setCommandListener(this);

			mSetupForm.append(setupAccuracyField);
			mSetupForm.append(setupAgeField);
			mSetupForm.append(setupTimeoutField);
			mSetupForm.append(setupStatus);
			mSetupForm.addCommand(new Command("Apply", Command.OK, 0));
			mSetupForm.addCommand(new Command("Show direction", Command.ITEM, 1));
			mSetupForm.setCommandListener(this);

			// The plotter's Back command returns straight to the direction form.
			ourhist = new XYplotter(Display.getDisplay(this), mDirectionForm);

			our_screen = Display.getDisplay(this);
			our_screen.setCurrent(mDirectionForm);

			// startes the GPS daemon; the application property GPS-Source "sim" picks the simulator
			if ("sim".equals(getAppProperty("GPS-Source")))
				GPSDaemon = new SimGPS();
			// The daemon runs on its own thread and reports each fix by calling newGPSData on the
			// registered listener.
			new Thread(GPSDaemon).start();
			GPSDaemon.addListener(this);

			// Preload the xyplotter with waypoints
			Enumeration wpEnum = storage.getWaypoints().elements();
			// Stored waypoints go into the plotter as waypoint markers before any trail point, so
			// its bounding box starts from the first stored waypoint.
			while (wpEnum.hasMoreElements()) {
				Waypoint wp = (Waypoint)wpEnum.nextElement();
				ourhist.addPosition(wp.getPosition(), true);
			}

			initialized = true;
		}

		if (initialized) {
			running = true;

			// A new thread is started on every startApp. The previous one ends once pauseApp
			// clears running, or once a newer one has replaced it.
			calculationThread = new Thread() {
				public void run() {
					// Ends when pauseApp clears running or when a later startApp has put a newer
					// thread into calculationThread.
					while (running && calculationThread == this) {

						// Runs every cycle whether or not a fix arrived, so the destination name
						// and GPS status stay current.
						switch (display_state) {
							case DIRECTION:
								dirSema.take();
								dirtgtWaypoint.setText("Waypoint: " + destination.getName());
								dirmessage.setText(GPSDaemon.getStatus());
								dirSema.give();
								break; // --- Updated on new coordinates
							case PLOT:
								// The plotter's Back command shows the direction form without
								// touching display_state, so the thread notices the form is shown
								// and switches back to DIRECTION.
								if (mDirectionForm.isShown())
									display_state = DIRECTION;
								break;
						}

						if (newGPSData) {

							// Reset the indicator before reading, so that a fix arriving meanwhile
							// is handled in the next round
							newGPSData = false;

							// Several fixes that arrive within one 500 ms sleep collapse into this
							// single read of the latest position.
							currentPos = GPSDaemon.getPosition();
							int dir=0;

							// Every fix joins the trail whatever screen is shown, so the plot is
							// complete when opened.
							ourhist.addPosition(currentPos, false);

							switch (display_state) {
								case DIRECTION:

									// Direction from the daemon's position to the destination; it
									// feeds both the text and the compass needle.
									dir = GPSDaemon.getPosition().getDirectionTo(destination.getPosition());

									// Held across all field and compass updates so the Apply
									// handler cannot reset these fields halfway through.
									dirSema.take();
									dirposLatField.setText("Lat: " + currentPos.latToString());
									dirposLonField.setText("Lon: " + currentPos.lonToString());
									diraltitude.setText("Alt: " + GPSDaemon.getAlt() + " [m]");
									dirspeed.setText("Speed: " + GPSDaemon.getSpeed() + " [km/h]");
									dirtgtDistance.setText("Distance: " + destination.getPosition().getDistance(GPSDaemon.getPosition()).toShortString() + " [m]");
									dirDirection.setText("Dir: Way:" + dir + ", Baring: " + GPSDaemon.getTravelDirection() + " [deg]");

									compass.bearing = GPSDaemon.getTravelDirection();
									compass.waypoint = dir;
									compassItem.setImage(compass.getImage());

									dirSema.give();

									break; // --- Updated on new coordinates
								case PLOT:
									// Only redraws the plotter while it is the current screen.
									ourhist.repaint();
									break;
							}
						}


						try {
							Thread.sleep(500);

						} catch(Exception x) {}
					}
				} // run()
			};

			calculationThread.start();
		}


	}

	/**
	 * The thread notices within one cycle and exits; startApp later starts a new one.
	 */
	public void pauseApp() {
		running = false;
	}

	public void destroyApp(boolean unconditional) {
		running = false;
		GPSDaemon.stopGPS();
		notifyDestroyed();
	}

	/**
	 * Called from the GPS thread; only sets the flag so the form work happens on the calculation
	 * thread.
	 */
	public void newGPSData(GPSI srcGPS) {
		newGPSData = true;
	}


	/**
	 * The tests are separate ifs, not else-ifs, and most match on label alone, so a label such as
	 * "Store Waypoint" acts the same from any screen that carries it.
	 */
	public void commandAction(Command c, Displayable s) {

		// ------  Manage Waypoints displayable
		if (c == List.SELECT_COMMAND && s==mManageWaypointList) {
			// Select of one waypoint from the UI list
			our_screen.setCurrent(mManageWaypointsForm);
			display_state = MWPOINTF;
			// Index into allWaypoints, which matches the list because both were filled in the same
			// order.
			editedWaypoint = (Waypoint)allWaypoints.elementAt(mManageWaypointList.getSelectedIndex());
			mwpposLatField.setString(editedWaypoint.getPosition().latToString());
			mwpposLonField.setString(editedWaypoint.getPosition().lonToString());
			mwpName.setString(editedWaypoint.getName());
			mwpStatus.setText("");
		}
		if (c.getLabel().equals("Apply") && s==mManageWaypointsForm) {
			if (mwpOptionsChoice.getSelectedIndex() == 0) {
				// The distance text and compass needle are reset below because they refer to the
				// old destination until the next fix.
				destination = editedWaypoint;
				display_state = DIRECTION;
				our_screen.setCurrent(mDirectionForm);

				dirSema.take();

				dirtgtDistance.setText("Distance: ? [m]");
				dirDirection.setText("Dir: Way: ?, Baring: " + GPSDaemon.getTravelDirection() + " [deg]");

				compass.bearing = GPSDaemon.getTravelDirection();
				compass.waypoint = 0;
				compassItem.setImage(compass.getImage());

				dirSema.give();
			}
			if (mwpOptionsChoice.getSelectedIndex() == 1) {
				// Save changes. A parse error changes nothing.
				try {
					// Both coordinates are parsed before setPosition and setName run, so a parse
					// error leaves the waypoint unchanged.
					editedWaypoint.setPosition(new Position(henson.midp.Float.parse(mwpposLatField.getString(),10), henson.midp.Float.parse(mwpposLonField.getString(),10)));
					editedWaypoint.setName(mwpName.getString());

					if (storage.storeWaypoint(editedWaypoint))
						mwpStatus.setText("Saved " + mwpName.getString());
					else
						mwpStatus.setText(mwpName.getString() + " set as new destination, but storing failed!");

				} catch (NumberFormatException x) {
					mwpStatus.setText("Formatting error!");
				}
			}
			// Removes it from storage and returns to the direction guide.
			if (mwpOptionsChoice.getSelectedIndex() == 2) {
				// Delete Waypoint
				storage.deleteWaypoint(editedWaypoint);
				display_state = DIRECTION;
				our_screen.setCurrent(mDirectionForm);
			}

		}

		// ------  Setup Application Displayable
		if (c.getLabel().equals("Apply") && s==mSetupForm) {
			try {
				// All three fields are parsed before setupGPS is called. An empty or non-numeric
				// field throws, and the form stays shown with the settings unchanged and says so.
				GPSDaemon.setupGPS(
					Integer.parseInt(setupAccuracyField.getString()),
					Integer.parseInt(setupAgeField.getString()),
					Integer.parseInt(setupTimeoutField.getString()));
				// Clears an earlier failure message so the form is clean the next time it opens.
				setupStatus.setText("");
				display_state = DIRECTION;
				our_screen.setCurrent(mDirectionForm);
			} catch (Exception x) {
				setupStatus.setText("Setup failed!");
			}
		}

		// ------ DIRECTION Displayable
		if (c.getLabel().equals("Setup Application")) {
			display_state = SETUP;
			our_screen.setCurrent(mSetupForm);
		}

		// ------ DIRECTION Displayable
		if (c.getLabel().equals("Show trailplot")) {
			// The thread's PLOT case then repaints the plotter on each new fix.
			display_state = PLOT;

			our_screen.setCurrent(ourhist);
		}

		// ------ DIRECTION Displayable
		if (c.getLabel().equals("Store Waypoint")) {
			// The form is prefilled with the current position and a name built from "WP:" plus the
			// seconds since the epoch.
			display_state = SWPOINT;
			swpposLatField.setString(currentPos.latToString());
			swpposLonField.setString(currentPos.lonToString());
			swpName.setString("WP:" + (System.currentTimeMillis()/1000));
			swpStatus.setText("");
			our_screen.setCurrent(mStoreWaypointForm);
		}

		// ------ Displayables that shows the direction
		if (c.getLabel().equals("Show direction")) {
			display_state = DIRECTION;
			our_screen.setCurrent(mDirectionForm);
		}

		// ------ Store Waypoint Displayable
		if (c.getLabel().equals("Save")) {
			// Stays in the store form so the status message can be read.
			display_state = SWPOINT;

			try {
				// The new waypoint becomes the destination before storing is tried, so it stays
				// the destination even when storing fails.
				destination = new Waypoint(new Position(henson.midp.Float.parse(swpposLatField.getString(),10), henson.midp.Float.parse(swpposLonField.getString(),10)),swpName.getString(),Waypoint.PLACE);

				if (storage.storeWaypoint(destination)) {
					swpStatus.setText("Saved " + swpName.getString());
					// The plotter gets a marker only when storing succeeded.
					ourhist.addPosition(destination.getPosition(), true);
				}
				else
					swpStatus.setText(swpName.getString() + " set as new destination, but storing failed!");

			} catch (NumberFormatException x) {
				swpStatus.setText("Formatting error!");
			}
		}

		// ------ DIRECTION Displayable
		if (c.getLabel().equals("Manage Waypoints")) {
			// Rebuilt from storage on each call so edits and deletions show up.
			allWaypoints = storage.getWaypoints();
			Waypoint curp=null;

			// Removes all elements from the ManageWaypointList
			while (mManageWaypointList.size() > 0)
				mManageWaypointList.delete(0);

			Enumeration wpEnum = allWaypoints.elements();
			while (wpEnum.hasMoreElements()) {
				curp = (Waypoint)wpEnum.nextElement();
				mManageWaypointList.append(curp.getName(), null);
			}

			our_screen.setCurrent(mManageWaypointList);
			// SETUP here only keeps the update thread from touching any screen.
			display_state = SETUP;
		}

		// ------ DIRECTION Displayable
		if (c.getLabel().equals("Exit")) {
			// destroyApp stops the GPS and ends the MIDlet; the calculation thread stops once
			// running is false.
			destroyApp(false);
		}
	}

}
