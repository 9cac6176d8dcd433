package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.dg;
import com.fenbetix.app.mibbrowser.qc;
import com.fenbetix.app.mibbrowser.rg;
import com.fenbetix.app.mibbrowser.zg;
import com.fenbetix.util.CTree;
import com.fenbetix.util.zc;

public class MibTreeView {        

    public static CTree create(rg applet, dg nodeFactory) {
        qc.a();
        SysRootNode root = new SysRootNode(zc.b("MIB Tree"));
        if (qc.s() == null) {
            qc.t();
        }
        return zg.a(applet, root, nodeFactory);
    }
}
