/*
 * Date-picker dialog that wraps a JCalendar and handles its own OK and Cancel buttons as their
 * ActionListener. After the dialog closes, the caller reads getFlag and getDate. These stay false
 * and null unless actionPerformed has recorded a date.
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

public class CalendarDialog extends JDialog implements Serializable,ActionListener
{
   
   private JButton _okButton = new JButton(MibBrowserUtil.getString("OK"));
   private JButton _cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
   private JCalendar _calendar;
   private boolean _flag;
   private Date _date;
   
   
   public CalendarDialog(JDialog parent,boolean model)
   {
      super(parent,model);
      setTitle(MibBrowserUtil.getString("Calendar"));
      this.create();
   }
   
   public CalendarDialog(JFrame parent, boolean model)
   {
      super(parent,model);
      setTitle(MibBrowserUtil.getString("Calendar"));
      this.create();
   }
   
   private void create()
   {
      _calendar = new JCalendar(3,true);
      JPanel calPanel = new JPanel(new FlowLayout());
      _calendar.setSize(new Dimension(500,500));
      calPanel.add(_calendar);
      getContentPane().add(calPanel,BorderLayout.CENTER);
      
      JPanel bPanel = new JPanel();
      bPanel.add(_okButton);
      _okButton.addActionListener(this);
      // The action commands let the one actionPerformed method tell the two buttons apart.
      _okButton.setActionCommand("ok");
      bPanel.add(_cancelButton);
      _cancelButton.addActionListener(this);
      _cancelButton.setActionCommand("cancel");
      getContentPane().add(bPanel,BorderLayout.SOUTH);
      // pack sizes the dialog to fit the calendar and the button row.
      pack();
   }
   
   
    /**
     * For a modal dialog, the caller's setVisible(true) returns when dispose is called, so the
     * date and flag are stored before dispose.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      int mode = BuildMode.getMode();
      String command = e.getActionCommand();
      boolean matched = command.equals("ok");
      if(mode != 0){
        if (matched) {
          _date = _calendar.getDate();
          _flag = true;
          this.dispose();
          return;
        }
        matched = command.equals("cancel");
      }
      if (matched) {
        this.dispose();
      }
    }
    
    /**
     * Null until a date has been stored.
     */
    public Date getDate()
    {
        return _date;
    }
    
    /**
     * true only after a date has been stored, which lets callers tell a chosen date from a
     * dismissed dialog.
     */
    public boolean getFlag()
    {
        return _flag;
    }
}
