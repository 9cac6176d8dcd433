/*
 * Opens the trap sender window when run: it is built for the given MibNode when one was passed,
 * and as a plain TrapSender when the node is null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

class TrapSenderRunner implements Runnable
{
    private MibNode _node = null;

    public TrapSenderRunner(MibNode node)
    {
        _node = node;
    }

    public void run()
    {
        String[] s = RuntimeState.getState();

        if( s == null  &&  _node != null)
        {
            TrapSender sender = new TrapSender(_node);
            sender.showTrapSender();
            return;
        }

        TrapSender sender = new TrapSender();
        sender.showTrapSender();
    }

}
