/*
 * Copies the result popup menu's selected text to the system clipboard when the menu item fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySelectedTextAction implements ActionListener {
   final ResultPopupMenu popupMenu;

   CopySelectedTextAction(ResultPopupMenu popupMenu) {
      this.popupMenu = popupMenu;
   }

   public void actionPerformed(ActionEvent e) {
      // The clipboard owner is null, so nothing is told when another program later replaces the
      // copied text.
      StringSelection selection = new StringSelection(this.popupMenu.getSelectedText());
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
   }
}
