/*
 * Swing timer with delay j ms, firing a RightPanelTimerListener built from panel and i.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.Timer;

class ActionTimer extends Timer
{
	final RightPanel owner;

	public ActionTimer( RightPanel panel, int i, int j )
	{
		super( j, new RightPanelTimerListener( panel, i ) );
		owner = panel;
	}
}
