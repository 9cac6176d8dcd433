/*
 * Restores the MIB registry dialog to its main content panel, standard dialog size and default
 * button. It then revalidates and repaints so the swapped pane is laid out and drawn again.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContentPaneRestoreListener
        implements ActionListener
{
    final MibRegistry owner;

    ContentPaneRestoreListener(MibRegistry mibregistry)
    {
        owner = mibregistry;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.setContentPane(owner.contentPanel);
        owner.setSize(MibRegistry.dialogSize);
        owner.getRootPane().setDefaultButton(owner.defaultButton);
        owner.validate();
        owner.repaint();
    }

}
