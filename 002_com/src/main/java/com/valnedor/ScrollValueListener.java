/*
 * Keeps the row layouts of a ColumnTable in step with its vertical scrollbar. Each scrollbar
 * adjustment becomes either a scroll fraction or a one-row step for every ScrollRowLayout. After
 * that, the body of each initial column panel is revalidated. The listener reads and updates the
 * table's remembered previous scroll value.
 */
package com.valnedor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollValueListener implements AdjustmentListener
{
    final ColumnTable table;
    ScrollValueListener(ColumnTable table)
    {
        this.table = table;
    }
    /**
     * Callback when scroll value of vscrollbar changed, then notify
     * the row layouts and revalidate the column panels.
     * @param e the adjustment event
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int value = e.getValue();
        // Signed change since the last event; the table's stored value is only updated at the end,
        // so it still holds the old value here.
        int delta = value - table._preScrollValue;
        boolean adjustmenting = table._vscroll.getModel().getValueIsAdjusting();
        // This is the fraction of the scrollbar range; for example, a value of 250 with a maximum
        // of 1000 gives 0.25.
        float scrollPercent = (float)(1.0*value/table._vscroll.getMaximum());
        for(int i=0; i<table._layouts.size(); i++)
        {
            ScrollRowLayout l = (ScrollRowLayout)table._layouts.get(i);
            int height = l._rowHeight;
            int distance = delta;
            if(distance<0) distance=-distance;
            if(distance>= height) // scroll one height
            {
                l.setScrollPercent(scrollPercent);
                
            }
            else if(distance<=0) // no movement
            {
                l.setScrollPercent(scrollPercent);
            }
            else if(!adjustmenting) // less than one row
            {
                if(delta>0)
                    l.setScrollOneRow(true);
                else
                    l.setScrollOneRow(false);
            }
            else // dragging
            {
                l.setScrollPercent(scrollPercent);
            }
        }
        for(int i=0; i<table._initialColumnPanels.size(); i++)
        {
            SortableColumn col = (SortableColumn)table._initialColumnPanels.get(i);
            col.getBody().revalidate();
        }   
        table._preScrollValue = value;
    }
}
