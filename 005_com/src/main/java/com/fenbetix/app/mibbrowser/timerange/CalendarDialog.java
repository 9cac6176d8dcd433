/*
 * Shows a modal or modeless calendar picker with OK and Cancel buttons. OK goes through
 * FrameCloseHandler, which copies the calendar's chosen date into the dialog through the static
 * setDate and getCalendar helpers and then closes it. Cancel goes through TrapSenderCloseListener,
 * which only closes it. A caller opens the dialog and then reads getDate, which stays null until
 * OK has been pressed.
 */
package com.fenbetix.app.mibbrowser.timerange;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

public class CalendarDialog extends JDialog
{
    private JCalendar calendar;
    private Date date;

    public CalendarDialog(JDialog owner, boolean modal)
    {
        super(owner, "Calendar", modal);
        buildUI();
    }

    public CalendarDialog(JFrame owner, boolean modal) {
        super(owner, "Calendar", modal);
        buildUI();
    }

    private void buildUI()
    {
        JPanel buttonPanel = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new FrameCloseHandler(this));
        cancel.addActionListener(new TrapSenderCloseListener(this));
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        // The pack() call at the end resizes the dialog to fit its contents, so this size does not
        // last.
        setSize(new Dimension(500, 300));
        Container container = getContentPane();



        JPanel calendarPanel = createCalendarPanel();
        container.add(calendarPanel, "Center");
        container.add(buttonPanel, "South");
        pack();
    }

    private JPanel createCalendarPanel() {
        this.calendar = new JCalendar(3, true);

        JPanel jp = new JPanel();
        jp.add(this.calendar);
        return jp;
    }

    protected Date getDate()
    {
        return this.date;
    }

    static Date setDate(CalendarDialog dialog, Date date)
    {
        dialog.date = date;
        return date;
    }

    static JCalendar getCalendar(CalendarDialog dialog) {
        return dialog.calendar;
    }
}
