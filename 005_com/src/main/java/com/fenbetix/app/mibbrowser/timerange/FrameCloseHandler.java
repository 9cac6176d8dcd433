/*
 * Handles the calendar dialog's OK button: it copies the date selected in the JCalendar into the
 * dialog, then closes the dialog so the caller can read that date.
 */
package com.fenbetix.app.mibbrowser.timerange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameCloseHandler implements ActionListener
{
    final CalendarDialog frame;

    FrameCloseHandler(CalendarDialog dialog)
    {
        this.frame = dialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        CalendarDialog.setDate(this.frame, CalendarDialog.getCalendar(this.frame).getDate());
        this.frame.dispose();
    }
}
