/*
 * Presents one topology node in the tree, taking its name, property sheet, status icon and context
 * menu from the bean of the wrapped TopoNode. createSheet adds a display page only when the
 * current graph's model maps the bean to a graph node. It then builds a device info page from the
 * overridable create*Property hooks, where a hook returning null leaves its row out. updateStatus
 * asks the alarm controller whether the node is alarming, switches between the up and down icon,
 * and then always calls the subclass's refreshNode. getActions inserts the node-specific actions
 * into the superclass menu after the entry that follows the expand-all action.
 */
package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.OtherPropertiesSupport;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.actions.ClearTrapOnTreeAction;
import com.bratavik.mainframe.actions.ExpandAllNodesAction;
import com.bratavik.mainframe.actions.MonitorSystemAction;
import com.bratavik.mainframe.actions.PortViewAction;
import com.bratavik.mainframe.actions.SNMPInfoAction;
import com.bratavik.mainframe.actions.ShowPingNodeDialogAction;
import com.bratavik.mainframe.actions.ShowSSHNodeDialogAction;
import com.bratavik.mainframe.actions.ShowTelnetDialogAction;
import com.bratavik.mainframe.actions.ShowTraceNodeDialogAction;
import com.bratavik.mainframe.actions.TreeNodeSNMPInfoAction;
import com.bratavik.mainframe.actions.ViewNodeTrapsAction;
import com.bratavik.mainframe.nodes.editors.BeanCommonProperty;
import com.bratavik.mainframe.nodes.editors.DeviceIconProperty;
import com.bratavik.mainframe.nodes.editors.DeviceNameProperty;
import com.bratavik.mainframe.nodes.editors.InterfacesProperties;
import com.bratavik.mainframe.nodes.editors.PortInfoProperties;
import com.bratavik.mainframe.nodes.editors.SnmpParamProperties;
import com.bratavik.mainframe.util.SwingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public abstract class BeanTreeNode extends TreeNode {
	/**
	 * Identifies the graph this node is shown for; its graph name picks which of the bean's
	 * addresses the MIB browser action uses and which one NodeComparator sorts by.
	 */
	private GraphID graphId;

	protected TopoNode topoNode;

	/**
	 * Records which icon was set last, so setIconBase runs only on an up/down transition; it
	 * starts false, so setUpIcon does nothing until the node has been marked down once.
	 */
	private boolean nodeDown;

	public BeanTreeNode(Children children, TopoNode topoNode, GraphID graphId) {
		super(children);
		this.topoNode = topoNode;
		this.graphId = graphId;
	}

	public String getBaseName() {
		return getBean().getDisplayName();
	}

	public TopoNode getNode() {
		return topoNode;
	}
	public NetworkNodeBean getBean() {
		return topoNode.getBean();
	}

	/**
	 * Replaces the cached sheet so the properties are rebuilt from the bean's current state.
	 */
	public void updateSheet() {
		setSheet(createSheet());
	}
	protected Sheet createSheet() {
		NetworkNodeBean bean = getBean();
		Sheet sheet = super.createSheet();
		// bean is already typed NetworkNodeBean, so this test fails only when getBean returns
		// null; the superclass sheet is then returned without either page.
		if (!(bean instanceof NetworkNodeBean)) {
			return sheet;
		}

		// The display page (name and icon) is built only when the bean appears as a node in the
		// graph currently shown in the console.
		NetworkGraphModel model = (NetworkGraphModel) ConsoleComponent
				.getInstance().getCurrentGraph().getModel();
		NetworkNode node = model.getNodeByBean(bean);
		if (node != null) {
			Sheet.Set pageSet = new Sheet.Set();
			pageSet.setName(getBundleMessage("lannode_displayproperty"));
			pageSet.setDisplayName(getBundleMessage("lannode_displayname"));
			pageSet
					.setShortDescription(getBundleMessage("lannode_displaydescription"));

			pageSet.put(new DeviceNameProperty(
					getBundleMessage("lannode_value"), this));
			pageSet.put(new DeviceIconProperty(
					getBundleMessage("lannode_icon"), node));

			sheet.put(pageSet);
		}
		// device info properties
		Sheet.Set snmpSet = new Sheet.Set();
		snmpSet.setName(getBundleMessage("lannode_device_info"));
		snmpSet.setDisplayName(getBundleMessage("lannode_device_info_show"));
		snmpSet
				.setShortDescription(getBundleMessage("lannode_device_info_show_description"));
		// The order of these calls fixes the row order: dedicated, sysObjectID, SNMP, interfaces,
		// other properties, then services.
		PropertySupport dedicatedProperty = createDedicatedProperty();
		if (dedicatedProperty != null) {
			snmpSet.put(dedicatedProperty);
		}

		PropertySupport sysObjectIDProperty = createSysObjectIdProperty();
		if (sysObjectIDProperty != null) {
			snmpSet.put(sysObjectIDProperty);
		}
		PropertySupport snmpProperty = createSnmpProperty();
		if (snmpProperty != null) {
			snmpSet.put(snmpProperty);
		}
		PropertySupport ifProperty = createInterfacesProperty();
		if (ifProperty != null) {
			snmpSet.put(ifProperty);
		}
		// Extra rows come only from beans implementing OtherPropertiesSupport; a null list adds
		// nothing.
		if (bean instanceof OtherPropertiesSupport) {
			List properties = OtherProperty.getOtherProperties(bean);
			if (properties != null) {
				for (Iterator iter = properties.iterator(); iter.hasNext();) {
					OtherProperty property = (OtherProperty) iter.next();
					snmpSet.put(property);
				}
			}
		}
		// The services row is shown only when the bean has at least one scanned service.
		if (bean.getScanServices() != null && !bean.getScanServices().isEmpty()) {
			snmpSet.put(new PortInfoProperties("Services", bean));
		}
		sheet.put(snmpSet);
		return sheet;
	}

	protected PropertySupport createSnmpProperty() {
		NetworkNodeBean bean = getBean();
		// Without SNMP the row is omitted; subclasses can override this hook to change the row.
		if (bean.isSnmpEnabled()) {
			return new SnmpParamProperties(
					getBundleMessage("lannode_community"), bean);
		} else {
			return null;
		}
	}

	protected PropertySupport createSysObjectIdProperty() {
		String sysObjId = getBean().getSysObjectIdValue();
		// A null or empty sysObjectID leaves the row out.
		if (sysObjId != null && sysObjId.length() > 0) {
			return new BeanCommonProperty(
					getBundleMessage("lannode_device_sysobjectidvalue"),
					sysObjId);
		} else {
			return null;
		}
	}

	protected PropertySupport createDedicatedProperty() {
		NetworkNodeBean bean = getBean();
		// Only the first element of the dedicated array is shown; any exception, such as a null or
		// empty array, returns null, so the row is skipped instead of failing the whole sheet.
		try {
			return new BeanCommonProperty(
					getBundleMessage("lannode_device_dedicated"), bean
							.getDedicated()[0]);
		} catch (Exception e) {
			return null;
		}
	}

	protected PropertySupport createInterfacesProperty() {
		NetworkNodeBean bean = getBean();
		// Interfaces are listed only for DeviceBean instances that have at least one interface.
		if (bean instanceof DeviceBean
				&& bean.getInterfaces().length > 0) {
			return new InterfacesProperties(ICommonBundle.INTERFACES, bean);
		} else {
			return null;
		}
	}

	// called after the status icon has been updated
	protected abstract void refreshNode();

	public GraphID getGraphID() {
		return graphId;
	}

	/**
	 * Does nothing unless the down icon is currently set, then clears the flag.
	 */
	protected void setUpIcon() {
		if (nodeDown) {
			setIconBase(SwingUtil.getImageAbsoluteFileName("subnet"));
			nodeDown = false;
		}
	}

	protected void setDownIcon() {
		if (!nodeDown) {
			setIconBase(SwingUtil.getImageAbsoluteFileName("nodedown"));
			nodeDown = true;
		}
	}

	/**
	 * refreshNode runs on every call, even when the icon did not change.
	 */
	public void updateStatus() {
		if (isAlarming()) {
			setDownIcon();

		} else {
			setUpIcon();
		}
		refreshNode();
	}

	private boolean isAlarming() {
		return AlarmViewController.INSTANCE.isAlarming(topoNode);
	}

	/**
	 * The context flag is ignored; the superclass list is always fetched with false.
	 */
	public Action[] getActions(boolean context) {
		Action[] actions = super.getActions(false);
		ArrayList al = new ArrayList();
		for (int i = 0; i < actions.length; i++) {
			al.add(actions[i]);
			// The block is inserted after the entry that follows expand-all, not directly after
			// it: [A, ExpandAll, null, B] gives A, ExpandAll, null, block, null, B. If expand-all
			// is last, nothing is inserted.
			if (i != 0 && actions[i - 1] != null
					&& actions[i - 1].equals(SystemAction.get(ExpandAllNodesAction.class))) {
				NetworkNodeBean bean = getBean();
				
				// Parent nodes get no ping, trace, telnet or SSH entries, nor their separator.
				if (!(topoNode instanceof ParentNode)) {
					al.add(SystemAction.get(ShowPingNodeDialogAction.class));
					al.add(SystemAction.get(ShowTraceNodeDialogAction.class));
					al.add(SystemAction.get(ShowTelnetDialogAction.class));
					al.add(SystemAction.get(ShowSSHNodeDialogAction.class));
					al.add(null);
				}
				al.add(SystemAction.get(ViewNodeTrapsAction.class));
				al.add(SystemAction.get(ClearTrapOnTreeAction.class));
				al.add(null);
				// Monitoring is offered for non-parent nodes outside the MSP edition, or on the
				// master when running the MSP edition.
				if (!(topoNode instanceof ParentNode)&&
						(!Startup.isMspEdition()
						|| (Startup.isMspEdition() && Startup.isMaster()))) {
					al.add(new MonitorSystemAction(NbBundle.getMessage(
							TreeNode.class, "MSG_add_monitor"), topoNode
							.getBean()));
					al.add(null);
				}

				// The SNMP info and port view entries need SNMP to be enabled on the bean.
				if (bean != null && bean.isSnmpEnabled()) {
					al.add(new TreeNodeSNMPInfoAction(bean));
					al.add(new PortViewAction(bean));
				}
				if (bean != null) {
					// The MIB browser targets the bean's address in the subnet of this node's
					// graph.
					al.add(new SNMPInfoAction(SNMPInfoAction.MIB_BROWSER_LABEL,
							bean, bean.getIPInSubnet(graphId.getGraphName())));
				}
				// The closing separator divides the inserted block from the superclass entries
				// that follow.
				al.add(null);
			}
		}
		return (Action[]) al.toArray(new Action[al.size()]);
	}
}
