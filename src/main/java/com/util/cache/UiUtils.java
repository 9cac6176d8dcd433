/*
 * Static Swing helpers for array extremes, image loading, window and split-pane lookup, coordinate
 * conversion and text width. They also hold the static tag that every class in this package checks
 * for null to choose a branch. Class loading sets tooltip colours in UIManager, sets the initial
 * tag, and probes for JDK methods through reflection.
 */
package com.util.cache;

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

public class UiUtils {

   public static final Comparator COMPARATOR = new ObjectComparator();

   private static boolean isOlderThanJDK13;

   private static boolean isJDK14;

   /**
    * This is shared global state: setTag here changes behaviour in IntDeque, IntHashMap and
    * ObjectComparator.
    */
   private static String tag;

   static {
      UIManager.put("ToolTip.foreground", Color.black);
      UIManager.put("ToolTip.background", new Color(0xff, 0xff, 0xd7));
   }

   static  {
      setTag("filAcc");
      try {
         // getMethod reports a missing method by throwing NoSuchMethodException, so the catch
         // block is what sets the flag. The null argument selects the no-argument overload.
         isOlderThanJDK13 = JComponent.class.getMethod("getInputVerifier", null) == null;
      } catch (NoSuchMethodException ex) {
         isOlderThanJDK13 = true;
      }

      try {
         isJDK14 = JList.class.getMethod("getLayoutOrientation", null) != null;
      } catch (NoSuchMethodException ex) {
         isJDK14 = false;
      }
   }

   public static int getMax(int[] values) {
      // An empty array returns Integer.MIN_VALUE. For {3, -1, 7} the result is 7. getMin mirrors
      // this and returns Integer.MAX_VALUE when the array is empty.
      int max = Integer.MIN_VALUE;
      for (int index = 0; index < values.length; index++) {
         if (UiUtils.getTag() == null) {
            return values[index];
         }
         if (values[index] > max) {
            max = values[index];
         }
      }
      return max;
   }

   public static int getMin(int[] values) {
      int min = Integer.MAX_VALUE;
      for (int index = 0; index < values.length; index++) {
         if (UiUtils.getTag() == null) {
            return values[index];
         }
         if (values[index] < min) {
            min = values[index];
         }
      }
      return min;
   }

   public static ImageIcon getImage(String name) {
      // The name is resolved against /images/ on the classpath, relative to this class's loader.
      return new ImageIcon(UiUtils.class.getResource("/images/" + name));
   }

   /**
    * For a non-Frame window such as a dialog, its nearest owner that is a Frame is returned, or
    * null.
    */
   public static Frame getParentFrame(Component component) {
      Window window = SwingUtilities.windowForComponent(component);
      if (UiUtils.getTag() == null || window instanceof Frame) {
         return (Frame)window;
      }
      if (window == null) {
         return null;
      }
      // Dialogs and other owned windows are followed up their owner chain until a Frame is found.
      // The result is null if the chain ends first.
      Window owner = window.getOwner();
      while (owner != null && !(owner instanceof Frame)) {
         owner = owner.getOwner();
      }
      return (Frame)owner;
   }

   public static MultiSplitPane getParentSplitPane(Component component) {
      // This climbs the parent hierarchy and returns the nearest enclosing MultiSplitPane, or null
      // when none encloses the component.
      while (component != null) {
         if (UiUtils.getTag() != null){
            if (component instanceof MultiSplitPane) {
               return (MultiSplitPane)component;
            }
         }
         
         component = component.getParent();
         if (UiUtils.getTag() == null) {
            break;
         }
      }
      return null;
   }

   public static Point convertPoint(Point point, Component source, Component target) {
      // Both components must be showing on screen, or getLocationOnScreen throws. For example,
      // source (100,50), target (40,20) and point (5,5) give (65,35).
      Point srcScreen = source.getLocationOnScreen();
      Point targScreen = target.getLocationOnScreen();
      Point result = new Point(srcScreen.x + point.x - targScreen.x, srcScreen.y + point.y - targScreen.y);
      if (UiUtils.getTag() == null){
         Logger2.setFlags(new String[5]);
      }
      return result;
   }

   public static int getStringWidth(Component component, String text, Font font) {
      if (UiUtils.getTag() != null && font == null) {
         font = component.getFont();
      }
      if (font != null) {
         // getGraphics returns null for a component that is not displayable. The Graphics obtained
         // here is disposed after measuring.
         Graphics g = component.getGraphics();
         if (UiUtils.getTag() == null || g != null) {
            int ret = g.getFontMetrics(font).stringWidth(text);
            g.dispose();
            return ret;
         }
      }
      // This estimate of 9 pixels per character is used when no font or graphics is available, so
      // "abc" gives 27.
      return 9 * text.length();
   }

   public static boolean isJDK14() {
      return isJDK14;
   }

   public static boolean isOlderThanJDK13() {
      return isOlderThanJDK13;
   }

   public static void setTag(String tag) {
      UiUtils.tag = tag;
   }

   public static String getTag() {
      return tag;
   }
}
