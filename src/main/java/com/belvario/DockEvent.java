package com.belvario;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * The action event a dockable panel's title bar sends to its listeners when the panel floats,
 * docks or opens its popup (ids 103, 105, 104); it carries the panel's bounds at that moment.
 */
public class DockEvent extends ActionEvent {
    private final Rectangle bounds;

    public DockEvent(Object source, int id, Rectangle bounds) {
        super(source, id, null);
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }
}
