/*
 * Root node of the MIB tree with a fixed treeroot.gif icon and a two-item popup. Load MIB hands
 * the paths from MainFrame.loadMib to MibTreeLoader.repaintAll, and Find in subtree opens a
 * FindDialog for this node, centered on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AbstractPopupTreeNode;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MibRootTreeNode extends AbstractPopupTreeNode
{
    public MibRootTreeNode(Object userObject)
    {
        super(userObject);
        _imageName = "treeroot.gif";
        _popup = new JPopupMenu();
        
        // 'L' is the mnemonic key of the menu item.
        JMenuItem load = new JMenuItem(MibBrowserUtil.getString("Load MIB"), 'L');
        load.addActionListener(new LoadMibListener(this));
        _popup.add(load);
        
        JMenuItem findInSubtree = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
        findInSubtree.addActionListener(new FindListener(this));
        _popup.add(findInSubtree);
    }

    /**
     * Load MIB.
     */
    protected void loadMib() 
    {
        // A null result ends the load here and leaves the tree unchanged.
        String[] paths = MainFrame.loadMib();
        if(paths == null)
        {
            return;
        }
        
        MibTreeLoader.repaintAll(paths);
    }
    
    /**
     * Find OID under a sub-tree
     */
    protected void find()
    {
    	FindDialog f = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), f);
        f.setVisible(true);
    }

    public Icon getIcon()
    {
        return MibBrowserUtil.getImage(_imageName);
    }
}
