/*
 * Represents the root node of the MIB tree, with its own icon and a popup menu. The menu offers
 * loading MIB files, with mnemonic L, and searching the subtree; each menu item's listener is
 * given this node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.PopupTreeNode;
import com.valnedor.SwingUtils;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MibTreeRootNode extends PopupTreeNode {
    public MibTreeRootNode(Object mib) {
        super(mib);
        _imageName = "treeroot.gif";
        JMenuItem menuItem;
        _popup = new JPopupMenu();

        menuItem = new JMenuItem(MibBrowserUtil.getString("Load MIB"), KeyEvent.VK_L);
        menuItem.addActionListener(new LoadMibActionListener(this));
        _popup.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
        menuItem.addActionListener(new FindAction(this));
        _popup.add(menuItem);
    }

    protected void loadMib() {
        String[] paths = MainFrame.loadMib();
        // A null result means no paths were chosen, so nothing is reloaded.
        if (paths == null) return;
        MibLoadThread.repaintAll(paths);
    }

    protected void find() {
        // The dialog's modal flag comes from MainFrame.isDialog().
        FindDialog findDlg = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), findDlg);
        findDlg.setVisible(true);
    }

    public Icon getIcon() {
        return MibBrowserUtil.getImage(_imageName);
    }
}
