/*
 * Adds a status bar at the south edge of the frame's content pane, plus helpers for closing and
 * centring the frame. The statusBar field is kept after removeStatusBar, so showStatusBar can put
 * the same bar back. While no bar has been set, each status method does nothing or returns null or
 * false.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;

import javax.swing.JFrame;

/**
 * JFrame with integrated status bar
 */
public class StatusFrame extends JFrame {
    
    public void setStatusBar(MemoryStatusBar statusBar) {
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        this.statusBar = statusBar;
    }
    
    public MemoryStatusBar getStatusBar() {
        return statusBar;
    }
    
    public void setStatus(String messages) {
        if (statusBar == null)
            return;
        
        // A leading space is added to every message.
        statusBar.setMessage(" " + messages);
    }
    
    public MemoryStatusBar removeStatusBar() {
        if (statusBar == null)
            return null;
        
        this.getContentPane().remove(statusBar);
        statusBar.setVisible(false);
        
        return statusBar;
    }

    public void showStatusBar() {
        if (statusBar == null)
            return;
        
        statusBar.setVisible(true);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
    }
    
    public boolean isStatusBarVisible() {
        if (statusBar == null)
            return false;
        
        return statusBar.isVisible();
    }
    
    public void installCloseListener() {
        closeListener = new ExitOnCloseAdapter(this);
        addWindowListener(closeListener);
    }
    
    public void removeCloseListener() {
        // Besides detaching the listener, the close operation is set to do nothing, so the close
        // button has no effect after this call.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        if (closeListener != null) {
            this.removeWindowListener(closeListener);
            closeListener = null;
        }
    }
    
    public void centerOnScreen() {
        boolean wasVisible = this.isVisible();
        this.setVisible(false);
        
        Dimension d = Toolkit.getDefaultToolkit().
                           getScreenSize();
        Dimension c = this.getSize();
        // Halves the screen and frame sizes so that the frame's centre lands on the screen's
        // centre. A 1920x1080 screen and an 800x600 frame give location (560, 240). The frame is
        // hidden during the move and then set back to its earlier visibility.
        d.height /= 2;
        d.width /= 2;
        c.height /= 2;
        c.width /= 2;

        this.setLocation(d.width - c.width,
            d.height - c.height);
        
        this.setVisible(wasVisible);
    }
    
    MemoryStatusBar statusBar;
    WindowAdapter closeListener;
}
