/*
 * Opens a new TrapSettingsDialog and, once setVisible returns, stores its trap properties on the
 * owning TablePanel through TablePanel.setTrapProperties.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapPropertiesAction implements ActionListener
{
    final TablePanel owner;

    TrapPropertiesAction(TablePanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        TrapSettingsDialog dialog = new TrapSettingsDialog();
        dialog.setVisible(true);
        TablePanel.setTrapProperties(owner, dialog.getTrapProperties());
    }
}
