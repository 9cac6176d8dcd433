/*
 * Visitor that appends every visited node reporting isTableNode to a list, in visit order;
 * getTables returns that live list.
 */
package com.fenbetix.mibcodegen;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeVisitor;

import java.util.ArrayList;

/**
 * Collects all table nodes.
 */
class TableCollector implements NodeVisitor
{
    private ArrayList _tableNode = new ArrayList();

    @Override
    public void handleNode(TreeNode2 node)
    {
    	String[] flags=CodeGenerator.getFlags();
        MibNode curNode = (MibNode) node;
        boolean isTable = curNode.isTableNode();
        // Nothing is collected when CodeGenerator.getFlags() is non-null.
        if(flags==null&&isTable)
            _tableNode.add(curNode);
}

    public ArrayList getTables()
    {
        return _tableNode;
    }


}
