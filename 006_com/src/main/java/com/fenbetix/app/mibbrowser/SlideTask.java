package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class SlideTask extends TimerTask {
   private MessagePopup window;
   private Timer timer;

   public SlideTask(Timer timer, MessagePopup window) {
      this.timer = timer;
      this.window = window;
      this.window.setTimer(timer);
   }

   // Moves the popup up one pixel per tick; once it reaches its stop position it stays for a while and closes.
   public void run() {
      int state = MainFrame.state;
      // The position is applied before the check, so the final position is shown again before
      // closing.
      this.window.setLocation(this.window.getPosX(), this.window.getStartYPosition());
      if (state == 0) {
         if (this.window.getStartYPosition() > this.window.getStopYPosition()) {
            this.window.setStartYPosition(this.window.getStartYPosition() - 1);
            return;
         }

         try {
            // Blocks the timer thread for three seconds, holding the popup in place.
            Thread.sleep(3000L);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      // Cancelling stops further ticks before the popup is disposed.
      this.timer.cancel();
      this.window.dispose();
   }
}
