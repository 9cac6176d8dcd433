/*
 * Dialog for picking a from/to date-time pair, each chosen through a modal CalendarDialog opened
 * by the button beside a read-only text field. Clicks on all four buttons go to actionPerformed,
 * which dispatches to the from, to, OK or cancel handler. The chosen bounds are kept as epoch
 * milliseconds, with 0 meaning not yet picked, and a pick that would put from after to is refused.
 * Callers open it with showOut, then read isOK, getFromTime and getToTime once it has closed.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.CalendarDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;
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

//This file contains an implementaton of a DateRange Dialog
//Extending the JDialog

public class DateRangeDialog extends JDialog implements ActionListener {
  private JButton _okButton;
  private JButton _cancelButton;

  private JTextField _fromField;
  private JTextField _toField;
  private JButton _fromButton;
  private JButton _toButton;

  /**
   * Epoch milliseconds of the chosen bounds; 0 until a date is picked, and doFrom and doTo use
   * that 0 to tell whether the other bound is set.
   */
  private long _fromTime;
  private long _toTime;
  /**
   * Set to true only by doOK once both fields are filled; cancel sets it back to false.
   */
  private boolean _isOk;

  /**
   * Shared by every dialog and by callers of getTimeText; it stays null until getDateFormat first
   * runs.
   */
  public static SimpleDateFormat _dateFormat;


  public DateRangeDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    init();
  }
  
  /**
   * The panels must be built before the listeners are attached, because createContentPane and
   * createOKPane create the four buttons; reversing the order would touch null fields.
   */
  private void init() {
    Container cp = getContentPane();
    
    cp.add(createContentPane(), BorderLayout.CENTER);
    cp.add(createOKPane(), BorderLayout.SOUTH);
    
    _okButton.addActionListener(this);
    _cancelButton.addActionListener(this);
    _fromButton.addActionListener(this);
    _toButton.addActionListener(this);
  }

  private JPanel createContentPane() {
    JPanel contentPanel = new JPanel();
    // Eight columns by six rows: labels sit in column 3, the fields in the fixed 150px column 5
    // and the calendar buttons in column 6, on rows 3 and 5; the remaining cells are passed to
    // LayoutFiller below.
    FormLayout contentLayout = new FormLayout(
        "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
    CellConstraints cc = new CellConstraints();
    contentPanel.setLayout(contentLayout);
    {
      JLabel label = new JLabel();
      label.setText("From");
      contentPanel.add(label, cc.xy(3, 3));
    }
    {
      _fromField = new JTextField();
      // Not editable, so the text changes only through a calendar pick and stays in step with
      // _fromTime.
      _fromField.setEditable(false);
      contentPanel.add(_fromField, cc.xy(5, 3));
    }
    {
      JLabel label = new JLabel();
      label.setText("To");
      contentPanel.add(label, cc.xy(3, 5));
    }
    {
      _toField = new JTextField();
      _toField.setEditable(false);
      contentPanel.add(_toField, cc.xy(5, 5));
    }
    {      
      
      _fromButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
      contentPanel.add(_fromButton, cc.xy(6, 3));
    }
    {
      _toButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
      contentPanel.add(_toButton, cc.xy(6, 5));
    }
    LayoutFiller.addFillComponents(contentPanel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8}, new int[] {1, 2, 3, 4, 5, 6});
    
    return contentPanel;
  }

  private JPanel createOKPane() {
    _okButton = new JButton("Ok");
    _cancelButton = new JButton("Cancel");
    _okButton.setPreferredSize(new Dimension(70, 25));
    _cancelButton.setPreferredSize(new Dimension(70, 25));
    
    JPanel okPane = new JPanel();
    okPane.add(_okButton);
    okPane.add(_cancelButton);
    return okPane;
  }

  public void showOut() {
    // pack runs before centering so the final size is known when the position is computed.
    pack();
    SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
    setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    
    // The four buttons share this listener, so the event source picks the handler; any other
    // source is ignored.
    if (source == _okButton) {
      doOK();
    } else if (source == _cancelButton) {
      _isOk = false;
      dispose();
    } else if (source == _fromButton) {
      doFrom();
    } else if (source == _toButton) {
      doTo();
    }
  }
  
  private void doFrom() {
    Date date = getTime();
    // A null date means the calendar was closed without a choice, and the current value is kept.
    if (date == null) {
      return;
    }
    long t = date.getTime();
    
    // The check is skipped while to is still 0; otherwise, with to at 1000 ms, a pick of 2000 ms
    // shows the message and leaves _fromTime unchanged.
    if (_toTime != 0 && t > _toTime) {
      JOptionPane.showMessageDialog(this, "Invalid value");
      return;
    } else {
      _fromTime = t;
    }
    
    _fromField.setText(getTimeText(date));
  }
  
  private void doTo() {
    Date date = getTime();
    if (date == null) {
      return;
    }
    long t = date.getTime();
    
    // Mirror of doFrom: with from at 2000 ms, a pick of 1000 ms is refused; equal bounds pass both
    // checks.
    if (_fromTime != 0 && t < _fromTime) {
      JOptionPane.showMessageDialog(this, "Invalid value");
      return;
    } else {
      _toField.setText(getTimeText(date));
      _toTime = t;
    }
  }
  
  private void doOK() {
    // Checks the field text rather than the times; each field is filled only together with its
    // time, so non-empty text means both bounds were picked.
    if (_fromField.getText().length() == 0 || _toField.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "From or To cannot be empty");
      return;
    }

    _isOk = true;
    dispose();
  }
  
  /**
   * Blocks on a modal calendar owned by this dialog; a false getFlag means no date was accepted,
   * so null is returned.
   */
  private Date getTime() {
    CalendarDialog dialog = new CalendarDialog(this, true);
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
    
    if (!dialog.getFlag()) {
      return null;
    } else {
      return dialog.getDate();
    }
  }
  
  public static String getTimeText(Date date) {
    // Uses the one shared format, so callers get the same text the dialog shows in its fields.
    return getDateFormat().format(date);
  }
  
  public static SimpleDateFormat getDateFormat() {
    if (_dateFormat == null) {
      _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    return _dateFormat;
  }
  
  public boolean isOK() {
    return _isOk;
  }
  
  public long getFromTime() {
    return _fromTime;
  }
  
  public long getToTime() {
    return _toTime;
  }
}
