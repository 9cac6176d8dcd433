package com.bratavik.common.graph;

import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.util.StringUtil;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jgraph.graph.GraphConstants;

/**
 * Serializes a graph model (its ID, type, parent graph, background, nodes and connections) to
 * the graph XML that GraphModelXMLReader.read builds a model from.
 */
public class GraphModelXMLWriter implements GraphXMLConstants {

	private GraphModelXMLWriter() {
	}

	public static String asViewXML(NetworkGraphModel model) {
		return createDocument(model).asXML();
	}

	public static Document createDocument(NetworkGraphModel model) {
		PropertiesWriter props = new PropertiesWriter();
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("graph");
		root.addAttribute("type", model.getGraphType());

		Element idE = root.addElement("graphID");
		idE.addAttribute("customerId", model.getID().getCustomerID());
		idE.addAttribute("graphName", model.getID().getGraphName());

		GraphID parent = model.getParentGraph();
		if (parent != null) {
			Element parentE = root.addElement("parentGraph");
			parentE.addAttribute("customerId", parent.getCustomerID());
			parentE.addAttribute("graphName", parent.getGraphName());
		}
		String background = model.getBackgroundImagePath();
		if (background != null) {
			root.addElement("backgroundPath").addAttribute("value",
					StringUtil.replaceString(background, APP_HOME, "@HOME@"));
		}

		Element nodesE = root.addElement("nodes");
		Object[] nodes = model.getNodes();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				NetworkNode node = (NetworkNode) nodes[i];
				Element nodeE = nodesE.addElement("node");
				nodeE.addAttribute("id", node.getBeanID());
				Rectangle2D bounds = GraphConstants.getBounds(node.getAttributes());
				if (bounds != null) {
					nodeE.addAttribute("rect", PropertiesWriter.encode(bounds));
				}
				props.writeAttributes(nodeE, node.getAttributes(), "bounds");
			}
		}

		Element connsE = root.addElement("connections");
		List connections = model.getConnections();
		if (connections != null) {
			Layer2ConnectionWriter l2Writer = new Layer2ConnectionWriter();
			for (Iterator it = connections.iterator(); it.hasNext();) {
				NetworkConnection conn = (NetworkConnection) it.next();
				if (conn instanceof Layer2Connection) {
					l2Writer.write(connsE, (Layer2Connection) conn, model);
				} else {
					writeConnection(connsE, conn, model, props);
				}
			}
		}
		return document;
	}

	private static void writeConnection(Element connsE, NetworkConnection conn, NetworkGraphModel model,
			PropertiesWriter props) {
		Element cE = connsE.addElement("connection");
		cE.addAttribute("bandwidth", String.valueOf(conn.getBandwidth()));
		Element ifE = cE.addElement("interfaces");
		writeInterface(ifE, "smallerInterface", conn.getNetworkInterface1());
		writeInterface(ifE, "biggerInterface", conn.getNetworkInterface2());
		props.writeViewProperties(cE.addElement("viewProp"), conn, model);
		props.writeLinkProperties(cE, conn);
	}

	private static void writeInterface(Element parent, String name, NetworkInterface iface) {
		if (!(iface instanceof EthernetInterface)) {
			return;
		}
		EthernetInterface ei = (EthernetInterface) iface;
		Element e = parent.addElement(name);
		if (ei.getHostNode() != null) {
			e.addAttribute("hostNodeId", ei.getHostNode().getID());
		}
		e.addAttribute("ip", String.valueOf(ei.getIpAddress()));
		e.addAttribute("MAC", String.valueOf(ei.getMacAddress()));
		e.addAttribute("index", String.valueOf(ei.getIfIndex()));
		e.addAttribute("isVirtual", String.valueOf(ei.isVirtual()));
	}
}
