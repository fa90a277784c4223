/*
 * Stand-in for the phone's GPS (a device that the emulator lacks) behind
 * Connector.open("location://"): the emulator opens protocol X through the class
 * org.microemu.cldc.X.Connection. The fixes come from the text file that the system property
 * location.fixes names, one a line: "lat lon [altitude speed direction accuracy]", lat and lon in
 * decimal degrees, altitude in m, speed in mm/s, direction in thousandths of a degree, accuracy in
 * m. A column left out is one that the fix does not have.
 */
package org.microemu.cldc.location;

import com.motorola.location.AggregatePosition;
import com.motorola.location.PositionListener;
import com.motorola.location.PositionSource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, PositionSource {

    private final Vector fixes = new Vector();
    private final Vector listeners = new Vector();
    private int status = 1;
    private boolean pending = false;
    private String lastRequest = null;

    /** Reads the whole fixes file; with no property or no such file, opening fails. */
    public javax.microedition.io.Connection open(String name) throws IOException {
        String file = System.getProperty("location.fixes");
        if (file == null) {
            throw new IOException("location.fixes is not set");
        }
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] columns = line.trim().split("\\s+");
                int[] values = new int[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Degrees are handed out in 1/100000 of an arc minute: degrees x 6,000,000.
                    values[i] = i < 2 ? (int) Math.round(Double.parseDouble(columns[i]) * 6000000)
                                      : Integer.parseInt(columns[i]);
                }
                fixes.addElement(new AggregatePosition(values));
            }
        } finally {
            in.close();
        }
        return this;
    }

    public void addPositionListener(PositionListener listener) {
        listeners.addElement(listener);
    }

    public void removePositionListener(PositionListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Delivers the next fix about a second later on a thread of its own, with status 0; with no
     * line left the status turns 1 and nothing is delivered. A request made while one is pending is
     * dropped. A request whose parameters differ from the previous one's is printed.
     */
    public synchronized void generatePosition(int accuracy, int age, int timeout) {
        String request = "accuracy " + accuracy + ", age " + age + ", timeout " + timeout;
        if (!request.equals(lastRequest)) {
            System.out.println("location request: " + request);
            lastRequest = request;
        }
        if (pending) {
            return;
        }
        pending = true;
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) { }
                deliver();
            }
        }.start();
    }

    private void deliver() {
        AggregatePosition fix;
        synchronized (this) {
            pending = false;
            if (fixes.isEmpty()) {
                status = 1;
                return;
            }
            fix = (AggregatePosition) fixes.elementAt(0);
            fixes.removeElementAt(0);
            status = 0;
        }
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((PositionListener) e.nextElement()).newPosition(fix);
        }
    }

    public synchronized int getStatus() {
        return status;
    }

    public void close() {
        listeners.removeAllElements();
    }
}
