/*
 * Timer task that moves a notification window up one pixel per run until its y value reaches
 * getTopY. After that, on the timer's own thread, it waits three seconds, cancels the timer and
 * disposes the window. The constructor also gives the window the timer.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class SplashTimerTask extends TimerTask {
    private NotificationWindow window;
    private Timer timer;

    public SplashTimerTask(Timer timer, NotificationWindow window) {
        this.timer = timer;
        this.window = window;
        this.window.setTimer(timer);
    }

    public void run() {
        this.window.setLocation(this.window.getXPos(), this.window.getScreenHeight());
        if (this.window.getScreenHeight() > this.window.getTopY()) {
            this.window.setScreenHeight(this.window.getScreenHeight() - 1);
            if (MainFrame.controlFlag == 0) {
                return;
            }
        }

        try {
            Thread.sleep(3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.timer.cancel();
        this.window.dispose();
    }
}
