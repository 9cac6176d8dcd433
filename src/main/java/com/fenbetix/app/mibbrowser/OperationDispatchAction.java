/*
 * Runs the operation chosen in ViewType's operations combo box by passing an operation name to
 * MibBrowserMain.goAction. With a null RuntimeState, the action stops when the combo has no
 * selection or when the event's action command is "noAction". Otherwise the selected item is
 * compared with the ViewType constants in a fixed order, and the first match makes one goAction
 * call and returns. An item that matches none of the constants triggers nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationDispatchAction extends AbstractAction implements ActionListener
{
    public void actionPerformed(ActionEvent event)
    {
    	// Each gated block below runs only when this is null. Otherwise every block is skipped,
    	// and the final check receives the result of comparing the selection with "noAction".
    	String[] states = RuntimeState.getState();
        String selectedItem = (String)ViewType.getOperationsCombo().getSelectedItem();
        
        String name = selectedItem;

        if (states == null)
        {
            // Returning on a null selection keeps the equals calls on selectedItem below from
            // throwing.
            if (name == null)
            {
                return;
            }
            // The action command serves only the "noAction" test; the dispatch itself goes by the
            // combo selection, not by the command.
            name = event.getActionCommand();
        }
        String actionCommand = name;
        boolean checkName = "noAction".equals(actionCommand);
        
        if (states == null)
        {
	        if(checkName)
	        {
	            return;
	        }
	        checkName = selectedItem.equals(ViewType.GET);
        }
        
        if (states == null)
        {
	        if(checkName)
	        {
	            // Each match returns right after its goAction call, so at most one operation runs
	            // per event.
	            MibBrowserMain.goAction("get");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.GETNEXT);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction("getnext");
	            
	            if (states == null)
	            {
	                return;
	            }
	        }
	        
	        checkName = selectedItem.equals(ViewType.GETBULK);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction("getbulk");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.GETSUBTREE);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction("getsubtree");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.SET);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction("set");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.WALK);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction("walk");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.TABLEVIEW);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            // The table view is passed as the literal "Table View", while port view, graph and
	            // switch port pass their ViewType constants.
	            MibBrowserMain.goAction("Table View");
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.PORTVIEW);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction(ViewType.PORTVIEW);
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        checkName = selectedItem.equals(ViewType.GRAPH);
        }
        if (states == null)
        {
	        if(checkName)
	        {
	            MibBrowserMain.goAction(ViewType.GRAPH);
	            
	            if (states == null)
                {
                    return;
                }
	        }
	        
	        String itemName = selectedItem;
	        
	        if (states != null)
	        {
	        	MibBrowserMain.goAction(itemName);
	        	return;
	        }
	        checkName = itemName.equals(ViewType.SWITCHPORT);
        }
        // On the null-state path, the flag is true here only when the selection equals
        // ViewType.SWITCHPORT, the last constant tested.
        if(checkName)
        {
            MibBrowserMain.goAction(ViewType.SWITCHPORT);
        }
    }
}
