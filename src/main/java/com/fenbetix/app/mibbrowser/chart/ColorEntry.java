/*
 * Pairs a threshold string with a color. compareTo orders entries by the integer parsed from each
 * threshold after dropping its final character. A remainder that is not an integer, such as a
 * decimal, throws NumberFormatException, even though PieColorUpdater reads the same strings as
 * floats.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Color;

/**
 * It describes the relation between Percent value and some color.  
 */
public class ColorEntry implements Comparable
{
  private String _percent;

  private Color _color;

  public ColorEntry()
  {
  }

  public ColorEntry(String percent, Color color)
  {
    this._percent = percent;
    this._color = color;
  }

  public void setColor(Color color)
  {
    _color = color;
  }

  public Color getColor()
  {
    return _color;
  }

  public void setPercent(String value)
  {
    _percent = value;
  }

  public String getPercent()
  {
    return _percent;
  }

  public int compareTo(Object obj)
  {
    // This is parsed before the type check, so a null or unparsable threshold throws whatever the
    // argument is.
    int p = Integer.parseInt(_percent.substring(0, _percent.length() - 1));
    if (obj instanceof ColorEntry)
    {
      String perStr = ((ColorEntry)obj).getPercent();
      int per = Integer.parseInt(perStr.substring(0, perStr.length() - 1));
      return new Integer(p).compareTo(new Integer(per));
    }
    // An argument that is not a ColorEntry compares as equal.
    return 0;
  }

}
