/*
 * Opens the help PDF found under the application home's docs folder. If the file is missing, a
 * message is shown and nothing else happens. Otherwise java.awt.Desktop is used through
 * reflection. If any step of that throws, the same document is handed to BrowserLauncher as a URI
 * string.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BrowserLauncher;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

/**
 * Help action listener
 *
 * @see MainFrame
 */
class HelpActionListener
    implements ActionListener
{

    HelpActionListener()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        String path = null;

        try
        {
            path = MibBrowserUtil.getAppHomeDirectory() + "/docs/help.pdf";
            File file = new File(path);

            // Only this check shows a message to the user. A later failure falls back to the
            // browser without a message, and a browser failure is only logged.
            if (! file.exists())
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Help doc not found");
                return;
            }

            // java.awt.Desktop is looked up reflectively; on failure the browser is used
            Class desktopClass = Class.forName("java.awt.Desktop");
            // getDesktop is static, so it is invoked with a null target.
            Object desktop = desktopClass.getMethod("getDesktop", new Class[0]).invoke(null, new Object[0]);
            Method openMethod = desktopClass.getMethod("open", new Class[] {
                File.class
            });
            openMethod.invoke(desktop, new Object[] {
                file
            });
        }
        catch (Exception e)
        {
            try
            {
                // The fallback builds the link from the home URI rather than from the file path
                // used above.
                BrowserLauncher.openURL(MibBrowserUtil.getAppHomeURI().toString() + "/docs/help.pdf");
                Logger2.info("help button pressed");
            }
            catch (Exception e1)
            {
                Logger2.error(e1);
            }

        }
        
    }

}
