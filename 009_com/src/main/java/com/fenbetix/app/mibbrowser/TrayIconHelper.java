/*
 * Sets up how a frame behaves when it is closed. When the system tray is unsupported, or
 * minimiseToTray is false with a null runtime state, MainFrame is asked to exit when the window
 * closes. Otherwise a tray icon is installed with a popup holding Restore, which makes the frame
 * visible again through ShowWindowAction, and an Exit item wired to TrayExitListener, plus a
 * ShowFrameOnDoubleClick mouse listener. If adding the icon fails, the error is printed to
 * standard error and the method returns normally.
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

public class TrayIconHelper {
    public static void systemTray(Window frame, boolean minimiseToTray) {

        String myState[] = RuntimeState.getState();
        if (myState == null) {
            if (!SystemTray.isSupported() || !minimiseToTray) {
                //If system tray is not supported, or not minimised to tray, exit when close
                MainFrame.exitWhenCloseWindow(frame);
                return;
            }
        } else {
            if (!SystemTray.isSupported()) {
                MainFrame.exitWhenCloseWindow(frame);
                if (myState == null)
                    return;
            }
        }
        //If system tray is supported and we want to close to tray, configure the system tray icon
        SystemTray tray = SystemTray.getSystemTray();
        Image image = MibBrowserUtil.getImage("app.gif").getImage();

        PopupMenu popup = new PopupMenu();
        MenuItem exitMenuItem = new MenuItem(" Exit ");
        MenuItem restoreMenuItem = new MenuItem(" Restore ");
        restoreMenuItem.addActionListener(new ShowWindowAction(frame));
        exitMenuItem.addActionListener(new TrayExitListener());

        popup.add(restoreMenuItem);
        popup.addSeparator();
        popup.add(exitMenuItem);

        TrayIcon trayIcon = new TrayIcon(image, "MIB Browser", popup);
        // Auto-sizing scales app.gif to whatever icon size the platform's tray uses.
        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new ShowFrameOnDoubleClick(frame));

        try {
            // SystemTray.add throws AWTException when the desktop tray is not available at that
            // moment.
            tray.add(trayIcon);
        } catch (AWTException e) {
            System.err.println(e);
        }
    }


}
