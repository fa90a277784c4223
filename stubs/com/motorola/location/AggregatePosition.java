/*
 * Stand-in for the phone's location API (com.motorola.location), a device that the emulator lacks:
 * one fix, in the device's units.
 */
package com.motorola.location;

public class AggregatePosition {

    /**
     * Latitude and longitude in 1/100000 of an arc minute, then as far as known altitude in m,
     * speed in mm/s, travel direction in thousandths of a degree and accuracy in m.
     */
    private final int[] values;

    public AggregatePosition(int[] values) {
        this.values = values;
    }

    public int getLatitude() {
        return values[0];
    }

    public int getLongitude() {
        return values[1];
    }

    public boolean hasAltitude() {
        return values.length > 2;
    }

    public int getAltitude() {
        return values[2];
    }

    public boolean hasSpeed() {
        return values.length > 3;
    }

    public int getSpeed() {
        return values[3];
    }

    public boolean hasTravelDirection() {
        return values.length > 4;
    }

    public int getTravelDirection() {
        return values[4];
    }

    /** 0 when the fix does not tell. */
    public int getLatLonAccuracy() {
        return values.length > 5 ? values[5] : 0;
    }
}
