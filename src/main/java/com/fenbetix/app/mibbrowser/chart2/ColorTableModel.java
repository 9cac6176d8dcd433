/*
 * Presents the PortSettingsDialog's _colorObjectList as a two-column table of percent threshold
 * and colour. It reads and writes ColorEntry objects in that list in place, so a table edit
 * changes the dialog's list directly, and the row count follows the list's size.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

public class ColorTableModel extends AbstractTableModel
{
    private final String PERCENT_COLUMN;
    private final String COLOR_COLUMN;
    private final String[] COLUMNS;
    public static final int PERCENT_COLUMN_INDEX = 0;
    public static final int COLOR_COLUMN_INDEX = 1;
    final PortSettingsDialog portSettingsDialog;
    
    public ColorTableModel(final PortSettingsDialog portSettingsDialog) {
        super();
        // The percent header falls back to "If value >", since each row's colour applies above its
        // threshold.
        this.PERCENT_COLUMN = MibBrowserUtil.getString("Percent", "If value >");
        this.COLOR_COLUMN = MibBrowserUtil.getString("Color");
        this.COLUMNS = new String[] { this.PERCENT_COLUMN, this.COLOR_COLUMN };
        this.portSettingsDialog = portSettingsDialog;
    }
    
    @Override
    public int getColumnCount() {
        return this.COLUMNS.length;
    }
    
    @Override
    public int getRowCount() {
        return this.portSettingsDialog._colorObjectList.size();
    }
    
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final ColorEntry entry = (ColorEntry)this.portSettingsDialog._colorObjectList.get(rowIndex);
        switch (columnIndex) {
            case PERCENT_COLUMN_INDEX: {
                return entry.getPercent();
            }
            case COLOR_COLUMN_INDEX: {
                return entry.getColor();
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public String getColumnName(final int column) {
        return this.COLUMNS[column];
    }
    
    /**
     * The column index is ignored: on the path where getInvertFlag is false, a Color value sets
     * the colour and any other value is cast to String and set as the percent.
     */
    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        final boolean flg = PortChartPane.getInvertFlag();
        final ColorEntry entry = (ColorEntry)this.portSettingsDialog._colorObjectList.get(rowIndex);
        if (!flg) {
            if (value instanceof Color) {
                entry.setColor((Color)value);
            }
            else {
                entry.setPercent((String)value);
            }
            return;
        }
        entry.setPercent((String)value);
    }
    
    /**
     * Takes the class from row 0, so the list must have at least one entry. The colour column
     * reports Color, which lets a JTable pick a colour renderer and editor by class.
     */
    @Override
    public Class getColumnClass(final int columnIndex) {
        return this.getValueAt(0, columnIndex).getClass();
    }
    
    /**
     * The column is not checked. On the path where isNotInverted is true, row 0 is locked and
     * every other row is editable, because the row is forced to 1 and 1 & 1 is non-zero.
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        final boolean otherFlg = PortChartPane.isNotInverted();
        int row = rowIndex;
        if (otherFlg) {
            if (row == 0) {
                return false;
            }
            row = 1;
        }
        return (row & 0x1) != 0x0;
    }
}
