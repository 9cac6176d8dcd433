/*
 * A date picker dialog that shows a JCalendar above OK and Cancel buttons and handles both buttons
 * itself. Either constructor sets the title and builds the layout. On OK the chosen date is copied
 * out and a confirmed flag is raised before the dialog is disposed, so the result can be read from
 * getFlag and getDate once the dialog has closed.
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

public class CalendarDialog extends JDialog implements Serializable, ActionListener {
   private JButton okButton = new JButton(MibBrowserUtil.getString("OK"));
   private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
   private JCalendar calendar;
   /**
    * Stays false unless OK is handled while MainFrame.state is 0, so closing by Cancel or by the
    * window frame leaves it false.
    */
   private boolean confirmed;
   /**
    * Null until OK copies the calendar's date here.
    */
   private Date selectedDate;

   public CalendarDialog(JDialog mainDialog, boolean modal) {
      super(mainDialog, modal);
      this.setTitle(MibBrowserUtil.getString("Calendar"));
      this.layoutComponents();
   }

   public CalendarDialog(JFrame frame, boolean modal) {
      super(frame, modal);
      this.setTitle(MibBrowserUtil.getString("Calendar"));
      this.layoutComponents();
   }

   private void layoutComponents() {
      this.calendar = new JCalendar(3, true);
      JPanel calendarMainPanel = new JPanel(new FlowLayout());
      this.calendar.setSize(new Dimension(500, 500));
      calendarMainPanel.add(this.calendar);
      this.getContentPane().add(calendarMainPanel, "Center");
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(this.okButton);
      this.okButton.addActionListener(this);
      // The action commands ok and cancel must match the strings that actionPerformed compares
      // against.
      this.okButton.setActionCommand("ok");
      buttonPanel.add(this.cancelButton);
      this.cancelButton.addActionListener(this);
      this.cancelButton.setActionCommand("cancel");
      this.getContentPane().add(buttonPanel, "South");
      this.pack();
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      int state = MainFrame.state;
      String command = event.getActionCommand();
      boolean approved = command.equals("ok");
      // Cancel only disposes the dialog, so confirmed and selectedDate keep whatever values they
      // already had.
      if (state == 0) {
         if (approved) {
            this.selectedDate = this.calendar.getDate();
            this.confirmed = true;
            this.dispose();
            return;
         }

         approved = command.equals("cancel");
      }

      if (approved) {
         this.dispose();
      }
   }

   public Date getDate() {
      return this.selectedDate;
   }

   public boolean getFlag() {
      return this.confirmed;
   }
}
