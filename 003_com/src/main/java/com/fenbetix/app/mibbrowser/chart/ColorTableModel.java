/*
 * Shows the dialog's _colorObjectList of ColorEntry rows as a two-column Swing table, threshold
 * first and color second. Reads and writes go to the entries in place, so table edits change the
 * list the dialog holds.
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
   * The order here must match PERCENT_COLUMN_INDEX and COLOR_COLUMN_INDEX.
   */
  private final String[] COLUMNS = {PERCENT_COLUMN, COLOR_COLUMN};

  public final static int PERCENT_COLUMN_INDEX = 0;
  public final static int COLOR_COLUMN_INDEX = 1;

  final PortUtilSettingsDialog dialog;

  public ColorTableModel(PortUtilSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public int getRowCount()
  {
    return dialog._colorObjectList.size();
  }

  public Object getValueAt(int row, int column)
  {
    ColorEntry obj = (ColorEntry)dialog._colorObjectList.get(row);
    switch (column)
    {
    case PERCENT_COLUMN_INDEX: 
      return obj.getPercent();
    case COLOR_COLUMN_INDEX: 
      return obj.getColor();
    default: 
      return null;
    }
  }

  public String getColumnName(int column)
  {
    return COLUMNS[column];
  }

  public void setValueAt(Object value, int row, int column)
  {
    ColorEntry obj = (ColorEntry)dialog._colorObjectList.get(row);
    // A Color sets the color; any other value is cast to String for the percent, so a value of
    // another type throws ClassCastException.
    if (value instanceof Color)
    {
      obj.setColor((Color)value);
    }
    else
    {
      obj.setPercent((String)value);
    }
  }

  public Class getColumnClass(int column)
  {
    // The column class comes from row 0, so this needs at least one entry with non-null values.
    return getValueAt(0, column).getClass();
  }

  public boolean isCellEditable(int row, int column)
  {
    if (row == 0)
    {
      return false; // the first value for percentage can not be edited
    }

    return true;
  }
}
