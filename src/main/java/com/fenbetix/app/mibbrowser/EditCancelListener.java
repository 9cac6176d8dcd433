/*
 * Cancel handler for VariableBindingDialog that disposes the dialog without calling add or modify.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCancelListener implements ActionListener
  {
    final VariableBindingDialog dialog;

    EditCancelListener(VariableBindingDialog dialog)
    {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      dialog.dispose();
    }
  }
