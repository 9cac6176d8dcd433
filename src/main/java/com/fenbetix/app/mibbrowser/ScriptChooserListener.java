/*
 * Starts a FileExportThread on a script file, asking the user to pick one first when none was
 * given. The chosen path is kept in the field, so later actions reuse the same file without
 * asking. Each action adds the absolute path to the recent-scripts list before the thread starts.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ScriptChooserListener implements ActionListener
{
   public ScriptChooserListener(String scriptFile)
   {
      _scriptFile = scriptFile;
   }

   public void actionPerformed(ActionEvent event)
   {
      // no script given yet, let the user pick one
      if (_scriptFile == null) {
         // Prefers the scripts folder under the application home and falls back to the home folder
         // itself when that folder does not exist.
         String initialDir = MibBrowserUtil.getAppHomeDirectory() + File.separator + "scripts";
         File f = new File(initialDir);
         if (!f.exists())
            f = new File(MibBrowserUtil.getAppHomeDirectory());
            
         initialDir = f.getAbsolutePath();
         Frame frame = MainFrame.getFrame();
         
         Image iconImage = frame.getIconImage();
         FileDialog fileDialog = com.fenbetix.util.FileChoosers.createFileChooser(frame, false, false);
         fileDialog.setIconImage(iconImage);
         fileDialog.setDirectory(initialDir);
         fileDialog.setVisible(true);

         String name = fileDialog.getFile();

         // A null file name means the dialog was closed without a choice, so nothing is recorded
         // or started.
         if(name == null) return;

         name = fileDialog.getDirectory() + name; 

         _scriptFile = name;
      }
      MibBrowserUtil.addRecentScriptFile(new File(_scriptFile).getAbsolutePath());
      // Copied into a final local for the thread to use.
      final String scriptFile = _scriptFile;
      
      // The file's parent folder is passed along with it; getParent gives null when the path has
      // no parent part.
      final String scriptDir = new File(_scriptFile).getParent();
      FileExportThread commandThread = new FileExportThread(this, scriptDir, scriptFile);
      commandThread.start();
   }
	  
   private String _scriptFile;
}
