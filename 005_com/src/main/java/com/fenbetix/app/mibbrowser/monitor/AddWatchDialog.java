/*
 * Builds the dialog for adding a new watch. It reuses the WatchItemDialog form in add mode and
 * titles it with the agent addresses currently chosen in the operation bar. The per-agent address
 * controls are hidden because the agents come from that selection. Its OK listener passes the form
 * fields, the actions and the other-agents field to a WatchItemSaveListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MibBrowserViews;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.util.AgentProperties;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchDialog extends WatchItemDialog {
   public AddWatchDialog(Frame frame, boolean modal) {
      // Passing false selects add mode in the superclass, so no table row is loaded and the
      // other-agents row is added to the form.
      super(frame, modal, false);
      int i2 = WatchPanel.disabledFlag;
      String title = OperationBar.ADD_WATCH;
      AgentProperties[] ap = MibBrowserViews.getAgentProp(OperationBar.getAddressCombo());
      if (i2 == 0) {
         if (ap != null) {
            title = title + " for ";

            // Addresses are joined with ", " and nothing follows the last one, so agents A and B
            // give ADD_WATCH + " for A, B". A null agent array leaves the plain ADD_WATCH title.
            for(int i = 0; i < ap.length; ++i) {
               title = title + ap[i].getIpAddress();
               if (i2 != 0) {
                  return;
               }

               if (i2 == 0) {
                  if (i != ap.length - 1) {
                     title = title + ", ";
                  }

                  if (i2 == 0) {
                     continue;
                  }
               }
               break;
            }
         }

         this.setTitle(title);
         this.advancedButton.setVisible(false);
         this.agentAddressField.setVisible(false);
         this.agentLabel.setVisible(false);
      }
   }

   @Override
   protected ActionListener getOkBtnActionListener() {
      // The superclass constructor calls this while it builds the button panel, so only fields set
      // by WatchItemDialog are read here. At that point actions is still the empty Actions created
      // in that constructor.
      return new WatchItemSaveListener(this, this.oidField, this.nameField, this.operationCombo, this.thresholdFromField, this.thresholdToField, this.conditionCombo, this.actions, this.otherAgentsField);
   }

   public void setOidTextFieldValue(String value) {
      this.oidField.setText(value);
   }

   public void setNameTextFieldValue(String value) {
      this.nameField.setText(value);
   }
}
