package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told when the pop-up trigger is pressed in a CloseableTabbedPane's tab area but not over a tab.
 */
public interface TabPopupOutsideListener extends EventListener {
    void popupOutsideOperation(MouseEvent e);
}
