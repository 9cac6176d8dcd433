/*
 * Receives messages from the trap service: new traps are added to the menus and, unless marked
 * no-action, passed to VarBindTranslator for their other actions, while response TrapActions are
 * applied later on the Swing event thread. A failure of the connection marks the receiver stopped.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.TrapAction;
import com.fenbetix.util.Logger2;

import java.net.SocketException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class TrapMessageHandler
        implements MessageHandler
{

    TrapMessageHandler()
    {
    }

    public int handleMsg(byte type, int version, Object msg)
    {
        MibBrowserConfig config;
        // Type 1 carries a TrapEntry and type 40 a TrapAction. Other types and null payloads are
        // ignored.
        if (type == 1)
        {
            TrapEntry trap = (TrapEntry) msg;
            if (trap != null)
            {
                MibBrowserMenus.addTrap(trap);
                if (!trap.isNoAction())
                {
                    config = MainFrame.getConfig();
                    VarBindTranslator.trapOtherActions(config, trap);
                }
            }
            return 0;
        }
        if (type == 40)
        {
            TrapAction action = (TrapAction) msg;
            if (action == null)
            {
                return 0;
            }
            boolean isResponse = action.isResponse();
            // A response action is queued onto the Swing event thread through invokeLater; other
            // actions are dropped.
            if (isResponse)
            {
                SwingUtilities.invokeLater(new TrapActionTask(this, action));
            }
        }
        return 0;
    }

    public void handleException(Exception ex)
    {
        // Any exception stops the receiver; only a SocketException also logs, warns the user when
        // the security state is connected, and resets that connection.
        boolean isRunning = false;
        if ((ex instanceof SocketException))
        {
            Logger2.error("Connection to the trap service was closed.");
            SecurityStateManager securityStateManager = SecurityStateManager.getInstance();
            if (securityStateManager.isConnected())
            {
                // Message type 0 is JOptionPane.ERROR_MESSAGE.
                JOptionPane.showMessageDialog(TrapReceiverThread._parentWindow, "Connection to the trap service was closed.", "Error", 0);
            }
            securityStateManager.resetConnection();
        }
        TrapReceiverThread._isRunning = isRunning;
        TrapReceiver2.setTrapdStoppedState();
    }
}
