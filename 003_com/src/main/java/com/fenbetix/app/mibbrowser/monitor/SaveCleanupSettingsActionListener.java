/*
 * Validates the cleanup span and query interval typed into the cleanup dialog and stores them as
 * the "cleanup" and "interval" properties through MonitorLocks.replaceProperties. It then tells
 * the user a server restart is needed and closes the dialog. Checks run in order: both fields
 * non-empty after trimming, both integers, interval at least 10. The first failed check shows one
 * error and returns with the dialog still open. When MonitorItem.isDisabled() is true, it returns
 * after reading the fields and saves nothing.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

class SaveCleanupSettingsActionListener implements ActionListener
{
    final CleanupSettingsDialog dialog;

    SaveCleanupSettingsActionListener(CleanupSettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String span = dialog._cleanupSpan.getText().trim();
            boolean enable = MonitorItem.isDisabled();
            int interval;
            String interStr = dialog._queryInterval.getText().trim();
            
            boolean isEnable = enable;

            try
            {
                if (isEnable)
                {
                    return;
                }
                if (span.length() == 0 || interStr.length() == 0) 
                {
                    JOptionPane.showMessageDialog(dialog, 
                                                  "Values cannot be empty", 
                                                  "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }
            
            
            try
            {
              
                // The span is parsed only to check its format; the parsed value is dropped.
                Integer.parseInt(span);
                interval = Integer.parseInt(interStr);
                if (isEnable)
                {
                    return;
                }
                // For example, "10" passes and "9" is rejected.
                if (interval < 10)
                {
                    JOptionPane.showMessageDialog(dialog,
                        "Interval must be greater than 10 seconds",
                        "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (Exception ex)
            {
                // Catches parse failures from either field, such as "5m" or a value too large for
                // an int.
                JOptionPane.showMessageDialog(dialog,
                    "Value must be an integer",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            
            // The trimmed text is stored, not the parsed number, so "010" is saved as "010".
            Properties sysProperties = new Properties();
            sysProperties.setProperty("cleanup", span);
            sysProperties.setProperty("interval", interStr);
            MonitorLocks.replaceProperties(sysProperties);

            JOptionPane.showMessageDialog(dialog,
                "Server needs to be restarted for settings to take effect.",
                "Info",
                JOptionPane.INFORMATION_MESSAGE);
            dialog.dispose();
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }
}
