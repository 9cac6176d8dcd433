/*
 * Opens an SnmpRequestDialog for the editor's current rule, filled from that rule's existing SNMP
 * action, and stores the resulting action in the editor only when the dialog is confirmed.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenRequestListener implements ActionListener
{
    final RuleEditorDialog owner;
    OpenRequestListener(RuleEditorDialog owner)
    {
        super();
        this.owner = owner;
    }
    @Override
    
    public void actionPerformed (ActionEvent event)
    {
        SnmpRequestDialog senderDialog = new SnmpRequestDialog(owner, true, owner._rule);
        // populate must run before the dialog is shown; it returns early and leaves the defaults
        // when the rule, its actions or its SNMP action is null.
        senderDialog.populate();
        SwingUtils.centerOnScreen(senderDialog);
        senderDialog.setVisible(true);
        if (senderDialog.isOk())
        {
            owner._opOnTrap = senderDialog.getSnmpOpOnTrap();
        }
    }
}
