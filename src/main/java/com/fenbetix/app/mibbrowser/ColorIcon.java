/*
 * Swing icon that paints a fixed-size rectangle in one colour. It is filled when selected and the
 * mode code is 0, and only outlined otherwise. paintIcon moves the graphics origin to the icon
 * position and moves it back on both paths, but it leaves its colour set on the Graphics.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon
    implements Icon
{

    public ColorIcon(Color iconColor, int width, int height, boolean isSelected)
    {
        _iconColor = iconColor;
        _width = width;
        _height = height;
        _isSelected = isSelected;
    }

    public int getIconHeight()
    {
        return _height;
    }

    public int getIconWidth()
    {
        return _width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int mode = BuildMode.getModeCode();
        g.setColor(_iconColor);
        g.translate(x, y);
        if(mode == 0)
        {
            if(_isSelected)
            {
                g.fillRect(0, 0, _width, _height);
                g.translate(-x, -y);
                return;
            }
        }
        // drawRect covers one pixel more in each direction than fillRect, e.g. 10 by 10 outlines
        // an 11 by 11 area.
        g.drawRect(0, 0, _width, _height);
        g.translate(-x, -y);
    }

    private int _width;
    private int _height;
    private Color _iconColor;
    private boolean _isSelected;
}
