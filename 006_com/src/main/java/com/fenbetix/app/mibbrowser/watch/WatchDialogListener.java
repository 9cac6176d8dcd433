/*
 * Validates the watch edit dialog's fields when its OK action fires and, if they pass, replaces
 * the edited watch in storage and in the watch panel. The constructor keeps the dialog's widgets
 * and the item being edited. actionPerformed reads the trimmed texts and, on the first empty
 * field, shows an error box and returns. Otherwise it builds a fresh WatchItem, saves it through
 * WatchItemDao, swaps it into WatchPanel's list, shows the watch tab and closes the dialog.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.ClosableTabbedPane;
import com.fenbetix.app.mibbrowser.MibTreeController;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class WatchDialogListener implements ActionListener {
    private JDialog dialog;
    private JTextField agentIpField;
    private JTextField oidField;
    private JTextField nameField;
    private JTextField thresholdField;
    private JTextField thresholdUpperField;
    private JComboBox conditionCombo;
    private JComboBox operationCombo;
    /**
     * The item the dialog was opened for; its ID finds the stored entry to replace, and its agent
     * properties are reused for the new item.
     */
    private WatchItem watchItem;

    public WatchDialogListener(JDialog dialog, JTextField agentIpField, JTextField oidField, JTextField nameField, JComboBox operationCombo, JTextField thresholdField, JTextField thresholdUpperField, JComboBox conditionCombo, WatchItem watchItem) {
        int i = WatchPanel.guardFlag;
        this.dialog = dialog;
        this.agentIpField = agentIpField;
        this.oidField = oidField;
        this.operationCombo = operationCombo;
        this.thresholdField = thresholdField;
        this.thresholdUpperField = thresholdUpperField;
        this.conditionCombo = conditionCombo;
        this.nameField = nameField;
        this.watchItem = watchItem;
        // When MibBrowserUtil.counter is nonzero, the shared WatchPanel.guardFlag is raised by
        // one; the paths described in these comments are the ones taken while that flag is zero.
        if (MibBrowserUtil.counter != 0) {
            i++;
            WatchPanel.guardFlag = i;
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int i = WatchPanel.guardFlag;
        String text = "ok";
        if (i == 0) {
            // Any action command other than "ok", compared ignoring case, closes the dialog
            // without saving, so any other button wired to this listener just dismisses it.
            if (!text.equalsIgnoreCase(actionEvent.getActionCommand())) {
                this.dialog.dispose();
                return;
            }
            text = this.agentIpField.getText().trim();
        }
        String agentIp = text;
        String oid = this.oidField.getText().trim();
        String name = this.nameField.getText().trim();
        if (i != 0) {
            JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", 2);
            return;
        }
        // Fields are checked in the order OID, name, agent IP, so only the first empty one is
        // reported; OID and name share one message.
        if (!hasOddLength(oid)) {
            JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", 2);
            return;
        }
        boolean hasOddLength = hasOddLength(name);
        if (i == 0) {
            if (!hasOddLength) {
                JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", 2);
                return;
            }
            hasOddLength = hasOddLength(agentIp);
        }
        if (i == 0) {
            if (!hasOddLength) {
                JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Agent IP can not be empty."), "Error", 2);
                return;
            }
            text = this.conditionCombo.getSelectedItem().toString();
            if (i == 0) {
                // A condition whose text contains "between" needs both a lower and an upper
                // threshold; the boolean is reused here to hold that choice.
                hasOddLength = text.indexOf("between") > -1;
            }
        }
        if (hasOddLength) {
            if (i != 0) {
                JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", 2);
                return;
            } else if (!hasOddLength(this.thresholdField.getText().trim())) {
                JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", 2);
                return;
            } else if (i != 0) {
                JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", 2);
                return;
            } else if (!hasOddLength(this.thresholdUpperField.getText().trim())) {
                JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", 2);
                return;
            } else {
                // Both bounds are joined with a dash, so lower 10 and upper 20 give the threshold
                // "10-20".
                String range = this.thresholdField.getText().trim() + "-" + this.thresholdUpperField.getText().trim();
                if (i != 0) {
                    range = this.thresholdField.getText().trim();
                }
                text = range;
            }
        } else {
            // Other conditions take the lower field as it is, even when it is empty.
            text = this.thresholdField.getText().trim();
        }
        int id = -1;
        WatchItem watchItem = new WatchItem();
        watchItem.setOid(oid);
        watchItem.setName(name);
        watchItem.setOperation(WatchConverter.convertOperationToInt(this.operationCombo.getSelectedItem().toString()));
        watchItem.setThreshold(text);
        watchItem.setCondition(WatchConverter.convertConditionToInt(this.conditionCombo.getSelectedItem().toString()));
        // The agent settings come from the edited item, and only their IP address is replaced with
        // the entered text.
        SnmpTarget agentProperties = this.watchItem.getAgentProperties();
        agentProperties.setIPAddress(agentIp);
        watchItem.setAgentProperties(agentProperties);
        WatchItem watchItemByID = WatchPanel.getInstance().getWatchItemByID(this.watchItem.getID());
        // The panel entry with the edited item's ID is replaced only if it still exists and
        // WatchItemDao returns a positive ID, which then becomes the new item's ID; otherwise
        // nothing is saved, but the dialog still closes.
        if (i == 0 && watchItemByID != null && (id = WatchItemDao.updateWatchItem(watchItem, watchItemByID.getID())) > 0) {
            watchItem.setID(id);
            WatchPanel.getInstance().updateWatchItem(watchItem, watchItemByID.getID());
        }
        // The watch tab is added to the main tabbed pane and brought to the front after any OK
        // that passes validation, whether or not the update happened.
        ClosableTabbedPane mainTabbedPane = MibTreeController.getMainTabbedPane();
        mainTabbedPane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance());
        mainTabbedPane.setSelectedComponent(WatchPanel.getInstance());
        this.dialog.dispose();
    }

    /**
     * With guardFlag zero, returns false for null or blank text and true otherwise, because the
     * length of non-blank text is replaced by 1 before the low-bit test; "1.3.6" gives true and "
     * " gives false.
     */
    private boolean hasOddLength(String str) {
        int i = WatchPanel.guardFlag;
        String trimmed = str;
        if (i == 0) {
            if (trimmed == null) {
                return false;
            }
            trimmed = str.trim();
        }
        int length = trimmed.length();
        if (i == 0) {
            if (length == 0) {
                return false;
            }
            length = 1;
        }
        return (length & 1) != 0;
    }
}
