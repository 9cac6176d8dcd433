/*
 * Implements CloseListener with an empty closeOperation, so a close request passed to it as a
 * mouse event has no effect here.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WindowCloseListener
implements CloseListener {
    final AppContext panel;

    WindowCloseListener(AppContext appContext) {
        this.panel = appContext;
    }

    @Override
    public void closeOperation(MouseEvent mouseEvent) {
    }
}
