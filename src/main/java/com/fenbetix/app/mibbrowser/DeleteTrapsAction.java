/*
 * Removes the traps selected in a JList from TrapStore and saves the remaining ones. It then
 * rebuilds the TrapSender's trap menu and closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JList;

class DeleteTrapsAction implements ActionListener
{
  final JList files;
  final JDialog dialog;
  final TrapSender trapSender;

  DeleteTrapsAction(TrapSender sender, JList list, JDialog dlg)
  {
    this.trapSender = sender;
    this.files = list;
    this.dialog = dlg;
  }

  public void actionPerformed(ActionEvent ae)
  {
    // With nothing selected, every trap is kept and saved back unchanged.
    Object[] names = this.files.getSelectedValues();

    TrapStore store = TrapStore.getInstance();
    TrapData[] traps = store.getTraps();

    ArrayList newTraps = new ArrayList();

    // A trap is matched when its toString equals a selected entry's toString, so every stored trap
    // with that text is dropped, duplicates included.
    for (TrapData trap : traps)
    {
      boolean isFound = false;
      for (Object name : names)
      {
        if (name.toString().equals(trap.toString()))
        {
          isFound = true;
          break;
        }
      }
      if (!isFound)
      {
        newTraps.add(trap);
      }
    }

    TrapData[] nTraps = new TrapData[newTraps.size()];

    newTraps.toArray(nTraps);

    store.save(nTraps);

    // The menu is emptied first so that, after createMenu, it holds only the newly created items.
    this.trapSender._menu.removeAll();
    this.trapSender.createMenu(this.trapSender._menu);

    this.dialog.dispose();
  }
}
