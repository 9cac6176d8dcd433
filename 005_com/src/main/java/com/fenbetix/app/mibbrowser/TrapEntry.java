/*
 * Wraps a received trap (Options) with its source address, arrival time, trap id, severity,
 * description and a no-action flag, for the trap table. Ordering reads the static
 * TrapTableModel.SORTINDEX and STATUE, so one shared setting decides the sort column and direction
 * for every entry.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.Options;

import java.io.Serializable;
import java.util.Date;

public class TrapEntry implements Comparable, Serializable {
    private Options trap;
    private String ipAddress;
    private long time;
    /**
     * trapId and severity hold -1 until a setter gives them a value.
     */
    private int trapId = -1;
    private int severity = -1;
    private String description = null;
    private boolean noAction = false;

    /**
     * Sort columns are 0 description, 1 address, 2 time and 3 severity; any other index makes all
     * entries equal. For example, severity 3 against 1 gives 2, and STATUE 1 flips that to -2 for
     * a descending sort.
     */
    public int compareTo(Object o) {
        int result = 0;
        TrapEntry other = (TrapEntry)o;
        Object value = null;
        Object otherValue = null;
        if (TrapTableModel.SORTINDEX == 0) {
            value = TrapTableModel.getDescription(this.trap);
            otherValue = TrapTableModel.getDescription(other.trap);
        } else if (TrapTableModel.SORTINDEX == 1) {
            value = this.ipAddress;
            otherValue = other.ipAddress;
        } else if (TrapTableModel.SORTINDEX == 2) {
            // An explicit three-way test is used because subtracting two long times and casting to
            // int could overflow and give the wrong sign.
            result = (this.time < other.time) ? -1 : ((this.time == other.time) ? 0 : 1);
        } else if (TrapTableModel.SORTINDEX == 3) {
            result = this.severity - other.severity;
        }

        // Only indexes 0 and 1 set value. Values that are not Comparable are ordered by their
        // toString() text. A single null value sorts first; two give 0.
        if (value == null || otherValue == null) {
            if (value != null || otherValue != null) result = (value == null) ? -1 : 1;
        } else {
            if (value instanceof Comparable) {
                result = ((Comparable)value).compareTo(otherValue);
            } else {
                result = value.toString().compareTo(otherValue.toString());
            }
        }

        if (TrapTableModel.STATUE == 1) {
            result = -result;
        }

        return result;
    }

    /**
     * The arrival time defaults to the moment the entry is created, in milliseconds. setTime can
     * replace it.
     */
    public TrapEntry(Options trap) {
        this.trap = trap;
        this.time = System.currentTimeMillis();
    }

    public void setTrap(Options trap) {
        this.trap = trap;
    }

    public Options getTrap() {
        return this.trap;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * date must be non-null.
     */
    public void setTime(Date date) {
        this.time = date.getTime();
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

    public int getSeverity() {
        return this.severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNoAction() {
        return this.noAction;
    }

    public void setNoAction(boolean noAction) {
        this.noAction = noAction;
    }
}
