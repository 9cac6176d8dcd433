/*
 * Disposes the shared static TrapSender._trapSenderDlg on each action event, whichever TrapSender
 * instance this listener was built with.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the TrapSender dialog.
 *
 */
class CloseTrapSenderListener implements ActionListener
{
  final TrapSender trapSender;

  CloseTrapSenderListener(TrapSender sender)
  {
    this.trapSender = sender;
  }

  public void actionPerformed(ActionEvent ae)
  {
    TrapSender._trapSenderDlg.dispose();
  }
}
