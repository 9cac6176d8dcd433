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
 * GradientPanel class acts as a simple JPanel. It can have a gradient
 * background or background image.
 */
public class GradientPanel extends JPanel
{
   private boolean _isGradientBackground = false;
   private Color _startingColor;
   private Color _endingColor;
   private Image _backgroundImage;

   /**
    * Creates a new empty JPanel with a double buffer and a flow layout.
    */
   public GradientPanel()
   {
      super();
      init();
   }
   /**
    * Creates a new JPanel with a flow layout and the specified buffering
    * strategy.
    *
    * @param isDoubleBuffered  a boolean, true for double-buffering, which
    * uses additional memory space to achieve fast, flicker-free updates
    */
   public GradientPanel(boolean isDoubleBuffered)
   {
      super(isDoubleBuffered);
      init();
   }

   /**
    * Creates a new JPanel with a double buffer and the specified layout
    * manager.
    *
    *@param   layout   the LayoutManager to use
    */
   public GradientPanel(LayoutManager layout)
   {
      super(layout);
      init();
   }

   /**
    * Creates a new GradientPanel with the specified layout manager and buffering strategy.
    *
    * @param layout the LayoutManager to use
    * @param isDoubleBuffered  a boolean, true for double-buffering, which uses
    * additional memory space to achieve fast, flicker-free updates
    */
   public GradientPanel(LayoutManager layout, boolean isDoubleBuffered)
   {
      super(layout, isDoubleBuffered);
      init();
   }

   private void init()
   {
      _startingColor = Color.black;
      _endingColor = Color.white;
   }

   /**
    * Sets the background color of this component
    *
    * @param color    a <code>Color</code> object
    */
   @Override
   public void setBackground(Color color)
   {
      super.setBackground(color);
      // A plain colour turns the gradient off, so whichever of the two setters runs last wins.
      _isGradientBackground = false;
   }

   /**
    * Paints the borders of this container. When a gradient background is
    * set, the background image or the gradient is painted first.
    *
    * @param   graphics    the Graphics context in which to paint
    */
   @Override
   public void paintBorder(Graphics graphics)
   {
      // Swing paints the border after the component and before its children, so a fill done here
      // covers the normal background while children still draw on top.
      if (!_isGradientBackground)
      {
         super.paintBorder(graphics);
         return;
      }
      Border border = super.getBorder();
      // The fill starts inside the top-left insets and runs under the right and bottom border,
      // which super.paintBorder then draws over.
      Insets insets = border != null
         ? border.getBorderInsets(this)
         : new Insets(0, 0, 0, 0);

      // An image, when set, replaces the gradient, but only while the gradient flag is on.
      if (_backgroundImage != null)
      {
         setBackgroundImage(_startingColor, _endingColor,
            insets.left, insets.top,
            super.getWidth() - insets.left, super.getHeight() - insets.top, graphics);

         super.paintBorder(graphics);

         return;
      }

      setGradient(_startingColor, _endingColor,
         insets.left, insets.top,
         super.getWidth() - insets.left, super.getHeight() - insets.top, graphics);
      super.paintBorder(graphics);
   }

   private void setGradient(Color sc, Color ec, int x, int y,
      int width, int height, Graphics g)
   {
      // GradientPaint rejects null colours, so a null colour skips the fill.
      if (sc == null || ec == null)
         return;
      GradientPaint paint =
         new GradientPaint(x, y, sc, x + width, y + height, ec);

      Graphics2D g2 = (Graphics2D)g;
      g2.setPaint(paint);
      g2.fill(new Rectangle(x, y, width, height));
   }

   private void setBackgroundImage(Color sc, Color ec, int x, int y,
      int width, int height, Graphics g)
   {
      int imageHeight = _backgroundImage.getHeight(this);
      int imageWidth = _backgroundImage.getWidth(this);
      // One extra tile per axis covers the remainder. A 100 px height with a 30 px image draws 4
      // rows, which cover 120 px and are clipped by the panel.
      int yStep = height / imageHeight;
      int xStep = width / imageWidth;
      // tiles the image from the panel's origin
      for (int i = 0; i < yStep + 1; i++)
         for (int j = 0; j < xStep + 1; j++)
         {
            int xpt = j * imageWidth;
            int ypt = i * imageHeight;
            g.drawImage(_backgroundImage, xpt, ypt, this);
         }
   }

   /**
    * Do not use this method.
    */
   public Dimension getPrefferedSize()
   {
      return new Dimension(50, 50);
   }

   /**
    * Sets a gradient background for the panel. The gradient runs from the
    * starting color at the top left to the ending color at the bottom right.
    * The verticalGradient parameter is not used.
    * @param startingColor
    * @param endingColor
    * @param verticalGradient
    */

   public void setGradientBackground(Color startingColor, Color endingColor, boolean verticalGradient)
   {
      _isGradientBackground = true;
      _startingColor = startingColor;
      _endingColor = endingColor;
   }

   public void setBackgroundImage(Image image)
   {
      _backgroundImage = image;
   }

   /**
    * Checks to see if the component is already in the panel. Returns true if its in the panel.
    * @param cmp
    * @return true if the component is in the panel
    */
   public boolean contains(Component cmp)
   {
      // Matches by identity and checks direct children only.
      Component[] cmps = getComponents();
      for (int i = 0; i < cmps.length; i++)
         if (cmps[i] == cmp)
            return true;

      return false;
   }

   @Override
   protected void processComponentEvent(ComponentEvent e)
   {
      // Resize events also go to onResize; every event reaches the registered listeners.
      if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
         onResize();
      super.processComponentEvent(e);
   }

  /**
    * Called when the component is resized. Derived classes override this
    * method.
    */
   protected void onResize()
   {
   }
}
