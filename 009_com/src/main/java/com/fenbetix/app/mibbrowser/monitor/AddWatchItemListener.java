/*
 * Turns the add-watch dialog's input into monitor items when the "ok" command fires, with one item
 * per target agent. The agents are those selected in the address combo, plus extra comma-separated
 * addresses that copy the settings of the first selected agent. For each agent it checks the
 * fields, builds the threshold, makes sure the watch tab is shown, and then saves a new item or
 * updates a matching existing one. Finally it selects the table's last row. The dialog is disposed
 * at the end, except when a check fails.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ClosableTabbedPane;
import com.fenbetix.app.mibbrowser.ExpressionItem;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.ConfigTable;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AddWatchItemListener implements ActionListener
{
	/**
	 * Input widgets of the dialog. They are read only when the action fires, so their content at
	 * click time is what gets saved.
	 */
	private JTextField _oid;
	private JTextField _name;
	private JTextField _threshold;
	private JTextField _threshold2;
	private JComboBox  _condition;
	private JComboBox  _operator;	
	private JDialog _addWatchItemDialog;
	private Actions _actions;
	private JTextField _otherAgents;
	private JTextField _interval;
	private ExpressionItem _expression;
    
    /**
     * Prefix and separator used to build the OID of an expression-based item.
     */
    public static final String EXPRESSION_INDEX = "IDX:";
    public static final String EXPRESSION_INDEX_NAME_SEPARATOR = "@";
	
	public AddWatchItemListener(JDialog addWatchItemDialog, JTextField oidField, JTextField nameField, 
			JComboBox operatorCombo, JTextField thresholdField, JTextField thresholdField2, 
			JComboBox conditionCombo, Actions actions, 
			JTextField otherAgentsField, JTextField intervalField, ExpressionItem expression)
	{		
		_addWatchItemDialog = addWatchItemDialog;
		_oid = oidField;
		_operator = operatorCombo;
		_threshold = thresholdField;
		_threshold2 = thresholdField2;		
		_condition = conditionCombo;
		_name = nameField;
		_actions = actions;
		_otherAgents = otherAgentsField;
		_interval = intervalField;
		_expression = expression;
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
        try
        {
    		// Any other command skips straight to the dispose at the end.
    		if ("ok".equalsIgnoreCase(e.getActionCommand()))
    		{
    			ArrayList agents = new ArrayList();
    			// Each extra address copies agent1[0], so extra addresses need at least one
    			// selected agent.
    			AgentProperties[] agent1 = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
    			for (AgentProperties ap: agent1) 
    				agents.add(ap);
    			
    			String ips = _otherAgents.getText().trim();
    			if(ips.length()>0) 
    			{
    				// Blank pieces are skipped: "a, ,b" gives two extra agents, "a" and "b".
    				for (String s: ips.split(","))
    				{
    					s = s.trim();
    					if (s.length()==0) continue;
    					AgentProperties ap = new AgentProperties(agent1[0]);
    					ap.setIPAddress(s);
        				agents.add(ap);
    				}
    			}
    			
    			// OID, name and thresholds are the same for every agent. A failed check therefore
    			// returns on the first pass, before anything is saved, and leaves the dialog open
    			// for correction.
    			for (int i=0; i<agents.size(); i++)
    			{
        			AgentProperties ap = (AgentProperties)agents.get(i);
        			String oid = _oid.getText().trim();
        			String name = _name.getText().trim();		
        			
        			if (fieldAvailable(oid) && fieldAvailable(name))
        			{            
        				String threshold = "";
        			
        				// A condition whose label contains "between" needs both thresholds, joined
        				// with "~": "10" and "20" give "10~20". Any other condition uses only the
        				// first field, which may be empty.
        				int index = _condition.getSelectedItem().toString().indexOf("between");		
        				if (index > -1)
        				{
        					if(fieldAvailable(_threshold.getText().trim()) && fieldAvailable(_threshold2.getText().trim()))
        					{
        						threshold = _threshold.getText().trim() + "~" + _threshold2.getText().trim();
        					}
        					else
        					{					
        						JOptionPane.showMessageDialog(_addWatchItemDialog, MibBrowserUtil.getString("Threshold cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
        						return;
        					}						
        				}
        				else
        					threshold = _threshold.getText().trim();
        				
        				try
        				{
        				//make sure the watch tab is open, then select it
        				ClosableTabbedPane tabs = MibBrowserMain.getMainTabbedPane();
        				int tabID;
        				// The watch panel is added as a tab only if it is not already in the pane.
        				// The readiness wait runs only in that case, before any item is added to
        				// it.
        				if ((tabID=tabs.indexOfComponent(WatchPanel.getInstance()))<0)
        				{
        					tabs.addTab(WatchPanel.WATCH_TITLE, WatchPanel.getInstance(), WatchPanel.getInstance().getCloseListener());
        					if(!WatchPanel.getInstance().isReady()) 
        						WatchPanel.getInstance().wait2();
        				}
        				tabs.setSelectedComponent(WatchPanel.getInstance());
        				
        				MonitorItem item = new MonitorItem();
        				item.setOid(oid);
        				item.setName(name);
                        // An expression replaces the typed OID. Index 3 and name "cpu" give
                        // "IDX:3@cpu".
                        if (_expression != null)
                        {
                            //oid = IDX:expression.index+@+expression.name
                            item.setOid(EXPRESSION_INDEX+_expression.getIndex()+EXPRESSION_INDEX_NAME_SEPARATOR+_expression.getName());
                        }                       
        				item.setOperation(WatchConverter.convertOperationToInt(_operator.getSelectedItem().toString()));			
        				item.setThreshold(threshold);
        				item.setCondition(WatchConverter.convertConditionToInt(_condition.getSelectedItem().toString()));
        				item.setAgentProperties(ap);
        				item.setActions(_actions);
        				// A non-numeric interval throws here. The inner catch logs it and the loop
        				// moves on to the next agent.
        				item.setInterval(Integer.parseInt(_interval.getText().trim()));
        				
        				int savedID = -1;
        				
        				// A new item counts as saved only when the store returns a positive ID.
        				// Only then is it added to the panel and the row header rebuilt.
        				if (!WatchPanel.getInstance().hasSameWatchItem(item))
        				{
        					savedID = WatchItemStore.saveWatchItem(item);
        					if(savedID>0)
        					{
        						item.setID(savedID);
        						WatchPanel.getInstance().addWatchItem(item, false);
        						ConfigTable watchTable = WatchPanel.getWatchTable();
        						if(watchTable!=null) {
        						    //recreate row header
        							watchTable.removeHeader(2);
        							watchTable.recreateRowHeader();
        						}
        					}
        				}
        				else
        				{
        					//update watch item
        					MonitorItem oldItem = WatchPanel.getInstance().getSameWatchItem(item);
        					// An update keeps the old item's ID, so the store and the panel
        					// replace that entry rather than adding one.
        					item.setID(oldItem.getID());
        					if (oldItem != null)
        					{						
           						if (WatchItemStore.updateWatchItem(item))
           						{           						
           							item.setID(oldItem.getID());
           							WatchPanel.getInstance().updateWatchItem(item, oldItem.getID());	           							
           						}
        					}
        				}        	
        				
        				//automatically select last row
                        JTable table = WatchPanel.getWatchTable();
                        if (table != null) 
                        {
                            // An empty table gives -1, and then nothing is selected or scrolled.
                            int lastRow = table.getRowCount()-1;
                            if (lastRow > -1)
                            {
                                WatchPanel.getWatchTable().setRowSelectionInterval(lastRow,lastRow);
                                Rectangle rect = WatchPanel.getWatchTable().getCellRect(lastRow,0,true);
                                WatchPanel.getWatchTable().scrollRectToVisible(rect);
                                																				
                            }
                        }
        				}
        				catch(Exception ex)
        				{
        					// An error for one agent is logged without stopping the remaining
        					// agents.
        					Logger2.error(ex);
        				}
                        
        				}
        				
        			

        			
        			else
        			{		
        				JOptionPane.showMessageDialog(_addWatchItemDialog, MibBrowserUtil.getString("OID and name cannot be empty."), "Error", JOptionPane.WARNING_MESSAGE);
        				return;
        			}        
    			}
    		}
        } catch(Exception ex)
        {
            // Errors that reach this catch are logged, and the dialog is still disposed below.
            Logger2.error(ex);
        }
		_addWatchItemDialog.dispose();
	}
	
	/**
	 * Returns false for null, empty or whitespace-only text.
	 */
	private boolean fieldAvailable(String field)
	{		
		if (field == null || field.trim().length() == 0)
		{			
			return false;
		}
		else return true;
	}
}
