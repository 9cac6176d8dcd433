/*
 * Panel that lets the user choose one cutoff instant: its button opens a date picker, and a chosen
 * date is shown as text in a disabled field and kept in milliseconds for getBeforeTime. Closing
 * the picker without a date leaves both unchanged.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.telsania.BevelBorders;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel with a read-only field and a button that opens a date picker.
 */
public class TimePickerPanel
        extends JPanel
        implements ActionListener {
    private JDialog _parent;
    private JTextField _beforeTime = new JTextField(22);
    /**
     * Epoch milliseconds of the last picked date; stays 0 until a date is picked, which callers
     * treat as no value.
     */
    private long _tbeforeTime;

    /**
     * TimePickerPanel
     *
     * @param parent JDialog
     */
    public TimePickerPanel(JDialog parent) {
        _parent = parent;
        _beforeTime.setEnabled(false);
        createPanel();
    }

    private void createPanel() {
        JButton pick = new JButton("...");
        pick.addActionListener(this);
        pick.setActionCommand("pick");
        add(_beforeTime);
        add(pick);
    }

    public long getBeforeTime() {
        return _tbeforeTime;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Logger2[] aMibLogger = Logger2.getInstances();
        String com = e.getActionCommand();

        if ("pick".equals(com)) {
            // With no Logger2 instances the given parent is reused and a bare JDialog is made only
            // when none was given; otherwise a new JDialog owner is made on each pick.
            if (aMibLogger == null) {
                if (_parent == null) {
                    _parent = new JDialog();
                }
            } else {
                _parent = new JDialog();
            }
            DatePickerDialog dpDialog = new DatePickerDialog(_parent, true);
            BevelBorders.centerOnScreen(dpDialog);
            // The result is read after setVisible returns; a null date keeps the previous text and
            // value.
            dpDialog.setVisible(true);
            if (dpDialog.getDate() == null) {
                return;
            }
            _beforeTime.setText(dpDialog.getDate().toString());
            _tbeforeTime = dpDialog.getDate().getTime();
        }
    }
}
