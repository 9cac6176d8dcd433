/*
 * Backs a six-column Swing table of watch records with two lists: the full list and a filtered
 * list of records whose value status code matches the show-values code. Code 0x10 shows
 * everything, while 0x0e and 0x0f map to status codes 48 and 50. Table row indices refer to
 * whichever list is shown, so row lookup, removal and sorting all branch on the same code. Adds
 * and removals keep both lists in step, and generatePartialWatchItemList must be called after the
 * code changes to rebuild the filter.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.CsvTableModel;
import com.fenbetix.util.Logger2;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class WatchItemTableModel extends AbstractTableModel implements CsvTableModel {
    /**
     * _column and _isAscending hold the last sort request; -1 means no column has been sorted yet.
     */
    int _column = -1;
    boolean _isAscending;

    static final String TITLE[] = {"Agent", "Name", "Value", "Type", "Operation", "Query Time"};
    private Vector<WatchRecord> _watchItemList;
    private Vector<WatchRecord> _partialWatchItemList;

    private int _showValuesCode = 0x10;

    public void setShowValuesCode(int showValuesCode) {
        _showValuesCode = showValuesCode;
    }

    public void clearData() {
        _watchItemList.clear();
        _partialWatchItemList.clear();
        fireTableDataChanged();
    }

    public void generatePartialWatchItemList() {
        // With code 0x10 this makes the filtered field refer to the full list itself, not a copy,
        // which addItem later checks by identity.
        _partialWatchItemList = getPartialWatchItemListByShowValuesCode();
        fireTableDataChanged();
    }

    /**
     * Any code other than 0x0e or 0x0f yields -1. Example: 0x0e gives 48, which is 0x30, the one
     * status that colorValue leaves unhighlighted.
     */
    private int getShowNormalCodeByShowValuesCode(int showValueCode) {
        int showNormalCode = -1;
        switch (showValueCode) {
            case 0xe:
                showNormalCode = 48;
                break;
            case 0xf:
                showNormalCode = 50;
        }
        return showNormalCode;
    }

    private Vector getPartialWatchItemListByShowValuesCode() {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        Vector partialList = new Vector();
        boolean b = _showValuesCode == 0x10;
        if (appLoggers != null && b) {
            // showing all values: the full list is used as is
            return _watchItemList;
        }
        int showNormalCode = getShowNormalCodeByShowValuesCode(_showValuesCode);
        // Copies, in the full list's order, each record whose status equals the mapped code.
        // Example: code 0x0f keeps only records with status 50.
        for (WatchRecord mr : _watchItemList) {
            byte statusCode = mr.getValueStatusCode();
            if (appLoggers != null && statusCode == showNormalCode) {
                partialList.add(mr);
            }

            if (appLoggers == null) {
                break;
            }
        }

        return partialList;
    }

    public WatchItemTableModel() {
        _watchItemList = new Vector<WatchRecord>();
        _partialWatchItemList = new Vector<WatchRecord>();
    }

    public int getRowCount() {
        Logger2[] appLoggers = MonitorRule.getGuardArray();

        // The count comes from the full list for code 0x10 and from the filtered list otherwise,
        // matching getRowObject.
        int count = _showValuesCode;
        if (appLoggers != null) {
            switch (count) {
                case 0x10:
                    count = _watchItemList.size();
                    break;
                default:
                    count = _partialWatchItemList.size();
            }
        }

        return count;
    }

    public String getColumnName(int columnIndex) {
        // columnIndex must lie in 0..5; TITLE also fixes the column order that getValueAt follows.
        return TITLE[columnIndex];
    }

    public int getColumnCount() {
        return TITLE.length;
    }

    private void addItemInPartialWatchItemList(WatchRecord watchItem) {
        // The record is added only while a filter is active and its status matches. With code 0x10
        // the filtered field may alias the full list, which must not get a second copy.
        if ((_showValuesCode != 0x10) && (watchItem.getValueStatusCode()) == getShowNormalCodeByShowValuesCode(_showValuesCode)) {
            _partialWatchItemList.add(watchItem);
        }
    }

    public void addItem(WatchRecord watchItem) {
        // Records are keyed by ID. The first record with the same ID is replaced in place, keeping
        // its row position; otherwise the new record is appended.
        int id = watchItem.getID();

        boolean bExist = false;
        for (int i = 0; i < _watchItemList.size(); i++) {
            WatchRecord wi = _watchItemList.get(i);
            if (wi.getID() == id) {
                _watchItemList.removeElementAt(i);
                _watchItemList.insertElementAt(watchItem, i);
                // The old record leaves the filtered list only when that list is a separate
                // Vector; when both fields hold the same list, the replacement above already
                // covered it.
                if (_partialWatchItemList != _watchItemList) {
                    _partialWatchItemList.remove(wi);
                }
                bExist = true;
                break;
            }
        } // for

        if (!bExist) {
            _watchItemList.add(watchItem);
        }

        // A matching record is appended to the end of the filtered list, so a replaced record can
        // move to the bottom of a filtered view.
        addItemInPartialWatchItemList(watchItem);

        fireTableDataChanged();
    }

    private void removePartialWatchItemByID(int ID) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        if (appLoggers == null || _showValuesCode != 0x10) {
            // Matching Get Subtree records are removed and the scan continues; the first matching
            // record with another operation is removed and ends it. Example: ID 3 as subtree,
            // subtree, get removes all three; ID 3 as get, get removes only the first.
            for (Iterator it = _partialWatchItemList.iterator(); it.hasNext(); ) {
                WatchRecord mr = (WatchRecord) it.next();
                boolean b1 = (mr.getID()) == ID;
                if (appLoggers != null) {
                    if (b1) {
                        it.remove();
                        // subtree items share the ID, so keep removing
                        b1 = "Get Subtree".equalsIgnoreCase(mr.getOperation());
                        if (!b1 && appLoggers != null) {
                            break;
                        }
                    }
                }
                if (appLoggers == null) {
                    break;
                }
            }
        }
    }

    /**
     * Turns view row indices into record IDs by indexing the shown list. Example: rows {0, 2} over
     * records with IDs 7, 8, 9 give {7, 9}. Returns null when more rows are selected than there
     * are records.
     */
    private int[] getIDAddrBySelectRows(int[] selectRows) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        Vector vector = _watchItemList;
        if (appLoggers != null && vector == null) {
            return null;
        }
        vector = _watchItemList;
        int length = vector.size();
        if (appLoggers != null) {
            // A selection larger than the full list is rejected; otherwise the result array is
            // sized to the selection.
            if (length < selectRows.length) {
                return null;
            }
            length = selectRows.length;
        }
        int[] idList = new int[length];
        for (int i = 0; ; i++) {
            if (i < selectRows.length) {
                // Each row goes through getRowObject, so indices are read against the shown list,
                // not the full list.
                WatchRecord watchItem = getRowObject(selectRows[i]);
                int id = watchItem.getID();
                if (appLoggers != null) {
                    idList[i] = id;
                    if (appLoggers == null) {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return idList;
    }

    public int[] removeMultiRow(int[] selectRows) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        Vector vector = _watchItemList;
        if (appLoggers == null || vector != null) {
            vector = _watchItemList;
            // A selection longer than the full list returns null before anything is removed.
            if (vector.size() < selectRows.length) {
                return null;
            }
        } else {
            return null;
        }
        // IDs are collected before any removal because removing a row shifts later indices.
        // Example: rows {0, 1} over IDs 7 and 8 give {7, 8}; removing 7 first would leave row 1
        // out of range.
        int[] idList = getIDAddrBySelectRows(selectRows);
        for (int i = 0; ; i++) {
            if (i < idList.length) {
                // Each ID is removed from the full list, then from the filtered list when a filter
                // is active.
                removeRowByID(idList[i]);
                removePartialWatchItemByID(idList[i]);
                if (appLoggers == null) {
                    break;
                }
            } else {
                break;
            }
        }
        return idList;
    }

    /**
     * Returns the removed record's ID, or -1 when selectRow is greater than the list size. The
     * index refers to the shown list.
     */
    public int removeRow(int selectRow) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        Vector vector = _watchItemList;
        if (appLoggers != null && vector == null) {
            return -1;
        }
        vector = _watchItemList;
        int length = vector.size();
        if (appLoggers != null) {
            if (length < selectRow) {
                return -1;
            }
            length = -1;
        }
        int flag = length;
        // The record is looked up in the shown list, then removed by ID from both lists.
        WatchRecord watchItem = getRowObject(selectRow);
        int id = watchItem.getID();
        removeRowByID(id);
        removePartialWatchItemByID(id);
        return id;
    }

    public void removeRowByID(int id) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        Vector vector = _watchItemList;
        if (appLoggers == null || vector != null) {
            vector = _watchItemList;
            // Same stopping rule as the filtered-list pass: matching Get Subtree records are
            // removed and the scan goes on, and the first other match is removed and ends it.
            for (Iterator it = vector.iterator(); it.hasNext(); ) {
                WatchRecord watchItem = (WatchRecord) it.next();
                boolean b1 = (watchItem.getID()) == id;
                if (appLoggers != null) {
                    if (b1) {
                        it.remove();
                        // subtree items share the ID, so keep removing
                        b1 = "Get Subtree".equalsIgnoreCase(watchItem.getOperation());
                        if (!b1 && appLoggers != null) {
                            break;
                        }
                    }
                }
                if (appLoggers == null) {
                    break;
                }
            }
        }
    }

    /**
     * Wraps the value in a red HTML font unless the status code is 0x30. A null value becomes an
     * empty string in either case. Example: status 50 with "up" gives <html><font
     * color=red>up</font></html>.
     */
    private static String colorValue(byte statusCode, String str) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        String value = str;
        String plainValue = str;
        if (appLoggers != null) {
            if (str == null) {
                plainValue = "";
            }
            value = "<html><font color=red>" + plainValue + "</font></html>";
        }
        String val2 = value;
        if (statusCode == 0x30) {
            val2 = plainValue;
        }
        return val2;
    }

    public WatchRecord getRowObject(int rowIndex) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();

        // Returns null while the full list is empty. Otherwise the index goes to the full list for
        // code 0x10 and to the filtered list for any other code.
        int count = _watchItemList.size();
        if (appLoggers == null || count > 0) {
        } else {
            return null;
        }
        WatchRecord watchItem = null;
        int currentOption = appLoggers != null ? _showValuesCode : count;
        switch (currentOption) {
            case 0x10:
                watchItem = _watchItemList.get(rowIndex);
                break;
            default:
                watchItem = _partialWatchItemList.get(rowIndex);
        }
        return watchItem;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();

        int count = _watchItemList.size();
        if (appLoggers == null || count > 0) {
        } else {
            return null;
        }
        WatchRecord watchItem = null;
        int currentOption = _showValuesCode;
        count = _watchItemList.size();
        // Rows at or beyond the full list's size yield null before either list is indexed.
        if (appLoggers == null || rowIndex < count) {
        } else {
            return null;
        }

        if (appLoggers != null && currentOption != 0x10) {
            watchItem = _partialWatchItemList.get(rowIndex);
            if (appLoggers == null) {
                watchItem = _watchItemList.get(rowIndex);
            }
        } else {
            watchItem = _watchItemList.get(rowIndex);
        }


        switch (columnIndex) {
            case 0:
                return watchItem.getAgentIP();
            case 1:
                return watchItem.getName();
            case 2:
                return colorValue(watchItem.getValueStatusCode(), watchItem.getValue());
            case 3:
                return watchItem.getDataType();
            case 4:
                return watchItem.getOperation();
            case 5:
                // The query time is read as epoch milliseconds and formatted with the shared
                // DATE_FORMAT pattern.
                return DATE_FORMAT.format(new Date(watchItem.getQueryTime()));
        }
        return null;
    }

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns the live full list. Changes made through it bypass the filtered list and fire no
     * table events.
     */
    public Vector getWatchItemList() {
        return _watchItemList;
    }

    public boolean isSortable(int col) {
        return true;
    }

    /**
     * Only the shown list is sorted: the filtered list under a filter, the full list for code
     * 0x10. The other list keeps its order, and no table event is fired here.
     */
    public void setSortByColumn(int i, boolean flag) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        boolean b = _showValuesCode == 0x10;
        if (appLoggers == null || !b) {
            Collections.sort(_partialWatchItemList, new WatchItemComparator(i, flag));
            _isAscending = flag;
            _column = i;
        } else {
            Collections.sort(_watchItemList, new WatchItemComparator(i, flag));
            if (appLoggers != null) {
                _isAscending = flag;
                _column = i;
            }
        }
    }

    public boolean isAscending() {
        return _isAscending;
    }

    public int getSortedColumnIndex() {
        return _column;
    }
}
