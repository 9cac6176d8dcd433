/*
 * Records, for each visited scalar node, its parent node as a group, mapped to a class name built
 * from the parent's name plus "Group" and passed through StringUtil.capitalizeFirstChar; getGroups
 * returns the live map. When CodeGenerator.getFlags() is non-null, every visited node counts as
 * its own group.
 */
package com.fenbetix.mibcodegen;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;

/**
 * Collects the parent groups of scalar nodes, mapped to their group class names.
 */

class GroupCollector implements NodeVisitor
{
    private HashMap _groupNode= new HashMap();

    @Override
    public void handleNode(TreeNode2 node)
    {
    	String[] flags=CodeGenerator.getFlags();
        MibNode curNode = (MibNode) node;

        MibNode curGroup = curNode;
        if(flags==null)
        {
            if(!curNode.isScalarNode())
            {
                return;
            }
            curGroup = (MibNode) curNode.getParent();
        }
        // Siblings share one parent, so only the first scalar under a group adds it; later visits
        // keep the existing name.
        if(_groupNode.containsKey(curGroup))
            return;

        String groupName = curGroup.getName();
        // For a parent named "system" this gives "systemGroup" before capitalizeFirstChar runs.
        groupName = groupName + "Group";
        groupName = StringUtil.capitalizeFirstChar(groupName);

        _groupNode.put(curGroup, groupName);

    }

     public HashMap getGroups()
    {
        return _groupNode;
    }


}
