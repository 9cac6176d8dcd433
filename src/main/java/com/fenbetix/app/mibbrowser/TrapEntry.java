/*
 * Holds one received trap with its source address, receive time, id, severity, description and
 * flags. The id and severity start at -1 and the time at construction time. Ordering reads the
 * static TrapTableModel.SORTINDEX and STATUE, so the same two entries can compare differently once
 * those values change.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.PduBase;

import java.io.Serializable;
import java.util.Date;

public class TrapEntry implements Comparable, Serializable
{
    private PduBase _trap;
    private String _ipAddress;
    private long _time;
    private int _trapId = -1;
    private int _severity = -1;
    private String _description = null;
    private boolean _noAction = false;
    private boolean _acknowledged = false;

    /**
     * The column order is: 0 descriptions from TrapTableModel.getDescription, 1 address strings, 2
     * time, 3 severity, 4 acknowledged flag. Any other index gives 0. o is cast unchecked, so an
     * object that is not a TrapEntry throws ClassCastException.
     */
    public int compareTo(Object o) {
        TrapEntry trap2 = (TrapEntry)o;
        Comparable mine = null, other = null;
        int result = 0;
        if (TrapTableModel.SORTINDEX == 0) {
            mine = TrapTableModel.getDescription(_trap);
            other = TrapTableModel.getDescription(trap2._trap);
        } else if (TrapTableModel.SORTINDEX == 1) {
            mine = _ipAddress;
            other = trap2._ipAddress;
        } else if (TrapTableModel.SORTINDEX == 2) {
            result = Long.compare(_time, trap2._time);
        } else if (TrapTableModel.SORTINDEX == 3) {
            // This is a plain subtraction; for example, severity 2 against an unset -1 gives 3, so
            // this entry sorts after.
            result = _severity - trap2._severity;
        } else if (TrapTableModel.SORTINDEX == 4) {
            // false counts as 0 and true as 1, so in ascending order unacknowledged entries come
            // first.
            result = (_acknowledged ? 1 : 0) - (trap2._acknowledged ? 1 : 0);
        }

        // For the numeric columns mine stays null, so their result is kept. For columns 0 and 1, a
        // null value sorts before a non-null one, and two null values give 0.
        if (mine == null && other == null) {
            // nothing to do
        } else if (mine == null || other == null) {
            result = (mine == null) ? -1 : 1;
        } else if (mine instanceof Comparable) {
            result = mine.compareTo(other);
        }
        else {
           result = mine.toString().compareTo(other.toString());
        }

        // STATUE 1 reverses the order for descending sorts; for example, -1 becomes 1.
        if (TrapTableModel.STATUE == 1) {
           result = -result;
        }
        return result;
    }

    public TrapEntry(PduBase trap) {
        _trap = trap;
        // Defaults to the moment of creation; setTime replaces it with a stored time.
        _time = System.currentTimeMillis();
    }

    public void setTrap(PduBase trap) {
        _trap = trap;
    }

    public PduBase getTrap() {
        return _trap;
    }

    public void setIpAddress(String ip) {
        _ipAddress = ip;
    }

    public String getIpAddress() {
        return _ipAddress;
    }

    public void setTime(Date time) {
        // A null Date throws NullPointerException here.
        _time = time.getTime();
    }

    public void setTime(long time) {
        _time = time;
    }

    public long getTime() {
        return _time;
    }

    public void setTrapId(int id) {
        _trapId = id;
    }

    public int getTrapId() {
        return _trapId;
    }

    public int getSeverity() {
        return _severity;
    }

    public void setSeverity(int severity) {
        _severity = severity;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public boolean isNoAction() {
        return _noAction;
    }

    public void setNoAction(boolean noAction) {
        _noAction = noAction;
    }

    public boolean isAcknowledged() {
        return _acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        _acknowledged = acknowledged;
    }
}
