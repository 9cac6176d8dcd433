/*
 * Handles the confirm button of the add-watch dialog: on the "ok" action command it collects the
 * target agents, checks the form fields, and creates or updates one monitor item per agent. Agents
 * come from the address bar, followed by a comma-separated list of extra addresses, and each extra
 * one copies the settings of the first address-bar agent. For each agent, a new item is saved to
 * WatchItemStore and added to the WatchPanel singleton. If the panel already holds a matching
 * item, that item is updated in the store under its existing ID instead. The dialog is disposed at
 * the end unless a warning message returned early so the user can correct the input.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.OidExpressionNode;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddWatchItemListener implements ActionListener {
    private JTextField _oid;
    private JTextField _name;
    private JTextField _threshold;
    private JTextField _threshold2;
    private JComboBox _condition;
    private JComboBox _operator;
    private JDialog _addWatchItemDialog;
    private Actions _actions;
    private JTextField _otherAgents;
    private JTextField _interval;
    /**
     * When non-null, the saved OID becomes an index reference to this expression instead of the
     * typed OID.
     */
    private OidExpressionNode _expression;
    /**
     * Prefix and separator of that expression reference: index 3 and name "cpu" give the OID
     * "IDX:3@cpu".
     */
    public static final String EXPRESSION_INDEX = "IDX:";
    public static final String EXPRESSION_INDEX_NAME_SEPARATOR = "@";


    public AddWatchItemListener(JDialog dialog, JTextField oid,
                                JTextField name, JComboBox operator,
                                JTextField threshold,
                                JTextField threshold2,
                                JComboBox condition, Actions actions,
                                JTextField otherAgents,
                                JTextField interval,
                                OidExpressionNode expression) {
        _addWatchItemDialog = dialog;
        _oid = oid;
        _operator = operator;
        _threshold = threshold;
        _threshold2 = threshold2;
        _condition = condition;
        _name = name;
        _actions = actions;
        _otherAgents = otherAgents;
        _interval = interval;
        this._expression = expression;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Any other action command skips straight to disposing the dialog.
            if ("ok".equalsIgnoreCase(e.getActionCommand())) {
                List agentPropLs = new ArrayList();
                // Agents chosen in the address bar come first in the list, and the extra agents
                // are appended after them.
                AgentProperties[] addressBarAgents = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());

                for (AgentProperties agentProperties : addressBarAgents) {
                    agentPropLs.add(agentProperties);
                }


                String otherAgentsStr = _otherAgents.getText().trim();

                // other agents, add to list
                if (otherAgentsStr.length() > 0) {
                    // Extra agents are split on commas and trimmed, so "host1, ,host2" yields two
                    // agents, and the blank middle entry is skipped.
                    String[] otherAgents = otherAgentsStr.split(",");

                    for (String s : otherAgents) {
                        String otherAgent = s.trim();

                        if (otherAgent.length() == 0) {
                            continue;
                        }

                        // Each extra agent copies the first address-bar agent's properties and
                        // replaces only the IP address. This indexing needs at least one
                        // address-bar agent; with none, the exception reaches the outer catch, is
                        // logged, and the dialog is closed.
                        AgentProperties agentProp = new AgentProperties(addressBarAgents[0]);
                        agentProp.setIPAddress(otherAgent);
                        agentPropLs.add(agentProp);
                        // set ip address as other agent ip address
                    }
                }


                // one watch item per agent
                for (int arrIndex = 0; arrIndex < agentPropLs.size(); arrIndex++) {
                    AgentProperties agentProp = (AgentProperties) agentPropLs.get(arrIndex);
                    String oid = _oid.getText().trim();
                    String itemName = _name.getText().trim();

                    // Returning here also skips the dispose at the end of the method, so the
                    // dialog stays open with the user's input.
                    if (!(fieldAvailable(oid)) || !(fieldAvailable(itemName))) {
                        JOptionPane.showMessageDialog(_addWatchItemDialog, MibBrowserUtil.getString("OID and name cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);

                        return;
                    }

                    String threshold;

                    // The substring test matches both "between" and "not between", so both need
                    // two thresholds joined with "~": 10 and 20 give "10~20".
                    if (_condition.getSelectedItem().toString().indexOf("between") > -1) {
                        if (!(fieldAvailable(_threshold.getText().trim())) || !(fieldAvailable(_threshold2.getText().trim()))) {
                            JOptionPane.showMessageDialog(_addWatchItemDialog, MibBrowserUtil.getString("Threshold cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);

                            return;
                        }

                        threshold = _threshold.getText().trim() + "~" +
                                _threshold2.getText().trim();
                    } else {
                        threshold = _threshold.getText().trim();
                    }

                    // update current watch item
                    try {
                        CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
                        int index = mainTabbedPane.indexOfComponent(WatchPanel.getInstance());

                        // If the Watch tab is not in the main pane, it is re-added, and the code
                        // blocks until the panel reports ready before any items are added to it.
                        if (index < 0) {
                            mainTabbedPane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(),
                                    WatchPanel.getInstance().getCloseListener());

                            if (!(WatchPanel.getInstance().isReady())) {
                                WatchPanel.getInstance().waitUntilReady();
                            }
                        }

                        mainTabbedPane.setSelectedComponent(WatchPanel.getInstance());
                        // From here on, index holds the ID returned by the store rather than a tab
                        // position.
                        index = -1;


                        MonitorItem item = new MonitorItem();

                        item.setOid(oid);
                        item.setName(itemName);


                        if (this._expression != null) {
                            item.setOid(EXPRESSION_INDEX + _expression.getIndex() + EXPRESSION_INDEX_NAME_SEPARATOR + _expression.getName());
                        }

                        // The combo texts are mapped through WatchItemConverter, and any text it
                        // does not recognise becomes -1.
                        item.setOperation(WatchItemConverter.convertOperationToInt(_operator.getSelectedItem().toString()));
                        item.setThreshold(threshold);
                        item.setCondition(WatchItemConverter.convertConditionToInt(_condition.getSelectedItem().toString()));
                        item.setAgentProperties(agentProp);
                        item.setActions(_actions);

                        // A non-numeric interval shows an error and leaves the dialog open.
                        int interval;
                        try {
                            interval = Integer.parseInt(_interval.getText().trim());
                        } catch (NumberFormatException nfe) {
                            JOptionPane.showMessageDialog(_addWatchItemDialog, MibBrowserUtil.getString("Interval must be a number."), "Error", JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        item.setInterval(interval);
                        // A new item is added to the panel only when the store returns a positive
                        // ID. A matching existing item keeps its ID and is only updated in the
                        // store, not re-added to the panel.
                        if (!(WatchPanel.getInstance().hasSameWatchItem(item))) {
                            index = WatchItemStore.saveWatchItem(item);

                            if (index > 0) {
                                item.setID(index);
                                WatchPanel.getInstance().addWatchItem(item, false);
                            }
                        } else {
                            MonitorItem tempWatchItem = WatchPanel.getInstance().getSameWatchItem(item);
                            item.setID(tempWatchItem.getID());
                            WatchItemStore.updateWatchItem(item);
                        }

                        // select last monitor item
                        JTable wt = WatchPanel.getWatchTable();

                        if (wt != null) {
                            // Selects the last table row and scrolls it into view; an empty table
                            // gives lastRow -1 and is left untouched.
                            int lastRow = wt.getRowCount() - 1;

                            if (lastRow > -1) {
                                WatchPanel.getWatchTable().setRowSelectionInterval(lastRow, lastRow);
                                Rectangle rect = WatchPanel.getWatchTable().getCellRect(lastRow, 0, true);
                                WatchPanel.getWatchTable().scrollRectToVisible(rect);
                            }
                        }
                    } catch (Exception ex) {
                        // A failure for one agent is logged, and the loop moves on to the next
                        // agent.
                        Logger2.error(ex);
                    }
                }
            } // end if
        } catch (Exception ex) {
            Logger2.error(ex);
        }
        _addWatchItemDialog.dispose();
    }

    /**
     * Returns false for null or whitespace-only text, and true for anything else.
     */
    private boolean fieldAvailable(String str) {
        if (str == null) {
            return false;
        }

        int len = str.trim().length();

        if (len == 0) {
            return false;
        }

        return true;
    }
}
