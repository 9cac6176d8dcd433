package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.dg;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.rg;
import com.fenbetix.app.mibbrowser.zg;
import com.fenbetix.util.CTree;
import com.fenbetix.util.MibBrowserUtil;

public class MibTreeView {        

    public static CTree create(rg applet, dg nodeFactory) {
        MainFrame.setupLookAndFeel();
        SysRootNode root = new SysRootNode(MibBrowserUtil.getString("MIB Tree"));
        if (MainFrame.getConfig() == null) {
            MainFrame.loadConfig();
        }
        return zg.a(applet, root, nodeFactory);
    }
}
