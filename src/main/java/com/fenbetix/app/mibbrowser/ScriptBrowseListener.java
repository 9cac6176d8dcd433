/*
 * Starts script handling for one file: when no file is set, a file dialog opened at the scripts
 * folder under the app home asks for one. The chosen path is added to the recent-scripts list, and
 * then a new DirectoryActionThread receives its parent folder and the path.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ScriptBrowseListener
    implements ActionListener {
  /**
   * Once set, this file is reused by later actions without showing the dialog again.
   */
  private String _scriptFile = null;

  public ScriptBrowseListener(String scriptFile) {
    _scriptFile = scriptFile;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    String dir = null;
    String[] sArr = RuntimeState.getState();

    // without a script file, let the user pick one first
    if (sArr != null || _scriptFile == null) {
      dir = _scriptFile;
      if (sArr == null) {
        dir = MibBrowserUtil.getAppHomeDirectory() + File.separator + "scripts";
      }

      File scriptDir = new File(dir);
      // Falls back to the app home itself when it has no scripts folder.
      if (sArr == null && !scriptDir.exists()) {
        scriptDir = new File(MibBrowserUtil.getAppHomeDirectory());
      }
      String scriptDirectory = scriptDir.getAbsolutePath();

      Frame parent = MainFrame.getFrame();
      Image img = parent.getIconImage();

      FileDialog fd = com.fenbetix.util.FileChooserFactory.
          createFileChooser(parent, false, false);
      fd.setIconImage(img);
      fd.setDirectory(scriptDirectory);
      fd.setVisible(true);

      String file = fd.getFile();
      if (sArr == null) {
        // Cancelling leaves getFile null, so nothing is recorded or started.
        if (file == null) {
          return;
        }
        file = fd.getDirectory() + file;
      }
      _scriptFile = file;
    }

    MibBrowserUtil.addRecentScriptFile(new File(_scriptFile).getAbsolutePath());

    String scripFileToWrite = _scriptFile;
    String dirToWrite = new File(_scriptFile).getParent();

    DirectoryActionThread directoryActionThread = new DirectoryActionThread(
        this, dirToWrite, scripFileToWrite);
    directoryActionThread.start();

  }

}
