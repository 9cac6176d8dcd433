/*
 * Clears the owning rule editor's rule by setting it to null and closes the editor, so any code
 * reading that rule afterwards sees null.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearRuleAction extends AbstractAction
{
    final RuleEditorDialog owner;
    ClearRuleAction(RuleEditorDialog owner)
    {
        super();
        this.owner = owner;
    }
    @Override
    
    public void actionPerformed (ActionEvent e)
    {
        owner._rule = null;
        owner.dispose();
    }
}
