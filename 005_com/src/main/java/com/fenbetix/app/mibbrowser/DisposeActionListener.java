package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** class DisposeActionListener
  * Described as an ActionListener, closes the BookmarkDialog
 */
class DisposeActionListener implements ActionListener {
 final BookmarkDialog dialog;
 DisposeActionListener(BookmarkDialog myDialog) {
   dialog = myDialog;
 }
 /**
  * Disposes the bookmark dialog on any action, whatever its source or command.
  */
 public void actionPerformed(ActionEvent event) {
   dialog.dispose();
 }
};
