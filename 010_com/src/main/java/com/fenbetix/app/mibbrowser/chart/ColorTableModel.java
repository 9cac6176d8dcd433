/*
 * Shows the colour thresholds held by a SettingsDialog as a two-column table of percent and
 * colour. Rows are read from and written to the dialog's _colorObjectList directly, so edits
 * change the ColorObject entries in place and the row count follows the list as it is now.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

public class ColorTableModel extends AbstractTableModel
{
    private final String PERCENT_COLUMN = MibBrowserUtil.getString("Percent", "If value >");
    private final String COLOR_COLUMN = MibBrowserUtil.getString("Color");

    /**
     * The order of headers here must match PERCENT_COLUMN_INDEX and COLOR_COLUMN_INDEX below.
     */
    private final String[]COLUMNS = {PERCENT_COLUMN, COLOR_COLUMN};

    public static final int PERCENT_COLUMN_INDEX = 0;
    public static final int COLOR_COLUMN_INDEX = 1;

    final SettingsDialog settingsDialog;

    public ColorTableModel(SettingsDialog settingsDialog)
    {
        this.settingsDialog = settingsDialog;
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    public int getRowCount()
    {
        return settingsDialog._colorObjectList.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        ColorObject colorObject = (ColorObject)settingsDialog._colorObjectList.get(rowIndex);

        switch(columnIndex)
        {
            case PERCENT_COLUMN_INDEX:
                return colorObject.getPercent();
            case COLOR_COLUMN_INDEX:
                return colorObject.getColor();
            default:
                return null;
        }
    }

    public String getColumnName(int columnIndex)
    {
        return COLUMNS[columnIndex];
    }

    /**
     * With flags present, a Color value replaces the row's colour; any other value is cast to
     * String and becomes the percent. That string should keep the one-character suffix that
     * ColorObject and PieColorUpdater strip before parsing.
     */
    public void setValueAt(Object data, int rowIndex, int columnIndex)
    {
        int []tmp = AbstractPortChartPane.getFlags();

        ColorObject colorObject = (ColorObject)settingsDialog._colorObjectList.get(rowIndex);
        if(tmp != null)
        {
            if(data instanceof Color)
            {
                colorObject.setColor((Color)data);
            }
            else
            {
                colorObject.setPercent((String)data);
                return;
            }
        }

        if(tmp != null)
            return;

        colorObject.setPercent((String)data);

    }

    public Class getColumnClass(int columnIndex)
    {
        // The column class is taken from row 0, so the list needs at least one entry with non-null
        // values; that lets the table pick a Color-aware renderer for the second column.
        return getValueAt(0, columnIndex).getClass();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        int []tmp = AbstractPortChartPane.getFlags();

        // With flags present, every row but row 0 can be edited.
        if(tmp != null)
        {
            // the first row cannot be edited
            if(rowIndex == 0)
                return false;

            return true;
        }

        return (rowIndex & 1) != 0;
    }
}
