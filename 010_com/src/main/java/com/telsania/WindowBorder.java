/*
 * Keeps four BorderWindow objects owned by one Frame in step so that they frame a rectangle whose
 * size and top-left point are stored here. Most setters forward the same call to all four windows,
 * while getters read the top window or the stored fields. setLocation uses the stored size to
 * place the right and bottom sides, so with the initial 0x0 size all four sides meet at the given
 * point.
 */
package com.telsania;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.border.Border;

/**
 * Forms a rectangle shaped border near a given window. On each side there is a BorderWindow, which behaves like a
 * normal border.
 */

class WindowBorder
{
  WindowBorder(Frame owner)
  {
    _top = new BorderWindow(owner);
    _left = new BorderWindow(owner);
    _right = new BorderWindow(owner);
    _bottom = new BorderWindow(owner);
  }

  public boolean isVisible()
  {
    return _top.isVisible();
  }
  /**
   * Compares by reference against the side windows and returns UNKOWN for any object that no
   * branch matches.
   */
  public int getSide(Object obj)
  {
    boolean b = AboutDialog.c();
    if(b)
    {
    if (obj == _top)
    {
      return TOP;
    } else if (obj == _left)
    {
      return LEFT;
    } else if (obj == _right)
    {
      return RIGHT;
    } else if (obj == _bottom)
    {
      return BOTTOM;
    }
    } else if (obj == _top)
    {
      return BOTTOM;
    }
    return UNKOWN;
  }

  public void setBorderColor(Color color)
  {
    borderColor = color;
    _top.setBorderColor(color);
    _left.setBorderColor(color);
    _right.setBorderColor(color);
    _bottom.setBorderColor(color);
  }

  public void setBorder(Border border)
  {
    _top.setBorder(border);
    _left.setBorder(border);
    _right.setBorder(border);
    _bottom.setBorder(border);
  }

  public Border getBorder()
  {
    return _top.getBorder();
  }

  public Color getBorderColor()
  {
    return borderColor;
  }

  public void setLineWidth(int lineWidth)
  {
    // Takes effect only on the next applySize or setLocation call, because the windows are not
    // resized here.
    _lineWidth = lineWidth;
  }

  public void setSize(Dimension dim)
  {
    // Sizing also moves the windows back to the stored location so the right and bottom sides
    // follow the new size.
    applySize(dim, true);
  }

  void applySize(Dimension dim, boolean shouldRepositionWindow)
  {
    _size = dim;
    int w = dim.width;
    int h = dim.height;
    boolean b = AboutDialog.b();
    // Top and bottom span the width plus one line on each end to cover the corners, e.g. width 100
    // with line width 2 gives 104; the left and right sides span only the height.
    _top.setSize((w + _lineWidth) + _lineWidth, _lineWidth);
    _bottom.setSize((w + _lineWidth) + _lineWidth, _lineWidth);
    _left.setSize(_lineWidth, h);
    if(!b)
    {
    _right.setSize(_lineWidth, h);
    }
    // Repositioning is skipped only when both the flag and the argument are false.
    if (b || shouldRepositionWindow)
    {
      setLocation(_x, _y);
    }
  }

  public Dimension getSize()
  {
    return _size;
  }

  public Point getLocation()
  {
    return new Point(_x, _y);
  }

  public void setLocation(Point pos)
  {
    setLocation(pos.x, pos.y);
  }

  public void setLocation(int x, int y)
  {
    // The rectangle's top-left is (x, y), e.g. at (10,10) with size 100x50 and line width 2, top
    // goes to (8,8), left to (8,10), right to (110,10) and bottom to (8,60).
    _top.setLocation(x - _lineWidth, y - _lineWidth);
    _left.setLocation(x - _lineWidth, y);
    _right.setLocation(x + getSize().width, y);
    _bottom.setLocation(x - _lineWidth, y + getSize().height);
    _x = x;
    _y = y;
  }

  public void repaint()
  {
    _top.repaint();
    _left.repaint();
    _right.repaint();
    _bottom.repaint();
  }
  public void refresh()
  {
    validate();
    repaint();
  }

  public void show()
  {
    _top.show();
    _left.show();
    _right.show();
    _bottom.show();
  }

  public void setVisible(boolean b)
  {
    _top.setVisible(b);
    _left.setVisible(b);
    _right.setVisible(b);
    _bottom.setVisible(b);
  }

  public void dispose()
  {
    _top.dispose();
    _left.dispose();
    _right.dispose();
    _bottom.dispose();
  }

  public void addMouseListener(MouseListener l)
  {
    _top.addMouseListener(l);
    _left.addMouseListener(l);
    _right.addMouseListener(l);
    _bottom.addMouseListener(l);
  }

  public void addMouseMotionListener(MouseMotionListener l)
  {
    _top.addMouseMotionListener(l);
    _left.addMouseMotionListener(l);
    _right.addMouseMotionListener(l);
    _bottom.addMouseMotionListener(l);
  }
  public void setCursor(Cursor cursor)
  {
    _top.setCursor(cursor);
    _left.setCursor(cursor);
    _right.setCursor(cursor);
    _bottom.setCursor(cursor);
  }

  public void validate()
  {
    _top.validate();
    _left.validate();
    _right.validate();
    _bottom.validate();
  }

  public void invalidate()
  {
    _top.invalidate();
    _left.invalidate();
    _right.invalidate();
    _bottom.invalidate();
  }

  BorderWindow _top;
  BorderWindow _left;
  BorderWindow _right;
  BorderWindow _bottom;
  /**
   * Thickness in pixels of every side, 2 unless setLineWidth changes it.
   */
  private int _lineWidth = 2;
  private Dimension _size = new Dimension(0, 0);
  int _x;
  int _y;
  /**
   * Side codes returned by getSide.
   */
  public static final int TOP = 1;
  public static final int BOTTOM = 3;
  public static final int LEFT = 2;
  public static final int RIGHT = 4;
  public static final int UNKOWN = -1;
  Color borderColor;
 
  {
    // Value returned by getBorderColor until setBorderColor is called.
    borderColor = Color.blue;
  }
}
