/*
 * Stand-in for the phone's location API (com.motorola.location), a device that the emulator lacks:
 * the receiver of the fixes that a PositionSource delivers.
 */
package com.motorola.location;

public interface PositionListener {

    public void newPosition(AggregatePosition position);
}
