/*
 * Passes mouse input on a JTree to its nodes. A double click calls handleDoubleClick on the
 * selected node. A press whose modifiers equal the right-button mask shows the popup menu of the
 * node under the pointer. Both paths first select the row under the pointer if it is not already
 * selected. Tree nodes must implement ActionTreeNode and PopupMenuProvider, or the casts fail.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class TreeMouseListener extends MouseAdapter
{
    JTree tree;
    public TreeMouseListener(JTree tree)
    {
        this.tree = tree;
    }

    public void mouseClicked(MouseEvent e)
    {
        if( e.getClickCount() == 2 )
            dbclick(e);
    }

    public void mousePressed(MouseEvent e)
    {
        // The test uses equality rather than a bit test. A press made while holding a modifier key
        // adds bits, so no popup is shown.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
            showPopup(e);
    }

    private void dbclick(MouseEvent e)
    {
        boolean obCtrl = MibBrowserUtil.isAltPath();
        
        int x = e.getX();
        int y = e.getY();
        // getRowForLocation returns -1 when the point is not over any row.
        int row = tree.getRowForLocation(x, y);
        boolean selected = tree.isRowSelected(row);
        if (!obCtrl && !selected)
        {
            tree.setSelectionRow(row);
        }
        if( obCtrl || row != -1 )
        {
            Component component = e.getComponent();
            Point point = SwingUtilities.convertPoint(component, x, y, tree);
            // The node comes from the selection rather than from the row. The selection step above
            // makes it the clicked row whenever that row was not already selected.
            ActionTreeNode node = (ActionTreeNode)tree.getLastSelectedPathComponent();
            node.handleDoubleClick(e);
        }
    }

    private void showPopup(MouseEvent e)
    {
        boolean obCtrl = MibBrowserUtil.isAltPath();
        
        int x = e.getX();
        int y = e.getY();
        int row = tree.getRowForLocation(x, y);
        boolean selected = tree.isRowSelected(row);
        if (!obCtrl && !selected)
        {
            tree.setSelectionRow(row);
        }
        if( obCtrl || row != -1 )
        {
            Component component = e.getComponent();
            Point point = SwingUtilities.convertPoint(component, x, y, tree);
            // Unlike a double click, this takes the node directly from the row under the pointer.
            PopupMenuProvider popupProvider = (PopupMenuProvider)
                    tree.getPathForRow(row).getLastPathComponent();
            JPopupMenu popupMenu = popupProvider.getPopupMenu();
            if( !obCtrl )
            {
                // A provider that has no menu for this node returns null, and nothing is shown.
                if( popupMenu == null )
                    return;
            }
            // The point has been converted from the event source's coordinates into the tree's, so
            // the menu opens at the pointer.
            popupMenu.show(tree, (int)point.getX(), (int)point.getY() );
        }
    }   
}
