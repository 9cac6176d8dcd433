/*
 * Handles the calendar dialog's Cancel button by closing the dialog without storing a date, so
 * getDate keeps its previous value.
 */
package com.fenbetix.app.mibbrowser.timerange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderCloseListener implements ActionListener
{
    final CalendarDialog frame;

    TrapSenderCloseListener(CalendarDialog dialog)
    {
        this.frame = dialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        this.frame.dispose();
    }
}
