package com.fenbetix.app.mibbrowser;

/**
 * The Switch Port View node added to the tree view.
 *
 */
class SwitchPortViewNode {
	/**
	 * Returns the text defined for this node.
	 * @return the text defined for this node.
	 */	
	public String toString() {
		// This text is the node's label in the tree.
		return "Switch Port View";
	}
}
