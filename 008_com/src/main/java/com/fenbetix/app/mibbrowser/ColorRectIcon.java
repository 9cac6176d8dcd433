/*
 * An Icon that paints a rectangle of fixed size and colour, either filled or as an outline.
 * paintIcon moves the Graphics origin to the icon's position, draws at 0,0 and moves the origin
 * back. The shown methods do not use the owner.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorRectIcon
    implements Icon
{
  private int width;
  private int height;
  private Color color;
  private boolean filled;

  final IconPainter owner;

  public ColorRectIcon(IconPainter owner, Color color, int width, int height,
                       boolean filled)
  {
    this.owner = owner;
    this.color = color;

    this.width = width;
    this.height = height;

    this.filled = filled;
  }

  @Override
  public int getIconHeight()
  {
    return height;
  }

  @Override
  public int getIconWidth()
  {
    return width;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    g.setColor(color);
    // The translation is undone at the end because the Graphics object belongs to the caller and
    // is used again after this call.
    g.translate(x, y);

    // coordinates are relative to (x, y) after the translation
    if(filled)
    {
      g.fillRect(0, 0, width, height);
      if(MainFrame.l)
        g.drawRect(0, 0, width, height);
    }
    else
    {
      // drawRect covers width+1 by height+1 pixels, so the outline reaches one pixel past the
      // reported icon size on the right and bottom.
      g.drawRect(0, 0, width, height);
    }

    g.translate( -x, -y);
  }
}
