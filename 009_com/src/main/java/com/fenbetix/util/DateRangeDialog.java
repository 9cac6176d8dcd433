/*
 * Modal dialog that collects a time range as two epoch-millisecond bounds. The text fields are
 * read-only, so they are filled only by a date chooser opened from the icon button beside each
 * one. Each pick is checked against the other bound before it is stored in _fromTime or _toTime
 * and shown through the shared date format. OK closes the dialog only when both fields have text,
 * and it sets _isOk. Callers build the dialog, call showOut, and then read isOK, getFromTime and
 * getToTime; when the dialog is built modal, showOut blocks until dispose is called.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.DateChooserDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.priledor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is the Time duration set dialog.
 *
 */
public class DateRangeDialog extends JDialog implements ActionListener
{
    private JButton _okButton;
    private JButton _cancelButton;

    private JTextField _fromField;
    private JTextField _toField;

    private JButton _fromButton;
    private JButton _toButton;

    /**
     * Zero means the bound is not chosen yet; doFrom and doTo skip their cross-check while the
     * other bound is still 0.
     */
    private long _fromTime;
    private long _toTime;

    /**
     * Set true only by doOK after both fields pass its check; Cancel sets it false.
     */
    private boolean _isOk;

    /**
     * Created on first use by getDateFormat and shared by every dialog and by any caller of
     * getTimeText.
     */
    public static SimpleDateFormat _dateFormat;
    
    public DateRangeDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);

        // init must run after super so the content pane exists, and it creates the button fields
        // that the listeners are attached to.
        init();
    }

    private void init()
    {
        Container cp = getContentPane();
        JPanel contentPane = createContentPane();
        JPanel btnsPanel = createOKPane();

        cp.add(contentPane, BorderLayout.CENTER);
        cp.add(btnsPanel, BorderLayout.SOUTH);

        // Both panes must be built first, because they create the button objects registered here.
        _okButton.addActionListener(this);
        _cancelButton.addActionListener(this);

        _fromButton.addActionListener(this);
        _toButton.addActionListener(this);
    }

    private JPanel createContentPane()
    {
        JPanel result = new JPanel();
        // The grid has eight columns and six rows: labels go in column 3, fields in column 5
        // (fixed at 150px), and chooser buttons in column 6, on rows 3 and 5.
        FormLayout formlayout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        result.setLayout(formlayout);

        //from field
        javax.swing.JLabel jLabel0 = new javax.swing.JLabel();
        jLabel0.setText("From");
        result.add(jLabel0,cc.xy(3,3));

        _fromField = new javax.swing.JTextField();
        // The field is not editable, so its text only changes together with _fromTime in doFrom.
        _fromField.setEditable(false);
        result.add(_fromField,cc.xy(5,3));

        //to field
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        jLabel1.setText("To");
        result.add(jLabel1,cc.xy(3,5));

        _toField = new javax.swing.JTextField();
        _toField.setEditable(false);
        result.add(_toField,cc.xy(5,5));

        _fromButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
        result.add(_fromButton, cc.xy(6,3));
        
        _toButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
        result.add(_toButton, cc.xy(6,5));

        LayoutFiller.addFillComponents(result, new int[]{1,2,3,4,5,6,7,8}, new int[]{1,2,3,4,5,6});

        return result;
    }

    private JPanel createOKPane()
    {
        _okButton = new JButton("Ok");
        _cancelButton = new JButton("Cancel");

        _okButton.setPreferredSize(new Dimension(70,25));
        _cancelButton.setPreferredSize(new Dimension(70, 25));

        JPanel btnsPanel = new JPanel();
        btnsPanel.add(_okButton);
        btnsPanel.add(_cancelButton);

        return btnsPanel;
    }

    public void showOut()
    {
        pack();
        // pack runs before centering so the dialog's final size is known when it is positioned.
        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();

        // A single listener serves all four buttons, so the action is chosen by the identity of
        // the event source.
        if (src == _okButton)
        {
            doOK();
        }
        else if (src == _cancelButton)
        {
            _isOk = false;
            dispose();
        }
        else if (src == _fromButton)
        {
            doFrom();
        }
        else if (src == _toButton)
        {
            doTo();
        }
    }

    private void doFrom()
    {
        // This blocks on a modal chooser; null means no date was confirmed, so the earlier value
        // is kept.
        Date date = getTime();
        if (date == null)
        {
            return;
        }

        long time = date.getTime();

        // If To is 1000 ms and the picked From is 2000 ms, the pick is rejected; an equal time is
        // accepted.
        if (_toTime != 0 && time > _toTime)
        {
            JOptionPane.showMessageDialog(this, "Invalid value");
            return;
        }

        _fromTime = time;

        _fromField.setText( getTimeText(date) );
    }

    private void doTo()
    {
        Date date = getTime();
        if (date == null)
        {
            return;
        }

        long time = date.getTime();

        // This mirrors doFrom: a To earlier than a set From is refused, and an unchanged field
        // keeps its old value.
        if (_fromTime != 0 && time < _fromTime)
        {
            JOptionPane.showMessageDialog(this, "Invalid value");
            return;
        }

        _toTime = time;

        _toField.setText( getTimeText(date) );
    }

    private void doOK()
    {
        // Checking the text is enough, because each field gets text only in the same step that
        // stores its time.
        if (_fromField.getText().length() == 0 || _toField.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "From or To cannot be empty");

            return;
        }

        _isOk = true;
        dispose();
    }

    private Date getTime()
    {
        // The chooser is modal and owned by this dialog, so setVisible below does not return until
        // it closes.
        DateChooserDialog dialog = new DateChooserDialog(this, true);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);

        dialog.setVisible(true);

        // The date is returned only when the chooser's flag is set; otherwise null tells the
        // caller that nothing was chosen.
        if (dialog.getFlag())
        {
            return dialog.getDate();
        }

        return null;
    }

    public static String getTimeText(Date date)
    {
        return getDateFormat().format(date);
    }
    
    /**
     * The format is built lazily without locking and then reused by every later call.
     */
    public static SimpleDateFormat getDateFormat()
    {
        if (_dateFormat == null)
        {
            _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        return _dateFormat;
    }
    
    public boolean isOK()
    {
        return _isOk;
    }

    public long getFromTime()
    {
        return _fromTime;
    }

    public long getToTime()
    {
        return _toTime;
    }
}
