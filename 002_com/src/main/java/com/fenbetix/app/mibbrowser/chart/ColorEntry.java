/*
 * Pairs a color with a threshold text such as "40%" and orders entries by the integer written
 * before the text's last character.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Color;

/**
 * Class which represents a color object.
 */
public class ColorEntry implements Comparable
{
   private String _percent;
   private Color _color;

   public ColorEntry(){}

   public ColorEntry(String percent, Color color)
   {
      _percent = percent;
      _color = color;
   }
   public void setColor(Color color)
   {
      _color = color;
   }
   public Color getColor()
   {
      return _color;
   }
   public void setPercent(String percent)
   {
      _percent = percent;
   }
   public String getPercent()
   {
      return _percent;
   }
   //Sort according to current percent
   public int compareTo(Object obj)
   {
      String[] localStr;
      int i;
      localStr = PortSummaryPane.getSharedStrings();
      // Drops the last character and parses the rest, so "75%" gives 75. Because this runs before
      // the type check, a null or malformed _percent throws even when the argument is not a
      // ColorEntry.
      int percent1 = Integer.parseInt(_percent.substring(0, _percent.length() - 1));
      i = obj instanceof ColorEntry ? 1 : 0;
      if(localStr == null)
      if(i != 0)
      {
         String temp = ((ColorEntry)obj).getPercent();
         int percent2  = Integer.parseInt(temp.substring(0, temp.length() - 1));
         Integer first = new Integer(percent1);
         Integer second = new Integer(percent2);
         return first.compareTo(second);
      }
      // For an argument that is not a ColorEntry, i is 0, so the two are reported as equal.
      return i;
   }
}
