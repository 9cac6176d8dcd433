package com.fenbetix.app.mibbrowser;

import javax.swing.Timer;

/**
   A timer that sends periodic action events to the listener.
*/
class PeriodicTimer extends Timer
{
  final IndexedPanel owner;
  /**
     Constructs a Timer that sends action events to an IndexActionListener.
     @param owner the panel passed to the listener
     @param index	index passed to the listener
     @param delay the milliseconds between the action events
  */
  public PeriodicTimer(final IndexedPanel owner, final int index, final int delay)
  {
    // Each tick calls IndexActionListener with the same owner and index; delay is both the first
    // delay and the interval.
    super(delay, new IndexActionListener(owner, index));
    this.owner = owner;
  }
}
