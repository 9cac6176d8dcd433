package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.ac;
import com.fenbetix.app.mibbrowser.jk;
import com.fenbetix.app.mibbrowser.ml;
import com.fenbetix.app.mibbrowser.mn;
import com.fenbetix.util.xf;
import com.bratavik.mainframe.Startup;
import com.belvario.jc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

class SysRootNode extends mn {

    public SysRootNode(Object userObj) {
        super(userObj);
    }

    @Override
    protected void e() {
        ml dialog = new ml(Startup.getFrame(), true, this, MibTreeComponent
                .getInstance().getTree());

        jc.a(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected void d() {
        String files[] = ac.v();
        // A null result from ac.v() means nothing is loaded and no timer starts.
        if (files != null) {
            xf tree = MibTreeComponent.getInstance().getTree();
            // Loads into the root of the shared tree with SysTreeNodeFactory, the same factory
            // MibTreeComponent uses.
            jk mibLoader = new jk(files,
                    (DefaultMutableTreeNode) tree.getModel().getRoot(), tree,
                    new SysTreeNodeFactory(), true);
            mibLoader.start();
            // ac.n() is not tied to the loader finishing. A one-shot Swing timer runs it once,
            // 5000 ms after start() returns, on the event thread.
            Timer timer = new Timer(5000, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ac.n();
                }

            });
            timer.setRepeats(false);
            timer.start();
        }

    }

}
