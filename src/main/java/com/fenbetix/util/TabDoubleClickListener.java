package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told when a tab of a CloseableTabbedPane is double-clicked; the pane's getOverTabIndex gives the
 * tab.
 */
public interface TabDoubleClickListener extends EventListener {
    void doubleClickOperation(MouseEvent e);
}
