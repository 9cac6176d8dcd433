package com.bratavik.server.discovery;

import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.common.util.CompactProperties;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * The XML the web client shows and edits nodes in. addBeans writes one element per bean, named
 * by its kind (Host, Router, Switch, ...) with its id, name, IP, customer and other properties.
 * A saved view comes back as elements with an id and the x and y of the node, and connection
 * elements with a source and target bean id (modifyView); a saved node as one element with an
 * id, a name and property children (modifyProperties).
 */
public class ViewXMLCreator {
	private final TopologyData _data;

	public ViewXMLCreator(TopologyData data) {
		_data = data;
	}

	/** Adds the beans under the document's root element (a "nodes" root when it has none). */
	public void addBeans(Document doc, List beans) {
		Element root = doc.getRootElement();
		if (root == null) {
			root = doc.addElement("nodes");
		}
		for (Iterator it = beans.iterator(); it.hasNext();) {
			NetworkNodeBean bean = (NetworkNodeBean) it.next();
			Element e = root.addElement(bean.getClass().getSimpleName());
			e.addAttribute("id", bean.getID());
			e.addAttribute("name", bean.getDisplayName());
			e.addAttribute("ip", bean.getFirstIp());
			e.addAttribute("customer", bean.getCustomerID());
			e.addAttribute("customerName", _data.getCustomerName(bean.getCustomerID()));
			e.addAttribute("type", bean.getType());
			CompactProperties props = bean.getOtherProperties();
			if (props != null) {
				for (Iterator pi = props.getProperties().iterator(); pi.hasNext();) {
					ComparablePair pair = (ComparablePair) pi.next();
					Element p = e.addElement("property");
					p.addAttribute("name", String.valueOf(pair.name));
					p.addAttribute("value", String.valueOf(pair.value));
				}
			}
		}
	}

	/**
	 * Makes the model show the nodes and connections of the view element: nodes are moved to
	 * their x and y, added when new and removed when missing; connections likewise.
	 */
	public void modifyView(TopologyData data, NetworkGraphModel model, Element viewEle) {
		Set keptBeans = new HashSet();
		List linkElements = new ArrayList();
		for (Iterator it = viewEle.elements().iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			if ("connection".equals(e.getName())) {
				linkElements.add(e);
				continue;
			}
			NetworkNodeBean bean = data.getBean(e.attributeValue("id"));
			if (bean == null) {
				continue;
			}
			keptBeans.add(bean);
			NetworkNode node = model.getNodeByBean(bean);
			if (node == null) {
				node = new NetworkNode(bean);
				placeNode(node, e);
				model.insert(new Object[] {node}, null, null, null, null);
			} else {
				placeNode(node, e);
				model.edit(new java.util.Hashtable(java.util.Collections.singletonMap(node, node.getAttributes())),
						null, null, null);
			}
		}

		List removed = new ArrayList();
		List connections = model.getConnections();
		for (int i = 0; connections != null && i < connections.size(); i++) {
			if (!contains(linkElements, (NetworkConnection) connections.get(i))) {
				removed.add(connections.get(i));
			}
		}
		Object[] nodes = model.getNodes();
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			if (!keptBeans.contains(((NetworkNode) nodes[i]).getBean())) {
				removed.add(nodes[i]);
			}
		}
		if (!removed.isEmpty()) {
			model.remove(removed.toArray());
		}

		for (Iterator it = linkElements.iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			NetworkNodeBean source = data.getBean(e.attributeValue("source"));
			NetworkNodeBean target = data.getBean(e.attributeValue("target"));
			if (source != null && target != null && source != target && !hasLink(model, source, target)) {
				model.insertLink(new Layer2Connection(source, target));
			}
		}
	}

	/** Sets the name and other properties of the node element's bean. */
	public void modifyProperties(TopologyData data, NetworkGraphModel model, Element nodeEle) {
		NetworkNodeBean bean = data.getBean(nodeEle.attributeValue("id"));
		if (bean == null) {
			return;
		}
		String name = nodeEle.attributeValue("name");
		if (name != null) {
			bean.setDisplayName(name);
		}
		for (Iterator it = nodeEle.elements("property").iterator(); it.hasNext();) {
			Element p = (Element) it.next();
			String key = p.attributeValue("name");
			if (key == null) {
				continue;
			}
			String value = p.attributeValue("value");
			if (value == null || value.length() == 0) {
				bean.removeOtherProperty(key);
			} else {
				bean.setOtherProperty(key, value);
			}
		}
		NetworkNodeBean modelBean = model.getBean(bean.getID());
		if (modelBean != null && modelBean != bean && name != null) {
			modelBean.setDisplayName(name);
		}
	}

	private static void placeNode(NetworkNode node, Element e) {
		String x = e.attributeValue("x");
		String y = e.attributeValue("y");
		if (x == null || y == null) {
			return;
		}
		AttributeMap attributes = node.getAttributes();
		Rectangle2D bounds = GraphConstants.getBounds(attributes);
		double w = bounds == null ? 32 : bounds.getWidth();
		double h = bounds == null ? 32 : bounds.getHeight();
		GraphConstants.setBounds(attributes, attributes.createRect(Double.parseDouble(x), Double.parseDouble(y), w, h));
		node.setAttributes(attributes);
	}

	private static boolean contains(List linkElements, NetworkConnection conn) {
		if (!(conn instanceof Layer2Connection)) {
			return true;
		}
		Layer2Connection l2 = (Layer2Connection) conn;
		String s = l2.getSourceBean() == null ? null : l2.getSourceBean().getID();
		String t = l2.getTargetBean() == null ? null : l2.getTargetBean().getID();
		for (Iterator it = linkElements.iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			String es = e.attributeValue("source");
			String et = e.attributeValue("target");
			if ((es != null && es.equals(s) && et != null && et.equals(t)) || (es != null && es.equals(t) && et != null && et.equals(s))) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasLink(NetworkGraphModel model, NetworkNodeBean a, NetworkNodeBean b) {
		List connections = model.getConnections();
		for (int i = 0; connections != null && i < connections.size(); i++) {
			Object c = connections.get(i);
			if (c instanceof Layer2Connection) {
				Layer2Connection l2 = (Layer2Connection) c;
				if ((l2.getSourceBean() == a && l2.getTargetBean() == b) || (l2.getSourceBean() == b && l2.getTargetBean() == a)) {
					return true;
				}
			}
		}
		return false;
	}
}
