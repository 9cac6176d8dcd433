package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.TrapObject;

import com.fenbetix.util.SortableTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The alarm table's sorter: the browser's sorting table model (com.fenbetix.util.SortableTable)
 * over a TrapModel, which also gives the trap of a view row and removes view rows.
 */
public class TableSorter extends SortableTable {

    private static final long serialVersionUID = 1L;

    public TableSorter() {
    }

    public TableSorter(TrapModel tableModel) {
        super(tableModel);
    }

    /**
     * Returns  a TrapObject specified by {@code rowIndex}.
     *
     * @param rowIndex the view row index of the trap.
     * @return a TrapObject
     */
    public TrapObject getTrap(int rowIndex) {
        rowIndex = modelIndex(rowIndex);
        return ((TrapModel) getTableModel()).getTrapObject(rowIndex);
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

        ((TrapModel) getTableModel()).removeTrapObjects(modelRows);
    }

    /**
     * Arrow icon implementation.
     *
     */
    static class Arrow implements Icon {
        
        private boolean descending;
        private int size;
        private int priority;
        
        public Arrow(boolean descending, int size, int priority) {
            this.descending = descending;
            this.size = size;
            this.priority = priority;
        }
        
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Uses the component background, or gray when there is no component, so the arrow
            // shades match the header.
            Color color = c == null ? Color.GRAY : c.getBackground();
            // In a compound sort, make each succesive triangle 20%
            // smaller than the previous one.
            int dx = (int)(size / 2 * Math.pow(0.8, priority));
            int dy = descending ? dx : -dx;
            // Align icon (roughly) with font baseline.
            y = y + 5 * size / 6 + (descending ? -dy : 0);
            int shift = descending ? 1 : -1;
            // Drawing uses icon-local coordinates. The translate at the end must undo this,
            // because the Graphics object is shared.
            g.translate(x, y);
            
            // Right diagonal.
            g.setColor(color.darker());
            g.drawLine(dx / 2, dy, 0, 0);
            // A second line offset by one pixel gives each edge a thickness of two pixels.
            g.drawLine(dx / 2, dy + shift, 0, shift);
            
            // Left diagonal.
            g.setColor(color.brighter());
            g.drawLine(dx / 2, dy, dx, 0);
            g.drawLine(dx / 2, dy + shift, dx, shift);
            
            // Horizontal line.
            if (descending) {
                g.setColor(color.darker().darker());
            } else {
                
                g.setColor(color.brighter().brighter());
            }
            
            g.drawLine(dx, 0, 0, 0);
            
            g.setColor(color);
            g.translate(-x, -y);
        }
        
        public int getIconWidth() {
            return size;
        }
        
        public int getIconHeight() {
            return size;
        }
    }
}
