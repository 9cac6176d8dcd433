/*
 * Dialog for choosing a From and a To time. Each calendar button opens a date picker, and the
 * chosen time is shown in a read-only field and kept as epoch milliseconds. OK closes the dialog
 * once both fields are filled. Callers run showOut, then read isOK, getFromTime and getToTime
 * after the dialog closes. Range checks keep From no later than To, using 0 to mean a bound is
 * still unset.
 */
package com.fenbetix.util;

import com.valnedor.SwingUtils;
import com.fenbetix.util.DatePickerDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateRangeDialog extends JDialog implements ActionListener {
  private JButton _okButton, _cancelButton;
  private JTextField _fromField, _toField;
  private JButton _fromButton, _toButton;
  /**
   * These hold milliseconds from Date.getTime. A value of 0 means the bound has not been chosen
   * yet, and the range checks rely on that.
   */
  private long _fromTime, _toTime;
  private boolean _isOk;
  
  /**
   * Shared by every dialog and created on first use in getDateFormat.
   */
  public static SimpleDateFormat _dateFormat;
  
  public DateRangeDialog(Frame parent,String title,boolean modal){
    super(parent,title,modal);
    init();
  }
  
  private void init(){
    Container pane = getContentPane();
    pane.add(createContentPane(),BorderLayout.CENTER);
    pane.add(createOKPane(),BorderLayout.SOUTH);
    // Listeners are attached only after both builder methods have run, because those methods
    // create the buttons. Attaching earlier would hit null fields.
    _okButton.addActionListener(this);
    _cancelButton.addActionListener(this);
    _fromButton.addActionListener(this);
    _toButton.addActionListener(this);
  }
  
  private JPanel createContentPane(){
   JPanel panel = new JPanel();
   // Eight columns and six rows. Labels sit in column 3, the fixed 150-pixel fields in column 5
   // and the picker buttons in column 6, on rows 3 and 5.
   FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
   CellConstraints cc = new CellConstraints();
   panel.setLayout(layout);
   
   JLabel label = new JLabel();
   label.setText("From");
   panel.add(label,cc.xy(3,3));
   _fromField = new JTextField();
   // The field is not editable, so its text is set only by code (doFrom here). That is why doOK
   // can treat non-empty text as a chosen date.
   _fromField.setEditable(false);
   panel.add(_fromField,cc.xy(5,3));
   
   JLabel label2 = new JLabel();
   label2.setText("To");
   panel.add(label2,cc.xy(3,5));
   _toField = new JTextField();
   _toField.setEditable(false);
   panel.add(_toField,cc.xy(5,5));
   
   _fromButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
   panel.add(_fromButton,cc.xy(6,3));
   
   _toButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
   panel.add(_toButton,cc.xy(6,5));
   
   GridSpacers.addFillComponents(panel,new int[]{1,2,3,4,5,6,7,8},new int[]{1,2,3,4,5,6});
   return panel;
  }
  
  private JPanel createOKPane(){
    _okButton = new JButton("Ok");
    _cancelButton = new JButton("Cancel");
    _okButton.setPreferredSize(new Dimension(70,25));
    _cancelButton.setPreferredSize(new Dimension(70,25));
    JPanel panel = new JPanel();
    panel.add(_okButton);
    panel.add(_cancelButton);
    return panel;
  }
  
  public void showOut(){
    // pack runs first so the dialog has its final size before it is centered on the main frame.
    pack();
    SwingUtils.centerOnFrame(MainFrame.getFrame(),this);
    setVisible(true);
  }

  /**
   * When MibBrowserUtil.isAlternateMode() is false, the source is matched against OK, Cancel, From
   * and To in that order. The first match is handled, then the method returns.
   */
  public void actionPerformed(ActionEvent e){
    boolean b = MibBrowserUtil.isAlternateMode();
    Object source = e.getSource();
    boolean valid = b;
    JButton button = _okButton;
    if(!valid){
      if(source == button){
        doOK();
        if(!b)return;
      }
      button = _cancelButton;
    }
    if(!valid){
      if(source == button){
        // Cancel clears the result flag, so isOK reports false after the dialog closes.
        _isOk = false;
        dispose();
        if(!b)return;
      }
      button = _fromButton;
    }
    if(!valid){
      if(source == button){
        doFrom();
        if(!b)return;
      }
      button = _toButton;
    }
    if(source == button){
      doTo();
    }
  }
  
  private void doFrom(){
    boolean b = MibBrowserUtil.isStandardMode();
    Date time = getTime();
    boolean valid = b;
    // In standard mode, a null result from the picker means no choice was made, and the field and
    // stored time stay unchanged.
    if(valid)
      if(time == null)
        return;
    long ftime = time.getTime();
    if(valid){
      // Rejects a From that falls after a set To. With To at 1000 ms, a picked 2000 ms shows the
      // message and keeps the old From.
      if(_toTime != 0 && ftime > _toTime){
        JOptionPane.showMessageDialog(this,"Invalid value");
        return;
      }
      _fromTime = ftime;
    }
    _fromField.setText(getTimeText(time));
  }
  
  private void doTo(){
    boolean b = MibBrowserUtil.isAlternateMode();
    Date time = getTime();
    boolean valid = b;
    if(!valid){
      if(time == null)
        return;
    }
    long ttime = time.getTime();
    if(!valid){
      // Mirror of the From check: with From at 2000 ms, a To of 1000 ms is refused and nothing
      // changes.
      if(_fromTime != 0 && ttime < _fromTime){
        JOptionPane.showMessageDialog(this,"Invalid value");
        return;
      }
      _toField.setText(getTimeText(time));
    }
    _toTime = ttime;
  }
  
  private void doOK(){ 
    boolean b = MibBrowserUtil.isAlternateMode();
    boolean valid = b;
    if(!valid){
      // Both field texts must be non-empty for _isOk to become true. Otherwise the message below
      // is shown and the dialog stays open.
      if(_fromField.getText().length() != 0){
        if(b){
          dispose();
          return;
        }
        if(_toField.getText().length() != 0){
          _isOk = true;
          dispose();
          return;
        }
      }
    }
    JOptionPane.showMessageDialog(this,"From or To cannot be empty");
  }

  private Date getTime(){
    // The picker is built with this dialog as its owner and centered on the main frame before it
    // is shown.
    DatePickerDialog dialog = new DatePickerDialog(this,true);
    boolean b = MibBrowserUtil.isAlternateMode();
    SwingUtils.centerOnFrame(MainFrame.getFrame(),dialog);
    boolean valid = b;
    dialog.setVisible(true);
    // With alternate mode off, a false flag from the picker yields null, which doFrom and doTo
    // treat as no date chosen.
    if(!valid){
    if(!dialog.getFlag())
      return null;
    }
    return dialog.getDate();
  }
  
  public static String getTimeText(Date date){
    return getDateFormat().format(date);
  }
  
  public static SimpleDateFormat getDateFormat(){
   boolean b = MibBrowserUtil.isStandardMode();
   boolean valid = b;
   if(valid){
     if(_dateFormat == null){
       // Uses a four-digit year and a 24-hour clock to the second. The same instance is reused for
       // later calls.
       _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     }
   }
    return _dateFormat;
  }
  
  /**
   * True only after OK with both dates set, and false after Cancel.
   */
  public boolean isOK(){
    return _isOk;
  }
  
  public long getFromTime(){
     return _fromTime;
  }
  
  public long getToTime(){
     return _toTime;
  }
}
