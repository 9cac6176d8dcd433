/*
 * Dialog that wraps a JCalendar with OK and Cancel buttons, and can be owned by a frame or a
 * dialog. OK stores the chosen date and marks the dialog confirmed before disposing it, so a
 * caller that showed it modally can read getSelectedDate and isConfirmed after it closes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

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

public class CalendarDialog extends JDialog implements Serializable,
  ActionListener
{
  private JButton okButton = new JButton(AppUtils.getMessage("OK"));
  private JButton cancelButton = new JButton(AppUtils.getMessage("Cancel"));
  private JCalendar cal;
  private boolean confirmed;
  private Date selectedDate;

  public CalendarDialog(JDialog owner, boolean modal)
  {
    super(owner, modal);
    setTitle(AppUtils.getMessage("Calendar"));
    initLayout();
  }


  private void initLayout()
  {
    cal = new JCalendar(3, true);
    JPanel calPanel = new JPanel(new FlowLayout());
    cal.setSize(new Dimension(500, 500));
    calPanel.add(cal);
    getContentPane().add(calPanel, BorderLayout.CENTER);

    JPanel p = new JPanel();
    p.add(okButton);
    okButton.addActionListener(this);
    // The action commands send both buttons through the single actionPerformed below.
    okButton.setActionCommand("ok");
    p.add(cancelButton);
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("cancel");
    getContentPane().add(p, BorderLayout.SOUTH);

    pack();

  }


  public CalendarDialog(JFrame owner, boolean modal)
  {
    super(owner, modal);
    setTitle(AppUtils.getMessage("Calendar"));
    initLayout();
  }


  public void actionPerformed(ActionEvent event)
  {
	int b=MainFrame.controlFlag;
    String cmd = event.getActionCommand();

    if (cmd.equals("ok"))
    {
      // The date and the flag are set before dispose, so they are ready when a modal show call
      // returns.
      selectedDate = cal.getDate();
      confirmed = true;
      dispose();
      if(b==0){
    	  return;
      }
    }

    // Cancel leaves confirmed false and selectedDate unchanged, which is null if OK was never
    // pressed.
    if (cmd.equals("cancel"))
    {
      dispose();
    }
  }


  public Date getSelectedDate()
  {
    return selectedDate;
  }


  public boolean isConfirmed()
  {
    return confirmed;
  }
}
