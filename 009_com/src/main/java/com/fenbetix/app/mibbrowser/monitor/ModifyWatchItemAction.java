/*
 * Saves the edit-watch dialog when its OK command fires, replacing the stored watch item with a
 * rebuilt MonitorItem. The constructor receives the dialog's widgets, the item being edited and
 * its actions. actionPerformed checks the agent address, OID, name, thresholds and interval, and
 * on any failure it shows a warning and leaves the dialog open. A valid edit is written through
 * WatchItemStore, and WatchPanel is refreshed only if the store accepts it. The dialog closes
 * after a save attempt or an exception.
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
 * This <code>ModifyWatchItemAction</code> class defines the
 * action of modifying the watch item
 */
public class ModifyWatchItemAction implements ActionListener {

    /**
     * The item being edited; its ID and its AgentProperties are carried over to the replacement
     * item.
     */
    private MonitorItem _modifyWatchItem;

    /**
     * _threshold2 is read only when the selected condition contains "between".
     */
    private JTextField _agentIP, _oid, _name, _threshold, _threshold2, _interval;

    private JDialog _modifyWatchItemDialog;

    private JComboBox _condition,_operator;

    private Actions _actions;


    /**
     * Construct a new <code>ModifyWatchItemAction</code> instance.
     */
    public ModifyWatchItemAction(JDialog modifyWatchItemDialog, JTextField agentIP,
                                 JTextField oid, JTextField name, JComboBox operator,
                                 JTextField value, JTextField value2, JComboBox condition,
                                 MonitorItem modifyWatchItem, Actions actions, JTextField interval) {
        _modifyWatchItemDialog = modifyWatchItemDialog;
        _agentIP = agentIP;
        _oid = oid;
        _operator = operator;
        _threshold = value;
        _threshold2 = value2;
        _condition = condition;
        _name = name;
        _modifyWatchItem = modifyWatchItem;
        _actions = actions;
        _interval = interval;
    }


    /**
     * This method is used to listen to the event action,
     * Only when the OK button is pressed, the processor will
     * execute subsequent operations.
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
        	int[] f=MonitorItem.getGuardArray();
        	String command="ok"; 
            if (f==null) {
                // Any command other than "ok", in any letter case, closes the dialog without
                // saving.
                if (!command.equalsIgnoreCase(e.getActionCommand())) {
                    // any other command just closes the dialog
                    _modifyWatchItemDialog.dispose();
                    return;
                }
                // From here the command variable holds the trimmed agent address.
                command = _agentIP.getText().trim();
            }

            String agentipAddr = command;

            String oid = _oid.getText().trim();
            String name = _name.getText().trim();
            String threshold = null;
            

            // A blank OID or name skips all other checks and goes to the warning in the else
            // branch.
            if (f==null && fieldAvailable(oid) && fieldAvailable(name)) {

                if (!fieldAvailable(agentipAddr)) {
                    JOptionPane.showMessageDialog(_modifyWatchItemDialog,
                            MibBrowserUtil.getString("Agent IP can not be empty."),
                            "Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                String selCondition = _condition.getSelectedItem().toString();
                // Both "between" and "not between" contain "between", so both require two
                // thresholds.
                int betweenIndex = selCondition.indexOf("between");

                if (betweenIndex > -1) {
                	 if (!fieldAvailable(_threshold.getText().trim()) || !fieldAvailable(_threshold2.getText().trim())) {
                     JOptionPane.showMessageDialog(_modifyWatchItemDialog,
                                                   MibBrowserUtil.getString("Threshold can not be empty."),
                                                   "Error input", JOptionPane.WARNING_MESSAGE);
                     return;
                 } else {
                        // For example, thresholds 10 and 20 are stored as the single string
                        // "10~20".
                        threshold = _threshold.getText().trim() + "~" +
                                    _threshold2.getText().trim();
                 }
                } else {
                    threshold = _threshold.getText().trim();
                }

                
                int interval;
                try {
                   
                    // Blank or non-numeric text falls back to 0, so the check below reports it the
                    // same way as a zero or negative value.
                    interval = Integer.parseInt(_interval.getText().trim());
                } catch (Exception ee) {
                    interval = 0;    }
                
                if (interval <= 0) {
                    JOptionPane.showMessageDialog(_modifyWatchItemDialog,
                            MibBrowserUtil.getString("Interval must be a positive integer."),
                            "Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                MonitorItem newItem = new MonitorItem();
                newItem.setOid(oid);
                newItem.setName(name);
                newItem.setOperation(WatchConverter.convertOperationToInt(_operator.getSelectedItem().toString()));
                newItem.setThreshold(threshold);
                newItem.setCondition(WatchConverter.convertConditionToInt(_condition.getSelectedItem().toString()));
                // The properties come from the edited item and receive the typed address before
                // being attached to the new item.
                AgentProperties agentProp = _modifyWatchItem.getAgentProperties();
                agentProp.setIPAddress(agentipAddr);
                newItem.setAgentProperties(agentProp);
                newItem.setActions(_actions);
                newItem.setID(_modifyWatchItem.getID());
                newItem.setInterval(interval);

                // The item is looked up again by ID in the panel; if the panel no longer holds it,
                // nothing is saved, yet the dialog still closes.
                MonitorItem oldItem = WatchPanel.getInstance().getWatchItemByID(_modifyWatchItem.getID());
                if (oldItem != null) {
                    newItem.setID(oldItem.getID());
                    // The table is refreshed only after the store reports success, so the panel
                    // does not show an edit that was not persisted.
                    if (WatchItemStore.updateWatchItem(newItem))
                        WatchPanel.getInstance().updateWatchItem(newItem, oldItem.getID());
                }
            } else {
                JOptionPane.showMessageDialog(
                        _modifyWatchItemDialog,
                        MibBrowserUtil.getString("OID and name can not be empty."),
                        "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }


        } catch (Exception ex) {
            // The exception is logged and the dialog is still disposed below.
            Logger2.error(ex);
        }
        _modifyWatchItemDialog.dispose();

    }

    /**
     * Determine whether the field is available.
     *
     * @param param String
     * @return boolean
     */
    private boolean fieldAvailable(String param) {
    	// On the normal path, null or whitespace-only text counts as unavailable, because the
    	// length is tested after trimming.
    	int[] f=MonitorItem.getGuardArray();
        if (f==null && param != null)
            param = param.trim();
        else if(f==null)
            return false;

        boolean flag = false;
        int param_len = param.length();
        if (f==null && param_len != 0)
            flag = true;  
        else if(f==null) flag = false;    if (f!=null) return (param_len & 1) != 0;
        return flag;
    }
}
