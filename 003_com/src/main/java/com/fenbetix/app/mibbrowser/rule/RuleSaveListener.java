/*
 * Builds a new Rule from the edit dialog's fields when Save is pressed, checking them along the
 * way. An empty name, or conditions that are all blank, show an error and keep the dialog open. On
 * success the rule is stored in the dialog's _rule and the dialog is disposed, leaving the result
 * there for the dialog's caller to read.
 */
package com.fenbetix.app.mibbrowser.rule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class RuleSaveListener implements ActionListener {
    final RuleEditDialog owner;

    RuleSaveListener(RuleEditDialog o) {
        owner = o;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Rule rule = new Rule();
        // Copying the ID of the rule being edited lets the saved rule stand in for it; a new rule
        // keeps the default ID 0.
        if (owner._rule != null) {
            rule.setId(owner._rule.getId());
        }
        String name = owner._ruleName.getText().trim();
        rule.setName(name);
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(owner, "Name cannot be empty", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        String desc = owner._description.getText().trim();
        if (desc.length() > 0) {
            rule.setDescription(desc);
        }
        String severity = owner._severity.getSelectedItem().toString();
        rule.setSeverity(severity);


        TrapFilter conditions = new TrapFilter();
        String sourceIPs = owner._sourceIPs.getText().trim();
        if (sourceIPs.length() > 0) {
            Vector vec = new Vector();
            String[] t = sourceIPs.split(",");
            //comma is splitted
            for (String t1 : t) {
                if (t1.trim().length() > 0) {
                    vec.add(t1.trim());
                }
            }

            conditions.setSourceIPs(vec);
        }
        String oid = owner._snmpTrapOID.getText().trim();
        if (oid.length() > 0) {
            conditions.setTrapOID(oid);
        }


        String keyword = owner._vbKeyword.getText().trim();
        if (keyword.length() > 0) {
            conditions.setVbKeyword(keyword);
        }
        rule.setConditions(conditions);

        // Each condition stays null unless its field had text, so this rejects a rule that gives
        // no criteria to match.
        if (conditions.getSourceIPs() == null && conditions.getTrapOID() == null
                && conditions.getVbKeyword() == null) {
            JOptionPane.showMessageDialog(owner, "Conditions must not be all empty", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }


        TrapAction actions = new TrapAction();
        AlarmClearCondition suppressionPolicy = owner.createSuppressionPolicy();
        // When suppression is enabled but no policy could be built, the save stops here without a
        // message of its own, and the dialog stays open.
        if (owner._suppressionEnabled.isSelected() && suppressionPolicy == null) {
            return;
        }
        actions.setSuppressionPolicy(suppressionPolicy);
        String sound = owner._sound.getText().trim();
        if (sound.length() > 0) {
            actions.setSoundAction(sound);
        }
        String email = owner._emailTo.getText().trim();
        if (email.length() > 0) {
            actions.setSendEmail(email);
        }
        String command = owner._command.getText().trim();
        if (command.length() > 0) {
            actions.setCmdAction(command);
        }

        actions.setIgnoreIt(owner._ignore.isSelected());

        if (owner._opOnTrap != null) {
            actions.setOpOnTrap(owner._opOnTrap);
        }

        if (owner._trapData != null) {
            actions.setTrapData(owner._trapData);
        }

        // The checks below attach the actions once at least one is configured, tested in this
        // order: email, sound, command, ignore or trap operation, trap data, then suppression.
        // Every branch ends the same way.
        if (actions.getSendEmail() != null) {
            rule.setActions(actions);
            owner._rule = rule;
            owner.dispose();
            return;
        }

        if (actions.getSoundAction() != null) {
            rule.setActions(actions);
            owner._rule = rule;
            owner.dispose();
            return;
        }


        if (actions.getCmdAction() != null) {
            rule.setActions(actions);
            owner._rule = rule;
            owner.dispose();
            return;
        }

        if (actions.isIgnoreIt() || owner._opOnTrap != null) {
            rule.setActions(actions);
            owner._rule = rule;
            owner.dispose();
            return;
        }

        if (actions.getTrapData() != null) {
            rule.setActions(actions);
            owner._rule = rule;
            owner.dispose();
            return;
        }
        if (actions.getSuppressionPolicy() != null) {
            rule.setActions(actions);
        }

        // With no action configured, the rule is still saved with its actions left null, so
        // Rule.performAction returns false for it.
        owner._rule = rule;
        owner.dispose();

    }
}
