/*
 * Presents the owner dialog's _colorObjectList as a two-column table of threshold text and color.
 * Reads and edits act directly on the ColorEntry objects in that list, and the row count follows
 * the list size on each call.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * This class provides a table model for the chart settings table.
 */
public class ColorTableModel extends AbstractTableModel
{
   /**
    * Reads the dialog's package-visible _colorObjectList, and every element must be a ColorEntry
    * for the casts below.
    */
   final ChartSettingsDialog owner;
   /** i18n */
   private final String PERCENT_COLUMN = MibBrowserUtil.getString("Percent", "If value >");
   private final String COLOR_COLUMN = MibBrowserUtil.getString("Color");
   private final String[] COLUMNS = {PERCENT_COLUMN, COLOR_COLUMN};
   //Column indexes
   public static final int PERCENT_COLUMN_INDEX = 0;
   public static final int COLOR_COLUMN_INDEX = 1;

   public ColorTableModel(ChartSettingsDialog owner)
   {
      this.owner = owner;
   }

   public int getColumnCount()
   {
      return COLUMNS.length;
   }
   public int getRowCount()
   {
      return owner._colorObjectList.size();
   }
   public Object getValueAt(int row, int col)
   {
      ColorEntry co = (ColorEntry)owner._colorObjectList.get(row);
      switch (col)
      {
         case PERCENT_COLUMN_INDEX:
            return co.getPercent();
         case COLOR_COLUMN_INDEX:
            return co.getColor();
      }
      return null;
   }
   public String getColumnName(int col)
   {
      return COLUMNS[col];
   }
   /**
    * A Color value goes to the color; any other value is cast to String and stored as the percent,
    * so a value of another type throws ClassCastException.
    */
   public void setValueAt(Object value, int row, int col)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      ColorEntry co = (ColorEntry)owner._colorObjectList.get(row);
      if(armStr == null)
         if(value instanceof Color)
            co.setColor((Color)value);
         else
         {
            co.setPercent((String)value);
            return;
         }
      if(armStr != null)
      co.setPercent((String)value);
   }
   /**
    * The column class is taken from row 0, so this fails when the list is empty.
    */
   public Class getColumnClass(int col)
   {
      return getValueAt(0, col).getClass();
   }
   /**
    * When getSharedStrings returns null, row 0 cannot be edited and every other row is editable in
    * both columns. For example, row 3 sets i to 1, and 1 & 1 is non-zero, so the result is true.
    */
   public boolean isCellEditable(int row, int col)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      int i = row;
      if(armStr == null)
      {
         if(i == 0)
            return false;
         i = 1;
      }
      return ((i & 0x1) != 0);
   }
}
