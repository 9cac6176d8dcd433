/*
 * Listener for the calendar dialog's Cancel button: it disposes the dialog without copying the
 * calendar's date, so getDate keeps its previous value, which is null on a freshly built dialog.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalendarCancelListener implements ActionListener {
    final CalendarDialog   dialog;

    CalendarCancelListener(CalendarDialog dialog) {
        this.dialog = dialog;
    }


    @Override
	public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
