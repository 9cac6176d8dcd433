package com.belvario;

import com.app.util.IntMap;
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

/**
 * This subclass of JTable implements several enhancements such as:
 * 1) Sorting the table
 * 2) Row headers
 * 3) Some convenience methods
 */
public class CTable extends JTable
{
	CTableRowHeader _rowHeader;
	List _rowHeaderValues;
	int _rowHeaderAlignment;
	boolean _isRowHeaderEnabled = false;
	int _sortedColumnIndex = -1;
	boolean _sortedColumnAscending = true;
	boolean _sortEnabled = true;
	boolean _isEditable;
	/**
	 * Column model positions at the time removeColumns was called.
	 */
	int[] _hiddenColumns;
	HashMap _cellColorMap; // map of cell colors
	IntMap _rowColorMap; // map of row colors
	IntMap _columnColorMap; // map of column colors
	int _alternate = -1; // 0 = color rows alternating, 1 = color cols alternating, -1 = off
	Color _alternateRowColor1;
	Color _alternateRowColor2;
	Color _alternateColColor1;
	Color _alternateColColor2;

	// Constructors
	public CTable()
    {
        this(new SortableTableModel());
    }

    public CTable(int rows, int cols)
    {
        this(new SortableTableModel(rows, cols));
    }

    public CTable(Object[][] rowData, Object[] columnNames)
    {
        this(new SortableTableModel(rowData, columnNames));
    }

    public CTable(Vector rowData, Vector columnNames)
    {
        this(new SortableTableModel(rowData, columnNames));
    }

	public CTable(TableModel model)
	{
		super(model);
		// Sort header renderers are set only on columns present now; columns added later keep
		// their own renderer.
		initSortHeader();
	}

	public CTable(TableModel dm, TableColumnModel cm)
	{
		super(dm, cm);
		initSortHeader();
	}

	public CTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
		initSortHeader();
	}

	public CTable(URL csvFileURL, boolean hasHeadings) throws IOException
	{
		this(new CsvTable(hasHeadings, true).loadUrl(csvFileURL));
	}

        public CTable(String csvFileName, boolean hasHeadings) throws IOException
	{
		this(new CsvTable(hasHeadings, true).loadFile(csvFileName));
	}


	private void initSortHeader()
	{
		JTableHeader header = getTableHeader();
		TableColumnModel columnModel = getColumnModel();

		// set all the column headers to be rendererd by the Sort Header Renderer
		SortHeaderRenderer renderer = new SortHeaderRenderer();
		Enumeration e = columnModel.getColumns();
		while(e.hasMoreElements())
		{
			TableColumn column = (TableColumn)e.nextElement();
			column.setHeaderRenderer(renderer);
		}

		// Add the Mouse Listener
		header.addMouseListener(new SortableHeaderMouseAdapter());
	}

	/**
	 * Set the values for the row header of this table. The row header will be
	 * shown in the JScrollPane containing this table.
	 *
	 * @param list Is a List of Strings or objects representing the
	 * values to show in the row header
	 *
	 * @see JScrollPane#setRowHeaderView(Component)
	 */
	public void setRowHeaderValues(List list)
	{
		setRowHeaderValues(list, SwingConstants.LEFT);
	}

	/**
	 * Set the values for the row header of this table. The row header will be
	 * shown in the JScrollPane containing this table.
	 *
	 * @param list Is a List of Strings or objects representing the
	 * values to show in the row header
	 * @param horizontalAlignment horizontal alignment of the row header values
	 *
	 * @see JScrollPane#setRowHeaderView(Component)
	 */
	public void setRowHeaderValues(List list, int horizontalAlignment)
	{
		_rowHeaderValues = list;
		_rowHeaderAlignment = horizontalAlignment;
	}

	/**
	 * Color a particular cell
	 *
	 * @see #resetCellColor
	 */
	public void setCellColor(int row, int column, Color color)
	{
		if(_cellColorMap == null)
			_cellColorMap = new HashMap();
		// Key is "row.column", e.g. row 3, column 12 gives "3.12".
		_cellColorMap.put(""+row + "." + column, color);
	}

	/**
	 * Return a cell to its default color, ie it will obey it's user
	 * setup properties
	 *
	 * @see #setCellColor
	 */
	public void resetCellColor(int row, int column)
	{
		if(_cellColorMap != null)
			_cellColorMap.remove(""+row + "." + column);
	}

	/**
	 * Set the color of a whole row
	 */
	public void setRowColor(int row, Color c)
	{
		if(_rowColorMap == null)
			_rowColorMap = new IntMap();

		_rowColorMap.put(row, c);
	}

	/**
	 * Return a row to it's default color
	 *
	 * @see #setRowColor
	 */
	public void resetRowColor(int row)
	{
		if(_rowColorMap != null)
			_rowColorMap.remove(row);
	}

	/**
	 * Set the color of a whole column
	 */
	public void setColumnColor(int column, Color c)
	{
		if(_columnColorMap == null)
			_columnColorMap = new IntMap();

		_columnColorMap.put(column, c);
	}

	/**
	 * Return a column to it's default color
	 *
	 * @see #setColumnColor
	 */
	public void resetColumnColor(int column)
	{
		if(_columnColorMap != null)
			_columnColorMap.remove(column);
	}

	/**
	 * Alternate the rows of the table with a color
	 * boolean == 'isRowAlternate', otherwise columns will be colored
	 */
	public void setAlternate(Color c1, Color c2, boolean isRowAlternate)
	{
		// The other mode's color pair stays stored but is unused until that mode is selected
		// again.
		_alternate = isRowAlternate ? 0 : 1;
		if(isRowAlternate)
		{
			_alternateRowColor1 = c1;
			_alternateRowColor2 = c2;
		}
		else
		{
			_alternateColColor1 = c1;
			_alternateColColor2 = c2;
		}
	}

	/**
	 * Stop the alternation of the rows or columns
	 *
	 * @see #setAlternate
	 */
	public void disableAlternate()
	{
		_alternate = -1;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer r = super.getCellRenderer(row, column);
		// The renderer is shared across cells, so a background is set on every call; otherwise one
		// cell's color would carry over to the next.
		Component c = (Component)r;

		Color color = null;

		// Precedence is cell, then row, then column, then alternation, then the table background;
		// explicit colors apply even to selected cells.
		if(_cellColorMap != null && (color=(Color)_cellColorMap.get(""+row + "." + column)) != null)
			c.setBackground(color);
		else if(_rowColorMap != null && (color=(Color)_rowColorMap.get(row)) != null)
			c.setBackground(color);
		else if(_columnColorMap != null && (color=(Color)_columnColorMap.get(column)) != null)
			c.setBackground(color);
		else if(_alternate >= 0 && !isCellSelected(row, column))
		{
			if(_alternate == 0)
			{
				// Row 0 gets color 1, row 1 color 2, row 2 color 1, and so on.
				if(row % 2 == 0)
					c.setBackground(_alternateRowColor1);
				else
					c.setBackground(_alternateRowColor2);
			}
			else
			{
				if(column % 2 == 0)
					c.setBackground(_alternateColColor1);
				else
					c.setBackground(_alternateColColor2);
			}
		}
		else
			c.setBackground(getBackground());

		return r;
	}

	/**
	 * Hide the columns at the given indices from this table's column model.
	 */
	public void removeColumns(int[] columns)
	{
		// Replaces any previous hidden set rather than adding to it.
		_hiddenColumns = columns;

		updateColumns();
	}

	/**
	 * @see #removeColumns
	 */
	public int[] getHiddenColumns()
	{
		return _hiddenColumns;
	}

	/**
	 * Indices must be distinct and each within 0..count-1, since the kept array is sized count
	 * minus the number of hidden entries.
	 */
	private void updateColumns()
	{
		if(_hiddenColumns == null)
			return; //nothing to do

		TableColumnModel model = getColumnModel();
		Enumeration e = model.getColumns();

		int count = model.getColumnCount();
		int hiddenColumnCount = _hiddenColumns.length;

		// collect all current columns, and separately the columns
		// whose index isn't inside of the hidden columns array
		TableColumn[] oldcolumns = new TableColumn[count];
		TableColumn[] columns = new TableColumn[count-hiddenColumnCount];
		int index = 0;
		int j = 0;
		while(e.hasMoreElements())
		{
			TableColumn tc = (TableColumn)e.nextElement();
			oldcolumns[j] = tc;
			boolean found = false;
			for(int i=0; i<_hiddenColumns.length; i++)
				if(j == _hiddenColumns[i])
				{
					found = true;
					break;
				}
			j++;
			if(!found)
				columns[index++] = tc;
		}


		// Erase all current columns
		for(j=0; j<count; j++)
			model.removeColumn(oldcolumns[j]);

		// Add the new column set
		for(j=0; j<(count-hiddenColumnCount); j++)
			model.addColumn(columns[j]);

		setColumnModel(model);

		// notify that columns starting at the lowest hidden index were removed
		int min = getMinimum(_hiddenColumns);
		// With hidden {1,3} this reports fromIndex 1 and toIndex 1.
		columnRemoved(new TableColumnModelEvent(model, min, hiddenColumnCount-1));
	}

	private int getMinimum(int[] is)
	{
		// An empty array yields Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;
		for(int i=0; i<is.length; i++)
			if(is[i] < min)
				min = is[i];
		return min;
	}

	/**
	 * Enable or disable sorting by clicking on the column headers. Sorting
	 * only takes effect if the table model is an instance of SortableTableModel.
	 */
	public void setSortingEnabled(boolean b)
	{
		_sortEnabled = b;
	}

	public boolean isSortingEnabled()
	{
		return _sortEnabled;
	}

	public int getSortedColumnIndex()
	{
		return _sortedColumnIndex;
	}

	public boolean isSortedColumnAscending()
	{
		return _sortedColumnAscending;
	}

	// ==================================================================
	// Inner Classes
	// ==================================================================
	class SortableHeaderMouseAdapter extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent event)
		{
			if(!_sortEnabled)
				return;

			TableModel m = getModel();
			if(!(m instanceof SelectableTableModel))
				return;

			// 'index' is the visual column index, 'modelIndex' the model one
			TableColumnModel colModel = getColumnModel();
			// _sortedColumnIndex keeps the visual index while the model is sorted by the model
			// index, so moving columns changes which header toggles.
			int index = colModel.getColumnIndexAtX(event.getX());
			int modelIndex = colModel.getColumn(index).getModelIndex();

			SelectableTableModel model = (SelectableTableModel)getModel();
			if(model.isRowSelected(modelIndex))
			{
				// Clicking the sorted column again flips direction; a different column keeps the
				// current direction.
				if(_sortedColumnIndex == index)
					_sortedColumnAscending = !_sortedColumnAscending;

				_sortedColumnIndex = index;
				model.setRowSelected(modelIndex, _sortedColumnAscending);
			}

	    }
    }

    void setMulitpleLineHeader()
    {
            MutliLineHeaderRenderer headerRenderer = new MutliLineHeaderRenderer();

            TableColumnModel columnModel = getColumnModel();
            Enumeration e = columnModel.getColumns();
            while(e.hasMoreElements())
            {
                    TableColumn column = (TableColumn)e.nextElement();
                    column.setHeaderRenderer(headerRenderer);
            }
    }

	public void setEditable(boolean b)
	{
		_isEditable = b;
	}

	public boolean isEditable()
	{
		return _isEditable;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Both the flag and the model must allow editing; _isEditable starts false, so cells are
		// read-only until setEditable(true).
		return _isEditable && super.isCellEditable(row, column);
	}

	/**
	 * Enable this table to show a row header. A row header is instance
	 * of CTableRowHeader. It is created when this table is added to a
	 * JScrollPane, or later on by getCTableRowHeader() if this table is
	 * already contained in a JScrollPane.
	 */
	public void setRowHeaderEnabled(boolean b)
	{
		_isRowHeaderEnabled = b;
	}

	/**
	 * Method to get the row header for this Table. This method will
	 * return 'null' if the row header is not enabled for this Table yet.
	 * @see #setRowHeaderEnabled(boolean)
	 */
	public CTableRowHeader getCTableRowHeader()
	{
		if(!_isRowHeaderEnabled)
			return null;

		if(_rowHeader == null)
			createRowHeader(); // we might have been added
		// lately to an ScrollPane

		return _rowHeader;
	}

	/**
	 * Does nothing on JDKs older than 1.3.
	 */
	@Override
	public void setRowHeight(int row, int rowHeight)
	{
		if(Util.isOlderThanJDK13())
			return;

		super.setRowHeight(row, rowHeight);
		// The row header follows the table's row heights, so it is laid out again.
		if(_rowHeader != null)
			_rowHeader.revalidate();

	}

	public void setColumnPreferredWidth(int width)
	{
		TableColumnModel model = getColumnModel();
		int count = model.getColumnCount();
		for(int i=0; i<count; i++)
		{
			TableColumn col = model.getColumn(i);
			col.setPreferredWidth(width);
		}
	}

	//=================================================================
	// Internal methods
	//=================================================================

	/*
	 * Also installs the row header, if enabled.
	 */
	@Override
	protected void configureEnclosingScrollPane()
	{
		// JTable calls this when it is placed in a scroll pane, which is when the row header can
		// first be installed.
		super.configureEnclosingScrollPane();

		createRowHeader();
	}

	/*
	 * We need this method incase the JScrollPane is created
	 * lately (ie after a JTable)
	 */
	private void createRowHeader()
	{
		// The header is built once; values and alignment set after that do not reach the existing
		// header.
		if(!_isRowHeaderEnabled)
			return;
			 
		Container p = getParent();

		if(_rowHeader != null)
			return;

		// Check that this JTable is contained in a JScrollPane
		if(p instanceof JViewport)
		{
			Container gp = p.getParent();
			if(gp instanceof JScrollPane)
			{
				JScrollPane scrollPane = (JScrollPane)gp;
				// Make certain we are the viewport's view.
				JViewport viewport = scrollPane.getViewport();
				// Only installed when this table is the viewport's view, not some inner component
				// of it.
				if((viewport == null) || (viewport.getView() != this))
				{
					return;
				}

				if(_rowHeader == null)
					_rowHeader = new CTableRowHeader(this, _rowHeaderValues, _rowHeaderAlignment);
				
				scrollPane.setRowHeaderView(_rowHeader);
			}
		}
	}
} // CTable
