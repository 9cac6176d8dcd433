package com.valnedor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

/**
 * Focus listener of a ResizableWindow: a JWindow is never activated by the window system, so
 * gaining the focus is turned into a WINDOW_ACTIVATED event for the window's listeners.
 */
class WindowFocusListener2 extends FocusAdapter {

    final ResizableWindow window;

    WindowFocusListener2(ResizableWindow window) {
        this.window = window;
    }

    @Override
    public void focusGained(FocusEvent e) {
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_ACTIVATED));
    }
}
