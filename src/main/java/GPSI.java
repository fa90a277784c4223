/**
 * Contract for a runnable GPS source. Callers tune requests with setupGPS, register GPSListenerI
 * listeners, read position, speed, altitude, precision and travel direction, and stop it with
 * stopGPS.
 */
public interface GPSI extends Runnable {
        
    public Position getPosition();
    
    public String getStatus();
    
    public int getSpeed();
    
    public henson.midp.Float getAlt(); // in meters
    
    public henson.midp.Float getPrecision(); // in meters
    
    public int getTravelDirection(); // in degrees
    
    public void stopGPS();
    
    public void addListener(GPSListenerI listener);
    
    public void removeListener(GPSListenerI listener);
    
    public void setupGPS(int reqAccuracy, int reqAge, int reqTimeout);
}
