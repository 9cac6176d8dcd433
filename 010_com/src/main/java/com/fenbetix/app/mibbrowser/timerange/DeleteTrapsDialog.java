/*
 * Dialog (modal when flag is true) that asks for a cutoff time through an embedded TimePickerPanel
 * and, on Ok, removes stored trap records older than that time through TrapStore. The Ok and
 * Cancel buttons share this dialog as their listener, and actionPerformed tells them apart by
 * action command. The cutoff is read from the panel only when Ok is pressed, so it is whatever the
 * last completed date pick stored.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog that deletes all traps recorded before a chosen time.
 */
public class DeleteTrapsDialog
        extends JDialog
        implements ActionListener {
    /**
     * Built with this dialog as its parent, so the date picker it opens is owned by this dialog;
     * field initializers run after super(), so this is already a constructed JDialog.
     */
    private TimePickerPanel _timePickerPanel = new TimePickerPanel(this);

    public DeleteTrapsDialog(Frame frame, boolean flag, String s) {
        super(frame, flag);
        setSize(380, 220);
        setTitle(s);
        createPanel();
    }

    private void createPanel() {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        JPanel jpanel = new JPanel();
        TimePickerPanel timepickerpanel = _timePickerPanel;
        JPanel jpanel1 = new JPanel();
        JLabel jlabel = new JLabel("<html><h3>Delete all traps before:</h3></html>");
        JButton jbutton = new JButton("Ok");
        JButton jbutton1 = new JButton("Cancel");
        JLabel jlabel1 = new JLabel("     ");
        // These commands are matched case-insensitively in actionPerformed.
        addAction(jbutton, "OK");
        addAction(jbutton1, "Cancel");
        jpanel.add(jlabel);
        jpanel1.add(jbutton);
        jpanel1.add(jlabel1);
        jpanel1.add(jbutton1);
        container.add(jpanel, "North");
        container.add(timepickerpanel, "Center");
        container.add(jpanel1, "South");
    }

    private void addAction(AbstractButton abstractbutton, String s) {
        abstractbutton.addActionListener(this);
        abstractbutton.setActionCommand(s);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Logger2[] aMibLogger = Logger2.getInstances();
        String s = actionevent.getActionCommand();
        boolean flag = "OK".equalsIgnoreCase(s);
        // When Logger2.getInstances() returns null, Ok validates and deletes and Cancel closes;
        // otherwise Ok only closes the dialog without deleting, and Cancel does nothing.
        if (aMibLogger == null) {
            if (flag) {
                long l = _timePickerPanel.getBeforeTime();
                int result = l < 0L ? -1 : l == 0L ? 0 : 1;
                if (aMibLogger == null) {
                    // A cutoff of 0 means no date has been picked yet; returning here keeps the
                    // dialog open so the user can pick one.
                    if (result == 0) {
                        JOptionPane.showMessageDialog(null, "Time can't be null", MibBrowserUtil.getString("Info"), 1);
                        return;
                    }
                    // Reads the cutoff in milliseconds again; the boolean from TrapStore becomes 1
                    // for success and 0 for failure, which picks the message below.
                    result = TrapStore.deleteTrapsRecordBeforeTime(_timePickerPanel.getBeforeTime()) ? 1 : 0;
                }
                if (result != 0) {
                    JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"), 1);
                    if (aMibLogger != null) {
                        JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), 1);
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), 1);
                }
                // Closes after either the success or the failure message.
                dispose();
                if (aMibLogger == null) {
                    return;
                }
            }
            flag = "Cancel".equalsIgnoreCase(s);
        }
        if (flag) {
            dispose();
        }
    }
}
