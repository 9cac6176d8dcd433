/*
 * Records when a frame gains focus and, on the next focus loss, brings the frame to front if focus
 * lasted under 100 ms, then unregisters itself.
 */
package com.fenbetix.util;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

class FocusRaiser
implements WindowFocusListener
{
long start;
long end;
final JFrame frame;
final CloseableTabbedPane owner;

FocusRaiser(
    CloseableTabbedPane _owner,
    JFrame _frame)
{
    this.owner=_owner;
    this.frame=_frame;
}

@Override
public void windowGainedFocus(WindowEvent event)
{
    start=System.currentTimeMillis();
}

@Override
public void windowLostFocus(WindowEvent event)
{
    end=System.currentTimeMillis();

   // If no gain event arrived first, start stays 0, so the duration is large and the frame is not
   // raised.
   long duration=end-start;

    // focus lost right after it was gained: bring the frame back to front once
    if(duration<100){
        frame.toFront();
    }

    frame.removeWindowFocusListener(this);
}
}
