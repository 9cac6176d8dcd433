/*
 * Switches the panel's button off for a pause on its own thread; an interrupted sleep is
 * swallowed, so the button still comes back on.
 */
package com.fenbetix.app.mibbrowser;

class ButtonDisableThread extends Thread
    {
	private final ButtonPanel panel;

	ButtonDisableThread(ButtonPanel panel)
	{
		this.panel = panel;
	}

	public void run()
	{
		ButtonPanel.accessButton(panel).setEnabled(false);
		// re-enabled after two seconds
		try
		{
			Thread.sleep(2000L);
		}
		catch (Exception _e)
		{
		}
		ButtonPanel.accessButton(panel).setEnabled(true);
	}
    }
