/*
 * Handles the dialog's confirm action by calling add() or modify() on the owning
 * AdditionalOidDialog, depending on its _isEdit flag, and disposes the dialog when that call
 * returns true. These calls happen only when isModern() is true. Otherwise no call is made, and
 * the dialog is disposed whenever _isEdit is set.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  * ActionListener that adds or modifies an entry
  * and closes the dialog on success
  */
class EditDialogActionListener implements ActionListener {
   final AdditionalOidDialog owner;
   EditDialogActionListener(AdditionalOidDialog owner) {
     this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
     boolean flag = FramedPanel.isModern();
     boolean isEdit = owner._isEdit;
     if(flag){
       if (!isEdit) {
          // From here on, isEdit holds the result of add() instead of the mode. If add fails, the
          // mode is read again below so that an add-mode dialog stays open.
          isEdit = owner.add();
          if(flag){
            if(isEdit)
            {
              owner.dispose();
              if(flag)
                return;
            }
          }
          isEdit = owner._isEdit;
       }
     }
       if(flag){
        if(!isEdit)
          return;
        // isEdit now holds whether modify() succeeded, and that result decides the dispose below.
        isEdit = owner.modify();
       }
      if(isEdit)
        owner.dispose();
    }
  }
