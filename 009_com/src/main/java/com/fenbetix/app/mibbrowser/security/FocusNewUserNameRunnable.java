/*
 * When run, requests keyboard focus for the _newUserName field of the dialog held by the given
 * NewUserFocusAdapter.
 */
package com.fenbetix.app.mibbrowser.security;

class FocusNewUserNameRunnable implements Runnable {
   final NewUserFocusAdapter runnable_this;

   FocusNewUserNameRunnable(NewUserFocusAdapter _this) {
       runnable_this = _this;
   }

   public void run() {
       runnable_this. windowAdapter_this._newUserName.requestFocus();
   }
}
