/*
 * Dialog that lets the user choose a time range through a TimeRangePanel and confirm it with Ok.
 * An accepted Ok needs both ends nonzero and from strictly earlier than to; it then sets the flag
 * read by isOk() and closes, so a caller shows the dialog and afterwards checks isOk() before
 * reading getTimeRange().getFrom() and getTo(). A rejected Ok shows a message and returns without
 * closing, so the user can correct the range.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TimeRangeDialog
        extends JDialog
        implements ActionListener {
    private TimeRangePanel _timeRange;
    private boolean _isOk;

    public TimeRangeDialog(Frame frame, boolean flag, String s) {
        super(frame, flag);
        // Passing this makes the panel's date pickers owned by this dialog; true asks for the
        // vertical layout.
        _timeRange = new TimeRangePanel(this, true);
        _isOk = false;
        setSize(480, 220);
        setTitle(s);
        getContent();
    }

    private void getContent() {
        // Nine columns and eleven rows: the buttons sit in row 10 at columns 5 and 7, and the
        // panel spans columns 4 to 8 and rows 3 to 8.
        FormLayout layout0 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
                                            "CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder ob = new PanelBuilder(layout0);
        ob.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        JButton bt1 = new JButton("Ok");
        JButton bt2 = new JButton("Cancel");
        ob.add(bt1, cc.xy(5, 10));
        ob.add(bt2, cc.xy(7, 10));
        ob.addLabel("Time Range :", cc.xy(2, 3));
        ob.add(_timeRange, cc.xywh(4, 3, 5, 6));

        bt1.addActionListener(this);
        bt1.setActionCommand("ok");
        bt2.addActionListener(this);
        bt2.setActionCommand("cancel");

        getContentPane().add(ob.getPanel());

    }

    /**
     * get Time Range
     *
     * @return the time range
     */
    public TimeRangePanel getTimeRange() {
        return _timeRange;
    }

    /**
     * get if choose ok
     *
     * @return true if the dialog was closed with Ok and a valid range
     */
    public boolean isOk() {
        // Set only by an accepted Ok and reset only in the constructor.
        return _isOk;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Logger2[] aMibLogger = Logger2.getInstances();
        String command = ae.getActionCommand();

        boolean flag = "ok".equals(command);
        // When Logger2.getInstances() returns non-null this block is skipped, so "ok" just closes
        // the dialog with _isOk left as it was and "cancel" does nothing.
        if (aMibLogger == null) {
            if (flag) {
                long from = _timeRange.getFrom();
                // Only a zero value is rejected; for Custom, 0 means that end was never picked.
                int result = from < 0 ? -1 : from == 0 ? 0 : 1;
                if (aMibLogger == null) {
                    if (result == 0) {
                        JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"),
                                                      JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    long to = _timeRange.getTo();
                    result = to < 0 ? -1 : to == 0 ? 0 : 1;
                }
                if (aMibLogger == null) {
                    if (result == 0) {
                        JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"),
                                                      JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    // Both ends are read again from the clock or the picked values. Example:
                    // Custom from 10:00 to 09:00 compares to 1 and equal ends to 0, and both lead
                    // to the Time span message; Last 4 hours gives now minus 14,400,000 ms against
                    // now, which is -1 and accepted.
                    long from2 = _timeRange.getFrom();
                    long to2 = _timeRange.getTo();
                    result = from2 < to2 ? -1 : from2 == to2 ? 0 : 1;
                }
                if (result < 0) {
                    _isOk = true;
                    dispose();
                    if (aMibLogger == null) {
                        return;
                    }
                }
                JOptionPane.showMessageDialog(null, "Time span is wrong", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                if (aMibLogger == null) {
                    return;
                }
            }
            flag = "cancel".equals(command);
        }
        if (flag) {
            dispose();
        }
    }
}
