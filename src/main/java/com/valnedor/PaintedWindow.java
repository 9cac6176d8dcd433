package com.valnedor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;

/**
 * Internal use. Represents a window that has a border and can be resized.
 * 
 */
class PaintedWindow extends ResizableWindow {

    public PaintedWindow(Frame frame) {
        super(frame);
        addWindowListener(new WindowEventListener(this));
    }

    /* Process the focus event for the window */
    public void processFocusEvent(FocusEvent fe) {
        super.processFocusEvent(fe);
    }

    public void paint(Graphics g) {
        super.paint(g);
        // The border is painted after the children, so it lies on top across the full window
        // bounds. Nothing is drawn when _border is null.
        if (_border == null) {
            return;
        }

        Dimension size = getSize();

        _border.paintBorder(this, g, 0, 0, size.width, size.height);
    }

}
