/*
 * Shows a JCalendar in a dialog with OK and Cancel buttons and records whether the user confirmed
 * a date. Both constructors set the title and build the same layout. The dialog itself listens to
 * both buttons and tells them apart by action command. Callers read getFlag and getDate after the
 * dialog closes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

/**
 * This class presents a dialog with a calendar on it.
 *
 */
public class CalendarDialog extends javax.swing.JDialog implements  Serializable, ActionListener {
  private JButton okButton = new JButton(MibBrowserUtil.getString("OK"));
  private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
  private JCalendar calendar;
  /**
   * Set to true only on the OK path of actionPerformed and never cleared again, so it stays true
   * if the same dialog is shown a second time.
   */
  private boolean confirmed;
  private Date selectedDate;

  public CalendarDialog(javax.swing.JDialog parent, boolean modal) {
    super(parent, modal);
    setTitle(MibBrowserUtil.getString("Calendar"));
    layoutComponents();
  }

  private void layoutComponents() {
    calendar = new JCalendar(3, true);

    JPanel calendarPanel = new JPanel(new FlowLayout());
    calendar.setSize(new Dimension(500, 500));

    calendarPanel.add(calendar);

    getContentPane().add(calendarPanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    // The action commands "ok" and "cancel" are the strings actionPerformed compares against, so
    // they must stay in step with it.
    okButton.addActionListener(this);
    okButton.setActionCommand("ok");

    buttonPanel.add(cancelButton);
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("cancel");

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // pack sizes the dialog to its components' preferred sizes, so it has to run after both panels
    // are added.
    pack();

  }

  public CalendarDialog(JFrame parent, boolean modal) {
    super(parent, modal);
    setTitle(MibBrowserUtil.getString("Calendar"));
    layoutComponents();
  }

  /**
   * With MainFrame.isPro false, OK copies the calendar's date into selectedDate and sets confirmed
   * before disposing. Cancel only disposes, so getDate keeps its earlier value, which is null if
   * OK was never pressed.
   */
  public void actionPerformed(ActionEvent e) {
    boolean bPro = MainFrame.isPro;
    String command = e.getActionCommand();
    boolean isOK = command.equals("ok");
    if (!bPro && isOK) {
      selectedDate = calendar.getDate();
      confirmed = true;
      dispose();
      return;
    }

    if (bPro ? isOK : command.equals("cancel")) {
      dispose();
    }
  }

  public Date getDate() {
    return selectedDate;
  }

  public boolean getFlag() {
    return confirmed;
  }
}
