package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This is JPanel component extension that supports gradient background for
 * its borders and background images for its client area.
 */
public class GradientPanel extends JPanel {
    /**
     * Starts false and becomes true in setGradientBackground. A later setBackground call turns it
     * off again, so the last call wins.
     */
    private boolean _isGradientBackground = false;
    private Color _startingColor, _endingColor;
    private Image _backgroundImage;

    /**
     * Default constructor
     */
    public GradientPanel() {
        super();
        init();
    }

    /**
     * Constructs gradient panel instance.
     * @param isDoubleBuffered boolean Is double buffering used by this panel.
     */
    public GradientPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        init();
    }

    /**
     * Constructs gradient panel instance.
     * @param layout LayoutManager Layout manager used to layout components in this panel.
     */
    public GradientPanel(LayoutManager layout) {
        super(layout);
        init();
    }

    /**
     * Constructs gradient panel instance.
     * @param layout LayoutManager Layout manager used to layout components in this panel.
     * @param isDoubleBuffered boolean Is double buffering used by this panel.
     */
    public GradientPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        init();
    }

    private void init() {
        _startingColor = Color.black;
        _endingColor = Color.white;
    }

    /**
     * Overrides JPanel method to change internal state of this panel.
     * @param bColor Color
     */
    public void setBackground(Color bColor) {
        super.setBackground(bColor);
        // A solid colour switches back to plain painting. The gradient colours are kept for the
        // next setGradientBackground call.
        _isGradientBackground = false;
    }

    /**
     * Overrides JPanel method to paint this panels background gradient in the
     * the border.
     * @param g Graphics
     */
    public void paintBorder(Graphics g) {
        // Swing paints the border after the component and before its children. Filling here covers
        // the panel's own background but stays beneath the child components.
        if(!_isGradientBackground) {
            super.paintBorder(g);
            return;
        }

        Border border = super.getBorder();
        // With no border, the fill starts at the origin.
        Insets insets = new Insets(0, 0, 0, 0);

        if(border != null)
            insets = border.getBorderInsets(this);

        // An image, when set, replaces the gradient, but only while gradient mode is on. Width and
        // height subtract only the left and top insets. For example, with width 200 and left inset
        // 5, the fill spans x 5 to 200, reaching under the right border.
        if(_backgroundImage != null)
            setBackgroundImage(_startingColor, _endingColor,
                               insets.left,
                               insets.top,
                               super.getWidth() - insets.left,
                               super.getHeight() - insets.top,
                               g
                              );
        else setGradient(_startingColor, _endingColor,
                              insets.left,
                              insets.top,
                              super.getWidth() - insets.left,
                              super.getHeight() - insets.top,
                              g
                             );

        // The border is drawn last so that it sits on top of the fill.
        super.paintBorder(g);
    }

    /**
     * Implementation of gradient background painting method.
     * @param stColor Color Starting color of gradient.
     * @param edColor Color Ending color of gradient.
     * @param x int x offset of gradient start.
     * @param y int y offset of gradient start.
     * @param width int Width of gradient.
     * @param height int Height of gradient.
     * @param g Graphics Vector graphics used to draw gradient.
     */
    private void setGradient(Color stColor, Color edColor,
                             int x, int y, int width, int height,
                             Graphics g
                            ) {
    // A null colour skips the fill, leaving the normal background visible.
    if(stColor == null || edColor == null) return;

        // The gradient runs diagonally from the top-left to the bottom-right corner of the
        // rectangle.
        GradientPaint painter = new GradientPaint(x, y, stColor,
                                                  x + width, y + height,
                                                  edColor
                                                 );
        ( (Graphics2D) g).setPaint(painter);
        ( (Graphics2D) g).fill(new Rectangle(x, y, width, height));
    }

    /**
     * Implementation of background tiled image painting method.
     * @param stColor Color Starting color of gradient.
     * @param edColor Color Ending color of gradient.
     * @param x int x offset of gradient start.
     * @param y int y offset of gradient start.
     * @param width int Width of gradient.
     * @param height int Height of gradient.
     * @param g Graphics Vector graphics used to draw gradient.
     */
    private void setBackgroundImage(Color stColor, Color edColor,
                             int x, int y, int width, int height,
                             Graphics g
                            ) {
        int iWidth, iHeight;
        int i, j;

        iHeight = _backgroundImage.getHeight(this);
        iWidth = _backgroundImage.getWidth(this);

        // Tiles start at the panel origin, not at x and y. The +1 covers a partial last tile. For
        // example, height 100 with image height 30 gives 4 rows covering 120 pixels.
        for (i = 0; i < height / iHeight + 1; i++)
            for (j = 0; j < width / iWidth + 1; j++)
                g.drawImage(_backgroundImage, j * iWidth, i * iHeight, this);
    }

    /**
     * Returns a fixed size of 50 x 50.
     * @return Dimension Prefered panel size.
     */
    public Dimension getPrefferedSize() {
        return new Dimension(50, 50);
    }

    /**
     * Sets the gradient parameters.
     * @param stColor Color Starting gradient color.
     * @param edColor Color Ending gradient color.
     * @param isVertical boolean Currently ignored.
     */
    public void setGradientBackground(Color stColor,
                                      Color edColor,
                                      boolean isVertical
                                     ) {
        // isVertical is unused. Null colours make painting skip the fill.
        _isGradientBackground = true;
        _startingColor = stColor;
        _endingColor = edColor;
    }

    /**
     * Sets the background image.
     * @param image Image An image used as background for this panel.
     */
    public void setBackgroundImage(Image image) {
        // The image is only painted while gradient mode is on.
        _backgroundImage = image;
    }

    /**
     * Checks whether the given component is a direct child of this panel.
     * @param component   The component for testing.
     * @return boolean true if the component exists among the panel's
     * components; false otherwise.
     */
    public boolean contains(Component component) {
        // Searches direct children only; nested components are not found.
        Component[] comps = getComponents();

        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];

            if(comp == component)
                return true;
        }

        return false;
    }

    /**
     * Method called when this panel has been resized.
     */
    protected void onResize() {}

    /**
     * Overriden JPanel method to signal the component of its resizing.
     * @param e ComponentEvent
     */
    protected void processComponentEvent(ComponentEvent e) {
        // Resize events trigger onResize, the hook for subclasses; every event is then passed on
        // to the superclass for the registered listeners.
        if(e.getID() == ComponentEvent.COMPONENT_RESIZED)
            onResize();
        super.processComponentEvent(e);
    }
}
