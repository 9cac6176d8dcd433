/*
 * Slides a NotificationWindow as a TimerTask. Each run places it at its start Y and, while that
 * exceeds the stop Y, lowers the start by one. At the stop Y the task pauses three seconds,
 * cancels the timer and disposes the popup.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class PopupSlideTask extends TimerTask {
    private NotificationWindow popup;
    private Timer timer;

    public PopupSlideTask(Timer timer, NotificationWindow popup) {
        this.timer = timer;
        this.popup = popup;
        this.popup.setTimer(timer);
    }

    @Override
    public void run() {
        int flag = MainFrame.controlFlag;
        // Placement uses the value from before the decrement. For example, start 600 and stop 590
        // give ten runs that move by one pixel, then an eleventh that shows 590, waits and ends.
        this.popup.setLocation(this.popup.getPosX(), this.popup.getStartYPosition());
        if (flag == 0) {
            if (this.popup.getStartYPosition() > this.popup.getStopYPosition()) {
                this.popup.setStartYPosition(this.popup.getStartYPosition() - 1);
                if (flag == 0) {
                    return;
                }
            }
            // keep the popup visible for a moment once it has reached its final position
            try {
                // The sleep blocks the Timer's own thread, so nothing else on this timer runs
                // during the pause.
                Thread.sleep(3000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.timer.cancel();
        this.popup.dispose();
    }
}
