import henson.midp.Float;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Simulated source: it publishes a new position every second and fixed values for everything else.
 */
class SimGPS extends Thread implements GPSI{
    
    /**
     * Starts at 55.0, -12.0 until the first pass of run() replaces it.
     */
    private Position lastupdate=new Position(new Float(5500000L,-5),new Float(-1200000L,-5));
    
    public String status_message = "GPS simulator";
    
    private volatile boolean running=true;
    private long initializeTime=System.currentTimeMillis();
    
    private Vector listeners = new Vector();
    
    
    public void run() {
        
        while (running) {
        
            // Circles around 12.0, 12.0. Seconds mod 6 serves as the angle in radians, and the
            // radius grows one degree per 10 s elapsed; e.g. at 25 s the radius is 2.
            lastupdate=new Position(new Float(1200000L,-5).Add(Float.sin(new Float(System.currentTimeMillis() / 1000 % 6)).Mul(((System.currentTimeMillis()-initializeTime)/10000))),
                                    new Float(1200000L,-5).Add(Float.cos(new Float(System.currentTimeMillis() / 1000 % 6)).Mul(((System.currentTimeMillis()-initializeTime)/10000))));

        
        
            notifyListeners();
            try { 
                sleep(1000);
            } catch (Exception e) { }            
        }
        
   }
    
    public Position getPosition() {
        return lastupdate;
    }
    
    public String getStatus() {
        return status_message;
    }
    
    /*
     * getSpeed() returns speed
     */
    public int getSpeed() {
        return 50;
    }
    
    /*
     * getAlt() Returns altitude in meters (if it tells you 150 the true altitude might be 190)
     */
    public Float getAlt() {
        return new Float(6634L,-2);
    }
    
    /*
     * getPrecision() returns horizontal precision in meters.
     */
    public Float getPrecision() {
        return new Float(10);
    }
    
    /*
     * getTravelDirection() returns travel direction in degrees.
     */
    public int getTravelDirection() {
        return 0;
    }
    
    /**
     * The loop ends after its current sleep of up to 1 s.
     */
    public void stopGPS() {
        running=false;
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
    
    /**
     * Request parameters have no effect on the simulator.
     */
    public void setupGPS(int reqAccuracy, int reqAge, int reqTimeout) {
        
    }
}
