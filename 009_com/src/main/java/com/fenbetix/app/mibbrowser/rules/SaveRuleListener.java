/*
 * Builds a new TrapRule2 from the rule editor's fields, stores it in the dialog's _rule and closes
 * the dialog. The id of the rule being edited is carried over, so the new object stands for that
 * rule. The save stops with an error when the name is empty, or when no source IP, trap OID or
 * varbind keyword is given. Blank optional fields are left unset rather than stored as empty
 * strings, and actions are attached only when at least one of them is present.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class SaveRuleListener implements ActionListener {
   final RuleEditorDialog dialog;

   SaveRuleListener(RuleEditorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      TrapRule2 traprule = new TrapRule2();
      if (flag == null) {
         if (this.dialog._rule != null) {
            // A rule created from scratch keeps whatever id TrapRule2 starts with.
            traprule.setId(this.dialog._rule.getId());
         }
      }

      String s = this.dialog._ruleName.getText().trim();
      traprule.setName(s);
      if (flag == null) {
         // The name is trimmed first, so a name made only of spaces counts as empty.
         if (s.length() == 0) {
            JOptionPane.showMessageDialog(this.dialog, "Name cannot be empty", "Error", 0);
            return;
         }

         s = this.dialog._description.getText().trim();
      }

      if (flag == null) {
         if (s.length() > 0) {
            traprule.setDescription(s);
         }

         s = this.dialog._severity.getSelectedItem().toString();
      }

      traprule.setSeverity(s);
      TrapCondition trapcondition = new TrapCondition();
      s = this.dialog._sourceIPs.getText().trim();
      if (flag == null) {
         if (s.length() > 0) {
            Vector vector = new Vector();
            // Source IPs are separated by commas; each piece is trimmed and blank pieces are
            // dropped, so "a, ,b" gives the two entries "a" and "b".
            for (String address : s.split(",")) {
               if (address.trim().length() > 0) {
                  vector.add(address.trim());
               }
            }

            // If every piece was blank, an empty vector is still set, and the check below treats
            // it as a non-null source IP list.
            trapcondition.setSourceIPs(vector);
         }

         s = this.dialog._snmpTrapOID.getText().trim();
      }

      if (flag == null) {
         if (s.length() > 0) {
            trapcondition.setTrapOID(s);
         }

         s = this.dialog._vbKeyword.getText().trim();
      }

      if (flag == null) {
         if (s.length() > 0) {
            trapcondition.setVbKeyword(s);
         }

         traprule.setConditions(trapcondition);
      }

      // at least one of source IPs, trap OID and varbind keyword must be set
      if (flag != null || trapcondition.getSourceIPs() == null) {
         s = trapcondition.getTrapOID();
         if (flag == null && s == null) {
            s = trapcondition.getVbKeyword();
         }

         // s becomes the varbind keyword only when the trap OID is null, so s is null only when
         // both are unset.
         if (s == null) {
            JOptionPane.showMessageDialog(this.dialog, "Conditions must not be all empty", "Error", 0);
            return;
         }
      }

      TrapAction action = new TrapAction();
      // When suppression is enabled and createSuppressionPolicy returns null, this method stops
      // without saving and the dialog stays open.
      TrapRule suppressionPolicy = this.dialog.createSuppressionPolicy();
      if (flag == null) {
         if (this.dialog._suppressionEnabled.isSelected() && suppressionPolicy == null) {
            return;
         }

         action.setSuppressionPolicy(suppressionPolicy);
      }

      s = this.dialog._sound.getText().trim();
      if (flag == null) {
         if (s.length() > 0) {
            action.setSoundAction(s);
         }

         s = this.dialog._emailTo.getText().trim();
      }

      if (flag == null) {
         if (s.length() > 0) {
            action.setSendEmail(s);
         }

         s = this.dialog._command.getText().trim();
      }

      if (flag == null) {
         if (s.length() > 0) {
            action.setCmdAction(s);
         }

         // The ignore checkbox is copied as it is, so an unchecked box sets false.
         action.setIgnoreIt(this.dialog._ignore.isSelected());
      }

      if (flag == null) {
         if (this.dialog._opOnTrap != null) {
            action.setOpOnTrap(this.dialog._opOnTrap);
         }
      }

      // _trapData is set by the trap sender's OK listener only when the entered data is valid.
      if (this.dialog._trapData != null) {
         action.setTrapData(this.dialog._trapData);
      }

      // the rule keeps the actions only if at least one of them is set
      if (action.getSendEmail() != null
            || flag == null && (action.getSoundAction() != null || action.getCmdAction() != null)
            || action.isIgnoreIt() || this.dialog._opOnTrap != null
            || flag == null && action.getTrapData() != null
            || action.getSuppressionPolicy() != null) {
         traprule.setActions(action);
      }

      // Setting _rule before dispose lets the caller read the saved rule from the dialog after it
      // closes.
      this.dialog._rule = traprule;
      this.dialog.dispose();
   }
}
