package com.bratavik.mainframe.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table that lists choices, each with a check box in front of it; getSelections() gives the
 * checked values in list order.
 */
public class CheckBoxListTable extends JTable {
    private final Model model;

    public CheckBoxListTable(List choices) {
        model = new Model(choices);
        setModel(model);
        setTableHeader(null);
        getColumnModel().getColumn(0).setMaxWidth(30);
    }

    /** Checks the rows whose value is in selections and unchecks the rest. */
    public void setSelection(List selections) {
        model.setSelection(selections);
    }

    public List getSelections() {
        return model.getSelections();
    }

    /** One choice of the table and whether it is checked. */
    public static class Row {
        private final Object value;
        private boolean selected;

        public Row(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public Boolean getSelected() {
            return Boolean.valueOf(selected);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Two-column table model: column 0 is the editable Boolean check box, column 1 the choice value.
     * Rows keep the order of the choices list.
     */
    static class Model extends AbstractTableModel {
        private List rows = new ArrayList();

        public Model(List choices) {
            super();
            int n = choices.size();
            for (int i = 0; i < n; i ++) {
                addRow(choices.get(i));
            }
        }

        public void setSelection(List selections) {
            int n = rows.size();
            for (int i = 0; i < n; i ++) {
                Row row = getRow(i);
                // Membership uses equals on the row value. Rows whose value is absent from selections
                // are unchecked, and selections matching no row are ignored.
                row.setSelected(selections.contains(row.getValue()));
            }

            fireTableDataChanged();
        }

        public Class getColumnClass(int col) {
            if (col == 0)
                return Boolean.class;
            else
                return String.class;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return rows.size();
        }

        public Object getValueAt(int row, int col) {
            Row rowData = (Row) rows.get(row);
            if (rowData != null) {
                switch (col) {
                    case 0:
                        return rowData.getSelected();
                    case 1:
                        return rowData.getValue();
                    default:
                        break;
                }
            }
            return null;
        }

        public void setValueAt(Object value, int row, int col) {
            Row rowData = getRow(row);

            // The value must be a Boolean, because only column 0 is editable.
            if (rowData != null)
                rowData.setSelected((Boolean) value);
        }

        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }

        private Row addRow(Object value) {
            Row row = new Row(value);
            rows.add(row);
            return row;
        }

        public Row getRow(int row) {
            return (Row) rows.get(row);
        }

        /**
         * Returns a new list in row order; it is empty when nothing is checked.
         */
        public List getSelections() {
            List selections = new ArrayList();
            int n = rows.size();
            for (int i = 0; i < n; i ++) {
                Row row = getRow(i);
                if (row.isSelected())
                    selections.add(row.getValue());
            }

            return selections;
        }
    }
}
