/*
 * A JTree used as the table cell renderer for its owning TreeTable. The whole tree is sized to the
 * table's height, and for each cell it is shifted up so only the row being rendered shows through
 * the cell's clip. Row height is passed to the owner so tree rows and table rows line up, and
 * selection colours come from the table's look-and-feel keys.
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

public class TreeTableRenderer extends JTree implements TableCellRenderer {
    /**
     * Row last handed to getTableCellRendererComponent; paint uses it to pick which slice of the
     * tree to show.
     */
    protected int visibleRow;
    final TreeTable owner;

    public TreeTableRenderer(TreeTable owner, TreeModel model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        // super.updateUI may install a new cell renderer, so the colours are applied after it.
        super.updateUI();
        TreeCellRenderer cellRenderer;
        TreeCellRenderer renderer = cellRenderer = this.getCellRenderer();
        // Only a DefaultTreeCellRenderer has the colour setters used below; other renderers are
        // left unchanged.
        if (!MibBrowserUtil.checkFlag) {
            if (!(renderer instanceof DefaultTreeCellRenderer)) {
                return;
            }

            renderer = cellRenderer;
        }

        DefaultTreeCellRenderer defaultRenderer = (DefaultTreeCellRenderer) renderer;
        defaultRenderer.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
        defaultRenderer.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
    }

    @Override
    public void setRowHeight(int rowHeight) {
        boolean flag = MibBrowserUtil.checkFlag;
        // Non-positive heights are ignored, so the tree keeps fixed-height rows.
        if (rowHeight > 0) {
            super.setRowHeight(rowHeight);
            if (!flag) {
                if (this.owner == null) {
                    return;
                }

                // The owner is only told when its height differs, which avoids redundant updates
                // between the two.
                if (this.owner.getRowHeight() == rowHeight) {
                    return;
                }
            }

            this.owner.setRowHeight(this.getRowHeight());
        }

    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Ignores the requested y and height: the tree always starts at the top and spans the
        // owner's full height, so every row is laid out and paint can shift to any one of them.
        super.setBounds(x, 0, width, this.owner.getHeight());
    }

    @Override
    public void paint(Graphics graphics) {
        // For example, row 3 with 16-pixel rows shifts drawing up by 48 pixels, bringing tree row
        // 3 to the top of the cell.
        graphics.translate(0, -this.visibleRow * this.getRowHeight());
        super.paint(graphics);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            this.setBackground(table.getSelectionBackground());
            if (MibBrowserUtil.checkFlag) {
                this.setBackground(table.getBackground());
            }
        } else {
            this.setBackground(table.getBackground());
        }

        this.visibleRow = row;
        return this;
    }
}
