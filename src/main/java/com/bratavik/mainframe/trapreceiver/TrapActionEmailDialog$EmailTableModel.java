package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * The table of TrapActionEmailDialog: one row per mail address (the pair's name) with the
 * timebucket (the pair's value) in which mails go to it.
 */
class TrapActionEmailDialog$EmailTableModel extends AbstractTableModel {

    private final List pairs = new ArrayList();

    /** owner is not used (the dialog creating it). */
    TrapActionEmailDialog$EmailTableModel(Object owner) {
    }

    public void add(NameValuePair pair) {
        pairs.add(pair);
        fireTableRowsInserted(pairs.size() - 1, pairs.size() - 1);
    }

    public NameValuePair get(int row) {
        return (NameValuePair) pairs.get(row);
    }

    public void set(NameValuePair pair, int row) {
        pairs.set(row, pair);
        fireTableRowsUpdated(row, row);
    }

    public void removeRow(int row) {
        pairs.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public int getRowCount() {
        return pairs.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return NbBundle.getMessage(TrapActionEmailDialog.class,
                column == 0 ? "TrapActionEmailDialog_column_email" : "TrapActionEmailDialog_column_time");
    }

    public Object getValueAt(int row, int column) {
        NameValuePair pair = get(row);
        if (column == 0) {
            return pair.getName();
        }
        Timebucket bucket = (Timebucket) pair.getValue();
        return bucket == null ? "" : bucket.getTimebucketName();
    }
}
