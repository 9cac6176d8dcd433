/*
 * Runnable that, when run, hides the static MenuButton.dropMarker if one is set.
 */
package com.belvario;

class HideWindowTask implements Runnable
{
	private final MenuButton owner;

	HideWindowTask(MenuButton owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		if(MenuButton.dropMarker != null)
		{
			MenuButton.dropMarker.setVisible(false);
		}
	}
}
