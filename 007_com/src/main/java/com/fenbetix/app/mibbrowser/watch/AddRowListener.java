/*
 * Handles the dialog's action for adding a watch. On OK it reads the OID, name, type, operator and
 * threshold fields and checks them. It then builds a WatchItem bound to the agent picked in the
 * agent combo, and either stores it as a new watch or updates the matching one. The watch tab is
 * added to the result pane if it is absent and then selected, and the last table row is selected
 * and scrolled into view. Any other action command only closes the dialog.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.AgentStore;
import com.fenbetix.app.mibbrowser.GraphTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserController;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddRowListener implements ActionListener {
   private JTextField oidField;
   private JTextField nameField;
   private JTextField thresholdLowField;
   private JTextField thresholdHighField;
   private JComboBox operatorBox;
   private JComboBox typeBox;
   private JDialog dialog;

   /**
    * Argument order is dialog, OID field, name field, type combo, low threshold field, high
    * threshold field, operator combo. The fields are read on each OK, so their current text is
    * used.
    */
   public AddRowListener(JDialog jDialog, JTextField jTextField, JTextField jTextField2, JComboBox jComboBox, JTextField jTextField3, JTextField jTextField4, JComboBox jComboBox2) {
      this.dialog = jDialog;
      this.oidField = jTextField;
      this.typeBox = jComboBox;
      this.thresholdLowField = jTextField3;
      this.thresholdHighField = jTextField4;
      this.operatorBox = jComboBox2;
      this.nameField = jTextField2;
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      boolean flag = WatchPanel.guard;

      try {
         if ("ok".equalsIgnoreCase(actionEvent.getActionCommand())) {
            AgentProperties properties = MibBrowserController.resolveAgent(AgentStore.getAgentCombo());
            String text = this.oidField.getText().trim();
            String text2 = this.nameField.getText().trim();
            // Returning here skips dialog.dispose() at the end, so the dialog stays open for the
            // user to correct the input.
            if (!isNotBlank(text) || !isNotBlank(text2)) {
               JOptionPane.showMessageDialog(this.dialog, AppUtils.getMessage("OID and name can not be empty!"), "Error", 2);
               return;
            }

            String text3;
            // Any operator label containing "between" needs both bounds, which are joined as
            // "low-high" (5 and 10 give "5-10"); PollService later splits this on "-". All other
            // operators use only the low field.
            if (this.operatorBox.getSelectedItem().toString().indexOf("between") > -1) {
               if (!isNotBlank(this.thresholdLowField.getText().trim()) || !isNotBlank(this.thresholdHighField.getText().trim())) {
                  JOptionPane.showMessageDialog(this.dialog, AppUtils.getMessage("Threshold can not be empty!"), "Error", 2);
                  return;
               }

               text3 = this.thresholdLowField.getText().trim() + "-" + this.thresholdHighField.getText().trim();
               if (flag) {
                  text3 = this.thresholdLowField.getText().trim();
               }
            } else {
               text3 = this.thresholdLowField.getText().trim();
            }

            try {
               GraphTabbedPane graphTabbedPane = MibBrowserController.getResultTabbedPane();
               // The watch panel is added as a graph tab with its refresher only when it is not
               // already in the pane. waitBriefly gives a panel that is not ready yet some time
               // before the watch is added to it.
               if (graphTabbedPane.indexOfComponent(WatchPanel.getInstance()) < 0) {
                  graphTabbedPane.addGraphTab(WatchPanel.TITLE, WatchPanel.getInstance(), WatchPanel.getInstance().createRefresher());
                  if (!WatchPanel.getInstance().isReady()) {
                     WatchPanel.getInstance().waitBriefly();
                  }
               }

               graphTabbedPane.setSelectedComponent(WatchPanel.getInstance());
               int n = -1;
               WatchItem watchItem = new WatchItem();
               watchItem.setOid(text);
               watchItem.setName(text2);
               watchItem.setOperation(WatchTypes.parseOperation(this.typeBox.getSelectedItem().toString()));
               watchItem.setThreshold(text3);
               watchItem.setCondition(WatchTypes.parseComparator(this.operatorBox.getSelectedItem().toString()));
               watchItem.setAgent(properties);
               // A new watch is inserted; an existing one is updated in place
               store: {
                  // containsWatch picks the path: an unknown item is inserted, and an item the
                  // panel already holds goes straight to the update below.
                  if (!WatchPanel.getInstance().containsWatch(watchItem)) {
                     // The database assigns the id. A result of zero or less means the insert
                     // failed, and nothing is added to the panel.
                     if ((n = WatchDatabase.insertWatchItem(watchItem)) <= 0) {
                        break store;
                     }
                     watchItem.setId(n);
                     WatchPanel.getInstance().addWatch(watchItem);
                     if (!flag) {
                        break store;
                     }
                  }

                  // For an item already in the panel, the stored match supplies the id to update.
                  // The panel row is replaced only if the update returns a positive id.
                  WatchItem findWatch = WatchPanel.getInstance().findWatch(watchItem);
                  if (findWatch != null && (n = WatchDatabase.updateWatchItem(watchItem, findWatch.getId())) > 0) {
                     watchItem.setId(n);
                     WatchPanel.getInstance().replaceWatch(watchItem, findWatch.getId());
                  }
               }

               JTable jTable = WatchPanel.getTableView();
               if (jTable != null) {
                  // The last row is selected because new watches are appended. With an empty table
                  // rowCount is -1 and nothing is selected.
                  int rowCount = jTable.getRowCount() - 1;
                  if (rowCount > -1) {
                     WatchPanel.getTableView().setRowSelectionInterval(rowCount, rowCount);
                     Rectangle cellRect = WatchPanel.getTableView().getCellRect(rowCount, 0, true);
                     WatchPanel.getTableView().scrollRectToVisible(cellRect);
                  }
               }
            } catch (Exception ex) {
               // A failure while adding is logged here, and the dialog is still disposed
               // afterwards.
               Logger.error(ex);
            }
         }
      } catch (Exception exception) {
         System.out.println(exception);
         exception.printStackTrace();
      }

      // Reached after OK, after any other command and after caught exceptions, but not after a
      // failed input check.
      this.dialog.dispose();
   }

   private boolean isNotBlank(String s) {
      return s != null && s.trim().length() != 0;
   }
}
