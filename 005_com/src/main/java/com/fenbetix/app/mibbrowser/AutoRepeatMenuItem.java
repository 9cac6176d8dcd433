/*
 * Menu item that starts a periodic timer while it is armed and stops it when it is disarmed,
 * driven by its own change events. Mouse enter and exit events are passed on to the listeners the
 * item had before it registered itself, so that hover handling still runs.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  A menu item that runs a repeating timer while it is armed.
 */

class AutoRepeatMenuItem
	extends JMenuItem
	implements MouseListener, ChangeListener
{
	private PeriodicTimer delayTimer;
	private MouseListener[] savedListeners;
	public AutoRepeatMenuItem(IndexedPanel panel, SortArrowIcon arrow, int interval)
	{
		super();
		setIcon(arrow);
		setDisabledIcon(arrow);
		delayTimer = new PeriodicTimer(panel, interval, IndexedPanel.getRepeatTarget(panel));

		// This is captured before this object is added as a listener, so the forwarding loops
		// never call back into this object.
		savedListeners = getMouseListeners();
		addMouseListener(this);
		addChangeListener(this);
	}

	public void setInterval(int interval)
	{
		delayTimer.setDelay(interval);
	}

	public void mouseClicked(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{
		for (int i = 0; i < savedListeners.length; i++)
		{
			savedListeners[i].mouseEntered(e);
		}
	}

	public void mouseExited(MouseEvent e)
	{
		for (int i = 0; i < savedListeners.length; i++)
		{
			savedListeners[i].mouseExited(e);
		}
	}

	public void stateChanged(ChangeEvent e)
	{
		// Each armed-state change arrives here. The isRunning checks stop a repeated event from
		// restarting a timer that is already running.
		if (isArmed() && !delayTimer.isRunning())
		{
			delayTimer.start();
		}
		if (!isArmed() && delayTimer.isRunning())
		{
			delayTimer.stop();
		}
	}
}
