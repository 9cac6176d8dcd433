/*
 * Acts as the MIB tree's root node, setting the inherited image name and building a popup with
 * "Load MIB" (mnemonic L) and "Find in subtree" items. loadMib reloads the tree from files the
 * user picks, and find opens a dialog centred on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BrowserPopupMenu extends com.fenbetix.util.PopupTreeNode{
 
    public BrowserPopupMenu(Object browser){
        super(browser);

		this._imageName="treeroot.gif";
		this._popup=new JPopupMenu();
		
        JMenuItem loadmib = new JMenuItem(MibBrowserUtil.getString("Load MIB"),KeyEvent.VK_L);
        loadmib.addActionListener(new LoadMibAction(this));
        _popup.add(loadmib);

		JMenuItem find=new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
		find.addActionListener(new FindInSubtreeAction(this));
		_popup.add(find);
    }
    public Icon getIcon() {
        return MibBrowserUtil.getImage(_imageName);
    }

	protected void loadMib() {
	    String[] files=MainFrame.loadMib();
	    // A null result leaves the tree untouched; only a real file list triggers the repaint.
	    if(files==null) return;
		MibTreeLoader.repaintAll(files);

    }

	protected void find() {
		// Whether the dialog is modal comes from MainFrame.isDialog().
		ClosableDialog dialog=new ClosableDialog(MainFrame.getFrame(),MainFrame.isDialog(),this);
		SwingUtils.centerOnFrame(MainFrame.getFrame(),dialog);
		dialog.setVisible(true);
	}

}
