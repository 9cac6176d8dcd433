/*
 * As a tree visitor, it collects every node that reports itself as a table, in the order visited.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.TreeNode2;

import java.util.ArrayList;

class TableCollector implements NodeVisitor
{
    private ArrayList _tableNode = new ArrayList();

    @Override
    public void handleNode(TreeNode2 node)
    {
        MibNode m = (MibNode)node;
        boolean bl;

        bl = m.isTableNode();
        if (bl)
        {
            _tableNode.add(m);
        }
    }

    public ArrayList getTables()
    {
        // Returns the live list, not a copy.
        return _tableNode;
    }

}
