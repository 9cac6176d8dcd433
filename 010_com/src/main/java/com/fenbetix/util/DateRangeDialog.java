/*
 * Shows a dialog where the user picks a start and an end time, each through a date chooser, and
 * shows each pick in a read-only field. Each accepted pick is stored as epoch milliseconds. Each
 * pick is checked against the other bound. The dialog only closes as accepted when both fields
 * hold text. A caller constructs it, calls showOut, then reads isOK, getFromTime and getToTime.
 * All instances share one lazily built date format.
 */
package com.fenbetix.util;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.DateChooserDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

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

public class DateRangeDialog extends JDialog
  implements ActionListener
{
  private JButton _okButton;
  private JButton _cancelButton;
  private JTextField _fromField;
  private JTextField _toField;
  private JButton _fromButton;
  private JButton _toButton;
  /**
   * Epoch milliseconds from Date.getTime. Zero means no time has been chosen yet, and doFrom and
   * doTo then skip their cross-check against this bound.
   */
  private long _fromTime;
  private long _toTime;
  /**
   * Becomes true only in doOK once both fields are filled; Cancel sets it back to false.
   */
  private boolean _isOk;
  public static SimpleDateFormat _dateFormat;

  public DateRangeDialog(Frame frame, String title, boolean isModal)
  {
    super(frame, title, isModal);
    init();
  }

  /**
   * The panes are built before the listeners are attached because createContentPane and
   * createOKPane are what assign the four button fields.
   */
  private void init()
  {
    Container c = getContentPane();

    c.add(createContentPane(), "Center");
    c.add(createOKPane(), "South");

    this._okButton.addActionListener(this);
    this._cancelButton.addActionListener(this);
    this._fromButton.addActionListener(this);
    this._toButton.addActionListener(this);
  }

  private JPanel createContentPane() {
    JPanel displayPanel = new JPanel();

    // Eight columns, with the fifth fixed at 150 pixels for the text fields. Labels go in column 3
    // and chooser buttons in column 6, on rows 3 and 5.
    String cols = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";

    String rows = "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE";
    FormLayout layout = new FormLayout(cols, rows);
    CellConstraints cc = new CellConstraints();
    displayPanel.setLayout(layout);

    JLabel fromLabel = new JLabel();
    fromLabel.setText("From");
    displayPanel.add(fromLabel, cc.xy(3, 3));

    this._fromField = new JTextField();
    // Not editable, so the text only changes through a pick and stays in step with the stored
    // time.
    this._fromField.setEditable(false);
    displayPanel.add(this._fromField, cc.xy(5, 3));

    JLabel toLabel = new JLabel();
    toLabel.setText("To");
    displayPanel.add(toLabel, cc.xy(3, 5));

    this._toField = new JTextField();
    this._toField.setEditable(false);
    displayPanel.add(this._toField, cc.xy(5, 5));

    this._fromButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
    displayPanel.add(this._fromButton, cc.xy(6, 3));

    this._toButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
    displayPanel.add(this._toButton, cc.xy(6, 5));

    FillerLayout.addFillComponents(displayPanel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 }, new int[] { 1, 2, 3, 4, 5, 6 });

    return displayPanel;
  }

  private JPanel createOKPane() {
    this._okButton = new JButton("Ok");
    this._cancelButton = new JButton("Cancel");
    this._okButton.setPreferredSize(new Dimension(70, 25));
    this._cancelButton.setPreferredSize(new Dimension(70, 25));
    JPanel panel = new JPanel();
    panel.add(this._okButton);
    panel.add(this._cancelButton);
    return panel;
  }

  /**
   * pack runs first so the dialog has its final size before it is centered. For a modal dialog,
   * setVisible blocks until dispose is called.
   */
  public void showOut()
  {
    pack();
    BevelBorders.centerOnFrame(MainFrame.getFrame(), this);
    setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    Object source = e.getSource();
    if (checked) {
      if (source == this._okButton) {
        doOK();
        return;
      }
      if (source == this._cancelButton) {
        this._isOk = false;
        dispose();
        return;
      }
      if (source == this._fromButton) {
        doFrom();
        return;
      }
      if (source == this._toButton) doTo();
    } else if (source == this._okButton) doTo();
  }

  /**
   * Rejects a start later than a set end. For example, with _toTime 1000 a pick of 2000 shows the
   * message and keeps the old value; an equal time is accepted.
   */
  private void doFrom() {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    Date date = getTime();
    if (checked) {
      if (date == null) return;
    }
    long temp = date.getTime();
    if (checked) {
      if ((this._toTime != 0L) && (temp > this._toTime)) {
        JOptionPane.showMessageDialog(this, "Invalid value");
        return;
      }
      this._fromTime = temp;
    }
    this._fromField.setText(getTimeText(date));
  }

  /**
   * Mirror of doFrom: an end earlier than a set start is rejected, and an equal time is accepted.
   */
  private void doTo() {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    Date date = getTime();
    if (checked) {
      if (date == null) return;
    }
    long temp = date.getTime();
    if (checked) {
      if ((this._fromTime != 0L) && (temp < this._fromTime)) {
        JOptionPane.showMessageDialog(this, "Invalid value");
        return;
      }
      this._toField.setText(getTimeText(date));
    }
    this._toTime = temp;
  }

  /**
   * Tests the field text rather than the stored times, relying on the fields only being filled by
   * accepted picks.
   */
  private void doOK() {
    if (MibBrowserUtil.getFlowGuards() == null) {
      if ((this._fromField.getText().length() != 0) && (this._toField.getText().length() != 0))
      {
        this._isOk = true;
        dispose();
        return;
      }
    }
    JOptionPane.showMessageDialog(this, "From or To cannot be empty");
  }

  /**
   * Returns null when the chooser's getFlag reports false, which doFrom and doTo treat as nothing
   * chosen.
   */
  private Date getTime() {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    DateChooserDialog dateChooser = new DateChooserDialog(this, true);
    BevelBorders.centerOnFrame(MainFrame.getFrame(), dateChooser);
    dateChooser.setVisible(true);
    if (checked) if (!dateChooser.getFlag()) return null;
    return dateChooser.getDate();
  }

  /**
   * Formats the date in the pattern yyyy-MM-dd HH:mm:ss through the shared format.
   */
  public static String getTimeText(Date date) {
    return getDateFormat().format(date);
  }

  public static SimpleDateFormat getDateFormat() {
    if (MibBrowserUtil.getFlowGuards() == null) if (_dateFormat == null) _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return _dateFormat;
  }

  public boolean isOK() {
    return this._isOk;
  }

  /**
   * Returns 0 if no start time was accepted.
   */
  public long getFromTime()
  {
    return this._fromTime;
  }

  public long getToTime()
  {
    return this._toTime;
  }
}
