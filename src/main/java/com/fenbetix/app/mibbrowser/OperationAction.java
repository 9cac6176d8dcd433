/*
 * Runs the operation selected in the operations combo by passing a command name to
 * MibBrowserMain.goAction. With mode code 0, a null selection or a "noAction" action command does
 * nothing; otherwise the selection is compared with ViewType constants in turn, and the first
 * match dispatches. Outside mode 0, only the "noAction" case acts, opening the switch-port view.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationAction extends AbstractAction implements ActionListener {
    public OperationAction() {

    }
      public void actionPerformed(ActionEvent e){
        	int modeCode = BuildMode.getModeCode();
		    String action = (String) ViewType.getOperationsCombo().getSelectedItem();
		    
		    // Outside mode 0 the selected item itself is tested against "noAction". With mode 0
		    // the event's action command is tested instead, and the two can differ.
		    String command = action;
		    
		    if(modeCode == 0) {
		    	if (action == null) {
		            return;
		        }
		    	
		    	command = e.getActionCommand();
		    }
		    
		    // for those unwanted actions:
		    
		    if ("noAction".equals(command)) {
		        if(modeCode == 0) {
		        	return;
		        }
		        MibBrowserMain.goAction(ViewType.SWITCHPORT);
		        return;
		    }
		    
		    // Only mode 0 continues past here, and the earlier check guarantees that action is
		    // non-null.
		    if (modeCode != 0) {
		    	return;
		    }
		    
		    // Get, getnext, getbulk, getsubtree, set and walk pass lower-case names, and table
		    // view passes "Table View". The port, graph and switch-port views pass their ViewType
		    // constants unchanged. A selection that matches none of these does nothing.
		    if (action.equals(ViewType.GET)) {
		        MibBrowserMain.goAction("get");
		        return;
		    }
		    
		    if (action.equals(ViewType.GETNEXT)) {
		        MibBrowserMain.goAction("getnext");
		        return;
		    }
		    if (action.equals(ViewType.GETBULK)) {
		        MibBrowserMain.goAction("getbulk");
		        return;
		    }
		    if (action.equals(ViewType.GETSUBTREE)) {
		        MibBrowserMain.goAction("getsubtree");
		        return;
		    }
		    if (action.equals(ViewType.SET)) {
		        MibBrowserMain.goAction("set");
		        return;
		    }
		    if (action.equals(ViewType.WALK)) {
		        MibBrowserMain.goAction("walk");
		        return;
		    }
		    if (action.equals(ViewType.TABLEVIEW)) {
		        MibBrowserMain.goAction("Table View");
		        return;
		    }
		    if (action.equals(ViewType.PORTVIEW)) {
		        MibBrowserMain.goAction(ViewType.PORTVIEW);
		        return;
		    }
		    if (action.equals(ViewType.GRAPH)) {
		        MibBrowserMain.goAction(ViewType.GRAPH);
		        return;
		    }
		    if (action.equals(ViewType.SWITCHPORT)) {
		        MibBrowserMain.goAction(ViewType.SWITCHPORT);
		    }
    }       
}
