/*
 * Removes the traps selected in a list from the stored trap collection and saves the rest. It then
 * clears the sender's menu, rebuilds it through createMenu, and closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JList;

class DeleteTrapsListener implements ActionListener
{

   DeleteTrapsListener(final TrapSender sender
  , final JList files, final JDialog dialog) {

    this.sender = sender;
    this.files = files;
    this.dialog = dialog;
  }

	public void actionPerformed(ActionEvent e)
	{
		Object[] selectedTraps = files.getSelectedValues();
		TrapStore collection = TrapStore.getInstance();
		TrapData[] trapData = collection.getTraps();
      
      ArrayList remained = new ArrayList();
      boolean deleted;
      for (int i=0;i<trapData.length;i++) {
        deleted = false;
        for(int j=0;j<selectedTraps.length;j++) {
          // Matching compares toString text, so every stored trap whose text equals a selected
          // entry is dropped, including duplicates that share the same text.
          if (selectedTraps[j].toString().equals(trapData[i].toString())) {
            deleted = true;
            break;
          }
        }
        if (!deleted) {
          remained.add(trapData[i]);
        }
      }
		// Survivors are copied into a typed array; e.g. 5 stored traps with 2 selected matches
		// leave an array of 3 to save.
		trapData = new TrapData[remained.size()];
      remained.toArray(trapData);
		collection.save(trapData);
      // The menu is emptied before createMenu so it is rebuilt from scratch rather than appended
      // to.
      sender._menu.removeAll();
		sender.createMenu(sender._menu);
		dialog.dispose();
	}

   private final JDialog dialog;
   private final JList files;
	private final TrapSender sender;
}
