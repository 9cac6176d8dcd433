/*
 * Asks for a cutoff time through a TimePickerPanel and, on OK, has DbFlags delete the trap records
 * older than that time, then reports the outcome in a message box. createPanel lays out a title,
 * the picker and a row with OK and Cancel. Both buttons reach actionPerformed through their action
 * commands, and the dialog closes itself with dispose.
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

/**
 * Dialog to delete traps
 */
public class DeleteTrapsDialog extends JDialog implements ActionListener
{
    /**
     * Created during field initialization, before the constructor body runs, with this dialog as
     * the parent that the picker uses for its calendar popup.
     */
    private TimePickerPanel _timePickerPanel = new TimePickerPanel(this);

    public DeleteTrapsDialog(Frame parent, boolean modal, String title)
    {
        super(parent, modal);
        this.setSize(380, 220);
        this.setTitle(title);
        createPanel();

    }

    private void createPanel()
    {
        Container contentPanel = this.getContentPane();
        contentPanel.setLayout(new BorderLayout());
        JPanel headPanel = new JPanel();
        JPanel panel1 = _timePickerPanel;
        JPanel bottomPanel = new JPanel();
        JLabel title = new JLabel("<html><h3>Delete all traps before:"
                + "</h3></html>");
        JButton okButton = new JButton("Ok");
        JButton cancelButton = new JButton("Cancel");
        JLabel emptyLabel = new JLabel("     ");

        // actionPerformed compares "OK" and "Cancel" without regard to case, so these command
        // strings and those checks must stay in step.
        addAction(okButton, "OK");
        addAction(cancelButton, "Cancel");

        headPanel.add(title);
        bottomPanel.add(okButton);
        bottomPanel.add(emptyLabel);
        bottomPanel.add(cancelButton);

        // These string constraints are the values of BorderLayout.NORTH, CENTER and SOUTH.
        contentPanel.add(headPanel, "North");
        contentPanel.add(panel1, "Center");
        contentPanel.add(bottomPanel, "South");
    }

    private void addAction(AbstractButton btn, String action)
    {
        btn.addActionListener(this);
        btn.setActionCommand(action);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String[] state = DbFlags.getState();
        String action = e.getActionCommand();
        boolean matched = "OK".equalsIgnoreCase(action);
        if (state != null)
        {
            if (matched)
            {
                // getBeforeTime stays 0 until a date has been picked, so OK without a pick shows a
                // message and keeps the dialog open.
                if (_timePickerPanel.getBeforeTime() == 0)
                {
                    JOptionPane.showMessageDialog(null, "Time can't be null", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // The boolean result only chooses between the success message and the failure
                // message; the dialog is disposed in both cases.
                boolean flag = DbFlags.deleteTrapsRecordBeforeTime(_timePickerPanel
                            .getBeforeTime());
                if(flag){
                    JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                }else{
                    JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                }
                this.dispose();
                return;
            }
            // Any command other than OK is checked again as Cancel, which the final block turns
            // into a dispose with nothing deleted.
            matched = "Cancel".equalsIgnoreCase(action);
        }
        else if (matched)
        {
            if (_timePickerPanel.getBeforeTime() != 0)
            {
                JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
                JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"), JOptionPane.INFORMATION_MESSAGE);
            }
            this.dispose();
        }
        if (matched)
        {
            this.dispose();
        }
    }
}
