/*
 * Starts the refresh task on a new thread every _interval seconds until end is called or, with a
 * nonzero mode, the task's isOk returns false; with mode zero it fires once and stops.
 */
package com.fenbetix.app.mibbrowser;

class RefreshTimerThread extends Thread {
   TableRefreshTask2 _refreshListener;
   int _interval;
   boolean _isEnd = false;

   public RefreshTimerThread(int interval, TableRefreshTask2 refreshListener) {
      this._interval = interval;
      this._refreshListener = refreshListener;
   }

   @Override
   public void run() {
      int mode = BuildMode.getMode();

      while(!this._isEnd) {
         try {
            // A call to end during this sleep still lets one more refresh start, and no refresh is
            // awaited, so a slow refresh can overlap the next.
            Thread.sleep((long)(this._interval * 1000));
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         Thread t;
         if(mode == 0) {
            t = new Thread(this._refreshListener);
         } else {
            if(!this._refreshListener.isOk()) {
               this._isEnd = true;
               return;
            }

            t = new Thread(this._refreshListener);
         }

         t.start();
         if(mode == 0) {
            break;
         }
      }

   }

   public void end() {
      this._isEnd = true;
   }
}
