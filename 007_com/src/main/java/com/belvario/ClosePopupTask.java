/*
 * Runnable that clears the MenuButton's popup-showing flag, then hides, disposes and drops its
 * popup if one exists.
 */
package com.belvario;

class ClosePopupTask implements Runnable
	{ 
		private final MenuButton owner;
		ClosePopupTask(MenuButton button)
			{ owner = button; }
			
		public void run()
		{ owner.popupShowing = false;
		  if (owner.popup != null)
			{ owner.popup.setVisible(false);
		 	  MenuButton.pauseFor(owner);
			  owner.popup.dispose();
			  owner.popup = null; }
		}
	}
