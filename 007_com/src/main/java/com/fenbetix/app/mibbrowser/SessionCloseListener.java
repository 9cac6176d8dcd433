/*
 * Closes the shared trap receiver thread held in ActionState when one exists. Any exception thrown
 * while closing it is logged instead of propagating out of the listener.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionCloseListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        try {
            if (ActionState.trapReceiverThread != null) {
                ActionState.trapReceiverThread.close();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

    }
}
