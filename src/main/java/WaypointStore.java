/*
 * Stores waypoints in the MIDP record store "wp_store", one record each. storeWaypoint writes
 * latitude and longitude as longs scaled by 6000000, then name, type and creation time.
 * loadWaypoint reads them back in the same order and records the record id, which lets
 * storeWaypoint overwrite that record and deleteWaypoint remove it. Failures are caught and either
 * printed or returned as false.
 */
import henson.midp.Float;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

class WaypointStore {
    
    private static final String WAYPOINT_STORENAME="wp_store";
    RecordStore store = null;
    
    /*
     * WaypointStore is a class for saving and recalling waypoints (places or route elements)
     */
    public WaypointStore() {
                      
        try {
            // Passing true creates the store when it is absent. If opening fails, store stays null
            // and each method's catch blocks absorb what follows.
            store = RecordStore.openRecordStore(WAYPOINT_STORENAME, true);
        } catch (Exception e) {
            
        }  
    }
    
    /*
     * getWaypoints returns a Vector with all stored waypoints
     */
    public Vector getWaypoints() {
        Vector waypoints = new Vector();
        RecordEnumeration waypointElements = null;
        
        try {
            // Uses no filter or comparator, so all records are returned in an order the record
            // store chooses.
            waypointElements = store.enumerateRecords(null,null,false);
        }
        catch (Exception e) {
        }
            
        try {
            // An exception ends the loop but keeps the waypoints already added. With no store,
            // waypointElements is null and an empty Vector is returned.
            while (waypointElements.hasNextElement()) {
                waypoints.addElement((loadWaypoint(waypointElements.nextRecordId())));
            }
        }
        catch (Exception e) {

        }
        if (waypointElements != null)
            waypointElements.destroy();
        return waypoints;
    }
    
    /*
     * storeWaypoint adds a new Waypoint to storage, or replaces the record of one loaded from it
     */
    boolean storeWaypoint(Waypoint wp) {
        
        boolean success=true;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // For example, 55.5 degrees is stored as 333000000; loadWaypoint divides by the same
            // factor.
            dos.writeLong(wp.getPosition().getLat().Mul(6000000L).toLong());    //  Store latitude as Float * 6000000 converted to long
            dos.writeLong(wp.getPosition().getLon().Mul(6000000L).toLong());
            // A null name makes writeUTF throw, so success becomes false and nothing is stored.
            dos.writeUTF(wp.getName());
            dos.writeInt(wp.getType());
            dos.writeLong(wp.getCreationTime());
        } catch (Exception e) {
            success=false;
            System.out.println(e.toString());
        }
        
        byte[] waypointData = baos.toByteArray();
        
        // Record ids start at 1, so the default storage index 0 marks a waypoint that was never
        // loaded from the store.
        if (success) {
            try {
                // A loaded waypoint (storage index set) replaces its own record. A new record's id
                // is not written back into wp.
                if (wp.getStorageIndex() > 0)
                    store.setRecord(wp.getStorageIndex(), waypointData, 0, waypointData.length);
                else
                    store.addRecord(waypointData, 0, waypointData.length);
            } catch (Exception e) {
                success=false;
                System.out.println(e.toString());
            }
        }       
                
        return success;
    }
    
    /*
     * load waypoint from storage
     */
    Waypoint loadWaypoint(int index) {
        // A failed read returns this default ("Not initialized", at 0, 0), keeping any fields
        // already set.
        Waypoint wp=new Waypoint();
        
        DataInputStream dis=null;

            try {
            // Fetches the record only to print an error for a bad id; the bytes are read again
            // below.
            store.getRecord(index);
            } catch (Exception e) {
            System.out.println(e.toString());
            }

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(index));
            dis = new DataInputStream(bais);
           
        } catch (Exception e) {
           
        }        
         try {
            long lat=dis.readLong();
            long lon=dis.readLong();
            wp.setPosition(new Position(new Float(lat).Div(6000000),new Float(lon).Div(6000000))); //  Position(Float lat, Float lon) ..
            wp.setName(dis.readUTF());
            wp.setType(dis.readInt());
            wp.setCreationTime(dis.readLong());
            // Set last, so a record that fails partway keeps index 0 and would be added anew if
            // stored.
            wp.setStorageIndex(index);
        } catch (Exception e) {
            System.out.println(e.toString());
        }               
        
        return wp;
    }
    
    /*
     * delete waypoint from storage
     */
    boolean deleteWaypoint(Waypoint wp) {
        boolean success=true;
        try {
            // A waypoint that was never loaded has index 0, which is not a valid record id, so the
            // call throws and false is returned.
            store.deleteRecord(wp.getStorageIndex());
        } catch (Exception e) {
            success=false;
        }
        
        return success;
    }
}
