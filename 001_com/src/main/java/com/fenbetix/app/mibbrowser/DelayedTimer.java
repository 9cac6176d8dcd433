/*
 * A Swing Timer that fires an IndexActionListener2, built from the given ListPanel and index,
 * every delay milliseconds.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.Timer;

class DelayedTimer extends Timer
{
    final ListPanel owner;

    public DelayedTimer(ListPanel panel, int index, int delay)
    {
        super(delay, new IndexActionListener2(panel, index));
        this.owner = panel;
    }
}
