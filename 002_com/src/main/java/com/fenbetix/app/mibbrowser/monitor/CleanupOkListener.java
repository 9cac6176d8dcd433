/*
 * Checks the cleanup span and query interval typed into the cleanup settings dialog, then stores
 * both through WatchItemStore.replaceProperties. It then tells the user a restart is needed and
 * closes the dialog. The checks run in order: empty field, non-integer, interval below 10. Each
 * failure shows an error and returns with the dialog still open, so nothing is stored.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Saves the cleanup settings and shows an info dialog telling
 * that the server needs to restart for the settings to take effect.
 * 
 */
class CleanupOkListener implements ActionListener
{
	final private CleanupSettingsDialog dialog;
	CleanupOkListener(CleanupSettingsDialog dialog)
	{
		this.dialog = dialog;
	}
	 public void actionPerformed(ActionEvent arg0)
	    {          
	        String cleanString = dialog._cleanupSpan.getText().trim();
	        String queryIntervalString = dialog._queryInterval.getText().trim();
	        // Both texts were trimmed first, so a field holding only spaces counts as empty.
	        if (cleanString.length() == 0 || queryIntervalString.length() == 0)
	        {
	            JOptionPane.showMessageDialog(dialog,"Values cannot be empty" ,"Error", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	        
	        try
	        {
	            int cleanupSpan = Integer.parseInt(cleanString);
	            int queryInterval = Integer.parseInt(queryIntervalString);
	            // Only the interval has a lower bound: 10 passes and 9 is rejected. The cleanup
	            // span is parsed just to prove it is an integer and has no range check.
	            if (queryInterval < 10)
	            {
	                JOptionPane.showMessageDialog(dialog,"Interval must be greater than 10 seconds", "Error", JOptionPane.ERROR_MESSAGE);
	                return;
	            }
	        }catch(Exception ex) {
	            JOptionPane.showMessageDialog(dialog, "Value must be an integer", "Error", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	        Properties prop = new Properties();
	        // The trimmed strings are stored, not the parsed ints, so "007" is kept as typed,
	        // under the keys "cleanup" and "interval".
	        prop.setProperty("cleanup", cleanString);  
	        prop.setProperty("interval", queryIntervalString);
	        WatchItemStore.replaceProperties(prop);
	        
	        JOptionPane.showMessageDialog(dialog, "Server needs to be restarted for settings to take effect.", "Info", JOptionPane.INFORMATION_MESSAGE);
	        dialog.dispose();
	        
	        
	    }

}
