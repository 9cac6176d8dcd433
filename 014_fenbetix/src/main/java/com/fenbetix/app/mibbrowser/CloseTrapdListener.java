/*
 * Closes the shared trap dialogs held by SwitchPortWindow when its action fires; any exception
 * raised while closing is logged through Logger2 and does not reach the event dispatch thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTrapdListener implements ActionListener
{
    final SwitchPortWindow owner;

    CloseTrapdListener(SwitchPortWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try {
            TrapDialogs dialogs = SwitchPortWindow.getTrapDialogs();
            if (MainFrame.flowFlag) {
                dialogs.close();
            } else {
                // A null result means no trap dialogs exist yet, so there is nothing to close.
                if (dialogs == null) {
                    return;
                }
                dialogs = SwitchPortWindow.getTrapDialogs();
                dialogs.close();
            }

        } catch (Exception e) {
            Logger2.error(e);
        }

    }
}
