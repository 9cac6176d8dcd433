/*
 * Dispatches a WINDOW_ACTIVATED event to the held ParentWindow whenever the listened-to component
 * gains focus, so activation handling runs on focus.
 */
package com.priledor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

class FocusActivator extends FocusAdapter {
    final ParentWindow parent;
    
    FocusActivator(ParentWindow parent) {
        this.parent = parent;
    }

    @Override
    public void focusGained(FocusEvent e) {
        parent.dispatchEvent(new WindowEvent(parent, 
                        WindowEvent.WINDOW_ACTIVATED));
    }
}
