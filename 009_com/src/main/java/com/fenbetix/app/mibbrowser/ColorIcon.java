/*
 * Paints one colour as a rectangle at the given position. The rectangle is filled when the icon is
 * built as selected and RuntimeState.getState() is null; otherwise only its outline is drawn. The
 * reported size is the width and height passed in.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons that fill a rect with supplied color.
 */
public class ColorIcon implements Icon {
    private int _width;

    private int _height;

    private Color _iconColor;

    private boolean _isSelected;

    final ColorCellRenderer _renderer;

    /**
     * Creates a new ColorIcon object.
     */
    public ColorIcon(ColorCellRenderer ccr, Color iconColor, int width, int height, boolean isSelected) {
        _renderer = ccr;
        _iconColor = iconColor;
        _width = width;
        _height = height;
        _isSelected = isSelected;
    }

    public int getIconHeight() {
        return _height;
    }

    public int getIconWidth() {
        return _width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        String[] state = RuntimeState.getState();
        g.setColor(_iconColor);
        // The origin moves to (x, y) so drawing starts at 0,0, and both paths translate back to
        // restore the caller's Graphics origin.
        g.translate(x, y);
        if (state == null) {
            if (_isSelected) {
                g.fillRect(0, 0, _width, _height);
                g.translate(-x, -y);
                return;
            }
        }
        // The outline reaches one pixel further in each direction than a fill of the same size.
        g.drawRect(0, 0, _width, _height);
        g.translate(-x, -y);
    }
}
