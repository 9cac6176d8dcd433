/*
 * Opens an ExpressionSelectionDialog2 titled "Manage Polls" on the main frame with fixed boolean
 * options; no reference is kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManagePollsAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        new ExpressionSelectionDialog2( MainFrame.getFrame(), "Manage Polls",
                false, true, true, true, false);
    }
}
