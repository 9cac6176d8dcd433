/*
 * Popup menu for a MIB tree node. When shown, it records the node's OID and label in the
 * controller's history if the address box is visible.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JPopupMenu;

class NodeContextMenu extends JPopupMenu {
    final ModuleTreeNode owner;

    NodeContextMenu(ModuleTreeNode owner) {
        super();
        this.owner = owner;
    }

    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);
        String oid = owner.node.getOid().toString();
        if (oid != null && oid.length() > 0) {
            if (owner.node.isScalar()) {
                // Scalar nodes get the instance suffix: for example, 1.3.6.1.2.1.1.1 becomes
                // 1.3.6.1.2.1.1.1.0.
                oid += ".0";
            }
            if (MibBrowserController.isAddressBoxVisible()) {
                MibBrowserController.addToHistory(new VarBindValue(oid, owner.node.getLabel()));
            }
        }
    }
}
