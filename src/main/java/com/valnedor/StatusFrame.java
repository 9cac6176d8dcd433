/*
 * A frame that holds at most one status bar at its bottom edge, with helpers for messages, hiding
 * and restoring the bar, close-button handling and centring. The bar reference survives removal,
 * so restoreStatusBar puts the same bar back. The other bar methods do nothing or return null or
 * false until addStatusBar has run.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;

import javax.swing.JFrame;

public class StatusFrame extends JFrame {
    StatusBar _statusBar;
    WindowAdapter _windowAdapter;

    public void addStatusBar(StatusBar statusBar)
    {
      getContentPane().add(statusBar, BorderLayout.SOUTH);
      _statusBar = statusBar;
    }

    public StatusBar getStatusBar()
    {
      return _statusBar;
    }

    public void setStatusMessage(String message)
    {
      if (_statusBar == null) return;
      if (message == null) return;
      // Swing treats text as HTML only when it starts with the tag, so a prefix would break it;
      // only plain text gets one leading space.
      if (message.startsWith("<html")) _statusBar.setStatusMessage(message);
      else  _statusBar.setStatusMessage(" " + message);
    }
    /**
     * hides statusbar
     */
    public StatusBar removeStatusBar()
    {
      if (_statusBar == null) return null;
      getContentPane().remove(_statusBar);
      _statusBar.setVisible(false);
      return _statusBar;
    }
    /**
     * restores statusbar
     */
    public void restoreStatusBar()
    {
      if (_statusBar == null) return;
      _statusBar.setVisible(true);
      getContentPane().add(_statusBar, BorderLayout.SOUTH);
    }

    public boolean isStatusBarVisible()
    {
      if (_statusBar == null) return false;
      return _statusBar.isVisible();
    }
    
    /**
     * Enables exit when close button is pressed in the window.
     */
    public void setExitOnClose()
    {
      // The adapter is kept so disableCloseButton can remove it again.
      _windowAdapter = new ExitOnCloseListener(this);
      this.addWindowListener(_windowAdapter);
    }
    /**
     * Disables close button.
     */
    public void disableCloseButton()
    {
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      if (_windowAdapter == null) return;
      this.removeWindowListener(_windowAdapter);
      _windowAdapter = null;
    }
    
    /**
     * Places the window in the center of the screen
     */
    public void centerOnScreen()
    {
      // This uses the current size, so size or pack the window first. For example, an 800x600
      // window on a 1920x1080 screen lands at (560, 240), and odd sizes round down.
      boolean isVisible = isVisible();
      setVisible(false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension windowSize = getSize();
      screenSize.height /= 2;
      screenSize.width /= 2;
      windowSize.height /= 2;
      windowSize.width /= 2;

      int y = screenSize.height - windowSize.height;
      int x = screenSize.width - windowSize.width;
      setLocation(x, y);
      setVisible(isVisible);
    }

}
