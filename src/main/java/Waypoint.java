import henson.midp.Float;

/**
 * Plain value holder for a stored place or route element. WaypointStore fills it and persists it.
 */
public class Waypoint {
    private Position pos;
    private String name;
    private int position_type;
    private long createdAt;
    /**
     * RMS record id, set only by loadWaypoint. New waypoints keep 0, which matches no record id
     * because RMS ids start at 1.
     */
    private int storageIndex;
    private long index;
    
    /**
     * Stored as a raw int by WaypointStore, so these values must stay stable.
     */
    public static final int PLACE=1;
    public static final int ROUTE_ELEMENT=0;
    
    /*
     * Waypoint saves a place or route element, with position, name, creation time and other attributes in an object.
     */
    public Waypoint(Position pos, String name, int position_type) {

        this.pos=pos;
        this.name=name;
        this.position_type=position_type;
        this.createdAt=System.currentTimeMillis();
    }
    
    /**
     * Placeholder that loadWaypoint returns when a record cannot be read; createdAt 0 marks it.
     */
    public Waypoint() {
        pos=new Position(new Float(0),new Float(0));
        name="Not initialized";
        position_type=PLACE;
        createdAt=0;
    }
    
    /*
     * Get position of waypoint
     */
    public Position getPosition() {
        return pos;
    }
    
    /*
     * Set position of waypoint
     */
    public void setPosition(Position pos) {
        this.pos=pos;
    }
    
    /*
     * Get name of waypoint
     */
    public String getName() {
        return name;
    }
    
    /*
     * Set name of waypoint
     */
    public void setName(String name) {
        this.name=name;
    }
    
    /*
     * Get type of waypoint
     */
    public int getType() {
        return position_type;
    }
    
    /*
     * Set type of waypoint
     */
    public void setType(int position_type) {
        this.position_type=position_type;
    }
    
    /*
     * Get creationTime of waypoint
     */
    public long getCreationTime() {
        return createdAt;
    }
    
    /*
     * Set creationTime of waypoint
     */
    public void setCreationTime(long createdAt) {
        this.createdAt=createdAt;
    }
    
    /*
     * Get record index in persistant storage.
     */
    public int getStorageIndex() {
        return storageIndex;
    }
    
    /*
     * Set record index in persistant storage.
     */
    public void setStorageIndex(int storageIndex) {
        this.storageIndex=storageIndex;
    }
    
    /*
     * Getter and setter for private variable index
     */
    private long getIndex() {
        return index;
    }
    
    private void setIndex(long index) {
        this.index=index;
    }
}
