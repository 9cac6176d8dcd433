package com.bratavik.mainframe.nodes;

import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;

import java.util.Hashtable;
import java.util.Map;

import org.openide.nodes.PropertySupport;

/**
 * Base of the line properties of a connection node: the value is read from the connection's
 * attributes, and a new value is applied to the connection in the current graph, which is then
 * saved. Writable only while graph editing is enabled.
 */
abstract class NetConnectionNode$LineProperty extends PropertySupport.ReadWrite {
	final NetConnectionNode node;

	NetConnectionNode$LineProperty(NetConnectionNode node, String name, Class type) {
		super(name, type, name, name);
		this.node = node;
	}

	abstract Object read(Map attributes);

	abstract void write(Map attributes, Object value);

	public Object getValue() {
		return read(node.getConnection().getAttributes());
	}

	public void setValue(Object value) {
		Map viewMap = new Hashtable();
		write(viewMap, value);
		NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
		if (graph == null) {
			write(node.getConnection().getAttributes(), value);
			return;
		}
		NetworkGraphModel model = (NetworkGraphModel) graph.getModel();
		model.setIgnoreChanges(true);
		graph.getGraphLayoutCache().editCell(node.getConnection(), viewMap);
		model.setIgnoreChanges(false);
		graph.saveChanged();
	}

	public boolean canWrite() {
		return node.isGraphEditable();
	}
}
