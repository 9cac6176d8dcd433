package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Notified when the user clicks outside an open popup window.
 */
public interface PopupOutsideListener extends EventListener {
    /**
     * This method is called when user clicks outside a popup window
     */
    void popupOutsideOperation(MouseEvent e);
}
