/*
 * Listener contract for a close request carrying its mouse event.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface CloseOperationListener extends EventListener {
    public void closeOperation(MouseEvent mouseEvent);
}
