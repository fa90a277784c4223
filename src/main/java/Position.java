/*
 * Holds a latitude and longitude in decimal degrees as Float values, and computes distance and
 * bearing to another position. Both getDistance and getDirectionTo use a flat-earth formula when
 * the points differ by under 5 degrees in latitude or in longitude; otherwise they use the
 * great-circle angle from getNauticDistance. Longitudes are negated before the trigonometry, so
 * west counts as positive.
 */
import henson.midp.Float;

public class Position {
    private Float lat, lon;
    
    private static final int NAUTIC_MILE  = 1852;
    private static final int EARTH_RADIUS = 6366710;
    
    private static final Float DEGTORAD=  Float.PImul2.Div(360);
    private static final Float RADTODEG= (new Float(360)).Div(Float.PImul2);
    /**
     * Meters per degree of arc: 60 arc minutes of 1852 m each gives 111120.
     */
    private static final Float MPRDEG=new Float(11112005L, -2L);
    
    public Position(Float lat, Float lon) {
        setLatLon(lat, lon);
    }
    
    public Position() {
        this.lat=new Float(0);
        this.lon=new Float(0);
    }
    
    /**
     * Returns the central angle between the two points in radians, not a length; getDistance
     * converts it to meters.
     */
    public Float getNauticDistance(Position p) {
        
        Float distance;
        
        if (p.getLat().Equal(lat) && p.getLon().Equal(lon)) {
            //
            // Optimize.
            distance = new Float();
        } else {
            Float phy1 = lat.Mul(DEGTORAD); // phy1 = latitude
            Float phy2 = p.getLat().Mul(DEGTORAD); // phy2 =p.latitude.
            Float lamdaw = lon.Mul(DEGTORAD); // lamdaw = p1.longitude
            Float lamdab = p.getLon().Mul(DEGTORAD); // lamdab = p2.longitude

            // Negation leaves cos(lamdaw - lamdab) unchanged because cosine is even.
            lamdaw = lamdaw.Mul(new Float(-1)); // for the sake of convenience, lamdaw.. lamdab are negative
            lamdab = lamdab.Mul(new Float(-1)); // for the sake of convenience, lamdaw.. lamdab are negative

            distance = Float.acos(Float.sin(phy1).Mul(Float.sin(phy2)).Add(Float.cos(phy1).Mul
                    (Float.cos(phy2).Mul(Float.cos(lamdaw.Sub(lamdab))))));
            
        }

        return distance;
    }
    
    /**
     * Returns meters. Either test alone selects the flat model. In the round model, radians become
     * meters through ×180/π for degrees, ×60 for nautical miles, and ×1852.
     */
    public Float getDistance(Position p) {
        // Small distance -- flat earth model; a degree of longitude shrinks with the cosine of the
        // mean latitude.
        if (Float.abs(p.getLon().Sub(lon)).Less(new Float(5)) || Float.abs(p.getLat().Sub(lat)).Less(new Float(5))) {
            // Takes the root of dlat² plus (dlon × cos of the mean latitude)², each scaled by
            // MPRDEG. For example, two points 0.01 degrees apart on one meridian give 1111.2 m.
            return Float.sqrt(((Float.pow(lat.Mul(MPRDEG).Sub(p.getLat().Mul(MPRDEG)),new Float(2)).Add(Float.pow(lon.Mul(MPRDEG).Sub(p.getLon().Mul(MPRDEG)).Mul(Float.cos(lat.Add(p.getLat()).Div(2).Mul(DEGTORAD))),new Float(2))))));
        }
        else {
            // Big distance, round earth model.
            return getNauticDistance(p).Mul((new Float(60)).Div(Float.PI)).Mul(new Float(180)).Mul(NAUTIC_MILE);
        }
    }
    
    /*
     * getDirectionTo(Position p) outputs direction to Position p
     * in reference to current position...
     */
    public int getDirectionTo(Position p) {
        // Returns the initial bearing to p in whole degrees, clockwise from north.
        Float angle;
        //covert from decimal degrees to radians
        Float latrad1= lat.Mul(DEGTORAD);
        Float lonrad1= lon.Mul(DEGTORAD);
        Float latrad2= p.getLat().Mul(DEGTORAD);
        Float lonrad2= p.getLon().Mul(DEGTORAD);
        Float dist;

        lonrad1=lonrad1.Mul(new Float(-1));
        lonrad2=lonrad2.Mul(new Float(-1));


        if (Float.abs(p.getLon().Sub(lon)).Less(new Float(5)) || Float.abs(p.getLat().Sub(lat)).Less(new Float(5))) {
            // Little distance
            System.out.println("Small model");
            Float delta_lat = latrad2.Sub(latrad1);
            // Scales the east-west offset by the cosine of the mean latitude, so it can be
            // compared with delta_lat; a target to the east gives a negative value.
            Float delta_lon = lonrad2.Sub(lonrad1).Mul(Float.cos(latrad1.Add(latrad2).Div(2)));

            // Takes atan only when both offsets are nonzero. A pure north-south or east-west
            // offset starts at 0, and the quadrant fix-ups supply the rest.
            if (Float.abs(delta_lat).Equal(Float.ZERO)==false) {
                if (Float.abs(delta_lon).Equal(Float.ZERO)==false) {
                    angle= Float.atan(Float.abs(delta_lon).Div(Float.abs(delta_lat)));
                }
                else {
                    angle=Float.ZERO;
                }
            }
            else {
                angle=Float.ZERO;
            }

            // The quadrant fix-ups turn atan(|dlon|/|dlat|) into a bearing; e.g. NE 45, E 90, SE 135,
            // SW 225, W 270, NW 315.
            if (delta_lat.Mul(delta_lon).Less(Float.ZERO)==false) {
                angle=Float.PIdiv2.Sub(angle);
            }

            // For example, south-west has dlat < 0 and dlon > 0, so angle keeps atan(...) and π is
            // added. Coincident points arrive here at π/2, no branch fires, and they come out as
            // 90.
            if (delta_lat.Less(Float.ZERO)==true || delta_lat.Equal(Float.ZERO)==true) {
                if (delta_lon.Less(Float.ZERO)==false && delta_lon.Equal(Float.ZERO)!=true) {
                    angle= angle.Add(Float.PI);
                }
                else if (delta_lat.Less(Float.ZERO)==true) {
                    angle=angle.Add(Float.PIdiv2);
                }
            }
            else {
                if (delta_lon.Less(Float.ZERO)==false) {
                    angle=angle.Add(Float.PIdiv2.Add(Float.PI));
                }
            }

            if (angle.Less(Float.PImul2)==false && angle.Equal(Float.PImul2)==false) {
                angle=angle.Sub(Float.PImul2);
            }
        }
        else {
            // Big distance
            System.out.println("Big model");
            dist = getNauticDistance(p);

            // The divisor is zero when the start is at a pole; π/2 is then used before the side
            // check.
            if (Float.sin(dist).Mul(Float.cos(latrad1)).Equal(Float.ZERO)==false) {
                angle = Float.acos((Float.sin(latrad2).Sub(Float.sin(latrad1).Mul(Float.cos(dist)))).Div(Float.sin(dist).Mul(Float.cos(latrad1))));
            }
            else {
                angle = Float.PIdiv2;
            }

            // A non-negative sine means the target lies west, so the 0..π course from acos is
            // mirrored to 2π minus it.
            if (Float.sin(lonrad2.Sub(lonrad1)).Less(Float.ZERO)==false) {
                angle=Float.PImul2.Sub(angle);
            }
        }
        
        return (int)angle.Mul(RADTODEG).toLong();
    }
       
    
    /*
     * SetLatLon takes two Floats 
     * and sets lat & lon to those.
     */
    public void setLatLon(Float lat, Float lon) {
        this.lat=lat;
        this.lon=lon;
    }
    
    public String toString() {
        return latToString() + ", " + lonToString();
    }
    
    /*
     * Returns readable string of Latitude, suitable for log
     */
    public String latToString() {     
        String tmp = lat.toString();
        // Keeps 9 characters for negatives and 8 otherwise, so both show the same digits:
        // "-55.1234567" becomes "-55.12345" and "55.1234567" becomes "55.12345".
        if (tmp.startsWith("-") && tmp.length() > 10){
            tmp = tmp.substring(0,9);
        }
        if (!tmp.startsWith("-") && tmp.length() > 9){
            tmp = tmp.substring(0,8);
        }
        return tmp;
    }
    
    /*
     * Returns readable string of Longitude, suitable for log
     */
    public String lonToString() {
        String tmp = lon.toString();
        if (tmp.startsWith("-") && tmp.length() > 10){
            tmp = tmp.substring(0,9);
        }
        if (!tmp.startsWith("-") && tmp.length() > 9){
            tmp = tmp.substring(0,8);
        }
        return tmp;
    }
    
    public Float getLat() {
        return lat;
    }
    
    public Float getLon() {
        return lon;
    }

    
}
