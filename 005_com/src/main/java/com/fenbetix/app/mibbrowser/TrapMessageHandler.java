/*
 * Handles events from the trap service. In mode 0, an event of type 1 carries a TrapEntry, which
 * is stored in TrapStore and, unless it is marked no-action, passed to TrapProcessor; other event
 * types and null entries are ignored. On an exception, a closed socket is logged, the user is
 * warned only while TrapConnection still reports connected, and the connection is reset. The
 * receiver is then marked not running and the stopped-state controls are shown.
 */
package com.fenbetix.app.mibbrowser;

import java.net.SocketException;

import javax.swing.JOptionPane;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger2;

class TrapMessageHandler implements MessageHandler {

    /**
     * In mode 0 every path returns 0, whatever the event type.
     */
    public int handleMsg(byte eventType, int port, Object eventObject) {

        if (MainFrame.mode == 0) {
            if (eventType != 1)
                return 0;
            TrapEntry entry = (TrapEntry) eventObject;
            if (entry == null)
                return 0;
            TrapStore.addTrap(entry);
            if (!entry.isNoAction()) {
                TrapProcessor.trapOtherActions(MainFrame.getConfig(), entry);
            }

            return 0;
        }
        return eventType;
    }

    public void handleException(Exception ex) {
        if (MainFrame.mode == 0) {
            if (ex instanceof SocketException) {
                Logger2.error("Connection to the trap service was closed.");
                if ((MainFrame.mode == 0) && (TrapConnection.getInstance().isConnected())) {
                    JOptionPane.showMessageDialog(TrapReceiver2.getParentComponent(),
                            "Connection to the trap service was closed.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
                TrapConnection.getInstance().resetConnection();
            }

            TrapReceiver2.setRunning(false);
        }
        TrapReceiver.showTrapdStoppedControls();
    }
}
