package com.belvario;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Utility class for Swing applications.
 *
 */
public final class SwingUtils {

    /** Used to change a ImageIcon to a grayscale */
    private static GrayscaleFilter grayscaleFilter = new GrayscaleFilter(20);

    /**
     * Return centered point component.
     *
     * @param comp component to center
     * @param container container to center on
     * @return point w/in the container (parent) to center the component around
     */
    public static Point centerPoint (Component comp, Dimension container) {
        // Offsets comp's own location by half the size difference. For example, comp at (10,10)
        // sized 200x100 with a 100x50 container gives (60,35).
        Dimension compDim = comp.getSize();
        Point parentPoint = comp.getLocation();

        return new Point (parentPoint.x + (compDim.width - container.width) / 2,
            parentPoint.y + (compDim.height - container.height) / 2);
    }

    /**
     * Place component on center of the screen.
     *
     * @param comp component
     */
    public static void centerOnScreen (Component comp) {
        // The component is hidden while it moves, and its earlier visibility is then restored.
        boolean isShown = comp.isVisible();
        comp.setVisible(false);
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension compDim = comp.getSize();

        screenDim.height /= 2;
        screenDim.width /= 2;
        compDim.height /= 2;
        compDim.width /= 2;

        // x holds the vertical offset and y the horizontal one, hence setLocation(y, x). For a
        // 1920x1080 screen and a 400x300 component, the location is (760,390). Each halving rounds
        // down.
        int x = screenDim.height - compDim.height;
        int y = screenDim.width - compDim.width;

        comp.setLocation(y, x);
        comp.setVisible(isShown);
    }

    /**
     * Center component on parent, if specified.
     *
     * @param parent Frame, or null to center on screen
     * @param comp component
     */
    public static void centerOnFrame (Frame parent, Component comp) {
        // A null parent falls back to centering on the screen.
        if (parent == null) {
            centerOnScreen(comp);
            return;
        }

        boolean isShown = comp.isVisible();
        comp.setVisible(false);
        Dimension parentDim = parent.getSize();
        Dimension compDim = comp.getSize();

        parentDim.height /= 2;
        parentDim.width /= 2;
        compDim.height /= 2;
        compDim.width /= 2;

        // getLocationOnScreen throws IllegalComponentStateException unless the parent is showing.
        Point topLeft = parent.getLocationOnScreen();

        int x = parentDim.height - compDim.height + topLeft.y;
        int y = parentDim.width - compDim.width + topLeft.x;

        comp.setLocation(y, x);
        comp.setVisible(isShown);
    }

    /**
     * Creates an 1 pixel wide inset border.
     *
     * @return inset border
     */
    public static Border createInsetBorder () {
        return new RaisedBevelBorder(BevelBorder.RAISED);
    }

    /**
     * Creates an 1 pixel wide raised border.
     *
     * @return border
     */
    public static Border createRaisedBorder () {
        return new LoweredBevelBorder(BevelBorder.LOWERED);
    }

    /**
     * Creates an 1 pixel wide empty border.
     *
     * @return border
     */
    public static Border createEmptyBorder() {
      // One pixel of empty space on each of the four sides.
      int pixels = 1;
      return new EmptyBorder (pixels, pixels, pixels, pixels);
    }

    /**
     * Creates an Icon in grayscale from the Icon reference passed.
     * Typically, once created, this icon will be assigned to an existing
     * JLabel.
     *
     * @param image Image originating with ImageIcon. Usually obtained
     * by calling ImageIcon.getImage().
     * @return Icon ImageIcon in grayscale
     */
    public static ImageIcon toGrayscaleIcon(Image image) {
       // Builds a new image from the shared filter on every call.
       FilteredImageSource oFilteredImage = new FilteredImageSource(
          image.getSource(), grayscaleFilter);

       return new ImageIcon (Toolkit.getDefaultToolkit()
             .createImage(oFilteredImage));
    }

    /**
     * Create border with sides specified by the indicator array.
     *
     * @param sides array of side indicators
     * @param thickness number of pixels each border should span
     * @return Border of indexed type
     */
    public static Border createIndexedBorder (int[] sides, int thickness) {
      return new SideBevelBorder (sides, thickness);
    }

} // SwingUtils
