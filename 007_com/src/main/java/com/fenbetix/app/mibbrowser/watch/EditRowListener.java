/*
 * Applies the edit dialog's fields to an existing watch. On OK it checks the OID, name and agent
 * IP, then builds a replacement WatchItem from the fields. The stored watch that has the edited
 * item's id is updated both in the database and in the watch panel. The watch tab is then added to
 * the result pane and selected. Unlike the add flow there is no insert path: if no watch with that
 * id is found, nothing is stored.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.GraphTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserController;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class EditRowListener implements ActionListener {
   private JTextField agentIpField;
   private JTextField oidField;
   private JTextField nameField;
   private JTextField thresholdLowField;
   private JTextField thresholdHighField;
   private JComboBox operatorBox;
   private JComboBox typeBox;
   private JDialog dialog;
   private WatchItem query;

   /**
    * Argument order is dialog, agent IP, OID, name, type combo, low threshold, high threshold,
    * operator combo, and the WatchItem being edited, whose id and agent are reused.
    */
   public EditRowListener(JDialog jDialog, JTextField jTextField, JTextField jTextField2, JTextField jTextField3, JComboBox jComboBox, JTextField jTextField4, JTextField jTextField5, JComboBox jComboBox2, WatchItem watchItem) {
      this.dialog = jDialog;
      this.agentIpField = jTextField;
      this.oidField = jTextField2;
      this.typeBox = jComboBox;
      this.thresholdLowField = jTextField4;
      this.thresholdHighField = jTextField5;
      this.operatorBox = jComboBox2;
      this.nameField = jTextField3;
      this.query = watchItem;
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      try {
         if ("ok".equalsIgnoreCase(actionEvent.getActionCommand())) {
            String text = this.agentIpField.getText().trim();
            String text2 = this.oidField.getText().trim();
            String text3 = this.nameField.getText().trim();
            // Each failed check returns before dialog.dispose(), which leaves the dialog open.
            if (!this.isNotBlank(text2) || !this.isNotBlank(text3)) {
               JOptionPane.showMessageDialog(this.dialog, AppUtils.getMessage("OID and name can not be empty."), "Error", 2);
               return;
            }

            if (!this.isNotBlank(text)) {
               JOptionPane.showMessageDialog(this.dialog, AppUtils.getMessage("Agent IP can not be empty."), "Error", 2);
               return;
            }

            String text4;
            // Same rule as when adding: any "between" operator stores "low-high", for example
            // "5-10"; every other operator keeps only the low field.
            if (this.operatorBox.getSelectedItem().toString().indexOf("between") > -1) {
               if (!this.isNotBlank(this.thresholdLowField.getText().trim()) || !this.isNotBlank(this.thresholdHighField.getText().trim())) {
                  JOptionPane.showMessageDialog(this.dialog, AppUtils.getMessage("Threshold can not be empty."), "Error input", 2);
                  return;
               }
               text4 = this.thresholdLowField.getText().trim() + "-" + this.thresholdHighField.getText().trim();
               if (WatchPanel.guard) {
                  text4 = this.thresholdLowField.getText().trim();
               }
            } else {
               text4 = this.thresholdLowField.getText().trim();
            }

            int n = -1;
            WatchItem watchItem = new WatchItem();
            watchItem.setOid(text2);
            watchItem.setName(text3);
            watchItem.setOperation(WatchTypes.parseOperation(this.typeBox.getSelectedItem().toString()));
            watchItem.setThreshold(text4);
            watchItem.setCondition(WatchTypes.parseComparator(this.operatorBox.getSelectedItem().toString()));
            // The new IP is written onto the agent object returned by the edited item, and that
            // same object is attached to the new item, so every agent setting other than the IP
            // carries over.
            AgentProperties agentFromInfo = this.query.getAgent();
            agentFromInfo.setIpAddress(text);
            watchItem.setAgent(agentFromInfo);
            // The lookup is by the original id rather than by content, so an edit that changes the
            // OID or the name still finds its row.
            WatchItem findWatch = WatchPanel.getInstance().findWatchById(this.query.getId());
            if (findWatch != null && (n = WatchDatabase.updateWatchItem(watchItem, findWatch.getId())) > 0) {
               watchItem.setId(n);
               WatchPanel.getInstance().replaceWatch(watchItem, findWatch.getId());
            }

            final GraphTabbedPane graphTabbedPane = MibBrowserController.getResultTabbedPane();
            // addTab is called on every OK, even when the watch tab is already present.
            graphTabbedPane.addTab(WatchPanel.TITLE, WatchPanel.getInstance());
            graphTabbedPane.setSelectedComponent(WatchPanel.getInstance());
         }
      } catch (Exception theException) {
         theException.printStackTrace();
      }
      this.dialog.dispose();
   }

   private boolean isNotBlank(String theString) {
      return theString != null && theString.trim().length() != 0;
   }
}
