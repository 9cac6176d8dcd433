/*
 * Copies a tree of TreeNode2 nodes, walked through first-child and next-sibling links, into Swing
 * DefaultMutableTreeNode nodes labelled with each node's name. It can also show the copy in a
 * JTree inside a scrolling frame.
 */
package com.fenbetix.util;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * For demo add the model to the jtree.
 *
 */
public class TreeViewer
{
    public static DefaultMutableTreeNode convertCTreeNodeToJTreeNode(
                                        TreeNode2 iriNode)
    {
        return buildTree(iriNode, null);
    }
    
    /**
     * Depth-first copy. A null jtreeNode makes a new root from iriNode's name. Otherwise the
     * children go under the given node, which is returned.
     */
    private static DefaultMutableTreeNode buildTree(TreeNode2 iriNode, 
                                                    DefaultMutableTreeNode jtreeNode)
    {    
        if (iriNode == null)
        {
            return null;
        }
        if (jtreeNode == null)
        {
            jtreeNode = new DefaultMutableTreeNode(iriNode.getName().toString());
        }
        TreeNode2 child = iriNode.getFirstChild();
        // Each child's node is attached before the recursion fills its subtree, so root A with
        // children B and C gives A holding B then C, in sibling order.
        while(child != null)
        {
            //put this child in the jtree node
            DefaultMutableTreeNode childNode = 
                new DefaultMutableTreeNode(child.getName().toString());
            jtreeNode.add(childNode);
 
            //recursive call
            buildTree(child, childNode);
 
            //nextchild
            child = child.getNextSibling();
        }         
        return jtreeNode;
    }

	public static void showTree(TreeNode2 iriNode)	
	{
		javax.swing.JFrame frame = new javax.swing.JFrame();
		DefaultMutableTreeNode jtree = convertCTreeNodeToJTreeNode(iriNode);
		javax.swing.JTree tree = new javax.swing.JTree(jtree);
		JScrollPane sp = new JScrollPane(tree);
		frame.getContentPane().add(sp);
		frame.setSize(790,590);	
		frame.setVisible(true);		
		frame.addWindowListener( new WindowCloseListener());
	}
}
