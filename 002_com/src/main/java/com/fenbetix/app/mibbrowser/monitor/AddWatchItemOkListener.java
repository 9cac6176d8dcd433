/*
 * Handles the OK button of the add-watch-item dialog. It gathers the agents selected in the main
 * address combo plus any extra comma-separated addresses, then builds one MonitorRule per agent
 * from the dialog fields. Each rule is stored through WatchItemStore and shown in the singleton
 * WatchPanel, which is first opened as a tab if it is not already open. A rule that matches an
 * existing watch item updates that item instead of adding a new one. Validation errors show a
 * message and return with the dialog still open; otherwise the dialog is disposed.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.WatchExpression;
import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddWatchItemOkListener implements ActionListener {
   private JDialog _addWatchItemDialog = null;
   private JTextField _oid;
   private JTextField _name;
   private JComboBox _operator;
   private JTextField _threshold;
   private JTextField _threshold2;
   private JComboBox _condition;
   private Actions _actions;
   private JTextField _otherAgents;
   private JTextField _interval;
   private WatchExpression _expression;
   /**
    * Prefix of the OID written for a watch expression; with the separator below, the stored OID
    * reads IDX:<index>@<name>, as built in actionPerformed.
    */
   public static final String EXPRESSION_INDEX = "IDX:";
   public static final String EXPRESSION_INDEX_NAME_SEPARATOR = "@";


   public AddWatchItemOkListener(JDialog addWatchItemDialog, JTextField oid, JTextField name, JComboBox operator, JTextField threshold, JTextField threshold2, JComboBox condition,

   Actions actions, JTextField otherAgents, JTextField interval, WatchExpression expression) {
      this._addWatchItemDialog = addWatchItemDialog;
      this._oid = oid;
      this._operator = operator;
      this._threshold = threshold;
      this._threshold2 = threshold2;
      this._condition = condition;
      this._name = name;
      this._actions = actions;
      this._otherAgents = otherAgents;
      this._interval = interval;
      this._expression = expression;
   }



   /**
    * Only the "ok" command builds rules; any other command falls straight through to dispose.
    * Exceptions are logged and the dialog still closes, while failed validation returns early and
    * keeps it open.
    */
   public void actionPerformed(ActionEvent e) {
      try {
         if("ok".equalsIgnoreCase(e.getActionCommand())) {
            ArrayList agents = new ArrayList();
            // Agents chosen in the main window's address combo come first in the list.
            AgentProperties[] prop = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
            AgentProperties[] selectedAgents = prop;
            int agentCount = selectedAgents.length;

            for(int agentIndex = 0; agentIndex < agentCount; ++agentIndex) {
               AgentProperties agentProp = selectedAgents[agentIndex];
               agents.add(agentProp);
            }

            String otherAgents = this._otherAgents.getText().trim();
            if(otherAgents.length() > 0) {
               String[] ip = otherAgents.split(",");
               String[] addresses = ip;
               int addressCount = ip.length;

               for(int addressIndex = 0; addressIndex < addressCount; ++addressIndex) {
                  String s = addresses[addressIndex];
                  s = s.trim();
                  if(s.length() != 0) {
                     // Each extra agent copies the first selected agent's properties and swaps
                     // only the IP address, so extra addresses need at least one selected agent.
                     AgentProperties otherAgent = new AgentProperties(prop[0]);
                     otherAgent.setIPAddress(s);
                     agents.add(otherAgent);
                  }
               }
            }

            // One rule is built per agent. The fields are re-read on every pass, so an empty OID
            // or name fails on the first pass, before anything is saved.
            for(int agentIndex = 0; agentIndex < agents.size(); ++agentIndex) {
               AgentProperties agent = (AgentProperties)agents.get(agentIndex);
               String oid = this._oid.getText().trim();
               String name = this._name.getText().trim();
               if(fieldAvailable(oid) && fieldAvailable(name)) {
                  String threshold1;
                  // indexOf matches both "between" and "not between", so either one needs both
                  // thresholds, joined as low~high; for example, 10 and 20 give "10~20".
                  if(this._condition.getSelectedItem().toString().indexOf("between") > -1) {
                     if(!fieldAvailable(this._threshold.getText().trim()) || !fieldAvailable(this._threshold2.getText().trim())) {
                        JOptionPane.showMessageDialog(this._addWatchItemDialog, MibBrowserUtil.getString("Threshold cannot be empty."), "Error", 2);
                        return;
                     }

                     threshold1 = this._threshold.getText().trim() + "~" + this._threshold2.getText().trim();
                  } else {
                     threshold1 = this._threshold.getText().trim();
                  }

                  try {
                     CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
                     // The watch tab is added only when it is absent, and wait2 blocks until the
                     // new panel reports ready before any rules are added to it.
                     int tabIndex = tabbedPane.indexOfComponent(WatchPanel.getInstance());
                     if(tabIndex < 0) {
                        tabbedPane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(), WatchPanel.getInstance().getCloseListener());
                        if(!WatchPanel.getInstance().isReady()) {
                           WatchPanel.getInstance().wait2();
                        }
                     }
                     tabbedPane.setSelectedComponent(WatchPanel.getInstance());

                     MonitorRule rule = new MonitorRule();
                     rule.setOid(oid); //数据的OID
                     rule.setName(name);//属性名字
                     if(this._expression != null) {//表达式
                        // A watch expression overrides the typed OID with its IDX:<index>@<name>
                        // reference.
                        rule.setOid("IDX:" + this._expression.getIndex() + "@" + this._expression.getName());
                     }

                     // Combo labels are mapped to WatchConstants codes; an unrecognised label
                     // yields -1.
                     rule.setOperation(MonitorValueConverter.convertOperationToInt(this._operator.getSelectedItem().toString()));
                     rule.setThreshold(threshold1);//阈值
                     rule.setCondition(MonitorValueConverter.convertConditionToInt(this._condition.getSelectedItem().toString()));//阈值规则
                     rule.setAgentProperties(agent);//节点ip地址的相关信息
                     rule.setActions(this._actions);
                     // A non-numeric interval shows an error and leaves the dialog open.
                     int interval;
                     try {
                        interval = Integer.parseInt(this._interval.getText().trim());
                     } catch (NumberFormatException nfe) {
                        JOptionPane.showMessageDialog(this._addWatchItemDialog, MibBrowserUtil.getString("Interval must be a number."), "Error", 2);
                        return;
                     }
                     rule.setInterval(interval);//获取的周期时间

                     int id = -1;
                     // A rule with no matching watch item is saved first and is added to the table
                     // only when the store returns a positive ID; the row header is then rebuilt
                     // to include the new row.
                     if(!WatchPanel.getInstance().hasSameWatchItem(rule)) {
                        id = WatchItemStore.saveWatchItem(rule);//将数据进行存储化
                        if(id > 0) {
                           rule.setID(id);
                           WatchPanel.getInstance().addWatchItem(rule, false);//将一个项目变为一行的数据
                           GridTable sortableTable = WatchPanel.getWatchTable();
                           if(sortableTable != null) {
                              sortableTable.removeHeader(2);
                              sortableTable.recreateRowHeader();
                           }
                        }
                     } else {
                        // A matching item keeps its ID, so the store and the panel update it in
                        // place rather than adding a second row.
                        MonitorRule sameItem = WatchPanel.getInstance().getSameWatchItem(rule);
                        rule.setID(sameItem.getID());
                        if(sameItem != null && WatchItemStore.updateWatchItem(rule)) {
                           rule.setID(sameItem.getID());
                           WatchPanel.getInstance().updateWatchItem(rule, sameItem.getID());
                        }
                     }

                     JTable watchTable = WatchPanel.getWatchTable();
                     if(watchTable != null) {
                        // Selects and scrolls to the table's last row; nothing happens on an empty
                        // table.
                        int r = watchTable.getRowCount() - 1;
                        if(r > -1) {
                           WatchPanel.getWatchTable().setRowSelectionInterval(r, r);
                           Rectangle rect = WatchPanel.getWatchTable().getCellRect(r, 0, true);
                           WatchPanel.getWatchTable().scrollRectToVisible(rect);
                        }
                     }
                  } catch (Exception ex) {
                     // A failure for one agent is logged, and the loop moves on to the next agent.
                     Logger2.error(ex);
                  }
                  continue;
               }

               // Reached only when the OID or the name is empty; returns without disposing so the
               // user can correct the input.
               JOptionPane.showMessageDialog(this._addWatchItemDialog, MibBrowserUtil.getString("OID and name cannot be empty."), "Error", 2);
               return;
            }
         }
      } catch (Exception ex) {
         Logger2.error(ex);
      }

      this._addWatchItemDialog.dispose();
   }

   /**
    * Null or whitespace-only text counts as missing.
    */
   private boolean fieldAvailable(String text) {
      return text == null?false:text.trim().length() != 0;
   }
}
