/*
 * Date-picker dialog that puts a JCalendar above a row of OK and Cancel buttons. The buttons get a
 * CalendarOkListener and a CalendarCancelListener, each built with a reference to this dialog.
 * getDate returns _date, which starts as null and is not assigned anywhere in this class.
 */
package com.fenbetix.app.mibbrowser.timerange;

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
    JCalendar _calendar = null;

    Date _date = null;

    /**
     * The boolean goes to JDialog as the modal flag; the two constructors differ only in the type
     * of owner.
     */
    public CalendarDialog(JDialog json, boolean flag) {
        super(json, TITLE, flag);
        initComponent();
    }

    public  CalendarDialog(JFrame frame, boolean flag) {
        super(frame, TITLE, flag);
        initComponent();
    }

    private void initComponent() {
        JPanel jpanel1 = new JPanel();

        JButton bok = new JButton("OK");
        CalendarOkListener cok = new CalendarOkListener(this);
        bok.addActionListener(cok);
        JButton bcancel = new JButton("Cancel");
        CalendarCancelListener ccancel = new CalendarCancelListener(this);
        bcancel.addActionListener(ccancel);
        jpanel1.add(bok);
        jpanel1.add(bcancel);
        // pack runs after this setSize, so the dialog ends up at the preferred size of its content
        // rather than at 500 by 300.
        setSize(new Dimension(500,300));
        Container contentPane = this.getContentPane();
        contentPane.add(this.getBodyPanel(), BorderLayout.CENTER);
        contentPane.add(jpanel1, BorderLayout.SOUTH);

        this.pack();
    }

    private JPanel getBodyPanel() {
        _calendar = new JCalendar(3, true);
        JPanel jpanel = new JPanel();
        jpanel.add(_calendar);
        return jpanel;
    }

    protected Date getDate() {
        return _date;
    }


}
