package com.belvario;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
A frame that supports a status bar and other
usefull methods.
*/
public class CFrame extends JFrame
{

/**
 * In vertical mode the label's own text is kept empty and the text is shown through _textIcon. If
 * there is also an image, it is combined with the text in _compIcon.
 */
StatusBar   _statusBar;
WindowAdapter	_windowAdapter;

/**
Adds the given status bar to the frame.
*/
public void addStatusBar(StatusBar statusBar)
{
	getContentPane().add(statusBar, BorderLayout.SOUTH);
	_statusBar = statusBar;
}

/**
Returns the status bar associated with this frame or null
if a status bar has not been added.
*/
public StatusBar getStatusBar()
{
	return _statusBar;
}

/**
Sets the given status message or does nothing
if a status bar has not been added yet.
*/
public void setStatusMessage(String message)
{
	if (_statusBar == null)
		return;
	
	// The message is shown after one space, so "Ready" displays as " Ready".
	_statusBar.setStatusMessage(" " + message);
}

/**
Removes the associated status bar or does nothing
if a status bar is not attached to this frame.
*/
public StatusBar removeStatusBar()
{
	if (_statusBar == null)
		return null;
	
	// The field keeps the bar after removal so restoreStatusBar can put it back.
	getContentPane().remove(_statusBar);
	_statusBar.setVisible(false);
	return _statusBar;
}

/**
If a status bar has been added to this frame then it 
is made visible and added to the frame.
*/
public void restoreStatusBar()
{
	if (_statusBar == null)
		return;
	
	_statusBar.setVisible(true);
	getContentPane().add(_statusBar, BorderLayout.SOUTH);
}

/**
Returns true if a status bar is attached to this frame
that is visible.
*/
public boolean isStatusBarVisible()
{
	if (_statusBar == null)
		return false;
	
	return _statusBar.isVisible();
}

/**
Sets this frame to exit the JVM when the user closes it.
*/
public void setExitOnClose()
{
	_windowAdapter = new WindowAdapter()
	{
		public void windowClosing(WindowEvent e)
		{
			// This exits whatever the default close operation is, until disableCloseButton removes
			// the listener.
			System.exit(0);
		}
	};

	addWindowListener(_windowAdapter);
}

/**
Disables the close frame button.
*/
public void disableCloseButton()
{
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	// The exit listener has to go as well, or closing would still end the JVM.
	if ( _windowAdapter != null ) {
		removeWindowListener(_windowAdapter);
		_windowAdapter = null;
	}
}

/**
Centers the window on the screen this method should be called
after all components have been laid out otherwise the result
will be incorrect.
*/
public void centerOnScreen()
{
	boolean isVisible = isVisible();
	setVisible(false);

	Dimension dSc = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dFr = getSize();

	// Example: a 1920x1080 screen and an 800x600 frame give x = 960-400 = 560 and y = 540-300 =
	// 240. A frame larger than the screen gets negative coordinates.
	dSc.height/=2;
	dSc.width/=2;
	dFr.height/=2;
	dFr.width/=2;

	int		y, x;

	y = dSc.height - dFr.height;
	x = dSc.width  - dFr.width;

	setLocation(x,y);

	setVisible(isVisible);
}

}
