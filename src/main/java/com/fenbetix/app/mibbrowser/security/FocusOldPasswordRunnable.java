/*
 * When run, requests keyboard focus for the _oldPasswd field of the dialog held by the given
 * PasswordFocusAdapter.
 */
package com.fenbetix.app.mibbrowser.security;

class FocusOldPasswordRunnable implements Runnable {
   final PasswordFocusAdapter adapter;

   FocusOldPasswordRunnable(PasswordFocusAdapter _this) {
       adapter = _this;
   }

   public void run() {
       adapter. dialog._oldPasswd.requestFocus();
   }
}
