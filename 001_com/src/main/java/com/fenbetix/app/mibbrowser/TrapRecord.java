/*
 * Holds one received trap together with the sender's address, the time it was received and an id,
 * and orders records for the trap table using the static sort column and direction kept in
 * TrapTableModel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.BuildFlags;

import java.io.Serializable;
import java.util.Date;

public class TrapRecord implements Comparable, Serializable {
    private BuildFlags trap;

    private String ipAddress;

    /**
     * Milliseconds since the epoch; the constructor sets it to the creation time.
     */
    private long time;

    /**
     * Stays -1 until setTrapId is called.
     */
    private int trapId = -1;

    /**
     * Orders records by the column selected in TrapTableModel.SORTINDEX,
     * reversed when TrapTableModel.STATUE is 1.
     */
    public int compareTo(Object other) {
        boolean bl = MainFrame.controlFlag != 0;
        TrapRecord o = (TrapRecord) other;
        String left = null;
        String right = null;
        int result=0;
        if (!bl) {
            // Column 0 compares trap descriptions and column 1 compares IP addresses; any other
            // column compares times numerically, so 1000 against 2000 gives -1.
            if (TrapTableModel.SORTINDEX == 0) {
                left = TrapTableModel.getDescription(this.trap);
                right = TrapTableModel.getDescription(o.trap);
            } else if (!bl) {
                if (TrapTableModel.SORTINDEX == 1) {
                    left = this.ipAddress;
                    right = o.ipAddress;
                } else {
                    result = Long.compare(this.time, o.time);
                }
            }
        }
        if (!bl) {
            if (left == null || right == null) {
                // A single unset description or IP address sorts first; two give 0.
                if (left != null || right != null) result = (left == null) ? -1 : 1;
            } else {
                if (!bl) {
                    // Strings are Comparable, so this uses case-sensitive natural string order.
                    if (left instanceof Comparable) {
                        if (!bl) {
                             result = ((Comparable) left).compareTo(right);
                        }
                        if (bl) {
                            result = (left.toString().compareTo(right.toString()));
                        }
                    } else {
                        if (!bl) {
                            result = (left.toString().compareTo(right.toString()));
                        }
                    }
                }
            }
        }

        if (!bl) {
            // A STATUE of 1 reverses the order, so the time example gives 1 instead of -1.
            if (TrapTableModel.STATUE == 1) {
                result = -result;
            }
        } else {
            result = TrapTableModel.STATUE;
        }
        return result;
    }

    public TrapRecord(BuildFlags trap) {
        this.trap = trap;
        this.time = System.currentTimeMillis();
    }

    public void setTrap(BuildFlags trap) {
        this.trap = trap;
    }

    public BuildFlags getTrap() {
        return this.trap;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * Stores only the milliseconds of the given date.
     */
    public void setTime(Date time) {
        this.time = time.getTime();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public void setTrapId(int trapId) {
        this.trapId = trapId;
    }

    public int getTrapId() {
        return this.trapId;
    }
}
