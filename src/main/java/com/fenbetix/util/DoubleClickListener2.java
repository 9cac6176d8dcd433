/*
 * Callback contract for receiving double-click mouse events.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;

public interface DoubleClickListener2 {
    void handleDoubleClick(MouseEvent event);
}
