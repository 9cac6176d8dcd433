/*
 * Validates the cleanup span and query interval typed into the cleanup settings dialog. When both
 * pass, it stores them as the "cleanup" and "interval" properties through
 * DbLocks.replaceProperties and closes the dialog. Both values are saved as their trimmed text,
 * not as parsed numbers.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

class CleanupSettingsAction
  implements ActionListener
{
  CleanupSettingsAction(CleanupSettingsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
	  String[] array = MonitorItem.getGuardArray();
    String value = this.dialog._cleanupSpan.getText().trim();
    String interval = this.dialog._queryInterval.getText().trim();
    if (array == null) {
      return;
    }
     
    // An empty field is rejected before parsing, so the user gets a message specific to empty
    // input.
    if ( (value.length() == 0) || (interval.length() == 0))
    {
      JOptionPane.showMessageDialog(this.dialog, "Values cannot be empty", "Error", 0);
      return;
    }
    int val;
    try
    {
     // Both fields must parse as int. val ends up holding the interval, because the second parse
     // overwrites the first.
     val = Integer.parseInt(value);
     val = Integer.parseInt(interval);
    }
    catch (Exception exp)
    {
          JOptionPane.showMessageDialog(this.dialog, "Value must be an integer", "Error", 0);
          return;
    }

    try
    {
      int testVal = val;
      // Only the interval is range-checked here: 10 is accepted and 9 is rejected. The cleanup
      // span may be any integer.
      if (testVal < 10) {
        JOptionPane.showMessageDialog(
          this.dialog, "Interval must be greater than 10 seconds", 
          "Error", 0);
        return;
      }
    }
    catch (Exception exp)
    {
      JOptionPane.showMessageDialog(this.dialog, "Value must be an integer", "Error", 0);
      return;
    }
    Properties props = new Properties();
    props.setProperty("cleanup", value);
    props.setProperty("interval", interval);
    DbLocks.replaceProperties(props);
    // The new values are only written here; the user is told a server restart is needed before
    // they apply. Type 1 is JOptionPane.INFORMATION_MESSAGE.
    JOptionPane.showMessageDialog(this.dialog, "Server needs to be restarted for settings to take effect.", "Info", 1);         
    this.dialog.dispose();
  }
  final CleanupSettingsDialog dialog;

}
