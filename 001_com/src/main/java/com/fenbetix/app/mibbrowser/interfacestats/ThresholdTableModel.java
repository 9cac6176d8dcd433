/*
 * Exposes the dialog's PercentColor list as a two-column table, percent then colour. It reads the
 * list through PortSettingsDialog.getColorObjects on every call, so changes to that list show at
 * once, and edits are written straight into the PercentColor objects.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel for threshold table that displays
 * current setting for color and appropriate percent
 */
public class ThresholdTableModel extends AbstractTableModel {
    private final  String percentColumnName =MibBrowserUtil.getString("Percent","If value >");
    private final  String colorColumnName =MibBrowserUtil.getString("Color");
    private final String[] columnNames = {percentColumnName, colorColumnName};

    public static final int PERCENT_COLUMN_INDEX = 0;
    public static final int COLOR_COLUMN_INDEX = 1;

    public ThresholdTableModel(PortSettingsDialog d) {
        dialog = d;
    }

    public int getColumnCount() {
        return columnNames.length;
    }
    public int getRowCount() {
        return PortSettingsDialog.getColorObjects(dialog).size();
    }

    public Object getValueAt(int row, int column) {
        PercentColor pc = (PercentColor) PortSettingsDialog.getColorObjects(dialog).get(row);
        switch (column) {
        case PERCENT_COLUMN_INDEX : return pc.getPercent();
        case COLOR_COLUMN_INDEX : return pc.getColor();
        }
        return null;
    }
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public void setValueAt(Object val, int row, int col) {
        PercentColor pc = (PercentColor) PortSettingsDialog.getColorObjects(dialog).get(row);
        // A Color value updates the colour; any other value is cast to String and taken as the
        // percent, so input of another type throws ClassCastException.
        if (val instanceof Color) {
            pc.setColor((Color) val);
        }else{
            pc.setPercent((String) val);
            return;
        }

    }
    public Class getColumnClass(int col) {
            // The column type comes from row 0, so the list must hold at least one entry or get(0)
            // fails.
            return getValueAt(0, col).getClass();
        }

    public boolean isCellEditable(int row, int col) {
        // The first row is read-only; every cell in the other rows is editable.
        return row == 0 ? false : true;
    }

    PortSettingsDialog dialog;
}
