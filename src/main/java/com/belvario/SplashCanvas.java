/*
 * Shows an image, loaded as a class resource, in an undecorated window centred on the screen, with
 * an optional rounded progress bar drawn over it. The constructor blocks until the image has
 * loaded and derives the window size and the default bar geometry from it. advance and paint share
 * the object's monitor: advance raises the progress, requests a repaint and waits until paint has
 * drawn the frame and called notify, so the caller moves on only once the new progress is on
 * screen.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Window;

/**
 * Displays a image. Minimum implementation includes
 * a scalable progress bar.  
 */
public class SplashCanvas extends Canvas
{
  private Window          window;
  private Image           backgroundImage;
  private Image           buffer;
  private Graphics        bufferGraphics;
  /**
   * progress is measured against maxProgress, and the bar is full at or above it.
   */
  private int             progress,
                          maxProgress = 100;
  private Color           barColor, trackColor;
  private int             barHeight, barWidth, barX, barY;
  private boolean         showProgress = true;
  private Dimension       imageSize;

  /**
   * Loads the image from resource and sets up the centered window.
   * 
   * @param imageFile      name of image to load
   * @param showProgress      should progress bar be shown
   */
   public SplashCanvas(String imageFile, boolean showProgress)
   {
     this.showProgress = showProgress;

     //set cursor and load image
     this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
     backgroundImage = getToolkit().getImage(getClass().getResource(imageFile));

    // Wait for the image to be loaded
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(backgroundImage, 0);
     // Blocks the constructing thread until the image is loaded; interruption and other exceptions
     // are ignored.
     try {tracker.waitForAll();} catch (Exception e){}
 
     //get screen size and image size
     Dimension screen = getToolkit().getScreenSize();
     imageSize = new Dimension(backgroundImage.getWidth(this),
         backgroundImage.getHeight(this));
     barHeight = 10;
     // By default the bar is 80% as wide as the image and inset 10% from the left and from the
     // bottom: a 400x300 image gives a 320x10 bar at (40, 260).
     barWidth = (int) (imageSize.width * 0.8);
     final float PAD = 0.1f;
     barX = (int) (imageSize.width * PAD);
     barY = imageSize.height - barHeight -
       (int) (imageSize.height * PAD);

     //set colors
     barColor = Color.blue;
     trackColor = Color.gray.darker();

     //build the window
     this.window = new Window(new Frame());
     window.setLayout(new BorderLayout());
     window.add("Center", this);

     //center image on screen
     window.setSize(imageSize);
     window.setLocation((screen.width - imageSize.width)/2,
       (screen.height - imageSize.height)/2);
     window.validate();
   }

   public Dimension getImageSize()
   {
     return imageSize;
   }

   public void setBarBounds(int x, int y, int width, int height)
   {
     // Only positive values replace a setting, so 0 or a negative value keeps the current one.
     if (x > 0)
       this.barX = x;
     if (y > 0)
       this.barY = y;
     if (width > 0)
       this.barWidth = width;
     if (height > 0)
       this.barHeight = height;
   }

   public void setBarColors(Color track, Color bar)
   {
     if (track != null) 
       this.trackColor = track;
     if (bar != null)
       this.barColor = bar;
   }

   public void showWindow()
   {
     window.show();
   }

   public void closeWindow()
   {
     //cleanup
     window.dispose();
     // After this, showWindow and closeWindow throw NullPointerException.
     window = null;
   }

   public synchronized void advance(int step)
   {
     progress += step;
     repaint();
     try {
       // Waits here for paint's notify, so advance must be called from a thread other than the one
       // that paints.
       wait();
     } catch(InterruptedException e){}
   }

   public int getProgress()
   {
         return progress;
   }

   public void update(Graphics g)
   {
     // Skips the default background clear and paints straight from the buffer.
     paint(g);
   }

   public synchronized void paint(Graphics g)
   {
      Dimension d = getSize();
      // The offscreen buffer is created once, at the canvas size of the first paint.
      if(buffer == null)
      {
        buffer = createImage(d.width, d.height);
        bufferGraphics = buffer.getGraphics();
      }
      Graphics2D g2 = (Graphics2D)bufferGraphics;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
      g2.drawImage(backgroundImage, 0, 0, this);
      if (showProgress)
      {
        g2.setColor(trackColor);
        g2.fillRoundRect(barX, barY, barWidth, barHeight,
          barHeight, barHeight);
        g2.setColor(barColor);
        float ratio = 1f * progress / maxProgress;
        ratio = ratio > 1f ? 1f : ratio;
        // The fill keeps at least barHeight of width so its rounded ends stay whole, and it grows
        // over the rest of the bar: a 320-wide, 10-high bar at progress 50 is filled 310 * 0.5 +
        // 10 = 165 wide.
        g2.fillRoundRect(barX, barY, 
          (int) ((barWidth - barHeight) * ratio) + barHeight,
          barHeight, barHeight, barHeight);
      }
      g.drawImage(buffer, 0, 0, this);
      // Wakes a thread blocked in advance.
      notify();
   }
}
