/*
 * Shows an image in a centred, undecorated window, with an optional progress bar drawn over it.
 * The constructor loads the image synchronously and derives the bar's geometry and the window's
 * size and position from the image's size. start shows the window and close disposes of it.
 * setProgress and paint synchronize on the canvas: setProgress adds to the running total, requests
 * a repaint, and blocks until paint calls notify. Painting goes through an offscreen buffer that
 * is created on the first paint.
 */
package com.priledor;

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

public class SplashScreen extends Canvas
{
  private Image    _moImage;                // splash image
  private Image    _moOffScreenImage;       // and its offscreen buffer
  private Graphics _moOffScreenGraphics;

  private int      _miProgress = 0;         // last progress value
  /**
   * Progress is drawn as a fraction of this total, so cumulative progress of 100 fills the bar.
   */
  private int      _miProgressSteps = 100;
  private Color    _moBarColor;
  private Color    _moTrayColor;
  private int      _miH, _miW, _miX, _miY;  // coordinates of progress bar

  private boolean _showProgressBar = true;  // Flag : Progress bar angezeigt ?
  private Dimension _imgSize;
  private Window         _window;

  public SplashScreen(String splashImg, boolean showProgressBar)
  {
      _showProgressBar = showProgressBar;
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // load image
      _moImage = getToolkit().getImage(getClass().getResource(splashImg));
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(_moImage, 0);
      try{
          // This blocks until the image has loaded so that its width and height are known below.
          // Interruption is ignored.
          mt.waitForAll();
      }catch(Exception e){}
      Dimension scrDim = getToolkit().getScreenSize();
      _imgSize = new Dimension(_moImage.getWidth(this),_moImage.getHeight(this));
      // For a 400x300 image, the bar is 10 high and 320 wide, starting at x=40 and
      // y=300-10-30=260.
      _miH = 10;
      _miW = (int)(0.8*_imgSize.width);
      _miX = (int)(0.1f*_imgSize.width);
      _miY =  _imgSize.height - _miH - (int)(0.1f*_imgSize.height);
      _moBarColor = Color.blue;      
      _moTrayColor = Color.gray.darker();
       // The new Frame serves only as the owner that the Window constructor needs; it is not
       // shown.
       _window = new Window(new Frame());
      _window.setLayout(new BorderLayout());
      _window.add("Center", this);
      _window.setSize(_imgSize);
      _window.setLocation((scrDim.width - _imgSize.width)/2,
          (scrDim.height - _imgSize.height)/2);
      _window.validate();

  }
  
  /**
   * @return the _imgSize
   */
  public Dimension getImageSize() {
      return _imgSize;
  }

  
  /**
   * Bestimmung der for custom progress bar 
   * @param x  x coordinate
   * @param y  y coordinate
   * @param w  width
   * @param h  height
   */
  public void setProgressBarBounds(int x, int y, int w, int h)
  {
      // A non-positive argument keeps the current value, so setProgressBarBounds(0, 0, 200, 0)
      // changes only the width.
      _miX = (x > 0) ? x : _miX;
      _miY = (y > 0) ? y : _miY;
      _miW = (w > 0) ? w : _miW;
      _miH = (h > 0) ? h : _miH;
      
  }
  

  /**
   * Definition der Farben der Progress Bar
   * @param barColor - Color of progress bar container
   * @param trayColor - not applied
   */
  public void setProgressBarColor(Color barColor, Color trayColor)
  {
      _moTrayColor = (barColor != null) ? barColor : _moTrayColor;      
  }
  
 public void start(){
     _window.show();
 }
  
 public void close(){
     _window.dispose();
     _window = null;
 }
 
  synchronized public void setProgress(int progress){
      // The argument is added to the total, not assigned. Two calls of 25 give 50.
      _miProgress += progress;
      repaint();
      try{
          // This waits for the notify at the end of paint. It must not be called on the AWT event
          // thread, which is the thread that runs paint. Interruption ends the wait silently.
          wait();
      }
      catch(InterruptedException e) {
      }
  }
  
  public int getProgress(){
      return _miProgress;
  }

    @Override
  public void update(Graphics g){
      // Calling paint directly skips the default background clear in update, which avoids flicker.
      paint(g);
  }

    @Override
  synchronized public void paint(Graphics g){
      boolean isNotReversed = SwingUtils.isNotReversed();
      Dimension d = getSize();
      if(isNotReversed) {
          if (_moOffScreenImage == null) {
              _moOffScreenImage = createImage(d.width, d.height);
              _moOffScreenGraphics = _moOffScreenImage.getGraphics();
          }
      }
      Graphics2D g2d = (Graphics2D)_moOffScreenGraphics;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);

      // draw splash image first
      g2d.drawImage(_moImage, 0, 0, this);

      if(isNotReversed) {
          if(_showProgressBar){
              // then the progress rectangle
              g2d.setColor(_moTrayColor);
              g2d.fillRoundRect(_miX, _miY, _miW, _miH, _miH, _miH);
              g2d.setColor(_moBarColor);

              // Example: with progress 50 of 100, _miW 320 and _miH 10, the fraction is 0.5 and
              // the bar is (310*0.5)+10 = 165 wide.
              float progress = _miProgress*1.0f/_miProgressSteps;

              if(isNotReversed) {
                  if (progress > 1.0f) {
                      progress = 1.0f;
                  }
              }
              // The bar starts _miH wide, so its rounded ends show even at zero progress.
              g2d.fillRoundRect(_miX, _miY, (int)((_miW - _miH)*progress) + _miH, _miH, _miH, _miH);
          }

          // now draw offscreen image to onscreen graphics
          g.drawImage(_moOffScreenImage, 0, 0, this);
          

      }
      // This wakes the thread blocked in setProgress once a paint has completed.
      notify();
  }
}
