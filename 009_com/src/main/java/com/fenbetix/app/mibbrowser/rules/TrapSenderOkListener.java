/*
 * Takes the trap data entered in the trap sender and, when it is valid, stores it in the rule
 * editor's _trapData, where SaveRuleListener attaches it to the rule's actions.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderOkListener implements ActionListener {
   final TrapSenderButtonsExtension buttons;

   TrapSenderOkListener(TrapSenderButtonsExtension buttons) {
      this.buttons = buttons;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      TrapData trapData = this.buttons.getTrapData();
      if (flag == null) {
         if (trapData.isValid()) {
            this.buttons.parent.dialog._trapData = trapData;
         }

         // The sender dialog closes whether or not the data was valid; invalid data is simply not
         // kept.
         TrapSenderButtonsExtension.getTrapSenderDialog().dispose();
      }
   }
}
