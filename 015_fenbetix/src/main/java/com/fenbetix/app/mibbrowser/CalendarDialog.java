/*
 * A dialog that lets the user pick a date from a JCalendar and then confirm it with OK or drop it
 * with Cancel. Both constructors build the localized buttons before create lays them out. The
 * dialog listens to both buttons itself. After it closes, callers read getFlag to learn whether OK
 * was pressed and getDate for the chosen date.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

public class CalendarDialog extends JDialog implements Serializable, ActionListener
{
    private JButton _okButton;
    private JButton _cancelButton;
    private JCalendar _calendar;
    /**
     * Set to true only when OK is pressed; it stays false after Cancel or after the window is
     * closed.
     */
    private boolean _flag;
    /**
     * The calendar's date, copied when OK is pressed; null until then.
     */
    private Date _date;
    /**
     * Needs _okButton and _cancelButton to exist already, since it adds them and registers
     * listeners on them. The action commands set here are the strings actionPerformed matches.
     */
    private void create() {
        this._calendar = new JCalendar(3, true);
        final JPanel panel = new JPanel(new FlowLayout());
        this._calendar.setSize(new Dimension(500, 500));
        panel.add(this._calendar);
        this.getContentPane().add(panel, "Center");
        final JPanel panel2 = new JPanel();
        panel2.add(this._okButton);
        this._okButton.addActionListener(this);
        this._okButton.setActionCommand("ok");
        panel2.add(this._cancelButton);
        this._cancelButton.addActionListener(this);
        this._cancelButton.setActionCommand("cancel");
        this.getContentPane().add(panel2, "South");
        this.pack();
    }
    
    /**
     * The flag is passed to JDialog as its modal setting.
     */
    public CalendarDialog(final JDialog owner, final boolean flag) {
        super(owner, flag);
        this._okButton = new JButton(MibBrowserUtil.getString("OK"));
        this._cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        this.setTitle(MibBrowserUtil.getString("Calendar"));
        this.create();
    }
    
    /**
     * The flag is passed to JDialog as its modal setting.
     */
    public CalendarDialog(final JFrame owner, final boolean flag) {
        super(owner, flag);
        this._okButton = new JButton(MibBrowserUtil.getString("OK"));
        this._cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        this.setTitle(MibBrowserUtil.getString("Calendar"));
        this.create();
    }
    
    /**
     * With MainFrame.z at 0, "ok" stores the calendar date, sets _flag and disposes the dialog.
     * "cancel" only disposes it, leaving _date and _flag unchanged. Any other command does
     * nothing.
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        final int z = MainFrame.z;
        final String actionCommand = actionEvent.getActionCommand();
        boolean b = actionCommand.equals("ok");
        Label_0054: {
            if (z == 0) {
                if (!b) {
                    b = actionCommand.equals("cancel");
                    if (z == 0) {
                        break Label_0054;
                    }
                }
                this._date = this._calendar.getDate();
                this._flag = true;
                this.dispose();
            }
            if (z == 0) {
                return;
            }
        }
        if (b) {
            this.dispose();
        }
    }
    
    public Date getDate() {
        return this._date;
    }
    
    public boolean getFlag() {
        return this._flag;
    }
}
