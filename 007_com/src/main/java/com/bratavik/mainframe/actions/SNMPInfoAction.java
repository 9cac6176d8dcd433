/*
 * Opens the MIB browser dialog for one network node, building agent properties from the node's
 * read community. The target is the destination address given to the second constructor, or else
 * the node's first IP. A static flag shared by all instances turns off the action named as the MIB
 * browser in the free edition.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.util.AgentProperties;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.MibBrowserDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Opens the MIB browser connected to a network node.
 */
public class SNMPInfoAction extends AbstractAction{
    public static final String MIB_SYSTEM = "system";
    public static final String MIB_IP_ROUTE_TABLE = "ipRouteTable";
    public static final String MIB_IP_ADDRESS_TABLE = "ipAddressTable"; 
    public static final String MIB_IF_TABLE = "ifTable";
    public static final String MIB_BROWSER_TITLE = ICommonBundle.MIB_BROWSER;
    
    /**
     * Static, so setFreeEditon affects every instance, including ones already created.
     */
    private static boolean freeEdition = false;
    private NetworkNodeBean networkNode;
    private String name;
    private String ipAddress;
    
    public SNMPInfoAction(String name, NetworkNodeBean networkNode){
        super(name);
        this.name = name;
        this.networkNode = networkNode;
    }
    
    public SNMPInfoAction(String name, NetworkNodeBean networkNode, String destIpAddress){
        super(name);
        this.name = name;
        this.networkNode = networkNode;
        this.ipAddress = destIpAddress;
    }
    
    public static void setFreeEditon(boolean isFreeEdition){
        freeEdition = isFreeEdition;
    }

    @Override
    public boolean isEnabled(){
        // Only the action whose name equals the MIB browser title is gated, and any other name is
        // always enabled. name must not be null here.
        if(name.equals(MIB_BROWSER_TITLE))
            return !freeEdition;
        
        return true;
    }

    /**
     * invoke mibbrowser and connect
     */
    @Override
    public void actionPerformed(ActionEvent ev){
        ReadCommunity rcommunity = networkNode.getReadCommunity();
        
        String ip = ipAddress != null ? ipAddress : networkNode.getFirstIp();
        int version = 1;
        // Maps the stored version code to the browser's version: 0 gives 1, 1 gives 2 and 3 gives
        // 3. Any other code, for example 2, falls through to 2.
        switch (rcommunity.getVersion()){
            case 0:
                version = 1;
                break;
            case 1:
                version = 2;
                break;
            case 3:
                version = 3;
                break;
            default:
                version = 2;
        }
        
        AgentProperties agentProperties = new AgentProperties(ip, rcommunity.getPort(),
            version, rcommunity.getCommunity(), "");
        
        // Tests the stored code rather than the mapped number, so v3 parameters are set only for
        // code 3.
        if(rcommunity.getVersion() == 3) {
            V3Params params = rcommunity.getV3Params();
            agentProperties.setV3Params(params.getUserName(), 
                                        params.getAuthProtocol(), 
                                        params.getAuthPassword(), 
                                        params.getPrivProtocolView(), 
                                        params.getPrivPassword(), 
                                        "");
        }
        
        // The close button and the panel holding it are passed into open together.
        JPanel buttonsPanel = new JPanel();
        JButton closeButton = new JButton(ICommonBundle.CLOSE);
        buttonsPanel.add(closeButton);
        MibBrowserDialog mibBrowserDialog = new MibBrowserDialog();
        mibBrowserDialog.open(agentProperties, Startup.getFrame(), true, true, false,
            buttonsPanel, closeButton, null, null, null, null, null, true);
    }
}
