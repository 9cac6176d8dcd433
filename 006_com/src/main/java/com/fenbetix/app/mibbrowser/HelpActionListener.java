/*
 * Opens the help PDF under the application home directory when an action fires. If the file is
 * absent it shows a message and stops. Otherwise it opens the file through the desktop API, looked
 * up by reflection. If anything in that path throws, it falls back to launching a browser on the
 * help URI and logs any error from that fallback.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

  class HelpActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      try
      {
        String appHomeDirectory = MibBrowserUtil.getAppHomeDirectory();
        String filePath = appHomeDirectory + "/docs/help.pdf";
        File doc2open = new File(filePath);

        if (!doc2open.exists()) 
        {
          JOptionPane.showMessageDialog(MainFrame.getFrame(), "Help doc not found");
          return;
        }
        // Looking up Desktop by name means its absence surfaces as an exception, which sends
        // control to the browser fallback below.
        Class Desktop = Class.forName("java.awt.Desktop");
        Method m = Desktop.getMethod("getDesktop", null);
        Object desktopObj = m.invoke(null, null);
        m = Desktop.getMethod("open", new Class[] {File.class});
        m.invoke(desktopObj, new Object[] {doc2open});
      } 
      catch (Exception ex) 
      {
        try 
        {
          BrowserLauncher.openURL(MibBrowserUtil.getAppHomeURI().toString() + "/docs/help.pdf");
          Logger2.info("help button pressed");
        } 
        catch (Exception ex1) 
        {
          Logger2.error(ex1);
        }

      }

    }
  }
