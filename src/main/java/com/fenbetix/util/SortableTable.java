package com.fenbetix.util;

import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
 * Presents the rows of another model in view order. rows maps a view index to a model index, and
 * _modelToView is its inverse. Both are rebuilt lazily after clearSortingState.
 */
public class SortableTable extends AbstractTableModel implements Serializable {

    protected TableModel _tableModel;

    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    /**
     * Column -1 never matches a real column. Unsorted columns get this shared instance, and
     * callers test for it by identity.
     */
    private static SortColumn defaultDirective = new SortColumn(-1, NOT_SORTED);

    public static final Comparator COMPARABLE_COMPARATOR = new NumericComparator();

    public static final Comparator LEXICAL_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    };

    private RowSortComparator[] rows;

    /** The index model to view row mapping. */
    int[] _modelToView;

    private JTableHeader tableHeader;
    private MouseListener mouseHandler;
    private TableModelListener tableModelHandler;
    private Map columnComparators = new HashMap();
    /**
     * The order of this list is the sort priority, and the first entry is the primary key.
     * Row.compareTo walks the entries in this order, and the header arrow shrinks by index.
     */
    List _sortingColumns = new ArrayList();

    public SortableTable() {
        mouseHandler = new TableHeaderMouseHandler(this);
        tableModelHandler = new TableModelChangeListener(this);
    }

    public SortableTable(TableModel tableModel) {
        this();
        setTableModel(tableModel);
    }

    /** Removes all data from rows structure */
    final synchronized void clearSortingState() {
        rows = null;
        _modelToView = null;
    }

    /**
     * Gets the model used in this sorter.
     *
     * @return the model used in this sorter.
     */
    public TableModel getTableModel() {
        return _tableModel;
    }

    /** Sets the table model. */
    public synchronized void setTableModel(TableModel tableModel) {
        // registers listener
        if (this._tableModel != null) {
            // The listener is detached from the previous model before replacing it, so that
            // model's events no longer reach this sorter.
            this._tableModel.removeTableModelListener(tableModelHandler);
        }
        this._tableModel = tableModel;
        if (this._tableModel != null) {
            this._tableModel.addTableModelListener(tableModelHandler);
        }

        // clears cache data & notify changes
        clearSortingState();
        // A structure change is fired because the new model may have different columns.
        super.fireTableStructureChanged();
    }

    /**
     * Gets the header of table.
     *
     * @return the header of table.
     */
    public JTableHeader getTableHeader() {
        return tableHeader;
    }

    /** Sets the table header. */
    public void setTableHeader(JTableHeader tableHeader) {
        // clears original header
        if (this.tableHeader != null) {
            this.tableHeader.removeMouseListener(mouseHandler);
            TableCellRenderer defaultRenderer =
                    this.tableHeader.getDefaultRenderer();
            // The wrapper is unwrapped so the old header gets its original renderer back.
            if (defaultRenderer instanceof HeaderCellRenderer) {
                defaultRenderer = ((HeaderCellRenderer) defaultRenderer).tableCellRenderer;
                this.tableHeader.setDefaultRenderer(defaultRenderer);
            }
        }

        // updates header
        this.tableHeader = tableHeader;
        if (this.tableHeader != null) {
            this.tableHeader.addMouseListener(mouseHandler);
            this.tableHeader.setDefaultRenderer(
                    new HeaderCellRenderer(this, tableHeader.getDefaultRenderer()));
        }
    }

    public boolean isSorting() {
        return _sortingColumns.size() != 0;
    }

    private SortColumn getDirective(int column) {
        // go through all the sorting columns
        for (int i = 0; i < _sortingColumns.size(); i++) {
            SortColumn directive = (SortColumn) _sortingColumns.get(i);
            if (directive.column == column) {
                return directive;
            }
        }
        return defaultDirective;
    }

    public int getSortingStatus(int column) {
        return getDirective(column).direction;
    }

    private void sortingChanged() {
        clearSortingState();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    public void setSortingStatus(int column, int status) {
        SortColumn directive = getDirective(column);
        // A column keeps at most one directive. Re-sorting a column removes it and appends it at
        // the end, making it the lowest priority. NOT_SORTED just removes it.
        if (directive != defaultDirective) {
            _sortingColumns.remove(directive);
        }
        if (status != NOT_SORTED) {
            _sortingColumns.add(new SortColumn(column, status));
        }
        sortingChanged();
    }

    protected Icon getHeaderRendererIcon(int column, int size) {
        SortColumn directive = getDirective(column);
        if (directive == defaultDirective) {
            return null;
        }
        // The position in _sortingColumns is the priority, and it scales the arrow size.
        return new SortArrowIcon(directive.direction == DESCENDING,
                         size,
                         _sortingColumns.indexOf(directive));
    }

    final void cancelSorting() {
        _sortingColumns.clear();
        sortingChanged();
    }

    /**
     * Sets comparator for the column.
     * @param type the column class
     * @param comparator the comparator, or null to remove the existing one
     */
    public void setColumnComparator(Class type, Comparator comparator) {
        // removes the existing comparator for the specified type
        if (comparator == null) {
            columnComparators.remove(type);
            return;
        }
        // sets new comparator
        columnComparators.put(type, comparator);
    }

    protected Comparator getComparator(int column) {

        // The lookup uses the exact column class, so a comparator registered for a superclass does
        // not apply.
        Class type = _tableModel.getColumnClass(column);
        Comparator comparator = (Comparator) columnComparators.get(type);

        // found a special comparator, return it
        if (comparator != null) {
            return comparator;
        }

        // Columns whose class is not Comparable fall back to lexical comparison.
        if (Comparable.class.isAssignableFrom(type)) {
            // type is Comparable, return this comparator
            return COMPARABLE_COMPARATOR;
        } else {
            // returns LEXICAL_COMPARATOR
            return LEXICAL_COMPARATOR;
        }
    }

    private synchronized RowSortComparator[] getRows() {
        if (rows == null) {
            // Rows start in model order and are sorted only when at least one directive exists.
            int totalRows = _tableModel.getRowCount();
            rows = new RowSortComparator[totalRows];
            for (int i = 0; i < totalRows; i++) {
                RowSortComparator row = new RowSortComparator(this, i);
                rows[i] = row;
            }
            if (isSorting()) {
                // Arrays.sort on objects is stable, so rows that compare equal keep their model
                // order.
                Arrays.sort(rows);
            }
        }
        return rows;
    }

    public int modelIndex(int viewIndex) {
        return getRows()[viewIndex].modelIndex;
    }

    final int[] getModelToView() {
        if (_modelToView == null) {
            int n = getRows().length;
            _modelToView = new int[n];
            for (int i = 0; i < n; i++) {
                // Inverts rows. For example, view-to-model [2, 0, 1] gives _modelToView [1, 2, 0].
                _modelToView[modelIndex(i)] = i;
            }
        }
        return _modelToView;
    }

    public int getRowCount() {
        return (_tableModel == null) ? 0 : _tableModel.getRowCount();
    }

    public int getColumnCount() {
        return (_tableModel == null) ? 0 : _tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return _tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return _tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return _tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return _tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        _tableModel.setValueAt(aValue, modelIndex(row), column);
    }
}
