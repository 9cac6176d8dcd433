/*
 * Installs a tray icon for the application window with Restore and Exit menu items and a mouse
 * listener, or, when the system tray is unsupported or useSystemTray is false, instead calls
 * MainFrame.exitWhenCloseWindow and adds no icon.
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

public class SystemTrayHelper
{

    public static void systemTray(Window window, boolean useSystemTray)
    {
        String[] arr = ArrayUtil.getStringArray();

        SystemTray systemTray = null;
        if (!SystemTray.isSupported() || (arr == null && !useSystemTray))
        {
            MainFrame.exitWhenCloseWindow(window);
            if (arr == null)
                return;
        }
        systemTray = SystemTray.getSystemTray();

        PopupMenu sysTrayMenu = new PopupMenu();
        MenuItem exitItem = new MenuItem(" Exit ");
        MenuItem restore = new MenuItem(" Restore ");

        restore.addActionListener(new RestoreWindowListener(window));

        exitItem.addActionListener(new ExitListener());
        sysTrayMenu.add(restore);
        sysTrayMenu.addSeparator();
        sysTrayMenu.add(exitItem);

        Image img = MibBrowserUtil.getImage("app.gif").getImage();

        TrayIcon trayIcon = new TrayIcon(img, "MIB Browser", sysTrayMenu);

        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new TrayIconMouseListener(window));
        try
        {
            // If the tray refuses the icon, the AWTException is only printed to standard error, so
            // the method returns normally with no icon shown.
            systemTray.add(trayIcon);
        } catch (AWTException e1)
        {
            System.err.println(e1);
        }
    }
}
