/*
 * Dialog for choosing a start and an end date-time, each picked through a separate date picker and
 * reported as milliseconds since the epoch. The two calendar buttons open the picker through
 * getTime. doFrom and doTo then check the new value against the other bound before storing it and
 * showing it, formatted by the shared static format, in a read-only field. Ok closes the dialog
 * only when both fields hold text, setting the flag that isOK returns, and Cancel clears that
 * flag. Callers construct the dialog, call showOut, and afterwards read isOK, getFromTime and
 * getToTime.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.DatePickerDialog;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.priledor.WindowUtil;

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

public class DateRangeDialog extends JDialog implements ActionListener
{
    private JButton _okButton;
    private JButton _cancelButton;
    private JTextField _fromField;
    private JTextField _toField;
    private JButton _fromButton;
    private JButton _toButton;
    /**
     * Selected bounds in epoch milliseconds; 0 means not yet chosen, which turns off the
     * cross-check in doFrom and doTo.
     */
    private long _fromTime;
    private long _toTime;
    /**
     * Set to true only when Ok is pressed with both fields filled; stays false if the dialog is
     * closed any other way.
     */
    private boolean _isOk;
    /**
     * Public and static, so every dialog and every caller of getTimeText shares one lazily built
     * instance.
     */
    public static SimpleDateFormat _dateFormat;

    public DateRangeDialog(Frame paramFrame, String paramString, boolean paramBoolean)
    {
        super(paramFrame, paramString, paramBoolean);
        init();
    }

    private void init()
    {
        Container localContainer = getContentPane();
        localContainer.add(createContentPane(),BorderLayout.CENTER);
        localContainer.add(createOKPane(),BorderLayout.SOUTH);
        // The buttons exist only after both create methods above have run, so listener
        // registration must come after them.
        this._okButton.addActionListener(this);
        this._cancelButton.addActionListener(this);
        this._fromButton.addActionListener(this);
        this._toButton.addActionListener(this);
    }

    private JPanel createContentPane()
    {
        JPanel localJPanel = new JPanel();
        // Eight columns and six rows; column 5 is fixed at 150 pixels for the date text, and the
        // components sit in columns 3, 5 and 6 of rows 3 and 5, leaving the outer rows and columns
        // as margins.
        FormLayout localFormLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints localCellConstraints = new CellConstraints();
        localJPanel.setLayout(localFormLayout);

        JLabel localJLabel1 = new JLabel();
        localJLabel1.setText("From");
        localJPanel.add(localJLabel1, localCellConstraints.xy(3, 3));

        this._fromField = new JTextField();
        // Not editable, so the text changes only through the picker and stays in step with the
        // stored time.
        this._fromField.setEditable(false);
        localJPanel.add(this._fromField, localCellConstraints.xy(5, 3));

        JLabel localJLabel2 = new JLabel();
        localJLabel2.setText("To");
        localJPanel.add(localJLabel2, localCellConstraints.xy(3, 5));

        this._toField = new JTextField();
        this._toField.setEditable(false);
        localJPanel.add(this._toField, localCellConstraints.xy(5, 5));

        this._fromButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));

        localJPanel.add(this._fromButton, localCellConstraints.xy(6, 3));

        this._toButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
        localJPanel.add(this._toButton, localCellConstraints.xy(6, 5));

        LayoutFiller.addFillComponents(localJPanel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 }, new int[] { 1, 2, 3, 4, 5, 6 });
        return localJPanel;
    }

    private JPanel createOKPane()
    {
        this._okButton = new JButton("Ok");
        this._cancelButton = new JButton("Cancel");
        this._okButton.setPreferredSize(new Dimension(70, 25));
        this._cancelButton.setPreferredSize(new Dimension(70, 25));
        JPanel localJPanel = new JPanel();
        localJPanel.add(this._okButton);
        localJPanel.add(this._cancelButton);
        return localJPanel;
    }

    public void showOut()
    {
        // pack computes the final size first, so the centering below uses the real dialog size.
        pack();
        WindowUtil.centerOnFrame(MainFrame.getFrame(), this);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent)
    {
        // Dispatches by comparing the event source to the buttons by identity; Cancel clears _isOk
        // before disposing, so a dialog shown again does not report an earlier Ok.
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        Object localObject = paramActionEvent.getSource();

        if (arrayOfInt != null)
        {
            if (localObject == this._okButton)
            {
                doOK();
            }
            else
            {

                if (localObject == this._cancelButton)
                {
                    this._isOk = false;
                    dispose();
                }
                else
                {

                    if (localObject == this._fromButton)
                    {
                        doFrom();
                    }
                    else {
                        if (localObject == this._toButton)
                            doTo(); 
                    }
                }
            }
        }
        else if (localObject == this._okButton)
        {
            doTo();
        }
    }

    private void doFrom()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        Date localDate = getTime();
        if (arrayOfInt != null)
            if (localDate == null)
                return;
        // A from time later than a set to time is rejected with a message, leaving both the field
        // and _fromTime unchanged; for example, from 10:00 with to 09:00 fails, while equal
        // instants pass because the check is strictly greater.
        long l = localDate.getTime();
        if (arrayOfInt != null)
        {
            if ((this._toTime != 0L) && (l > this._toTime))
            {
                JOptionPane.showMessageDialog(this, "Invalid value");
                return;
            }
            this._fromTime = l;
        }
        this._fromField.setText(getTimeText(localDate));
    }

    private void doTo()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        Date localDate = getTime();
        if (arrayOfInt != null)
            if (localDate == null)
                return;
        long l = localDate.getTime();
        if (arrayOfInt != null)
        {
            // Mirror of doFrom: an end earlier than a set start is rejected, and equal instants
            // are allowed.
            if ((this._fromTime != 0L) && (l < this._fromTime))
            {
                JOptionPane.showMessageDialog(this, "Invalid value");
                return;
            }
            this._toField.setText(getTimeText(localDate));
        }
        this._toTime = l;
    }

    private void doOK()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        // Checks the text fields rather than the stored times, relying on a field being filled
        // only after its time was accepted.
        if (arrayOfInt != null)
            if (this._fromField.getText().length() != 0)
                if (this._toField.getText().length() != 0)
                {
                    this._isOk = true;
                    dispose();
                    return;
                }
        JOptionPane.showMessageDialog(this, "From or To cannot be empty");
    }

    private Date getTime()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        DatePickerDialog localDatePickerDialog = new DatePickerDialog(this, true);
        WindowUtil.centerOnFrame(MainFrame.getFrame(), localDatePickerDialog);
        localDatePickerDialog.setVisible(true);
        // A false getFlag yields null, which doFrom and doTo treat as no change and return early.
        if ((arrayOfInt != null) &&
          (!localDatePickerDialog.getFlag()))
            return null;
        return localDatePickerDialog.getDate();
    }

    public static String getTimeText(Date paramDate)
    {
        // Output follows the shared pattern: four-digit year, then month, day, and 24-hour hours,
        // minutes and seconds, each two digits.
        return getDateFormat().format(paramDate);
    }

    public static SimpleDateFormat getDateFormat()
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        if (arrayOfInt != null)
            if (_dateFormat == null)
                _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return _dateFormat;
    }

    public boolean isOK()
    {
        return this._isOk;
    }

    public long getFromTime()
    {
        // Both getters return 0 until a value has been accepted for that bound.
        return this._fromTime;
    }

    public long getToTime()
    {
        return this._toTime;
    }
}
