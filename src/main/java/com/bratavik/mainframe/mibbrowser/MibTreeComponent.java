/*
 * A Swing panel that shows a MIB tree above a node detail table. The panel is built late: the
 * constructor starts a background thread that waits two seconds, then queues the real build on the
 * event thread. That build creates the info panel and tree, puts them in a split pane, and can add
 * a tip bar that the user may hide. This panel listens for selection in the tree and keeps the
 * MibNode behind the chosen item. A static field holds the panel built most recently.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.app.mibbrowser.NodeInfoPanel;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibNode;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.AntiAliasCheckBox;
import com.fenbetix.util.AntiAliasLabel;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.server.msp.Command;
import com.belvario.CSplitPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

import org.openide.util.NbBundle;

public class MibTreeComponent extends JPanel implements TreeSelectionListener {

    /**
     * Stays null until the queued build on the event thread runs, so getTree returns null for at
     * least the first two seconds.
     */
    ExpandableTree tree;
    private MibNode selectedNode;
    private static MibTreeComponent instance;

    public MibTreeComponent() {
        buildLayout();
        instance = this;
    }

    private void buildLayout() {        
        setBorder(null);
        setLayout(new BorderLayout());
        Thread thread = new Thread() {

            public void run() {
                // The lock flag is read before the wait, so the later toggle flips this earlier
                // value rather than the current one.
                boolean locked = MibSNMPData.menuLocked;
                try {
                    // An interrupt only ends the wait early, and the build still goes ahead.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                // The tree and the tip are built and added on the event thread; the panel may be shown.
                SwingUtilities.invokeLater(() -> {
                NodeInfoPanel applet = new NodeInfoPanel(Startup.getFrame());                
                ExpandableTree treeView = MibTreeView.create(applet, new SysTreeNodeFactory());
                final JScrollPane jTree = new JScrollPane(treeView);
                jTree.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                treeView.addTreeSelectionListener(MibTreeComponent.this);
                tree = treeView;
                final JScrollPane tableView = applet.buildPanel();
                
                final CSplitPane sp = new CSplitPane(false);
                sp.addFirst(jTree, 9);
                sp.addLast(tableView, 1);
                MibTreeComponent.this.add(sp, BorderLayout.CENTER);
                // The tip shows unless the stored value is exactly "no". A missing property counts
                // as not "no", so the tip shows.
                if (!"no".equals(ClientConfig.getProperty("showMibTip"))) {
                    final JPanel panel = new JPanel();
                    panel.setLayout(new BorderLayout());
                    final AntiAliasLabel tipLabel = new AntiAliasLabel(NbBundle.getMessage(MibTreeComponent.class, "MIB_tip"));
                    panel.add(tipLabel);
                    
                    final JCheckBox hideCheckBox = new AntiAliasCheckBox(NbBundle.getMessage(MibTreeComponent.class, "MIB_hide_tip"));
                    hideCheckBox.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent ev) {
                            panel.setVisible(false);
                            // Saving "no" keeps the tip hidden in later builds, because the check
                            // above reads this same key.
                            ClientConfig.updateProperty("showMibTip", "no");
                        }
                    });                    
                    
                    panel.add(hideCheckBox, BorderLayout.SOUTH);
                    MibTreeComponent.this.add(panel, BorderLayout.SOUTH);                                
                }
                // The components are added after the panel may already be on screen, so layout has
                // to be redone.
                MibTreeComponent.this.revalidate();
                });
                // This runs on the background thread right after the build is queued, so it can
                // happen before the tree exists.
                if (Command.lockToggle)
                    MibSNMPData.menuLocked = !locked;                
                
            }
        };

        thread.start();
        
    }

    /**
     * The constructor also sets instance, so a new panel is created here only when none has been
     * constructed yet.
     */
    public static MibTreeComponent getInstance() {
        if (instance == null) {
            instance = new MibTreeComponent();
        }
        return instance;
    }    
    
    public ExpandableTree getTree() {
        return tree;
    }

    /**
     * Only MibTreeNodeItem selections update the cached node. Selecting any other kind of node
     * leaves the previous MibNode in place.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        TreeNode node = tree.getSelectedNode();      
        if (node instanceof MibTreeNodeItem) {
            selectedNode = ((MibTreeNodeItem) node).getMibTreeNode();
        }
    }

    public MibNode getMibTreeNode() {
        return this.selectedNode;
    }
}
