/*
 * Forwards each of the four tree model events, whether nodes changed, were inserted or removed, or
 * the structure changed, to the MibTableModel's delayedFireTableDataChanged and ignores the event
 * details; unlike TreeExpansionRefresher it uses the delayed call instead of firing at once.
 */
package com.fenbetix.util;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class TreeModelRefresher implements TreeModelListener
{
    TreeModelRefresher(MibTableModel tm)
    {
        tableModel = tm;
    }

    public void treeNodesChanged(TreeModelEvent e)
    {
        tableModel.delayedFireTableDataChanged();
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
        tableModel.delayedFireTableDataChanged();

    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
        tableModel.delayedFireTableDataChanged();
    }

    public void treeStructureChanged(TreeModelEvent e)
    {
        tableModel.delayedFireTableDataChanged();
    }

    final MibTableModel tableModel;
}
