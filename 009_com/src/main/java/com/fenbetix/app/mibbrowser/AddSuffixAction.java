/*
 * Handles the add/update suffix command of a TrapSender. If the sender's variable-binding model
 * holds at least one row, it opens a non-resizable SuffixDialog bound to that model and centred on
 * the main frame; otherwise it shows the localized "No variable binding present." message.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSuffixAction implements ActionListener
{

    AddSuffixAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // This early exit happens only when RuntimeState.getState() returns null and the sender
        // has no model yet.
        if(RuntimeState.getState() == null && sender._model == null)
        {
            JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
            return;
        }
        // A model with zero rows goes to the else branch, so the dialog opens only when there is a
        // row to work on.
        if(sender._model.getRowCount() > 0)
        {
            SuffixDialog dlg = new SuffixDialog(MainFrame.getFrame(), sender._model);
            dlg.setTitle("Add/Update Suffix");
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            dlg.setResizable(false);
            dlg.setVisible(true);
        } else
        {
            JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
        }
    }

    final TrapSender sender;

}
