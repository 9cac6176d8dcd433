/*
 * Root node of the MIB tree, with a two-item popup menu for loading MIB files and for searching
 * below this node. Each menu item gets a delegating listener built around this node. loadMibFiles
 * refreshes the tree from MainFrame, and openFindDialog opens a search rooted here.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.PopupTreeNode;
import com.belvario.SwingUtils;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Controller
extends PopupTreeNode {
    public Controller(Object object) {
        super(object);
        this.iconName = "treeroot.gif";
        this.popupMenu = new JPopupMenu();
        Object object2 = null;
        // The second argument is the item's mnemonic key code.
        object2 = new JMenuItem(AppUtils.getMessage("Load MIB"), 76);
        ((JMenuItem) object2).addActionListener(new DelegatingActionListener2(this));
        this.popupMenu.add((JMenuItem) object2);
        object2 = new JMenuItem(AppUtils.getMessage("Find in subtree"));
        ((JMenuItem) object2).addActionListener(new DelegatingActionListener3(this));
        this.popupMenu.add((JMenuItem) object2);
    }

    /**
     * A null result from MainFrame.loadMib skips the refresh, so the tree stays as it was.
     */
    protected void loadMibFiles() {
        String[] stringArray = MainFrame.loadMib();
        if (stringArray != null) {
            MainFrame.reFreshTree(stringArray);
        }
    }

    protected void openFindDialog() {
        // The dialog searches from this node. MainFrame.isDialog() decides modality, and the
        // dialog is centered over the main frame before it is shown.
        FindDialog findDialog = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), findDialog);
        findDialog.setVisible(true);
    }

    /**
     * Loads the icon by its file name on every call.
     */
    @Override
    public Icon getIcon() {
        return AppUtils.loadIcon(this.iconName);
    }
}
