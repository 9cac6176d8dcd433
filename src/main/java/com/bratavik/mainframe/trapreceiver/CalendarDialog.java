/*
 * Shows a modal calendar and reports the date picked when OK is pressed. Either constructor sets
 * the title and builds the same layout. Only OK stores the date and sets the flag before closing,
 * so callers check getFlag before using getDate.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.util.ICommonBundle;

import java.awt.BorderLayout;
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
import org.openide.util.NbBundle;

public class CalendarDialog extends JDialog implements Serializable, ActionListener {
  private JButton okButton = new JButton(ICommonBundle.OK);
  private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
  private JCalendar calendar;
  private boolean flag;
  private Date date;

  /**
   * Constructor for CalendarDialog
   * 
   * @param dialog
   * @param b
   */
  public CalendarDialog(JDialog dialog, boolean b) {
    super(dialog, b);
    setTitle(NbBundle.getMessage(CalendarDialog.class, "TITLE_calendar"));
    // buildLayout runs last and ends with pack, so the dialog is sized to the calendar and button
    // row.
    buildLayout();
  }

  private void buildLayout() {
    calendar = new JCalendar(3, true);
    JPanel contentPanel = new JPanel(new FlowLayout());
    calendar.setSize(new Dimension(500, 500));
    contentPanel.add(calendar);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    JPanel panel = new JPanel();
    panel.add(okButton);
    okButton.addActionListener(this);
    okButton.setActionCommand("ok");
    panel.add(cancelButton);
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("cancel");
    getContentPane().add(panel, BorderLayout.SOUTH);
    pack();
  }

  /**
   * Constructor for CalendarDialog
   * 
   * @param frame
   * @param b
   */
  public CalendarDialog(JFrame frame, boolean b) {
    super(frame, b);
    setTitle(NbBundle.getMessage(CalendarDialog.class, "TITLE_calendar"));
    buildLayout();
  }

  /**
   * Both buttons use this listener, told apart by their action commands.
   */
  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (action.equals("ok")) {
      // The date is read from the calendar only on OK; after cancel or closing the window, getDate
      // stays null and getFlag stays false.
      date = calendar.getDate();
      flag = true;
      dispose();
    }
    if (action.equals("cancel")) {
      dispose();
    }
  }

  public Date getDate() {
    return date;
  }

  public boolean getFlag() {
    return flag;
  }
}
