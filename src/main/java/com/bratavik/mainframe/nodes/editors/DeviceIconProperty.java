package com.bratavik.mainframe.nodes.editors;

import com.bratavik.common.graph.ImageIconBean;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.FunctionManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jgraph.graph.GraphConstants;
import org.openide.nodes.PropertySupport;

/**
 * The icon file of a graph node; a new file is set as the node's icon in the current graph, which
 * is saved.
 */
public class DeviceIconProperty extends PropertySupport.ReadWrite {
	private final NetworkNode node;

	public DeviceIconProperty(String name, NetworkNode node) {
		super(name, String.class, name, name);
		this.node = node;
	}

	public Object getValue() {
		Icon icon = GraphConstants.getIcon(node.getAttributes());
		if (icon instanceof ImageIconBean) {
			return ((ImageIconBean) icon).getFileName();
		}
		if (icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getDescription();
		}
		return "";
	}

	public void setValue(Object value) {
		String fileName = String.valueOf(value).trim();
		if (!new File(fileName).isFile()) {
			throw new IllegalArgumentException("no such file: " + fileName);
		}
		ImageIcon icon = new ImageIconBean(fileName);
		Map viewMap = new Hashtable();
		GraphConstants.setIcon(viewMap, icon);
		node.setCurrentDefaultIcon(icon);
		NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
		if (graph != null) {
			graph.getGraphLayoutCache().editCell(node, viewMap);
			graph.saveChanged();
		} else {
			GraphConstants.setIcon(node.getAttributes(), icon);
		}
	}

	public boolean canWrite() {
		return FunctionManager.getInstance().isEditGraphEnabled();
	}
}
