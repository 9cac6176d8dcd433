/*
 * Panel with a disabled text field and a "..." button for picking a single point in time. Pressing
 * the button opens a modal CalendarDialog. Once that dialog closes, the chosen date is shown as
 * text and kept as epoch milliseconds for getBeforeTime, which DeleteTrapsDialog reads as its
 * deletion cutoff.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimePickerPanel extends JPanel implements ActionListener {

    private JDialog _parent;

    private JTextField _beforeTime = new JTextField(22);

    /**
     * Epoch milliseconds of the last picked date; it stays 0 until a date is picked, and
     * DeleteTrapsDialog treats 0 as no selection.
     */
    private long _tbeforeTime;

    public TimePickerPanel(JDialog parent) {
        _parent = parent;
        _beforeTime.setEnabled(false);
        createPanel();
    }

    private void createPanel() {
        JButton pickBtn = new JButton("..."); //$NON-NLS-1$

        pickBtn.addActionListener(this);
        pickBtn.setActionCommand("pick");

        add(_beforeTime);
        add(pickBtn);
    }
    
        public long getBeforeTime() {
                return _tbeforeTime;
        }


    public void actionPerformed(ActionEvent e) {
        boolean b = TrapStore.getFlag();
        String cmd = e.getActionCommand();
        if ("pick".equals(cmd)) { //$NON-NLS-1$
            // With no parent, or when TrapStore.getFlag() is false, a new ownerless JDialog is
            // used as owner and kept for later pop-ups.
            if (_parent == null || !b) {
                _parent = new JDialog();
            }
            CalendarDialog calendarDialog = new CalendarDialog(_parent, true);
            SwingUtils.centerOnScreen(calendarDialog);
            calendarDialog.setVisible(true);

            // A null date means Cancel or window close; returning here keeps the previous text and
            // time unchanged.
            if (b) {
                if (calendarDialog.getDate() == null)
                    return;
                _beforeTime.setText(calendarDialog.getDate().toString());
            }
            _tbeforeTime = calendarDialog.getDate().getTime();
        }
        
    }
}
