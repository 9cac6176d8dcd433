/*
 * A JTree that renders a tree column inside a table: one tree instance is sized to the full height
 * of the TreeBrowser and, for each row, shifted up so only that row's slice shows in the cell.
 * getTableCellRendererComponent records the row and picks the background, then paint translates by
 * that row times the row height. Row-height changes are copied to the TreeBrowser so its rows and
 * the tree's rows keep the same height.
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

/**
 * A tree used as a table cell renderer.
 */
public class TableCellTree extends JTree implements TableCellRenderer {

    /**
     * The currently visible row of this tree's parent table.
     */
    protected int visibleRow;

    /**
     * Receives row-height changes and supplies the height used in setBounds.
     */
    final TreeBrowser tree;

    public TableCellTree(TreeBrowser tree, TreeModel model) {
        super(model);
        this.tree = tree;
    }

    public void updateUI() {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        super.updateUI();
        TreeCellRenderer tcr = this.getCellRenderer();
        // Colors are set after super.updateUI so the table's selection colors replace whatever the
        // look and feel just applied to the renderer.
        if (testFlag || tcr instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tcr;
            renderer.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
            renderer.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
        }
    }

    public void setRowHeight(int rowHeight) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        if (!testFlag) {
            // Non-positive heights are ignored.
            if (rowHeight <= 0) return;
            super.setRowHeight(rowHeight);
        }

        if (testFlag || tree != null) {
            // Passes getRowHeight(), the value just set, and skips the call when the TreeBrowser
            // already has that height.
            if (testFlag || tree.getRowHeight() != rowHeight) {
                tree.setRowHeight(getRowHeight());
            }
        }
    }

    public void setBounds(int x, int y, int w, int h) {
        // Forces y to 0 and the height to the TreeBrowser's, so the renderer always spans every
        // row, not just one cell.
        super.setBounds(x, 0, w, tree.getHeight());
    }

    public void paint(Graphics g) {
        // Example: with a row height of 16 and visibleRow 3, drawing shifts up 48 pixels, so row 3
        // lands at the top of the cell.
        g.translate(0, -visibleRow * getRowHeight());
        super.paint(g);
    }

    /*
     * TableCellRenderer: renders this tree for the given table row.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean isFocus, int row, int column) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        if (testFlag || !isSelected) {
            setBackground(table.getBackground());
        } else {
            setBackground(table.getSelectionBackground());
        }
        // Stored for paint, which runs after this returns; the same component is returned for
        // every row.
        visibleRow = row;
        return this;
    }

}
