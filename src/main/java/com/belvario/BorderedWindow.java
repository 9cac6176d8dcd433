package com.belvario;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;

import javax.swing.border.Border;

/**
 * Window which fills its background and outlines itself in a border color,
 * and which takes its insets from an optional border.
 */
class BorderedWindow extends Window
  { protected Border border;
    Color borderColor = Color.gray;
    Point anchorPoint;
    Frame ownerFrame;
    
  BorderedWindow(Frame f)
  { super(f);
    ownerFrame = f;
  }
  
  public Point getAnchorPoint()
  	{ return anchorPoint; }
  
  public void setAnchorPoint(Point p)
  	{ anchorPoint = p; }

  public void setBorderColor(Color c)
  	{ if (borderColor == c) return;
  	  borderColor = c; }
  	  
  public Color getBorderColor()
  	{ return borderColor; }
      
  /* Fills the background and draws a one-pixel outline in the border
   * color before painting the children.
   */
  public void paint(Graphics g)
    { Color cc = g.getColor();
      g.setColor(getBackground());
      Dimension d = this.getSize();
      g.fillRect(0, 0, d.width, d.height);
      g.setColor(getBorderColor());
      g.drawRect(0, 0, d.width - 1, d.height - 1);
      // The caller's color is restored before the children paint.
      g.setColor(cc);
      super.paint(g); }
      
  public void setBorder(Border b)
    { border = b; }
    
  public Border getBorder()
    { return border; }
  
  /**
   * Without a border, the 1-pixel insets keep children off the painted outline.
   */
  public Insets getInsets()
    { Border b = getBorder();
      if (b != null)
        return b.getBorderInsets(this);
      else return new Insets(1, 1, 1, 1); }
}
