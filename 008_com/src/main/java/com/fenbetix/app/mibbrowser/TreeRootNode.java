package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TreeNodeBase;
import com.belvario.SwingUtil;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Root node of the MIB tree, shown with the treeroot.gif icon. Its popup menu offers "Load MIB"
 * (mnemonic L) and "Find in subtree", and each item's listener holds this node. loadMib asks
 * MainFrame for files and passes a non-null result to FileOpener. openFindDialog shows a
 * MibRegistry window centred on the main frame.
 */
public class TreeRootNode extends TreeNodeBase {
    public TreeRootNode(Object nodeObject) {
        super(nodeObject);
        _imageName = "treeroot.gif";
        _popup = new JPopupMenu();

        JMenuItem menuItem = null;

        menuItem = new JMenuItem(MibBrowserUtil.getString("Load MIB"), KeyEvent.VK_L);
        menuItem.addActionListener(new LoadMibListener(this));
        _popup.add(menuItem);

        menuItem=new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
        menuItem.addActionListener(new FindInSubtreeListener(this));
        _popup.add(menuItem);
    }

    protected void loadMib() {
        String[] files=MainFrame.loadMib();
        // A null result means no files were returned, so nothing is loaded.
        if(files!=null)
          FileOpener.loadFiles(files);

    }

    protected void openFindDialog() {
        // The find dialog's modality follows MainFrame.isDialog().
        MibRegistry frame = new MibRegistry(MainFrame.getFrame(),
                MainFrame.isDialog(), this);
        SwingUtil.centerOnFrame(MainFrame.getFrame(), frame);
        frame.setVisible(true);
    }

    public Icon getIcon() {
        return MibBrowserUtil.getImage(_imageName);
    }

}
