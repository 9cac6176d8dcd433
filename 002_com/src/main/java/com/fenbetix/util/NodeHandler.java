/*
 * Callback interface with a single method that is handed one MibNodeBase.
 */
package com.fenbetix.util;

public interface NodeHandler {
	public void handleNode(MibNodeBase node);
}
