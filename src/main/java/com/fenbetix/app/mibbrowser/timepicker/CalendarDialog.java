/*
 * Dialog that shows a JCalendar with OK and Cancel buttons and hands the chosen date back to
 * whoever opened it. CalendarOkListener copies the calendar's date into _date and then disposes
 * the dialog. CalendarCancelListener only disposes it. Callers in this package open it as a modal
 * dialog, so setVisible blocks until it closes. They then read getDate, where null means the user
 * cancelled or closed the window.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

public class CalendarDialog extends JDialog {

    private static final String TITLE = "Calendar";

    /**
     * Created in getBodyPanel during construction and read by CalendarOkListener when OK is
     * pressed.
     */
    JCalendar                   _calendar;

    /**
     * Set only by CalendarOkListener; it stays null if the dialog is cancelled or closed from the
     * window frame.
     */
    Date                        _date;


    /**
     * @param parent owner of the dialog
     * @param modal whether the dialog is modal
     */
    public CalendarDialog(JDialog parent, boolean modal) {
        super(parent, TITLE, modal);
        initComponent();
    }


    /**
     * @param parent owner of the dialog
     * @param modal whether the dialog is modal
     */
    public CalendarDialog(JFrame parent, boolean modal) {
        super(parent, TITLE, modal);
        initComponent();
    }


    private void initComponent() {

        JPanel buttonPanel = new JPanel();
        JButton okBtn = new JButton("OK");
        JButton cancelBtn = new JButton("Cancel");
        okBtn.addActionListener(new CalendarOkListener(this));
        cancelBtn.addActionListener(new CalendarCancelListener(this));
        buttonPanel.add(okBtn);
        buttonPanel.add(cancelBtn);
        this.setSize(new Dimension(500, 300));

        Container con = this.getContentPane();
        con.add(getBodyPanel(), BorderLayout.CENTER);
        con.add(buttonPanel, BorderLayout.SOUTH);

        // pack resizes the dialog to its components' preferred sizes, so the 500x300 size set
        // above does not survive.
        this.pack();
    }


    private JPanel getBodyPanel() {
        this._calendar = new JCalendar(3,
                                                    true);

        JPanel panel = new JPanel();
        panel.add(_calendar);
        return panel;
    }

        /**
         * Returns the date accepted with OK, or null; callers must check for null before
         * converting it.
         */
        protected Date getDate() {
                return _date;
        }
}
