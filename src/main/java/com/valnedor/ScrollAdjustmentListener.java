/*
 * Reacts to vertical scrollbar changes of a ColumnTable by measuring the change since the table's
 * stored previous value, telling the layouts to jump to a percentage or step one row, then
 * revalidating column header bodies and storing the new value for the next event.
 */
package com.valnedor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollAdjustmentListener implements AdjustmentListener {

     final ColumnTable table;

     ScrollAdjustmentListener(ColumnTable table) {
          this.table = table;
     }

    public void adjustmentValueChanged(AdjustmentEvent e) {

        boolean colder = SwingUtils.isEnabled();

        int val = e.getValue();  // Current value of the scrollbar
        // The difference depends on _preScrollValue being updated at the end of this method; for
        // example, going from 40 to 55 gives 15.
        int dif = val - table._preScrollValue;
        boolean dragging = table._vscroll.getModel().getValueIsAdjusting();
        int start = 0;

        // Calulate percentage
        float percent = (float)((double)val * 1.0D /
                                (double)table._vscroll.getMaximum());

        // Now tell the layouts to re-layout themselves
        for(int i = 0; i < table._layouts.size(); ++i) {
            ScrollBarLayout bl = (ScrollBarLayout)table._layouts.get(i);
            int rh = bl._rowHeight;

            if(!colder) {
                start = dif;
                break;
            }
            int abs = dif < 0 ? -dif : dif;
            // A move of at least one row height, such as 45 with rows of 20, jumps to the
            // percentage instead of stepping.
            if(abs >= rh) {
                bl.setScrollPercent(percent);
            }
            else if(abs <= 0) {
                bl.setScrollPercent(percent);
            }
            // Single-row steps are only taken while the scrollbar is not being dragged; a drag
            // sets the percentage
            else if(!dragging) {
                // The flag passed is true when the value grew.
                if(dif > 0) {
                    bl.setScrollOneRow(true);
                }
                else {
                    bl.setScrollOneRow(false);
                }
            }
            else {
                bl.setScrollPercent(percent);
            }
        }

        for(int i = start; i < table._initialColumnPanels.size(); ++i) {
            SortableColumnHeader header =
            (SortableColumnHeader)table._initialColumnPanels.get(i);
            header.getBody().revalidate();
            if(!colder) return;
        }
        // This is reached only if the loop above finishes without returning.
        table._preScrollValue = val;
    }
}
