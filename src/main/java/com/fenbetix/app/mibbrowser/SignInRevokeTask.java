/*
 * Handles a revoked sign-in: hides the window and disconnects the handler's manager, and with mode
 * code 0 tries to reconnect. A successful reconnect shows the window again; otherwise the
 * revocation message, if present and not after a cancelled sign-in, is shown before the window is
 * disposed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ErrorMessage;

import javax.swing.JOptionPane;

class SignInRevokeTask implements Runnable {
	final ErrorMessage revoked;

	final LicenseMessageHandler handler;

	SignInRevokeTask(LicenseMessageHandler handler2, ErrorMessage revoked2) {
		handler = handler2;
		revoked = revoked2;
	}

	@Override
	public void run() {
		handler.applicationWindow.setVisible(false);
		int buildMode = BuildMode.getModeCode();
		handler.manager.disconnect();
		if (buildMode == 0) {
			boolean reconnected;
			// Only an IOException from connect counts as failure and leads to the message and
			// disposal.
			try { handler.manager.connect(); reconnected = true; } catch (java.io.IOException e) { reconnected = false; }
			if (reconnected) {
				handler.applicationWindow.setVisible(true);
				return;
			}
			if (revoked != null
					&& revoked.getMessage().length() > 0
					&& !handler.manager.wasAuthenticationCancelled()) {
				JOptionPane.showMessageDialog(null, revoked.getMessage(),
						"Sign In", 0);
			}
		}
		handler.applicationWindow.dispose();
	}
}
