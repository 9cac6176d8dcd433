package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.FindDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibRootTreeNode;
import com.fenbetix.app.mibbrowser.MibTreeLoader;
import com.fenbetix.util.ExpandableTree;
import com.bratavik.mainframe.Startup;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

class SysRootNode extends MibRootTreeNode {

    public SysRootNode(Object userObj) {
        super(userObj);
    }

    @Override
    protected void find() {
        FindDialog dialog = new FindDialog(Startup.getFrame(), true, this, MibTreeComponent
                .getInstance().getTree());

        SwingUtils.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected void loadMib() {
        String files[] = MainFrame.loadMib();
        // A null result from MainFrame.loadMib() means nothing is loaded and no timer starts.
        if (files != null) {
            ExpandableTree tree = MibTreeComponent.getInstance().getTree();
            // Loads into the root of the shared tree with SysTreeNodeFactory, the same factory
            // MibTreeComponent uses.
            MibTreeLoader mibLoader = new MibTreeLoader(files,
                    (DefaultMutableTreeNode) tree.getModel().getRoot(), tree,
                    new SysTreeNodeFactory(), true);
            mibLoader.start();
            // MainFrame.saveConfig() is not tied to the loader finishing. A one-shot Swing timer runs it once,
            // 5000 ms after start() returns, on the event thread.
            Timer timer = new Timer(5000, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    MainFrame.saveConfig();
                }

            });
            timer.setRepeats(false);
            timer.start();
        }

    }

}
