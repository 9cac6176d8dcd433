/*
 * A TimerTask that moves a SlidingPopup up one pixel per tick until it reaches its stop position.
 * It then holds the popup for three seconds, cancels the timer and disposes the popup.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class SlideOutTask
extends TimerTask
{
    private SlidingPopup popup;
    private Timer timer;

    public SlideOutTask(Timer t, SlidingPopup p)
    {
        timer = t;
        popup = p;
        popup.setTimer(t);
    }

    public void run()
    {
        popup.setLocation(popup.getPosX(),popup.getStartYPosition());
        // move up one pixel per tick until the stop position is reached
        if(popup.getStartYPosition()> popup.getStopYPosition()){
            popup.setStartYPosition(popup.getStartYPosition()-1);
            return;
        }
        try
        {
            // This sleep runs on the timer's own thread, so no other task of that timer runs
            // during the three seconds.
            Thread.sleep(3000L);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        timer.cancel();
        popup.dispose();
    }
}
