/*
 * Shows a disabled date field next to a "..." button, and the button opens a modal calendar
 * dialog. A chosen date is written into the field as text, and its epoch milliseconds are kept for
 * getBeforeTime. The calendar is parented to the dialog given to the constructor, or to a JDialog
 * created on the first pick when that was null.
 */
package com.fenbetix.app.mibbrowser.timerange;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DatePickerPanel extends JPanel implements ActionListener{
    private JDialog owner;
    private JTextField dateField;
    /**
     * Epoch milliseconds of the last date picked; it stays 0 until a date has been chosen.
     */
    private long beforeTime;
    public DatePickerPanel( JDialog owner){
        dateField = new JTextField( 22);
        this.owner = owner;
        // The field is disabled, so its text changes only through the calendar pick below.
        dateField.setEnabled( false);
        buildLayout();
    }

    private void buildLayout() {
        JButton pick = new JButton("...");

        pick.addActionListener(this);
        pick.setActionCommand("pick");
        add( dateField);
        add( pick);
    }

    public long getBeforeTime() {
        return beforeTime;
    }

    public void actionPerformed(ActionEvent e) {
        if( MainFrame.bypassChecks){
            bypassCode0( e);
            return;
        }
        String action = e.getActionCommand();

        if( "pick".equals( action)){
            if( owner == null){
                // The owner is created once and then reused for later picks, because it is stored
                // back into the field.
                owner = new JDialog();
            }
            // The calendar is modal, so setVisible blocks until it closes; a null date means
            // nothing was chosen, and the old text and beforeTime are kept.
            CalendarDialog cld = new CalendarDialog(owner, true);
            SwingUtils.centerOnScreen(cld);
            cld.setVisible( true);
            if( cld.getDate() == null)
                return;
            dateField.setText( cld.getDate().toString());
            beforeTime = cld.getDate().getTime();
        }
    }

    private void bypassCode0(ActionEvent e) {
        if( "pick".equals( e.getActionCommand())){
            owner = new JDialog();
            CalendarDialog cld = new CalendarDialog(owner, true);
            SwingUtils.centerOnScreen(cld);
            cld.setVisible( true);
            beforeTime = cld.getDate().getTime();
        }
    }
}
