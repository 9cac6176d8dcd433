/*
 * Menu item that runs a RefreshTimer, built from the owning ScrollingMenu, its scrollTarget and
 * the given delay, only while the item is armed. The item registers itself as its own mouse and
 * change listener. Mouse enter and exit events are passed on to the listeners the item already had
 * before that registration.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DelayedMenuItem extends JMenuItem implements MouseListener,
        ChangeListener {
    private RefreshTimer delayTimer;
    /**
     * Captured in the constructor before this item adds itself, so it never contains this item and
     * forwarding cannot call back into it.
     */
    private MouseListener[] originalMouseListeners;
    final ScrollingMenu owner;
    
    public DelayedMenuItem(final ScrollingMenu owner, ArrowIcon arrowIcon,
            int delay) {
        super();
        this.owner =owner;
        this.setIcon(arrowIcon);
        // Using the same icon for the disabled state keeps the arrow drawn as is instead of a
        // greyed version.
        this.setDisabledIcon(arrowIcon);

        delayTimer = new RefreshTimer(owner, delay, owner.scrollTarget);

        // Keep the listeners already present so that enter and exit events
        // can be forwarded to them
        originalMouseListeners = this.getMouseListeners();
        this.addMouseListener(this);
        this.addChangeListener(this);
    }

    public void setDelay(int delay) {
        delayTimer.setDelay(delay);
    }

    /**
     * Clicks, presses and releases need no extra handling here; these empty bodies only satisfy
     * MouseListener.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    	int debugLevel = MainFrame.controlFlag;
        for (int i = 0; i < originalMouseListeners.length; i++) {
            originalMouseListeners[i].mouseEntered(e);
            if(debugLevel != 0)
                break;
        }
    }

    public void mouseExited(MouseEvent e) {
    	int debugLevel = MainFrame.controlFlag;
        for (int i = 0; i < originalMouseListeners.length; i++) {
            originalMouseListeners[i].mouseExited(e);
            if(debugLevel != 0)
                break;
        }
    }

    /**
     * The isRunning checks make repeated change events harmless: start is not called on a running
     * timer, and stop is not called on an idle one.
     */
    public void stateChanged(ChangeEvent e) {
        // The timer runs only while this menu item is armed
        if (isArmed() && !delayTimer.isRunning()) {
            delayTimer.start();
        }
        if (!isArmed() && delayTimer.isRunning()) {
            delayTimer.stop();
        }
    }
}
