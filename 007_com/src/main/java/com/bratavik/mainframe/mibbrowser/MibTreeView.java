/*
 * Creates a MIB tree whose root is a SysRootNode labeled with the "MIB Tree" message, after the ac
 * setup calls, and returns what uf.a builds from the detail panel, root and node factory.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.ac;
import com.fenbetix.app.mibbrowser.lf;
import com.fenbetix.app.mibbrowser.uf;
import com.fenbetix.app.mibbrowser.xe;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.xf;

public class MibTreeView {

    public static xf create(lf detailPanel, xe factory) {
        ac.a();

        SysRootNode root = new SysRootNode(AppUtils.getMessage("MIB Tree"));

        // ac.t() runs only when ac.s() returns null, so a repeat call to create skips it.
        if (ac.s() == null) {
            ac.t();
        }

        return uf.a(detailPanel, root, factory);
    }

}
