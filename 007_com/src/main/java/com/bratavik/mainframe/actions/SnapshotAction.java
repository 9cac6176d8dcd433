/*
 * Shows a monitoring info dialog for one network node, passing all its IP addresses, its read
 * community and its SNMP flag.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NodeMonitorInfoDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jgraph.JGraph;
import org.openide.util.NbBundle;

/**
 * Shows a monitoring snapshot of a network node.
 */
public class SnapshotAction extends AbstractAction{
    private NetworkNodeBean node;
    
    public SnapshotAction(NetworkNodeBean node){
        super(NbBundle.getMessage(SnapshotAction.class, "actions_snapshot"));
        this.node = node;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev){
        String[] allIpAddress = node.getAllIpAddress();
        boolean isSnmpOn = node.isSnmpEnabled();

        // A current graph must exist, because its cursor is used with no null check.
        JGraph graph = ConsoleComponent.getInstance().getCurrentGraph();        
        // The wait cursor stays on the graph only while the dialog is being constructed, and the
        // previous cursor is restored before showOut.
        Cursor oldCursor = graph.getCursor();
        graph.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        NodeMonitorInfoDialog dialog = new NodeMonitorInfoDialog(allIpAddress, 
                node.getReadCommunity(), node, isSnmpOn);
        graph.setCursor(oldCursor);
        
        dialog.showOut();
    }

}
