/*
 * Dialog that asks for a time range through a vertical TimeRangePanel and records whether the user
 * confirmed it. When TrapStore.isDisabled() is false, OK checks the panel's from and to times. It
 * sets _isOk and closes only when both times are non-zero and from is strictly earlier than to;
 * otherwise it shows a message and stays open. Cancel just closes and leaves _isOk false. Callers
 * show the dialog, check isOk, and then read the range through getTimeRange.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TimeRangeDialog extends JDialog implements ActionListener {

    /**
     * Asks for the vertical layout and passes this dialog as the parent for calendar pop-ups;
     * TimeRangePanel honours both only when TrapStore.isDisabled() is false during construction.
     */
    private TimeRangePanel _timeRange = new TimeRangePanel(this, true);
    /**
     * Becomes true only after OK passes validation, which lets callers tell a confirmed range from
     * Cancel or a window close.
     */
    private boolean _isOk = false;

    public TimeRangeDialog(Frame parent, boolean modal, String title) {
        super(parent, modal);
        this.setSize(480, 220);
        this.setTitle(title);
        getContent();

    }

    private void getContent() {
        // Nine columns and eleven rows. The range panel spans columns 4 to 8 and rows 3 to 8, and
        // the buttons sit in row 10 under columns 5 and 7.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
                "CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // OK button
        JButton okButton = new JButton("Ok");
        JButton cacelButton = new JButton("Cancel");

        // add the JPanel
        builder.add(okButton, cc.xy(5, 10));
        builder.add(cacelButton, cc.xy(7, 10));
        builder.addLabel("Time Range :", cc.xy(2, 3));
        builder.add(_timeRange, cc.xywh(4, 3, 5, 6));

        okButton.addActionListener(this);
        okButton.setActionCommand("ok");

        cacelButton.addActionListener(this);
        cacelButton.setActionCommand("cancel");

        this.getContentPane().add(builder.getPanel());
    }

    public TimeRangePanel getTimeRange() {
        return _timeRange;
    }

    /**
     * False unless OK was accepted; read it after the modal dialog returns.
     */
    public boolean isOk() {
        return _isOk;
    }

    public void actionPerformed(ActionEvent e) {
        // Decides whether validation runs at all; when this is true, OK simply closes without
        // setting _isOk.
        boolean b = TrapStore.isDisabled();
        String cmd = e.getActionCommand();
        boolean matched = "ok".equals(cmd);

        if (!b) {
            if (matched) {
                long toTime = 0;
                long fromTime = _timeRange.getFrom();
                // Keeps only the sign (-1, 0 or 1) to test for zero. A Custom range with no From
                // date picked returns 0 from getFrom and is rejected.
                fromTime = fromTime < 0L ? -1L : fromTime == 0L ? 0L : 1L;
                if (!b) {
                    if (fromTime == 0) {
                        JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);

                        return;
                    }

                    // Same zero test for the end time; Custom with no To date picked gives 0.
                    toTime = _timeRange.getTo();
                    toTime = toTime < 0L ? -1L : toTime == 0L ? 0L : 1L;
                }

                if (!b) {
                    if (toTime == 0) {
                        JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);

                        return;
                    }
                    // Reads both raw times again, because the variables now hold only signs, and
                    // compares them. For example, "Last 4 hours" gives from = now - 14,400,000 ms
                    // and to = now, so the result is -1. Equal times give 0 and are rejected as a
                    // wrong span.
                    fromTime = _timeRange.getFrom();
                    toTime = _timeRange.getTo();
                    fromTime = fromTime < toTime ? -1L : fromTime == toTime ? 0L : 1L;
                }
                // Only a strictly earlier start is accepted, and only then does the dialog close
                // with _isOk set.
                if (fromTime < 0L) {

                    _isOk = true;
                    this.dispose();
                   if (!b) return;
                } else {
                    JOptionPane.showMessageDialog(null, "Time span is wrong", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                  if (!b)
                      return;
                }
            }
            // Re-tests the command for Cancel so that the shared dispose below handles it.
            matched = "cancel".equals(cmd);
        }

        if (matched)
            this.dispose();
    }

}
