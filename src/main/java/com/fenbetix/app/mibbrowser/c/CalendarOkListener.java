/*
 * Handles OK in the calendar dialog: it stores the date selected in the dialog's JCalendar as the
 * dialog's date, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 日历选择弹框的OK监听
 */
class CalendarOkListener implements ActionListener {
    private final CalendarDialog calendar;

    CalendarOkListener(CalendarDialog cal) {
        this.calendar = cal;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        calendar.setDate(calendar.getCalendar().getDate());
        calendar.dispose();
    }
}
