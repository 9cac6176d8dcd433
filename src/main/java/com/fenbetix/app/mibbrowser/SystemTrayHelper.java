/*
 * Puts the application in the system tray with a Restore and Exit popup menu, and a double-click
 * that shows the frame again. When the tray is unsupported, or mode code is 0 and the tray is
 * disabled, the frame is set to exit when its window closes; with mode code 0 it then returns
 * without adding a tray icon.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Helper class for creating system tray icon with its features.
 *
 */
public class SystemTrayHelper {


  /**
   * Create a system tray icon
   * @param appFrame Application Main Frame
   * 
   */
    public static void systemTray(final Window appFrame, final boolean trayEnabled) {
        final int buildMode = BuildMode.getModeCode();
        final boolean supported = SystemTray.isSupported();
        if (!supported || (buildMode == 0 && !trayEnabled)) {
            MainFrame.exitWhenCloseWindow(appFrame);
            if (buildMode == 0) {
                return;
            }
        }
        final SystemTray tray = SystemTray.getSystemTray();
        final PopupMenu menu = new PopupMenu();
        final MenuItem exitItem = new MenuItem(" Exit ");
        final MenuItem openItem = new MenuItem(" Restore ");

        openItem.addActionListener(new ShowWindowListener(appFrame));

        // Exit from the tray goes through MainFrame.exit, the same call the exit listeners make.
        exitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                MainFrame.exit();
            }
        });
        menu.add(openItem);
        menu.addSeparator();
        menu.add(exitItem);
        final Image image = MibBrowserUtil.getImage("app.gif").getImage();
        final TrayIcon icon = new TrayIcon(image, "MIB Browser", menu);
        // Scales the app.gif image to the icon size the platform's tray uses.
        icon.setImageAutoSize(true);
        icon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Restore the window on a double click
                if (event.getClickCount() == 2) {
                    appFrame.setVisible(true);
                }
            }
        });

        // add throws AWTException when the desktop tray cannot take the icon; the error is only
        // printed and the application runs on without an icon.
        try {
            tray.add(icon);
        } catch (AWTException e) {
            System.err.println(e);
        }
    }
  
}
