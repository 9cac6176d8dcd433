/*
 * Handles server messages about licensing and sign-in. Types 24 to 27 show error or info dialogs
 * unless MainFrame's suppression flag is set, and 26 and 27 also pass their text to MainFrame.
 * Type 43 queues a sign-in revoke on the connection, and type 42 updates the local-only indicator.
 * SignInRevokeTask reads the connection and window kept here.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ErrorMessage;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.ServerConfigResult;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Window;

import javax.swing.JOptionPane;

class LicenseMessageHandler implements MessageHandler {
	final ServerConnection manager;

	/**
	 * SignInRevokeTask hides this window and then either shows it again or disposes of it.
	 */
	final Window applicationWindow;

	LicenseMessageHandler(ServerConnection manager, Window applicationWindow) {
		this.manager = manager;
		this.applicationWindow = applicationWindow;
	}

	@Override
	public int handleMsg(byte msgType, int key, Object msg) {
		int buildMode = BuildMode.getMode();
		if (buildMode == 0) {
			// Returns 1 only for a type-24 ServerConfigResult; every other message, and every path
			// below, returns 0.
			return (msgType == 24 && msg instanceof ServerConfigResult) ? 1 : 0;
		}

		// Payloads of types 24 to 27 must be Strings, or the cast throws.
		if (msgType == 24) {
			if (!MainFrame._suppressEnterpriseLicenseResponseMessages) {
				JOptionPane.showMessageDialog(null, (String) msg,
						MibBrowserUtil.getString("Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		} else if (msgType == 25) {
			if (!MainFrame._suppressEnterpriseLicenseResponseMessages) {
				JOptionPane.showMessageDialog(null, (String) msg,
						MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		} else if (msgType == 26) {
			MainFrame
					.onInvalidLicense((String) msg);
			// MainFrame's flag limits the invalid-license dialog to one showing; later type-26
			// messages only notify MainFrame.
			if (!MainFrame._suppressEnterpriseLicenseResponseMessages
					&& !MainFrame._invalidLicenseMsgShown) {
				JOptionPane.showMessageDialog(null, (String) msg,
						MibBrowserUtil.getString("Error"),
						JOptionPane.ERROR_MESSAGE);
				MainFrame._invalidLicenseMsgShown = true;
			}
		} else if (msgType == 27) {
			MainFrame
					.onLicenseStatus((String) msg);
			// The exact text "License is valid." never opens a dialog.
			if (!MainFrame._suppressEnterpriseLicenseResponseMessages
					&& !"License is valid.".equals(msg)) {
				// Skips exactly one dialog and then resets, so the next status message is shown
				// again.
				if (MainFrame._suppressNextEnterpriseLicenseValidMessage) {
					MainFrame._suppressNextEnterpriseLicenseValidMessage = false;
				} else {
					JOptionPane.showMessageDialog(null, (String) msg,
							MibBrowserUtil.getString("Info"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else if (msgType == 43) {
			ErrorMessage revoked = (ErrorMessage) msg;
			// Revocation is deferred until the connection finishes any pending security change.
			manager
					.runAfterSecurityMutation(new SignInRevokeTask(
							this, revoked));
		} else if (msgType == 42) {
			// Only a ServerConfigResult payload updates the local-only indicator; any other payload is
			// ignored.
			if (msg instanceof ServerConfigResult) {
				ServerConfigResult config = (ServerConfigResult) msg;
				ViewType.setLocalOnlyIndicator(config.localOnly);
			}
		}
		return 0;
	}

	@Override
	public void handleException(Exception e) {
	}
}
