/*
 * Opens a new VariableBindingDialog on the suffix panel's binding model, centred on the main
 * frame. Unlike EditRowAction, it passes no existing values and no row index.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableDialogAction implements ActionListener
{
    final SuffixPanel owner;

    TableDialogAction(SuffixPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        VariableBindingDialog dialog = new VariableBindingDialog(MibBrowserApp
                .getMainWindow(), true, owner.bindingModel);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }

}
