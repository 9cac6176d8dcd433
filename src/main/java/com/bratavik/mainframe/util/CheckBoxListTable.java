package com.bratavik.mainframe.util;

import java.util.List;

import javax.swing.JTable;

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
}
