/*
 * Popup-menu action that puts its stored OID into the shared OID combo box, selects it and runs
 * the go action in the GRAPH view; a null OID does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoOidAction implements ActionListener
{
  final OidPopupMenu owner;
  final String oid;
  
  GoOidAction( OidPopupMenu outerOwner, String strOid )
  {
    owner = outerOwner;
    oid = strOid;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    if(oid != null)
    {
      // The item is added first because a non-editable JComboBox ignores setSelectedItem for an
      // item that is not in its model.
      ViewType.getOIDCombo().addItem(oid);
      ViewType.getOIDCombo().setSelectedItem(oid);
      MibBrowserPanel.goAction(ViewType.GRAPH);
    }
  }
}
