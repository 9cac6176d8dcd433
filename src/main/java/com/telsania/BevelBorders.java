package com.telsania;

import com.belvario.GrayscaleFilter;
import com.belvario.LoweredBevelBorder;
import com.belvario.RaisedBevelBorder;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Shared helpers of the widgets in this package: window centering, the raised, lowered and
 * inactive button borders, rollover images, and the one mode flag the widgets read.
 */
public final class BevelBorders
{
    /** One filter instance is shared by every rollover image. */
    private static final GrayscaleFilter imageFilter = new GrayscaleFilter(20);

    /**
     * The mode flag. It starts false (standard mode) and nothing in the program changes it; the
     * widgets ask for it under the names below.
     */
    private static boolean alternate = false;

    private BevelBorders()
    {
    }

    /** Centers c on the screen. The component is hidden while it moves. */
    public static void centerOnScreen(Component c)
    {
        boolean vis = c.isVisible();
        c.setVisible(false);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension cmp = c.getSize();
        c.setLocation(screen.width / 2 - cmp.width / 2, screen.height / 2 - cmp.height / 2);
        c.setVisible(vis);
    }

    /** Centers c horizontally over the frame, level with the frame's top edge. */
    public static void centerOnFrameTop(Frame f, Component c)
    {
        if (f == null || !f.isShowing()) {
            centerOnScreen(c);
            return;
        }
        boolean vis = c.isVisible();
        c.setVisible(false);
        Dimension frame = f.getSize();
        Dimension cmp = c.getSize();
        Point p = f.getLocationOnScreen();
        c.setLocation(p.x + frame.width / 2 - cmp.width / 2, p.y);
        c.setVisible(vis);
    }

    /** Centers c over the window f, or on the screen when f is null or not showing. */
    public static void centerOnFrame(Window f, Component c)
    {
        if (f == null || !f.isShowing()) {
            centerOnScreen(c);
            return;
        }
        boolean vis = c.isVisible();
        c.setVisible(false);
        Dimension frame = f.getSize();
        Dimension cmp = c.getSize();
        Point p = f.getLocationOnScreen();
        c.setLocation(p.x + frame.width / 2 - cmp.width / 2, p.y + frame.height / 2 - cmp.height / 2);
        c.setVisible(vis);
    }

    public static Border createRaisedBorder()
    {
        return new RaisedBevelBorder(BevelBorder.RAISED);
    }

    public static Border createLoweredBorder()
    {
        return new LoweredBevelBorder(BevelBorder.LOWERED);
    }

    public static Border createInactiveBorder()
    {
        return new EmptyBorder(1, 1, 1, 1);
    }

    /** A lightened gray copy of the image, shown while the mouse is over a button. */
    public static ImageIcon getRolloverImage(Image image)
    {
        FilteredImageSource producer = new FilteredImageSource(image.getSource(), imageFilter);
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(producer));
    }

    public static boolean isStandardMode()
    {
        return !alternate;
    }

    public static boolean isNormalMode()
    {
        return !alternate;
    }

    public static boolean isAlternateMode()
    {
        return alternate;
    }

    public static boolean isBypassMode()
    {
        return alternate;
    }

    public static boolean isInverted()
    {
        return alternate;
    }

    public static boolean isReversed()
    {
        return alternate;
    }
}
