package com.valnedor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JWindow;

/**
 * Internal use. A borderless window filled with one colour: the docking indicator line that
 * DockablePanel shows where a dragged panel would dock, and each of the four sides of the
 * DockBorders outline drawn while dragging.
 */
class DockSide extends JWindow {

    DockSide(Frame owner) {
        this(owner, Color.black);
    }

    DockSide(Frame owner, Color color) {
        super(owner);
        setBackground(color);
    }

    /**
     * Fills the whole window with the background colour; the window has no content to draw.
     */
    @Override
    public void paint(Graphics g) {
        Dimension size = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
    }
}
