package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told when a tab of a CloseableTabbedPane is closed (its close button, or a close-tabs action,
 * which passes a null event); the listener releases what the tab's panel holds.
 */
public interface CloseListener extends EventListener {
    void closeOperation(MouseEvent e);
}
