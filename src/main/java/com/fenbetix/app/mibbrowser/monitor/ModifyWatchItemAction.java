/*
 * Applies the edits from the modify-watch-item dialog. On the "ok" command it checks the OID,
 * name, agent address, thresholds and interval, then builds a new MonitorItem that keeps the
 * edited item's ID. It saves that item through WatchItemStore and, if the save succeeds, replaces
 * the row in WatchPanel. A failed check shows a warning and returns with the dialog still open;
 * every other path, including other commands and caught exceptions, ends by disposing the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class handles the buttons of the modify watch item dialog. On "ok" it validates the input and updates the
 * watch item; afterwards it closes the dialog.
 */
public class ModifyWatchItemAction implements ActionListener
{
    private JTextField _agentIP;
    private JTextField _oid;
    private JTextField _threshold;
    private JTextField _threshold2;
    private JTextField _name;
    private JTextField _interval; // text field of interval in Watch item data
    private JDialog _modifyWatchItemDialog;
    private JComboBox _operator;
    private JComboBox _condition;
    /**
     * The item being edited; only its ID and its AgentProperties object are read from it.
     */
    private MonitorItem _modifyWatchItem;
    /**
     * Passed unchanged to the rebuilt item.
     */
    private Actions _actions;

    /**
     * Constructor
     *
     * @param modifyWatchItemDialog the modify watch item dialog
     * @param agentIP               the agentIP
     * @param oid                   the oid
     * @param name                  the name
     * @param operation             the jcombobox operation
     * @param threshold             the threshold
     * @param threshold2            the 2nd threshold
     * @param condition             the jcombobox condition
     * @param watchItem             the modify watch item
     * @param actions               the actions
     * @param interval              the interval textfield
     */
    public ModifyWatchItemAction(JDialog modifyWatchItemDialog, JTextField agentIP, JTextField oid, JTextField name,
                                 JComboBox operation, JTextField threshold, JTextField threshold2, JComboBox condition,
                                 MonitorItem watchItem, Actions actions, JTextField interval)
    {
        _modifyWatchItemDialog = modifyWatchItemDialog;
        _agentIP = agentIP;
        _oid = oid;
        _operator = operation;
        _threshold = threshold;
        _threshold2 = threshold2;
        _condition = condition;
        _name = name;
        _modifyWatchItem = watchItem;
        _actions = actions;
        _interval = interval;
    }

    /**
     * Make modifying watch item action
     *
     * @param e action event
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Any other action command skips all of this and just closes the dialog.
            if ("ok".equalsIgnoreCase(e.getActionCommand()))
            {
                String agentIP = _agentIP.getText().trim();
                String oid = _oid.getText().trim();
                String name = _name.getText().trim();
                // Checks run in a fixed order: OID and name first, then agent address, then
                // thresholds, then interval, so the user sees one message at a time.
                if (fieldAvailable(oid) && fieldAvailable(name))
                {
                    if (fieldAvailable(agentIP))
                    {
                        // For conditions without "between", only the first threshold field is
                        // used, and it may be empty.
                        String threshold = _threshold.getText().trim();
                        String condition = _condition.getSelectedItem().toString();
                        // Any condition label containing "between" needs both bounds, stored as
                        // one string joined by a tilde: 10 and 20 become "10~20".
                        if (condition.indexOf("between") > -1)
                        {
                            if (fieldAvailable(_threshold.getText().trim()) && fieldAvailable(_threshold2.getText().trim()))
                            {
                                threshold = _threshold.getText().trim() + "~" + _threshold2.getText().trim();
                            }
                            else
                            {
                                JOptionPane.showMessageDialog(_modifyWatchItemDialog, MibBrowserUtil.getString("Threshold can not be empty."), "Error input", JOptionPane.WARNING_MESSAGE);
                                return;
                            }
                        }
                        // A blank or non-numeric entry leaves 0, so "abc", "0" and "-5" all fail
                        // the positive check below with the same message.
                        int interval = 0;
                        try
                        {
                            interval = Integer.parseInt(_interval.getText().trim());
                        }
                        catch (Exception e1)
                        {
                        }
                        if (interval <= 0)
                        {
                            JOptionPane.showMessageDialog(_modifyWatchItemDialog, MibBrowserUtil.getString("Interval must be a positive integer."), "Error", JOptionPane.WARNING_MESSAGE);
                            return;
                        }

                        // A fresh item is filled instead of changing the edited one, so the edited
                        // item's own fields are left as they were, apart from its agent address
                        // below.
                        MonitorItem watchItem = new MonitorItem();
                        watchItem.setOid(oid);
                        watchItem.setName(name);
                        watchItem.setOperation(WatchItemConverter.convertOperationToInt(_operator.getSelectedItem().toString()));
                        watchItem.setThreshold(threshold);
                        watchItem.setCondition(WatchItemConverter.convertConditionToInt(_condition.getSelectedItem().toString()));
                        // This AgentProperties object belongs to the edited item; its IP is
                        // changed in place and the same object is handed to the new item.
                        AgentProperties agentProperties = _modifyWatchItem.getAgentProperties();
                        agentProperties.setIPAddress(agentIP);
                        watchItem.setAgentProperties(agentProperties);
                        watchItem.setActions(_actions);
                        watchItem.setID(_modifyWatchItem.getID());
                        watchItem.setInterval(interval);

                        // The current item is fetched from the panel by ID, and that ID is given
                        // to the update so that the panel and the store replace the same entry.
                        MonitorItem oldWatchItem = WatchPanel.getInstance().getWatchItemByID(_modifyWatchItem.getID());
                        watchItem.setID(oldWatchItem.getID());
                        if (oldWatchItem != null)
                        {
                            // The panel is changed only when the store reports the update as
                            // saved.
                            if (WatchItemStore.updateWatchItem(watchItem))
                            {
                                WatchPanel.getInstance().updateWatchItem(watchItem, oldWatchItem.getID());
                            }
                        }
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(_modifyWatchItemDialog, MibBrowserUtil.getString("Agent IP can not be empty."), "Error", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(_modifyWatchItemDialog, MibBrowserUtil.getString("OID and name can not be empty."), "Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
        }
        catch (Exception err)
        {
            // Exceptions, for example from a combo box with no selection, are logged and the
            // dialog is still closed.
            Logger2.error(err);
        }
        _modifyWatchItemDialog.dispose();
    }

    // check whether the field contains available information.
    private boolean fieldAvailable(String field)
    {
        // Returns false for null or for text that is empty after trimming, e.g. "  ".
        if (field == null)
            return false;
        else
        {
            field = field.trim();
        }
        if (field.length() == 0)
            return false;
        else
            return true;
    }
}
