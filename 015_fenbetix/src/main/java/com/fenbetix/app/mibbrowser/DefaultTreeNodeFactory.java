package com.fenbetix.app.mibbrowser;

/**
 * Factory that creates tree nodes.
 */
public class DefaultTreeNodeFactory implements yf {

	/**
	 * create a tree node
	 */
	public sq createTreeNode(Object value, com.fenbetix.util.MibNode oid) {
		// Each call returns a new node built from the value and oid.
		return new sq(value, oid);
	}
}
