/*
 * Meets the close-listener contract with a handler that does nothing; the owner is only stored.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class NoOpCloseListener implements CloseListener {
   final ActionOwner owner;

   NoOpCloseListener(final ActionOwner owner) {
      this.owner = owner;
   }

	public void closeOperation(MouseEvent event) {
	}
}
