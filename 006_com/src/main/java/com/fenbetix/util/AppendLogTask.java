/*
 * Appends one log4j event to a log pane's text area as a runnable task: the pane's layout formats
 * the event, stack trace lines are added when that layout leaves them out, and the caret then
 * moves to the document end.
 */
package com.fenbetix.util;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

class AppendLogTask implements Runnable
{
    private final LoggingEvent event;
    private final LogPane target;

    AppendLogTask(LogPane target, LoggingEvent event)
    {
        this.target = target;
        this.event = event;
    }

    public void run()
    {
        StringBuffer buffer = new StringBuffer(LogPane.getLayout(target).format(event));
        // ignoresThrowable true means format() left out the stack trace, so it is appended here
        // one line at a time.
        if (LogPane.getLayout(target).ignoresThrowable())
        {
            String[] lines = event.getThrowableStrRep();
            if (lines != null)
            {
                for (int i = 0, imax = lines.length; i < imax; i++)
                {
                    buffer.append(lines[i]);
                    buffer.append(Layout.LINE_SEP);
                }
            }
        }
        LogPane.getTextArea(target).append(buffer.toString());
        LogPane.getTextArea(target).setCaretPosition(LogPane.getTextArea(target)
                .getDocument()
                .getLength());
    }
}
