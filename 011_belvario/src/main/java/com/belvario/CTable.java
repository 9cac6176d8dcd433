package com.belvario;

import com.belvario.util.IntMap;
import com.belvario.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.SwingConstants;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CTable extends JTable {
	CTableRowHeader _rowHeader;
	List _rowHeaderValues;
	int _rowHeaderAlignment;
	boolean _isRowHeaderEnabled = false;

	int _sortedColumnIndex = -1;
	boolean _sortedColumnAscending = true;
	boolean _sortEnabled = true;

	boolean _isEditable;

	int[] _hiddenColumns;

	//
	// cell color
	//

	HashMap _cellColorMap; // cellPOS --> color
	IntMap _rowColorMap;
	IntMap _columnColorMap;

	int    _alternate = -1;  // 0 for alternate row, 1 for alternate col, -1 for not used
	Color _alternateRowColor1;
	Color _alternateRowColor2;
	Color _alternateColColor1;
	Color _alternateColColor2;

	public CTable() {
		this(new DefaultSortableTableModel());
	}
	public CTable(int rows, int cols) {
		this(new DefaultSortableTableModel(rows, cols));
	}
	public CTable(Object[][] rowData, Object[] columnNames) {
		this(new DefaultSortableTableModel(rowData, columnNames));
	}
	public CTable(Vector rowData, Vector columnNames) {
		this(new DefaultSortableTableModel(rowData, columnNames));
	}
	public CTable(TableModel model) {
		super(model);
		initSortHeader();
	}
	public CTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initSortHeader();
	}
	public CTable(TableModel dm,TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		initSortHeader();
	}

	public CTable(URL csvFileURL, boolean hasHeadings) throws IOException {
		this(new CSVFile(hasHeadings, true).load(csvFileURL));
	}
	public CTable(String csvFileName, boolean hasHeadings) throws IOException {
		this(new CSVFile(hasHeadings, true).load(csvFileName));
	}

	//
	// sorting:
	// 	a) table model should implement the SortableTableModel interface
	//		b) header renderer should be inited
	//		c) header should have a MouseListener
	//

	private void initSortHeader() {
		JTableHeader header = getTableHeader();
		TableColumnModel columnModel = getColumnModel();

		// One renderer instance is shared by all columns, and only columns present at this point
		// get it.
		SortHeaderRenderer renderer = new SortHeaderRenderer();
		Enumeration e = columnModel.getColumns();
		while (e.hasMoreElements()) {
			TableColumn column = (TableColumn) e.nextElement();
			column.setHeaderRenderer(renderer);
		}

		// The listener is added once per table, in every constructor.
		header.addMouseListener(new SortableHeaderMouseAdapter(this));
	}

	/**
	 * Set the row header values
	 * @param list row header values for rows
	 */
	public void setRowHeaderValues(List list) {
		setRowHeaderValues(list, SwingConstants.LEFT);
	}
	/**
	 * Set the row header values
	 * @param list row header values for rows
	 * @param horizontalAlignment Valid values are: SwingConstants.LEFT, SwingConstants.CENTER and SwingConstants.RIGHT
	 */
	public void setRowHeaderValues(List list, int horizontalAlignment) {
		_rowHeaderValues = list;
		_rowHeaderAlignment = horizontalAlignment;
	}

	//
	// cell color
	//

	/**
	 * Set background color for a specific cell
	 * @param c Color
	 */
	public void setCellColor(int row, int column, Color c) {
		if (_cellColorMap == null) _cellColorMap = new HashMap();
		_cellColorMap.put("" + row + "." + column, c);
	 }
	/**
	 * Reset background color for a specific cell to normal color
	 * @param row
	 * @param column
	 */
	public void resetCellColor(int row, int column) {
		if (_cellColorMap == null) return;
		_cellColorMap.remove("" + row + "." + column);
	}

	/**
	 * Set background color for a specific row
	 * @param row
	 * @param c Color
	 */
	public void setRowColor(int row, Color c) {
		if (_rowColorMap == null) _rowColorMap = new IntMap();
		_rowColorMap.put(row, c);
	}
	/**
	 * Reset background color for a specific row to normal color
	 * @param row
	 */
	public void resetRowColor(int row) {
		if (_rowColorMap == null) return;
		_rowColorMap.remove(row);
	}

	/**
	 * Set background color for a specific column
	 * @param column
	 * @param c Color
	 */
	public void setColumnColor(int column, Color c) {
		if (_columnColorMap == null) _columnColorMap = new IntMap();
		_columnColorMap.put(column, c);
	}
	/**
	 * Reset background color for a specific column to normal color
	 * @param column
	 */
	public void resetColumnColor(int column) {
		if (_columnColorMap == null) return;
		_columnColorMap.remove(column);
	}

	/**
	 * Set alternative background colors.
	 * @param c1 First alternative color
	 * @param c2 Second alternative color
	 * @param isRowAlternate True to do alternate for rows, false to do alternate for columns
	 */
	public void setAlternate(Color c1, Color c2, boolean isRowAlternate) {
		// Colours for the other mode are kept, so switching back reuses them.
		_alternate = isRowAlternate ? 0 : 1;
		if (isRowAlternate) {
			_alternateRowColor1 = c1;
			_alternateRowColor2 = c2;
		}
		else {
			_alternateColColor1 = c1;
			_alternateColColor2 = c2;
		}
	}
	/**
	 * Disable the alternative color setting. 
	 * <code>setAlternate(...)</code> can be called again to re-enable it.
	 *
	 */
	public void disableAlternate() {
		_alternate = -1;
	}

	
	/**
	 * The renderer returned by super is shared by many cells, so a background is set on every
	 * call, including the fallback; otherwise one cell's colour would leak into later cells.
	 * Precedence is cell, then row, then column, then alternate, then the table background. Row
	 * and column are view indexes, and the renderer must be a Component.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer r = super.getCellRenderer(row, column);

		Component c = (Component) r;

		Color color = null;
		// Cell keys join row and column with a dot, e.g. row 12, column 3 gives "12.3"; the same
		// format is used in setCellColor and resetCellColor.
		if (_cellColorMap != null && (color = (Color) _cellColorMap.get("" + row + "." + column)) != null) {
			c.setBackground(color);
		}
		else if (_rowColorMap != null && (color = (Color) _rowColorMap.get(row)) != null) {
			c.setBackground(color);
		}
		else if (_columnColorMap != null && (color = (Color) _columnColorMap.get(column)) != null) {
			c.setBackground(color);
		}
		else if (_alternate >= 0 && !isCellSelected(row, column)) {  // don't do alternate if cell is selected
			if (_alternate == 0) {  // row alternate
				// Even rows (0, 2, 4, ...) get the first colour.
				if (row % 2 == 0)
					c.setBackground(_alternateRowColor1);
				else
					c.setBackground(_alternateRowColor2);
			}
			else {  // column alternate
				if (column % 2 == 0)
					c.setBackground(_alternateColColor1);
				else
					c.setBackground(_alternateColColor2);
			}
		}
		else {
			c.setBackground(getBackground());
		}
		return r;
	}

	/***
	 * Remove some columns from the view.
	 * The columns are not removed from the underlying model, so
	 * a hidden column can still be included in sorting
	 * @param columns Indexes of columns to be hidden
	 *
	 */
	public void removeColumns(int[] columns) {
		_hiddenColumns = columns;
		updateColumns();
	}

	public int[] getHiddenColumns() {
		return _hiddenColumns;
	}

	/**
	 * Rebuilds the column model without the hidden columns.
	 *
	 */
	private void updateColumns() {
		if (_hiddenColumns == null) return;
		
		TableColumnModel model = getColumnModel();
		Enumeration columns = model.getColumns();

		int count = model.getColumnCount();
		int hiddenColumnCount = _hiddenColumns.length;
		
		// The hidden indexes are positions in the current column model, counted by j below. They
		// must be distinct and lie within 0..count-1 so that exactly count - hiddenColumnCount
		// columns remain. For example, count 5 with hidden {1, 3} keeps columns 0, 2 and 4.
		TableColumn[] oldcolumns = new TableColumn[count];
		TableColumn[] columns1   = new TableColumn[count - hiddenColumnCount];

		int index = 0;
		int j = 0;
		while (columns.hasMoreElements()) {
			TableColumn tc = (TableColumn) columns.nextElement();
			oldcolumns[j] = tc;  // save it first

			boolean found = false;
			for (int i = 0; i < _hiddenColumns.length; i++) {
				if (j == _hiddenColumns[i]) {
					found = true;
					break;
				}
			}
			j++;
			if (!found) {
				columns1[index++] = tc;
			}
		}
		
		// Every column is removed and the kept ones are re-added, which keeps their original
		// left-to-right order.
		for (int i = 0; i < count; i++) {
			model.removeColumn(oldcolumns[i]);
		}
		for (int i = 0; i < count - hiddenColumnCount; i++) {
			model.addColumn(columns1[i]);
		}
		setColumnModel(model);
		
		// notify "columns removed"
		
		int min = getMinimum(_hiddenColumns);		
		columnRemoved(new TableColumnModelEvent(model, min, hiddenColumnCount - 1));
	}
	/**
	 * Returns Integer.MAX_VALUE for an empty array.
	 */
	private int getMinimum(int[] values) {
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
		}
		return min;
	}


	public void setSortingEnabled(boolean b) {
		_sortEnabled = b;
	}
	public boolean isSortingEnabled() {
		return _sortEnabled;
	}

	public int getSortedColumnIndex() {
		return _sortedColumnIndex;
	} 
	public boolean isSortedColumnAscending() {
		return _sortedColumnAscending;
	} 

	static class SortableHeaderMouseAdapter extends MouseAdapter {
		private final CTable table;
		SortableHeaderMouseAdapter(CTable table) {
			this.table = table;
		}
		public void mouseClicked(MouseEvent event) {
			// Sorting needs both the flag and a SortableTableModel; otherwise clicks on the header
			// do nothing.
			if (!table._sortEnabled) return;

			TableModel m = table.getModel();
			if (!(m instanceof SortableTableModel)) return;

			TableColumnModel colModel = table.getColumnModel();

			int index = colModel.getColumnIndexAtX(event.getX());
			if (index < 0) return;  // clicked outside of any column
			int modelIndex = colModel.getColumn(index).getModelIndex();

			SortableTableModel model = (SortableTableModel) table.getModel();
			if (model.isSortable(modelIndex)) {
				// _sortedColumnIndex holds the view index, while the model is sorted by model
				// index. A second click on the same column flips the direction. A click on a new
				// column keeps the current direction.
				if (table._sortedColumnIndex == index) {
					table._sortedColumnAscending = !table._sortedColumnAscending;
				}
				table._sortedColumnIndex = index;
				model.setSortByColumn(modelIndex, table._sortedColumnAscending);
			}
		}
	}

	//
	// set multiple line header
	//

	void setMulitpleLineHeader() {
		MutliLineHeaderRenderer headerRenderer = new MutliLineHeaderRenderer();
		TableColumnModel columnModel = getColumnModel();

		Enumeration e = columnModel.getColumns();
		while (e.hasMoreElements()) {
			TableColumn column = (TableColumn) e.nextElement();
			column.setHeaderRenderer(headerRenderer);
		}
	}

	public void setEditable(boolean b) {
		_isEditable = b;
	}

	public boolean isEditable() {
		return _isEditable;
	}

	public boolean isCellEditable(int row, int column) {
		// The flag and the model must both allow editing. The flag starts false, so a new table is
		// read-only.
		return _isEditable && super.isCellEditable(row, column);
	}
	/********************************************************************************************
	 *	Row header
	 ********************************************************************************************/
	
	/* CTableRowHeader must be explicitly enabled */
	
	public void setRowHeaderEnabled(boolean b) {
		_isRowHeaderEnabled = b;
	}
	
	/**
	 * Get the CTable row header.
	 * @return CTableRowHeader
	 */
	public CTableRowHeader getCTableRowHeader() {
		// Returns null while the row header is disabled. Otherwise the header is created lazily,
		// which needs the table to already sit in a scroll pane.
		if (!_isRowHeaderEnabled) return null;

		if (_rowHeader == null) {
			createRowHeader();
		}
		return _rowHeader;
	}
	
	/**
	 * Sets the height of a row and lays out the row header again.
	 * Does nothing on JDKs older than 1.3.
	 *
	 */
	public void setRowHeight(int row, int rowHeight) {
		if (Util.isOlderThanJDK13()) return;
		
		super.setRowHeight(row, rowHeight);
		// Per-row heights change the row header's layout, so it is laid out again.
		if (_rowHeader != null) {  // enforce laying out of the row header
			_rowHeader.revalidate();
		}
	}
	/*
	 * Sets the same preferred width for all columns
	 */
	public void setColumnPreferredWidth(int width) {
		TableColumnModel model = getColumnModel();
		int count = model.getColumnCount();
		for (int i = 0; i < count; i++) {
			TableColumn col = model.getColumn(i);
			col.setPreferredWidth(width);
		}
	}

	//
	// called when the table is placed in a scroll pane
	//

	protected void configureEnclosingScrollPane() {
		super.configureEnclosingScrollPane();
		// Swing calls this when the table is added to a scroll pane; that is the usual point where
		// the row header gets created.
		createRowHeader();
	}

	private void createRowHeader() {

		// The row header must be enabled before the table enters the scroll pane, or a later call
		// to getCTableRowHeader is needed.
		if (!_isRowHeaderEnabled) return;

		Container p = getParent();

		if (_rowHeader != null) return;  // create once

		if (p instanceof JViewport) {  // viewport
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {  // scroll pane
				JScrollPane scrollPane = (JScrollPane) gp;

				JViewport viewport = scrollPane.getViewport();
				// A header is attached only when this table is the viewport's view, not some other
				// component inside it.
				if (viewport == null || viewport.getView() != this) {
					return;
				}

				// only create row header once

				if (_rowHeader == null) {
					// The current row header values and alignment are passed to the header here,
					// so set them before this point.
					_rowHeader = new CTableRowHeader(this, _rowHeaderValues, _rowHeaderAlignment);
				}

				scrollPane.setRowHeaderView(_rowHeader);
			}
		}
	}
}
