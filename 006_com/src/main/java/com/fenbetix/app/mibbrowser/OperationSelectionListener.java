/*
 * When MainFrame.mode is 0, passes the operation selected in OperationBar's combo box to
 * MibBrowserMain.goAction, testing GET, GETNEXT, GETBULK, GETSUBTREE, SET, WALK, TABLEVIEW,
 * PORTVIEW, GRAPH and SWITCHPORT in that order and stopping at the first match. Extending
 * AbstractAction lets it serve as a Swing Action as well.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class OperationSelectionListener extends AbstractAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
		int p = MainFrame.mode;
        String operation = (String)OperationBar.getOperationsCombo().getSelectedItem();
        String actionCommand = operation;
		if(p == 0) {
		// A null selection returns; otherwise the event's action command, not the combo text, is
		// checked against "noAction", so an event carrying that command does nothing.
		if(actionCommand == null) return;
		else actionCommand = e.getActionCommand();
		}
		boolean isOperation = "noAction".equals(actionCommand);
		if(p == 0) {
			if(isOperation)return ;
			else isOperation = operation.equals(OperationBar.GET);
		}
		if(p == 0) {
			// GET, GETNEXT, GETBULK, GETSUBTREE, SET and WALK map to lower-case names, TABLEVIEW
			// maps to "Table View", and the last three pass the OperationBar constant itself.
			if(isOperation) { MibBrowserMain.goAction("get"); return; }
			else isOperation = operation.equals(OperationBar.GETNEXT);
		}
		if(p == 0) {
			if (isOperation) { MibBrowserMain.goAction("getnext"); return; }
			else isOperation = operation.equals(OperationBar.GETBULK);
		}
		if(p == 0) {
			if(isOperation) { MibBrowserMain.goAction("getbulk"); return; }
			else isOperation = operation.equals(OperationBar.GETSUBTREE);
		}
		if(p == 0) {
			if(isOperation) { MibBrowserMain.goAction("getsubtree"); return; }
			else isOperation = operation.equals(OperationBar.SET);
		}
		if(p == 0) {
			if (isOperation) { MibBrowserMain.goAction("set"); return; }
			else isOperation = operation.equals(OperationBar.WALK);
		}
		if(p == 0) {
			if (isOperation) { MibBrowserMain.goAction("walk"); return; }
			else isOperation = operation.equals(OperationBar.TABLEVIEW);
		}
		if(p == 0) {
			if (isOperation) { MibBrowserMain.goAction("Table View"); return; }
			else isOperation = operation.equals(OperationBar.PORTVIEW);
		}
		if(p == 0) {
			if (isOperation) { MibBrowserMain.goAction(OperationBar.PORTVIEW); return; }
			else isOperation = operation.equals(OperationBar.GRAPH);
		}
		if(p == 0) {
			if (isOperation) { MibBrowserMain.goAction(OperationBar.GRAPH); return; }
			else isOperation = operation.equals(OperationBar.SWITCHPORT);
		}
		if(isOperation) {
			MibBrowserMain.goAction(OperationBar.SWITCHPORT);
		}
    }
}
