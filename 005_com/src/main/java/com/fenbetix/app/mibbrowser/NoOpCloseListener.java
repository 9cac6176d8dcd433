package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseOperationListener;

import java.awt.event.MouseEvent;

class NoOpCloseListener implements CloseOperationListener {
   final ActionOwner owner;

   NoOpCloseListener(final ActionOwner owner) {
      this.owner = owner;
   }

	/**
	 * Close operations are ignored; owner is kept but never used here.
	 */
	public void closeOperation(MouseEvent event) {
	}
}
