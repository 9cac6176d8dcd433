package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CommandLineOptions2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibFileDialog;
import com.valnedor.StatusFrame;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Static facade of the MIB browser: it starts the main window (main, createMainFrame), opens the
 * browser inside a host program's dialog (open), holds the settings (getConfig), the window the
 * browser's dialogs are placed over (getFrame), the values a host program or the command line
 * gives for the startup agent, the licence state, and the flags read by the obfuscated code.
 */
public class MainFrame
{
    /** Settings file in the configuration directory. */
    public static final String CONFIG_FILE = "mibbrowser.xml";

    public static final boolean IS_MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    public static final boolean IS_JDK16 = true;

    /** A screen at least 2560 pixels wide (QHD): tables then take the row height from the settings. */
    public static final boolean IS_QHD_RESOLUTION = isQhdScreen();

    /** Set by the start: the trap daemon runs with a window (true) or as a console daemon. */
    public static boolean IS_GUI = false;

    // Licence state. The paid licence is checked by LicenseManager; the enterprise licence state
    // comes from the Enterprise server's licence messages (LicenseMessageHandler).
    public static boolean IS_PAID_LICENSE_INVALID = false;
    public static boolean IS_ENTERPRISE_LICENSE_INVALID = false;
    public static String PAID_LICENSE_INVALID_MESSAGE = "No valid license file";
    public static boolean _suppressEnterpriseLicenseResponseMessages = false;
    public static boolean _invalidLicenseMsgShown = false;
    public static boolean _suppressNextEnterpriseLicenseValidMessage = false;

    /** Panel a host program puts at the bottom of the browser when it runs in a dialog. */
    public static JPanel _southPanel;

    // Control-flow values read by the obfuscated code; false / 0 in a normal run.
    public static boolean flowFlag;
    public static int controlFlag;
    public static boolean l;
    public static int mode;
    public static int flag;
    public static int flowMode;
    public static int p;
    public static int z;
    public static boolean isPro;
    public static int branchFlag;
    public static boolean skipChecks;
    public static boolean altFlow;
    public static boolean fullEdition;
    public static int state;
    public static boolean guard;
    public static boolean bypassChecks;
    public static boolean personalEdition;
    public static boolean flowGuard;
    public static int flowState;

    private static MibBrowserConfig _config;
    private static JFrame _frame;
    private static JDialog _dialog;
    private static boolean _isDialog = false;
    private static boolean _exitOnClose = true;
    private static boolean _keepMenuBar = true;
    private static boolean _helpMenu = true;
    private static Image _appImage;

    // Startup agent and OID a host program opened the browser with (null when not given).
    private static String _address;
    private static String _port = "161";
    private static String _community;
    private static String _oid;

    private MainFrame()
    {
    }

    /**
     * Starts the main window. Options: -h host -p port -v version -c community -o OID -a action
     * -f CSV file -s session file -w (see CommandLineOptions2).
     */
    public static void main(String[] args)
    {
        if (args != null && args.length > 0 && !CommandLineOptions2.getOptions(args))
        {
            System.exit(1);
        }
        setupLookAndFeel();
        loadConfig();
        LogWindow.setupLogger();
        Logger2.setLevel(getConfig().getLoggingLevel());
        createMainFrame(null, true);
    }

    /**
     * Builds and shows the main window. exitOnClose is true for the browser's own start; a host
     * program (the agent builder) passes false, and closing the window then only disposes it.
     * owner is not used by the window itself: the main window has no owner.
     */
    public static void createMainFrame(Frame owner, boolean exitOnClose)
    {
        if (_config == null)
        {
            loadConfig();
        }
        _isDialog = false;
        _dialog = null;
        _southPanel = null;
        _keepMenuBar = true;
        _helpMenu = true;
        _exitOnClose = exitOnClose;

        StatusFrame frame = new StatusFrame();
        _frame = frame;
        MibFileDialog.setParentFrame(frame);
        try
        {
            MibBrowserMain.initWindow(frame);
        } catch (Exception e)
        {
            Logger2.error(e);
        }

        setBounds(frame);
        if (exitOnClose)
        {
            boolean trayEnabled = "true".equalsIgnoreCase(String.valueOf(_config.getIsMinimizeToSystemTrap()).trim());
            SystemTrayHelper.systemTray(frame, trayEnabled);
            TrialManager.startDailyMonitoring(new LicenseCheckRunnable());
        } else
        {
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    saveWindowAndConfig();
                }
            });
        }
        frame.setVisible(true);
    }

    /**
     * Opens the browser in a dialog of a host program.
     *
     * @param agent        agent to start with, or null
     * @param owner        the host's frame
     * @param modal        the dialog is modal: open returns when it is closed
     * @param keepMenuBar  menus, toolbar and result pane are shown; otherwise only the MIB tree
     * @param showToolbar  passed by the host with keepMenuBar (the toolbar belongs to the menu bar)
     * @param southPanel   host panel placed at the bottom of the dialog, or null
     * @param okButton     closes the dialog (the host adds its own listener first), or null
     * @param cancelButton closes the dialog, or null
     * @param address      agent address to start with, or null
     * @param community    community of that agent, or null
     * @param oid          OID to start with, or null
     * @param port         agent port as text, or null for 161
     * @param helpMenu     the menu bar has the Help menu
     * @param mibs         MIB file, or directory of MIB files, loaded into the tree, or null
     */
    public static void open(AgentProperties agent, Frame owner, boolean modal, boolean keepMenuBar,
            boolean showToolbar, JPanel southPanel, AbstractButton okButton, AbstractButton cancelButton,
            String address, String community, String oid, String port, boolean helpMenu, File mibs)
    {
        if (_config == null)
        {
            loadConfig();
        }
        _isDialog = true;
        _exitOnClose = false;
        _keepMenuBar = keepMenuBar;
        _helpMenu = helpMenu;
        _southPanel = southPanel;

        _address = address;
        _community = community;
        _oid = oid;
        _port = port == null ? "161" : port;
        if (agent != null)
        {
            if (_address == null)
            {
                _address = agent.getIpAddress();
                _port = String.valueOf(agent.getPort());
            }
            if (_community == null)
            {
                _community = agent.getReadCommunity();
            }
        }

        _frame = (owner instanceof JFrame) ? (JFrame) owner : null;
        final JDialog dialog = new JDialog(owner, modal);
        _dialog = dialog;
        MibFileDialog.setParentFrame(owner);
        try
        {
            MibBrowserMain.initWindow(dialog);
        } catch (Exception e)
        {
            Logger2.error(e);
        }

        String[] mibFiles = listMibFiles(mibs);
        if (mibFiles.length > 0)
        {
            MibTreeLoader.repaintAll(mibFiles);
        }

        ActionListener closer = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dialog.setVisible(false);
                dialog.dispose();
            }
        };
        if (okButton != null)
        {
            okButton.addActionListener(closer);
        }
        if (cancelButton != null)
        {
            cancelButton.addActionListener(closer);
        }

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Dimension size = _config.getSize();
        if (size == null || size.width <= 0 || size.height <= 0)
        {
            size = new Dimension(800, 600);
        }
        dialog.setSize(size);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /**
     * The short form: no startup agent, the help menu shown; mibsPath names a MIB file or a
     * directory of MIB files to load, or is null.
     */
    public static void open(Frame owner, boolean modal, boolean keepMenuBar, boolean showToolbar,
            JPanel southPanel, AbstractButton okButton, AbstractButton cancelButton,
            String address, String community, String oid, String mibsPath)
    {
        open(null, owner, modal, keepMenuBar, showToolbar, southPanel, okButton, cancelButton,
                address, community, oid, null, true, mibsPath == null ? null : new File(mibsPath));
    }

    private static String[] listMibFiles(File mibs)
    {
        List files = new ArrayList();
        if (mibs != null && mibs.exists())
        {
            if (mibs.isDirectory())
            {
                File[] list = mibs.listFiles();
                for (int i = 0; list != null && i < list.length; i++)
                {
                    if (list[i].isFile())
                    {
                        files.add(list[i].getAbsolutePath());
                    }
                }
            } else
            {
                files.add(mibs.getAbsolutePath());
            }
        }
        return (String[]) files.toArray(new String[files.size()]);
    }

    private static void setBounds(Window frame)
    {
        Dimension size = _config.getSize();
        if (size == null || size.width <= 0 || size.height <= 0)
        {
            size = new Dimension(1024, 768);
        }
        frame.setSize(size);
        int x = _config.getLocationX();
        int y = _config.getLocationY();
        if (x < 0 || y < 0)
        {
            frame.setLocationRelativeTo(null);
        } else
        {
            frame.setLocation(x, y);
        }
    }

    private static boolean isQhdScreen()
    {
        try
        {
            if (GraphicsEnvironment.isHeadless())
            {
                return false;
            }
            return Toolkit.getDefaultToolkit().getScreenSize().width >= 2560;
        } catch (Throwable e)
        {
            return false;
        }
    }

    public static void setupLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e)
        {
            // the default look and feel stays
        }
    }

    /** The window the browser's dialogs are placed over: the main window, or the host's frame. */
    public static JFrame getFrame()
    {
        return _frame;
    }

    public static void setFrame(JFrame frame)
    {
        _frame = frame;
        MibFileDialog.setParentFrame(frame);
    }

    /** The dialog the browser runs in when a host program opened it (open). */
    public static JDialog getDialog()
    {
        return _dialog;
    }

    /** The browser runs in a host program's dialog; its own dialogs are then modal. */
    public static boolean isDialog()
    {
        return _isDialog;
    }

    public static boolean isKeepMenuBar()
    {
        return _keepMenuBar;
    }

    public static boolean hasHelpMenu()
    {
        return _helpMenu;
    }

    public static String getAddress()
    {
        return _address;
    }

    public static String getPort()
    {
        return _port;
    }

    public static String getCommunity()
    {
        return _community;
    }

    public static String getOID()
    {
        return _oid;
    }

    public static Image getAppImage()
    {
        if (_appImage == null)
        {
            ImageIcon icon = MibBrowserUtil.getImage("app.gif");
            if (icon != null)
            {
                _appImage = icon.getImage();
            }
        }
        return _appImage;
    }

    public static void setStatusMessage(String message)
    {
        if (_frame instanceof StatusFrame)
        {
            ((StatusFrame) _frame).setStatusMessage(message);
        } else if (message != null)
        {
            Logger2.info(message);
        }
    }

    public static synchronized MibBrowserConfig getConfig()
    {
        if (_config == null)
        {
            loadConfig();
        }
        return _config;
    }

    /** Reads the settings file (mibbrowser.xml in the configuration directory). */
    public static synchronized void loadConfig()
    {
        String path = MibBrowserUtil.getConfigDirectory() + File.separator + CONFIG_FILE;
        installDefault("/config/" + CONFIG_FILE, path);
        installDefault("/mibs/usm.mib", MibBrowserUtil.getAppHomeDirectory() + "/mibs/usm.mib");
        installDefault("/audio/alarm.wav", MibBrowserUtil.getAppHomeDirectory() + "/audio/alarm.wav");
        _config = new MibBrowserConfig(path);
    }

    /**
     * On the first start the settings file does not exist yet: the default settings shipped with
     * the program (resource /config/mibbrowser.xml) are copied there, and so are the USM MIB and
     * the alarm sound the tools read under the home.
     */
    private static void installDefault(String resource, String path)
    {
        File file = new File(path);
        if (file.exists())
        {
            return;
        }
        InputStream in = MainFrame.class.getResourceAsStream(resource);
        if (in == null)
        {
            Logger2.warn("Default settings not found: " + resource);
            return;
        }
        try
        {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists())
            {
                dir.mkdirs();
            }
            Files.copy(in, file.toPath());
        } catch (IOException e)
        {
            Logger2.error(e);
        } finally
        {
            try
            {
                in.close();
            } catch (IOException e)
            {
                // nothing to do
            }
        }
    }

    public static void reloadConfig()
    {
        loadConfig();
    }

    public static void saveConfig()
    {
        getConfig().save();
    }

    /**
     * Asks for MIB files to load; returns their paths, or null when the user cancels. The chosen
     * directory is kept in the settings for the next time.
     */
    public static String[] loadMib()
    {
        JFileChooser chooser = new JFileChooser(getConfig().getLoadMibDir());
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle(MibBrowserUtil.getString("Load MIB"));
        Window parent = _isDialog && _dialog != null ? (Window) _dialog : (Window) _frame;
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        File[] files = chooser.getSelectedFiles();
        if (files == null || files.length == 0)
        {
            return null;
        }
        getConfig().updateLoadMibDir(files[0].getParent());
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++)
        {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    /** Reloads the MIB tree with the given files added. */
    public static void reFreshTree(String[] mibFiles)
    {
        MibTreeLoader.repaintAll(mibFiles);
    }

    /** Closing the window ends the program (through exit, so the settings are saved). */
    public static void exitWhenCloseWindow(Window window)
    {
        if (window instanceof JFrame)
        {
            ((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        window.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
    }

    private static void saveWindowAndConfig()
    {
        try
        {
            if (_config != null)
            {
                _config.updateUI();
                _config.save();
            }
        } catch (Exception e)
        {
            Logger2.error(e);
        }
    }

    /**
     * Saves the window bounds and the settings, then ends the program; in a host program only the
     * browser's window is closed.
     */
    public static void exit()
    {
        saveWindowAndConfig();
        if (_isDialog)
        {
            if (_dialog != null)
            {
                _dialog.setVisible(false);
                _dialog.dispose();
            }
            return;
        }
        if (!_exitOnClose)
        {
            if (_frame != null)
            {
                _frame.dispose();
            }
            return;
        }
        System.exit(0);
    }

    // ---- licence ----

    /**
     * This build is the paid professional edition: the licence entries of the Help menu are shown
     * and SNMP operations need a valid licence file (LicenseManager).
     */
    public static boolean isPaidProf()
    {
        return BuildMode.IS_PROF;
    }

    public static void clearPaidLicenseInvalid()
    {
        IS_PAID_LICENSE_INVALID = false;
    }

    /** The Enterprise server reported the licence invalid (message 26). */
    public static void onInvalidLicense(String message)
    {
        IS_ENTERPRISE_LICENSE_INVALID = true;
        if (message != null)
        {
            PAID_LICENSE_INVALID_MESSAGE = message;
        }
    }

    /** The Enterprise server reported the licence status (message 27). */
    public static void onLicenseStatus(String message)
    {
        if ("License is valid.".equals(message))
        {
            IS_ENTERPRISE_LICENSE_INVALID = false;
            _invalidLicenseMsgShown = false;
        }
    }

    /** Text for the About dialog: whom the licence file is for, or that there is none. */
    public static String getLicenseInfoText()
    {
        if (!isPaidProf())
        {
            return "";
        }
        if (LicenseManager.licenseFileExists() && LicenseManager.checkLicense(false))
        {
            Properties props = LicenseManager.getLicenseData();
            String company = props == null ? "" : props.getProperty("company", "");
            return "Licensed to: " + company;
        }
        return "Unlicensed";
    }

    /** The evaluation period is over: tells the user and ends the program. */
    public static void showEvaluationExpiredAndExit()
    {
        String message = TrialManager.getFailureMessage();
        if (message == null || message.length() == 0)
        {
            message = MibBrowserUtil.getString("licenseExpired",
                    "License expired. Please contact sales@vendor.example for more information.");
        }
        JOptionPane.showMessageDialog(getFrame(), message, MibBrowserUtil.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
        exit();
        System.exit(0);
    }
}
