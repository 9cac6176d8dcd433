/*
 * Handles the buttons of the watch-item edit dialog. On "ok" it validates the fields and builds a
 * new MonitorRule carrying the edited OID, name, operator, threshold, condition, actions and
 * interval under the existing rule's ID. It then saves that rule through WatchItemStore and
 * refreshes WatchPanel only if the save succeeds. The AgentProperties object is shared with the
 * rule being edited, so the new IP is set on it in place. A validation error returns early and
 * leaves the dialog open for correction; any other command, and any exception, ends with the
 * dialog disposed.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ModifyWatchItemListener2 implements ActionListener {
   private JTextField _agentIP;
   private JTextField _oid;
   private JTextField _name;
   private JTextField _threshold;
   private JTextField _threshold2;
   private JTextField _interval;
   private JComboBox _condition;
   private JComboBox _operator;
   /**
    * The rule being edited; it supplies the ID and the AgentProperties object that the rebuilt
    * rule reuses.
    */
   private MonitorRule _modifyWatchItem;
   private Actions _actions;
   private JDialog _modifyWatchItemDialog;

   public ModifyWatchItemListener2(JDialog modifyWatchItemDialog, JTextField agentIP, JTextField oid, JTextField watchItemName, JComboBox operator, JTextField threshold, JTextField threshold2, JComboBox condition, MonitorRule modifyWatchItem, Actions actions, JTextField interval) {
      this._modifyWatchItemDialog = modifyWatchItemDialog;
      this._agentIP = agentIP;
      this._oid = oid;
      this._operator = operator;
      this._threshold = threshold;
      this._threshold2 = threshold2;
      this._condition = condition;
      this._name = watchItemName;
      this._modifyWatchItem = modifyWatchItem;
      this._actions = actions;
      this._interval = interval;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Logger2[] guard = MonitorRule.getGuardArray();

      try {
         // Only the "ok" command, compared case-insensitively, saves anything; any other command
         // skips straight to dispose.
         if(guard == null || "ok".equalsIgnoreCase(e.getActionCommand())) {
            String agentIP = "ok";
            if(guard != null) {
               agentIP = this._agentIP.getText().trim();
            }

            String oid = this._oid.getText().trim();
            String wi_name = this._name.getText().trim();
            // These early returns bypass the dispose call at the end, so the dialog stays open for
            // the user to correct the input.
            if(guard == null || !this.fieldAvailable(oid) || !this.fieldAvailable(wi_name)) {
               JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", 2);
               return;
            }

            if(!this.fieldAvailable(agentIP)) {
               JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("Agent IP can not be empty."), "Error", 2);
               return;
            }

            String threshold;
            // A condition whose display text contains "between" needs two bounds, stored as one
            // string joined by "~"; for example, 10 and 20 give "10~20". Other conditions use only
            // the first field, which is not checked for emptiness.
            int isBetweenCondition = this._condition.getSelectedItem().toString().indexOf("between");
            if(isBetweenCondition > -1) {
               if(this.fieldAvailable(this._threshold.getText().trim()) && this.fieldAvailable(this._threshold2.getText().trim())) {
                  threshold = this._threshold.getText().trim() + "~" + this._threshold2.getText().trim();
               } else {
                  JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", 2);
                  return;
               }
            } else {
               threshold = this._threshold.getText().trim();
            }

            // Unparsable text leaves interval at 0, so an entry like "abc" fails the positive
            // check just as "0" or "-5" does.
            int interval = 0;

            try {
               interval = Integer.parseInt(this._interval.getText().trim());
            } catch (Exception ignored) {
            }

            if(interval <= 0) {
               JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("Interval must be a positive integer."), "Error", 2);
               return;
            }

            MonitorRule tempWatchItem = new MonitorRule();
            tempWatchItem.setOid(oid);
            tempWatchItem.setName(wi_name);
            // MonitorValueConverter maps the combo box display texts to the integer codes that
            // MonitorRule stores.
            tempWatchItem.setOperation(MonitorValueConverter.convertOperationToInt(this._operator.getSelectedItem().toString()));
            tempWatchItem.setThreshold(threshold);
            tempWatchItem.setCondition(MonitorValueConverter.convertConditionToInt(this._condition.getSelectedItem().toString()));
            AgentProperties ap = this._modifyWatchItem.getAgentProperties();
            // This changes the edited rule's own AgentProperties, so the new address is already
            // set on it even if the save below fails.
            ap.setIPAddress(agentIP);
            tempWatchItem.setAgentProperties(ap);
            tempWatchItem.setActions(this._actions);
            tempWatchItem.setID(this._modifyWatchItem.getID());
            tempWatchItem.setInterval(interval);
            // The panel's current rule with the same ID supplies the ID that the panel update
            // targets.
            MonitorRule originalWatchItem = WatchPanel.getInstance().getWatchItemByID(this._modifyWatchItem.getID());
            tempWatchItem.setID(originalWatchItem.getID());
            if(originalWatchItem != null) {
               MonitorRule updWatchItem = tempWatchItem;
               // The store is written first, and the panel is updated only after a successful
               // write, so the table does not show unsaved changes.
               boolean isSuccess = WatchItemStore.updateWatchItem(updWatchItem);
               if(isSuccess) {
                  WatchPanel.getInstance().updateWatchItem(tempWatchItem, originalWatchItem.getID());
               }
            }
         }
      } catch (Exception ex) {
         // A runtime failure is logged, and the dialog still closes below.
         Logger2.error(ex);
      }

      this._modifyWatchItemDialog.dispose();
   }

   /**
    * With the guard array present, reports whether the text is non-null and has at least one
    * non-space character.
    */
   private boolean fieldAvailable(String str) {
      Logger2[] guard = MonitorRule.getGuardArray();
      String temp = str;
      if(guard != null) {
         if(str == null) {
            return false;
         }

         temp = str.trim();
      }

      int length = temp.length();
      if(guard != null) {
         if(length == 0) {
            return false;
         }

         length = 1;
      }

      return (length & 1) != 0;
   }
}
