/*
 * A CTable that paints rows in per-row foreground colours and shows each cell's value as its
 * tooltip. setRowColor stores a Color under a row index in a lazily created IntMap.
 * getCellRenderer reads that map on every render call and sets the renderer's foreground to the
 * row's colour, or to black. The constructors either build a SortableTableModel or load one
 * through TableDataLoader from a URL or from text.
 */
package com.belvitro;

import com.fenbetix.util.TableDataLoader;
import com.belvario.CTable;
import com.belvario.SortableTableModel;
import com.app.util.IntMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ColorTable extends CTable
{
  /**
   * Maps row index to Color. It stays null until the first setRowColor call, so every reader
   * checks for null first.
   */
  IntMap rowColors;
  public static boolean flag;
  
  public ColorTable()
  {
    this(new SortableTableModel());
  }

  public ColorTable(int numRows,
                          int numColumns)
  {
    this(new SortableTableModel(numRows, numColumns));
  }

  public ColorTable(Object[][] rowData,
                          Object[] columnNames)
  {
    this(new SortableTableModel(rowData, columnNames));
  }

  public ColorTable(Vector rowData,
                          Vector columnNames)
  {
    this(new SortableTableModel(rowData, columnNames));
  }

  public ColorTable(TableModel dm)
  {
    super(dm);
  }

  public ColorTable(TableModel dm, TableColumnModel cm)
  {
    super(dm, cm);
  }

  public ColorTable(TableModel dm, TableColumnModel cm,
                          ListSelectionModel sm)
  {
    super(dm, cm, sm);
  }

  public ColorTable(URL urlOrText, boolean isText) throws IOException
  {
    this(new TableDataLoader(isText, true).fromUrl(urlOrText));
  }

  public ColorTable(String text, boolean isText) throws IOException
  {
    this(new TableDataLoader(isText, true).fromText(text));
  }

  public void setRowColor(int rowIndex, Color color)
  {
    if (rowColors == null)
      rowColors = new IntMap();
    // A later call for the same row replaces the earlier colour.
    rowColors.put(rowIndex, color);
  }

  public void clearRowColors()
  {
    if (rowColors != null)
      rowColors.clear();
  }
  
  @Override
  public TableCellRenderer getCellRenderer(int row,
                                            int column) {
    TableCellRenderer renderer = super.getCellRenderer(row,
        column);

    // The renderer is cast to Component to set its colour. One renderer can be returned for many
    // cells, so a colour left over from a coloured row would leak into the next row; the else
    // branch resets it to black for that reason.
    Component rendererComp = (Component) renderer;    
    Color c = null;
    
    // The lookup uses the row index passed in. Rows with no stored colour fall to the black
    // branch.
    if(rowColors != null && (c = (Color) rowColors.get(row)) != null)
    {
      rendererComp.setForeground(c);
      if(flag)
    	  rendererComp.setForeground(Color.BLACK);
    }
    else
    	rendererComp.setForeground(Color.BLACK);
    super.getCellRenderer(row,
        column);

    return renderer;
  } 

  @Override
  public String getToolTipText(MouseEvent evt)
  {
    String tipText = null;
    try
    {
      String s = null;
      Point p = evt.getPoint();
      int row = rowAtPoint(p);
      int col = columnAtPoint(p);
      // Any exception here, such as from a point outside the cells or a null cell value, is caught
      // below and leaves tipText null, so no tooltip is shown.
      Object value = getModel().getValueAt(row, col);
      tipText = value.toString();
    } catch (Exception ex)
    {
      tipText = null;
    }

    return tipText;
  }
}
