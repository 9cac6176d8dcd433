/*
 * Handles messages and errors from the trap service connection. Message id 1 carries a TrapRecord,
 * which is logged, added to the trap menus and handed to TrapReceiver2 for the configured
 * follow-up actions. On a socket error it warns the user if the connection still counts as
 * connected, then resets the shared ServerConnection. In every case it ends by showing the
 * receiver as stopped.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger2;

import java.net.SocketException;

import javax.swing.JOptionPane;

class TrapReceiver implements MessageHandler
{

    /**
     * Returns 0 when MainFrame.controlFlag is zero, whatever the id, and the id itself otherwise.
     * Ids other than 1 are otherwise ignored.
     */
    public int handleMsg(byte msgId, int seqId, Object msg)
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        if(!controlFlag)
        {
            if(msgId == 1)
            {
                TrapRecord record = (TrapRecord)msg;

                Logger2.debug("Received a new trap: " + record.getTrapId());
                if(controlFlag||record != null)
                {
                    MibBrowserMenus.addTrap(record);
                    TrapReceiver2.trapOtherActions(MainFrame.getConfig(),record);
                }
            }
            return 0;
        }
        return msgId;

    }

    public void handleException(Exception ex)
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        ServerConnection sc = null;
        if(!controlFlag)
        {
            if(ex instanceof SocketException)
            {
                Logger2.error("Connection to the trap service was closed.");
                sc = ServerConnection.getInstance();
                if(controlFlag||sc.isConnected())
                {
                    JOptionPane.showMessageDialog(TrapReceiver4.getParentComponent(),
                                                  "Connection to the trap service was closed.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                sc = ServerConnection.getInstance();
                sc.resetConnection();
            }
            TrapReceiver4.setRunning(false);
        }
        // This runs for every exception, socket-related or not.
        TrapReceiver3.showStopped();

    }



}
