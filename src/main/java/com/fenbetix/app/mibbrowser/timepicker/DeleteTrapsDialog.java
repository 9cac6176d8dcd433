/*
 * Dialog that asks for a cutoff time and passes it to TrapStore.deleteTrapsRecordBeforeTime. A
 * TimePickerPanel supplies the cutoff as epoch milliseconds. The OK and Cancel buttons both reach
 * actionPerformed and are told apart by their action commands. When TrapStore.getFlag() is true,
 * OK with no picked time shows a message and leaves the dialog open. Otherwise OK runs the delete,
 * reports success or failure and closes. Cancel closes without deleting.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.fenbetix.util.MibBrowserUtil;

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

public class DeleteTrapsDialog extends JDialog implements ActionListener {

    /**
     * Built with this dialog as its parent, so the panel's calendar pop-up can use this dialog as
     * its owner.
     */
    private TimePickerPanel _timePickerPanel = new TimePickerPanel(this);
    public DeleteTrapsDialog(Frame parent, boolean modal, String title) {
        super(parent, modal);
        this.setSize(380, 220);
        this.setTitle(title);
        createPanel();
    }

    private void createPanel() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JPanel titlePanel = new JPanel();
        JPanel pickerPanel = _timePickerPanel;
        JPanel buttonPanel = new JPanel();

        JLabel titleLabel = new JLabel("<html><h3>Delete all traps before:</h3></html>");
        JButton okButton = new JButton("Ok");
        JButton cancelButton = new JButton("Cancel");
        JLabel label= new JLabel("     ");

        addAction(okButton, "OK");
        addAction(cancelButton, "Cancel");

        titlePanel.add(titleLabel);
        buttonPanel.add(okButton);
        buttonPanel.add(label);
        buttonPanel.add(cancelButton);

        contentPane.add(titlePanel, BorderLayout.NORTH);
        contentPane.add(pickerPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
    }

    private void addAction(AbstractButton jbutton, String command) {
        jbutton.addActionListener(this);
        jbutton.setActionCommand(command);
    }

    public void actionPerformed(ActionEvent e) {
        boolean b = TrapStore.getFlag();
        String cmd = e.getActionCommand();

        if (b) {
         // Any command other than OK ends here, and only Cancel also closes the dialog.
         if (!"OK".equalsIgnoreCase(cmd)){
            if ("Cancel".equalsIgnoreCase(cmd))
                this.dispose();
            return;
        }
        else{
            boolean result = false;
            long time = _timePickerPanel.getBeforeTime();
            // Reduces the time to its sign (-1, 0 or 1) only to test it for zero. getBeforeTime
            // stays 0 until a date has been picked, so pressing OK right after opening the dialog
            // gives 0.
            time = time < 0 ? -1L : time == 0 ? 0L : 1L;

            if (b) {
                if (time == 0) {
                    // Returning without dispose keeps the dialog open so the user can still pick a
                    // time.
                    JOptionPane.showMessageDialog(null, "Time can't be null", MibBrowserUtil.getString("Info"),JOptionPane.INFORMATION_MESSAGE);

                    return;
                }
                // Reads the raw millisecond value again, because time now holds only the sign.
                result = TrapStore.deleteTrapsRecordBeforeTime(_timePickerPanel.getBeforeTime());

            }

            if (result) {
                JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"),JOptionPane.INFORMATION_MESSAGE);
                if (!b) {
                            JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"),JOptionPane.INFORMATION_MESSAGE);
                    }
            }
            else {
                JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"),JOptionPane.INFORMATION_MESSAGE);
            }
            // The dialog closes after either outcome, so after a failed delete the dialog must be
            // opened again to retry.
            this.dispose();
            if (b) return;
        }
    }
        if ("OK".equalsIgnoreCase(cmd)) this.dispose();
    }
}
