/*
 * MIB tree node for traps: the name-and-flag constructor makes a folder node, while the other
 * constructor holds a trap's enterprise, generic and specific numbers, description and objects.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

/**
 * 描述树节点
 *
 */
public class TrapNode extends MibNode
{
	  String _enterprise;
	  int _generic;
	  long _speicific;
	  boolean _isFolder = false;
	
	  /**
	   * For a folder node the enterprise stays null and generic and specific stay 0.
	   */
	  public TrapNode(Comparable name, boolean isFolder)
	  {
	    super(name);
	    _isFolder = isFolder;
	  }
	
	  public TrapNode(Comparable name, String enterprise, int generic,
			  long specific, String description, String []objects)
	  {
	    super(name);
	    _enterprise = enterprise;
	    setDescription(description);
	    setObjects(objects);
	    _generic = generic;
	    _speicific = specific;
	  }
	
	  public boolean isFolder()
	  {
	    return _isFolder;
	  }
	
	  public String getEnterprise()
	  {
	    return _enterprise;
	  }
	
	  public int getGeneric()
	  {
	    return _generic;
	  }
	
	  public long getSpecific()
	  {
	    return _speicific;
	  }
};
