/*
 * Gathers what a MIB operation needs about its target. The constructor captures the node selected
 * in the active network graph. getAgentProperties turns that node's read community, plus any
 * SNMPv3 parameters, into agent properties. getOID takes the OID of the node selected in the
 * shared MibTreeComponent. isScalarNode only reflects the last getOID call, so call getOID first.
 * The static menuLocked flag is read by MibTreeMenu when it builds its items.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.app.mibbrowser.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibNode;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.NetworkGraph;

import java.io.Serializable;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;

public class MibSNMPData implements Serializable {
    private NetworkNodeBean selectedBean;
    /**
     * Set by getOID and stays false until getOID has run on a node.
     */
    private boolean scalar = false;
    /**
     * Shared by all instances; while true, MibTreeMenu disables the graph, subtree and walk items
     * of menus it builds afterwards.
     */
    public static boolean menuLocked = false;

    public MibSNMPData() {
        loadSelection();
    }

    public boolean isScalarNode() {
        return scalar;
    }

    /**
     * With no selection it shows a prompt and leaves selectedBean null; a selection that is not a
     * NetworkNode also leaves it null, but without a prompt.
     */
    private void loadSelection() {
        Object selection = ConsoleComponent.getInstance().getCurrentGraph().getSelectionCell();
        if (selection == null) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(MibSNMPData.class, "MIB_select_device"));
            return;
        }

        if (selection instanceof NetworkNode) {
            NetworkNode node = (NetworkNode) selection;
            selectedBean = (NetworkNodeBean) node.getUserObject();
        }

    }

    public AgentProperties getAgentProperties() {
        // Null when the constructor found no usable NetworkNode selection.
        if (this.selectedBean == null) {
            return null;
        }
        AgentProperties agentProperties = null;
        // The node's address is resolved for the subnet named by the current graph.
        String selectedIP = selectedBean.getIPInSubnet(ConsoleComponent.getInstance().getCurrentGraph().getGraphID().getGraphName());
        if (selectedBean.isSnmpEnabled()) {
            ReadCommunity community = selectedBean.getReadCommunity();
            agentProperties = new AgentProperties(selectedIP, community.getPort(), ReadCommunity.translateVersion(community.getVersion()), community.getCommunity(), "");
            if (community.getV3Params() != null) {
                V3Params v3 = community.getV3Params();
                agentProperties.setV3Params(v3.getUserName(), v3.getAuthProtocol(), v3.getAuthPassword(), v3.getPrivProtocolView(), v3.getPrivPassword(), "");
            }

        } else {
            // Without SNMP settings on the node, the IP alone is passed to AgentRegistry and the
            // registry's answer replaces these bare properties as the result.
            agentProperties = new AgentProperties(selectedIP);
            agentProperties = AgentRegistry.getInstance().getAgent(agentProperties);
        }

        return agentProperties;
    }

    public String getOID() {
        MibNode n = MibTreeComponent.getInstance().getMibTreeNode();
        if (n == null) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(NetworkGraph.class,
                    "Menu_graph_for_mib_object_tip"));

            return null;
        }

        scalar = n.isScalarNode();
        String oid = n.getOID().toString();
        // Scalar objects get the instance suffix .0 appended, so .1.3.6.1 becomes .1.3.6.1.0;
        // table columns keep their OID unchanged.
        if (oid != null && oid.length() > 0) {
            if (n.isScalarNode()) {
                oid += ".0";
            }
        }

        VarBind oidd = new VarBind(oid, n.getSyntax());        
        oid = oidd.toString();
        // If the VarBind yields a blank string, .1.3 is used instead, so callers always get a
        // non-empty OID.
        if (oid == null || oid.trim().length() == 0) {
            oid = ".1.3";
        }
        return oid;
    }

    public NetworkNodeBean getBean() {
        return selectedBean;
    }
}
