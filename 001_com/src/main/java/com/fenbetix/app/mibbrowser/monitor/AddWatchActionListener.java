/*
 * Handles the OK command of the add-watch dialog by turning the form fields into one WatchItem per
 * agent returned for the address combo. Each pass checks the OID and name, builds the threshold
 * text, and makes sure the watch tab is open and selected. It then either saves a new item to
 * WatchDatabase and adds it to WatchPanel, or updates the stored item that WatchPanel already
 * holds as the same. Finally it selects and scrolls to the last table row. A failed check shows a
 * warning and returns before dispose, so the dialog stays open.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.CommandBar;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddWatchActionListener implements ActionListener
{
  private JTextField oidField;
  private JTextField nameField;
  private JTextField thresholdField;
  private JTextField upperThresholdField;
  private JComboBox conditionCombo;
  private JComboBox operationCombo;
  private JDialog dialog;
  /**
   * Actions handed in by the dialog and attached to every item this listener builds.
   */
  private Actions actions;
  
  public AddWatchActionListener(JDialog dialog, JTextField oidField,
      JTextField nameField, JComboBox operationCombo, JTextField thresholdField, 
    JTextField upperThresholdField, JComboBox conditionCombo, Actions actions)
  {
    this.dialog = dialog;
    this.oidField = oidField;
    this.nameField = nameField;
    this.operationCombo = operationCombo;
    this.thresholdField = thresholdField;
    this.upperThresholdField = upperThresholdField;
    this.conditionCombo = conditionCombo;
    this.actions = actions;
  }

  public void actionPerformed(ActionEvent evt)
  {
    try
    {
        // Any other action command skips all processing and only disposes the dialog.
        if ("ok".equalsIgnoreCase(evt.getActionCommand()))
        {
          AgentProperties[] agentProp = MibBrowserPanel.getAgentProp(CommandBar.
              getAddressCombo());

          for (int i = 0; i < agentProp.length; i++)
          {
            AgentProperties tmpAgentProp = agentProp[i];
            // The fields are read inside the loop, so the same OID, name and threshold are applied
            // to every agent.
            String oid = oidField.getText().trim();
            String name = nameField.getText().trim();

            if (!isNonEmpty(oid) || !isNonEmpty(name))
            {
              JOptionPane.showMessageDialog(dialog,
                  MibBrowserUtil.getString("OID and name cannot be empty."),
                  "Error", JOptionPane.WARNING_MESSAGE);
              return;
            }

            String threshold = "";

            // A condition whose text contains "between" needs both bounds, joined as lower-upper;
            // for example 10 and 20 give "10-20". Any other condition stores the lower field
            // alone, even when it is empty.
            if (conditionCombo.getSelectedItem().toString().indexOf("between") > -1)
            {
              if (isNonEmpty(thresholdField.getText().trim())
                  && isNonEmpty(upperThresholdField.getText().trim()))
              {
                threshold = thresholdField.getText().trim() + "-"
                    + upperThresholdField.getText().trim();
              }
              else
              {
                JOptionPane.showMessageDialog(dialog,
                    MibBrowserUtil.getString("Threshold cannot be empty."),
                    "Error", JOptionPane.WARNING_MESSAGE);
                return;
              }
            }
            else
            {
              threshold = thresholdField.getText().trim();
            }

            try
            {
              WatchItem wachItem;
              CloseableTabbedPane tabbedPane = MibBrowserPanel.getMainTabbedPane();
              // The watch tab is added only when missing, and wait2 is called when the panel
              // reports it is not ready, before any item is handed to it.
              if(tabbedPane.indexOfComponent(WatchPanel.getInstance()) < 0)
              {
                tabbedPane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(),
                       WatchPanel.getInstance().getCloseListener());
                if(!WatchPanel.getInstance().isReady())
                  WatchPanel.getInstance().wait2();
              }
              tabbedPane.setSelectedComponent(WatchPanel.getInstance());
              
              wachItem = new WatchItem();
              wachItem.setOid(oid);
              wachItem.setName(name);
              wachItem.setOperation(ConditionCodec.convertOperationToInt(operationCombo.getSelectedItem().toString()));
              wachItem.setThreshold(threshold);
              wachItem.setCondition(ConditionCodec.convertConditionToInt(conditionCombo.getSelectedItem().toString()));
              wachItem.setAgentProperties(tmpAgentProp);
              wachItem.setActions(actions);

              // A new item is saved first and added to the panel only when the database returns a
              // positive ID, so a failed save leaves the panel unchanged.
              if(!WatchPanel.getInstance().hasSameWatchItem(wachItem))
              {
                int id = WatchDatabase.saveWatchItem(wachItem);

                if (id > 0)
                {
                  wachItem.setID(id);
                  WatchPanel.getInstance().addWatchItem(wachItem);
                }
              }
              else
              {
                WatchItem tempitem = WatchPanel.getInstance().getSameWatchItem(wachItem);
                // For a match, the new item takes the existing item's ID so the database update
                // and the panel update target the same entry.
                wachItem.setID(tempitem.getID());
                if(tempitem != null)
                {
                  if(WatchDatabase.updateWatchItem(wachItem))
                  {
                    wachItem.setID(tempitem.getID());
                    WatchPanel.getInstance().updateWatchItem(wachItem, tempitem.getID());
                  }
                }
              }

              JTable watchTable = WatchPanel.getWatchTable();
              if (watchTable != null)
              {
                // With an empty table lastRowIndex is -1 and no row is selected.
                int rowCount = watchTable.getRowCount();
                int lastRowIndex = rowCount - 1;
                if (lastRowIndex > -1)
                {
                  WatchPanel.getWatchTable().setRowSelectionInterval(lastRowIndex, lastRowIndex);
                  Rectangle rect = WatchPanel.getWatchTable().getCellRect(lastRowIndex,
                      0, true);
                  WatchPanel.getWatchTable().scrollRectToVisible(rect);
                }
              }
            }
            catch (Exception e1)
            {
              // An error for one agent is logged and the loop moves on to the next agent.
              Logger2.error(e1);
            }
          }
        }
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
    // Reached after success or after a logged exception, but not after a validation warning, which
    // returns early.
    dialog.dispose();
  }

  /**
   * False for null and for strings of only whitespace.
   */
  private boolean isNonEmpty(String s) {
    return !(s == null || s.trim().length()==0);
  }


}
