/*
 * Builds a new Rule from the trap rule dialog's fields on save, checks it, and hands it back
 * through the dialog's _rule field before closing the dialog. The name must not be empty, and at
 * least one condition among source IPs, trap OID and vbKeyword must be given; a failed check shows
 * an error and keeps the dialog open. Text fields are trimmed, and only non-empty values are
 * copied into the TrapFilter and TrapAction. The action object is attached only if at least one
 * action is set; otherwise the saved rule has no actions.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class RuleSaveListener implements ActionListener {
    final TrapRuleDialog owner;

    RuleSaveListener(TrapRuleDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int guard = Rule.getGuard();
        Rule newRule = new Rule();

        int state = guard;
        TrapRuleDialog source = owner;
        if (state == 0) {
            // When an existing rule is being edited, its ID is carried over so the saved rule
            // keeps the same ID.
            if (source._rule != null) {
                newRule.setId(owner._rule.getId());
            }

            source = owner;
        }

        String name = source._ruleName.getText().trim();
        newRule.setName(name);
        String nameValue = name;
        if (state == 0) {
            if (nameValue.length() == 0) {
                JOptionPane.showMessageDialog(owner, "Name cannot be empty", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            nameValue = owner._description.getText().trim();
        }

        String description = nameValue;
        String description2 = description;
        if (state == 0) {
            if (description2.length() > 0) {
                // An empty description is left null rather than stored as an empty string.
                newRule.setDescription(description);
            }

            description2 = owner._severity.getSelectedItem().toString();
        }

        String severity = description2;
        // The combo item's text goes through setSeverity(String), so an item other than Low,
        // Medium or High leaves the new rule's severity at 0.
        newRule.setSeverity(severity);

        TrapFilter filter = new TrapFilter();
        String sourceIPsText = owner._sourceIPs.getText().trim();
        String sourceIPsValue = sourceIPsText;
        l1:
        {
            if (state == 0) {
                if (sourceIPsValue.length() > 0) {
                    Vector<String> ips = new Vector();
                    // The text is split on commas, each piece is trimmed and blank pieces are
                    // dropped; for "a, ,b" the filter gets [a, b].
                    String[] parts = sourceIPsText.split(",");
                    int length = parts.length;
                    int index = 0;

                    while (index < length) {
                        String part = parts[index];
                        if (state == 0) {
                            sourceIPsValue = part.trim();
                            if (state != 0) {
                                break l1;
                            }

                            if (sourceIPsValue.length() > 0) {
                                ips.add(part.trim());
                            }

                            ++index;
                        }

                        if (state != 0) {
                            break;
                        }
                    }

                    filter.setSourceIPs(ips);
                }

                sourceIPsValue = owner._snmpTrapOID.getText().trim();
            }
        }

        String part = sourceIPsValue;
        String trapOidValue = part;
        if (state == 0) {
            if (trapOidValue.length() > 0) {
                filter.setTrapOID(part);
            }

            trapOidValue = owner._vbKeyword.getText().trim();
        }

        String vbKeywordValue = trapOidValue;
        if (state == 0) {
            if (vbKeywordValue.length() > 0) {
                filter.setVbKeyword(vbKeywordValue);
            }

            newRule.setConditions(filter);
        }

        TrapFilter filter2 = filter;
        l3:
        {
            // Checks source IPs, then trap OID, then vbKeyword; the error appears only when all
            // three are null.
            if (state == 0) {
                if (filter2.getSourceIPs() != null) {
                    break l3;
                }

                filter2 = filter;
            }

            String trapOID = filter2.getTrapOID();
            if (state == 0) {
                if (trapOID != null) {
                    break l3;
                }

                trapOID = filter.getVbKeyword();
            }

            if (trapOID == null) {
                JOptionPane.showMessageDialog(owner, "Conditions must not be all empty", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        TrapAction trapAction = new TrapAction();
        // createSuppressionPolicy is called even when suppression is off, and its result, possibly
        // null, is set on the action; with the box checked, a null policy stops the save and
        // leaves the dialog open.
        TrapRule policy = owner.createSuppressionPolicy();
        TrapRuleDialog source1 = owner;
        if (state == 0) {
            if (source1._suppressionEnabled.isSelected()) {
                if (policy == null) {
                    return;
                }
            }

            trapAction.setSuppressionPolicy(policy);
            source1 = owner;
        }

        String soundText = source1._sound.getText().trim();
        String soundValue = soundText;
        if (state == 0) {
            if (soundValue.length() > 0) {
                trapAction.setSoundAction(soundText);
            }

            soundValue = owner._emailTo.getText().trim();
        }

        String emailValue = soundValue;
        String emailValue2 = emailValue;
        if (state == 0) {
            if (emailValue2.length() > 0) {
                trapAction.setSendEmail(emailValue);
            }

            emailValue2 = owner._command.getText().trim();
        }

        String commandValue = emailValue2;
        if (state == 0) {
            if (commandValue.length() > 0) {
                trapAction.setCmdAction(commandValue);
            }

            // The ignore flag is copied as is, so an unchecked box stores false.
            trapAction.setIgnoreIt(owner._ignore.isSelected());
        }

        TrapRuleDialog source2 = owner;
        if (state == 0) {
            if (source2._opOnTrap != null) {
                trapAction.setOpOnTrap(owner._opOnTrap);
            }

            source2 = owner;
        }

        if (source2._trapData != null) {
            trapAction.setTrapData(owner._trapData);
        }

        // From here on, the first action found (email, sound, command, ignore or op-on-trap, trap
        // data, suppression policy) attaches the action object and closes the dialog; the order
        // only decides which check returns.
        String sendEmail = trapAction.getSendEmail();
        if (state == 0) {
            if (sendEmail != null) {
                newRule.setActions(trapAction);
                owner._rule = newRule;
                owner.dispose();
                return;
            }

            sendEmail = trapAction.getSoundAction();
        }

        TrapAction action;
        l4:
        {
            if (state == 0) {
                if (sendEmail != null) {
                    newRule.setActions(trapAction);
                    owner._rule = newRule;
                    owner.dispose();
                    return;
                }

                action = trapAction;
                if (state != 0) {
                    break l4;
                }

                sendEmail = action.getCmdAction();
            }

            if (sendEmail != null) {
                newRule.setActions(trapAction);
                owner._rule = newRule;
                owner.dispose();
                return;
            }

            action = trapAction;
        }

        if (action.isIgnoreIt() || owner._opOnTrap != null) {
            newRule.setActions(trapAction);
            owner._rule = newRule;
            owner.dispose();
            return;
        }

        TrapAction action3 = trapAction;
        if (state == 0) {
            if (action3.getTrapData() != null) {
                newRule.setActions(trapAction);
                owner._rule = newRule;
                owner.dispose();
                return;
            }

            action3 = trapAction;
        }

        // Only the suppression policy is left to check; if it is also null the rule is saved with
        // null actions, and performAction then returns false.
        if (action3.getSuppressionPolicy() != null) {
            newRule.setActions(trapAction);
        }

        // Setting _rule before dispose leaves the finished rule on the dialog for the code that
        // opened it.
        owner._rule = newRule;
        owner.dispose();
    }
}
