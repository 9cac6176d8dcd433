/*
 * Validates and saves the monitor settings dialog. The cleanup span and query interval must both
 * be non-blank integers, and the interval must be at least 10. The two trimmed texts are then
 * passed to WatchItemStore.replaceProperties under the keys cleanup and interval. Any failure
 * shows an error and leaves the dialog open; success tells the user a server restart is needed,
 * then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

class SettingsOkActionListener
  implements ActionListener
{
  final SettingsDialog dialog;

  SettingsOkActionListener(SettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    String cleanup = this.dialog._cleanupSpan.getText().trim();
    int[] arrayOfInt = MonitorItem.getGuardArray();
    String interval = this.dialog._queryInterval.getText().trim();
    int intInterval;
    if (arrayOfInt != null) {
      return;
    }
    if (cleanup.length() == 0)
    {
      JOptionPane.showMessageDialog(this.dialog, "Values cannot be empty", "Error", JOptionPane.ERROR_MESSAGE);

      return;
    }
    if (interval.length() == 0)
    {
      JOptionPane.showMessageDialog(this.dialog, "Values cannot be empty", "Error", JOptionPane.ERROR_MESSAGE);

      return;
    }
    try {
      // cleanup is parsed only to prove it is an integer; the trimmed text, not the number, is
      // what gets stored.
      Integer.parseInt(cleanup);
      intInterval = Integer.parseInt(interval);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this.dialog, "Value must be an integer", "Error", JOptionPane.ERROR_MESSAGE);

      return;
    }

    // The bound is inclusive: 10 passes and 9 is rejected.
    if (intInterval < 10) {
      JOptionPane.showMessageDialog(this.dialog, "Interval must be greater than 10 seconds", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    Properties props = new Properties();
    props.setProperty("cleanup", cleanup);
    props.setProperty("interval", interval);

    WatchItemStore.replaceProperties(props);

    JOptionPane.showMessageDialog(this.dialog, "Server needs to be restarted for settings to take effect.", "Info", JOptionPane.INFORMATION_MESSAGE);

    this.dialog.dispose();
  }
}
