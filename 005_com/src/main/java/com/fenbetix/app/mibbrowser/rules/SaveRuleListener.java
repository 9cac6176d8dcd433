/*
 * Builds a new Rule from the AddRuleDialog's fields. If it passes validation, it stores the rule
 * in the dialog's rule field and closes the dialog, which is how callers receive the result. The
 * name must be non-empty and at least one condition must be given: source IPs, trap OID or varbind
 * keyword. Otherwise an error box appears and the dialog stays open. Empty fields leave the
 * matching property null, which the later null checks rely on.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class SaveRuleListener implements ActionListener {
   final AddRuleDialog owner;

   SaveRuleListener(AddRuleDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      boolean skip = Rule.skipChecks;
      Rule newRule = new Rule();
      AddRuleDialog dialog = this.owner;
      if(!skip) {
         if(dialog.rule != null) {
            // When editing, the existing ID is carried over so that RuleDao.updateRule targets the
            // same stored rule; a new rule keeps the default 0.
            newRule.setId(this.owner.rule.getId());
         }

         dialog = this.owner;
      }

      // Every field is trimmed, so input made only of whitespace counts as empty.
      String name = dialog.ruleNameField.getText().trim();
      newRule.setName(name);
      String text = name;
      if(!skip) {
         if(text.length() == 0) {
            JOptionPane.showMessageDialog(this.owner, "Name cannot be empty", "Error", 0);
            return;
         }

         text = this.owner.descriptionField.getText().trim();
      }

      String description = text;
      String severity = description;
      if(!skip) {
         if(severity.length() > 0) {
            newRule.setDescription(description);
         }

         // The combo box item is passed by its text to Rule.setSeverity, so items must read
         // exactly "Low", "Medium" or "High", or the severity stays 0.
         severity = this.owner.severityBox.getSelectedItem().toString();
      }

      newRule.setSeverity(severity);
      Conditions conditions = new Conditions();
      String sourceIPs = this.owner.sourceIPsField.getText().trim();
      String value = sourceIPs;
      parseIPs: {
         if(!skip) {
            if(value.length() > 0) {
               Vector ipList = new Vector();
               String[] parts = sourceIPs.split(",");
               int count = parts.length;
               int index = 0;

               while(index < count) {
                  String part = parts[index];
                  if(!skip) {
                     value = part.trim();
                     if(skip) {
                        break parseIPs;
                     }

                     if(value.length() > 0) {
                        ipList.add(part.trim());
                     }

                     ++index;
                  }

                  if(skip) {
                     break;
                  }
               }

               conditions.setSourceIPs(ipList);
            }

            value = this.owner.snmpTrapOIDField.getText().trim();
         }
      }

      String trapOID = value;
      String keywordValue = trapOID;
      if(!skip) {
         if(keywordValue.length() > 0) {
            conditions.setTrapOID(trapOID);
         }

         keywordValue = this.owner.vbKeywordField.getText().trim();
      }

      String vbKeyword = keywordValue;
      if(!skip) {
         if(vbKeyword.length() > 0) {
            conditions.setVbKeyword(vbKeyword);
         }

         // Conditions are attached before validation; if validation fails, the rule is discarded
         // and the dialog stays open.
         newRule.setConditions(conditions);
      }

      // At least one of source IPs, trap OID or keyword must be set
      Conditions checked = conditions;
      conditionCheck: {
         if(!skip) {
            if(checked.getSourceIPs() != null) {
               break conditionCheck;
            }

            checked = conditions;
         }

         String remaining = checked.getTrapOID();
         if(!skip) {
            if(remaining != null) {
               break conditionCheck;
            }

            remaining = conditions.getVbKeyword();
         }

         // This point is reached only after both source IPs and trap OID were null, so the keyword
         // decides.
         if(remaining == null) {
            JOptionPane.showMessageDialog(this.owner, "Conditions must not be all empty", "Error", 0);
            return;
         }
      }

      RuleActions actions = new RuleActions();
      String sound = this.owner.soundField.getText().trim();
      String actionValue = sound;
      if(!skip) {
         if(actionValue.length() > 0) {
            actions.setSoundAction(sound);
         }

         actionValue = this.owner.emailToField.getText().trim();
      }

      String email = actionValue;
      String emailValue = email;
      if(!skip) {
         if(emailValue.length() > 0) {
            actions.setSendEmail(email);
         }

         emailValue = this.owner.commandField.getText().trim();
      }

      String command = emailValue;
      String result = command;
      if(!skip) {
         if(result.length() > 0) {
            actions.setCmdAction(command);
         }

         // The ignore checkbox is read on its own, apart from the three text actions.
         actions.setIgnoreIt(this.owner.ignoreCheckBox.isSelected());
         result = actions.getSendEmail();
      }

      // The checks run in order email, sound, command, and the first one that is set attaches the
      // actions, stores the rule and closes the dialog.
      if(!skip) {
         if(result != null) {
            newRule.setActions(actions);
            this.owner.rule = newRule;
            this.owner.dispose();
            return;
         }

         result = actions.getSoundAction();
      }

      RuleActions checkedActions;
      actionCheck: {
         if(!skip) {
            if(result != null) {
               newRule.setActions(actions);
               this.owner.rule = newRule;
               this.owner.dispose();
               return;
            }

            checkedActions = actions;
            if(skip) {
               break actionCheck;
            }

            result = checkedActions.getCmdAction();
         }

         if(result != null) {
            newRule.setActions(actions);
            this.owner.rule = newRule;
            this.owner.dispose();
            return;
         }

         checkedActions = actions;
      }

      // With no text action set, the actions object is kept only when ignore is ticked. Otherwise
      // the rule keeps null actions, which Rule.performAction answers with false.
      if(checkedActions.isIgnoreIt()) {
         newRule.setActions(actions);
      }

      // A rule with no actions is still returned; only the name and conditions are mandatory.
      this.owner.rule = newRule;
      this.owner.dispose();
   }
}
