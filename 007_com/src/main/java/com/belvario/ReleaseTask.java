/*
 * Runnable that releases the MenuButton's hover window, if any, and then clears the reference.
 */
package com.belvario;

class ReleaseTask implements Runnable
	{ private final MenuButton owner;
		
		ReleaseTask(MenuButton button)
			{ owner = button; }
		
		public void run()
		{ if (owner.hoverWindow != null)
			{ owner.hoverWindow.release();
			  owner.hoverWindow = null; }
	}
}
