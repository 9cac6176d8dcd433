/*
 * Turns mouse events on a JTree into node actions: a double-click selects the row under the
 * pointer and lets that node handle the event, while a right-button press selects the row and
 * shows the node's own popup menu.
 */
package com.fenbetix.util;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/** 
 * Mouse listener for a tree: handles double-clicks and popup menus on nodes.
 */
public class TreeMouseAdapter extends MouseAdapter
{
	JTree tree;
	public TreeMouseAdapter(JTree tree)
	{
		this.tree = tree;
	}
	public void mouseClicked(MouseEvent e)
	{
		if(e.getClickCount()==2)
			dbclick(e);
	}
	public void mousePressed(MouseEvent e)
	{
		// Exact equality means the right button with no modifier keys; holding Shift or Ctrl while
		// right-clicking shows no popup.
		if(e.getModifiers()==MouseEvent.BUTTON3_MASK)
			showPopup(e);
	}
	private void dbclick(MouseEvent ev)
	{
		int row = tree.getRowForLocation(ev.getX(), ev.getY());
        if(!tree.isRowSelected(row))
            tree.setSelectionRow(row);

        if(row != -1)
        {
            Point p = SwingUtilities.convertPoint(ev.getComponent(), ev.getX(), ev.getY() ,tree);
            // The node comes from the selection just set above, and it must implement
            // ClickableNode or the cast throws.
            ClickableNode node = (ClickableNode) tree.getLastSelectedPathComponent();
            node.handleDoubleClick(ev);
        }
		
	}
	private void showPopup(MouseEvent ev)
	{
		int row = tree.getRowForLocation(ev.getX(), ev.getY());
        if(!tree.isRowSelected(row))
            tree.setSelectionRow(row);

        if(row != -1)
        {
            Point p = SwingUtilities.convertPoint(ev.getComponent(), ev.getX(), ev.getY() ,tree);
            PopupNode node = (PopupNode) tree.getPathForRow(row).getLastPathComponent();

            // Nodes may return null to show no menu for that row.
            JPopupMenu popup = node.getPopupMenu();
            if(popup != null)
                popup.show(tree, (int)p.getX(), (int)p.getY());
        }
	}
}
