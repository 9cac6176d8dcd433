package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class r extends MouseAdapter{
	mg _propPanel;

	public r(mg propPanel){
		_propPanel = propPanel;
	}

	public void mouseClicked(MouseEvent e){
		JTree tree = (JTree)e.getSource();
		TreePath path = tree.getSelectionPath();

		nd.setIsResultTableMenu(false);

		if(path == null) return;
		Object nodeO = path.getLastPathComponent();

		if(!(nodeO instanceof sq)){
			_propPanel.setProp(null);
			return;
		}

		com.fenbetix.util.MibNode node = ((sq)nodeO).getMibTreeNode();
		_propPanel.setProp(node);
	}
}
