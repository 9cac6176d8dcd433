package com.bratavik.mainframe.nodes.editors;

import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.nodes.BeanTreeNode;
import com.bratavik.mainframe.util.FunctionManager;

import org.openide.nodes.PropertySupport;

/**
 * The display name of a tree node's bean; a new name is shown in the tree and the current graph,
 * which is saved.
 */
public class DeviceNameProperty extends PropertySupport.ReadWrite {
	private final BeanTreeNode node;

	public DeviceNameProperty(String name, BeanTreeNode node) {
		super(name, String.class, name, name);
		this.node = node;
	}

	public Object getValue() {
		return node.getBean().getDisplayName();
	}

	public void setValue(Object value) {
		String name = String.valueOf(value).trim();
		if (name.length() == 0) {
			throw new IllegalArgumentException("empty name");
		}
		node.getBean().setDisplayName(name);
		node.setName(name);
		node.setDisplayName(name);
		NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
		if (graph != null) {
			graph.repaint();
			graph.saveChanged();
		}
	}

	public boolean canWrite() {
		return FunctionManager.getInstance().isEditGraphEnabled();
	}
}
