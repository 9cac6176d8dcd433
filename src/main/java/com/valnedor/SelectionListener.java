package com.valnedor;

import java.util.EventListener;

/**
 * Listener of the row selection of a ColumnTable (ColumnTable.addEventListener).
 */
public interface SelectionListener extends EventListener {

    /**
     * Called after the selection changed through the keyboard (Up/Down) or the mouse.
     */
    void valueChanged(SelectionEvent event);
}
