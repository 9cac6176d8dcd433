package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.GraphConstants2;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.OtherPropertiesSupport;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.nodes.editors.LineSourceProperty;
import com.bratavik.mainframe.nodes.editors.LineTargetProperty;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jgraph.JGraph;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/**
 * Leaf node for one connection. Property change events refresh its tooltip and its line colour in
 * the graph.
 */
public class NetConnectionNode extends AbstractNode implements
		PropertyChangeListener {
	/**
	 * Resolved once when the class loads and shared as both name and display name.
	 */
	public static final String linkLabel = getBundleMessage("edgenode_link");

	NetworkConnection networkConnection;

	public NetConnectionNode(NetworkConnection networkConnection) {
		super(Children.LEAF);
		this.networkConnection = networkConnection;
		setIconBase(SwingUtil.getImageAbsoluteFileName("link"));
		setName(linkLabel);
		setDisplayName(linkLabel);
		setShortDescription(buildToolTip());
	}

	public NetworkConnection getConnection() {
		return networkConnection;
	}

	/**
	 * Replaces the cached sheet so the editors are rebuilt from the connection's current state.
	 */
	public void updateSheet() {
		setSheet(createSheet());
	}

	private String buildToolTip() {
		StringBuffer tip = new StringBuffer();
		tip.append(AlarmViewController.INSTANCE.getConnectionToolTip(networkConnection));
		tip.append("<p><i>").append(getBundleMessage("description_line")).append(
				"</i>");
		return tip.toString();
	}

	protected Sheet createSheet() {
		Sheet sheet = super.createSheet();
		Sheet.Set pageSet = new Sheet.Set();
		pageSet.setName(getBundleMessage("edgenode_name"));
		pageSet.setDisplayName(getBundleMessage("edgenode_displayname"));
		pageSet.setShortDescription(getBundleMessage("edgenode_shortdescription"));

		pageSet.put(new NetConnectionNode$LineStyle(this, getBundleMessage("edgenode_style")));
		pageSet.put(new NetConnectionNode$LineWidth(this, getBundleMessage("edgenode_width")));
		pageSet.put(new NetConnectionNode$LineBegin(this, getBundleMessage("edgenode_begin")));
		pageSet.put(new NetConnectionNode$LineBeginSize(this, getBundleMessage("edgenode_beginsize")));
		pageSet.put(new NetConnectionNode$LineBeginFill(this, getBundleMessage("edgenode_beginfill")));
		pageSet.put(new NetConnectionNode$LineEnd(this, getBundleMessage("edgenode_end")));
		pageSet.put(new NetConnectionNode$LineEndSize(this, getBundleMessage("edgenode_endsize")));
		pageSet.put(new NetConnectionNode$LineEndFill(this, getBundleMessage("edgenode_endfill")));

		sheet.put(pageSet);

		pageSet = new Sheet.Set();
		pageSet.setName(ICommonBundle.INTERFACES);
		pageSet.setDisplayName(ICommonBundle.INTERFACES);
		pageSet.setShortDescription(ICommonBundle.INTERFACES);

		NetworkInterface interface1 = networkConnection.getNetworkInterface1();
		NetworkInterface interface2 = networkConnection.getNetworkInterface2();
		// Source and target interface editors are hidden when either end is hosted on a Customer.
		// A missing interface counts as non-Customer.
		if ((interface1 == null || !(interface1.getHostNode() instanceof Customer))
				&& (interface2 == null || !(interface2.getHostNode() instanceof Customer))) {
			pageSet.put(new LineSourceProperty(
					getBundleMessage("edgenode_sinterface"), networkConnection));
			pageSet.put(new LineTargetProperty(
					getBundleMessage("edgenode_tinterface"), networkConnection));
		}

		// Bandwidth is offered whether or not the interface editors are shown.
		pageSet.put(new NetConnectionNode$BandwidthProperty(this, ICommonBundle.BANDWIDTH));

		sheet.put(pageSet);

		pageSet = new Sheet.Set();
		pageSet.setName(ICommonBundle.PROPERTTIES);
		pageSet.setDisplayName(ICommonBundle.PROPERTTIES);
		pageSet.setShortDescription(ICommonBundle.PROPERTTIES);

		if (networkConnection instanceof OtherPropertiesSupport) {
			List properties = OtherProperty
					.getOtherProperties(networkConnection);
			if (properties != null) {
				for (Iterator iter = properties.iterator(); iter.hasNext();) {
					OtherProperty property = (OtherProperty) iter.next();
					pageSet.put(property);
				}
			}
		}
		sheet.put(pageSet);
		return sheet;
	}

	final boolean isGraphEditable() {
		return FunctionManager.getInstance().isEditGraphEnabled();
	}

	private static String getBundleMessage(String key) {
		return NbBundle.getMessage(NetConnectionNode.class, key);
	}

	/**
	 * Every event, whatever its property name, rebuilds the tooltip and the colour.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		setShortDescription(buildToolTip());
		refreshWarningColor();
	}

	private void refreshWarningColor() {
		Hashtable viewMap = new Hashtable();
		Color c = AlarmViewController.INSTANCE.getWarningColor(networkConnection);
		
		// Blue is the colour used when the connection has no warning colour.
		if (c == null)
			c = Color.blue;
		
		GraphConstants2.setLineColor(viewMap, c);

		JGraph currentGraph = ConsoleComponent.getInstance().getCurrentGraph();
		// Without an open graph only the tooltip changes and the colour is not applied.
		if (currentGraph != null) {
			NetworkGraphModel model = (NetworkGraphModel) currentGraph.getModel();
			// Model change handling is suspended around editCell, so this colour-only edit is not
			// processed as a user change to the model.
			model.setIgnoreChanges(true);
			currentGraph.getGraphLayoutCache().editCell(networkConnection,
					viewMap);
			model.setIgnoreChanges(false);
		}
	}


}
