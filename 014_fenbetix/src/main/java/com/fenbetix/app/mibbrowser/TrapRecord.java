/*
 * Holds one received PDU with its source address, time, id, severity, description and no-action
 * flag. compareTo orders records by the column in TrapHelper.SORTINDEX: 0 is the description from
 * TrapHelper.getDescription, 1 is the IP address, 2 is the time and 3 is the severity. A
 * TrapHelper.STATUE of 1 reverses the order, and any other index makes records compare equal.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.Date;

public class TrapRecord implements Comparable, Serializable {
    private com.fenbetix.snmp.Pdu trap;
    private String ipAddress;
    private long time;
    /**
     * trapId and severity use -1 for not set.
     */
    private int trapId = -1;
    private int severity = -1;
    private String description = null;
    private boolean noAction = false;

    @Override
    public int compareTo(Object o) {
        boolean guard = MainFrame.guard;
        int result = 0;
        TrapRecord another = (TrapRecord)o;
        String obj1 = null;
        String obj2 = null;
        // Reads the static sort index on each call, so changing it reorders the records on the
        // next sort without touching them.
        int page = TrapHelper.SORTINDEX;
        sortKeys: {
            if(!guard) {
                if(page == 0) {
                    obj1 = TrapHelper.getDescription(this.trap);
                    obj2 = TrapHelper.getDescription(another.trap);
                    break sortKeys;
                }

                page = TrapHelper.SORTINDEX;
            }

            int column = 1;
            if(!guard) {
                if(page == column) {
                    obj1 = this.ipAddress;
                    obj2 = another.ipAddress;
                    break sortKeys;
                }

                page = TrapHelper.SORTINDEX;
                column = 2;
            }

            if(!guard) {
                if(page == column) {
                    // Long.compare avoids the overflow that subtracting two times could cause.
                    result = Long.compare(this.time, another.time);
                    if(!guard) {
                        break sortKeys;
                    }
                }

                page = TrapHelper.SORTINDEX;
                column = 3;
            }

            if(!guard) {
                if(page == column) {
                    // Subtracting is fine for small severities. For example 3 against 1 gives 2,
                    // and an unset -1 sorts before 0.
                    result = this.severity - another.severity;
                }
            } else {
                result = page - column;
            }
        }

        compareKeys: {
            if(!guard) {
                // Two null keys keep the result already computed, which covers time and
                // severity sorts. A single unset IP address or null description sorts first.
                if(obj1 == null || obj2 == null) {
                    if(obj1 != null || obj2 != null) {
                        result = obj1 == null ? -1 : 1;
                    }
                    break compareKeys;
                }
            }

            boolean comparable = obj1 instanceof Comparable;
            if(!guard) {
                if(comparable) {
                    // Both key kinds are Strings, so this natural-order comparison is the one
                    // taken in practice.
                    result = ((Comparable)obj1).compareTo(obj2);
                    if(guard) {
                        result = obj1.toString().compareTo(obj2.toString());
                    }
                } else {
                    result = obj1.toString().compareTo(obj2.toString());
                }
            } else {
                result = comparable ? 1 : 0;
            }
        }

        page = TrapHelper.STATUE;
        if(!guard) {
            if(page == 1) {
                // Negating reverses the order. For example 5 becomes -5, so the later time or
                // greater key sorts first.
                result = -result;
            }

            page = result;
        }

        return page;
    }

    public TrapRecord(com.fenbetix.snmp.Pdu trap) {
        this.trap = trap;
        // The time defaults to construction time until setTime overrides it.
        this.time = System.currentTimeMillis();
    }

    public void setTrap(com.fenbetix.snmp.Pdu trap) {
        this.trap = trap;
    }

    public com.fenbetix.snmp.Pdu getTrap() {
        return this.trap;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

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

    public int getSeverity() {
        return this.severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String aDescription) {
        this.description = aDescription;
    }

    public boolean isNoAction() {
        return this.noAction;
    }

    public void setNoAction(boolean noAction) {
        this.noAction = noAction;
    }
}
