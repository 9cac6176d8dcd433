/*
 * Takes the trap data entered in the sender dialog, names it "trapAction", and stores it in the
 * Actions of the parent ActionsDialog. It then disposes the shared trap sender dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderOkAction implements ActionListener
{
  final TrapSenderDialog sendDialog;
  
  TrapSenderOkAction(TrapSenderDialog trapsenderdialog)
  {
    sendDialog = trapsenderdialog;
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    TrapData actionData = sendDialog.getTrapData();
    actionData.setName("trapAction");
    ActionsDialog.getActions(sendDialog.parent.actionsDialog).setTrapData(actionData);
    // Only the sender dialog is closed here; TrapSenderCloseAction, on the same button, disposes
    // the ActionsDialog.
    TrapSenderDialog.getSharedDialog().dispose();
  }
}
