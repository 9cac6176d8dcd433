package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.ml;
import com.fenbetix.app.mibbrowser.nn;
import com.fenbetix.util.MibNode;
import com.bratavik.mainframe.Startup;
import com.belvario.jc;

public class SysBrowserTreeNode extends nn {

    public SysBrowserTreeNode(Object obj, MibNode mibTreeNode) {
        super(obj, mibTreeNode);
    }

    @Override
    protected nn a(Object obj, MibNode mibTreeNode) {
        return new SysBrowserTreeNode(obj, mibTreeNode);
    }

    @Override
    protected void d() {
        // Uses the shared MibTreeComponent tree, whichever tree holds this node.
        ml dialog = new ml(Startup.getFrame(), true, this, MibTreeComponent
                .getInstance().getTree());

        jc.a(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected void f() {
        // hideTableItem is true, so the table item never goes into ic.b().
        MibTreeMenu.getOperationsItem(a, true);
    }

    @Override
    protected void e() {
        // Leaves return at once. Only nodes with children reach c(this) on the shared tree.
        if (isLeaf()) {
            return;
        }
        MibTreeComponent.getInstance().getTree().c(this);
    }
}
