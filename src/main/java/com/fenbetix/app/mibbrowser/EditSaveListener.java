/*
 * Save handler for VariableBindingDialog. When RuntimeState is null, it calls add or modify
 * depending on the dialog's _isEdit flag and closes the dialog only after a call reports success.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditSaveListener implements ActionListener
  {
    final VariableBindingDialog dialog;

    EditSaveListener(VariableBindingDialog dialog)
    {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      boolean rt = RuntimeState.getState() != null;
      boolean ok = dialog._isEdit;
      // When RuntimeState is non-null, neither add nor modify runs, and the dialog closes only if
      // _isEdit is true.
      if (!rt)
      {
        if (!ok)
        {
          ok = dialog.add();
          if (ok)
          {
            dialog.dispose();
            return;
          }
          // After a failed add, ok is reset to _isEdit, so modify runs only in edit mode; in add
          // mode the dialog stays open for correction.
          ok = dialog._isEdit;
        }

        if (!ok)
        {
          return;
        }
        ok = dialog.modify();
      }
      if (!ok)
      {
        return;
      }
      dialog.dispose();
    }
  }
