/*
 * Static Swing helpers: minimum and maximum of int arrays, icons loaded from the classpath folder
 * /images/, walks up the component and window hierarchy to find a Frame or CSplitPane, conversion
 * of points between components through screen coordinates, and string-width measurement.
 * COMPARATOR orders any Comparable objects and places nulls first. When the class loads, the
 * static block sets tooltip colors in UIManager once, then probes Swing classes by reflection to
 * set the two flags that isJDK14 and isOlderThanJDK13 return.
 */
package com.belvario.util;

import com.belvario.CSplitPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Util {
  public static int getMax( int[] item ) {
    // An empty array returns Integer.MIN_VALUE.
    int max = Integer.MIN_VALUE;
    for( int i = 0; i < item.length; i++ ) {
      if( item[i] > max )
        max = item[i];
    }
    return max;
  }
  
  public static int getMin( int[] item ) {
    // An empty array returns Integer.MAX_VALUE.
    int min = Integer.MAX_VALUE;
    for( int i = 0; i < item.length; i++ ) {
      if( item[i] < min )
        min = item[i];
    }
    return min;
  }  
  
  public static ImageIcon getImage( String imageFileName ) {
    return new ImageIcon( Util.class.getResource("/images/" + imageFileName) );  
  }
  
  public static Frame getParentFrame( Component comp ) {
    Window win = SwingUtilities.windowForComponent(comp);
    if( win instanceof Frame ) {
      return (Frame)win;
    }
    // A window that is not a Frame yields its nearest owner that is a Frame, or null.
    while( win != null && !(win instanceof Frame) ) {
      win = win.getOwner();
    }
    return (Frame)win;
  }
  
  /**
   * Return the first parent that is a CSplitPane. null if none.
   */
  public static CSplitPane getParentSplitPane( Component comp ) {
    Component con = comp; 
    while ( con != null ) {
      if( con instanceof CSplitPane )
        return (CSplitPane)con;
        
      con = con.getParent();  
    }
    return null;
  }
  
  public static Point convertPoint( Point point, Component src,
                                   Component dest) {
    // Both components must be showing on screen, or getLocationOnScreen throws. Example: src at
    // (100,50), dest at (80,40) and point (5,5) give (25,15).
    Point pt1 = src.getLocationOnScreen();
    Point pt2 = dest.getLocationOnScreen();  
    return new Point( pt1.x + point.x - pt2.x, pt1.y + point.y - pt2.y );
  }
  
  
  public static int getStringWidth( Component comp, String string, Font font ) {
    int width;
    // Fallback width in pixels per character, used when there is no font or no Graphics. Example:
    // "abc" gives 27.
    int emWidth = 9;
    
    if (font == null)
      font = comp.getFont();
    
    Graphics g;
    if( font != null && (g = comp.getGraphics()) != null ) {
      FontMetrics fontMetrics = g.getFontMetrics(font);
      width = fontMetrics.stringWidth(string);
      // getGraphics hands out a new context, so it is disposed here after measuring.
      g.dispose();
    }
    else {
      width = emWidth * string.length();
    }
    
    return width;
  }
  
  /**
   * Wrapper for compareTo and equals
   */  
  public static final Comparator COMPARATOR = new ComparatorImpl();
  static class ComparatorImpl implements Comparator {
    public int compare( Object o1, Object o2 ) {
      // Nulls sort before every non-null value, and two nulls are equal.
      if(o1 == null) {
        if( o2 == null )
          return 0;
        
        return -1;
      }
      
      if( o2 == null )
        return 1;
      
      // Non-null arguments must be Comparable, or this cast throws ClassCastException.
      Comparable c1 = (Comparable)o1;
      Comparable c2 = (Comparable)o2;
      
      return c1.compareTo(c2);  
    }

    public boolean equals( Object obj ) {
      return( obj instanceof ComparatorImpl );  
    }
    
  }
  
  static {
    // Set tooltip colors
    UIManager.put( "ToolTip.foreground", Color.black );
    UIManager.put( "ToolTip.background" , new Color( 255, 255, 215) );
    
    // Determine if we're running on an older version
    boolean isOlderThanJDK13;
    try {
      // The flag depends only on whether JComponent has getInputVerifier.
      Method method = JComponent.class.getMethod("getInputVerifier", null);
  
      // JDK >= 1.3
      isOlderThanJDK13 = method == null;  
    }
    catch ( NoSuchMethodException e ) {
      // JDK < 1.3
      isOlderThanJDK13 = true;  
    }
    Util.isOlderThanJDK13 = isOlderThanJDK13;
    
    
    // Determine if we're running on JDK 1.4 or later
    boolean isJDK14;
    try {
      // The flag depends only on whether JList has getLayoutOrientation.
      Method method = JList.class.getMethod("getLayoutOrientation", null );
      isJDK14 = method != null;  
    }
    catch ( NoSuchMethodException e ) {
      isJDK14 = false;  
    }
    Util.isJDK14 = isJDK14;
    
    
  }
  
  /**
   * These fields have no initializers, so the values that the static block assigns earlier in the
   * class are kept.
   */
  private static boolean isOlderThanJDK13;
  private static boolean isJDK14;
  public static boolean isJDK14() {
    return isJDK14;
  }
  public static boolean isOlderThanJDK13() {
    return isOlderThanJDK13;
  }
}
