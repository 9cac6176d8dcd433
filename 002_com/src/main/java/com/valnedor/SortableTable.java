/*
 * Extends JTable with clickable sort headers, layered background colors, column hiding, an
 * editability switch and an optional row header in the enclosing scroll pane. Each constructor
 * ends in initSortHeader, which gives every existing column a SortableHeaderRenderer and hooks a
 * HeaderClickListener onto the header. The color setters fill lazily created maps that
 * getCellRenderer reads on each render, choosing the cell color first, then the row, then the
 * column, then alternating stripes, then the table background. The row header is built only after
 * setRowHeaderEnabled(true), once the table is placed in a scroll pane or recreateRowHeader is
 * called.
 */
package com.valnedor;

import com.valnedor.util.IntHashMap;
import com.valnedor.util.UiUtils;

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
 *
 * 增加了一些功能
 * 	可设置某一个单元格(或在不同的行或列)的颜色
 * 	增加了禁止排序的功能
 *  去掉某些列
 *  增加了可编辑的功能
 *  增加了rowHeader
 *  可以得到排序的列及（升/降序）
 */
public class SortableTable extends JTable {
    /**
     * Built once by createRowHeader and reused until recreateRowHeader clears it.
     */
    TableRowHeader _rowHeader;
    /**
     * Read only when the row header is built, so changing these afterwards needs recreateRowHeader
     * to take effect.
     */
    List _rowHeaderValues;
    int _rowHeaderAlignment;
    boolean _isRowHeaderEnabled = false;

    /**
     * Starts at -1, before any column is sorted; it and _sortedColumnAscending are what the sort
     * getters report.
     */
    int _sortedColumnIndex = -1;
    boolean _sortedColumnAscending = true;      // 是否升序
    boolean _sortEnabled = true;
    boolean _isEditable;
    int[] _hiddenColumns;

    /**
     * Keys are strings of the form row.column; for example, row 3 column 12 gives "3.12", which
     * cannot clash with row 31 column 2 ("31.2").
     */
    HashMap _cellColorMap;                      // 单元格颜色
    IntHashMap _rowColorMap;                     // 行颜色
    IntHashMap _columnColorMap;                  // 列颜色

    /**
     * -1 turns stripes off, 0 stripes by rows, 1 stripes by columns; set by setAlternate and
     * disableAlternate.
     */
    int _alternate = -1;
    Color _alternateRowColor1;
    Color _alternateRowColor2;
    Color _alternateColColor1;
    Color _alternateColColor2;


    public SortableTable() {
        this(new BaseTableModel());
    }

    public SortableTable(int numRows, int numColumns) {
        this(new BaseTableModel(numRows, numColumns));
    }

    public SortableTable(Object[][] data, Object[] columnNames) {
        this(new BaseTableModel(data, columnNames));
    }

    public SortableTable(Vector data, Vector columnNames) {
        this(new BaseTableModel(data, columnNames));
    }

    public SortableTable(TableModel tm) {
        super(tm);
        initSortHeader();
    }

    public SortableTable(TableModel tm, TableColumnModel cm) {
        super(tm, cm);
        initSortHeader();
    }

    public SortableTable(TableModel tm, TableColumnModel cm, ListSelectionModel sm) {
        super(tm, cm, sm);
        initSortHeader();
    }

    public SortableTable(URL file, boolean hasHeader) throws IOException {
        this(new CsvTable(hasHeader, true).load(file));
    }

    public SortableTable(String filePath, boolean hasHeader) throws IOException {
        this(new CsvTable(hasHeader, true).load(filePath));
    }

    /**
     * Only columns present when the constructor runs get the sort renderer here; columns added
     * later are not given it by this method.
     */
    private void initSortHeader() {
        JTableHeader header = getTableHeader();
        TableColumnModel columnModel = getColumnModel();
        // 设置各列的表头
        TableCellRenderer headerRenderer = new SortableHeaderRenderer();
        Enumeration columns = columnModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            column.setHeaderRenderer(headerRenderer);
        }
        // mouse listener on the header
        header.addMouseListener(new HeaderClickListener(this));
    }


    public void setRowHeaderValues(List rowHeaderValues) {
        setRowHeaderValues(rowHeaderValues, 2);
    }

    public void setRowHeaderValues(List rowHeaderValues, int alignment) {
        this._rowHeaderValues = rowHeaderValues;
        this._rowHeaderAlignment = alignment;
    }

    /** 设置某一个单元格的颜色 */
    public void setCellColor(int row, int column, Color color) {
        if (_cellColorMap == null)
            _cellColorMap = new HashMap();
        _cellColorMap.put(row + "." + column, color);
    }

    /** 去除某一个单元格的颜色 */
    public void resetCellColor(int row, int column) {
        // The map exists only after a setCellColor call, so this must follow one; resetRowColor
        // and resetColumnColor rely on the same order with their setters.
        _cellColorMap.remove(row + "." + column);
    }

    /** 设置某一行的颜色 */
    public void setRowColor(int row, Color color) {
        if (_rowColorMap == null)
            _rowColorMap = new IntHashMap();
        _rowColorMap.put(row, color);
    }

    /** 去除某一行的颜色 */
    public void resetRowColor(int row) {
        _rowColorMap.remove(row);
    }

    /** 设置某一列的颜色 */
    public void setColumnColor(int column, Color color) {
        if (_columnColorMap == null)
            _columnColorMap = new IntHashMap();
        _columnColorMap.put(column, color);
    }

    /** 去除某一列的颜色 */
    public void resetColumnColor(int column) {
        _columnColorMap.remove(column);
    }

    /**
     * Only the color pair for the chosen direction is replaced; the other pair stays stored, and
     * _alternate alone decides which pair is used.
     */
    public void setAlternate(Color color1, Color color2, boolean byRows/*otherwise byColumns*/) {
        this._alternate = (byRows) ? 0 : 1;
        if (byRows) {
            _alternateRowColor1 = color1;
            _alternateRowColor2 = color2;
        } else {
            _alternateColColor1 = color1;
            _alternateColColor2 = color2;
        }
    }

    public void disableAlternate() {
        this._alternate = -1;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The returned renderer's component is shared across cells, so every branch below sets a
        // background; otherwise a color from one cell would remain on the next.
        TableCellRenderer cr = super.getCellRenderer(row, column);
        Component comp = (Component) cr;
        // 1. 某一个单元格
        Color color = null;
        if (_cellColorMap != null)
            color = (Color) _cellColorMap.get(row + "." + column);
        if (color != null) {
            comp.setBackground(color);
            return cr;
        }
        // 2. 某一行
        if (_rowColorMap != null) {
            color = (Color) _rowColorMap.get(row);
            if (color != null) {
                comp.setBackground(color);
                return cr;
            }
        }
        // 3. 某一列
        if (_columnColorMap != null) {
            color = (Color) _columnColorMap.get(column);
            if (color != null) {
                comp.setBackground(color);
                return cr;
            }
        }
        // 4. 交替行/列颜色,但是不能影响选中的单元格
        if (_alternate >= 0 && !this.isCellSelected(row, column)) {
            // Even indices take color 1 and odd indices color 2: rows 0, 2 and 4 get the first row
            // color, rows 1 and 3 the second.
            if (_alternate == 0)
                if (row % 2 == 0)
                    comp.setBackground(_alternateRowColor1);
                else
                    comp.setBackground(_alternateRowColor2);
            else if (column % 2 == 0)
                comp.setBackground(_alternateColColor1);
            else
                comp.setBackground(_alternateColColor2);

            return cr;
        }

        comp.setBackground(getBackground());
        return cr;
    }

    /** 将某一些列隐藏 */
    public void removeColumns(int[] hiddenColumns) {
        _hiddenColumns = hiddenColumns;
        updateColumns();
    }

    public int[] getHiddenColumns() {
        return _hiddenColumns;
    }

    /** 重建列模型，去掉隐藏的列 */
    private void updateColumns() {
        if (_hiddenColumns == null)
            return;

        TableColumnModel cm = getColumnModel();
        Enumeration columns = cm.getColumns();
        int columnCount = cm.getColumnCount();
        int hiddenCount = _hiddenColumns.length;
        TableColumn[] array1 = new TableColumn[columnCount];
        TableColumn[] array2 = new TableColumn[columnCount - hiddenCount];

        boolean ignore = false;
        for (int i = 0, k = 0; columns.hasMoreElements(); i++) {
            TableColumn column = (TableColumn) columns.nextElement();
            array1[i] = column;
            ignore = false;
            for (int j = 0, len = _hiddenColumns.length; j < len; j++) {
                if (i == _hiddenColumns[j]) {
                    ignore = true;
                    break;
                }
            }
            if (!ignore)
                array2[k++] = column;
        }

        // Removal works from the array1 copy taken during the enumeration, so the live model is
        // not changed while it is being enumerated.
        for (int i = 0; i < columnCount; i++) {
            cm.removeColumn(array1[i]);
        }
        for (int i = 0; i < columnCount - hiddenCount; i++) {
            cm.addColumn(array2[i]);
        }

        this.setColumnModel(cm);

        // 发送事件
        int min = getMinimum(_hiddenColumns);
        // Tells the table that columns were removed, so it recomputes its layout and repaints.
        this.columnRemoved(new TableColumnModelEvent(cm, min, hiddenCount - 1));
    }

    /**
     * Returns Integer.MAX_VALUE for an empty array.
     */
    private int getMinimum(int[] array) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < array.length; i++) {
            if (array[i] < min)
                min = array[i];
        }
        return min;
    }

    public void setSortingEnabled(boolean value) {
        _sortEnabled = value;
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

    /* mode:
     * 0. both column header and row header
     * 1. column header only
     * 2. row header only
     */
    public void removeHeader(int mode) {
        if (!this.isDisplayable())
            return;
        Container parent = this.getParent();
        if (!(parent instanceof JViewport))
            return;
        parent = parent.getParent();
        if (!(parent instanceof JScrollPane))
            return;
        JScrollPane scroll = (JScrollPane) parent;

        if (mode == 0 || mode == 1) {
            // remove column header
            Component comp = scroll.getColumnHeader().getView();
            if (comp instanceof JTableHeader)
                scroll.setColumnHeaderView(null);
        }

        if (mode == 0 || mode == 2) {
            // remove row header
            JViewport vp = scroll.getRowHeader();
            if (vp == null)
                return;
            if (vp.getView() instanceof TableRowHeader)
                scroll.setRowHeaderView(null);
        }
    }

    public void setEditable(boolean value) {
        _isEditable = value;
    }

    public boolean isEditable() {
        return _isEditable;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Editing is off by default because _isEditable starts false; once it is enabled, JTable's
        // own check still lets the model decide for each cell.
        if (!_isEditable)
            return false;

        return super.isCellEditable(row, column);
    }

    public void setRowHeaderEnabled(boolean enable) {
        this._isRowHeaderEnabled = enable;
    }

    /**
     * Can still return null when enabled, because createRowHeader builds nothing unless the table
     * sits in a scroll pane's viewport.
     */
    public TableRowHeader getCTableRowHeader() {
        if (!_isRowHeaderEnabled)
            return null;
        if (_rowHeader == null)
            createRowHeader();
        return _rowHeader;
    }

    @Override
    public void setRowHeight(int row, int rowHeight) {
        // When UiUtils.isOlderThanJDK13 reports true, the call does nothing at all.
        if (UiUtils.isOlderThanJDK13())
            return;
        super.setRowHeight(row, rowHeight);
        if (_rowHeader == null)
            return;
        // Revalidating lets the row header pick up the new height, so its rows stay level with the
        // table's.
        _rowHeader.revalidate();
    }

    /**
     * Only columns still in the column model are changed, so hidden columns keep their widths.
     */
    public void setColumnPreferredWidth(int width) {
        TableColumnModel colModel = getColumnModel();
        int columnCount = colModel.getColumnCount();
        for (int j = 0; j < columnCount; j++) {
            TableColumn column = colModel.getColumn(j);
            column.setPreferredWidth(width);
        }
    }

    @Override
    protected void configureEnclosingScrollPane() {
        // JTable calls this when the table is added inside a scroll pane, so the row header
        // appears at that point, provided setRowHeaderEnabled(true) was called first.
        super.configureEnclosingScrollPane();
        createRowHeader();
    }

    public void recreateRowHeader() {
        // Clearing the cached header is what lets createRowHeader build a new one from the current
        // values and alignment.
        _rowHeader = null;
        createRowHeader();
    }

    /**
     * Each guard returns quietly: the header is disabled, already built, the table is not in a
     * JViewport inside a JScrollPane, or it is not that viewport's view.
     */
    private void createRowHeader() {
        if (!_isRowHeaderEnabled)
            return;
        Container p = this.getParent();
        if (_rowHeader != null)
            return;
        if (!(p instanceof JViewport))
            return;
        p = p.getParent();
        if (!(p instanceof JScrollPane))
            return;
        JScrollPane scrollPane = (JScrollPane) p;

        JViewport viewport = scrollPane.getViewport();
        if (viewport == null)
            return;
        Component view = viewport.getView();
        if (view != this)
            return;
        if (_rowHeader != null) {
            scrollPane.setRowHeaderView(_rowHeader);
            return;
        }

        // Uses the values and alignment stored by setRowHeaderValues; without that call they are
        // null and 0.
        _rowHeader = new TableRowHeader(this, _rowHeaderValues, _rowHeaderAlignment);
        scrollPane.setRowHeaderView(_rowHeader);
    }

}
