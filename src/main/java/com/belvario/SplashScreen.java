/*
 * Shows an image centred on screen in a borderless window, with an optional rounded progress bar
 * drawn over it. The constructor blocks until the image is loaded, places the bar from the image
 * size and builds the window; start shows it and close disposes it. setProgress adds to the
 * progress, requests a repaint and waits until paint has drawn into an off-screen image and copied
 * it to the screen. This keeps a loading thread in step with what is shown.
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
 * SplashScreen displays image and progress bar.
 */
public class SplashScreen extends Canvas {

  private Window _window;
  private Image _moImage;

  // Double buffer related variables.
  private Image _moOffScreenImage;
  private Graphics _moOffScreenGraphics;

  /**
   * Progress is counted out of _miProgressSteps, so with 100 steps it reads as a percentage.
   */
  private int _miProgress, _miProgressSteps = 100;
  private Color _moBarColor, _moTrayColor;

  private int _miH, _miW, _miX, _miY;

  private boolean _showProgressBar = true;

  private Dimension _imgSize;

  public SplashScreen(String imgFileURL, boolean showProgressBar) {
    _showProgressBar = showProgressBar;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    _moImage = getToolkit().getImage(getClass().getResource(imgFileURL));

    // load image
    MediaTracker oTracker = new MediaTracker(this);
    oTracker.addImage(_moImage, 0);
    try {
      // Load failures and interruptions are ignored, and the size below is read from whatever the
      // image then reports.
      oTracker.waitForAll();
    } catch (Exception aoException) {
    }

    // get the screen dimension
    Dimension oScreen = getToolkit().getScreenSize();

    // get image dimension
    _imgSize = new Dimension(
        _moImage.getWidth(this),
        _moImage.getHeight(this)
    );

    // set progress bar dimension
    _miH = 10;
    // The bar spans 80% of the image width with a 10% left margin and sits 10% above the bottom:
    // for a 400 by 300 image it is 320 wide, at x 40 and y 300 - 10 - 30 = 260.
    _miW = (int) (_imgSize.width * 0.8);
    float f = (float) 0.10;
    _miX = (int) (_imgSize.width * f);
    _miY = _imgSize.height - _miH - (int) (_imgSize.height * f);

    _moBarColor = Color.blue;
    _moTrayColor = Color.gray.darker();

    // set up frame
    _window = new Window(new Frame());
    _window.setLayout(new BorderLayout());
    _window.add("Center", this);
    _window.setSize(_imgSize);
    _window.setLocation(
        (oScreen.width - _imgSize.width) / 2,
        (oScreen.height - _imgSize.height) / 2
    );

    _window.validate();
  }

  public Dimension getImageSize() {
    return _imgSize;
  }

  public void setProgressBarBounds(int x, int y, int width, int height) {
    // Only positive values are applied, so 0 or a negative number keeps that coordinate or size.
    if (x > 0) {
      _miX = x;
    }
    if (y > 0) {
      _miY = y;
    }

    if (width > 0) {
      _miW = width;
    }

    if (height > 0) {
      _miH = height;
    }
  }

  public void setProgressBarColor(Color background, Color barColor) {
    if (background != null) {
      _moTrayColor = background;
    }

    if (barColor != null) {
      _moBarColor = barColor;
    }
  }

  public void start() {
    _window.show();
  }

  /**
   * The window reference is cleared, so neither start nor close may be called after this.
   */
  public void close() {
    _window.dispose();
    _window = null;
  }

  // Adds to the progress and blocks until the next paint has happened.
  public synchronized void setProgress(int percent) {
    // The argument is added to the current progress rather than replacing it: two calls with 30
    // give 60.
    _miProgress += percent;

    repaint();
    try {
      // This wait ends only when paint calls notify, and paint runs on the AWT event thread, so
      // callers must be on another thread. An interrupt also ends the wait early.
      wait();
    } catch (InterruptedException aoException) {
    }
  }

  public int getProgress() {
    return _miProgress;
  }

  /**
   * Skips the default background clear, since paint covers the whole area with the image.
   */
  public void update(Graphics aoGraphics) {
    paint(aoGraphics);
  }

  // Paint splash image and progress bar.
  public synchronized void paint(Graphics aoGraphics) {

    Dimension oSize = getSize();
    // The off-screen buffer is created once, at the size of the first paint, and reused
    // afterwards.
    if (_moOffScreenImage == null) {
      _moOffScreenImage = createImage(oSize.width, oSize.height);
      _moOffScreenGraphics = _moOffScreenImage.getGraphics();
    }

    Graphics2D oGraphics = (Graphics2D) _moOffScreenGraphics;
    oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    oGraphics.drawImage(_moImage, 0, 0, this);

    if (_showProgressBar) {
      // draw progress bar tray
      oGraphics.setColor(_moTrayColor);
      oGraphics.fillRoundRect(_miX, _miY, _miW, _miH, _miH, _miH);

      // draw progress bar
      oGraphics.setColor(_moBarColor);
      // Progress past the step count is clamped, so the bar never grows beyond its tray.
      float ratio = (_miProgress * 1.0f) / _miProgressSteps;
      if (ratio > 1.0f) {
        ratio = 1.0f;
      }
      oGraphics.fillRoundRect(
          _miX,
          _miY,
          (int) ((_miW - _miH) * ratio) + _miH,
          _miH, _miH, _miH
      );
    }

    aoGraphics.drawImage(_moOffScreenImage, 0, 0, this);
    // Wakes one thread waiting in setProgress.
    notify();
  }

}
