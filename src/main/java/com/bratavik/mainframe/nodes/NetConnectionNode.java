/*
 * Presents one network connection (a graph edge) as a leaf node with an alarm tooltip and a
 * three-page property sheet: line appearance, interfaces with bandwidth, and other properties. The
 * line properties read their values from the connection's attributes. A new value is written into
 * a fresh attribute map and applied through the current graph's layout cache while the model
 * ignores changes, after which the graph is saved. As a PropertyChangeListener, the node rebuilds
 * its tooltip on any event and recolours the edge with the alarm warning colour, or blue when
 * there is none. Every property is writable only while FunctionManager has graph editing enabled.
 */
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
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.nodes.editors.LineSourceProperty;
import com.bratavik.mainframe.nodes.editors.LineTargetProperty;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphConstants;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

public class NetConnectionNode extends AbstractNode implements
		PropertyChangeListener {
	/**
	 * Resolved once when the class loads and used as both the name and the display name of every
	 * connection node.
	 */
	public static final String linkLabel = getBundleMessage("edgenode_link");

	NetworkConnection networkConnection;

	public NetConnectionNode(NetworkConnection networkConnection) {
		super(Children.LEAF);
		this.networkConnection = networkConnection;
		setIconBase(SwingUtil.getImageAbsoluteFileName("link"));
		setName(linkLabel);
		setDisplayName(linkLabel);
		// The tooltip is built here and rebuilt only in propertyChange.
		setShortDescription(buildToolTip());
	}

	public NetworkConnection getConnection() {
		return networkConnection;
	}

	public void updateSheet() {
		setSheet(createSheet());
	}

	/**
	 * The alarm controller's text is followed by an italic paragraph holding the bundle's line
	 * description.
	 */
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

		pageSet.put(new LineStyle(this, getBundleMessage("edgenode_style")));
		pageSet.put(new LineWidth(this, getBundleMessage("edgenode_width")));
		pageSet.put(new LineBegin(this, getBundleMessage("edgenode_begin")));
		pageSet.put(new LineBeginSize(this, getBundleMessage("edgenode_beginsize")));
		pageSet.put(new LineBeginFill(this, getBundleMessage("edgenode_beginfill")));
		pageSet.put(new LineEnd(this, getBundleMessage("edgenode_end")));
		pageSet.put(new LineEndSize(this, getBundleMessage("edgenode_endsize")));
		pageSet.put(new LineEndFill(this, getBundleMessage("edgenode_endfill")));

		sheet.put(pageSet);

		pageSet = new Sheet.Set();
		pageSet.setName(ICommonBundle.INTERFACES);
		pageSet.setDisplayName(ICommonBundle.INTERFACES);
		pageSet.setShortDescription(ICommonBundle.INTERFACES);

		NetworkInterface interface1 = networkConnection.getNetworkInterface1();
		NetworkInterface interface2 = networkConnection.getNetworkInterface2();
		// Source and target interface rows are shown only when neither end is hosted on a
		// Customer; a null interface counts as not a Customer. The bandwidth row is added in every
		// case.
		if ((interface1 == null || !(interface1.getHostNode() instanceof Customer))
				&& (interface2 == null || !(interface2.getHostNode() instanceof Customer))) {
			pageSet.put(new LineSourceProperty(
					getBundleMessage("edgenode_sinterface"), networkConnection));
			pageSet.put(new LineTargetProperty(
					getBundleMessage("edgenode_tinterface"), networkConnection));
		}

		pageSet.put(new BandwidthProperty(this, ICommonBundle.BANDWIDTH));

		sheet.put(pageSet);

		pageSet = new Sheet.Set();
		pageSet.setName(ICommonBundle.PROPERTTIES);
		pageSet.setDisplayName(ICommonBundle.PROPERTTIES);
		pageSet.setShortDescription(ICommonBundle.PROPERTTIES);

		// The properties page is added even when no extra properties exist, leaving it empty.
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

	/**
	 * Package-private hook that every property's canWrite uses to follow the global graph-edit
	 * switch.
	 */
	final boolean isGraphEditable() {
		return FunctionManager.getInstance().isEditGraphEnabled();
	}

	private static String getBundleMessage(String key) {
		return NbBundle.getMessage(NetConnectionNode.class, key);
	}

	/**
	 * Reacts to every event whatever its property name, so any change on the source refreshes both
	 * the tooltip and the colour.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		setShortDescription(buildToolTip());
		refreshWarningColor();
	}

	private void refreshWarningColor() {
		// The map holds only the line colour, so editCell changes that one attribute of the edge.
		Hashtable viewMap = new Hashtable();
		Color c = AlarmViewController.INSTANCE.getWarningColor(networkConnection);
		
		if (c == null)
			c = Color.blue;
		
		GraphConstants2.setLineColor(viewMap, c);

		JGraph currentGraph = ConsoleComponent.getInstance().getCurrentGraph();
		// With no graph open the colour is not applied, though the tooltip has already been
		// updated.
		if (currentGraph != null) {
			NetworkGraphModel model = (NetworkGraphModel) currentGraph.getModel();
			// The model is told to ignore changes only for the duration of this edit and is reset
			// right after.
			model.setIgnoreChanges(true);
			currentGraph.getGraphLayoutCache().editCell(networkConnection,
					viewMap);
			model.setIgnoreChanges(false);
		}
	}


	/**
	 * Base of the line properties of a connection node: the value is read from the connection's
	 * attributes, and a new value is applied to the connection in the current graph, which is then
	 * saved. Writable only while graph editing is enabled.
	 */
	abstract static class LineProperty extends PropertySupport.ReadWrite {
		final NetConnectionNode node;

		/**
		 * The single name string is used as the property's name, display name and short
		 * description.
		 */
		LineProperty(NetConnectionNode node, String name, Class type) {
			super(name, type, name, name);
			this.node = node;
		}

		abstract Object read(Map attributes);

		abstract void write(Map attributes, Object value);

		public Object getValue() {
			// Values come straight from the connection's own attribute map.
			return read(node.getConnection().getAttributes());
		}

		public void setValue(Object value) {
			// write runs into a fresh map so that editCell receives only the changed key.
			Map viewMap = new Hashtable();
			write(viewMap, value);
			NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
			// With no graph open, the value goes directly into the connection's attributes and
			// nothing is saved.
			if (graph == null) {
				write(node.getConnection().getAttributes(), value);
				return;
			}
			NetworkGraphModel model = (NetworkGraphModel) graph.getModel();
			model.setIgnoreChanges(true);
			graph.getGraphLayoutCache().editCell(node.getConnection(), viewMap);
			model.setIgnoreChanges(false);
			// Persists the graph only in this branch, after the layout cache has applied the edit.
			graph.saveChanged();
		}

		public boolean canWrite() {
			return node.isGraphEditable();
		}
	}

	/**
	 * The line style of the connection (orthogonal, quadratic, bezier or spline).
	 */
	static class LineStyle extends LineProperty {

		LineStyle(NetConnectionNode node, String name) {
			super(node, name, Integer.class);
		}

		Object read(Map attributes) {
			return Integer.valueOf(GraphConstants.getLineStyle(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setLineStyle(attributes, ((Integer) value).intValue());
		}
	}

	/**
	 * The width of the connection's line.
	 */
	static class LineWidth extends LineProperty {

		LineWidth(NetConnectionNode node, String name) {
			super(node, name, Float.class);
		}

		Object read(Map attributes) {
			return Float.valueOf(GraphConstants.getLineWidth(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setLineWidth(attributes, ((Float) value).floatValue());
		}

		public PropertyEditor getPropertyEditor() {
			return new LineWidthEditor(this);
		}

		/**
		 * The drop-down offers whole widths from "1.0" to "20.0".
		 */
		static class LineWidthEditor extends PropertyEditorSupport {
			final LineWidth property;

			LineWidthEditor(LineWidth property) {
				this.property = property;
			}

			/**
			 * Only an exact match from "1.0" to "20.0" is accepted; any other text, such as "2" or
			 * "2.5", is ignored and the value stays unchanged.
			 */
			public void setAsText(String s) {
				int i = 1;
				while (i <= 20) {
					if (s.equals(i + ".0"))
						{
						setValue(new Float(i));
						return;
						}
					i++;
				}
			}

			/**
			 * A value outside the whole numbers 1 to 20 is shown as "2.0" without being changed;
			 * for example 1.5 displays "2.0".
			 */
			public String getAsText() {
				Object value = getValue();
				int i = 1;
				while (i <= 20) {
					if (value != null && value.toString().equals(i + ".0"))
						return value.toString();
					i++;
				}
				return "2.0";
			}

			/**
			 * Tag i is stored at index i-1, so the array fills exactly from 1.0 to 20.0.
			 */
			public String[] getTags() {
				String[] valueStrings = new String[20];
				for (int i = 1; i <= 20; i++)
					valueStrings[i - 1] = i + ".0";
				return valueStrings;
			}
		}
	}

	/**
	 * The decoration at the start of the line (an arrow kind).
	 */
	static class LineBegin extends LineProperty {

		LineBegin(NetConnectionNode node, String name) {
			super(node, name, Integer.class);
		}

		Object read(Map attributes) {
			return Integer.valueOf(GraphConstants.getLineBegin(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setLineBegin(attributes, ((Integer) value).intValue());
		}
	}

	/**
	 * The size of the decoration at the start of the line.
	 */
	static class LineBeginSize extends LineProperty {

		LineBeginSize(NetConnectionNode node, String name) {
			super(node, name, Integer.class);
		}

		Object read(Map attributes) {
			return Integer.valueOf(GraphConstants.getBeginSize(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setBeginSize(attributes, ((Integer) value).intValue());
		}

		public PropertyEditor getPropertyEditor() {
			return new ArrowSizeEditor(this);
		}

		static class ArrowSizeEditor extends PropertyEditorSupport {
			final LineBeginSize property;

			ArrowSizeEditor(LineBeginSize property) {
				this.property = property;
			}

			/**
			 * Accepts only "5" to "30"; setValue(i) autoboxes to Integer, matching the property
			 * type. Other text is ignored.
			 */
			public void setAsText(String s) {
				int i = 5;
				while (i <= 30) {
					if (s.equals(i +""))
						{
						setValue(i);
						return;
						}
					i++;
				}
			}
			 /**
			  * A value outside 5 to 30, for example 0, is displayed as "10" but not changed.
			  */
			 public String getAsText() {
				 Object value=getValue();
					int i = 5;
					while (i <= 30) {
						if (value!=null && value.toString().equals(i+""))
							return value.toString();
						i++;
					}
					return "10";
					}

			public String[] getTags() {
				// There are 26 tags, with size i stored at index i-5, so 5 goes to index 0 and 30
				// to index 25.
				String[] valueStrings=new String[26];
				for(int i=5;i<=30;i++)
				valueStrings[i-5]=i+"";
				return valueStrings;
			}
		}
	}

	/**
	 * Whether the decoration at the start of the line is filled.
	 */
	static class LineBeginFill extends LineProperty {

		LineBeginFill(NetConnectionNode node, String name) {
			super(node, name, Boolean.class);
		}

		Object read(Map attributes) {
			return Boolean.valueOf(GraphConstants.isBeginFill(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setBeginFill(attributes, ((Boolean) value).booleanValue());
		}
	}

	/**
	 * The decoration at the end of the line (an arrow kind).
	 */
	static class LineEnd extends LineProperty {

		LineEnd(NetConnectionNode node, String name) {
			super(node, name, Integer.class);
		}

		Object read(Map attributes) {
			return Integer.valueOf(GraphConstants.getLineEnd(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setLineEnd(attributes, ((Integer) value).intValue());
		}
	}

	/**
	 * The size of the decoration at the end of the line.
	 */
	static class LineEndSize extends LineProperty {

		LineEndSize(NetConnectionNode node, String name) {
			super(node, name, Integer.class);
		}

		Object read(Map attributes) {
			return Integer.valueOf(GraphConstants.getEndSize(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setEndSize(attributes, ((Integer) value).intValue());
		}

		public PropertyEditor getPropertyEditor() {
			return new ArrowSizeEditor(this);
		}

		static class ArrowSizeEditor extends PropertyEditorSupport {
			final LineEndSize property;

			ArrowSizeEditor(LineEndSize property) {
				this.property = property;
			}

			/**
			 * Follows the same rule as the start-size editor: only "5" to "30" are accepted and
			 * other text is ignored.
			 */
			public void setAsText(String s) {
				int i = 5;
				while (i <= 30) {
					if (s.equals(i +""))
						{
						setValue(i);
						return;
						}
					i++;
				}
			}
			 /**
			  * Shows "10" for any value outside 5 to 30, without changing it.
			  */
			 public String getAsText() {
				 Object value=getValue();
					int i = 5;
					while (i <= 30) {
						if (value!=null && value.toString().equals(i+""))
							return value.toString();
						i++;
					}
					return "10";
					}

			public String[] getTags() {
				// Holds 26 tags, with size i at index i-5.
				String[] valueStrings=new String[26];
				for(int i=5;i<=30;i++)
				valueStrings[i-5]=i+"";
				return valueStrings;
			}
		}
	}

	/**
	 * Whether the decoration at the end of the line is filled.
	 */
	static class LineEndFill extends LineProperty {

		LineEndFill(NetConnectionNode node, String name) {
			super(node, name, Boolean.class);
		}

		Object read(Map attributes) {
			return Boolean.valueOf(GraphConstants.isEndFill(attributes));
		}

		void write(Map attributes, Object value) {
			GraphConstants.setEndFill(attributes, ((Boolean) value).booleanValue());
		}
	}

	/**
	 * The bandwidth of the connection in Mbps (-1 when unknown); a new value is saved with the
	 * current graph.
	 */
	static class BandwidthProperty extends PropertySupport.ReadWrite {
		private final NetConnectionNode node;

		BandwidthProperty(NetConnectionNode node, String name) {
			super(name, Long.class, name, name);
			this.node = node;
		}

		public Object getValue() {
			return Long.valueOf(node.getConnection().getBandwidth());
		}

		public void setValue(Object value) {
			// Bandwidth is stored on the connection itself rather than through the layout cache,
			// so no cell edit happens; the graph is saved only when one is open.
			node.getConnection().setBandwidth(((Long) value).longValue());
			NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
			if (graph != null) {
				graph.saveChanged();
			}
		}

		public boolean canWrite() {
			return node.isGraphEditable();
		}
	}
}
