package com.valnedor;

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
 * A splash screen that shows an image in a centered window and optionally
 * draws a progress bar on top of it.
 * <p>
 * Each call to setProgress advances the bar and blocks until the splash has
 * been repainted.
 *
 * @see java.awt.Component
 */
public class SplashScreen extends Canvas {
  private Window _window;

  private Image _moImage;

  private Image _moOffScreenImage;

  private Graphics _moOffScreenGraphics;

  private int _miProgress;

  private int _miProgressSteps = 100;

  private Color _moBarColor;

  private Color _moTrayColor;

  private int _miH;

  private int _miW;

  private int _miX;

  private int _miY;

  private boolean _showProgressBar = true;

  private Dimension _imgSize;

  public SplashScreen(String resourceName, boolean showProgress) {
    _showProgressBar = showProgress;
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The constructor blocks until the image has loaded, so its width and height are known below.
    _moImage = getToolkit().getImage(getClass().getResource(resourceName));
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(_moImage, 0);
    try {
      tracker.waitForAll();
    } catch (Exception e) {
      // just loading, nothing to sweat
    }
    Dimension screenSizeDim = getToolkit().getScreenSize();
    _imgSize = new Dimension(_moImage.getWidth(this), _moImage.getHeight(this));
    // The default bar is 10 pixels high, 80% of the image width and inset 10% from the left. Its
    // bottom edge sits 10% above the image bottom. For a 400x300 image this gives x=40, w=320,
    // y=300-10-30=260.
    _miH = 10;
    _miW = (int) (_imgSize.width * 0.8);
    _miX = (int) (_imgSize.width * 0.1f);
    _miY = _imgSize.height - _miH - (int) (_imgSize.height * 0.1f);
    _moBarColor = Color.blue;
    _moTrayColor = Color.gray.darker();
    // A Window needs an owner frame, so an invisible one is created.
    _window = new Window(new Frame());
    _window.setLayout(new BorderLayout());
    _window.add("Center", this);
    _window.setSize(_imgSize);
    _window.setLocation((screenSizeDim.width - _imgSize.width) / 2,
            (screenSizeDim.height - _imgSize.height) / 2);
    _window.validate();
  }

  /**
   * Returns the image size. Use this to look up the locations of the progress
   * bars.
   * 
   * @return The image size as Dimension Object.
   */
  public Dimension getImageSize() {
    return _imgSize;
  }

  /**
   * Sets the position and size of the progress bar. Values that are not
   * positive are ignored.
   * 
   * @param xx the x position of the bar
   * @param yy the y position of the bar
   * @param w the bar width
   * @param h the bar height
   */
  public void setProgressBarBounds(int xx, int yy, int w, int h) {
    // Values of zero or less keep the current setting, so a coordinate of 0 cannot be set here.
    if (xx > 0)
      _miX = xx;
    if (yy > 0)
      _miY = yy;
    if (w > 0)
      _miW = w;
    if (h > 0)
      _miH = h;
  }

  /**
   * Set the color the tray and bar will be painted.
   * 
   * @param tray a Color for the background
   * @param bar a Color for the bar
   */
  public void setProgressBarColor(Color tray, Color bar) {
    if (tray != null)
      _moTrayColor = tray;
    if (bar != null)
      _moBarColor = bar;
  }

  /**
   * Opens the splash window with the image.
   */
  public void start() {
    _window.show();
  }

  /**
   * Disposes the splash window.
   */
  public void close() {
    _window.dispose();
    _window = null;
  }

  /**
   * Thread-safe method for updating the progress bar(s).
   * 
   * @param theStep the stepwidth.
   */
  public synchronized void setProgress(int theStep) {
    // Blocks until paint calls notify. Calling this on the event dispatch thread would hang, since
    // paint runs on that thread.
    _miProgress += theStep;
    repaint();
    try {
      wait();
    } catch (InterruptedException e) {
      // ignored
    }
  }

  /**
   * Just returns the current progress of the progress bar in steps from the
   * scaling option.
   * 
   * @return the progress in steps
   */
  public int getProgress() {
    return _miProgress;
  }

  /**
   * we do not want to refresh in between!
   * 
   * @param g graphics
   */
  @Override
  public void update(Graphics g) {
    // Skips the default background clear so the splash does not flicker between frames.
    paint(g);
  }

  /**
   * Thread safe paint method that draws into an off-screen buffer and wakes
   * up a waiting setProgress call.
   * 
   * @param g graphics
   */
  @Override
  public synchronized void paint(Graphics g) {
    Dimension d = getSize();
    // The buffer is sized once, on the first paint, and is not recreated if the canvas is resized.
    if (_moOffScreenImage == null) {
      _moOffScreenImage = createImage(d.width, d.height);
      _moOffScreenGraphics = _moOffScreenImage.getGraphics();
    }
    Graphics2D g2 = (Graphics2D) _moOffScreenGraphics;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    g2.drawImage(_moImage, 0, 0, this);
    if (_showProgressBar) {
      g2.setColor(_moTrayColor);
      g2.fillRoundRect(_miX, _miY, _miW, _miH, _miH, _miH);
      g2.setColor(_moBarColor);
      // Progress is a fraction of 100 steps, capped at 1.
      float f = _miProgress * 1.0f / _miProgressSteps;
      if (f > 1.0f)
        f = 1.0f;
      // The bar starts at width h so the rounded ends always form a full cap. For example, w=320,
      // h=10 and f=0.5 give (310*0.5)+10=165.
      g2.fillRoundRect(_miX, _miY, (int) ((_miW - _miH) * f) + _miH, _miH, _miH,
              _miH);
    }
    g.drawImage(_moOffScreenImage, 0, 0, this);
    // Wakes the caller blocked in setProgress.
    notify();
  }
}
