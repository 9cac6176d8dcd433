/*
 * Action that clears a RuleEditDialog's rule and closes the dialog.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearRuleAction extends AbstractAction
{
    ClearRuleAction(RuleEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Nulled before dispose, so code reading _rule once the dialog closes finds no rule.
        dialog._rule = null;
        dialog.dispose();
    }

    private final RuleEditDialog dialog;
}
