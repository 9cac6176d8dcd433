/*
 * Closes the calendar dialog on Cancel without touching its stored date, so a caller reading
 * getDate sees the earlier value or null.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 日历选择弹框的Cancel监听
 */
class CalendarCancelListener implements ActionListener {
    private final CalendarDialog calendar;

    CalendarCancelListener(CalendarDialog cal) {
        this.calendar = cal;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        calendar.dispose();
    }
}
