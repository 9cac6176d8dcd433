/*
 * Opens a VarBindDialog centred on the main frame to edit the selected variable binding. It hands
 * the dialog that row's OID, type and value, together with the row index.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditVarBindingAction implements ActionListener
{
  final TrapSender trapSender;

  EditVarBindingAction(TrapSender sender)
  {
    this.trapSender = sender;
  }

  public void actionPerformed(ActionEvent ae)
  {
    int rowCount = trapSender._vbTable.getSelectedRowCount();
    // Without a selection nothing happens. With several rows selected, getSelectedRow returns the
    // first of them, so only that row is edited.
    if (rowCount <= 0)
    {
      return;
    }
    int rowNum = trapSender._vbTable.getSelectedRow();
    Object objOid = trapSender._model.getValueAt(rowNum, 0);
    Object objType = trapSender._model.getValueAt(rowNum, 1);
    Object objValue = trapSender._model.getValueAt(rowNum, 2);
    // Columns 0, 1 and 2 of the model are read as OID, type and value.
    Object[] valueRow = new Object[]
            {
                    objOid, objType, objValue
            };

    VarBindDialog vbDialog =
            new VarBindDialog(MainFrame.getFrame(),
                              true,
                              trapSender._model,
                              valueRow,
                              rowNum);

    SwingUtils.centerOnFrame(MainFrame.getFrame(), vbDialog);
    vbDialog.setVisible(true);
  }
}
