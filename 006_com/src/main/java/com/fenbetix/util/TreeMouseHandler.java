package com.fenbetix.util;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class TreeMouseHandler extends MouseAdapter {
    JTree tree;

    public TreeMouseHandler(JTree tree) {
        this.tree = tree;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            onDoubleClick(e);
    }

    public void mousePressed(MouseEvent event) {
        // show popup menu for button3 mouse click
        if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
            showPopupMenu(event);
        }
    }

    private void onDoubleClick(MouseEvent e) {
        int x = e.getX(), y = e.getY();
        int row = tree.getRowForLocation(x, y);
        boolean selected = tree.isRowSelected(row);
        if (!selected)
            tree.setSelectionRow(row);
        // The selected node must implement DoubleClickable, otherwise the cast throws
        // ClassCastException.
        if (row != -1) {
            Point p = SwingUtilities.convertPoint(e.getComponent(), e.getX(), e.getY(), tree);
            ((DoubleClickable)tree.getLastSelectedPathComponent()).handleDoubleClick(e);
        }
    }
    
    private void showPopupMenu(MouseEvent event) {
        // select row under mouse (if needed)
        int row = tree.getRowForLocation(event.getX(), event.getY());
        boolean isRowSelected = tree.isRowSelected(row);
        if (!isRowSelected) {
            tree.setSelectionRow(row);
        }
        // get location and show popup to the target row (if any)
        if (row != -1) {
            // Converts the point into tree coordinates for the popup location.
            Point p = SwingUtilities.convertPoint(event.getComponent(), event.getX(), event.getY(), tree);
            // This is the node of the row under the mouse. It must implement
            // PopupProvider.
            JPopupMenu popup = ((com.fenbetix.util.PopupProvider)tree.getPathForRow(row).getLastPathComponent()).getPopupMenu();
            // the node may have no popup menu
            if (popup != null) {
                popup.show(tree, (int)p.getX(), (int)p.getY());
            }
        }
    }    
}
