package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * DelayedMenuItem is a JMenuItem that runs a hover timer while it is armed.
 * 
 *
 */
class DelayedMenuItem extends JMenuItem implements MouseListener, ChangeListener {
	/** Owner of this component */ 
	final ToolMenu owner; 
	/** Delay timer - the mouse has to be over menu item for specified interval. */ 
	private HoverTimer delayTimer;
	/** Mouse listeners that were registered before this item added itself */
	private MouseListener[] savedListeners;

	/**
	 * Create a menu item for a specified menu and initialize necessary
	 * timer and listeners.
	 */
	public DelayedMenuItem(ToolMenu owner, MenuIcon image, int msecs) {
	    super();
    	this.owner = owner;
		
		// Set the image as the normal and the disabled icon
		setIcon(image);
		// The disabled state shows the same icon.
		setDisabledIcon(image);

		// Initialize the hover timer with the given delay
		delayTimer = new HoverTimer(owner, msecs, ToolMenu.getTimerAction(owner));
		// Keep the listeners installed so far, so enter/exit events can be forwarded to them
		savedListeners = getMouseListeners();

		// Must come after getMouseListeners, so the saved array excludes this item; otherwise
		// mouseEntered would call itself.
		this.addMouseListener(this);
		this.addChangeListener(this);
	}

	// sets a new delay interval
	public void setInterval(int msecs) {
		delayTimer.setDelay(msecs);
	}
	
    /**
     * Only enter and exit events are relayed to the saved listeners.
     */
    public void mouseClicked(MouseEvent ae) {}
    public void mousePressed(MouseEvent ae) {}
    public void mouseReleased(MouseEvent ae) {}

	/**
	 * Whenever the mouse enters this menu item, send this event to
	 * the previously registered listeners.
	 */
	public void mouseEntered(MouseEvent ae) {
		for (int i = 0; i < savedListeners.length; i++ ) {
		    savedListeners[i].mouseEntered(ae);
		}
	}

	public void mouseExited(MouseEvent ae)
	{
		for (int i = 0; i < savedListeners.length; i++ )
		    savedListeners[i].mouseExited(ae);
	}


	/**
	 * Starts the hover timer when the item becomes armed and stops it
	 * when the item is no longer armed.
	 */
	public void stateChanged(ChangeEvent e) {
	    // Check to see if the menu item is selected 
	    if (isArmed()) {
		/**
		 * If we just got armed with the pointer, we're starting to hover
		 * over the icon, so start up the timer
		 */
		if (!delayTimer.isRunning()) delayTimer.start();
	    }
	    else if (delayTimer.isRunning()) {
		// Change events fire for many state changes, not only arming; the isRunning checks keep
		// start and stop from repeating.
		delayTimer.stop();
	    }
	}
}
