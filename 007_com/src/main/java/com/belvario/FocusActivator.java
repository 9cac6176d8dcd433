/*
 * Turns focus gained by a listened component into a WINDOW_ACTIVATED event, sent straight to the
 * given DraggableWindow so that its window listeners run.
 */
package com.belvario;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

class FocusActivator extends FocusAdapter {
    FocusActivator(DraggableWindow window) {
        this.window = window;
    }
    
    public void focusGained(FocusEvent e) {
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_ACTIVATED));
    }
    
    private final DraggableWindow window;
}
