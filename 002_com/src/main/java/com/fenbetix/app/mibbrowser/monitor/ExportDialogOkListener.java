/*
 * Handles OK on the poll settings dialog. If saving results is ticked, a non-blank directory is
 * required; without one, an error is shown and the dialog stays open. Otherwise the interval,
 * duration, path, duration checkbox and export flag are copied into the dialog's _prev fields, and
 * the dialog is disposed.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listens to OK button event.
 * 
 */
class ExportDialogOkListener implements ActionListener
{
	final WatchPollSettingsDialog dialog;
	ExportDialogOkListener(WatchPollSettingsDialog dialog)
	{
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e)
	{	
        boolean enableExport = dialog._saveResult.isSelected();

        if(enableExport){                
		    // A path made only of spaces counts as empty.
		    int len = dialog.getResultSaveDirectoryPath().trim().length();
		    if (len == 0)
		    {
		        JOptionPane.showMessageDialog(MainFrame.getFrame(),
		                "A directory must be specified.","Error",JOptionPane.ERROR_MESSAGE);
		        return;
		    }
		}
		
        // The interval text is kept both as the current value and as the remembered _prevInterval.
        dialog._poolInterval = (dialog._pollIntervalField.getText());
		dialog._prevInterval  = dialog._poolInterval;
		dialog._prevDuration = dialog._durationField.getText();
		dialog._prevPath = dialog._saveResultDirectoryPathField.getText();
		dialog._prevDurationEnabled = dialog._durationChx.isSelected();
		enableExport = dialog._saveResult.isSelected();
		dialog._prevExport = enableExport;	
        dialog.dispose();	       
	}
}
