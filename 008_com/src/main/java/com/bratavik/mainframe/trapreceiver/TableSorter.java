package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.TrapObject;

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
 * Presents the TrapModel rows in view order. rows maps a view index to a model index, and
 * modelToView is its inverse. Both are rebuilt lazily after clearCache.
 */
public class TableSorter extends AbstractTableModel implements Serializable {

    protected TrapModel tableModel;

    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    /**
     * Column -1 never matches a real column. Unsorted columns get this shared instance, and
     * callers test for it by identity.
     */
    private static TableSorter$Directive defaultDirective = new TableSorter$Directive(-1, NOT_SORTED);

    public static final Comparator COMPARABLE_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Comparable) o1).compareTo(o2);
        }
    };

    public static final Comparator LEXICAL_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    };

    private TableSorter$Row[] rows;

    /** The index model to view row mapping. */
    int[] modelToView;

    private JTableHeader tableHeader;
    private MouseListener mouseHandler;
    private TableModelListener tableModelHandler;
    private Map columnComparators = new HashMap();
    /**
     * The order of this list is the sort priority, and the first entry is the primary key.
     * Row.compareTo walks the entries in this order, and the header arrow shrinks by index.
     */
    List sortingColumns = new ArrayList();

    public TableSorter() {
        mouseHandler = new TableSorter$MouseHandler(this, null);
        tableModelHandler = new TableSorter$TableModelHandler(this, null);
    }

    public TableSorter(TrapModel tableModel) {
        this();
        setTableModel(tableModel);
    }

    /** Removes all data from rows structure */
    final synchronized void clearCache() {
        rows = null;
        modelToView = null;
    }

    /**
     * Gets the {@link TrapModel} used in this sorter.
     *
     * @return the {@link TrapModel} used in this sorter.
     */
    public TableModel getTableModel() {
        return tableModel;
    }

    /** Sets the table model. */
    public synchronized void setTableModel(TrapModel tableModel) {
        // registers listener
        if (this.tableModel != null) {
            // The listener is detached from the previous model before replacing it, so that
            // model's events no longer reach this sorter.
            this.tableModel.removeTableModelListener(tableModelHandler);
        }
        this.tableModel = tableModel;
        if (this.tableModel != null) {
            this.tableModel.addTableModelListener(tableModelHandler);
        }

        // clears cache data & notify changes
        clearCache();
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
            if (defaultRenderer instanceof TableSorter$SortableHeaderRenderer) {
                defaultRenderer = TableSorter$SortableHeaderRenderer.getTableCellRenderer(
                        (TableSorter$SortableHeaderRenderer) defaultRenderer);
                this.tableHeader.setDefaultRenderer(defaultRenderer);
            }
        }

        // updates header
        this.tableHeader = tableHeader;
        if (this.tableHeader != null) {
            this.tableHeader.addMouseListener(mouseHandler);
            this.tableHeader.setDefaultRenderer(
                    new TableSorter$SortableHeaderRenderer(this, tableHeader.getDefaultRenderer()));
        }
    }

    public boolean isSorting() {
        return sortingColumns.size() != 0;
    }

    private TableSorter$Directive getDirective(int column) {
        // go through all the sorting columns
        for (int i = 0; i < sortingColumns.size(); i++) {
            TableSorter$Directive directive = (TableSorter$Directive) sortingColumns.get(i);
            if (TableSorter$Directive.getColumn(directive) == column) {
                return directive;
            }
        }
        return defaultDirective;
    }

    public int getSortingStatus(int column) {
        return TableSorter$Directive.getDirection(getDirective(column));
    }

    private void sortingChanged() {
        clearCache();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    public void setSortingStatus(int column, int status) {
        TableSorter$Directive directive = getDirective(column);
        // A column keeps at most one directive. Re-sorting a column removes it and appends it at
        // the end, making it the lowest priority. NOT_SORTED just removes it.
        if (directive != defaultDirective) {
            sortingColumns.remove(directive);
        }
        if (status != NOT_SORTED) {
            sortingColumns.add(new TableSorter$Directive(column, status));
        }
        sortingChanged();
    }

    protected Icon getHeaderRendererIcon(int column, int size) {
        TableSorter$Directive directive = getDirective(column);
        if (directive == defaultDirective) {
            return null;
        }
        // The position in sortingColumns is the priority, and it scales the arrow size.
        return new TableSorter$Arrow(TableSorter$Directive.getDirection(directive) == DESCENDING,
                         size,
                         sortingColumns.indexOf(directive));
    }

    final void clearSortingState() {
        sortingColumns.clear();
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

    protected Comparator getColumnComparator(int column) {

        // The lookup uses the exact column class, so a comparator registered for a superclass does
        // not apply.
        Class type = tableModel.getColumnClass(column);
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

    private synchronized TableSorter$Row[] getRows() {
        if (rows == null) {
            // Rows start in model order and are sorted only when at least one directive exists.
            int totalRows = tableModel.getRowCount();
            rows = new TableSorter$Row[totalRows];
            for (int i = 0; i < totalRows; i++) {
                TableSorter$Row row = new TableSorter$Row(this, i);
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
        return TableSorter$Row.getModelIndex(getRows()[viewIndex]);
    }

    final int[] getModelToView() {
        if (modelToView == null) {
            int n = getRows().length;
            modelToView = new int[n];
            for (int i = 0; i < n; i++) {
                // Inverts rows. For example, view-to-model [2, 0, 1] gives modelToView [1, 2, 0].
                modelToView[modelIndex(i)] = i;
            }
        }
        return modelToView;
    }

    public int getRowCount() {
        return (tableModel == null) ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    /**
     * Returns  a TrapObject specified by {@code rowIndex}.
     *
     * @param rowIndex the view row index of the trap.
     * @return a TrapObject
     */
    public  TrapObject getTrap(int rowIndex) {
        rowIndex = modelIndex(rowIndex);
        return tableModel.getTrapObject(rowIndex);
    }

    /**
     * Removes rows at specified positions.
     *
     * @param viewRows the view row indices.
     */
    public void removeRows(int[] viewRows) {
        // All view indices are converted before anything is removed, because removal changes the
        // mapping.
        int[] modelRows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++) {
            int j = viewRows[i];
            modelRows[i] = modelIndex(j);
        }

        tableModel.removeTrapObjects(modelRows);
    }

    public void setValueAt(Object aValue, int row, int column) {
        tableModel.setValueAt(aValue, modelIndex(row), column);
    }
}
