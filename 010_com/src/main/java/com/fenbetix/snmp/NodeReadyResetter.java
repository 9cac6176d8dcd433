package com.fenbetix.snmp;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;

/**
 * Marks nodes as not ready: the scalar children of an unregistered group
 * node, or a table node together with its entry node and the entry's columns.
 */
class NodeReadyResetter implements NodeVisitor
{
  @Override
  public void handleNode( TreeNode2 nb )
  {
    MibLeafNode node = (MibLeafNode)nb;

	// The group node itself keeps its state; registered groups are left untouched and only scalar
	// children change.
	if ( node.isGroupNode())
	{
      if ( node.isRegistered())
        return ;

      MibLeafNode n = (MibLeafNode)node.getFirstChild();
	  while (n != null)
      {
		  if( n.isScalarNode() )
            n.setReady(false) ;
            
          n = (MibLeafNode)n.getNextSibling();
      }
      
      return;
	}

	// Nodes that are neither group nor table nodes are left unchanged.
	if (!node.isTableNode())
	  return;

    // set the table node to not-ready
  	node.setReady(false) ;
    // The table's first child is taken as its entry node, and all of the entry's children as
    // columns.
    node = (MibLeafNode)node.getFirstChild();

    // set the entry node to not-ready
    node.setReady(false) ;

    node = (MibLeafNode)node.getFirstChild();

    // reset the columns to not-ready
    while( node != null )
    {
      node.setReady(false) ;
      node = (MibLeafNode)node.getNextSibling();
    }    
  }
}
