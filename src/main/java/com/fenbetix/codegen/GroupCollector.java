/*
 * As a tree visitor, it maps the parent of each scalar node to a class name: the parent's name
 * plus "Group", with the first character capitalized. Several scalars under one parent yield one
 * entry.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TreeNode2;

import java.util.HashMap;

/**
 * Visitor object to collect all the groups
 */
class GroupCollector implements NodeVisitor
{
    /**
     * Keys are parent MibNodes and values are the group names; getGroups returns this same map.
     */
    private HashMap _groupNode = new HashMap();

    @Override
    public void handleNode(TreeNode2 node)
    {
        MibNode m = (MibNode)node;
        MibNode p;
        String s;

        if (m.isScalarNode() == false)
        {
            return;
        }
        p = m;
        p = (MibNode)p.getParent();

        // each parent group is recorded only once
        if (_groupNode.containsKey(p))
        {
            return;
        }

        // For example, a parent named "system" gives "SystemGroup".
        s = StringUtil.capitalizeFirstChar(p.getName() + "Group");

        _groupNode.put(p, s);

    }

    public HashMap getGroups()
    {
        return _groupNode;
    }

}
