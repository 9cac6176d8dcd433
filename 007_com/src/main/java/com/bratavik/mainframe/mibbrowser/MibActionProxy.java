/*
 * Runs a named SNMP action against the device selected in the console graph and the OID selected
 * in the MIB tree. Each call builds a new MibSNMPData, which resolves the agent and the OID. It
 * then takes one of three paths: a table view dialog, an fk thread for "set", or an fk thread
 * whose results are shown in a SysSNMPDialog. getTreeSelectOIDs supplies the selected MIB tree
 * nodes that the fk threads receive.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.ac;
import com.fenbetix.app.mibbrowser.fk;
import com.fenbetix.util.AgentProperties;
import com.bratavik.mainframe.Startup;

import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.tree.TreePath;

public class MibActionProxy implements java.io.Serializable{
	
	public MibActionProxy(){
	}
	
	public void goAction(String actionName){
		goAction(actionName, true);
	}
	
	/**
	 * Delegates with isDialogMod false and null for both dialog buttons.
	 */
	public void goAction(String actionName, boolean isShown){
		goAction(actionName, false, isShown, null, null);
	}
	
	public void goAction(String actionName, boolean isDialogMod, boolean isShown, AbstractButton okBtn, AbstractButton closeBtn){
		MibSNMPData mibSNMPData = new MibSNMPData();
		AgentProperties agentProperties = mibSNMPData.getAgentProperties(); 
		String oid = mibSNMPData.getOID();
		// Makes sure ac holds a configuration before ac.s() is handed to the fk threads below.
		if(ac.s() == null){
			ac.t();
		}
		// MibSNMPData shows its own message when no device or MIB node is selected, so this just
		// stops.
		if(agentProperties==null || oid==null){
			return;
		}
		List oids = null;
		
		if(actionName.equals("Table View") || actionName.equals("set")){
			if(actionName.equals("Table View")){
				final SysTableViewDialog sysTableViewMib = new SysTableViewDialog(oid, agentProperties);
				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				Container container = sysTableViewMib.getContentPane();
				container.setCursor(cursor);
				sysTableViewMib.doQuery();
				// While MibSNMPData.flag is zero the method ends here after the table query.
				if(MibSNMPData.flag == 0) return;
			}
			if(actionName.equals("set")){
				 oids = getTreeSelectOIDs();
				 fk snmpThread = new fk(Startup.getFrame(),
						"set", ac.s(),agentProperties, oid, oids
				 );
				 snmpThread.start();
			}			
		}else{
			// Any other action name, such as "getsubtree" from MibAddMonitorAction, goes through a
			// result dialog that receives the started thread.
			oids = getTreeSelectOIDs();
			fk snmpThread = new fk(Startup.getFrame(),
					actionName, ac.s(),agentProperties, oid, oids, true
				);
			
			SysSNMPDialog sysSNMPDialog = new SysSNMPDialog(Startup.getFrame(),true, actionName, 
					agentProperties, oid,
				snmpThread.c(), snmpThread.d());			

		    snmpThread.start();
		    sysSNMPDialog.showMibResultDialog(snmpThread, okBtn, closeBtn);
		}
	}
	
	/**
	 * Collects the last path component of each selected tree path. While MibSNMPData.flag is
	 * nonzero the loop stops after the first path, so at most one node is returned.
	 */
	public static List getTreeSelectOIDs(){
		int loopIndex = MibSNMPData.flag;
		List mibTreeNodes = new ArrayList();
		MibTreeComponent mibTreeComponent = MibTreeComponent.getInstance();
		TreePath paths[] = mibTreeComponent.getTree().getSelectionPaths();
		for(int i=0;i<paths.length; i++){
			mibTreeNodes.add(paths[i].getLastPathComponent());
			if(loopIndex!=0)break;
		}
		return mibTreeNodes;
	}
}
