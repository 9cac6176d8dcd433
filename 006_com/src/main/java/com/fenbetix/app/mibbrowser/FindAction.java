/*
 * Button handler that runs find on the tree node given at construction each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindAction implements ActionListener {
	FindAction(MibBrowserTreeNode mibBrowserTreeNode) {
		this.finder=mibBrowserTreeNode;
	}
	
	public void actionPerformed(ActionEvent e) {
		finder.find();
	}

	private final MibBrowserTreeNode finder;
}
