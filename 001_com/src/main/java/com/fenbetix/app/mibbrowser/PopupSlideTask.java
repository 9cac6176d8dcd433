/*
 * Timer step that slides a notification popup upward one pixel per run until it reaches its stop
 * position. It then holds the popup for three seconds, cancels the timer and disposes the popup.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class PopupSlideTask extends TimerTask {

    private Timer timer;
    private NotificationPopup popup;

    public PopupSlideTask(Timer timer, NotificationPopup popup) {
        this.timer = timer;
        this.popup = popup;
        this.popup.setTimer(timer);
    }

    @Override
    public void run() {
        // The popup is moved to the current start Y before the check, so its last shown position
        // is the stop position.
        this.popup.setLocation(popup.getPosX(),popup.getStartYPosition());
        if(!MainFrame.l) {
            if (popup.getStartYPosition() > popup.getStopYPosition()) {
                popup.setStartYPosition(popup.getStartYPosition() - 1);
                return;
            } else {
                try {
                    // The hold runs on the timer thread, so no further steps run until the popup
                    // is disposed.
                    Thread.sleep(3000);     // reached the stop pos
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            timer.cancel();        // cancel the timer
            popup.dispose();
        }
    }
}
