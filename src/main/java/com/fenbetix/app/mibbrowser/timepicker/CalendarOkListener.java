/*
 * Listener for the calendar dialog's OK button: it copies the JCalendar's current date into the
 * dialog's _date before disposing it, which is what lets getDate return a value after a modal
 * show.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalendarOkListener implements ActionListener {
    final CalendarDialog   dialog;

    CalendarOkListener(CalendarDialog dialog) {
        this.dialog = dialog;
    }


    @Override
	public void actionPerformed(ActionEvent e) {
        this.dialog._date = dialog._calendar.getDate();
        this.dialog.dispose();
    }
}
