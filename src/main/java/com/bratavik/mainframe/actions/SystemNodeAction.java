/*
 * Swing action that opens the MIB browser on one network node with its read community and port,
 * then runs the browser's getsubtree action starting at the SNMP system group OID.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.Startup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class SystemNodeAction extends AbstractAction{
    /**
     * Supplies the address, community and port each time the action fires.
     */
    private NetworkNodeBean node;
    
    public SystemNodeAction(NetworkNodeBean node){
        // The label is a literal, not read from a bundle.
        super("system");
        this.node = node;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev){
        // The target address is the node's first IP.
        MainFrame.open(null, Startup.getFrame(), true, 
                true, false, new JPanel(), null, null, node.getFirstIp(), node.getReadCommunity().getCommunity(), 
                ".1.3.6.1.2.1.1", String.valueOf(node.getReadCommunity().getPort()), false, null);
        // Issued after open, which passes the node's settings.
        MibBrowserMain.goAction("getsubtree");
    }
}
