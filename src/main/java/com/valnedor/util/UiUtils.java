/*
 * Keeps a static int state that the collection classes here read through getState and guardValue,
 * plus Swing helpers for finding a parent Frame or MultiSplitPane, converting points between
 * components, measuring string width and loading images. Static blocks run in textual order when
 * the class loads: tooltip colours, the state set to 0, then two reflective probes for JDK feature
 * flags.
 */
package com.valnedor.util;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.Logger2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.net.URL;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UiUtils
{
   public final static Comparator COMPARATOR = new NullsFirstComparator();

   /**
    * True when running on a JDK older than 1.3
    */
   private static boolean isOlderThanJDK13 = false;

   private static boolean isJDK14 = false;

   /**
    * One value for the whole JVM; guardValue is non-zero exactly when it is 0.
    */
   private static int state;   // Default value is 0

   static
   {
      UIManager.put("ToolTip.foreground", Color.black);
      UIManager.put("ToolTip.background", new Color (255, 255, 215));
   }

   static
   {
      setState(0);
   }

   static
   {
      try
      {
         // getMethod throws rather than returning null when the method is missing, so the catch is
         // what sets this flag.
         isOlderThanJDK13 = JComponent.class.getMethod("getInputVerifier", null) == null;
      }
      catch (NoSuchMethodException e)
      {
         isOlderThanJDK13 = true;
      }
   }

   static
   {
      try
      {
         // A NoSuchMethodException here leaves the flag false.
         isJDK14 = JList.class.getMethod("getLayoutOrientation", null) != null;
      }
      catch (NoSuchMethodException e)
      {
         isJDK14 = false;
      }
   }

   public static int getMax(int[] vals)
   {
      int state = UiUtils.getState();
      int max;

      // With the state 0 the whole array is scanned, e.g. {3, 9, -2} gives 9; an empty array
      // returns Integer.MIN_VALUE.
      max = Integer.MIN_VALUE;

      for (int i = 0; i < vals.length; i++)
      {
         if (0 != state)
         {
            return vals[i];
         }

         if (vals[i] > max)
         {
            max = vals[i];
         }
      }

      return max;
   }

   public static int getMin(int[] vals)
   {
      int state = UiUtils.getState();
      int min;

      // An empty array returns Integer.MAX_VALUE.
      min = Integer.MAX_VALUE;

      for (int i = 0; i < vals.length; i++)
      {
         if (0 != state)
         {
            return vals[i];
         }

         if (vals[i] < min)
         {
            min = vals[i];
         }
      }

      return min;
   }

   public static ImageIcon getImage(String path)
   {
      // The path is looked up under /images/ at the classpath root.
      URL u = UiUtils.class.getResource("/images/" + path);
      return new ImageIcon(u);
   }

   public static Frame getParentFrame(Component comp)
   {
      Window win;

      win = SwingUtilities.windowForComponent(comp);

      if (0 == UiUtils.getState())
      {
         if (null == win || win instanceof Frame)
         {
            return (Frame)win;
         }

         // A window that is not a Frame, such as a dialog, is replaced by its nearest owner that
         // is a Frame, or null.
         win = win.getOwner();
         while (null != win && !(win instanceof Frame))
         {
            win = win.getOwner();
         }
      }

      return (Frame)win;
   }

   public static MultiSplitPane getParentSplitPane(Component com)
   {
      Component tempCom = com;

      // Starts at com itself and climbs getParent, returning null if no MultiSplitPane encloses
      // it.
      while (0 == UiUtils.getState() && null != tempCom)
      {
         if (tempCom instanceof MultiSplitPane)
         {
            return (MultiSplitPane)tempCom;
         }
         else
         {
            tempCom = tempCom.getParent();
         }
      }

      return null;
   }

   public static Point convertPoint(Point point, Component fromWhere, Component toWhere)
   {
      Point ls;
      Point ld;
      int guard;

      ls = fromWhere.getLocationOnScreen();
      guard = UiUtils.guardValue();
      ld = toWhere.getLocationOnScreen();

      // Goes through screen coordinates: fromWhere at (100,50), point (10,5) and toWhere at
      // (60,20) give (50,35).
      Point result = new Point (ls.x + point.x - ld.x, ls.y + point.y - ld.y);

      // With a non-zero state, Logger2's instances are replaced by an array of four empty
      // slots.
      if (0 == guard)
      {
         Logger2.setInstances(new Logger2[4]);
      }

      return result;
   }

   public static int getStringWidth(Component awtComp, String str, Font font)
   {
      final int fallbackStringBytesSize = 9;

      Graphics g;
      int stringWidth;
      int state = UiUtils.getState();

      if (((0 == state) && null == font))
      {
         // With the state 0, a missing font falls back to the component's own font.
         font = awtComp.getFont();
      }

      if (null != font)
      {
         g = awtComp.getGraphics();

         if (0 != state || null != g)
         {
            // getGraphics gives null for a component that is not displayable, which routes the
            // call to the estimate below.
            stringWidth = g.getFontMetrics(font).stringWidth(str);
            g.dispose();

            return stringWidth;
         }
      }

      // Estimates 9 pixels per character, e.g. "abc" gives 27.
      stringWidth = fallbackStringBytesSize * str.length();

      return stringWidth;
   }

   public static boolean isJDK14()
   {
      return isJDK14;
   }

   public static boolean isOlderThanJDK13()
   {
      return isOlderThanJDK13;
   }

   public static void setState(int state)
   {
      UiUtils.state = state;
   }

   public static int getState()
   {
      return UiUtils.state;
   }

   /**
    * Returns 'E' (69) while the state is 0, otherwise 0.
    */
   public static int guardValue()
   {
      if (0 == UiUtils.getState())
         return 'E';
      else
         return 0;
   }
}
