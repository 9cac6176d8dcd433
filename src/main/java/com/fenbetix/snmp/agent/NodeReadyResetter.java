package com.fenbetix.snmp.agent;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;

class NodeReadyResetter implements NodeVisitor
{
	/**
	 * Marks the scalar children of an unregistered group node, or a table node
	 * together with its first child and that child's children, as not ready.
	 * @param node node to handle
	 */
	 @Override
	 public void handleNode(TreeNode2 node)
	 {
		 boolean standard = !com.fenbetix.snmp.PduBase.isDisabled();
		 boolean status = ((MibLeafNode)node).isGroupNode();
		 
		 if (standard)
		 {
			 if ( status )
			 {
				 if (standard)
				 {
					 // Registered group nodes keep their ready state.
					 if (((MibLeafNode)node).isRegistered())
					 {
						 if (standard)
						 {
							 return; 
						 }
					 }
				 }
				 MibLeafNode firstChild = (MibLeafNode)((MibLeafNode)node).getFirstChild();
				 while ( firstChild != null )
				 {
					 // Only scalar children are reset; other children keep their state.
					 if ( firstChild.isScalarNode() )
					 {
						 firstChild.setReady( false );
					 }
					 firstChild = (MibLeafNode)firstChild.getNextSibling();
				 }
				 if (standard)
				 {
					 // A group node is never handled as a table as well.
					 return;
				 }
			 }
		 }
		 status = ((MibLeafNode)node).isTableNode() ;
		 if (standard)
		 {
			 if ( status )
			 {
				 ((MibLeafNode)node).setReady( false );
				 MibLeafNode firstChild = (MibLeafNode)((MibLeafNode)node).getFirstChild();
				 // A table node must have a first child, or this call throws.
				 firstChild.setReady( false );
				 firstChild = (MibLeafNode)firstChild.getFirstChild();
				 // Resets every child of that first child.
				 while ( firstChild != null )
				 {
					 firstChild.setReady( false );
					 firstChild = (MibLeafNode)firstChild.getNextSibling();
				 }
			 }
		 }
	 }
}
