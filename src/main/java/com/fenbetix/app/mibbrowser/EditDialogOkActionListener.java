package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDialogOkActionListener implements ActionListener {
   final VariableBindingDialog this$0;

   EditDialogOkActionListener(VariableBindingDialog dialog) {
      this.this$0 = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // With mode code 0 a new binding is added and an existing one modified, and the dialog
      // closes only when that step succeeds.
      int mode = BuildMode.getModeCode();
      boolean result = this.this$0._isEdit;
      if(mode == 0) {
         if(!result) {
            // A failed add leaves the dialog open so the input can be corrected.
            result = this.this$0.add();
            if(mode == 0) {
               if(result) {
                  this.this$0.dispose();
                  if(mode == 0) {
                     return;
                  }
               }

               result = this.this$0._isEdit;
            }
         } else {
            result = this.this$0._isEdit;
         }
      }

      if(mode == 0) {
         if(!result) {
            return;
         }

         if(mode != 0) {
            this.this$0.dispose();
            return;
         }

         result = this.this$0.modify();
      }

      if(!result) {
         return;
      }

      this.this$0.dispose();
   }
}
