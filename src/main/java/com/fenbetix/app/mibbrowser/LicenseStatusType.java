/*
 * Message whose type byte is fixed and labelled LicenseStatus by toString.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;

/**
 * Message that carries only its type code.
 */
class LicenseStatusType extends Message {
   final LicenseCheckerFactory this$0;

   LicenseStatusType(LicenseCheckerFactory dialog) {
      this.this$0 = dialog;
   }

   @Override
   public byte getType() {
      // Every instance returns the same code, whichever factory built it.
      return 46;
   }

   @Override
   public String toString() {
      return "LicenseStatus";
   }
}
