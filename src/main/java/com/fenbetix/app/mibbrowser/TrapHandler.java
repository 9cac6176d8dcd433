/*
 * Handles messages arriving from the trap service connection. A received trap is added to the
 * menus and may trigger follow-up actions. A trap action response is applied later on the event
 * thread. On an exception the receiver is marked stopped, and a socket error also resets the
 * connection.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.TrapActionMessage;
import com.fenbetix.util.Logger2;

import java.net.SocketException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class TrapHandler implements MessageHandler
{
   public int handleMsg(byte msgType, int msgLen, Object msgData)
   {
		// trap received
		if (msgType == 1) {
			TrapEntry trap = (TrapEntry)msgData;
			if (trap != null)
			{
				MibBrowserMenus.addTrap(trap);

				// Traps flagged for no action are still listed but skip the configured follow-up
				// actions.
				if(!trap.isNoAction())
					VarBindTranslator.trapOtherActions(MainFrame.getConfig(), trap);
			}
		}
		// result of a trap action
		else if (msgType == 40)
		{
			TrapActionMessage message = (TrapActionMessage)msgData;
			if( message == null)
				return 0;

			// Only responses are applied; any other action message is ignored.
			if (!message.isResponse())
				return 0;
			
			SwingUtilities.invokeLater(new TrapActionRunnable(this, message));
		}
		// Returns 0 for every message type, unknown ones included.
		return 0;
   }

	public void handleException(Exception ex)
	{
      if (ex instanceof SocketException) {
         Logger2.error("Connection to the trap service was closed.");
         // The error dialog appears only while the connection still counts as connected, which is
         // checked before resetConnection runs.
         if (ServerConnection.getInstance().isConnected()) 
            JOptionPane.showMessageDialog(TrapReceiverStarter._parentWindow, "Connection to the trap service was closed.", "Error", JOptionPane.ERROR_MESSAGE);
         ServerConnection.getInstance().resetConnection();			
      }
      // Runs for every exception type, not only socket errors.
      TrapReceiverStarter._isRunning = false;
      TrapReceiver.showStoppedState();
	}

}
