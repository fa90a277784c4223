/*
 * Stand-in for the phone's location API (com.motorola.location), a device that the emulator lacks.
 * It holds only the members that findplace calls; org.microemu.cldc.location.Connection implements
 * it, and Connector.open("location://") returns that.
 */
package com.motorola.location;

public interface PositionSource extends javax.microedition.io.Connection {

    public void addPositionListener(PositionListener listener);

    public void removePositionListener(PositionListener listener);

    /** Asks for one fix, which arrives later through the listeners' newPosition. */
    public void generatePosition(int accuracy, int age, int timeout);

    /** 0 when the last request gave a fix, 1 while searching. */
    public int getStatus();

    public void close();
}
