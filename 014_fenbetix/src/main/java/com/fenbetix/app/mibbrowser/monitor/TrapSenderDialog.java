/*
 * Adapts TrapSender for use from a TrapConfigListener. It replaces the south button panel with Ok
 * and Cancel and exposes the inherited _trapSenderDlg dialog to the action classes. Ok carries two
 * listeners: one stores the trap data and one closes the parent ActionsDialog. Cancel only
 * disposes the sender dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapSender;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class TrapSenderDialog
  extends TrapSender
{
  /**
   * The Ok actions reach the owning ActionsDialog through this listener's actionsDialog field.
   */
  final TrapConfigListener parent;
  
  TrapSenderDialog(TrapConfigListener trapconfiglistener)
  {
    parent = trapconfiglistener;
  }
  
  protected JPanel createSouthPanel()
  {
    JPanel parentPanel = new JPanel();
    parentPanel.setLayout(new BorderLayout());
    
    JButton okButton = new JButton("Ok");
    // Both buttons get the same 100 by 30 preferred size so they line up evenly in the FlowLayout
    // sub-panel.
    okButton.setPreferredSize(new Dimension(100, 30));
    okButton.addActionListener(new TrapSenderOkAction(this));
    
    JPanel subPanel = new JPanel();
    subPanel.add(okButton);    
    okButton.addActionListener(new TrapSenderCloseAction(this));
    
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new TrapSenderCancelAction(this));
    cancelButton.setPreferredSize(new Dimension(100, 30));
    subPanel.add(cancelButton);
    
    parentPanel.add(subPanel, "Center");
    return parentPanel;
  }
  
  /**
   * getSharedDialog and getDialog both return the same _trapSenderDlg field.
   */
  static JDialog getSharedDialog()
  {
    return _trapSenderDlg;
  }
  
  static JDialog getDialog()
  {
    return _trapSenderDlg;
  }
}
