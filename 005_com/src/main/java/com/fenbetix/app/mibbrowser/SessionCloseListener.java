/*
 * On a close gesture, tells the owning table panel to end all its sessions; the mouse event is not
 * used.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class SessionCloseListener implements CloseListener {
   final SnmpTablePanel owner;

   SessionCloseListener(final SnmpTablePanel owner) {
      this.owner = owner;
   }

	public void closeOperation(MouseEvent event) {
		this.owner.endAllSessions();
	}
}
