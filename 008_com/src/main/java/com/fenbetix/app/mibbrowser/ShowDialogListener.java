/*
 * An action listener that builds a RouterSettingsDialog for its NodeContext and that context's
 * settings, then sizes it, centres it on the main frame and shows it.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ShowDialogListener implements ActionListener
{
  final NodeContext owner;

  ShowDialogListener(NodeContext owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    JDialog d = new RouterSettingsDialog(owner, owner.settings);
    // pack runs before centring so the centring uses the dialog's final size.
    d.pack();
    SwingUtil.centerOnFrame(MainFrame.getFrame(), d);
    d.setVisible(true);
  }

}
