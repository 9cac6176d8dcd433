/*
 * Accepts the trap set up in the trap sender. It reads the panel's trap data, names it
 * "trapAction", stores it in the monitor dialog's actions through the panel's showListener, and
 * then disposes the trap sender dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapActionListener implements ActionListener
{
    final TrapSenderButtonsPanel trapPanel;

    TrapActionListener(TrapSenderButtonsPanel trapsenderbuttonspanel)
    {
        trapPanel = trapsenderbuttonspanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        TrapData trapdata = trapPanel.getTrapData();
        // The name is set before storing, so the actions hold the data under that fixed name.
        trapdata.setName("trapAction");
        trapPanel.showListener.monitorDialog._actions.setTrapData(trapdata);
        TrapSenderButtonsPanel.getTrapSenderDialog().dispose();
    }
}
