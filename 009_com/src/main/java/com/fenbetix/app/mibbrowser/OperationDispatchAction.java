package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationDispatchAction extends AbstractAction implements ActionListener
{
    /**
     * Runs the operation selected in the operations combo box. Items that match no operation
     * constant do nothing.
     */
    public void actionPerformed(ActionEvent event)
    {
    	String[] states = RuntimeState.getState();
        String selectedItem = (String)MibCombos.getOperationsCombo().getSelectedItem();
        
        String name = selectedItem;

        if (states == null)
        {
            // Nothing is selected, so there is nothing to run.
            if (name == null)
            {
                return;
            }
            // From here on, name holds the action command and not the combo item. Only the
            // "noAction" check uses it; every later comparison uses selectedItem.
            name = event.getActionCommand();
        }
        String actionCommand = name;
        // The "noAction" command stops dispatch before any operation runs.
        boolean checkName = "noAction".equals(actionCommand);
        
        if (states == null)
        {
	        if(checkName)
	        {
	            return;
	        }
	        // Each block below tests the item against one constant, runs the first match and
	        // returns. The order is GET, GETNEXT, GETBULK, GETSUBTREE, SET, WALK, TABLEVIEW,
	        // PORTVIEW, GRAPH, SWITCHPORT.
	        checkName = selectedItem.equals(MibCombos.GET);
        }
        
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction("get");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.GETNEXT);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction("getnext");
	            
	            if (states == null)
	            {
	                return;
	            }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.GETBULK);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction("getbulk");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.GETSUBTREE);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction("getsubtree");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.SET);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction("set");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.WALK);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction("walk");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.TABLEVIEW);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            // Table View is passed as a literal name, while the port view and graph pass their
	            // combo constants.
	            MibBrowserPanels.goAction("Table View");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.PORTVIEW);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction(MibCombos.PORTVIEW);
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(MibCombos.GRAPH);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserPanels.goAction(MibCombos.GRAPH);
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        String s1 = selectedItem;
	        
	        if (states != null)
	        {
	        	MibBrowserPanels.goAction(s1);
	        	return;
	        }
	        checkName = s1.equals(MibCombos.SWITCHPORT);
        }
        // checkName is true here only if the item equals SWITCHPORT; otherwise nothing runs.
        if(checkName)
        {
            MibBrowserPanels.goAction(MibCombos.SWITCHPORT);
        }
    }
}
