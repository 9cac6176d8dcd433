/*
 * Swing timer that fires an IndexStepAction built from the holder and index every delay
 * milliseconds; like any javax.swing.Timer, it runs only once started.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.Timer;

class RefreshTimer2 extends Timer
{
    private final MenuHolder holder;

    /**
     * @param holder
     * @param index
     * @param delay
     */
    public RefreshTimer2(MenuHolder holder, int index, int delay)
    {
        super(delay, new IndexStepAction(holder, index));
    	this.holder = holder;
    }

}
