/*
 * Waits three seconds and then clears the owner's status bar text; any exception, including an
 * interrupt, is ignored.
 */
package com.fenbetix.app.mibbrowser;

class StatusClearThread extends Thread
{
  final SendTrapAction action;

  StatusClearThread(SendTrapAction action)
  {
    this.action = action;
  }

  @Override
  public void run()
  {
    try
    {
      Thread.sleep(3000L);
      this.action.owner._statusbar.setText("");
    }
    catch (Exception e)
    {
    }
  }
}
