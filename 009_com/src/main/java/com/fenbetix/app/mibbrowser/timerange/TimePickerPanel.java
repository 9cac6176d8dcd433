/*
 * Panel with a read-only text field and a "..." button that opens a modal CalendarDialog. After
 * the calendar closes, the chosen Date is shown as text and its epoch milliseconds are kept for
 * getBeforeTime.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel for DeleteTrapsDialog to choose time.
 */
public class TimePickerPanel extends JPanel implements ActionListener
{
    private JTextField _beforeTime;
    /**
     * Epoch milliseconds of the picked date; 0 means nothing has been picked yet, and
     * DeleteTrapsDialog checks for that value.
     */
    private long _tbeforeTime;
    private JDialog _parent;

    public TimePickerPanel(JDialog parent)
    {
        _beforeTime = new JTextField(22);
        _parent = parent;
        // Disabled, so the time can come only from the calendar and not from typing.
        _beforeTime.setEnabled(false);
        createPanel();
    }

    private void createPanel()
    {
        JButton pickBtn = new JButton("...");
        pickBtn.addActionListener(this);
        pickBtn.setActionCommand("pick");
        add(_beforeTime);
        add(pickBtn);
    }

    public long getBeforeTime()
    {
        return _tbeforeTime;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String[] astate = DbFlags.getState();
        String action = e.getActionCommand();
        if ("pick".equals(action))
        {
            // With no parent dialog, or with a null state, a new JDialog without an owner becomes
            // the calendar's owner.
            if (astate == null || _parent == null)
                _parent = new JDialog();
            CalendarDialog calendarDialog = new CalendarDialog (_parent, true);

            SwingUtils.centerOnScreen(calendarDialog);
            // The calendar is modal, so this call blocks until it closes, and only then is getDate
            // read.
            calendarDialog.setVisible(true);
            if(astate != null) {
                // A null date returns here and leaves the text and the stored time unchanged.
                if(calendarDialog.getDate() != null) {
                    _beforeTime.setText(calendarDialog.getDate().toString());
                } else{
                    return;
                }

            }
            _tbeforeTime = calendarDialog.getDate().getTime();
        }
    }
}
