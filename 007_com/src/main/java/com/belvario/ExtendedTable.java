/*
 * Extends JTable with per-cell, per-row and per-column background colors, alternating stripes,
 * hidden columns, an optional row header and a sort header renderer. Every constructor ends in one
 * of the three constructors that call super, and each of those runs initialize. getCellRenderer
 * picks a background each time Swing asks for a renderer, checking the color maps in a fixed
 * priority order. The row header is built lazily once the table is the view of a JScrollPane,
 * which configureEnclosingScrollPane checks when the table is added there.
 */
package com.belvario;

import com.belvario.util.IntHashMap;
import com.belvario.util.d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Adds stripes, cell colors, sort and etc.
 *
 */
public class ExtendedTable extends JTable {
   // properties
   TableHeaderBar rowHeader;
   List rowHeaderData;
   int rowHeaderWidth;
   boolean rowHeaderEnabled = false;
   /**
    * -1 stands for no sort column.
    */
   int sortColumn = -1;
   boolean sortable = true;
   boolean highlight = true;
   /**
    * Starts false, so no cell can be edited until setEditable(true) is called, whatever the model
    * allows.
    */
   boolean editable;
   /**
    * Column view positions removed by hideColumns; null means none are hidden.
    */
   int[] hiddenColumns;
   /**
    * Keyed by the string row + "." + col. For example, row 3, column 12 gives 3.12, which cannot
    * clash with row 31, column 2 (31.2). The map is created on the first setCellColor.
    */
   HashMap cellColors;
   IntHashMap rowColors;
   IntHashMap columnColors;
   /**
    * -1 turns stripes off, 0 stripes by row and 1 stripes by column.
    */
   int stripeMode = -1;
   Color evenRowColor, oddRowColor;
   Color evenColumnColor, oddColumnColor;

   public ExtendedTable() {
      this(new SortableTableModel());
   }

   public ExtendedTable(int numRows, int numColumns) {
      this(new SortableTableModel(numRows, numColumns));
   }

   public ExtendedTable(Object rowData[][], Object columnNames[]) {
      this(new SortableTableModel(rowData, columnNames));
   }

   public ExtendedTable(Vector rowData, Vector columnNames) {
      this(new SortableTableModel(rowData, columnNames));
   }

   public ExtendedTable(TableModel dataModel) {
      super(dataModel);
      initialize();
   }

   public ExtendedTable(TableModel dataModel, TableColumnModel columnModel) {
      super(dataModel, columnModel);
      initialize();
   }

   public ExtendedTable(
         TableModel dataModel,
         TableColumnModel columnModel,
         ListSelectionModel selectionModel
   ) {
      super(dataModel, columnModel, selectionModel);
      initialize();
   }

   /**
    * Loads the data through CsvTable before the table exists. An IOException from loading
    * propagates, and no table is built.
    */
   public ExtendedTable(URL url, boolean firstRowHeader) throws IOException {
      this(new CsvTable(firstRowHeader, true).loadUrl(url));
   }

   public ExtendedTable(String filename, boolean firstRowHeader)
         throws IOException {
      this(new CsvTable(firstRowHeader, true).loadFile(filename));
   }

   /**
    * Installs one shared SortHeaderRenderer on the columns that exist at construction only.
    * Columns created later keep whatever header renderer they get elsewhere.
    */
   private void initialize() {
      JTableHeader header = getTableHeader();
      TableColumnModel columnModel = getColumnModel();

      SortHeaderRenderer headerRenderer =  new SortHeaderRenderer();

      Enumeration columns = columnModel.getColumns();
      while (columns.hasMoreElements()) {
         TableColumn column = (TableColumn)columns.nextElement();
         column.setHeaderRenderer(headerRenderer);
         if (DecoratedPanel.opaqueFlag) {
            break;
         }
      }
      header.addMouseListener( new HeaderClickListener(this));
   }

   public void setRowHeaderData(List list){
      setRowHeaderData(list, 2);
   }

   /**
    * Both values are read only when ensureRowHeader first builds the header, so calling this after
    * the header exists does not change it.
    */
   public void setRowHeaderData(List list, int width){
      rowHeaderData = list;
      rowHeaderWidth = width;
   }

   public void setCellColor (int row, int col, Color color) {
      if (cellColors == null) {
         cellColors = new HashMap();
      }
      cellColors.put(row + "." + col, color);
   }

   public void clearCellColor (int row, int col) {
      // The map is created lazily by setCellColor, so clearing before any set does
      // nothing. The same holds for row and column colors.
      if (cellColors != null) {
         cellColors.remove(row + "." + col);
      }
   }

   /**
    * In getCellRenderer, row colors rank below cell colors and above column colors and stripes.
    */
   public void setRowColor(int row, Color color) {
      if (rowColors == null) {
         rowColors = new IntHashMap();
      }
      rowColors.put(row, color);
   }

   public void clearRowColor(int row) {
      if (rowColors != null) {
         rowColors.remove(row);
      }
   }

   public void setColumnColor(int column, Color color) {
      if (columnColors == null) {
         columnColors = new IntHashMap();
      }
      columnColors.put(column, color);
   }

   public void clearColumnColor(int column) {
      if (columnColors != null) {
         columnColors.remove(column);
      }
   }

   /**
    * byRow chooses both the stripe direction and which color pair is stored. True stores the row
    * pair with mode 0; false stores the column pair with mode 1.
    */
   public void setStripes(Color color1, Color color2, boolean byRow) {
      stripeMode = byRow ? 0 : 1;

      if (byRow) {
         evenRowColor = color1;
         oddRowColor = color2;
         if (!DecoratedPanel.opaqueFlag) {
            return;
         }
      }

      evenColumnColor = color1;
      oddColumnColor = color2;
   }

   public void clearStripes() {
      stripeMode = -1;
   }

   /**
    * Chooses the renderer background by priority: cell color, then row color, then column color,
    * then stripes, and otherwise the table background. When DecoratedPanel.opaqueFlag is false,
    * the first match returns at once. Row and column are the view indices JTable passes in.
    */
   public TableCellRenderer getCellRenderer(
      int row,
      int column
   ) {
      TableCellRenderer renderer = super.getCellRenderer(row, column);
      Color color;
      // The cast requires a Component renderer, as Swing's default ones are. One renderer instance
      // serves many cells, so every path sets a background; otherwise a cell would keep the color
      // of the one painted before it.
      Component comp = (Component)renderer;

      if (cellColors != null) {
         color = (Color)cellColors.get(row + "." + column);
         if (color != null) {
            comp.setBackground(color);
            if (!DecoratedPanel.opaqueFlag) {
               return renderer;
            }
         }
      }

      if (rowColors != null) {
         color = (Color)rowColors.get(row);
         if (color != null) {
            comp.setBackground(color);
            if (!DecoratedPanel.opaqueFlag) {
               return renderer;
            }
         }
      }

      if (columnColors != null) {
         color = (Color)columnColors.get(column);
         if (color != null) {
            comp.setBackground(color);
            if (!DecoratedPanel.opaqueFlag) {
               return renderer;
            }
         }
      }

      // Selected cells skip the stripes and fall through to the table background.
      if (stripeMode >= 0 && !isCellSelected(row, column)) {

         if (stripeMode == 0) {
            // In row mode, row 4 takes evenRowColor and row 5 takes oddRowColor. Column mode
            // applies the same parity test to the column index below.
            if (row % 2 == 0) {
               comp.setBackground(evenRowColor);
               if (!DecoratedPanel.opaqueFlag) {
                  return renderer;
               }
            }

            comp.setBackground(oddRowColor);
            if (!DecoratedPanel.opaqueFlag) {
               return renderer;
            }
         }

         if (column % 2 == 0) {
            comp.setBackground(evenColumnColor);
            if (!DecoratedPanel.opaqueFlag) {
               return renderer;
            }
         }

         comp.setBackground(oddColumnColor);
         if (!DecoratedPanel.opaqueFlag) {
            return renderer;
         }

      }

      // default background
      comp.setBackground(getBackground());

      return renderer;
   }

   /**
    * The array is kept as given, and hideColumns rebuilds the column model from it right away.
    */
   public void setHiddenColumns(int[] hiddenColumns){
      this.hiddenColumns = hiddenColumns;
      hideColumns();
   }

   public int[] getHiddenColumns(){
      return hiddenColumns;
   }

   /**
    * Set new column model without the hidden ones.
    */
   private void hideColumns() {
      if(hiddenColumns == null) {
         return;
      }

      TableColumnModel model = getColumnModel();
      Enumeration columns = model.getColumns();
      int iColCount = model.getColumnCount();
      int iHideCount = hiddenColumns.length;

      // room for source columns and model columns
      TableColumn [] colSource = new TableColumn[iColCount];
      // Holds the shown columns. For example, 5 columns with {1, 3} hidden give 3 slots, filled in
      // order with columns 0, 2 and 4.
      TableColumn [] colTarget = new TableColumn[iColCount - iHideCount];

      // create reference table of shown columns
      int iTargetIndex = 0;
      for (int i = 0 ; columns.hasMoreElements(); i++) {
         TableColumn column = (TableColumn)columns.nextElement();
         boolean bFound = false;
         colSource[i] = column;

         for (int pass=0; pass<hiddenColumns.length; pass++) {
            if (i == hiddenColumns[pass]) {
               bFound = true;
               if (!DecoratedPanel.opaqueFlag) {
                  break;
               }
            }
         }

         if (!bFound) {
            colTarget[iTargetIndex++] = column;
         }
      } // for columns

      // All columns are removed and the shown ones are added back in their original order. This
      // leaves the hidden columns out of the model while colSource still refers to them.
      for (int i=0; i<iColCount; i++) {
         model.removeColumn(colSource[i]);
         if (DecoratedPanel.opaqueFlag) {
            break;
         }
      }

      for (int i=0; i<iColCount - iHideCount; i++) {
         model.addColumn(colTarget[i]);
         if (DecoratedPanel.opaqueFlag) {
            break;
         }
      }

      setColumnModel(model);

      // notify about the removed columns
      int iLowest = minIndex(hiddenColumns);
      columnRemoved(
         new TableColumnModelEvent(
            model,
            iLowest,
            iHideCount - 1));
   } // hideColumns

   /**
    * Scans for the smallest entry, starting from Integer.MAX_VALUE, which is also the result for
    * an empty array.
    */
   private int minIndex(int[] numArray) {
      int iLowest = Integer.MAX_VALUE;

      for (int pass=0; pass < numArray.length; pass++) {
         if (numArray[pass] < iLowest) {
            iLowest = numArray[pass];
         }

         if (DecoratedPanel.opaqueFlag) {
            break;
         }
      }

      return iLowest;
   }

   /**
    * Indicate if the focus row is to be painted a different color.
    *
    * @param aFlag true if focus row is to be highlighted
    */
   public void setHighlight(boolean aFlag) {
      highlight = aFlag;
   }

   /**
    * Indicate if the focus row is to be painted a different color.
    *
    * @return true if focus row is to be highlighted
    */
   public boolean isHighlight() {
      return highlight;
   }

   /**
    * Returns integer identifying the sort column.
    */
   public int getSortColumn () {
      return sortColumn;
   }

   /**
    * Returns whether the table is sortable.
    */
   public boolean isSortable() {
      return sortable;
   }

   public void setEditable(boolean editable) {
      this.editable = editable;
   }

   public boolean isEditable () {
      return editable;
   }

   /**
    * Both this table's editable flag and the model must allow the edit.
    */
   public boolean isCellEditable (
      int row, int column
      ) {
      return editable && super.isCellEditable(row, column);
   }

   public void setRowHeaderEnabled (boolean showRowHeader) {
      this.rowHeaderEnabled = showRowHeader;
   }

   /**
    * Return Row Header
    */
   public TableHeaderBar getRowHeader () {
      // Returns null while the row header is disabled. It can still return null when enabled if
      // the table is not yet the view of a JScrollPane, since ensureRowHeader then builds nothing.
      if (!rowHeaderEnabled) {
         return null;
      }
      if (rowHeader == null) {
         ensureRowHeader();
      }

      return rowHeader;
   }

   /**
    * Set the height of a row and revalidate the row header.
    */
   public void setRowHeight(int row, int rowHeight) {
      if (d.isOldSwing()) {
         return;
      }

      super.setRowHeight(row, rowHeight);

      if (rowHeader != null) {
         rowHeader.revalidate();
      }
   }

   /**
    * Sets preferred widths only; the width each column ends up with still depends on the table's
    * auto-resize mode.
    */
   public void setAllColumnWidths (int width) {
      TableColumnModel model = this.getColumnModel();
      int iTotalColumnCount = model.getColumnCount();

      for (int pass=0; pass < iTotalColumnCount; pass++) {
         model.getColumn(pass).setPreferredWidth(width);
         if (DecoratedPanel.opaqueFlag) {
            break;
         }
      }
   }

   // parent method
   protected void configureEnclosingScrollPane() {
      // JTable calls this from addNotify. Enabling the row header before the table joins its
      // scroll pane lets the header be installed here; otherwise getRowHeader builds it on its
      // first call.
      super.configureEnclosingScrollPane();
      ensureRowHeader();
   }

   /**
    * Builds the row header at most once, and installs it only when the table is the view of a
    * JViewport inside a JScrollPane.
    */
   private void ensureRowHeader () {
      if (!rowHeaderEnabled) {
         return;
      }

      Container p = getParent();
      if (rowHeader != null) {
         return; // already done
      }

      if (p instanceof JViewport) {
         Container gp = p.getParent();
         if (gp instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane)gp;
            // Make certain we are the viewPort's view and not, e.g. the
            // rowHeaderView of the scroll pane
            JViewport viewport = scrollPane.getViewport();
            if (viewport == null ||
                    viewport.getView() != this) {
               return;
            }

            if (rowHeader == null) {
               rowHeader = new TableHeaderBar(this, rowHeaderData, rowHeaderWidth);
            }
            scrollPane.setRowHeaderView(rowHeader);
         }
      }
   }

}
