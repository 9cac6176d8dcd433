/*
 * A TimerTask that moves a SlidingPopup up one pixel per run until its start Y reaches its stop Y,
 * then holds three seconds, cancels the timer and disposes the popup.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class SlideOutTask extends TimerTask{

   private SlidingPopup win;
   private Timer timer;
   public SlideOutTask(Timer t,SlidingPopup w) {
      timer = t;
      win = w;
      win.setTimer(timer);
   }

   public void run() {
      win.setLocation(win.getPosX(), win.getStartYPosition());
      if(win.getStartYPosition() > win.getStopYPosition()) {
         win.setStartYPosition(win.getStartYPosition() - 1);
      }
      else{
         try {
          // The pause blocks the timer's thread.
          Thread.sleep(3000);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        timer.cancel();
        win.dispose();
      }
   }
}
