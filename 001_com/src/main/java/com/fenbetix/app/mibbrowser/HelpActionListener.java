/*
 * Opens the help PDF in the application home directory. A missing file is reported in a dialog and
 * nothing more happens. Otherwise java.awt.Desktop is asked to open the file, and on any exception
 * BrowserLauncher opens the same path built from the home URI.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

 class HelpActionListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent evt)
  {
   
    try
    {
      String doc = MibBrowserUtil.getAppHomeDirectory() + "/docs/help.pdf";
      File file = new File(doc);
    
      if (!file.exists())
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Help doc not found");
        return;
      }
      	
      // Desktop is reached by reflection. Any failure here falls through to opening the same file
      // by URI with BrowserLauncher.
      Class desktopClass = Class.forName("java.awt.Desktop");
      // getDesktop is a static method, so it is invoked with a null target.
      Object desktop = desktopClass.getMethod("getDesktop", null).invoke(null, null);
      desktopClass.getMethod("open", new Class[] { File.class }).invoke(desktop, new Object[] { file });
     
      return;
    }
    catch (Exception e)
    {
      // This fallback is also reached when building the home directory path throws before the
      // existence check.
      try {
              BrowserLauncher.openURL(MibBrowserUtil.getAppHomeURI().toString() + "/docs/help.pdf");
              Logger2.info("help button pressed");

      } catch (Exception ex) {
        Logger2.error(ex);
      }
    }
  }

 
}
