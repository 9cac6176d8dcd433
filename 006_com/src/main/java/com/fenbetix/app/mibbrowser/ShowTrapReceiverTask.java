package com.fenbetix.app.mibbrowser;

/**
 * Wraps ConnectionManager.showTrapReceiver as a Runnable so it can be scheduled.
 */
class ShowTrapReceiverTask implements Runnable{

   /* Display the trap receiver */
   @Override
   public void run() {
      ConnectionManager.showTrapReceiver();
   }
}
