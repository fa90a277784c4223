/**
 * Receiver of a GPS source's reports. GPSI sources call it with themselves on every new fix.
 */
public interface GPSListenerI {

    public void newGPSData(GPSI srcGPS);
}
