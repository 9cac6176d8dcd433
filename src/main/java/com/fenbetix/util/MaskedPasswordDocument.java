package com.fenbetix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MaskedPasswordDocument extends PlainDocument {
   final TextTrackingPasswordField outer;

   MaskedPasswordDocument(TextTrackingPasswordField outer) {
      this.outer = outer;
   }

   @Override
   public void insertString(int off, String str, AttributeSet attr) throws BadLocationException {
      if (str != null) {
         // Typing into a masked field replaces the stored password and reveals the text
         if (!this.outer._isSetting && this.outer.getEchoChar() != 0) {
            if (this.outer.getPassword().length > 0) {
               this.outer.setText("");
               off = 0;
            }
            this.outer.setEchoChar('\u0000');
         }

         super.insertString(off, new String(str), attr);
      }

   }
}
