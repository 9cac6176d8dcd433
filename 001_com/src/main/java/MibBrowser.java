/*
 * Starts the application: with runMode at 0 it checks the Java runtime, then either hands control
 * to MainFrame.main for the full browser or, when the isTrapd system property is set, builds a
 * trap receiver window itself. That path sets up logging and configuration and builds the MIB
 * tree. It then wraps the TrapReceiverPanel singleton in a JFrame sized from TrapdConfig and
 * starts the receiver. WindowCloseHandler saves TrapdConfig when that window closes.
 */
import com.talvanix.util.Utilities;
import com.talvanix.WindowUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMenus;
import com.fenbetix.app.mibbrowser.TrapReceiverPanel;
import com.fenbetix.app.mibbrowser.TrapdConfig;
import com.fenbetix.app.mibbrowser.LogWindow;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Entry point of the MIB browser. When the system property 'isTrapd' is set,
 * a standalone trap receiver window is opened instead of the full browser.
 */
public class MibBrowser
{
    /**
     * Mode switch read here and by WindowCloseHandler; as a static int it is 0 unless assigned
     * from outside this class.
     */
    public static int runMode;

    /**
     *
     * @param args command line arguments, passed on to {@link MainFrame}
     */
    public static void main(String[] args) {
        int exit = runMode;
        boolean verifyJRE = Utilities.isJDK14();

        // In mode 0 the process ends with status 1, after an error dialog, only when
        // Utilities.isJDK14 reports an older runtime. In any other mode System.exit is called with
        // 1 if the check passed and 0 if not.
        if (exit == 0) {
            if (!verifyJRE) {
                JOptionPane
                .showMessageDialog(
                    null,
                    "Java Runtime version 1.3 or older version is not supported.\nPlease download JRE 1.4 or later version from http://www.java.com/en/index.jsp",
                    "Error: JRE too old", 0);

                verifyJRE = true;

                exit = verifyJRE ? 1:0;

                System.exit(exit);
            }
        } else {
            exit = verifyJRE ? 1:0;

            System.exit(exit);
        }

        // In mode 0 only the property's presence matters; its value is used only as the log level
        // when runMode is nonzero.
        String trapd = System.getProperty("isTrapd");
        String s = null;

        if (exit == 0) {
            if (trapd == null) {
                // Without 'isTrapd' the full MIB browser is started
                MainFrame.main(args);
                return;
            }

            MainFrame.setupLookAndFeel();
            LogWindow.setupLogger();
            s = MainFrame.getConfig().getLoggingLevel();
        } else {
            s = trapd;
        }

        Logger2.setLevel(s);

        MainFrame.loadConfig();

        // A failure building the MIB tree goes to Logger2.error and startup continues.
        try {
            MibBrowserPanel.createMibTreePane();
        } catch (Exception e) {
            Logger2.error(e);
        }

        JFrame frame = new JFrame();

        MainFrame.setFrame(frame);

        frame.setIconImage(MainFrame.getAppImage());
        frame.setTitle(MibBrowserUtil.getString("Trap Receiver"));

        TrapReceiverPanel tr = TrapReceiverPanel.getInstance(frame);
        JMenu mnu = tr.getMenuBar().getToolsMenu();

        mnu.addSeparator();

        MibBrowserMenus.addServerAddressMenu(mnu);
        MibBrowserMenus.createLogWindowMenuItem(mnu, frame);

        frame.setContentPane(tr);

        // These defaults of 800 by 600 at the origin apply when TrapdConfig.getInstance returns
        // null; otherwise size and position come from the config.
        int width = 800;
        int height = 600;
        int locX = 0;
        int locY = 0;
        TrapdConfig config = TrapdConfig.getInstance();

        if (exit == 0) {
            if (config != null) {
                Dimension dim = config.getSize();

                width = (int) dim.getWidth();
                height = (int) dim.getHeight();
                locX = config.getLocationX();
                locY = config.getLocationY();
            }

            frame.setSize(width, height);
            frame.setLocation(locX, locY);

            WindowUtil.centerOnScreen(frame);

            frame.setVisible(true);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }

        frame.addWindowListener(new WindowCloseHandler(frame));

        TrapReceiverPanel.startTrapReceiver();

        // When runMode is nonzero the shared toggleFlag is inverted and the full browser is
        // launched with the same arguments alongside the trap receiver.
        if (exit != 0) {
            MibBrowserUtil.toggleFlag =
                !MibBrowserUtil.toggleFlag;
            MainFrame.main(args);
        }
    }
}
