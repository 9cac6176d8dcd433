/*
 * Swing timer that fires an AdjustValueListener, built from the owner and seconds, every delay
 * milliseconds; it still has to be started.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.Timer;

class RefreshTimer extends Timer
{
  final MenuOwner owner;

  public RefreshTimer(MenuOwner owner, int seconds, int delay)
  {
  	super(delay,new AdjustValueListener(owner, seconds));
    this.owner = owner;
  }
}
