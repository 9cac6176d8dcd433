/*
 * Adds per-row text colors and a per-cell HTML tooltip on top of SortableTable.
 * setRowForegroundColor fills a lazily created map keyed by row index. Each time the table asks
 * for a cell's renderer, getCellRenderer first lets the parent set the background, then sets the
 * foreground from that map or falls back to black. prepareRenderer then gives the rendered
 * component a tooltip made of the escaped cell text plus the row's position.
 */
package com.valnedor;

import com.valnedor.util.IntHashMap;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ForegroundTable extends SortableTable {
    /**
     * Maps a row index to a Color; stays null until the first setRowForegroundColor call.
     */
    IntHashMap _rowForegroundrMap;

    public ForegroundTable() {
        this(new BaseTableModel());
    }

    public ForegroundTable(int numRows, int numColumns) {
        this(new BaseTableModel(numRows, numColumns));
    }

    public ForegroundTable(Object[][] data, Object[] columnNames) {
        this(new BaseTableModel(data, columnNames));
    }

    public ForegroundTable(Vector data, Vector columnNames) {
        this(new BaseTableModel(data, columnNames));
    }

    public ForegroundTable(TableModel tm) {
        super(tm);
        // Only this constructor, and those routed through it, sets the 24-pixel row height; the
        // two constructors taking a column model keep JTable's default.
        setRowHeight(24);
    }

    public ForegroundTable(TableModel tm, TableColumnModel cm) {
        super(tm, cm);
    }

    public ForegroundTable(TableModel tm, TableColumnModel cm, ListSelectionModel sm) {
        super(tm, cm, sm);
    }

    public ForegroundTable(URL file, boolean hasHeader) throws IOException {
        this(new CsvTable(hasHeader, true).load(file));
    }

    public ForegroundTable(String filePath, boolean hasHeader) throws IOException {
        this(new CsvTable(hasHeader, true).load(filePath));
    }

    public void setRowForegroundColor(int row, Color color) {
        if (_rowForegroundrMap == null)
            _rowForegroundrMap = new IntHashMap();
        _rowForegroundrMap.put(row, color);
    }

    /**
     * A null map means no color was ever set, so there is nothing to clear.
     */
    public void removeRowForegroundColor() {
        if (_rowForegroundrMap == null)
            return;
        _rowForegroundrMap.clear();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Color color = null;
        try {
            TableCellRenderer cr = super.getCellRenderer(row, column);
            Component comp = (Component) cr;
            color = null;
            if (_rowForegroundrMap != null)
                color = (Color) _rowForegroundrMap.get(row);
            // The renderer component is shared by many cells, so the foreground is set on every
            // call; without the black fallback, a colored row's color would stay on the cells
            // painted after it.
            if (color != null)
                comp.setForeground(color);
            else
                comp.setForeground(Color.BLACK);
            super.getCellRenderer(row, column);
            return cr;
        } catch (Exception ex) {
            return null;
        }

    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int columnIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, columnIndex);

        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            Object value = getValueAt(rowIndex, columnIndex);
            // Cells whose value is null get no new tooltip text set here.
            if (value != null) {
                // 转义HTML特殊字符，避免单元格内容被当作HTML解析
                String text = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                // Example: the value a<b, a newline, then c, in view row 2 of 10 gives
                // <html>a&lt;b<br>c<br>Row: 3; Total rows: 10.
                String msg = "<html>" + text.replaceAll("\\n", "<br>");
                msg += "<br>Row: " + (rowIndex + 1) + "; Total rows: " + this.getRowCount();
                jc.setToolTipText(msg);
            }
        }

        return c;
    }

}
