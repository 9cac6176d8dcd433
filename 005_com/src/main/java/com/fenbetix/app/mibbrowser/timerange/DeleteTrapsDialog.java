/*
 * Asks for a cut-off date and deletes all stored traps received before it. The date comes from a
 * DatePickerPanel. Pressing OK passes its time to TrapDao.deleteTrapsRecordBeforeTime, which only
 * sends the delete request; the dialog then reports the result in a message box and closes. Both
 * buttons use this dialog as their listener and are told apart by their action command.
 */
package com.fenbetix.app.mibbrowser.timerange;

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

public class DeleteTrapsDialog extends JDialog
    implements ActionListener
{
    /**
     * Built in a field initializer, so it exists before layoutComponents places it in the centre.
     */
    private DatePickerPanel timePanel = new DatePickerPanel(this);

    public DeleteTrapsDialog(Frame f, boolean modal, String title)
    {
        super(f, modal);
        setSize(380, 220);
        setTitle(title);
        layoutComponents();
    }

    private void layoutComponents()
    {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        JPanel topPanel = new JPanel();

        DatePickerPanel centerPanel = this.timePanel;
        JPanel bottomPanel = new JPanel();

        JLabel infoLabel = new JLabel("<html><h3>Delete all traps before:</h3></html>");

        JButton okAction = new JButton("OK");
        JButton cancelAction = new JButton("Cancel");
        JLabel blank = new JLabel("     ");

        bindButton(okAction, "OK");
        bindButton(cancelAction, "Cancel");

        topPanel.add(infoLabel);

        bottomPanel.add(okAction);
        bottomPanel.add(blank);
        bottomPanel.add(cancelAction);

        container.add(topPanel, "North");
        container.add(centerPanel, "Center");
        container.add(bottomPanel, "South");
    }

    private void bindButton(AbstractButton button, String actionCommand)
    {
        button.addActionListener(this);
        button.setActionCommand(actionCommand);
    }

    public void actionPerformed(ActionEvent event)
    {
        // When TimeRangePanel.bypass is set, every press is handled as OK: the delete request goes
        // out whatever the time, both the success and the failure messages appear, and the dialog
        // is disposed.
        boolean bypass = TimeRangePanel.bypass;

        String actionCommand = event.getActionCommand();
        if ((bypass) || ("OK".equalsIgnoreCase(actionCommand))) {
            long time = this.timePanel.getBeforeTime();
            // A before-time of 0 means no date was picked, so the warning is shown and the method
            // returns without dispose, leaving the dialog open for another try.
            if ((bypass) || (time != 0L)) {
                boolean success = TrapDao.deleteTrapsRecordBeforeTime(this.timePanel.getBeforeTime());
                if ((bypass) || (success)) {
                    JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"), 1);
                    if (bypass) {
                        JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), 1);
                    }
                }else {
                    JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), 1);
                }
            } else {
            	JOptionPane.showMessageDialog(null, "Time can't be null", MibBrowserUtil.getString("Info"),1);
            	return;
            }
            dispose();
            if (!bypass)
                return;
        }
        if ((bypass) || ("Cancel".equalsIgnoreCase(actionCommand)))
            dispose();
    }
}
