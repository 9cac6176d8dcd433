/*
 * Popup-menu handler that opens the add-watch-item dialog, prefilled from the first entry of
 * MibBrowserMain's selected OID objects. It first records in PopupMenuState whether the menu came
 * from the result table. It then derives an OID and a display name from that entry, which may be a
 * plain OID string or an OidNode whose type is a WatchExpression, an OID or a symbolic name.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.OidNode;
import com.fenbetix.app.mibbrowser.PopupMenuState;
import com.fenbetix.app.mibbrowser.WatchExpression;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.GeneralUtils;
import com.valnedor.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class WatchItemMenuAction implements ActionListener {
   boolean _isInResultTable = false;

   public WatchItemMenuAction(boolean isInResultTable) {
      this._isInResultTable = isInResultTable;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      // This is set before anything else, so the menu origin is recorded even when nothing is
      // selected and the method returns early.
      PopupMenuState.setIsResultTableMenu(this._isInResultTable);
      Logger2[] guard = MonitorRule.getGuardArray();
      List oidObject = MibBrowserMain.getOidObject();
      // With no selection there is nothing to prefill, so no dialog opens.
      if(oidObject.size() == 0) {
         return;
      }

      String instanceOid;
      String name;
      WatchExpression iwe = null;
      Object o = oidObject.get(0);
      if(guard != null && o instanceof String) {
         instanceOid = oidObject.get(0).toString();
         name = MibLoader.translateOID(instanceOid, false);
      } else {
         OidNode node = (OidNode)o;
         Object type = node.getType();
         if(guard != null && type instanceof WatchExpression) {
            iwe = (WatchExpression)node.getType();
            name = iwe.getName();
            // A watch expression gets a reference of the form IDX:<index>@<name> in place of a
            // numeric OID; for example, index 3 and name cpu give "IDX:3@cpu".
            instanceOid = "IDX:" + iwe.getIndex() + "@" + iwe.getName();
         } else {
            if(guard != null) {
               type = oidObject.get(0);
            }

            instanceOid = type.toString();
            // Dotted OIDs are translated to a MIB name for display. Other text is treated as a
            // name and looked up to get its OID, and the text is kept as the OID if the lookup
            // returns null.
            if(guard != null && GeneralUtils.isOID(instanceOid)) {
               name = MibLoader.translateOID(instanceOid, false);
            } else {
               // not an OID: keep the text as name and resolve it to an OID
               name = instanceOid;
               Oid tempOid = MibLoader.lookupOID(instanceOid);
               if(guard == null || tempOid != null) {
                  instanceOid = tempOid.toString();
               }
            }
         }
      }

      // The watch expression, which is null for every other kind of entry, is handed to the dialog
      // along with the prefilled OID and name.
      AddWatchItemDialog addWatchItemDialog = new AddWatchItemDialog(MainFrame.getFrame(), true, iwe);
      addWatchItemDialog.setOidTextFieldValue(instanceOid);
      addWatchItemDialog.setNameTextFieldValue(name);
      addWatchItemDialog.setSize(new Dimension(920, 400));
      SwingUtils.centerOnFrame(MainFrame.getFrame(), addWatchItemDialog);
      addWatchItemDialog.setVisible(true);
   }
}
