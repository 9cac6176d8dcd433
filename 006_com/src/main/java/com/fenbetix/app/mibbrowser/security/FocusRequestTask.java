/*
 * Runnable that moves keyboard focus to the change-password dialog's old-password field, reaching
 * the dialog through the adapter's static getter.
 */
package com.fenbetix.app.mibbrowser.security;

class FocusRequestTask implements Runnable {
   private final WindowActivationAdapter adapter;

   FocusRequestTask(WindowActivationAdapter adapter) {
      this.adapter = adapter;
   }

   public void run() {
      WindowActivationAdapter.getDialog(this.adapter).oldPasswordField.requestFocus();
   }
}
