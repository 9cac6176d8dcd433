/*
 * Swing table model over MibNodeInfo result nodes, keeping every node in rows and a filtered list
 * in viewRows. In view mode 16 all reads use rows; in any other mode they use viewRows, which
 * holds nodes whose status equals that mode's code. setViewMode alone does not refilter, so
 * refresh must follow it, while addRow and the removal methods keep viewRows in step without a
 * full refresh. Sorting reorders whichever list is active.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.belvario.SortableTableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for watch results
 */
public class WatchTableModel
        extends AbstractTableModel
        implements SortableTableModel {

    /**
     * -1 until setSortByColumn is first called.
     */
    int sortColumn = -1;
    boolean sortAscending;
    static final String[] COLUMNS = new String[]{"Agent",
            "Name", "Value", "Type", "Operation", "Query Time"};
    private ArrayList rows;

    private ArrayList viewRows;

    // 16 shows every row; other modes filter rows by status
    private int viewMode = 16;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void setViewMode(int vmode) {
        viewMode = vmode;

    }

    public void clearRows() {
        rows.clear();
    }

    public void refresh() {
        viewRows = filterRows();
        fireTableDataChanged();
    }

    /**
     * Mode 14 maps to status 0, mode 15 to 50, and any other mode to -1, e.g. 16 gives -1.
     */
    private int codeForView(int vmode) {
        int code = -1;
        switch (vmode) {
            case 14:
                code = 0;
                break;
            case 15:
                code = 50;
                break;
        }
        return code;
    }


    private ArrayList filterRows() {
        MibNodeInfo node;
        ArrayList result = new ArrayList();
        boolean showAll = 16 == viewMode;
        // Show-all returns the rows list itself, not a copy, so viewRows then shares it.
        if (showAll) return rows;


        int statusCode = codeForView(viewMode);

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            node = (MibNodeInfo) iter.next();
            if (node.getStatus() == statusCode) result.add(node);
        }

        return result;
    }


    public WatchTableModel() {
        rows = new ArrayList();
        viewRows = new ArrayList();
    }


    @Override
    public int getRowCount() {

        switch (viewMode) {

            case 16:
                return rows.size();

            default:
                return viewRows.size();
        }
    }


    @Override
    public String getColumnName(int col) {
        return COLUMNS[col];
    }


    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }


    /**
     * Keeps a filtered view current; in show-all mode nothing is added because reads go to rows.
     */
    private void addIfInView(MibNodeInfo node) {

        if (viewMode == 16) return;

        int code = codeForView(viewMode);
        if (node.getStatus() == code) viewRows.add(node);
    }


    /**
     * Synchronized append to rows and, when it matches the view, to viewRows, followed by a full
     * data-change event.
     */
    public synchronized void addRow(MibNodeInfo node) {
        rows.add(node);
        addIfInView(node);
        fireTableDataChanged();
    }

    /**
     * Removes the first view node with the index; a node whose access is "Get Subtree", in any
     * letter case, does not stop the scan, so later nodes with the same index are removed too.
     */
    private void removeFromView(int id) {
        if (viewMode == 16) {
            return;
        }
        MibNodeInfo node;

        for (Iterator it = viewRows.iterator(); it.hasNext(); ) {
            node = (MibNodeInfo) it.next();
            if (node.getIndex() == id) {
                it.remove();
                if ("Get Subtree".equalsIgnoreCase(node.getAccess())) {
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Maps row positions to node indexes. Positions count within the current view. Returns null
     * when there are more positions than rows.
     */
    private int[] getIds(int[] rows) {
        int[] ids = null;
        if (this.rows == null || this.rows.size() < rows.length) {
            return null;
        }
        ids = new int[rows.length];
        MibNodeInfo node;

        for (int i = 0; i < rows.length; i++) {
            node = getRow(rows[i]);
            ids[i] = node.getIndex();
        }
        return ids;
    }

    /**
     * Positions are turned into indexes through the current view before anything is removed, since
     * each removal shifts later positions: removing positions 0 and 2 one by one would move the
     * old position 2 to 1. The indexes are returned, and no table event is fired.
     */
    public int[] removeByIds(int[] rows) {


        if (this.rows == null || this.rows.size() < rows.length) {
            return null;
        }

        rows = getIds(rows);

        for (int i = 0; i < rows.length; i++) {
            removeById(rows[i]);
            removeFromView(rows[i]);
        }

        return rows;
    }

    /**
     * Resolves one view position to its node index, removes that index from both lists and returns
     * it, or -1 when the size check fails.
     */
    public int removeAt(int row) {

        if (this.rows == null || this.rows.size() < row) {
            return -1;
        }

        int id = -1;
        MibNodeInfo node;


        node = getRow(row);
        id = node.getIndex();
        removeById(id);
        removeFromView(id);

        return id;
    }

    /**
     * Same scan as removeFromView but over all rows; a null list returns at once.
     */
    public void removeById(int id) {
        if (rows == null) return;
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            MibNodeInfo node = (MibNodeInfo) it.next();
            if (node.getIndex() == id) {
                it.remove();
                if ("Get Subtree".equalsIgnoreCase(node.getAccess())) {
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Status 0 shows the value as is; any other status wraps it in red HTML, e.g. status 50 and
     * "7" give "<html><font color=red>7</font></html>".
     */
    private static String formatValue(byte code, String value) {
        String msg = "<html><font color=red>" + value + "</font></html>";

        if (code == 0) {
            return value;
        } else {
            return msg;
        }
    }

    /**
     * Returns null only when rows is empty; in filtered mode it reads viewRows, so a position past
     * the view throws IndexOutOfBoundsException.
     */
    public MibNodeInfo getRow(int row) {

        MibNodeInfo node = null;

        if (rows.size() > 0) {
            if (viewMode != 16) {
                node = (MibNodeInfo) viewRows.get(row);
            } else {
                node = (MibNodeInfo) rows.get(row);
            }

        }
        return node;
    }


    @Override
    public Object getValueAt(int row, int col) {


        MibNodeInfo node = null;

        if (rows.size() > 0) {
            if (viewMode != 16) {
                node = (MibNodeInfo) viewRows.get(row);
            } else {
                node = (MibNodeInfo) rows.get(row);
            }

        } else {
            return null;
        }

        // Column 0 shows getName, 1 getSyntax, 2 the status-coloured format, 3 the hint text, 4
        // the access string and 5 the timestamp as yyyy-MM-dd HH:mm:ss in the default time zone.
        switch (col) {
            case 0:
                return node.getName();
            case 1:
                return node.getSyntax();
            case 2:
                return formatValue(node.getStatus(), node.getFormat());
            case 3:
                return node.getHintText();
            case 4:
                return node.getAccess();//operation
            case 5:
                return DATE_FORMAT.format(new Date(node.getTimestamp()));
            default:
                break;
        }
        return null;
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getRows() {
        return rows;
    }


    public boolean isSortable(int columnIndex) {
        return true;
    }


    /**
     * Sorts the active list in place with ColumnComparator and records the column and direction;
     * in a filtered view rows keeps its order, and no event is fired here.
     */
    public void setSortByColumn(int column, boolean ascending) {

        if (viewMode == 16) {
            Collections.sort(rows, new ColumnComparator(column, ascending));
        } else {
            Collections.sort(viewRows, new ColumnComparator(column, ascending));
        }


        sortAscending = ascending;
        sortColumn = column;
    }


    public boolean isAscending() {
        return sortAscending;
    }

    /**
     * Returns index of the column which is sorted.
     *
     * @return the sorted column index
     */

    public int getSortedColumnIndex() {
        return sortColumn;
    }
}
