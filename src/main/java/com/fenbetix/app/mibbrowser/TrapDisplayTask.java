/*
 * Runnable whose run shows the trap receiver through MibBrowserMenus.
 */
package com.fenbetix.app.mibbrowser;

class TrapDisplayTask
  implements Runnable
{
  public void run()
  {
    MibBrowserMenus.showTrapReceiver();
  }
}
