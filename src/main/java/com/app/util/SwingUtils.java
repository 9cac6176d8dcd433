/*
 * Static Swing helpers that find a component's enclosing Frame or MultiSplitPane, convert points
 * between components through screen coordinates, measure text width, and take the max or min of an
 * int array. The static initializer sets tooltip colors in UIManager, clears the sentinel, and
 * uses reflection to record which JComponent and JList methods exist. The sentinel is global
 * state, read here and in IntDeque, IntMap and NullSafeComparator; each takes its normal path when
 * it is null.
 */
package com.app.util;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.Logger2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A set of Swing utility methods.
 */
public class SwingUtils
{
  private static boolean isOlderThanJDK13;
  private static boolean isJDK14;

  static
  {
    // Runs once, when the class is first loaded, and applies to tooltips across the application.
    UIManager.put("ToolTip.foreground", Color.black);
    UIManager.put("ToolTip.background", new Color(255, 255, 215));
    
    // Cleared before the probes, so every caller starts on the null-sentinel path.
    setSentinel(null);
    try
    {
      // getMethod throws when the method is absent, so in that case the flag is set by the catch.
      isOlderThanJDK13 = JComponent.class.getMethod("getInputVerifier",null)==null;
    }
    catch (NoSuchMethodException e)
    {
      isOlderThanJDK13 = true;
    }
    
    try
    {
      isJDK14 = JList.class.getMethod("getLayoutOrientation", null)!=null;
    }
    catch (NoSuchMethodException e)
    {
     isJDK14 = false;
    }
  }
  
  public static int getMax(int[] varry)
  {
	  String s[] = getSentinel();
	  // Starting at MIN_VALUE means an empty array returns Integer.MIN_VALUE; {3, 9, 4} gives 9.
	  int max = Integer.MIN_VALUE; 
	  for(int i=0;i<varry.length;) {
		  int var = varry[i];
		  if(s!=null) {
			  return var;
		  }
		  if(s==null) {
			  if(var>max) {
				  var=varry[i];
				  max = var;
			  }
		  }
		  else {
			  max = var;
		  }
		  i++;
		  if(s!=null) {
			  break;
		  }
	  }
	  return max;
  }
  public static int getMin(int[] varry)
  {
	  String s[] = getSentinel();
	  // An empty array returns Integer.MAX_VALUE; {3, 9, 4} gives 3.
	  int min = Integer.MAX_VALUE; 
	  for(int i=0;i<varry.length;) {
		  int var = varry[i];
		  if(s!=null) {
			  return var;
		  }
		  if(s==null) {
			  if(var<min) {
				  var=varry[i];
				  min = var;
			  }
		  }
		  else {
			  min = var;
		  }
		  i++;
		  if(s!=null) {
			  break;
		  }
	  }
	  return min;
  }

  
  /**
   * Returns an icon with the specified name.
   */
  public static ImageIcon getImage(String name)
  {
    // The name is resolved against /images/ on the classpath.
    return new ImageIcon(SwingUtils.class.getResource("/images/"
        + name));
  }

  /**
   * Returns a parent frame of a component.
   */
  public static Frame getParentFrame(Component comp)
  {
    String s[] = getSentinel();
    // The component must sit inside a window. A non-Frame window yields its nearest owner that is
    // a Frame, or null.
    Object window = SwingUtilities.windowForComponent(comp);
    Object retValue = window;
    if (s == null)
    {
      if (window instanceof Frame)
        return (Frame) window;
      // Walks the owner chain: a dialog owned by a dialog owned by a frame yields that frame.
      retValue = ((Window) (window)).getOwner();
      while (retValue != null && !(retValue instanceof Frame))
        retValue = ((Window) retValue).getOwner();
      
    }
    return (Frame) retValue;
  }

  /**
   * Returns a parent split pane of a component.
   */
  public static MultiSplitPane getParentSplitPane(Component comp)
  {
    String s[] = getSentinel();
    Object current = comp;
    
    
    // Climbs parent links until a MultiSplitPane is found or the top is passed, which returns
    // null.
    for(;current != null;)
    {
      Object retValue = current;
      
      if(s == null) {
           if(retValue instanceof MultiSplitPane)
             return (MultiSplitPane)current;
           retValue = current;
      }
           retValue = ((Component) (retValue)).getParent();
           current = retValue;
           if(s != null)
        	   break;
         }

    return null;
  }

  /**
   * Converts a point on one component coordinate system to an appropriate
   * point on the other component.
   */
  public static Point convertPoint(Point original, Component ref, Component cur)
  {
    String s[] = getSentinel();
    Point refLoc = ref.getLocationOnScreen();
    Point curLoc = cur.getLocationOnScreen();
    // Result is original plus ref's screen location minus cur's: ref at (100,50), cur at (40,20)
    // and original (5,5) give (65,35). Both components must be showing for getLocationOnScreen.
    Point ret = new Point(refLoc.x + original.x - curLoc.x, refLoc.y
        + original.y - curLoc.y);
    if (s != null)
      Logger2.setEnabled(!Logger2.isEnabled());
    return ret;
  }

  /**
   * Returns the amount of space the text occupies on the display.
   */
  public static int getStringWidth(Component comp, String s, Font fnt)
  {
    String s1[] = getSentinel();
    Object f = fnt;
    Object retValue = f;
    // A null font falls back to the component's own font.
    if (s1 == null)
    {
      if (f == null)
        fnt = comp.getFont();
      retValue = fnt;
    }
    if (retValue != null)
    {
      Graphics g = comp.getGraphics();
      Graphics retGraphics = g;
      if(s1 != null) {
            retValue = g.getFontMetrics(fnt).stringWidth(s);
            retGraphics.dispose();
            return ((Integer) (retValue)).intValue();
      }
      // getGraphics may return null, for example before the component is displayable.
      if (g != null) {
          retGraphics = g;
          retValue = g.getFontMetrics(fnt).stringWidth(s);
          retGraphics.dispose();
          return ((Integer) (retValue)).intValue();
     }
     }
    
    // Fallback estimate of 9 pixels per character when there is no font or no Graphics; "abc"
    // gives 27.
    return 9 * s.length();
  }
  
  public static final Comparator COMPARATOR = new NullSafeComparator();  
  
  public static boolean isJDK14()
  {
    return isJDK14;
  }
  
  public static boolean isOlderThanJDK13()
  {
    return isOlderThanJDK13;
  }

  /**
   * Null selects the normal paths; it is set by the static initializer and by IntMap.put.
   */
  private static String[] sentinel;
  
  public static void setSentinel(String[] s) {
	  sentinel = s;
  }
  
  public static String[] getSentinel() {
	  return sentinel;
  }
}
