/*
 * Action that sends a trap using the panel's current settings. It shows "Trap has been sent to"
 * plus the target address in the panel's status label, then starts a StatusClearThread for that
 * label.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SendTrapAction extends AbstractAction
{
    private final TrapConfigPanel trapPanel;

    SendTrapAction(TrapConfigPanel trapPanel, String name, Icon icon) {
        super(name, icon);
        this.trapPanel = trapPanel;
    }

    public void actionPerformed(ActionEvent ev) {
        String severityStatus;

        if ( MainFrame.p == 0 )
        {
            // If sendTrap returns false the method returns early, leaving the status label
            // unchanged.
            if ( ! TrapConfigPanel.sendTrap(trapPanel) )
                return;
            TrapConfigPanel.completeSend(trapPanel);
        }
        
        severityStatus = "<html><i>Trap has been sent to ";
        severityStatus += TrapConfigPanel.getTargetAddress();
        severityStatus += "</i></html>";
        TrapConfigPanel.getStatusLabel(trapPanel).setText(severityStatus); 
        (new StatusClearThread(this)).start();
    }

    static TrapConfigPanel getTrapPanel(SendTrapAction act) {
        return act.trapPanel;
    }
}
