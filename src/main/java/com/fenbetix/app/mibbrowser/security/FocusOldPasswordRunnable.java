package com.fenbetix.app.mibbrowser.security;

/**
 * Runs on the event thread, queued by PasswordFocusAdapter when the dialog is activated.
 */
class FocusOldPasswordRunnable implements Runnable {
   final PasswordFocusAdapter runnable_this;

   FocusOldPasswordRunnable(PasswordFocusAdapter _this) {
       runnable_this = _this;
   }

   public void run() {
       // Reaches the dialog through the adapter that queued this runnable.
       runnable_this. windowAdapter_this._oldPasswd.requestFocus();
   }
}
