package com.valnedor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of a PaintedWindow (a floating panel's window): closing hides the window and
 * then disposes it, releasing its native resources.
 */
class WindowEventListener extends WindowAdapter {

    final PaintedWindow window;

    WindowEventListener(PaintedWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.setVisible(false);
        window.dispose();
    }
}
