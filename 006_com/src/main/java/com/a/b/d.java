/*
 * Static helpers for a Swing user interface. Loading the class sets tooltip colours in UIManager,
 * creates the shared COMPARATOR, and probes JComponent and JList by reflection for methods whose
 * presence isOlderThanJDK13 and isJDK14 report. The remaining methods are stateless helpers for
 * array extremes, classpath icons, finding an enclosing Frame or MultiSplitPane, converting points
 * between components and measuring text width. counter is a public static int that IntHashMap also
 * reads.
 */
package com.a.b;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class d {
    public static final Comparator COMPARATOR;
    private static boolean olderThanJdk13;
    private static boolean hasLayoutOrientation;
    static Class selfClass;
    static Class jComponentClass;
    static Class jListClass;
    public static int counter;

    static {
        // Runs once when the class loads, so every tooltip created afterwards uses black text on a
        // pale yellow background.
        UIManager.put("ToolTip.foreground", Color.black);
        UIManager.put("ToolTip.background", new Color(255, 255, 215));

        COMPARATOR = new DefaultComparator();

        try {
            // Class objects are cached in static fields and filled lazily through loadClass.
            Class c = jComponentClass == null? (jComponentClass = loadClass("javax.swing.JComponent")) : jComponentClass;
            // A null parameter-type array means a method with no parameters. getMethod throws
            // NoSuchMethodException instead of returning null, so the flag becomes true through
            // the catch block.
            Method me = c.getMethod("getInputVerifier", null);
            olderThanJdk13 = me == null;
        } catch(NoSuchMethodException ex) {
            olderThanJdk13 = true;
        }

        try {
            Class c = jListClass == null? (jListClass = loadClass("javax.swing.JList")) : jListClass;
            Method me = c.getMethod("getLayoutOrientation", null);
            hasLayoutOrientation = me != null;
        } catch(NoSuchMethodException ex) {
            hasLayoutOrientation = false;
        }
    }

    /**
     * Starts from Integer.MIN_VALUE, so an empty array returns that value. For {3, -7, 5} the
     * running maximum goes 3, 3, 5.
     */
    public static int getMax(int[] arr) {
        int helperIndex = counter;

        int max = -2147483648;
        for(int i = 0; i < arr.length; i++) {
            int cur = arr[i];

            if(helperIndex != 0) {
                return cur;
            }
            if(helperIndex == 0) {
                if(cur > max) {
                    max = arr[i];
                }
            } else {
                max = cur;
            }
            if(helperIndex != 0) {
                break;
            }
        }
        int helper = max;

        return helper;
    }

    /**
     * Mirror of getMax starting from Integer.MAX_VALUE. An empty array returns that value, and {3,
     * -7, 5} yields -7.
     */
    public static int getMin(int[] arr) {
        int helperIndex = counter;

        int min = 2147483647;

        for(int i = 0; i < arr.length; i++) {
            int cur = arr[i];
            if(helperIndex != 0) {
                return cur;
            }

            if(helperIndex == 0) {
                if(cur < min) {
                    min = arr[i];
                }
            } else {
                min = cur;
            }

            if(helperIndex != 0) {
                break;
            }
        }
        int helper = min;

        return helper;
    }

    /**
     * The leading slash makes the path absolute on the classpath, so "a.png" is looked up as
     * /images/a.png whatever this class's package is.
     */
    public static ImageIcon getImage(String imageName) {
        return new ImageIcon((selfClass == null ? (selfClass = loadClass("com.a.b.d")) : selfClass).getResource("/images/" + imageName));
    }

    /**
     * Climbs owner windows from the component's window until it finds a Frame, so a component
     * inside a dialog yields the dialog's owning frame. It returns null when there is no window or
     * no Frame owner.
     */
    public static Frame getParentFrame(Component c) {
        Window w = SwingUtilities.windowForComponent(c);
        Window me = w;
        if(counter == 0) {
            while(w != null && !(w instanceof Frame)) {
                w = w.getOwner();
            }
            return (Frame)w;
        }
        return (Frame)me;
    }

    /**
     * Tests the component itself before its ancestors and returns the nearest MultiSplitPane in
     * the parent chain, or null.
     */
    public static MultiSplitPane getParentSplitPane(Component c) {
        int helperIndex = counter;

        Component me = c;
        while(me != null) {
            Component helper = me;
            if(helperIndex == 0) {
                if((me instanceof MultiSplitPane)) {
                    return (MultiSplitPane)me;
                }
                helper = me;
            }
            me = helper.getParent();

            if(helperIndex != 0) {
                break;
            }
        }

        return null;
    }

    /**
     * Goes through screen coordinates by adding from's screen origin and subtracting to's. With
     * from at (100, 50), to at (30, 20) and p = (5, 5), the result is (75, 35).
     * getLocationOnScreen needs both components to be showing.
     */
    public static Point convertPoint(Point p, Component from, Component to) {
        int helperIndex = counter;

        Point pFrom = from.getLocationOnScreen();
        Point pTo = to.getLocationOnScreen();

        Point result = new Point(pFrom.x + p.x - pTo.x, pFrom.y + p.y - pTo.y);

        if(helperIndex != 0) {
            int iHelper = MibBrowserUtil.counter;
            iHelper += 1;
            MibBrowserUtil.counter = iHelper;
        }

        return result;
    }

    /**
     * Uses f, or the component's font when f is null, and measures with FontMetrics from the
     * component's Graphics, which it then disposes. Without a font or a Graphics it estimates 9
     * pixels per character, so "abc" gives 27.
     */
    public static int getStringWidth(Component comp, String s, Font f) {
        int helperIndex = counter;

        int defaultValue = 9;

        Font font = f;
        if(helperIndex == 0) {
            if(font == null) {
                f = comp.getFont();
            }
            font = f;
        }
        if(font != null) {
            Graphics graphics = comp.getGraphics();

            Graphics helper = graphics;
            if(helperIndex != 0) {
                int result = graphics.getFontMetrics(f).stringWidth(s);
                helper.dispose();
                return result;
            }
            if(graphics != null) {
                helper = graphics;
                int result = graphics.getFontMetrics(f).stringWidth(s);
                helper.dispose();
                return result;
            }
        }
        int result = defaultValue * s.length();
        return result;
    }

    public static boolean isJDK14() {
        return hasLayoutOrientation;
    }

    public static boolean isOlderThanJDK13() {
        return olderThanJdk13;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the static initialiser and
     * getImage can call this without handling it.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
