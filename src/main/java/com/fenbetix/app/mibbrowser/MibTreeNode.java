package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

/**
 * Tree node that is either a folder or a trap definition
 * (enterprise, generic and specific type).
 **/
public class MibTreeNode extends MibNode
{
	String _enterprise;
	int _generic;
	boolean _isFolder = false;
	long _speicific;
	/**
	* Creates a node with the given label, optionally marked as a folder.
	**/
	public MibTreeNode(Comparable label, boolean isFolder){
		super(label);
		_isFolder = isFolder;
	}

	/**
	* Creates a trap node.
	* @param decription description of the node.
	**/
	public MibTreeNode(Comparable label, String enterprise, int generic, long specific, String decription, String[] objects){
		// Trap nodes keep _isFolder false, so isFolder tells them apart from folders.
		super(label);
		_enterprise = enterprise;
		setDescription(decription);
		setObjects(objects);
		_generic = generic;
		_speicific = specific;
	}

	public boolean isFolder(){
		return _isFolder;
	}
			
	public String getEnterprise(){
		return _enterprise;
	}

	public int getGeneric(){
		return _generic;
	}

	public long getSpecific(){
		return _speicific;
	}
}
