/*
 * Attached to a JTree, this listener selects the row under the pointer on a double click or a
 * right-button press. It then asks the node either to handle the double click or for a popup menu
 * to show. Nodes are cast to DoubleClickListener2 and PopupNode, so a node of any other type makes
 * the handler throw ClassCastException.
 */
package com.fenbetix.util;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Listens to mouse events on a tree, forwards double clicks to the selected tree node
 * and shows the popup menu of the tree node under the pointer
 */
public class TreeMouseListener extends MouseAdapter {
    JTree tree;

    public TreeMouseListener( JTree tree ) {
        this.tree = tree;
    }


    @Override
    public void mouseClicked( MouseEvent e ) {
        if ( e.getClickCount() == 2 )
            dbclick( e );
    }


    @Override
    public void mousePressed( MouseEvent e ) {
        // The modifiers are compared by equality, so a right press with a key such as Shift held
        // does not open the popup.
        if ( e.getModifiers() == InputEvent.BUTTON3_MASK )
            showPopup( e );
    }

    private void dbclick( MouseEvent e ) {
        int[] flags = MibBrowserUtil.getFlags();
        // getRowForLocation gives -1 when the pointer is not over any row.
        int row = tree.getRowForLocation( e.getX(), e.getY() );
        int selected = tree.isRowSelected( row ) ? 1 : 0;
        if (flags == null) {
            // When getFlags() is null, an unselected row is selected first and selected takes the
            // row number, so the check below skips clicks that hit no row.
            if ( selected == 0 )
                tree.setSelectionRow( row );
            selected = row;
        }

        if ( selected != -1 ) {
            SwingUtilities.convertPoint( e.getComponent(), e.getX(), e.getY(), tree );
            // Reads the node from the selection, which the step above has just set to the clicked
            // row.
            DoubleClickListener2 dc = ( DoubleClickListener2 ) tree.getLastSelectedPathComponent();
            dc.handleDoubleClick( e );
        }
    }

    private void showPopup( MouseEvent e ) {
        int[] flags = MibBrowserUtil.getFlags();
        int row = tree.getRowForLocation( e.getX(), e.getY() );
        int selected = tree.isRowSelected( row ) ? 1 : 0;
        if (flags == null) {
            if ( selected == 0 )
                tree.setSelectionRow( row );
            selected = row;
        }

        if ( selected != -1 ) {
            // The menu is placed at the click point in tree coordinates.
            Point p = SwingUtilities.convertPoint( e.getComponent(), e.getX(), e.getY(), tree );
            // Every node must implement PopupNode. A node that returns no menu gets no
            // popup.
            PopupNode pms = ( PopupNode ) tree.getPathForRow( row ).getLastPathComponent();
            JPopupMenu popupMenu = pms.getPopupMenu();
            if (flags == null && popupMenu == null)
                return;

            popupMenu.show( tree, ( int ) p.getX(), ( int ) p.getY() );
        }
    }
}
