/*
 * Starts one SnmpQueryThread, fed with the owning ConnectDialog's query parameters and options and
 * with the operation bar's address combo, and then disposes the dialog in either branch.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** class SnmpStartListener
     * Starts an SNMP query thread and closes the ConnectDialog
     */
class SnmpStartListener implements ActionListener {
  final ConnectDialog owner;
  SnmpStartListener(ConnectDialog parent) { owner = parent;}
  public void actionPerformed(ActionEvent event) {
    // When the selection radio is on, the thread is built without an explicit address. Otherwise
    // the dialog's own address combo supplies the IP, with null passed in the extra slot.
    if (ConnectDialog.accessSelectionRadio(owner).isSelected()) {
      (new SnmpQueryThread(OperationBar.getAddressCombo(), ConnectDialog.accessQueryParams(owner), ConnectDialog.accessQueryOptions(owner))).start();
      owner.dispose();
      return;
    }

    // The combo needs a selected item here, since its toString becomes the target address.
    String ip = ConnectDialog.accessAddressCombo(owner).getSelectedItem().toString();
    (new SnmpQueryThread(OperationBar.getAddressCombo(), null, ip, ConnectDialog.accessQueryParams(owner), ConnectDialog.accessQueryOptions(owner))).start();

    owner.dispose();
  }
};
