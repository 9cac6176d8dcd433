/*
 * Gathers static Swing helpers: array extremes, classpath icons, walking up the component tree to
 * an enclosing Frame or MultiSplitPane, translating points between components through screen
 * coordinates, and measuring text width. Loading the class sets the tooltip colors in UIManager
 * and probes the Swing API once by reflection to fill two version flags. A single static string
 * with a setter and getter is shared by all callers.
 */
package com.dralafen;

import com.valnedor.MultiSplitPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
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

public class SwingHelper {
    static{
        // Runs once when the class is initialized, replacing the look-and-feel defaults for
        // tooltip background and foreground.
        UIManager.put("ToolTip.background", new Color(0xff, 0xff, 0xd7));
        UIManager.put("ToolTip.foreground", Color.black);

    }

    /**
     * One shared instance; the comparator keeps no state, so all callers can reuse it.
     */
    public static final Comparator COMPARATOR = new ComparableComparator();

    public static int getMax(int[] array){
        // An empty array leaves this starting value, so the result is Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for(int i = 0; i < array.length; i++){
            if(array[i] > max) max = array[i];
        }
        return max;
    }

    public static int getMin(int[] array){
        // An empty array returns Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for(int i = 0; i < array.length; i++){
            if(array[i] < min) min = array[i];
        }
        return min;
    }

    public static ImageIcon getImage(String key) {
        // The key is a path under the /images/ folder at the classpath root.
        return new ImageIcon(SwingHelper.class.getResource("/images/" + key));
    }

    public static Frame getParentFrame(Component comp) {
        Window window = SwingUtilities.windowForComponent(comp);
        if (window instanceof Frame) {
            return (Frame) window;
        } else {
            // For a non-Frame window such as a dialog, its nearest owner that is a Frame is
            // returned instead, or null.
            if (window == null) return null;
            Window owner = window.getOwner();
            while (owner != null && !(owner instanceof Frame)) owner = owner.getOwner();
            return (Frame) owner;
        }
    }

    public static MultiSplitPane getParentSplitPane(Component c) {
        Component comp = c;

        // Checks c itself first, then each ancestor, returning null when none is a MultiSplitPane.
        while (comp != null) {
            if (comp instanceof MultiSplitPane)
                return (MultiSplitPane)comp;

            comp = comp.getParent();
        }

        return null;
    }

    public static Point convertPoint(Point from, Component c1, Component c2) {
        Point pt1 = c1.getLocationOnScreen();
        Point pt2 = c2.getLocationOnScreen();

        // Adds c1's screen origin and subtracts c2's: from (5,5) with c1 at (100,50) and c2 at
        // (80,40) on screen gives (25,15). Both components must be showing for
        // getLocationOnScreen.
        return new Point(pt1.x + from.x - pt2.x, pt1.y + from.y - pt2.y);
    }

    private static boolean isOlderThanJDK13;
    private static boolean isJDK14;
    static {
        try {
            // getMethod never returns null, so this flag becomes true only through the
            // NoSuchMethodException below.
            isOlderThanJDK13 = JComponent.class.getMethod("getInputVerifier", null) == null;
        } catch (NoSuchMethodException nsme) {
            isOlderThanJDK13 = true;
        }

        try {
            // True when JList declares getLayoutOrientation, false when the lookup throws.
            isJDK14 = JList.class.getMethod("getLayoutOrientation", null) != null;
        } catch (NoSuchMethodException nsme) {
            isJDK14 = false;
        }
    }

    public static int getStringWidth(Component comp,String string,Font font) {
        int stringWidth;
        // A null font falls back to the component's own font.
        if( font==null )
            font = comp.getFont();
        if( font!=null ) {
            Graphics g = comp.getGraphics();
            if( g!=null ) {
                FontMetrics fm = g.getFontMetrics(font);
                stringWidth = fm.stringWidth(string);
                // The Graphics came from getGraphics, so it is disposed here once measuring is
                // done.
                g.dispose();
            }
            else {
                // Without a Graphics the width is estimated at 9 pixels per character, so "abc"
                // gives 27; the same estimate is used below when no font exists.
                stringWidth = string.length() * 9;
            }
        }
        else {
            stringWidth = string.length() * 9;
        }
        return stringWidth;
    }

    public static boolean isJDK14() {
        return isJDK14;
    }

    public static boolean isOlderThanJDK13() {
        return isOlderThanJDK13;
    }

    /**
     * Static, so one value is shared by all callers, and each setState overwrites it.
     */
    private static String state;
    
    public static void setState(String v) {
    	state = v;
    }
    
    public static String getState() {
    	return state;
    }
}
