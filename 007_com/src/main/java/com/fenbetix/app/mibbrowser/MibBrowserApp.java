package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.StatusFrame;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Static facade of the browser: its main window, its settings, the embedding values a host
 * program gives (agent host, port, help URL, window title) and the shared flags.
 */
public class MibBrowserApp {
    /** Control-flow value read by the obfuscated loops; 0 in a normal run. */
    public static int debugLevel;

    /** An extra panel a host program puts at the bottom of the browser when it sits in a dialog. */
    public static JPanel panelHolder;

    /** The message dialog open over an invisible main frame; disposed when that frame closes. */
    public static JDialog messageDialog;

    static Frame mainWindow;
    static BrowserConfig config;
    static boolean dialogMode;
    static boolean showTree = true;
    static boolean menuBarShown = true;
    static boolean licenseMenus = true;
    static String hostName;
    static String profileName = "161";
    static String helpUrl;
    static String windowTitle;
    static Image appIcon;

    private MibBrowserApp() {
    }

    public static Frame getMainWindow() {
        return mainWindow;
    }

    /** The browser settings, read from the user's mibbrowser.xml on first use. */
    public static synchronized BrowserConfig getConfig() {
        if (config == null) {
            config = new BrowserConfig(AppUtils.getUserConfigDir() + File.separator + "mibbrowser.xml");
        }
        return config;
    }

    /** Reads the settings from the user's mibbrowser.xml, in place of any read before. */
    public static synchronized void loadDefaultConfig() {
        config = null;
        getConfig();
    }

    public static void saveConfig() {
        getConfig().save();
    }

    /** Shows a message in the main window's status bar. */
    public static void sendToBrowser(String message) {
        if (mainWindow instanceof StatusFrame) {
            ((StatusFrame) mainWindow).setStatus(message);
        } else {
            Logger.info(message);
        }
    }

    /** Whether the browser's dialogs are modal (the browser runs inside a host program's dialog). */
    public static boolean hasDialog() {
        return dialogMode;
    }

    public static String getHelpUrl() {
        return helpUrl;
    }

    public static String getWindowTitle() {
        return windowTitle;
    }

    /** The agent host a host program opened the browser on, or null. */
    public static String getHostName() {
        return hostName;
    }

    /** The agent port (as text) that goes with getHostName. */
    public static String getProfileName() {
        return profileName;
    }

    /** Whether the MIB tree's help menu is shown. */
    public static boolean isShowTree() {
        return showTree;
    }

    /** Whether the main window gets its menu bar. */
    public static boolean isReadOnly() {
        return menuBarShown;
    }

    /** Whether the Help menu holds the licence entries. */
    public static boolean isLoggerQuiet() {
        return licenseMenus;
    }

    public static Image getAppIcon() {
        if (appIcon == null) {
            appIcon = AppUtils.loadIcon("mibbrowser.gif").getImage();
        }
        return appIcon;
    }

    /** Asks for MIB files to load; null when the user cancels. */
    public static String[] chooseMibFiles() {
        JFileChooser chooser = new JFileChooser(getConfig().getLoadMibDir());
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle(AppUtils.getMessage("Load MIB"));
        if (chooser.showOpenDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File[] files = chooser.getSelectedFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        getConfig().setLoadMibDir(files[0].getParent());
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    /** Loads MIB files into the tree and keeps them in the settings. */
    public static void loadMibs(String[] files) {
        for (int i = 0; i < files.length; i++) {
            getConfig().addMib(files[i]);
        }
        ModuleRegistry.addMibs(files);
    }

    /** Saves the window bounds and settings, then closes the browser. */
    public static void shutdown() {
        try {
            getConfig().saveWindowBounds();
            saveConfig();
        } catch (Exception e) {
            Logger.error(e);
        }
        if (dialogMode) {
            if (mainWindow != null) {
                mainWindow.dispose();
            }
        } else {
            System.exit(0);
        }
    }
}
