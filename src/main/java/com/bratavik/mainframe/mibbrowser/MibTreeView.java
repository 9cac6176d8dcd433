/*
 * Builds the MIB tree shown by MibTreeComponent. It sets up the browser look and feel and creates
 * a SysRootNode root, then loads the browser config if none is loaded yet. It hands the root, info
 * panel and node factory to MibTreeFactory.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.TreeNodeFactory;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.NodeInfoPanel;
import com.fenbetix.app.mibbrowser.MibTreeFactory;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibBrowserUtil;

public class MibTreeView {        

    public static ExpandableTree create(NodeInfoPanel applet, TreeNodeFactory nodeFactory) {
        MainFrame.setupLookAndFeel();
        SysRootNode root = new SysRootNode(MibBrowserUtil.getString("MIB Tree"));
        if (MainFrame.getConfig() == null) {
            MainFrame.loadConfig();
        }
        return MibTreeFactory.create(applet, root, nodeFactory);
    }
}
