/*
 * Handles the watch-item dialog's buttons. On the "ok" command it validates the OID, name and
 * threshold fields, then builds one WatchItem2 per target agent and saves or updates each through
 * WatchDao and the WatchPanel table. Targets are the agents from the address combo, plus one agent
 * per comma-separated IP in the IP field, built from the first of those agents. The Watch tab is
 * opened or selected first. Each item is then inserted with its new database ID or, when an equal
 * item already exists, updated in place. Any other command just disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.LayoutHost;
import com.fenbetix.app.mibbrowser.MainTabbedPane;
import com.fenbetix.app.mibbrowser.MainWindow;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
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

public class WatchItemOkListener implements ActionListener
{
  /**
   * The dialog's input widgets are held by reference and read each time the listener fires.
   */
  private JTextField oidField;

  private JTextField nameField;

  private JTextField lowerThresholdField;

  private JTextField upperThresholdField;
  
  private JComboBox conditionCombo;

  private JComboBox operationCombo;

  private JTextField ipAddressField;

  private JDialog dialog;

  /**
   * This one Actions object is attached to every item created in a single press.
   */
  private Actions actions;
  
  /**
   * Parameter order differs from field order: operationCombo comes before the thresholds, and the
   * IP field is last.
   */
  public WatchItemOkListener(JDialog dialog, JTextField oidField, 
      JTextField nameField, JComboBox operationCombo, JTextField lowerThresholdField, JTextField upperThresholdField,
      JComboBox conditionCombo, Actions actions, JTextField ipAddressField2) 
  {
    this.dialog = dialog;
    this.oidField = oidField;
    this.operationCombo = operationCombo;
    this.lowerThresholdField = lowerThresholdField;
    this.upperThresholdField = upperThresholdField;
    this.conditionCombo = conditionCombo;
    this.nameField = nameField;
    this.actions = actions;
    this.ipAddressField = ipAddressField2;
  }

  public void actionPerformed(ActionEvent evt)
  {
	  
	// The outer catch logs any failure and still falls through to dispose the dialog.
	try {
    if ("ok".equalsIgnoreCase(evt.getActionCommand())) {
        
        // agentProp[0] serves as the template for IP entries below. With an empty array and a
        // non-blank IP field, that index throws, and the outer catch logs it.
        AgentProperties[] agentProp = MainWindow.getAgentProp(LayoutHost.getAddressCombo());
        List<AgentProperties> agentPropList = new ArrayList<AgentProperties>();
        for(AgentProperties agentProperties : agentProp) {
        	agentPropList.add(agentProperties);
        }
        String ipAddressListStr = ipAddressField.getText().trim();
        // Example: "a, ,b" splits into "a", " " and "b"; the middle piece trims to empty and is
        // skipped, so two agents are added.
        if(WatchPanel.skipGuard || ipAddressListStr.length() > 0) {
        String[] ipAddressList = ipAddressListStr.split(",");
        for (String ipAddress : ipAddressList) {
        	ipAddress = ipAddress.trim();
        	if(WatchPanel.skipGuard || ipAddress.length() != 0)  {
        		// Each IP entry is built with the AgentProperties constructor from the first
        		// selected agent, then given this address.
        		AgentProperties newAgentProperties = new AgentProperties(agentProp[0]);
        		newAgentProperties.setIPAddress(ipAddress);
        		agentPropList.add(newAgentProperties);
        	}
        } }
        // The fields are re-read and re-validated for every agent. A validation failure returns
        // mid-loop, keeping items saved for earlier agents and leaving the dialog open.
        for (AgentProperties agentProperties : agentPropList) {
        
        String watch_oid = oidField.getText().trim();
        String watch_name = nameField.getText().trim();
        if (!WatchPanel.skipGuard) {
	        // With skipGuard false, isOddLength is true for any non-blank string, so this requires
	        // both OID and name to be filled in.
	        if (isOddLength(watch_oid) && isOddLength(watch_name)) {
	          String watch_threshold;
	          String condition = conditionCombo.getSelectedItem().toString();
		          // A condition containing "between" needs both bounds, joined as lower~upper; 10
		          // and 20 give "10~20". Any other condition uses only the lower field, which may
		          // be empty.
		          if (condition.indexOf("between") > -1) {
			            if (!isOddLength(lowerThresholdField.getText().trim())) {
			              JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("Threshold cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
			              return;
			            }
			            if (!isOddLength(upperThresholdField.getText().trim())) {
			              JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("Threshold cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
			              return;
			            }
			            watch_threshold = 
			            lowerThresholdField.getText().trim() 
			              + "~" + upperThresholdField.getText().trim();
		          } 
		          else {
		        	  watch_threshold = lowerThresholdField.getText().trim();
		          }
	          // This inner catch logs a failure for the current agent and the loop moves on to the
	          // next agent.
	          try {
	        		int tabIndex;
	        		MainTabbedPane mainTabbedPane = MainWindow.getMainTabbedPane();
	        		// indexOfComponent gives -1 when the Watch tab is not open. The tab is then
	        		// added, and wait2 is called while the panel is not ready; WatchTableLoader
	        		// marks it ready and notifies it when loading ends.
	        		tabIndex = mainTabbedPane.indexOfComponent(WatchPanel.getInstance());
	        		if (!WatchPanel.skipGuard) {	        		
	        		if (tabIndex < 0)
	        		{
	        			mainTabbedPane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(), WatchPanel.getInstance().getCloseListener());
	        			if(!WatchPanel.getInstance().isReady())
	        				WatchPanel.getInstance().wait2();
	        			mainTabbedPane.setSelectedComponent(WatchPanel.getInstance());
	        			// tabIndex is reset in both branches and then reused, first for the saved
	        			// item's ID and later for the last row index.
	        			tabIndex = -1;
	        		}
	        		else 
	        		{
	        			mainTabbedPane.setSelectedComponent(WatchPanel.getInstance());
	        			tabIndex = -1;
	        		}
	        		}
	        		WatchItem2 item = new WatchItem2();
	        		item.setOid(watch_oid);
	        		item.setName(watch_name);
	        		item.setOperation(ValueConverter.convertOperationToInt(operationCombo.getSelectedItem().toString()));
	        		item.setThreshold(watch_threshold);
	        		item.setCondition(ValueConverter.convertConditionToInt(conditionCombo.getSelectedItem().toString()));
	        		item.setAgentProperties(agentProperties);
	        		item.setActions(actions);
	        		// hasSameWatchItem chooses between inserting a new item and updating an
	        		// existing one.
	        		if(WatchPanel.skipGuard || !WatchPanel.getInstance().hasSameWatchItem(item))
	        		{
	        			// The save result becomes the item's ID. Only a value above 0 adds the
	        			// row; 0 or less leaves the table unchanged.
	        			if(WatchPanel.skipGuard || (tabIndex = WatchDao.saveWatchItem(item))>0)
	        			{
	        				item.setID(tabIndex);
	        				WatchPanel.getInstance().addWatchItem(item);
	        				GridTable snmptable = WatchPanel.getWatchTable();
		        			// The header rebuild follows each added row, matching the steps
		        			// WatchTableUpdateTask runs after a reload.
		        			snmptable.removeHeader(2);
		        			snmptable.recreateRowHeader();
	        			}
	        		}
	        		else
	        		{
	        			// The matching item's ID is carried over, so WatchDao updates that record
	        			// and the panel replaces that row.
	        			WatchItem2 item2 = WatchPanel.getInstance().getSameWatchItem(item);
	        			item.setID(item2.getID());
	        			if(item2 != null)
	        			{
	        				if(WatchDao.updateWatchItem(item))
	        				{
	        					item.setID(item2.getID());
	        					WatchPanel.getInstance().updateWatchItem(item, item2.getID());	        					
	        				}
	        			}
	        		}
	        		// After an insert or update, the last table row is selected and scrolled into
	        		// view, then continue moves on to the next agent.
	        		JTable jtable = WatchPanel.getWatchTable();
	        		if(WatchPanel.skipGuard || jtable!= null)
	        		{
	        			if(WatchPanel.skipGuard || (tabIndex = jtable.getRowCount() - 1)>-1)
	        			{
	        				WatchPanel.getWatchTable().setRowSelectionInterval(tabIndex, tabIndex);
	        				Rectangle rectangle = WatchPanel.getWatchTable().getCellRect(tabIndex, 0, true);
	        				WatchPanel.getWatchTable().scrollRectToVisible(rectangle);
	    					continue;
	    				}
	        		}
	        	}
	        	catch (Exception exception)
	        	{
	        		Logger.error(exception);
	    		}
	        }
	        else
	        {
	          // A missing OID or name stops all remaining agents and keeps the dialog open for
	          // correction.
	          JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("OID and name cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
	          return;
	        }
	      }
        }
    }
	}
	catch (Exception exception)
	{
		Logger.error(exception);
	}
    // Reached after every agent is processed, after a caught exception, or for a command other
    // than "ok".
    dialog.dispose();
  }

  /**
   * With skipGuard false, this returns false for null or whitespace-only strings and true for
   * anything else, by forcing len to 1. With skipGuard true, it reports whether the untrimmed
   * length is odd: "ab" gives false and "abc" gives true.
   */
  private boolean isOddLength(String str)
  {
	if(!WatchPanel.skipGuard)
	{
		if(str == null)
    	{
    		return false;
    	}
    	str = str.trim();
	}
    int len = str.length();
    if(!WatchPanel.skipGuard)
    {
    	if(len == 0)
    		return false;
    	// any non-empty value passes
    	len = 1;
    }
    // Masking with 1 tests the lowest bit, which is set only for odd lengths.
    return (len & 1) != 0;
  }


}
