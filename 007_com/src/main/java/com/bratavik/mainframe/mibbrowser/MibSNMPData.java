/*
 * Resolves the SNMP target for MIB browser actions. The constructor reads the selected network
 * node from the current console graph once. getAgentProperties builds agent settings from that
 * node's credentials or from the general SNMP settings. getOID turns the selected MIB tree node
 * into an OID string. The static flag is read by the other browser classes.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.bb;
import com.fenbetix.app.mibbrowser.yf;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibTreeNode;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.NetworkGraph;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;

public class MibSNMPData implements java.io.Serializable {
	
    private NetworkNodeBean nodeBean;
	private boolean _isScalarNode = false;
	//Checked after several actions; while zero they end early
	public static int flag ;
	
	public MibSNMPData(){
		// The selection is read only here, so later selection changes in the graph do not change
		// this instance's bean.
		loadSelectedNode();
	}
	
	public boolean isScalarNode(){
		return _isScalarNode;
	}
	
	private void loadSelectedNode(){
		Object cell = ConsoleComponent.getInstance().getCurrentGraph()
				.getSelectionCell();
		if (cell == null) {
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(MibSNMPData.class, "MIB_select_device"));
			return;
		}
		NetworkNode node;
		if (cell instanceof NetworkNode) {
			node = (NetworkNode) cell;
		} else {
			// A selected cell that is not a NetworkNode leaves nodeBean null without a message, so
			// getAgentProperties returns null.
			return;
		}
		nodeBean = (NetworkNodeBean) node.getUserObject();
	}
	
	public AgentProperties getAgentProperties(){
		if(nodeBean == null){
			return null;
		}
		AgentProperties agentProp = null;
		
		// The IP is the node's address in the subnet named by the current graph.
		String ip = this.nodeBean.getIPInSubnet(ConsoleComponent
				.getInstance().getCurrentGraph().getGraphID().getGraphName());
		if (nodeBean.isSnmpEnabled()){
			ReadCommunity cred = nodeBean.getReadCommunity();
			agentProp = new AgentProperties(ip, cred.getPort(), ReadCommunity.translateVersion(cred
					.getVersion()), cred.getCommunity(), "");
			
			// SNMPv3 settings are applied only when the credential carries V3 parameters, always
			// with an empty context name.
			if (cred.getV3Params() != null) {
				V3Params v3p = cred.getV3Params();
				agentProp.setV3Params(v3p.getUserName(),
						v3p.getAuthProtocol(), v3p.getAuthPassword(),
						v3p.getPrivProtocolView(), v3p.getPrivPassword(), "");
			}
		}else {
			agentProp = new AgentProperties(ip);
			//apply general SNMP settings
			AgentProperties p = bb.a().a(agentProp);
			agentProp = p;
		}
		return agentProp;
	}
	
	public String getOID(){
		MibTreeNode mibNode = MibTreeComponent.getInstance().getMibTreeNode(); 
		if (mibNode == null) {
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(NetworkGraph.class, "Menu_graph_for_mib_object_tip"));
			return null;
		}
		// Side effect: isScalarNode reflects the node last read here and stays false until getOID
		// is called.
		_isScalarNode = mibNode.C();
		String oidString = mibNode.p().toString();
		
		// Scalar nodes get the instance suffix .0, so .1.3.6.1.2.1.1.5 becomes .1.3.6.1.2.1.1.5.0.
		if (oidString != null && oidString.length()>0 && mibNode.C()) {
			oidString += ".0";
		}
		yf vb = new yf(oidString, mibNode.D());
		String oidValue = vb.toString();		
		if(oidValue==null || oidValue.trim().length() == 0){
			// A blank result from yf falls back to ".1.3".
			oidValue = ".1.3";
		}
		return oidValue;
	}

	public NetworkNodeBean getBean() {
		return nodeBean;
	}

}
