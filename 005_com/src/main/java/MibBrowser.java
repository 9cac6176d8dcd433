/*
 * Picks the tool to start from system properties: a trap receiver with or without a frame, a
 * standalone trap sender frame, or otherwise the full browser through MainFrame.main. A JDK
 * version check runs before anything else. The receiver path sets up look and feel, logging,
 * configuration and the MIB tree, then reads the TrapdConfig singleton to size and place its
 * frame. FrameCloseHandler later writes that config back when the frame closes. The static
 * embedded flag is read throughout to skip UI setup and early returns.
 */
import com.minerix.util.JavaVersion;
import com.minerix.SwingUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapSender;
import com.fenbetix.app.mibbrowser.LogWindow;
import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.MibBrowserMenus;
import com.fenbetix.app.mibbrowser.ActionOwner;
import com.fenbetix.app.mibbrowser.MibBrowserViews;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Launches the trap receiver, the trap sender or the MIB browser, depending on the system properties
 * "isTrapd", "isTrapdConsole" and "isTrapSender".
 */
public class MibBrowser {
    /**
     * When true, skips the JDK dialog and the frame and logger setup, and FrameCloseHandler also
     * reads it to decide whether to update the config from the frame.
     */
    public static boolean embedded;

    /**
     * Main entry point
     *
     * @param args parameters
     */
    public static void main(String[] args) {
        boolean isJDK14 = JavaVersion.isJDK14();
        if (!embedded) {
            // display error dialog if the JDK is too old
            if (!isJDK14) {
                JOptionPane.showMessageDialog(null, "Java Runtime version 1.3 or older version is not supported.\nPlease download JRE 1.4 or later version from http://www.java.com/en/index.jsp", "Error: JRE too old", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        } else {
            System.exit(isJDK14 ? 1 : 0);
        }

        // isTrapd alone selects the receiver in every mode, but isTrapdConsole is consulted only
        // outside embedded mode.
        boolean trapd = System.getProperty("isTrapd") != null;
        if (!embedded && !trapd) {
            trapd = System.getProperty("isTrapdConsole") != null;
        }
        if (trapd) {
            // the console trap receiver runs without a frame
            boolean systemLookAndFeelUsed = System.getProperty("isTrapdConsole") == null;

            if (!embedded) {
                if (systemLookAndFeelUsed) {
                    MainFrame.setupLookAndFeel();
                }

                // setup the logging stream
                LogWindow.setupLogger();
                Logger2.setLevel(MainFrame.getConfig().getLoggingLevel());

                MainFrame.loadConfig();

                // A failure while building the MIB tree is only logged, so the receiver still
                // starts.
                try {
                    MibBrowserViews.createMibTreePane();
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }

            // May be null, in which case the frame keeps the 800 by 600 default at position 0,0.
            TrapdConfig tc = TrapdConfig.getInstance();

            if (!embedded) {
                if (systemLookAndFeelUsed) {
                    JFrame frame = new JFrame();
                    MainFrame.setFrame(frame);
                    frame.setIconImage(MainFrame.getAppImage());
                    frame.setTitle(MibBrowserUtil.getString("Trap Receiver"));
                    ActionOwner actionOwner = ActionOwner.getInstance(frame);
                    JMenu toolsMenu = actionOwner.getMenuBar().getToolsMenu();
                    toolsMenu.addSeparator();
                    MibBrowserMenus.addServerAddressMenu(toolsMenu);
                    MibBrowserMenus.createLogWindowMenuItem(toolsMenu, frame);
                    frame.setContentPane(actionOwner);

                    // By default the width and height of the frame are 800 and 600 respectively
                    int width = 800;
                    int height = 600;
                    // The x and y points of the location
                    int x = 0;
                    int y = 0;
                    if (tc != null) {
                        // The saved size and location replace the defaults only when a config
                        // exists.
                        Dimension size = tc.getSize();
                        width = (int) size.getWidth();
                        height = (int) size.getHeight();

                        // get the location
                        x = tc.getLocationX();
                        y = tc.getLocationY();
                    }
                    frame.setSize(width, height);
                    frame.setLocation(x,y);
                    SwingUtil.centerOnScreen(frame);
                    frame.setVisible(true);
                    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

                    // save the trap receiver config when the frame is closing
                    frame.addWindowListener(new FrameCloseHandler(frame));
                }

                // Runs with or without a frame, and the return keeps the receiver from also
                // opening the sender or browser.
                ActionOwner.startTrapReceiver();
                return;
            }
            MibBrowserUtil.overrideFlag = !MibBrowserUtil.overrideFlag;
        }

        // Checked only when no receiver was started and returned from above.
        boolean trapSender = System.getProperty("isTrapSender") != null;
        // check if we need to load the trap sender UI
        if (trapSender) {
            JFrame frame = new JFrame();
            MainFrame.setupLookAndFeel();
            frame.setIconImage(MainFrame.getAppImage());
            frame.setTitle(MibBrowserUtil.getString("Trap Receiver"));
            TrapSender snd = new TrapSender();
            snd.showTrapSender(false);
            // The sender dialog's content pane is reused as this frame's content, and pack sizes
            // the frame to it.
            frame.setContentPane(TrapSender.getDialog().getContentPane());
            frame.pack();
            SwingUtil.centerOnScreen(frame);
            frame.setVisible(true);
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.addWindowListener(new TrapSenderCloseListener());
            // Outside embedded mode the sender stands alone; when embedded, execution falls
            // through and the browser starts as well.
            if (!embedded) {
                return;
            }
        }

        // Reached when neither the receiver nor a standalone sender returned earlier.
        MainFrame.main(args);
    }
}
