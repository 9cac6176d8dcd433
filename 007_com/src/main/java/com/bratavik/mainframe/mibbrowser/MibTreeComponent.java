/*
 * Builds a panel that holds the MIB tree from MibTreeView.create on one side of an rd split pane
 * and the scroll pane returned by the lf detail panel's a() on the other. An optional tip bar sits
 * below them. The tree reports selections back to this panel, which stores the MibTreeNode for the
 * latest one. One instance is kept in a static field so other classes can reach the tree through
 * getInstance().getTree().
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.lf;
import com.fenbetix.app.mibbrowser.nn;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.xf;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.AntiAliasCheckBox;
import com.bratavik.mainframe.util.AntiAliasLabel;
import com.bratavik.mainframe.util.ClientConfig;
import com.belvario.rd;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

import org.openide.util.NbBundle;

/**
 * Panel that wraps the tree built by MibTreeView.
 */
public class MibTreeComponent extends JPanel implements TreeSelectionListener {

    /**
     * The tree built in buildLayout. It is assigned once there and returned unchanged by getTree.
     */
    private xf tree;

    /**
     * Null until the first selection of an nn node. A selection of any other node type leaves the
     * previous value in place.
     */
    private MibTreeNode selectedNode;

    /**
     * The constructor always overwrites this, so a second MibTreeComponent replaces the shared
     * instance.
     */
    private static MibTreeComponent instance;

    public MibTreeComponent() {
        buildLayout();
        instance = this;
    }

    private void buildLayout() {
        setBorder(null);
        setLayout(new BorderLayout());
        lf mibDetailsPanel = new lf(Startup.getFrame());
        // MibTreeView.java creates a tree
        xf tree = MibTreeView.create(mibDetailsPanel, new SysTreeNodeFactory());
        JScrollPane treeScrollPane = new JScrollPane(tree);
        treeScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tree.addTreeSelectionListener(this);
        this.tree = tree;

        JScrollPane tableScrollPane = mibDetailsPanel.a();

        rd splitPane = new rd(false);
        // The tree pane goes in through a() with 9 and the detail pane through b() with 1.0f.
        splitPane.a(treeScrollPane, 9);
        splitPane.b(tableScrollPane, 1.0f);
        add(splitPane, BorderLayout.CENTER);

        // Any value other than "no", including a missing property (null), shows the tip, because
        // "no".equals(null) is false.
        if (!"no".equals(ClientConfig.getProperty("showMibTip"))) {
            final JPanel tipPnl = new JPanel();
            tipPnl.setLayout(new BorderLayout());
            tipPnl.add(new AntiAliasLabel(NbBundle.getMessage(MibTreeComponent.class, "MIB_tip")));
            JCheckBox hideTipCbx = new AntiAliasCheckBox(NbBundle.getMessage(MibTreeComponent.class, "MIB_hide_tip"));
            hideTipCbx.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    tipPnl.setVisible(false);
                    // Saving "no" keeps the tip hidden for later panels as well as for this one,
                    // since the check above reads the same property.
                    ClientConfig.updateProperty("showMibTip", "no");
                }

            });

            tipPnl.add(hideTipCbx, BorderLayout.SOUTH);
            add(tipPnl, BorderLayout.SOUTH);
        }
    }

    /**
     * Creates the panel on first call if no constructor has run yet. After that it returns the
     * stored instance.
     */
    public static MibTreeComponent getInstance() {
        if (instance == null) {
            instance = new MibTreeComponent();
        }
        return instance;
    }

    public xf getTree() {
        return tree;
    }

    /**
     * Reads the current node from the tree through a() rather than from the event, and only nn
     * nodes update selectedNode.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreeNode treeNode = tree.a();
        if (treeNode instanceof nn) {
            selectedNode = ((nn) treeNode).g();
        }
    }

    public MibTreeNode getMibTreeNode() {
        return selectedNode;
    }

}
