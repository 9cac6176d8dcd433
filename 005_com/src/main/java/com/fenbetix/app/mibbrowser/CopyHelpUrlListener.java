/*
 * Puts a fixed help-page address on the system clipboard as plain text each time the action fires,
 * replacing whatever the clipboard held before.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyHelpUrlListener
  implements ActionListener
{
  final HelpActionListener owner;
  
  CopyHelpUrlListener(HelpActionListener listener)
  {
    this.owner = listener;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    StringSelection selection = new StringSelection("http://vendor.example/browser/help.shtml");
    // Passing null as the owner means no callback runs when another application later takes over
    // the clipboard.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
  }
}
