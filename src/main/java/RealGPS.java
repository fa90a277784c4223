import com.motorola.location.AggregatePosition;
import com.motorola.location.PositionListener;
import com.motorola.location.PositionSource;

import henson.midp.Float;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * run() opens the location source and starts a polling thread; fixes arrive through newPosition on
 * the API's callback.
 */
class RealGPS extends Thread implements GPSI, PositionListener {
    
    private Position lastupdate=new Position();
    private long lastUpdateTime=System.currentTimeMillis();
    
    boolean askAgain=true;
    volatile boolean running=true;
    boolean initialized=false;
    
    public String status_message = "GPS Initializing...";
    
    private int altitude=0;
    private int direction=0; //  ... in degrees*1000
    private int speed=0;
    private int accuracy=999; // in meter
    
    int reqAccuracy=999; // Request accuracy in meters
    int reqAge=1; // Request max age of location.
    int reqTimeout=127999; // Request max time.
    
    private Vector listeners = new Vector();
        
    private Thread gps_requester;
    
    PositionSource loc; // GPS position source
    
    /**
     * If open fails, running is cleared and no requester starts. initialized stays false, so
     * getStatus keeps reporting the failure.
     */
    public void run() {
        try {
            loc = (PositionSource)(Connector.open("location://"));
        } catch (Exception e) {
            status_message="Failed to open GPS";
            running=false;
            gps_requester=null;
            return;
        }

        loc.addPositionListener(this); // registers listener.
        
        // A request is sent only when askAgain is set. Without a fix, it is set again after every
        // 100 ms sleep. With a fix, only newPosition sets it.
        gps_requester=new Thread() {
            public void run() {
                while (running) {
                    if (askAgain) {
                        loc.generatePosition(reqAccuracy, reqAge, reqTimeout);
                        askAgain=false;
                    }
                    try { 
                        sleep(100);
                    } catch (InterruptedException ie) { }
                    if (loc.getStatus() != 0) { // Runs requstes fast unless it have a fix. 
                        askAgain=true;
                    }
                    // getStatus queries loc only after this point, which guarantees loc has been
                    // opened.
                    initialized=true;
                }
                // Cleanup runs on the requester thread after running is cleared, so stopGPS
                // returns before the source is closed.
                loc.removePositionListener(RealGPS.this);
                loc.close();
            }
        };
        gps_requester.start();
    }
    
    /**
     * Only signals the loop, which exits after its current sleep.
     */
    public void stopGPS() {
        running=false;
        gps_requester=null;
    }
    
    /*
     * When new position data arrives from GPS engine, this method gets called. 
     * Sets global lastupdate variable and calls notifyListeners().
     */
    
    public void newPosition(AggregatePosition pos) {
        // Callbacks without a fix (status 0) are ignored. The requester keeps re-asking while the
        // status is non-zero.
        if (loc.getStatus() == 0) {
            // Divides raw values by 6,000,000, e.g. 333,000,000 → 55.5. WaypointStore uses the
            // same scale.
            lastupdate = new Position(new Float(pos.getLatitude()).Div(6000000),new Float(pos.getLongitude()).Div(6000000));
            lastUpdateTime=System.currentTimeMillis();
            if (pos.hasAltitude()) {
                altitude=pos.getAltitude()-40; // Substracts a constant offset
            }
            else {
                altitude=0;
            }
            if (pos.hasTravelDirection()) {
                direction=pos.getTravelDirection(); // Saves direction in degrees*1000
            }
            else {
                direction=0;
            }
            if (pos.hasSpeed()) {
                // Scales by 0.0036 (36 × 10^-4); e.g. 10000 → 36.
                speed=(int)((new Float(pos.getSpeed()).Mul(new Float(36,-4))).toLong());
            }
            else {
                speed=0;
            }
            accuracy=pos.getLatLonAccuracy();
            notifyListeners();   
            askAgain=true; // Tells gps_requester to ask for new position again.
        }
    }
    
    /*
     * getPosition() returns last known position 
     */
    public Position getPosition() {
        return lastupdate;
    }
    
    /*
     * getStatus returns a status message of the GPS
     */
    public String getStatus() {
        if  (initialized==false) {
            return status_message;
        } 
        else {
            switch (loc.getStatus()) {
                case 1: {
                    // Seconds since the last fix, or since construction if none has arrived.
                    status_message = "GPS searching: " + Long.toString((System.currentTimeMillis()-lastUpdateTime)/1000) + " secs.";
                    break;
                }
                case 3: {
                    status_message = "No GPS found.";
                    break;
                }
                case 0: {
                    status_message = "Position fixed. [+/- " + accuracy + "m]";
                    break;
                }
                case 2: {
                    status_message = "GPS no response.";
                    break;
                }
                case 4: {
                    status_message = "AGPS disabled.";
                    break;
                }
                case 5: {
                    status_message = "Not enough vissible sat's.";
                    break;
                }
                case 6: {
                    status_message = "GPS reciever error.";
                    break;
                }
                case 7: {
                    status_message = "GPS unavailable.";
                    break;
                }
                case 8: {
                    status_message = "Internal error.";
                    break;
                }     
                default: {
                    status_message = "Status unknown!";
                    break;
                }
            } // switch
        }
        return status_message;
    }
    
    /*
     * getSpeed() returns speed, or 0 if speed is not available
     */
    public int getSpeed() {
        return speed;
    }
    
    /*
     * getAlt() Returns altitude in meters (if it tells you 150 the true altitude might be 190)
     */
    public Float getAlt() {
        return new Float(altitude);
    }
    
    /*
     * getPrecision() returns horizontal precision in meters.
     */
    public Float getPrecision() {
        return new Float(accuracy);
    }
    
    /*
     * getTravelDirection() returns travel direction in degrees, 
     * available only when gps is moving. Returns 0 if N/A.
     */
    public int getTravelDirection() {
        // Integer division drops the fraction: 123456 → 123.
        return direction/1000;
    }
    
    /*
     * Add a listener to the worker
    */
    public void addListener(GPSListenerI listener) {
        listeners.addElement(listener);
    }
    
    
    /*
     * Remove a listener from the worker
     */
    public void removeListener(GPSListenerI listener) {
        listeners.removeElement(listener);
    }
    
    
    /*
     * Private method to notify all the listeners.
     * Loops over all listeners in list and call their listener method,
     * with this object as argument.
     */
    private void notifyListeners() {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((GPSListenerI) e.nextElement()).newGPSData(this);
        }
    }
    
    /*
     * setupGPS() sets up the GPS, you can tweak the paramaters in this function as you like
     */
    public void setupGPS(int reqAccuracy, int reqAge, int reqTimeout) {
        // The values are read at each generatePosition, so changes apply to the next request.
        this.reqAccuracy=reqAccuracy;
        this.reqAge=reqAge;
        this.reqTimeout=reqTimeout;
    }
}
