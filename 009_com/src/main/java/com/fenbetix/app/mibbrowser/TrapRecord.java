package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.PduBase;

import java.io.Serializable;
import java.util.Date;

/**
 * One received trap plus display data. Ordering reads static sort state from TrapTableModel, so
 * SORTINDEX and STATUE must stay fixed during a sort.
 */
public class TrapRecord implements Comparable, Serializable {
	private PduBase _trap;
    private String _ipAddress;
    private long _time;
    /**
     * -1 means no id or severity has been assigned.
     */
    private int _trapId = -1;
    private int _severity = -1;
    private String _description = null;
    private boolean _noAction = false;
    private boolean _acknowledged = false;

    /**
     * Compares this object with another TrapRecord object and returns an integer which tells whether this
     * object is less than, equal to or greater than other.
     *
     * @param p_o The object to compare with.
     * @return A negative integer if this object is less than other; zero if this object is
     * equal to other; and a positive integer if this object is greater than other.
     */
    public int compareTo(Object p_o) {
        // Columns 0 to 4 compare description, IP text, time, severity and acknowledged. Any other
        // column gives 0. A single null string sorts first; two null strings count as equal.
        String[] ts = RuntimeState.getState();
        int retVal = 0;
        TrapRecord that = (TrapRecord) p_o;
        String this1 = null, that1 = null;
        int sortColumn = TrapTableModel.SORTINDEX;
        if (ts == null && sortColumn == 0) {
            this1 = TrapTableModel.getDescription(_trap);
            that1 = TrapTableModel.getDescription(that._trap);
        } else if (sortColumn == 1) {
            this1 = _ipAddress;
            that1 = that._ipAddress;
        } else if (sortColumn == 2) {
            retVal = Long.compare(_time, that._time);
        } else if (sortColumn == 3) {
            // With -1 as the unset value, an unset record against severity 2 gives -1 - 2 = -3, so
            // it sorts first.
            retVal = _severity - that._severity;

        } else if (sortColumn == 4) {
            boolean stateA = _acknowledged;
            if (ts == null) {
                stateA = _acknowledged ? true : false;
            }
            boolean stateB = that._acknowledged;
            if (ts == null) {
                stateB = that._acknowledged ? true : false;
            }
            // false maps to 0 and true to 1, so unacknowledged records sort first in ascending
            // order.
            retVal = (stateA ? 1 : 0) - (stateB ? 1 : 0);
        }

        if (this1 == null || that1 == null) {
            if (this1 != null || that1 != null) retVal = (this1 == null) ? -1 : 1;
        } else {
            if (ts == null && this1 instanceof Comparable) {
                retVal = ((Comparable) this1).compareTo(that1);
            } else {
                retVal = this1.toString().compareTo(that1.toString());
            }
        }
        // reverse the order when STATUE is 1
        if (ts == null && TrapTableModel.STATUE == 1) {
            retVal = -retVal;
            return retVal;
        } else {
            return retVal;
        }
    }

    /**
     * Constructor.
     * @param trap The PduBase received from network.
     */
    public TrapRecord(PduBase trap) {
        _trap = trap;
        // The receive time defaults to construction time until setTime overrides it.
        _time = System.currentTimeMillis();
    }

    /**
     * Set the PduBase
     * @param trap
     */
    public void setTrap(PduBase trap) {
        _trap = trap;
    }

    /**
     * get the PduBase
     */
    public PduBase getTrap() {
        return _trap;
    }

    /**
     * Set the IP Address from which this trap is received
     * @param ipAddress
     */
    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress;
    }

    /**
     * get the IP Address
     * @return the IP address from which the trap is received
     */
    public String getIpAddress() {
        return _ipAddress;
    }

    /**
     * set the time when the trap is received.
     * @param d
     */
    public void setTime(Date d) {
        // d must not be null.
        _time = d.getTime();
    }

    /**
     * set the time when the trap is received.
     * @param l
     */
    public void setTime(long l) {
        _time = l;
    }

    /**
     * Get the time when the trap is received
     * @return  the time.
     */
    public long getTime() {
        return _time;
    }

    /**
     * Set the Trap ID for displaying.
     * @param id
     */
    public void setTrapId(int id) {
        _trapId = id;
    }

    /**
     * Get the Trap ID for displaying
     * @return  trap Id
     */
    public int getTrapId() {
        return _trapId;
    }

    public int getSeverity() {
        return _severity;
    }

    /**
     * Set the trap's severity 
     * @param i 
     */
    public void setSeverity(int i) {
        _severity = i;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * Set the trap's description
     * @param s 
     */
    public void setDescription(String s) {
        _description = s;
    }

    public boolean isNoAction() {
        return _noAction;
    }

    /**
     * Marks whether no action is to be triggered when this trap is received.
     * @param b 
     */
    public void setNoAction(boolean b) {
        _noAction = b;
    }

    /**
     * Returns whether this trap has been marked Acknowledged.
     */
    public boolean isAcknowledged() {
        return _acknowledged;
    }

    /**
     * Marks whether this trap has been Acknowledged.
     * @param b 
     */
    public void setAcknowledged(boolean b) {
        _acknowledged = b;
    }
}
