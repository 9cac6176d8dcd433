/*
 * Fires a full table-data-changed notification on a MibTableModel at once, for both expansion and
 * collapse events, ignoring the event details.
 */
package com.fenbetix.util;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionRefresher implements TreeExpansionListener
{
    TreeExpansionRefresher(MibTableModel tm)
    {
        tableModel = tm;
    }

    public void treeExpanded(TreeExpansionEvent event)
    {
        tableModel.fireTableDataChanged();
    }

    public void treeCollapsed(TreeExpansionEvent event)
    {
        tableModel.fireTableDataChanged();
    }

    final MibTableModel tableModel;
}
