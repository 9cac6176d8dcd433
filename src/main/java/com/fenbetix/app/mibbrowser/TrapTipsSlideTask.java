/*
 * Timer task that slides the trap tip window up by one pixel per run until it reaches its stop
 * position, then holds it for three seconds, cancels the timer and disposes the window.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class TrapTipsSlideTask extends TimerTask
{
  private TrapTipsWindow _trapTipsWindow;
  private Timer _timer;

  public TrapTipsSlideTask(Timer timer, TrapTipsWindow trapTipsWindow)
  {
    this._timer = timer;
    this._trapTipsWindow = trapTipsWindow;
    // Gives the window a reference to the same timer this task cancels.
    this._trapTipsWindow.setTimer(timer);
  }

  @Override
  public void run()
  {
    String[] state = RuntimeState.getState();
    // The window moves to the current Y before the check, so it is drawn at each step of the
    // slide.
    this._trapTipsWindow.setLocation(this._trapTipsWindow.getPosX(), this._trapTipsWindow.getStartYPosition());
    if (state == null)
    {
      if (this._trapTipsWindow.getStartYPosition() > this._trapTipsWindow.getStopYPosition())
      {
        this._trapTipsWindow.setStartYPosition(this._trapTipsWindow.getStartYPosition() - 1);
        return;
      }
      try
      {
        // This sleep blocks the timer's thread, which keeps the finished tip on screen before it
        // is disposed.
        Thread.sleep(3000L);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this._timer.cancel();
    this._trapTipsWindow.dispose();
  }
}
