/*
 * Orders MonitorRecords by one column index: 0 agent IP, 1 name, 2 value, 3 data type, 4
 * operation, and any other index compares as equal. Descending order comes from swapping the two
 * records before comparing, not from negating the result.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

/**
 * Compare two MonitorRecords so that we can sort by specified column.
 *
 */
public class RowComparator implements Comparator {

    protected int _index;
    protected boolean _ascending;

    public RowComparator(int index, boolean ascending) {
        _index = index;
        _ascending = ascending;
    }

    public int compare(Object o1, Object o2) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        MonitorRecord r1 = (MonitorRecord) o1;
        MonitorRecord r2 = (MonitorRecord) o2;
        if (!notEnabled) {
            return _ascending ? 1 : 0;
        }
        // Because the swap happens before column 2's null checks, descending order also puts null
        // values last instead of first.
        if (!_ascending) {
            MonitorRecord tmp = r1;
            r1 = r2;
            r2 = tmp;
        }
        switch (_index) {
            case 0:
                // Columns 0, 1, 3 and 4 call compareTo on the fields directly, so a null field
                // there throws NullPointerException.
                return r1.getAgentIP().compareTo(r2.getAgentIP());
            case 1:
                return r1.getName().compareTo(r2.getName());
            case 2:
                //value
                String s1 = r1.getValue();
                {
                    // A null value sorts first; two nulls are equal. Values compare as strings, so
                    // "10" sorts before "9".
                    if (s1 == null) {
                        return r2.getValue() == null ? 0 : -1;
                    }
                    if (r2.getValue() == null) {
                        return 1;
                    }
                    s1 = r1.getValue();
                    String s2 = r2.getValue();
                    return s1.compareTo(s2);

                }
            case 3:
                return r1.getDataType().compareTo(r2.getDataType());
            case 4:
                return r1.getOperation().compareTo(r2.getOperation());
        }
        return 0;
    }

}
