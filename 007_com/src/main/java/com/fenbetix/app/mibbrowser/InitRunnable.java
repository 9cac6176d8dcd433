/*
 * Opens the trap receiver dialog through ActionState when run.
 */
package com.fenbetix.app.mibbrowser;

class InitRunnable implements Runnable
{
    @Override
    public void run()
    {
        ActionState.showTrapReceiverDialog();
    }
}
