/*
 * Turns the contents of a watch item edit dialog into a new MonitorTarget and saves it over the
 * existing entry with the same ID, first in WatchStore and then in WatchPanel. In normal mode
 * (MainFrame.flowState zero) it acts only on the "ok" command, validates OID, name, agent IP and,
 * for range conditions, both threshold bounds, showing a message on the first failure. The item
 * reuses the edited item's ID and agent properties, with the typed IP set on them. Any exception
 * is logged, and the dialog is disposed except after a validation failure.
 */
package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class WatchItemSaveListener2 implements ActionListener
{
    private JTextField agentIpField;
    private JTextField oidField;
    private JTextField nameField;
    private JTextField thresholdField;
    private JTextField thresholdEndField;
    private JComboBox conditionBox;
    private JComboBox operationBox;
    private MonitorTarget watchItem;
    private Actions actions;
    private JDialog dialog;
    
    /**
     * Keeps references to the dialog's live components and reads them only when the action fires;
     * watchItem supplies the ID and agent properties, and actions is attached as given to the new
     * item.
     */
    public WatchItemSaveListener2(JDialog dialog, JTextField agentIpField, JTextField oidField, JTextField nameField, JComboBox operationBox, JTextField thresholdField, JTextField thresholdEndField, JComboBox conditionBox, MonitorTarget watchItem, Actions actions) {
        this.dialog = dialog;
        this.agentIpField = agentIpField;
        this.oidField = oidField;
        this.operationBox = operationBox;
        this.thresholdField = thresholdField;
        this.thresholdEndField = thresholdEndField;
        this.conditionBox = conditionBox;
        this.nameField = nameField;
        this.watchItem = watchItem;
        this.actions = actions;
    }
    
    public void actionPerformed(final ActionEvent e) {
        save: {
            try {
                // In normal mode any command other than "ok" (case ignored), such as a cancel,
                // skips saving and goes straight to disposing the dialog.
                if (MainFrame.flowState == 0) {
                    final boolean cond = "ok".equalsIgnoreCase(e.getActionCommand());
                    if (!cond) {
                        break save;
                    }
                }
                // The agent IP is read only in normal mode.
                final String agentIpTxt = (MainFrame.flowState == 0) ? this.agentIpField.getText().trim() : null;
                final String oidTxt = this.oidField.getText().trim();
                final String nameTxt = this.nameField.getText().trim();
                // validation failures return here and leave the dialog open
                boolean valid = this.hasOddLength(oidTxt);
                // Checks run in the order OID, name, agent IP, and only the first empty one is
                // reported.
                if (MainFrame.flowState != 0 || !valid) {
                    JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", 2);
                    return;
                }
                valid = this.hasOddLength(nameTxt);
                if (MainFrame.flowState == 0 && !valid) {
                    JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", 2);
                    return;
                }
                valid = this.hasOddLength(agentIpTxt);
                if (MainFrame.flowState == 0 && !valid) {
                    JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Agent IP can not be empty."), "Error", 2);
                    return;
                }
                String tmpThresh = (MainFrame.flowState == 0) ? this.conditionBox.getSelectedItem().toString() : null;
                String thresholdTxt = null;
                // A condition whose text contains "between" needs both bounds, joined with a dash;
                // for example 10 and 20 give the threshold "10-20". Any other condition takes the
                // threshold field as typed, and an empty value is accepted.
                if (MainFrame.flowState != 0 || tmpThresh.indexOf("between") > -1) {
                    if (MainFrame.flowState != 0 || this.hasOddLength(this.thresholdField.getText().trim())) {
                        if (MainFrame.flowState != 0 || this.hasOddLength(this.thresholdEndField.getText().trim())) {
                            tmpThresh = this.thresholdField.getText().trim() + "-" + this.thresholdEndField.getText().trim();
                            if (MainFrame.flowState != 0) {
                                thresholdTxt = this.thresholdField.getText().trim();
                            }
                            else {
                                thresholdTxt = tmpThresh;
                            }
                        }
                        else {
                            JOptionPane.showMessageDialog(this.dialog,
                                    MibBrowserUtil.getString("Threshold can not be empty."), "Error input",
                                    2);
                            return;
                        }
                    }
                    else {
                        JOptionPane.showMessageDialog(this.dialog,
                                MibBrowserUtil.getString("Threshold can not be empty."), "Error input",
                                2);
                        return;
                    }
                }
                else {
                    thresholdTxt = this.thresholdField.getText().trim();
                }
                final MonitorTarget item = new MonitorTarget();
                item.setOid(oidTxt);
                item.setName(nameTxt);
                // Operation and condition are stored as ints that SnmpWatchConverter derives from
                // the combo boxes' displayed text.
                item.setOperation(SnmpWatchConverter.convertOperationToInt(this.operationBox.getSelectedItem().toString()));
                item.setThreshold(thresholdTxt);
                item.setCondition(SnmpWatchConverter.convertConditionToInt(this.conditionBox.getSelectedItem().toString()));
                // Agent settings come from the item being edited, with only the IP address
                // replaced by the typed value.
                final AgentProperties properties = this.watchItem.getAgentProperties();
                properties.setIPAddress(agentIpTxt);
                item.setAgentProperties(properties);
                item.setActions(this.actions);
                item.setID(this.watchItem.getID());
                // The new item takes the ID of the entry WatchPanel holds under the edited item's
                // ID, so it replaces that entry instead of adding a new one.
                final MonitorTarget existItem = WatchPanel.getInstance().getWatchItemByID(this.watchItem.getID());
                item.setID(existItem.getID());
                final MonitorTarget acceptedItem = (MainFrame.flowState != 0) ? existItem : item;
                if (MainFrame.flowState != 0 || existItem != null) {
                    // WatchPanel is refreshed only when WatchStore reports success, so the table
                    // shows only what was stored.
                    if (WatchStore.updateWatchItem(acceptedItem)) {
                        WatchPanel.getInstance().updateWatchItem(item, existItem.getID());
                    }
                }
            }
            catch (final Exception ex) {
                // Exceptions while building or saving are logged, and the dialog still closes
                // afterwards.
                Logger2.error(ex);
            }
        }
        this.dialog.dispose();
    }
    
    // In normal mode: true when the trimmed string is not empty
    private boolean hasOddLength(final String editableString) {
        if (MainFrame.flowState == 0) {
            if (editableString == null) {
                return false;
            }
            // Trims again although callers already trim, so text made only of whitespace counts as
            // empty.
            final String trimmedString = editableString.trim();
            final int length = trimmedString.length();
            return length != 0;
        }
        else {
            final int length = editableString.length();
            return (length & 0x1) != 0x0;
        }
    }
}
