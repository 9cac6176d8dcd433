/*
 * Each time the action fires, this creates a new About dialog with the main frame as owner,
 * centres it on that frame and shows it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.dialog.AboutDialog;
import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 final class OpenAboutDialogAction implements ActionListener
 {
     public void actionPerformed(ActionEvent e)
     {              
         AboutDialog aboutDialog = new AboutDialog(MainFrame.getFrame(), true);
         SwingUtils.centerOnFrame(MainFrame.getFrame(), aboutDialog);
         aboutDialog.setVisible(true);       
     }
 }
