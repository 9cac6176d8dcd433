/*
 * MibNode built from a Comparable oid that also holds a settable Vector of trap nodes.
 */
package com.fenbetix.util;

import java.util.Vector;

public class TrapTreeNode extends MibNode 
{
	Vector _trapNodes;

	public TrapTreeNode(Comparable oid)
	{
		super(oid);
	}

	public void setTrapNodes(Vector trapnodes)
	{
		_trapNodes = trapnodes;
	}
}
