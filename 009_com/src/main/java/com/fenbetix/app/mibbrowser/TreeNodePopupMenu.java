/*
 * Popup menu for a MIB tree node that, each time it is shown, pushes the node's OID and syntax
 * into the main OID combo. While RuntimeState.getState() returns null, scalar nodes get ".0"
 * appended and the combo is updated only when the toolbar is visible.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JPopupMenu;

class TreeNodePopupMenu extends JPopupMenu {
  final MibNode node;

  TreeNodePopupMenu(MibNode node) {
    super();
    this.node = node;
  }

  @Override
  public void show(Component invoker, int x, int y) {
    super.show(invoker, x, y);
    String[] state = RuntimeState.getState();
    String oid = node._mibTreeNode.getOID().toString();
    if (state == null) {
      if (oid != null && oid.length() > 0) {
        boolean addSuffix = node._mibTreeNode.isScalarNode();
        if (addSuffix) {
          // e.g. scalar OID 1.3.6.1.2.1.1.1 becomes 1.3.6.1.2.1.1.1.0; other nodes pass unchanged.
          oid += ".0";
        }
        if (MibBrowserMain.isToolbarVisible()) {
          MibBrowserMain.updateOIDCombo(new VarBind(oid,
              node._mibTreeNode.getSyntax()));
        }
      }
    } else if (oid.length() != 0) {
      MibBrowserMain.updateOIDCombo(new VarBind(oid,
          node._mibTreeNode.getSyntax()));
    }
  }
}
