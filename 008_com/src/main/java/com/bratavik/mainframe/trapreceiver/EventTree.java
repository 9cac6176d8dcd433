/*
 * Shows enterprises and their trap events as a two-level Swing tree and lets the user add, modify
 * and delete them, sending each change to the server through ClientProxy before the tree is
 * updated. The constructor builds one child per EnterpriseObject in the supplied list and one
 * grandchild per entry of its getEvents array. delete and modify act on the node returned by
 * getSelectNode, while add always appends a new enterprise. Each opens a modal dialog, calls the
 * server, and changes the tree model and the shared enterprises list only on a TRUE response. On
 * failure the message is logged and shown, and event edits are rolled back in the local enterprise
 * object.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.looks.plastic.PlasticTreeUI;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class EventTree extends JTree implements Serializable {
    private static final Logger logger = Logger.getLogger(EventTree.class.getName());

    /**
     * Root label comes from the bundle; the root sits at level 0, so getSelectNode never returns
     * it and no action can target it.
     */
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(NbBundle.getMessage(EventTree.class, "EVENT_TREE_root_node"));
    private DefaultTreeModel treeModel;
    /**
     * The caller's list, held by reference; add and delete keep it in step with the top-level
     * nodes, so the caller sees those changes.
     */
    private ArrayList enterprises = null;

    public EventTree(ArrayList enterprises) {
        this.enterprises = enterprises;

        // Nodes are attached before the model exists, so the model starts over a complete tree and
        // no insert events are fired; an empty list yields a root with no children.
        buildNodes(rootNode);

        treeModel = new DefaultTreeModel(rootNode);

        this.setModel(treeModel);
        // Single selection means getSelectionPath yields the one node that delete and modify act
        // on.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setCellRenderer(new EventTreeNodeRenderer());
        this.setUI(new PlasticTreeUI());
    }

    private void buildNodes(DefaultMutableTreeNode rootNode) {
        DefaultMutableTreeNode enterpriseNode = null;
        DefaultMutableTreeNode eventNode = null;

        TrapEventObject event = null;
        EnterpriseObject enterprise = null;
        Object[] events = null;

        // Enterprise nodes follow list order, and event nodes follow each enterprise's array
        // order.
        Iterator iterator = enterprises.iterator();
        while (iterator.hasNext()) {
            enterprise = (EnterpriseObject) iterator.next();
            enterpriseNode = new DefaultMutableTreeNode(enterprise);
            rootNode.add(enterpriseNode);

            events = enterprise.getEvents();
            for (int i = 0; i < events.length; i++) {
                event = (TrapEventObject) events[i];

                eventNode = new DefaultMutableTreeNode(event);
                enterpriseNode.add(eventNode);
            }
        }
    }

    public void delete() {
        DefaultMutableTreeNode node = getSelectNode();
        if (node != null) {
            Object userObject = node.getUserObject();
            if (userObject instanceof EnterpriseObject) {
                // Yes and OK share the same JOptionPane value, so choosing Yes passes the check
                // below; No or closing the dialog does nothing.
                int result = JOptionPane.showConfirmDialog(this, NbBundle.getMessage(EventTree.class, "MESSAGE_delete"), NbBundle.getMessage(EventTree.class, "TITLE_enterprise_dialog_delete"), JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.OK_OPTION) {
                    EnterpriseObject enterprise = (EnterpriseObject) userObject;
                    String enterpriseUID = enterprise.getEnterpriseOid();
                    // Starts as FALSE so that if the remote call throws, flow falls into the
                    // failure branch and shows that response's message.
                    RmiResponse rsp = RmiResponse.FALSE;

                    try {
                        rsp = ClientProxy.getInstance().deleteEnterprise(enterpriseUID);
                    } catch (Exception e) {
                        logger.error("delete enterprise", e);
                    }

                    // The node leaves the model through removeNodeFromParent, which notifies the
                    // view, and the enterprise leaves the shared list only after the server
                    // agrees.
                    if (rsp.getValue().equals(Boolean.TRUE)) {
                        treeModel.removeNodeFromParent(node);
                        this.enterprises.remove(enterprise);
                    } else {
                        logger.error(rsp.getErrorMessage());
                        JOptionPane.showMessageDialog(this, rsp.getErrorMessage());
                    }
                    return;
                }
            }
            if (userObject instanceof TrapEventObject) {
                int result = JOptionPane.showConfirmDialog(this, NbBundle.getMessage(EventTree.class, "MESSAGE_delete"), NbBundle.getMessage(EventTree.class, "TITLE_event_dialog_delete"), JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.OK_OPTION) {
                    // Event nodes are always built under enterprise nodes, so the parent's user
                    // object is the owning EnterpriseObject.
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                    EnterpriseObject enterprise = (EnterpriseObject) parent.getUserObject();

                    Object[] events = enterprise.getEvents();
                    // The new array is one shorter and keeps all entries except the one matched by
                    // reference; for example, [a, b, c] with b deleted gives [a, c] with k ending
                    // at 2.
                    Object[] deletedEvents = new Object[events.length - 1];
                    int k = 0;
                    for (int i = 0; i < events.length; i++) {
                        if (events[i] != userObject) {
                            deletedEvents[k++] = events[i];
                        }
                    }

                    // The trimmed array is set before the call because modifyEnterprise sends the
                    // whole enterprise, events included.
                    enterprise.setEvents(deletedEvents);
                    RmiResponse rsp = RmiResponse.FALSE;

                    try {
                        rsp = ClientProxy.getInstance().modifyEnterprise(enterprise);
                    } catch (Exception e) {
                        logger.error("modify enterprise", e);
                    }

                    if (rsp.getValue().equals(Boolean.TRUE)) {
                        parent = (DefaultMutableTreeNode) node.getParent();
                        parent.remove(node);
                        DefaultTreeModel model = (DefaultTreeModel) (this.getModel());
                        // The node is removed directly on the parent, so nodeStructureChanged is
                        // needed for the view to redraw that branch.
                        model.nodeStructureChanged(parent);
                        return;
                    }

                    // Puts the original array back so the local enterprise again matches what the
                    // server holds.
                    enterprise.setEvents(events);
                    logger.error(rsp.getErrorMessage());
                    JOptionPane.showMessageDialog(this, rsp.getErrorMessage());
                }
            }
        }
    }

    public void modify() {
        DefaultMutableTreeNode node = getSelectNode();
        if (node != null) {
            Object userObject = node.getUserObject();
            // flag records whether the user confirmed a dialog; modifyEnterprise says which branch
            // ran, and it decides both the rollback and the rebuild below.
            boolean flag = false;
            boolean modifyEnterprise = false;
            EnterpriseObject enterprise = null;
            EnterpriseObject newEnterprise = null;
            TrapEventObject oldEvent = null;

            if (userObject instanceof EnterpriseObject) {
                modifyEnterprise = true;
                enterprise = (EnterpriseObject) node.getUserObject();
                EnterpriseDialog dialog = new EnterpriseDialog((Dialog) SwingUtilities.windowForComponent(this), true, enterprise, NbBundle.getMessage(EventTree.class, "TITLE_enterprise_dialog_modify"), null);
                SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
                dialog.setVisible(true);

                if (dialog.isFlag()) {
                    newEnterprise = dialog.getEnterprise();
                    flag = true;
                }
            } else if (userObject instanceof TrapEventObject) {
                TrapEventObject event = (TrapEventObject) userObject;
                // Snapshot taken before the dialog opens, used only to restore the event if the
                // server rejects the change.
                oldEvent = TrapEventObject.copy(event);

                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                enterprise = (EnterpriseObject) parent.getUserObject();

                EventDialog dialog = new EventDialog((Dialog) SwingUtilities.windowForComponent(this), true, NbBundle.getMessage(EnterpriseDialog.class, "TITLE_event_dialog_modify"), enterprise, event);
                SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
                dialog.setVisible(true);

                flag = dialog.getFlag();
                // For an event edit the parent enterprise itself is sent, so the server receives
                // the enterprise with its edited event array.
                newEnterprise = enterprise;
            }

            if (flag) {
                RmiResponse rsp = RmiResponse.FALSE;

                try {
                    rsp = ClientProxy.getInstance().modifyEnterprise(newEnterprise);
                } catch (Exception e) {
                    logger.error("modify enterprise", e);
                }

                // Unlike delete and add, this tests for FALSE; a failed call leaves the FALSE
                // default in place and lands here as well.
                if (rsp.getValue().equals(Boolean.FALSE)) {
                    logger.error(rsp.getErrorMessage());
                    JOptionPane.showMessageDialog(this, rsp.getErrorMessage());

                    // restore the event as it was before the failed modification
                    if (!modifyEnterprise && oldEvent != null) {
                        node.setUserObject(oldEvent);
                        Object[] events = enterprise.getEvents();
                        for (int i = 0; i < events.length; i++) {
                            // The entry holding the edited event, matched by reference, is
                            // replaced by the snapshot.
                            if (events[i] == userObject) {
                                events[i] = null;
                                events[i] = oldEvent;
                            }
                        }
                        enterprise.setEvents(events);
                    }
                } else if (modifyEnterprise) {
                    // On a successful enterprise edit the child event nodes are rebuilt from the
                    // events of the enterprise returned by the dialog, appended in array order at
                    // the end.
                    node.removeAllChildren();
                    treeModel.reload(node);
                    Object[] events = newEnterprise.getEvents();
                    for (int i = 0; i < events.length; i++) {
                        TrapEventObject event = (TrapEventObject) events[i];
                        DefaultMutableTreeNode eventNode = new DefaultMutableTreeNode(event);
                        treeModel.insertNodeInto(eventNode, node, node.getChildCount());
                    }
                }

                // Runs after both success and failure, so the view redraws the node's label and
                // children in either case.
                DefaultTreeModel model = (DefaultTreeModel) (this.getModel());
                model.nodeStructureChanged(node);
            }
        }
    }

    public void add() {
        // The dialog receives the current enterprises list, unlike the modify dialog, which
        // receives null.
        EnterpriseDialog dialog = new EnterpriseDialog((Dialog) SwingUtilities.windowForComponent(this), true, null, NbBundle.getMessage(EventTree.class, "TITLE_enterprise_dialog_new"), this.enterprises);
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
        dialog.setVisible(true);

        if (dialog.isFlag()) {
            EnterpriseObject enterprise = dialog.getEnterprise();

            RmiResponse rsp = RmiResponse.FALSE;

            try {
                rsp = ClientProxy.getInstance().addEnterprise(enterprise);
            } catch (Exception e) {
                logger.error("add enterprise", e);
            }

            // Event children are attached before the node is inserted, so one insertNodeInto
            // notifies the view of the whole new branch.
            if (rsp.getValue().equals(Boolean.TRUE)) {
                DefaultMutableTreeNode enterpriseNode = new DefaultMutableTreeNode(enterprise);

                Object[] abc = enterprise.getEvents();
                TrapEventObject event = null;
                for (int i = 0; i < abc.length; i++) {
                    event = (TrapEventObject) abc[i];
                    enterpriseNode.add(new DefaultMutableTreeNode(event));
                }

                treeModel.insertNodeInto(enterpriseNode, rootNode, rootNode.getChildCount());
                // Expands and scrolls so the newly added enterprise becomes visible at the end of
                // the root.
                this.scrollPathToVisible(new TreePath(enterpriseNode.getPath()));

                enterprises.add(enterprise);
                return;
            }

            logger.error(rsp.getErrorMessage());
            JOptionPane.showMessageDialog(this, rsp.getErrorMessage());
        }
    }

    /**
     * Returns the selected node only at level 1 (enterprise) or level 2 (event); with no
     * selection, or with the root selected, it returns null, which makes delete and modify do
     * nothing.
     */
    public DefaultMutableTreeNode getSelectNode() {
        DefaultMutableTreeNode node = null;
        TreePath selectionPath = this.getSelectionPath();
        if (null != selectionPath) {
            node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
            int level = node.getLevel();
            if (!(level == 1 || level == 2)) {
                node = null;
            }
        }

        return node;
    }
}
