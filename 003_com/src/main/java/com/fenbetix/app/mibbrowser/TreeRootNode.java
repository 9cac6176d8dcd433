/*
 * Root node of the MIB tree, with a tree-root icon and a popup menu of "Load MIB" and "Find in
 * subtree" items whose listeners receive this node. loadMib passes the chosen MIB file names to
 * MibTreePanel.repaintAll. find opens a FindDialog given this node, centred on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BaseTreeNode;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TreeRootNode extends BaseTreeNode
{
    public TreeRootNode(Object v)
    {
	super(v);

	_imageName = "treeroot.gif";

	_popup = new JPopupMenu();
      JMenuItem loadMibMI = null;
      loadMibMI = new JMenuItem( MibBrowserUtil.getString("Load MIB"), KeyEvent.VK_L );
	loadMibMI.addActionListener(new LoadMibListener(this));
	_popup.add(loadMibMI);

	JMenuItem findMI = new JMenuItem( MibBrowserUtil.getString("Find in subtree") );
	findMI.addActionListener(new FindInSubtreeListener(this));
	_popup.add(findMI);
    }

    protected void loadMib()
    {
	String[] mibFileNames = MainFrame.loadMib();
	// A null result from MainFrame.loadMib leaves the tree untouched.
	if (mibFileNames == null)
	{
	    return;
	}

	MibTreePanel.repaintAll(mibFileNames);
    }

    protected void find()
    {
	FindDialog p = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
	SwingUtils.centerOnFrame(MainFrame.getFrame(), p);
	p.setVisible(true);
    }

    public Icon getIcon()
    {
	return MibBrowserUtil.getImage(_imageName);
    }
}
