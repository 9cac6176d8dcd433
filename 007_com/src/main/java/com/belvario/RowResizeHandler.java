/*
 * Applies a row resize when a drag handle is released. The new height is the distance from the
 * handle's parent panel, or from the header bar itself, to the handle's last position. onPress
 * does nothing, and all the work happens on release.
 */
package com.belvario;

import java.awt.Point;
import java.awt.event.MouseEvent;

class RowResizeHandler implements com.belvario.drag.MouseActionListener {
    
    RowResizeHandler(TableHeaderBar table) {
        this.table = table;
    }
    
    public void onPress(MouseEvent event, Object o) {
    }
    
    public void onRelease(MouseEvent event, Object o) {
        com.belvario.drag.ResizeHandle handle = 
            (com.belvario.drag.ResizeHandle) o;
            
        // get old divider location
        com.belvario.drag.SplitPanel prev = handle.getParentPanel();
        Point d = null;
        if (prev != null) {
            d = prev.getLocation();
        }
        else {
            d = table.getLocation();
        }
        
        // get height of prev
        int height = Math.abs(handle.getLastLocation().y - d.y);
        // The height is an absolute distance with a floor of 1, so a reference y of 40 and a last
        // y of 65 give 25.
        if (height == 0) {
            height = 1;
        }

        // change the row height
        int key = handle.getIndex2();
        // Uniform mode, set on this bar or through the static uniformRowHeight, gives all rows one
        // height. Otherwise only the row picked by getIndex2 changes.
        if (table.uniformHeight || TableHeaderBar.uniformRowHeight) {
            table.table.setRowHeight(height);
            
            if (DecoratedPanel.opaqueFlag) {
                table.table.setRowHeight(key, height);
            }
        }
        else {
            table.table.setRowHeight(key, height);
        }
        
        // recalculate the preferred height of the table header
        int preferredHeight = table.computeHeight();
        
        // The preferred height is stored before revalidate, so the next layout uses the new row
        // sizes.
        table.preferredHeight = preferredHeight;
        
        table.revalidate();
    }
    
    private final TableHeaderBar table;
}
