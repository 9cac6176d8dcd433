package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibNode;

import java.util.Vector;

import javax.swing.tree.TreePath;

/** Provides access to the selected nodes. */
public class TableViewUpdater {

    // 用于存储选中的节点
    private static Vector nodes = new Vector();
    // 记录上一次选中的节点
    private static MibNode lastNode = null;
    
    /**
     * 加入选中的节点
     * @param node 当前选中的节点
     */
    public static void addSelectedNode(MibNode node) {
        // Only nodes whose grandparent is a table are collected. Nodes with fewer than two
        // ancestors are ignored, and the same OID can be added twice.
        MibNode parentNode = (MibNode) (node.getParent());
        if (parentNode == null) {
            return;
        }

        MibNode parent = (MibNode) (parentNode.getParent());
        if (parent == null) {
            return;
        }
        if (parent.isTableNode()) {
            nodes.add(node.getOID());
        }

    }

    /**
     * 处理选择事件
     * @param selectedObject 当前选择的对象
     */
    public static void updateTableView(Object selectedObject, ExpandableTree tree) {
        // 选择变动了，所以禁用所有
        updateComboSelection(false, tree);

        // Tools were disabled just above and are re-enabled only when the selection qualifies, so
        // every early return leaves them disabled.
        MibNode node = ((MibTreeNodeItem) selectedObject).getMibTreeNode();
        if (node == null) {
            return;
        }
        MibNode parentNode = (MibNode) (node.getParent());
        if (parentNode == null) {
            return;
        }
        MibNode parent = (MibNode) (parentNode.getParent());
        if (parent == null) {
            return;
        }

        // 只选择了一个合法的对象时，启用所有
        if (tree.getSelectionCount() == 1 && (node.isTableNode() || parentNode.isTableNode() || parent.isTableNode())) {
            updateComboSelection(true, tree);
            lastNode = parent;
        }
        else {
            // 多选时判断是否必须开启对应模式
            if (parent.isTableNode()) {
                if (lastNode == null) {
                    lastNode = parent;
                }
                if (parent.compareTo(lastNode) == 0) {
                    updateComboSelection(true, tree);
                }
            }
        }
    }

    /**
     * 更新下拉框和操作栏的选中状态
     * @param enable true时启用对应模式
     */
    private static void updateComboSelection(boolean enable, ExpandableTree tree) {
        // 允许查找
        MibBrowserMain.setTableView(enable);

        NoActionComboBox operCombo = ViewType.getOperationsCombo();
        if (operCombo != null) {
            Object previousSelection = operCombo.getSelectedItem();
            int cnt = operCombo.getItemCount();
            boolean found = false;
            for (int i = 0; i < cnt; i++) {
                Object item = operCombo.getItemAt(i);
                if (ViewType.TABLEVIEW.equals(item.toString())) {
                    found = true;
                    break;
                }

            }

            // 不允许查看表格
            if (!enable && found) {
                // 先清除选择，再移除表格条目
                operCombo.setSelectedIndex( -1);
                operCombo.removeItem(ViewType.TABLEVIEW);
            }

            // 允许查看表格
            if (enable && !found) {
                operCombo.addItem(ViewType.TABLEVIEW);
            }
            // Reapplies the choice that was captured before the item list changed.
            operCombo.setSelectedItem(previousSelection, false);
        }

        // 更新已选节点的启用状态
        updateSelectedNodes(enable, tree);
    }

    /**
     * 更新选中节点中的查找节点的启用状态
     * @param enabled true/false
     */
    private static void updateSelectedNodes(boolean enabled, ExpandableTree tree) {
        TreePath paths[] = tree.getSelectionPaths();
        if (paths == null) {
            return;
        }
        int len = paths.length;
        // Stops at the first path whose last component is not a MibTreeNodeItem, so later paths
        // keep their find state.
        for (int i = 0; i < len; i++) {
            Object node = paths[i].getLastPathComponent();
            if (node instanceof MibTreeNodeItem) {
                ( (MibTreeNodeItem) node).setTableView(enabled);
            } else {
                break;
            }
        }
    }

    /**
     * Returns the shared static vector itself, so callers see and can change the live list.
     */
    public static Vector getNodes() {
        return nodes;
    }

    public static void clearNodes() {
        if (nodes != null) {
            nodes.clear();
        }
    }


}
