package com.fenbetix.util;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model in sorted order. Clicking a header column
 * cycles it through not sorted, ascending and descending (Shift reverses the cycle, Ctrl keeps the
 * other sorted columns); the header shows an arrow for each sorted column.
 */
public class SortableTable extends AbstractTableModel
{
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private static final SortColumn EMPTY_DIRECTIVE = new SortColumn(-1, NOT_SORTED);

	/** Numbers written as text compare by value; other Comparable values by natural order. */
	public static final java.util.Comparator COMPARABLE_COMPARATOR = new NumericComparator();

	/** Values compared by their text. */
	public static final java.util.Comparator LEXICAL_COMPARATOR = new java.util.Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return o1.toString().compareTo(o2.toString());
		}
	};

	TableModel _tableModel;
	private RowSortComparator[] _viewToModel;
	int[] _modelToView;

	private JTableHeader _tableHeader;
	private MouseListener _mouseListener;
	private TableModelListener _tableModelListener;
	private Map _columnComparators = new HashMap();
	List _sortingColumns = new ArrayList();

	public SortableTable()
	{
		_mouseListener = new TableHeaderMouseHandler(this);
		_tableModelListener = new TableModelChangeListener(this);
	}

	public SortableTable(TableModel tableModel)
	{
		this();
		setTableModel(tableModel);
	}

	public SortableTable(TableModel tableModel, JTableHeader tableHeader)
	{
		this();
		setTableHeader(tableHeader);
		setTableModel(tableModel);
	}

	void clearSortingState()
	{
		_viewToModel = null;
		_modelToView = null;
	}

	public TableModel getTableModel()
	{
		return _tableModel;
	}

	public void setTableModel(TableModel tableModel)
	{
		if (_tableModel != null)
			_tableModel.removeTableModelListener(_tableModelListener);

		_tableModel = tableModel;
		if (_tableModel != null)
			_tableModel.addTableModelListener(_tableModelListener);

		clearSortingState();
		fireTableStructureChanged();
	}

	public JTableHeader getTableHeader()
	{
		return _tableHeader;
	}

	/**
	 * The header gets the mouse handler and a renderer that wraps its current default renderer.
	 */
	public void setTableHeader(JTableHeader tableHeader)
	{
		if (_tableHeader != null) {
			_tableHeader.removeMouseListener(_mouseListener);
			TableCellRenderer defaultRenderer = _tableHeader.getDefaultRenderer();
			if (defaultRenderer instanceof HeaderCellRenderer)
				_tableHeader.setDefaultRenderer(((HeaderCellRenderer) defaultRenderer).tableCellRenderer);
		}
		_tableHeader = tableHeader;
		if (_tableHeader != null) {
			_tableHeader.addMouseListener(_mouseListener);
			_tableHeader.setDefaultRenderer(new HeaderCellRenderer(this, _tableHeader.getDefaultRenderer()));
		}
	}

	public boolean isSorting()
	{
		return _sortingColumns.size() != 0;
	}

	private SortColumn getDirective(int column)
	{
		for (int i = 0; i < _sortingColumns.size(); i++) {
			SortColumn directive = (SortColumn) _sortingColumns.get(i);
			if (directive.column == column)
				return directive;
		}
		return EMPTY_DIRECTIVE;
	}

	public int getSortingStatus(int column)
	{
		return getDirective(column).direction;
	}

	private void sortingStatusChanged()
	{
		clearSortingState();
		fireTableDataChanged();
		if (_tableHeader != null)
			_tableHeader.repaint();
	}

	public void setSortingStatus(int column, int status)
	{
		SortColumn directive = getDirective(column);
		if (directive != EMPTY_DIRECTIVE)
			_sortingColumns.remove(directive);
		if (status != NOT_SORTED)
			_sortingColumns.add(new SortColumn(column, status));
		sortingStatusChanged();
	}

	/**
	 * Arrow for a sorted column, smaller for lower-priority columns; null when the column is not
	 * sorted.
	 */
	protected Icon getHeaderRendererIcon(int column, int size)
	{
		SortColumn directive = getDirective(column);
		if (directive == EMPTY_DIRECTIVE)
			return null;
		return new SortArrowIcon(directive.direction == DESCENDING, size, _sortingColumns.indexOf(directive));
	}

	void cancelSorting()
	{
		_sortingColumns.clear();
		sortingStatusChanged();
	}

	public void setColumnComparator(Class type, java.util.Comparator comparator)
	{
		if (comparator == null)
			_columnComparators.remove(type);
		else
			_columnComparators.put(type, comparator);
	}

	protected java.util.Comparator getComparator(int column)
	{
		Class columnType = _tableModel.getColumnClass(column);
		java.util.Comparator comparator = (java.util.Comparator) _columnComparators.get(columnType);
		if (comparator != null)
			return comparator;
		if (Comparable.class.isAssignableFrom(columnType))
			return COMPARABLE_COMPARATOR;
		return LEXICAL_COMPARATOR;
	}

	private RowSortComparator[] getViewToModel()
	{
		if (_viewToModel == null) {
			int tableModelRowCount = _tableModel.getRowCount();
			_viewToModel = new RowSortComparator[tableModelRowCount];
			for (int row = 0; row < tableModelRowCount; row++)
				_viewToModel[row] = new RowSortComparator(this, row);

			if (isSorting())
				Arrays.sort(_viewToModel);
		}
		return _viewToModel;
	}

	public int modelIndex(int viewIndex)
	{
		return getViewToModel()[viewIndex].modelIndex;
	}

	int[] getModelToView()
	{
		if (_modelToView == null) {
			int n = getViewToModel().length;
			_modelToView = new int[n];
			for (int i = 0; i < n; i++)
				_modelToView[modelIndex(i)] = i;
		}
		return _modelToView;
	}

	// TableModel interface methods

	@Override
	public int getRowCount()
	{
		return (_tableModel == null) ? 0 : _tableModel.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return (_tableModel == null) ? 0 : _tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return _tableModel.getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column)
	{
		return _tableModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return _tableModel.isCellEditable(modelIndex(row), column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return _tableModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column)
	{
		_tableModel.setValueAt(aValue, modelIndex(row), column);
	}
}
