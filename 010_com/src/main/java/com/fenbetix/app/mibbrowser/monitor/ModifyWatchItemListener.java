/*
 * Validates and saves the edits from the modify-watch dialog when its OK button fires. It reads
 * the dialog's text fields and combo boxes and builds a new MonitorItem that carries the old
 * item's ID and agent properties. It writes that item through DbLocks and, only if that succeeds,
 * updates the row in WatchPanel. Validation failures return early and leave the dialog open; any
 * other outcome, including a thrown exception, disposes it.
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

/**
 * Listens for the 'OK' button on the modify watch dialog.
 */
public class ModifyWatchItemListener implements ActionListener {
    private JTextField _agentIP;
    private JTextField _oid;
    private JTextField _name;
    private JTextField _threshold;
    private JTextField _threshold2;
    private JTextField _interval;
    private JComboBox _condition;
    private JComboBox _operator;
    private JDialog _modifyWatchItemDialog;
    /**
     * Supplies the ID and the AgentProperties object that the saved item reuses.
     */
    private MonitorItem _modifyWatchItem;//the old WatchItem
    private Actions _actions;

    public ModifyWatchItemListener(JDialog modifyWatchItemDialog,
                                   JTextField agentIP,
                                   JTextField oid,
                                   JTextField name,
                                   JComboBox operator,
                                   JTextField threshold,
                                   JTextField threshold2,
                                   JComboBox condition,
                                   MonitorItem modifyWatchItem,
                                   Actions actions,
                                   JTextField monitorInterval) {
        this._modifyWatchItemDialog = modifyWatchItemDialog;
        this._agentIP = agentIP;
        this._oid = oid;
        this._operator = operator;
        this._threshold = threshold;
        this._threshold2 = threshold2;
        this._condition = condition;
        this._name = name;

        this._modifyWatchItem = modifyWatchItem;

        this._actions = actions;

        this._interval = monitorInterval;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            String agentIP = "ok";//action command of the OK button
            // Only the action command "ok", in any case, saves; other commands skip straight to
            // disposing the dialog.
            if (agentIP.equalsIgnoreCase(event.getActionCommand())) {
                agentIP = this._agentIP.getText().trim();
                String oid = this._oid.getText().trim();
                String name = this._name.getText().trim();

                // Each failed check shows a warning and returns before dispose, so the user can
                // correct the fields.
                if (!fieldAvailable(oid) || !fieldAvailable(name)) {
                    JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (!fieldAvailable(agentIP)) {
                    JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("Agent IP can not be empty."), "Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                String threshold = null;
                String condition = this._condition.getSelectedItem().toString();
                // Any condition whose text contains "between" needs both thresholds, joined as
                // low~high; for 10 and 20 the stored threshold is "10~20". Other conditions use
                // the first field alone and do not check it for emptiness.
                if (condition.indexOf("between") > -1) {
                    if (!fieldAvailable(_threshold.getText().trim()) || !fieldAvailable(_threshold2.getText().trim())) {
                        JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    threshold = this._threshold.getText().trim() + "~" + this._threshold2.getText().trim();
                } else {
                    threshold = this._threshold.getText().trim();
                }

                int iintervel = 0;
                // A non-numeric entry leaves the value at 0, so "abc", "0" and "-5" all fail the
                // positivity check below.
                try {
                    iintervel = Integer.parseInt(this._interval.getText().trim());
                } catch (Exception ex) {
                }
                if (iintervel <= 0) {
                    JOptionPane.showMessageDialog(this._modifyWatchItemDialog, MibBrowserUtil.getString("Interval must be a positive integer."), "Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                MonitorItem modifyRow = new MonitorItem();
                modifyRow.setOid(oid);
                modifyRow.setName(name);

                // Operator and condition are stored as ints that WatchItemConverter derives from
                // their combo-box text.
                int operator = WatchItemConverter.convertOperationToInt(this._operator.getSelectedItem().toString());
                modifyRow.setOperation(operator);
                modifyRow.setThreshold(threshold);
                modifyRow.setCondition(WatchItemConverter.convertConditionToInt(condition));

                // The old item's properties object is reused and its address overwritten in place,
                // so the old item sees the new address as well.
                AgentProperties agentProperties = this._modifyWatchItem.getAgentProperties();
                agentProperties.setIPAddress(agentIP);
                modifyRow.setAgentProperties(agentProperties);

                modifyRow.setActions(this._actions);

                modifyRow.setID(this._modifyWatchItem.getID());
                modifyRow.setInterval(iintervel);

                // The item is looked up in WatchPanel by the old ID, and that ID is passed to
                // updateWatchItem together with the new item.
                MonitorItem oldItem = WatchPanel.getInstance().getWatchItemByID(this._modifyWatchItem.getID());
                modifyRow.setID(oldItem.getID());

                // The panel is updated only when DbLocks reports success, so the table does not
                // show edits that were not stored.
                if (DbLocks.updateWatchItem(modifyRow))
                    WatchPanel.getInstance().updateWatchItem(modifyRow, oldItem.getID());
            }
        } catch (Exception ex) {
            // Exceptions are logged and then fall through to dispose, so an error closes the
            // dialog instead of leaving it open.
            Logger2.error(ex);
        }
        this._modifyWatchItemDialog.dispose();
    }

    /**
     * Treats null and whitespace-only text as empty.
     */
    private boolean fieldAvailable(String data) {
        if (data == null) return false;
        data = data.trim();
        return data.length() != 0;
    }
}
