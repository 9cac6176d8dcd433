/*
 * A JTree used as the table cell renderer of a TreeTable. The tree is always sized to the table's
 * full height. Before each paint it is shifted up by visibleRow rows, so only the row being
 * rendered falls inside the cell. getTableCellRendererComponent records that row and picks the
 * background from the table's selection state. setRowHeight keeps the tree's and the table's row
 * heights equal so rows line up.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class TreeTableCellRenderer extends JTree implements TableCellRenderer
{
    final TreeTable treeTable;
    protected int visibleRow;
    
    public TreeTableCellRenderer(final TreeTable treeTable, final TreeModel model) {
        super(model);
        this.treeTable = treeTable;
    }
    
    /**
     * Runs whenever the look and feel is reapplied. A DefaultTreeCellRenderer gets the table's
     * selection colors so tree rows match the other columns. Other renderers are left as they are.
     */
    public void updateUI() {
        final int[] flags = MibBrowserUtil.getFlags();
        super.updateUI();
        final TreeCellRenderer tcr = this.getCellRenderer();
        if (flags == null && !(tcr instanceof DefaultTreeCellRenderer)) {
            return;
        }
        final DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)tcr;
        dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
        dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
    }
    
    /**
     * Non-positive heights are ignored. Otherwise the tree takes the height and copies it into the
     * table unless the table already has it. treeTable is still null if this runs from inside the
     * JTree constructor, since the field is assigned after super(model).
     */
    public void setRowHeight(final int rowHeight) {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (rowHeight <= 0) {
                return;
            }
            super.setRowHeight(rowHeight);
        }
        final TreeTable treeTable = this.treeTable;
        if (flags == null) {
            if (treeTable == null) {
                return;
            }
        }
        if (flags == null) {
            if (treeTable.getRowHeight() == rowHeight) {
                return;
            }
        }
        treeTable.setRowHeight(this.getRowHeight());
    }
    
    /**
     * Ignores y and height: the tree always sits at the top with the table's full height, so every
     * row exists in it and paint can shift to the wanted one.
     */
    public void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, 0, width, this.treeTable.getHeight());
    }
    
    /**
     * Example: with row height 16 and visibleRow 3, drawing moves up 48 pixels, so row 3 lands at
     * the cell's top.
     */
    public void paint(final Graphics g) {
        g.translate(0, -this.visibleRow * this.getRowHeight());
        super.paint(g);
    }
    
    /**
     * Selected rows get the table's selection background and others its normal background. In both
     * cases the row is stored for paint, and the same component is returned for every cell.
     */
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected, final boolean hasFocus, final int row, final int column) {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (!selected) {
                this.setBackground(table.getBackground());
                this.visibleRow = row;
                return this;
            }
            this.setBackground(table.getSelectionBackground());
        }
        if (flags != null) {
            this.setBackground(table.getBackground());
        }
        this.visibleRow = row;
        return this;
    }
}
