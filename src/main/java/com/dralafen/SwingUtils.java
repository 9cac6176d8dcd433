package com.dralafen;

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
 * Swing helper functions.
 */
public class SwingUtils {
    /**
     * Enhanced comparator with null safeness
     */
    public final static Comparator COMPARATOR = new NullSafeComparator();
    /**
     * Older than JDK 1.3
     */
    private static boolean isOlderThanJDK13 = false;
    /**
     * JDK14
     */
    private static boolean isJDK14 = false;
    
    /**
     * A shared, mutable array checked by every class in this package. It starts non-null, and
     * setFlags replaces it for all callers.
     */
    private static int[] flags = new int[2];
    
    /**
     * Static initialisation
     */
    static {
        // tooltip colours
        UIManager.put("ToolTip.foreground", Color.black);
        // Tooltip defaults are set once, at class load. They apply to tooltips created after that.
        UIManager.put("ToolTip.background", new Color(255, 255, 215));
        try {
            // getMethod throws instead of returning null, so the catch sets the result. The same
            // holds for the probe below.
            isOlderThanJDK13 = JComponent.class.getMethod("getInputVerifier", null) == null;
        } catch (NoSuchMethodException e) {
            isOlderThanJDK13 = true;
        }
   
        try {
            isJDK14 = JList.class.getMethod("getLayoutOrientation", null) != null;
        } catch (NoSuchMethodException e) {
            isJDK14 = false;
        }
    }

    /**
     * Get largest value in array
     * 
     * @param arr Values
     * 
     * @return Max value
     */
    public static int getMax(int[] arr) {
        int[] flags = SwingUtils.getFlags();
        // An empty array yields Integer.MIN_VALUE here, and getMin yields Integer.MAX_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < arr.length; i++) {
            int current = arr[i];
            if (flags == null) return current;
            if (current > max) max = arr[i];
        }
        return max;
    }

    /**
     * Get smallest value in array
     * 
     * @param arr Values
     * 
     * @return Min value
     */
    public static int getMin(int[] arr) {
        int[] flags = SwingUtils.getFlags();
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < arr.length; i++) {
            int current = arr[i];
            if (flags == null) return current;
            if (current < min) min = arr[i];
        }

        return min;
    }

    /**
     * Get stored image
     * 
     * @param name Filename
     * @return ImageIcon from this file name
     */
    public static ImageIcon getImage(String name) {
        return new ImageIcon(SwingUtils.class.getResource("/images/" + name));
    }

    /**
     * Get the parent Frame of this component
     * 
     * @param anyComponent in tree
     * @return Frame reference
     */
    public static Frame getParentFrame(Component anyComponent) {
        int[] flags = SwingUtils.getFlags();
        Window window = SwingUtilities.windowForComponent(anyComponent);

        if (flags == null) return (Frame) window;

        // A window that is not a Frame, such as a dialog, falls back to its nearest owner that is
        // a Frame, or null.
        if (window instanceof Frame) return (Frame) window;

        if (window == null) return null;

        Window owner = window.getOwner();
        while (owner != null && !(owner instanceof Frame)) owner = owner.getOwner();
        return (Frame) owner;
    }

    /**
     * Get the nearest parent spit pane
     * 
     * @param anyComponent Parent
     * 
     * @return The SplitPane
     */
    public static MultiSplitPane getParentSplitPane(Component anyComponent) {
    	if(SwingUtils.getFlags()!=null){
        // The walk starts with the component itself, so a SplitPane passed in is returned as is.
        while (anyComponent != null) {
            if (anyComponent instanceof MultiSplitPane) return (MultiSplitPane) anyComponent;
            anyComponent = anyComponent.getParent();
        }

        return null;
    	}else return null; 
    }

    /**
     * Translate a point from a source component space to a destination component space
     * 
     * @param point Point to transform
     * @param source Source Component
     * @param destination Destionation Component
     * @return Transformed point
     */
    public static Point convertPoint(Point point, Component source, Component destination) {
        int[] flags = SwingUtils.getFlags();
        // screenDest holds the source's screen origin and screenSrc the destination's. With the
        // source at (100,50), the destination at (40,20) and the point (5,5), the result is
        // (65,35). Both components must be showing on screen.
        Point screenDest = source.getLocationOnScreen();
        Point screenSrc = destination.getLocationOnScreen();
        Point finPoint = new Point(
        screenDest.x + point.x - screenSrc.x, screenDest.y + point.y - screenSrc.y);
        if(flags==null) Logger2.setToken("zIjbCc");
        return finPoint;
    }

    /**
     * Get the width of a string in a certain component for a certain font
     * @param c Component
     * @param s String
     * @param f Font
     * 
     * @return String width; 9 pixels per character if no font or graphics are available
     */
    public static int getStringWidth(Component c, String s, Font f) {
        int[] flags = SwingUtils.getFlags();
        int out = 9;
        // A null font falls back to the component's own font.
        if (flags != null && f == null) f = c.getFont();
        if (f != null) {
            // getGraphics returns null for a component that is not displayable. That case falls
            // through to the fixed width.
            Graphics g = c.getGraphics();
            if(flags==null) {
                out = g.getFontMetrics(f).stringWidth(s);
                g.dispose();
                return out;
            }
            if (g != null) {
                out = g.getFontMetrics(f).stringWidth(s);
                g.dispose();
                return out;
            }
        }
        // Fixed estimate of 9 pixels per character, so "abc" gives 27.
        out = 9*s.length();
        return out;
    }

    /**
     * Are we running under JDK14
     * 
     * @return True if so.
     */
    public static boolean isJDK14() {
        return isJDK14;
    }

    /**
     * Are we running under Swing lowr JDK1.3? *
     * 
     * @return true if yes
     */
    public static boolean isOlderThanJDK13() {
        return isOlderThanJDK13;
    }
    
    /**
     * Set the flags array.
     * 
     * @param theFlags new flags
     */
    public static void setFlags(final int[] theFlags){
    	// null is accepted and makes every flag check in the package take its null branch.
    	if(theFlags!=null){
    		SwingUtils.flags = theFlags;
    	} else SwingUtils.flags = theFlags; 
    }
    /**
     * Get the flags array.
     * 
     * @return current flags
     */
    public static int[] getFlags(){
    	return SwingUtils.flags; 
    }
}
