package com.valnedor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Horizontal scroll bar of a ColumnTable: a move makes the column layout place the columns again
 * from their widths at the new offset.
 */
class HScrollListener implements AdjustmentListener {

    final ColumnTable table;

    HScrollListener(ColumnTable table) {
        this.table = table;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        table._horizontalLayout.scrolled();
        table.revalidate();
        table.repaint();
    }
}
