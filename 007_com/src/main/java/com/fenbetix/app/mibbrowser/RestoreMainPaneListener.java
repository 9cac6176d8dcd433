/*
 * Switches the node details dialog back to its stored main content pane at the default size. It
 * makes the find-next button the Enter default again, then re-lays out and repaints the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreMainPaneListener implements ActionListener
{
    final NodeDetailsDialog owner;

    RestoreMainPaneListener(NodeDetailsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.setContentPane(owner.contentPane);
        owner.setSize(NodeDetailsDialog.DEFAULT_SIZE);
        owner.getRootPane().setDefaultButton(owner.findNextButton);
        owner.validate();
        owner.repaint();
    }
}
