package com.fenbetix.util;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is utility class used to transfer and build a mib tree.
 *
 */
public class TreeViewUtil 
{
  
  /**
   * Returns a Swing tree that mirrors the node's children, or null when the node is null. The
   * node's own name becomes the root label.
   */
  public static DefaultMutableTreeNode convertCTreeNodeToJTreeNode( TreeNode2 nd)
  {
	  return buildTree(nd, null);
  }
  
  private static DefaultMutableTreeNode buildTree(TreeNode2 mibNodeBase, DefaultMutableTreeNode parentTreeNode)
  {
	  boolean alternate = MibBrowserUtil.isAlternateFlow();
	  if (mibNodeBase ==null)
		  return null;
	  
	  // the alternate flow creates no root node and stops after the first child
	  if (!alternate && parentTreeNode==null)
		  parentTreeNode = new DefaultMutableTreeNode(mibNodeBase.getName().toString());
	  
	  TreeNode2 sibling = mibNodeBase.getFirstChild();
	  while(sibling!=null)
	  {
		  // Each child is attached to its parent before the recursion, so the recursion depth
		  // equals the depth of the MIB subtree.
		  DefaultMutableTreeNode tn = new DefaultMutableTreeNode(sibling.getName().toString());
		  parentTreeNode.add(tn);
		  DefaultMutableTreeNode built = buildTree(sibling, tn);
		  if (alternate)
			  return built;
		  sibling=sibling.getNextSibling();
	  }
	  
	  return parentTreeNode;
  }
  /**
   * Shows the tree of the given node in a frame.
   * @param nd TreeNode2
   */
  public static void showTree( TreeNode2 nd)
  {
	  // Opens an unowned 790 by 590 frame. The close listener is added only after the frame is
	  // shown.
	  JFrame frame = new JFrame();
	    DefaultMutableTreeNode root = TreeViewUtil.convertCTreeNodeToJTreeNode(nd);
	    JTree tree = new JTree(root);
	    JScrollPane sroll = new JScrollPane(tree);
	    frame.getContentPane().add(sroll);
	    frame.setSize(790,590);
	    frame.setVisible(true);
	    frame.addWindowListener(new WindowCloseListener());
  }
}
