package com.bratavik.mainframe.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one or more columns. Clicking a
 * column header (once setTableHeader was called) cycles that column through ascending,
 * descending and not sorted; with Ctrl held the other columns keep their sorting. modelIndex
 * turns a row of the view into the row of the underlying model.
 */
public class TableSorter extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    /** Compares Comparable values (null first). */
    public static final Comparator COMPARABLE_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            return ((Comparable) o1).compareTo(o2);
        }
    };

    /** Compares the values' text. */
    public static final Comparator LEXICAL_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            return o1.toString().compareTo(o2.toString());
        }
    };

    private TableModel _tableModel;
    private JTableHeader _tableHeader;
    private final List _sortingColumns = new ArrayList(); // int[] {column, status}
    private final Map _columnComparators = new HashMap();
    private Integer[] _viewToModel;

    private final MouseAdapter _mouseListener = new MouseAdapter()
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            JTableHeader h = (JTableHeader) e.getSource();
            TableColumnModel columnModel = h.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            if (viewColumn < 0)
            {
                return;
            }
            int column = columnModel.getColumn(viewColumn).getModelIndex();
            if (column < 0)
            {
                return;
            }
            int status = getSortingStatus(column);
            if (!e.isControlDown())
            {
                _sortingColumns.clear();
            }
            // ascending -> descending -> not sorted -> ascending
            status = status == ASCENDING ? DESCENDING : (status == DESCENDING ? NOT_SORTED : ASCENDING);
            setSortingStatus(column, status);
        }
    };

    private final TableModelListener _modelListener = new TableModelListener()
    {
        public void tableChanged(TableModelEvent e)
        {
            _viewToModel = null;
            fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow() == TableModelEvent.HEADER_ROW
                    ? TableModelEvent.HEADER_ROW : 0, Integer.MAX_VALUE, TableModelEvent.ALL_COLUMNS, e.getType()));
        }
    };

    public TableSorter()
    {
    }

    public TableSorter(TableModel tableModel)
    {
        setTableModel(tableModel);
    }

    public void setTableModel(TableModel tableModel)
    {
        if (_tableModel != null)
        {
            _tableModel.removeTableModelListener(_modelListener);
        }
        _tableModel = tableModel;
        if (_tableModel != null)
        {
            _tableModel.addTableModelListener(_modelListener);
        }
        _sortingColumns.clear();
        _viewToModel = null;
        fireTableStructureChanged();
    }

    public void setTableHeader(JTableHeader tableHeader)
    {
        if (_tableHeader != null)
        {
            _tableHeader.removeMouseListener(_mouseListener);
        }
        _tableHeader = tableHeader;
        if (_tableHeader != null)
        {
            _tableHeader.addMouseListener(_mouseListener);
        }
    }

    private boolean isSorting()
    {
        return !_sortingColumns.isEmpty();
    }

    public int getSortingStatus(int column)
    {
        for (int i = 0; i < _sortingColumns.size(); i++)
        {
            int[] directive = (int[]) _sortingColumns.get(i);
            if (directive[0] == column)
            {
                return directive[1];
            }
        }
        return NOT_SORTED;
    }

    public void setSortingStatus(int column, int status)
    {
        for (int i = 0; i < _sortingColumns.size(); i++)
        {
            if (((int[]) _sortingColumns.get(i))[0] == column)
            {
                _sortingColumns.remove(i);
                break;
            }
        }
        if (status != NOT_SORTED)
        {
            _sortingColumns.add(new int[] {column, status});
        }
        _viewToModel = null;
        fireTableDataChanged();
        if (_tableHeader != null)
        {
            _tableHeader.repaint();
        }
    }

    /** The comparator used for columns of the class (null: the default for it). */
    public void setColumnComparator(Class type, Comparator comparator)
    {
        if (comparator == null)
        {
            _columnComparators.remove(type);
        }
        else
        {
            _columnComparators.put(type, comparator);
        }
        _viewToModel = null;
        fireTableDataChanged();
    }

    protected Comparator getComparator(int column)
    {
        Class type = _tableModel.getColumnClass(column);
        Comparator comparator = (Comparator) _columnComparators.get(type);
        if (comparator != null)
        {
            return comparator;
        }
        return Comparable.class.isAssignableFrom(type) ? COMPARABLE_COMPARATOR : LEXICAL_COMPARATOR;
    }

    private Integer[] getViewToModel()
    {
        if (_viewToModel == null)
        {
            int n = _tableModel == null ? 0 : _tableModel.getRowCount();
            Integer[] rows = new Integer[n];
            for (int i = 0; i < n; i++)
            {
                rows[i] = Integer.valueOf(i);
            }
            if (isSorting())
            {
                Arrays.sort(rows, new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        int row1 = ((Integer) o1).intValue();
                        int row2 = ((Integer) o2).intValue();
                        for (int i = 0; i < _sortingColumns.size(); i++)
                        {
                            int[] directive = (int[]) _sortingColumns.get(i);
                            int column = directive[0];
                            Object v1 = _tableModel.getValueAt(row1, column);
                            Object v2 = _tableModel.getValueAt(row2, column);
                            int result;
                            if (v1 == null && v2 == null)
                            {
                                result = 0;
                            }
                            else if (v1 == null)
                            {
                                result = -1;
                            }
                            else if (v2 == null)
                            {
                                result = 1;
                            }
                            else
                            {
                                result = getComparator(column).compare(v1, v2);
                            }
                            if (result != 0)
                            {
                                return directive[1] == DESCENDING ? -result : result;
                            }
                        }
                        return row1 - row2;
                    }
                });
            }
            _viewToModel = rows;
        }
        return _viewToModel;
    }

    /** The row of the underlying model shown at viewIndex. */
    public int modelIndex(int viewIndex)
    {
        return getViewToModel()[viewIndex].intValue();
    }

    public int getRowCount()
    {
        return _tableModel == null ? 0 : _tableModel.getRowCount();
    }

    public int getColumnCount()
    {
        return _tableModel == null ? 0 : _tableModel.getColumnCount();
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

    public Object getValueAt(int row, int column)
    {
        return _tableModel.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        _tableModel.setValueAt(value, modelIndex(row), column);
    }
}
