/*
 * Popup menu for one MIB tree node. Each time it is shown, it also copies the node's OID and
 * syntax into the browser's OID combo, but only while the toolbar is visible.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JPopupMenu;

class OidPopupMenu extends JPopupMenu
{
  final MibTreeNode owner;

  OidPopupMenu(MibTreeNode owner)
  {
    this.owner = owner;
  }

  @Override
  public void show(Component component, int x, int y)
  {
    boolean controlFlag = MainFrame.controlFlag != 0;

    super.show(component, x, y);

    String str = MibTreeNode.mibNodeOf(this.owner).getOID().toString();
    if (!controlFlag)
    {
      if (str == null)
      {
        return;
      }
    }

    int mibNodeOfPopupMenu = str.length();
    if (!controlFlag)
    {
      // An empty OID still shows the menu but updates nothing.
      if (mibNodeOfPopupMenu <= 0)
      {
        return;
      }

      mibNodeOfPopupMenu = MibTreeNode.mibNodeOf(this.owner).isScalarNode() ? 1 : 0;
    }

    if (!controlFlag)
    {
      if (mibNodeOfPopupMenu != 0)
      {
        // Scalar objects are addressed with instance 0, so for example 1.3.6.1.2.1.1.5 becomes
        // 1.3.6.1.2.1.1.5.0; other nodes keep their OID unchanged.
        str = str + ".0";
      }

      mibNodeOfPopupMenu = MibBrowserPanel.isToolbarVisible() ? 1 : 0;
    }

    if (mibNodeOfPopupMenu != 0)
    {
      MibBrowserPanel.updateOIDCombo(new ObjectPair(str, MibTreeNode.mibNodeOf(this.owner).getSyntax()));
    }
  }
}
