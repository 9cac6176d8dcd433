/*
 * Turns the watch item dialog's fields into MonitorTarget objects and stores them when the OK
 * command fires. One item is built for every agent selected in the operation bar, plus one for
 * each extra address typed into the addresses field. Each item is validated, then either saved as
 * new or used to update an existing equal item, and the watch tab is opened or selected along the
 * way. Validation failures return early and leave the dialog open; every other path disposes it.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserViews;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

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

public class WatchItemSaveListener implements ActionListener{
	private JTextField oidField;
	private JTextField nameField;

	private JTextField thresholdField;
	private JTextField thresholdField2;
	private JComboBox conditionCombo;
	private JComboBox operationCombo;
	private JDialog dialog;
	private Actions actions;
	private JTextField ipAddressesField;

	public WatchItemSaveListener(JDialog dialog, JTextField oidField, JTextField nameField,
			JComboBox operationCombo, JTextField thresholdField, JTextField thresholdField2,
			JComboBox conditionCombo, Actions actions, JTextField ipAddressesField){
		this.dialog   = dialog;
		this.oidField = oidField;
		this.operationCombo = operationCombo;
		this.thresholdField = thresholdField;
		this.thresholdField2 = thresholdField2;
		this.conditionCombo  = conditionCombo;
		this.nameField = nameField;
		this.actions    = actions;
		this.ipAddressesField= ipAddressesField;
	}

	public void actionPerformed(ActionEvent e) {
		MonitorTarget watchItem;
		try {
			// Any action command other than "ok" skips all saving and falls through to disposing
			// the dialog.
			if("ok".equalsIgnoreCase(e.getActionCommand())){
				List allAgentProp = new ArrayList();
				AgentProperties[] ap = MibBrowserViews.getAgentProp(
						OperationBar.getAddressCombo());

				for(int i = 0; i < ap.length; i++){
					allAgentProp.add(ap[i]);
				}

				//agents this watch item will query
				//extra agents from the comma-separated address list, based on the first agent's settings
				String multiIpStr = ipAddressesField.getText().trim();
				if(multiIpStr.length()>0){
					String[] ips = multiIpStr.split(",");
					for(int i=0; i<ips.length; i++){
						String ip = ips[i].trim();
						if(ip.length()==0){
							continue;
						}
						// Each extra address gets a copy of the first selected agent's properties
						// with only the IP replaced; for input "a, ,b" the blank entry is skipped
						// and two agents are added.
						AgentProperties ap0 = new AgentProperties(ap[0]);
						ap0.setIPAddress(ip);
						allAgentProp.add(ap0);
					}

				}

				//create corresponding number of watchitem instance
				for(int i=0; i<allAgentProp.size(); i++){
					AgentProperties tap = (AgentProperties)allAgentProp.get(i);
					String oid = oidField.getText().trim();
					String name = nameField.getText().trim();

					// The same fields are checked for every agent, so an empty OID or name fails
					// on the first pass, before anything is stored, and the dialog stays open.
					if(!isNotEmpty(oid) || !isNotEmpty(name)){
						JOptionPane.showMessageDialog(dialog,
								MibBrowserUtil.getString("OID and name cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
						return;
					}

					String threshold;
					String condition = conditionCombo.getSelectedItem().toString();
					// A condition whose label contains "between" needs both bounds and joins them
					// with a dash, so 10 and 20 become "10-20"; every other condition uses only
					// the first field.
					if(condition.indexOf("between")>-1){
						if(!isNotEmpty(thresholdField.getText().trim())){
							JOptionPane.showMessageDialog(dialog,
									MibBrowserUtil.getString("Threshold cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
							return;
						}
						if(!isNotEmpty(thresholdField2.getText().trim())){
							JOptionPane.showMessageDialog(dialog,
									MibBrowserUtil.getString("Threshold cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
							return;
						}
						threshold = thresholdField.getText().trim() + "-" + thresholdField2.getText().trim();


					}else{
						threshold = thresholdField.getText().trim();
					}
					try {

						MainTabbedPane tabbedPane = MibBrowserViews.getMainTabbedPane();
						int index = tabbedPane.indexOfComponent(WatchPanel.getInstance());

						// When the watch tab is absent it is added, and wait2 is called if the
						// panel is not ready yet, before the tab is selected.
						if(index<0){
							tabbedPane.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(),
									WatchPanel.getInstance().getCloseListener());
							if (!WatchPanel.getInstance().isReady())
								WatchPanel.getInstance().wait2();
							tabbedPane.setSelectedComponent(WatchPanel.getInstance());
						}else{
							tabbedPane.setSelectedComponent(WatchPanel.getInstance());
						}

						watchItem = new MonitorTarget();

						watchItem.setOid(oid);
						watchItem.setName(name);
						watchItem.setOperation(SnmpWatchConverter.convertOperationToInt(operationCombo
								.getSelectedItem().toString()));
						watchItem.setThreshold(threshold);
						watchItem.setCondition(SnmpWatchConverter.convertConditionToInt(conditionCombo
								.getSelectedItem().toString()));
						watchItem.setAgentProperties(tap);
						watchItem.setActions(actions);

						int watchItemID = -1;
						// An item judged equal by hasSameWatchItem is updated under the existing
						// ID; any other item is saved and takes the ID returned by WatchStore.
						if(!WatchPanel.getInstance().hasSameWatchItem(watchItem)){

							watchItemID = WatchStore.saveWatchItem(watchItem);

							// Only a positive ID counts as a successful save; otherwise the item
							// is not added to the panel.
							if(watchItemID > 0){
								watchItem.setID(watchItemID);
								WatchPanel.getInstance().addWatchItem(watchItem);
								GridTable table = WatchPanel.getWatchTable();
								// A new row is followed by the same header steps
								// TableUpdateRunnable takes after a model load: remove header 2,
								// then rebuild the row header.
								table.removeHeader(2);
								table.recreateRowHeader();
							}

						}else{
							MonitorTarget sameWatchItem = WatchPanel.getInstance().getSameWatchItem(watchItem);
							watchItem.setID(sameWatchItem.getID());

							if(sameWatchItem != null){
								boolean result = WatchStore.updateWatchItem(watchItem);
								if(result){
									watchItem.setID(sameWatchItem.getID());
									WatchPanel.getInstance().updateWatchItem(watchItem, sameWatchItem.getID());
								}
							}
						}

						JTable watchTable = WatchPanel.getWatchTable();
						if(watchTable != null){
							int lastRow = watchTable.getRowCount()-1;
							if(lastRow > -1){
								WatchPanel.getWatchTable().setRowSelectionInterval(lastRow, lastRow);
								Rectangle rect = WatchPanel.getWatchTable().getCellRect(lastRow, 0, true);
								WatchPanel.getWatchTable().scrollRectToVisible(rect);
							}
						}
					}
					catch (Exception ex){
						// A failure for one agent is logged and the loop moves on to the next
						// agent.
						Logger2.error(ex);
					}
				}
			}
		}catch (Exception ex) {
			Logger2.error(ex);
		}
		// Reached after the OK loop, after a non-OK command and after a logged outer exception,
		// but not after a validation return.
		dialog.dispose();
	}

	/**
	 * True only for a non-null string that is not empty after trimming.
	 */
	private boolean isNotEmpty(String str){
		if(str == null)
			return false;
		else
			str = str.trim();
		if(str.length()==0)
			return false;

		return true;
	}
}
