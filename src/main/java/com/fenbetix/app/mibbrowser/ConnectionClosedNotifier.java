/*
 * Clears the trap filter dialog's busy state and, only if the dialog is still shown, reports that
 * the server connection was closed.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JOptionPane;

class ConnectionClosedNotifier implements Runnable
{
    final TrapFilterDialog dialog;
    ConnectionClosedNotifier(TrapFilterDialog owner) { dialog = owner; }
	public void run()
	{
		dialog.setBusy(false);
		if (dialog.isVisible())
		{
			JOptionPane.showMessageDialog(dialog, "The connection to the Enterprise server was closed.", "Trap Filter", JOptionPane.ERROR_MESSAGE);
		}
	}
}
