/*
 * Thread that sleeps 3000 ms and then blanks the sender's status label; it swallows every
 * exception.
 */
package com.fenbetix.app.mibbrowser;

class ClearTextThread extends Thread {
   final TrapSendAction action;

   ClearTextThread(TrapSendAction action) {
      this.action = action;
   }

   public void run() {
      try {
         sleep(3000L);
         TrapSender.getStatusLabel(this.action.sender).setText("");
      } catch (Exception ex) {
      }

   }
}
