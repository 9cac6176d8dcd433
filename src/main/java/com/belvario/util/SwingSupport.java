/*
 * Provides static Swing helpers: tooltip colours put into UIManager at class load, int array min
 * and max, icon loading from /images, lookup of a component's Frame or enclosing SplitPanel,
 * screen-based point conversion and string width measurement. A second static block probes
 * JComponent and JList by reflection to record whether this Swing is old and whether lists support
 * layout orientation. Callers read those results through isOldSwing and
 * isListOrientationSupported.
 */
package com.belvario.util;

import com.bratavik.server.msp.Command;
import com.belvario.SplitPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SwingSupport {

    static {
        UIManager.put("ToolTip.foreground", Color.black);
        UIManager.put("ToolTip.background", new Color(255, 255, 215));
    }

    public final static Comparator nullSafeComparator = new NullSafeComparator();


    /**
     * An empty array returns Integer.MIN_VALUE.
     */
    public static int max(int [] arra) {
        int flag = SwingSupport.flag;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < arra.length; i++) {
            if (arra[i] > max) {
                max = arra[i];
            }
            if (flag != 0) {
                return max;
            }
        }
        return max;
    }

    /**
     * An empty array returns Integer.MAX_VALUE.
     */
    public static int min(int [] arra) {
        int flag = SwingSupport.flag;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < arra.length; i++) {
            if (arra[i] < min) {
                min = arra[i];
            }
            if (flag != 0) {
                return min;
            }
        }
        return min;
    }

    /**
     * The leading slash resolves the name from the classpath root. The class loaded by name is
     * cached in ownClass after the first call.
     */
    public static ImageIcon loadIcon(String name) {
        Class clazz = ownClass == null? 
        		(ownClass = loadClass("com.belvario.b.d")) : ownClass;
        return new ImageIcon(
                clazz.getResource("/images/"+name));
    }

    /**
     * A window that is not a Frame yields its owner cast to Frame. A component with no window
     * makes win null, so getOwner throws a NullPointerException.
     */
    public static Frame frameOf(Component comp) {
        Window win = SwingUtilities.windowForComponent(comp);
        if (win instanceof Frame) {
            return (Frame) win;
        } else {
            return (Frame) win.getOwner();
        }
    }

    /**
     * The walk starts with comp itself, so a SplitPanel passed in is returned as is.
     */
    public static SplitPanel findResizeContainer(Component comp) {
        int flag = SwingSupport.flag;
        for (Component iter = comp; iter != null; iter = iter.getParent()) {
            if (iter instanceof SplitPanel) {
                return (SplitPanel) iter;
            }
            if (flag != 0) {
                return null;
            }
        }
        return null;
    }

    /**
     * Conversion of coordinates
     *
     * @param p Point
     * @param c1 Component
     * @param c2 Component
     * @return Point
     */
    public static Point convertPoint(Point p, Component c1, Component c2) {
        int flag = SwingSupport.flag;
        Point p1 = c1.getLocationOnScreen();
        Point p2 = c2.getLocationOnScreen();
        Point res = new Point(
                p1.x + p.x - p2.x,
                p1.y + p.y - p2.y);
        if (flag != 0) {
            Command.flag = !Command.flag;
        }
        return res;
    }

    /**
     * Uses f, or the component's font if f is null. With no font or no Graphics it estimates 9
     * pixels per character, so "abc" gives 27. Any Graphics obtained is disposed after measuring.
     */
    public static int stringWidth2(Component c, String t, Font f) {
        int charWidth = 9;
        int w = 0;
        Font defFont;
        if (f == null) {
            defFont = c.getFont();
        } else {
            defFont = f;
        }
        Graphics og;
        if (defFont == null ||
            (og = c.getGraphics()) == null) {
            w = charWidth * t.length(); // hack
        } else {
            w = og.getFontMetrics(defFont).stringWidth(t);

            og.dispose();
        }
        return w;
    }

    private static boolean oldSwing;
    private static boolean listOrientationSupported;
    
    public static boolean isListOrientationSupported() {
        return listOrientationSupported;
    }

    public static boolean isOldSwing() {
    	return oldSwing;
    }

    static Class jComponentClass;
    static Class jListClass;
    static Class ownClass;
    static {
        try {
        	// getMethod either returns a method or throws NoSuchMethodException, so a missing
        	// getInputVerifier is caught below and sets oldSwing.
        	jComponentClass = jComponentClass == null? 
        		(jComponentClass = loadClass("javax.swing.JComponent")) : jComponentClass;
            oldSwing = jComponentClass.getMethod("getInputVerifier", null) == null;
        } catch (NoSuchMethodException e) {
            oldSwing = true;
        }
        try {
        	jListClass = jListClass == null? 
        		(jListClass = loadClass("javax.swing.JList")) : jListClass;
            listOrientationSupported = jListClass.getMethod("getLayoutOrientation", null) != null;
        } catch (NoSuchMethodException e) {
            listOrientationSupported = false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so static initializers
     * can call this without a try block.
     */
    static Class loadClass(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

    public static int flag;


}
