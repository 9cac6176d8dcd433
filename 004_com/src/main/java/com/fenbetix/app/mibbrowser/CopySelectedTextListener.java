/*
 * Copies whatever text the owner reports as selected onto the system clipboard when the attached
 * control fires an action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySelectedTextListener implements ActionListener {
   final SelectableTextOwner owner;

   CopySelectedTextListener(SelectableTextOwner owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      StringSelection selection = new StringSelection(this.owner.getSelectedText());
      // Passing null as the clipboard owner means no callback arrives when another application
      // later replaces the contents.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
   }
}
