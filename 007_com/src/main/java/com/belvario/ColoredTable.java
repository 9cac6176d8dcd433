package com.belvario;

import com.belvario.util.IntHashMap;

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

/**
 * A table whose rows can be given their own text color.
 */
public class ColoredTable extends ExtendedTable {

    /**
     * Text colors keyed by row number. The map is created on the first setRowColor2 call, so null
     * means no color was ever set.
     */
    IntHashMap rowColors2;

    public ColoredTable() {
        this(new SortableTableModel());
    }

    /**
     * Constructs a default <code>ColoredTable</code> with <code>numRows</code>
     * and <code>numColumns</code> of cells.
     */
    public ColoredTable(int numRows, int numColumns) {
        this(new SortableTableModel(numRows, numColumns));
    }

    /**
     * Constructs a <code>ColoredTable</code> to display the values in the
     * two dimensional array, <code>rowData</code>, with column names,
     * <code>columnNames</code>.
     */
    public ColoredTable(Object[][] rowData, Object[] columnNames) {
        this(new SortableTableModel(rowData, columnNames));
    }

    /**
     * Constructs a <code>ColoredTable</code> to display the values in the
     * <code>Vector</code> of <code>Vectors</code>, <code>rowData</code>,
     * with column names, <code>columnNames</code>.
     */
    public ColoredTable(Vector rowData, Vector columnNames) {
        this(new SortableTableModel(rowData, columnNames));
    }

    /**
     * Constructs a <code>ColoredTable</code>
     *
     * @param dm the data model for the table
     */
    public ColoredTable(TableModel dm) {
        super(dm);
    }

    /**
     * Constructs a <code>ColoredTable</code>
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     */
    public ColoredTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    /**
     * Constructs a <code>ColoredTable</code>
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     * @param sm the row model for the table
     */
    public ColoredTable(TableModel dm, TableColumnModel cm,
                        ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public ColoredTable(URL url, boolean hasColNames) throws java.io.IOException {
        this(new com.fenbetix.util.TableFileReader(
            hasColNames,
            true)
            .readUrl(url));
    }

    public ColoredTable(String filename, boolean hasColNames) throws java.io.IOException {
        this(new com.fenbetix.util.TableFileReader(
            hasColNames,
            true)
            .readFile(filename));
    }

    /**
     * Use this method to color a specific row number.
     * @param rowNumber the model row number to color
     * @param color the color to use for text
     */
    public void setRowColor2(int rowNumber, Color color) {
        if (rowColors2 == null) {
            rowColors2 = new IntHashMap();
        }
        rowColors2.put(rowNumber, color);
    }

    /**
     * Before any color has been set there is nothing to clear.
     */
    public void clearRowColors() {
        if (rowColors2 == null) {
            return;
        }
        rowColors2.clear();
    }

    /**
     * A row colorer
     */
    public TableCellRenderer getCellRenderer(int row, int col) {
        // Renderers are shared between cells, so the foreground is set on every call. A colored
        // row gets its color and every other row is reset to black; otherwise a color would carry
        // over into later cells.
        javax.swing.table.TableCellRenderer tcr = super.getCellRenderer(row,
                col);
        // Assumes the renderer is a Component, as the default table renderers are. Any other
        // renderer throws ClassCastException.
        Component comp = (Component) tcr;
        Object modelIndexObj = null;

        Color rowColor = null;

        if ((rowColors2 != null &&
                (rowColor = (Color) rowColors2.get(row)) != null)) {
            comp.setForeground(rowColor);
		if(DecoratedPanel.opaqueFlag){
			comp.setForeground(Color.BLACK);
		}
        }
        else { // restore default text color
            comp.setForeground(Color.BLACK);
        }
	super.getCellRenderer(row,col);
        return tcr;
    }

    /**
     * Uses the cell value's text as the tooltip. Any exception returns null, and so no tooltip is
     * shown: for example -1 from a point outside the cells, or a null value.
     */
    public String getToolTipText(MouseEvent e) {

        try {
            Object val = null;
            Point p = e.getPoint();
            int row = this.rowAtPoint(p);
            int col = this.columnAtPoint(p);
            val = this.getModel().getValueAt(row, col);
            return val.toString();
        }
        catch (Exception ex) {
            return null;
        }

    }

}
