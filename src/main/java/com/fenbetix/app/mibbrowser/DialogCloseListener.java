/*
 * Action handler that disposes the JDialog it was given on each event, so any button can use it to
 * close that dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class DialogCloseListener implements ActionListener {
   private JDialog _moduleDialog;

   public DialogCloseListener(JDialog dialog) {
      this._moduleDialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this._moduleDialog.dispose();
   }
}
