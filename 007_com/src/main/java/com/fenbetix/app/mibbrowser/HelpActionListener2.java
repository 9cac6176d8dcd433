/*
 * Help button action that opens docs/help.pdf under the application directory with the desktop's
 * default viewer. If the file is absent, it only shows a message. If opening throws, it opens the
 * same relative path through BrowserLauncher and logs.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.Logger;
import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class HelpActionListener2
  implements ActionListener
{
  private HelpActionListener2()
  {
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      String currentdir = AppUtils.getAppDir();
      String helpPath = currentdir + "/docs/help.pdf";
      File helpFile = new File(helpPath);
      if (!helpFile.exists()) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Help doc not found");

        return;
      }
      // java.awt.Desktop is looked up by reflection
      Class<?> classType = Class.forName("java.awt.Desktop");
      // getDesktop is static, so it is invoked with a null target, and the Desktop it returns is
      // the target of open.
      Object helpFileobj = classType.getMethod("getDesktop", new Class[0]).invoke(null, new Object[0]);

      classType.getMethod("open", new Class[] { File.class }).invoke(helpFileobj, new Object[] { helpFile });

      return;
    }
    catch (Exception e1)
    {
      // Any failure above ends up here, such as a missing Desktop class or an open call that
      // throws.
      try {
        BrowserLauncher.openURL(AppUtils.getMessage().toString() + "/docs/help.pdf");

        Logger.e("help button pressed");
      }
      catch (Exception e2) {
        Logger.error(e2);
      }
    }
  }

  /**
   * The listener argument is not used, and construction goes through the private no-argument
   * constructor.
   */
  HelpActionListener2(PrimaryActionListener listener)
  {
    this();
  }
}
