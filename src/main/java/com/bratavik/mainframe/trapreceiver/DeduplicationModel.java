package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.DedupEventObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * The table of DeduplicationPanel: one deduplication rule (DedupEventObject) per row, shown by
 * name and trap OID.
 */
public class DeduplicationModel extends AbstractTableModel {

    private final List events;

    public DeduplicationModel(List events) {
        this.events = events == null ? new ArrayList() : events;
    }

    public DedupEventObject getEvent(int row) {
        return (DedupEventObject) events.get(row);
    }

    public void addRow(DedupEventObject event) {
        events.add(event);
        fireTableRowsInserted(events.size() - 1, events.size() - 1);
    }

    public void removeRow(int row) {
        events.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /** True when a rule for that trap OID exists already. */
    public boolean isExist(String oid) {
        for (int i = 0; i < events.size(); i++) {
            if (oid != null && oid.equals(getEvent(i).getOid())) {
                return true;
            }
        }
        return false;
    }

    public int getRowCount() {
        return events.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return NbBundle.getMessage(DeduplicationModel.class, column == 0 ? "COLUMN_name" : "COLUMN_oid");
    }

    public Object getValueAt(int row, int column) {
        DedupEventObject event = getEvent(row);
        return column == 0 ? event.getName() : event.getOid();
    }
}
