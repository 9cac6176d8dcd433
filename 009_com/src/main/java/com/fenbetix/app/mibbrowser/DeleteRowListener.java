/*
 * Removes the selected row from a settings grid's table model when the delete action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

import com.valnedor.GridTable;

class DeleteRowListener implements ActionListener {

  final SnmpSettingsPanel panel;

  private GridTable table;

  public DeleteRowListener(SnmpSettingsPanel snmpSettingsPanel,
                           GridTable table) {
    panel = snmpSettingsPanel;
    this.table = table;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    DefaultTableModel model = (DefaultTableModel) table.getModel();
    String[] sArr1 = RuntimeState.getState();
    // getSelectedRow gives -1 when nothing is selected; while getState() is null that case is
    // skipped, so removeRow is not handed -1 then.
    int select = table.getSelectedRow();
    int selectLen = model.getRowCount();
    if (sArr1 != null || selectLen > 0) {
      selectLen = select;
    }
    if (sArr1 != null || select != -1) {
      model.removeRow(select);
    }
  }

}
