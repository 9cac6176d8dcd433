/*
 * Clears the ready flag on MIB nodes, one visited node at a time. An unregistered group node has
 * each of its scalar children cleared. A table node has itself, its first child and every child of
 * that first child cleared.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.TreeNode2;

class NodeReadyClearer implements NodeVisitor
{
    @Override
    public void handleNode(TreeNode2 node)
    {
        String s = Guard.getGuard();

        MibLeafNode curNode;
        MibLeafNode child;
        MibLeafNode nextNode;

        curNode = (MibLeafNode) node;
        boolean b = curNode.isGroupNode();        
        if(s==null && b)
        {
            if(s==null)
            {
                // A registered group is left as it is, its children included.
                if(curNode.isRegistered())
                {
                    return;
                }
                child = (MibLeafNode) curNode.getFirstChild();
            }
            else
            {
                child = curNode;
            }
            
            while(child!=null)
            {
                if(s!=null)
                {
                    return;
                }
                nextNode = child;
                if(s==null)
                {
                    // Non-scalar children are skipped, but the walk still follows their sibling
                    // link.
                    if(nextNode.isScalarNode())
                    {
                        child.setReady(false);
                    }
                    nextNode = (MibLeafNode) child.getNextSibling();
                }
                child = nextNode;
                if(s!=null)
                {
                    break;
                }
            }
            // With a null guard value, a group node never reaches the table branch below.
            if(s==null)
            {
                return;
            }
        }

        if(s!=null || curNode.isTableNode())
        {
            curNode.setReady(false);
            // Other children of the table besides the first are not visited.
            child = (MibLeafNode) curNode.getFirstChild();
            child.setReady(false);
            child = (MibLeafNode) child.getFirstChild();
            while(child!=null)
            {
                child.setReady(false);
                child = (MibLeafNode) child.getNextSibling();
                if(s!=null)
                {
                    break;
                }
            }
        } 
        return;
    }
}
