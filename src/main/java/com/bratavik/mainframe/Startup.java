/*
 * Runs client start-up in stages that other code calls in order: startup() sets up logging and the
 * look and feel and blocks on login, preMainWindow() fetches view files, and postMainWindow()
 * finishes on a background thread. The class holds session state in static fields: the logged-in
 * user, edition flags, the probe table, the callback clients and the frame used to parent dialogs.
 * The permission, role and probe getters read that state and assume login and setAllProbes have
 * already filled it.
 */
package com.bratavik.mainframe;

import com.fenbetix.snmp.MibLoader;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.demo.Settings;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.login.User;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.callback.CallbackClient;
import com.bratavik.mainframe.actions.GraphViewAction;
import com.bratavik.mainframe.actions.MibBrowserAction;
import com.bratavik.mainframe.actions.SMTPServerAction;
import com.bratavik.mainframe.actions.SNMPInfoAction;
import com.bratavik.mainframe.actions.StartDiscoveryAction;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.GraphLoaderProxy;
import com.bratavik.mainframe.graph.GraphScheduleCallback;
import com.bratavik.mainframe.login.LoginDialog;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.login.PermissionsDialog;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.msp.master.ProbeStatusListener;
import com.bratavik.mainframe.trapreceiver.TrapReceiverConfigMbeanInvoker;
import com.bratavik.mainframe.update.UpdateListener;
import com.bratavik.mainframe.util.FunctionManager;
import com.bratavik.mainframe.util.GlobalListener;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.management.ObjectName;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.windows.WindowManager;

/**
 * This is main program of this client. It includes all the operations when
 * application starts up.
 */
public class Startup {

    static final Logger logger = Logger.getLogger(Startup.class.getName());

    private static User currentUser;

    private static CallbackClient globalCallbackClient;

    /**
     * Callback clients registered by other code, which removeAllCallbackClients disconnects
     * together. A Vector gives each single call synchronized access.
     */
    private static Vector<CallbackClient> callbackClients = new Vector<CallbackClient>();

    private static Frame mainFrame;

    private static boolean freeEdition = false;

    /**
     * Maps each probe ID to its probe. It is filled by setAllProbes and stays null until that
     * runs, so the probe getters fail before then.
     */
    private static Map<Long, Probe> probesById;

    private static Probe discoveringProbe = null;

    private static boolean mspEdition;

    private static boolean master;

    public static int interruptFlag;

    /** Flag of the obfuscated branches of ViewComponent; false in a normal run. */
    public static boolean RET_T;

    static {
        // For a Chinese locale, a 12-point plain font first replaces every font default, then is
        // set on each listed Swing key so keys without a default get it too.
        if (AppUtil.IS_CHINESE) {
            FontUIResource fontUIResource = new FontUIResource("宋体", Font.PLAIN, 12);
            Startup.initGlobalFontSetting(fontUIResource);
            UIManager.put("controlFont", fontUIResource);
            UIManager.put("Button.font", fontUIResource);
            UIManager.put("ToggleButton.font", fontUIResource);
            UIManager.put("RadioButton.font", fontUIResource);
            UIManager.put("CheckBox.font", fontUIResource);
            UIManager.put("ColorChooser.font", fontUIResource);
            UIManager.put("ComboBox.font", fontUIResource);
            UIManager.put("Label.font", fontUIResource);
            UIManager.put("List.font", fontUIResource);
            UIManager.put("MenuBar.font", fontUIResource);
            UIManager.put("MenuItem.font", fontUIResource);
            UIManager.put("MenuItem.acceleratorFont", fontUIResource);
            UIManager.put("RadioButtonMenuItem.font", fontUIResource);
            UIManager.put("CheckBoxMenuItem.font", fontUIResource);
            UIManager.put("Menu.font", fontUIResource);
            UIManager.put("PopupMenu.font", fontUIResource);
            UIManager.put("OptionPane.font", fontUIResource);
            UIManager.put("OptionPane.messageFont", fontUIResource);
            UIManager.put("Panel.font", fontUIResource);
            UIManager.put("ProgressBar.font", fontUIResource);
            UIManager.put("ScrollPane.font", fontUIResource);
            UIManager.put("Viewport.font", fontUIResource);
            UIManager.put("TabbedPane.font", fontUIResource);
            UIManager.put("Table.font", fontUIResource);
            UIManager.put("TableHeader.font", fontUIResource);
            UIManager.put("TextField.font", fontUIResource);
            UIManager.put("PasswordField.font", fontUIResource);
            UIManager.put("TextArea.font", fontUIResource);
            UIManager.put("TextPane.font", fontUIResource);
            UIManager.put("EditorPane.font", fontUIResource);
            UIManager.put("TitledBorder.font", fontUIResource);
            UIManager.put("ToolBar.font", fontUIResource);
            UIManager.put("ToolTip.font", fontUIResource);
            UIManager.put("Tree.font", fontUIResource);
            UIManager.put("InternalFrame.titleFont", fontUIResource);
            UIManager.put("windowTitleFont", fontUIResource);
        }
    }

    public static void initGlobalFontSetting(Font font) {
        FontUIResource fontRes = new FontUIResource(font);
        // Replaces only values that are already FontUIResource. Fonts set directly by an
        // application are not FontUIResource, so they are left alone.
        for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value != null && value instanceof FontUIResource) {
                UIManager.put(key, fontRes);
            }
        }
    }

    public static void setFrame(Frame frame) {
        mainFrame = frame;
    }

    public static Frame getFrame() {
        return mainFrame;
    }

    private static void initLogging() {
        String clientConfig = AppUtil.getClientConfigDirectory();
        String log4jXML = clientConfig + "/log4j.xml";
        // Expects log4j.xml to define a FileAppender named "FileAppender". The cast and setFile
        // fail otherwise.
        DOMConfigurator.configure(log4jXML);
        // set full path
        FileAppender fileAppender = (FileAppender) Logger.getRootLogger().getAppender("FileAppender");
        String appData = AppUtil.getClientAppDataHomeDirectory();
        fileAppender.setFile(appData + "/log/client.log");
        // activateOptions makes the appender open the new path. Without it, output would keep
        // going to the file named in the XML.
        fileAppender.activateOptions();
    }

    /**
     * connect to global callback server to receive predefined event.
     */
    static boolean connectGlobalCallbackClient() {
        try {
            // The client is stored before connecting, so the field can be non-null even when
            // connecting fails. Any exception here is reported to the user as the port-in-use
            // message.
            globalCallbackClient = new CallbackClient(61104);
            globalCallbackClient.setUserName(getCurrentUserName());
            RMIAdaptor server = JNDIClient.getSingletonRMIAdaptor();
            ObjectName gscMasterName = ObjectNameFactory.create("nMaster:service=GlobalCallbackServerProxy");
            return globalCallbackClient.connectToServer(gscMasterName, server);
        } catch (Exception ex) {
            logger.error("init global callback client", ex);
            JOptionPane.showMessageDialog(getFrame(), NbBundle.getMessage(Startup.class, "Startup_msg_portInUse"));
            return false;
        }
    }

    public static CallbackClient getGlobalCallbackClient() {
        return globalCallbackClient;
    }

    static void addGlobalListeners() {
        // Requires globalCallbackClient to be set. The probe status listener is added only when
        // loadEditionFlags has marked this client as master.
        globalCallbackClient.addListener(UpdateListener.INSTANCE);
        globalCallbackClient.addListener(GraphLoaderProxy.instance);
        globalCallbackClient.addListener(GraphScheduleCallback.INSTANCE);
        globalCallbackClient.addListener(GlobalListener.instance);
        if (isMaster()) {
            globalCallbackClient.addListener(new ProbeStatusListener());
        }
    }

    /**
     * Startup sequence 1, do:
     * <ol>
     * <li>init log;</li>
     * <li>init language settings;</li>
     * </ol>
     */
    public static void startup() {
        // Logging is set up first so later steps can log. login() does not return until a login
        // succeeds or the process exits.
        initLogging();
        Locale locale = Locale.getDefault();
        System.setProperty("user.language", locale.getLanguage());
        System.setProperty("user.country", locale.getCountry());
        applyLookAndFeel();
        login();
    }

    /**
     * task that can be executed before main window shows.
     */
    public static void preMainWindow() {
        // on Linux the look and feel is applied a second time
        if (AppUtil.isLinux()) {
            applyLookAndFeel();
        }
        // Runs on the calling thread and finishes before the main window is shown.
        GraphLoader.getInstance().loadViewFilesFromServer();
    }

    /**
     * do following tasks:
     * <ol>
     * <li>get user's permission from server</li>
     * <li>apply permission to all possible functions</li>
     * </ol>
     */
    public static void postMainWindow() {
        // the remaining startup work runs in a background thread
        Thread t = new Thread() {

            @Override
            public void run() {
                // Runs off the event thread. Permissions are applied before any view opens, and
                // openMasterViewIfNone waits for its view to open before closeStaleViews queues
                // its pass.
                Object permissions[] = Startup.getPermissions();
                FunctionManager.getInstance().applyPermission(permissions);
                FunctionManager.getInstance().setAdminPermission(Startup.isUserAdmin());

                openMasterViewIfNone();
                closeStaleViews();
                connectGlobalCallbackClient();
                // Checks the field rather than the returned flag, so listeners are added whenever
                // the client object was created.
                if (globalCallbackClient != null) {
                    addGlobalListeners();
                }
                // An MSP edition that is not the master stops here and skips the SMTP and
                // first-discovery prompts.
                if (LoginMBeanInvoker.isMspEdition() && !LoginMBeanInvoker.isMaster()) {
                    return;
                }
                configureSmtpOnFirstRun();
                confirmFirstDiscovery();
            }
        };
        t.start();
    }

    static void configureSmtpOnFirstRun() {
        try {
            // Observers are never asked. OK_OPTION equals YES_OPTION, so "yes" opens the SMTP
            // dialog and "no" clears the server flag. Closing the dialog changes nothing, so the
            // question is asked again next start.
            if (TrapReceiverConfigMbeanInvoker.shouldConfigSMTPServer() && isUserObserver() == false) {
                int answer = JOptionPane.showConfirmDialog(getFrame(), getBundleMessage("Startup_msg_configSMTP"), ICommonBundle.CONFIRM, JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.OK_OPTION) {
                    SystemAction.get(SMTPServerAction.class).actionPerformed(null);
                    return;
                } else if (answer == JOptionPane.NO_OPTION) {
                    TrapReceiverConfigMbeanInvoker.setShouldConfigSMTPServer(false);
                }
            }
        } catch (Exception ex) {
            logger.error("config smtp for the first time", ex);
        }
    }

    static void confirmFirstDiscovery() {
        if (isUserAdmin() && TopoDiscoveryMBeanInvoker.shouldConfirmFirstDiscovery()) {
            // Runs on its own thread so the modal prompt does not hold up the start-up thread.
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                        final Object[] options = { ICommonBundle.YES, ICommonBundle.NO };
                        // The two custom options make the result 0 for yes, 1 for no, and -1 when
                        // the dialog is closed.
                        int choice = JOptionPane.showOptionDialog(getFrame(), getBundleMessage("CONFIRM_FIRST_DISCOVERY"), ICommonBundle.CONFIRM, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                        if (choice == JOptionPane.YES_OPTION) {
                            SystemAction.get(StartDiscoveryAction.class).startDiscovery(Probe.LOCAL_PROBE);
                        }
                        // Either answer marks discovery as confirmed. Closing the dialog leaves
                        // the flag, so the prompt returns next start.
                        if (choice == JOptionPane.YES_OPTION || choice == JOptionPane.NO_OPTION) {
                            TopoDiscoveryMBeanInvoker.setDiscovered(true);
                        }
                    } catch (Exception ex) {
                        logger.error("confirm dialog", ex);
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Open master view if no associated view of master in memory.
     */
    static void openMasterViewIfNone() {
        if (isUserAdmin() && ComponentUtils.noOpenedViews()) {
            // The model loads on the calling thread. invokeAndWait then opens it on the event
            // thread, so this must not be called from the event thread.
            final NetworkGraphModel model = GraphLoader.loadModel(IGraphParameters.MASTER_MASTER, true);
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        ComponentUtils.openGraphWithoutCheck(model, IGraphParameters.MASTER_MASTER);
                    }
                });
            } catch (InterruptedException ignore) {
                logger.error("", ignore);
            } catch (InvocationTargetException ignore) {
                logger.error("", ignore);
            }
        }
    }

    static void closeStaleViews() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Iterates over a copy because closing a view changes the registry's opened set.
                Set opened = new HashSet(WindowManager.getDefault().getRegistry().getOpened());
                GraphViewAction action = SystemAction.get(GraphViewAction.class);
                for (Object elementObj : opened) {
                    if (elementObj instanceof ViewComponent) {
                        ViewComponent vc = (ViewComponent) elementObj;
                        // A view is closed when GraphViewAction does not know its display name.
                        boolean toBeDeleted = action.contains(vc.getDisplayName()) == false;
                        if (toBeDeleted) {
                            vc.close();
                        }
                    }
                }
            }
        });
    }

    public static void login() {
        LoginDialog ld = new LoginDialog();
        // The login dialog serves as the frame for messages until another frame is set.
        mainFrame = ld;
        SwingUtil.centerOnScreen(mainFrame);
        ld.setVisible(true);
        ld.wait2();
        currentUser = ld.getLoginUser();
        ld.dispose();
        // A failed license check ends the process with status 1 before the return code is read.
        if (ld.isLicenseOk() == false) {
            System.exit(1);
        }
        int returnCode = ld.getReturnCode();
        // Any non-zero code retries by calling login again, with one more stack frame each time.
        // Code 3 first shows the server-not-ready message.
        if (returnCode != 0) {
            if (returnCode == 3) {
                JOptionPane.showMessageDialog(ld, NbBundle.getMessage(LoginDialog.class, "MSG_server_not_ready"));
            }
            login();
        } else {
            loadEditionFlags();
        }
    }

    private static void loadEditionFlags() {
        // The edition flags are read on this thread before login returns, so later start-up steps
        // can test them. Probe and MIB loading happen in the background.
        mspEdition = LoginMBeanInvoker.isMspEdition();
        master = LoginMBeanInvoker.isMaster();
        new Thread() {

            @Override
            public void run() {
                setAllProbes();
                MibLoader.loadMib2();
                loadMibFiles();
            }
        }.start();
    }

    /**
     * apply look and feel settings.
     */
    static void applyLookAndFeel() {
        Settings settings = Settings.createDefault();

        // Update the icon size in case it has changed
        Options.setDefaultIconSize(new Dimension(18, 18));

        // Update the UIManager Client Properties
        UIManager.put(Options.USE_SYSTEM_FONTS_APP_KEY, settings.isUseSystemFonts() ? Boolean.TRUE : Boolean.FALSE);
        // Applies the JGoodies settings before the look and feel is chosen, so the new UI picks
        // them up.
        PlasticLookAndFeel.setFontPolicy(settings.getFontSizeHints());
        Options.setUseNarrowButtons(settings.isUseNarrowButtons());
        // Global options
        Options.setTabIconsEnabled(settings.isTabIconsEnabled());

        // Global options regarding popups
        UIManager.put("jgoodies.popupDropShadowEnabled", settings.isPopupDropShadowEnabled() ? Boolean.TRUE : Boolean.FALSE);

        LookAndFeel laf = settings.getSelectedLookAndFeel();
        // A Plastic look and feel gets its theme, tab style and focus colours. The exact Metal
        // class gets the default Metal theme.
        if (laf instanceof PlasticLookAndFeel) {
            PlasticLookAndFeel.setPlasticTheme(settings.getSelectedTheme());
            PlasticLookAndFeel.setTabStyle(settings.getPlasticTabStyle());
            PlasticLookAndFeel.setHighContrastFocusColorsEnabled(settings.isPlasticHighContrastFocusEnabled());
        } else if (laf.getClass() == MetalLookAndFeel.class) {
            MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        }

        JRadioButton radio = new JRadioButton();
        radio.getUI().uninstallUI(radio);
        JCheckBox check = new JCheckBox();
        check.getUI().uninstallUI(check);

        try {
            // If the look and feel cannot be set, the exception is swallowed and the previous one
            // stays.
            UIManager.setLookAndFeel(laf);
        } catch (Exception ex) {
        }
    }

    public static String getCurrentUserName() {
        return currentUser == null ? null : currentUser.getName();
    }

    public static String getPassword() {
        // This getter and the others below it dereference currentUser, so they require a completed
        // login. getCurrentUserName alone returns null instead.
        return currentUser.getPassword();
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static int getUserLevel() {
        return currentUser.getLevel();
    }

    public static void setPassword(String string) {
        currentUser.setPassword(string);
    }

    public static boolean isUserAdmin() {
        return currentUser.isAdministrator();
    }

    public static boolean isUserOperator() {
        return currentUser.isOperator();
    }

    public static boolean isUserObserver() {
        return currentUser.isObserver();
    }

    public static Object[] getPermissions() {
        Object[] nodeArray = null;
        // Roles are tested in order admin, operator, then observer. When the server returns null,
        // the role's built-in default is used: allow all, operator defaults, or deny all.
        if (isUserAdmin()) {
            nodeArray = LoginMBeanInvoker.getAdministratorPermissions();
            if (nodeArray == null) {
                nodeArray = PermissionsDialog.allowAll;
            }
        } else if (isUserOperator()) {
            nodeArray = LoginMBeanInvoker.getOperatorPermissions();
            if (nodeArray == null) {
                nodeArray = PermissionsDialog.operatorDefaults;
            }
        } else {
            nodeArray = LoginMBeanInvoker.getObserverPermissions();
            if (nodeArray == null) {
                nodeArray = PermissionsDialog.denyAll;
            }
        }
        return nodeArray;
    }

    public static void addCallbackClient(CallbackClient callbackClient) {
        callbackClients.add(callbackClient);
    }

    public static void removeCallbackClient(CallbackClient callbackClient) {
        // Disconnects first, then drops the client from the list.
        callbackClient.disconnectFromServers();
        callbackClients.remove(callbackClient);
    }

    public static void removeAllCallbackClients() {
        // If the server is unreachable, nothing is disconnected and the list is left as it is.
        if (JNDIClient.isServerReachable(2000, false) == false) {
            return;
        }
        Iterator iterator = callbackClients.iterator();
        while (iterator.hasNext()) {
            CallbackClient callbackClient = (CallbackClient) iterator.next();
            if (callbackClient.isConnected()) {
                callbackClient.disconnectFromServers();
            }
            // Removes through the iterator, which is the only way to delete during iteration
            // without a ConcurrentModificationException. A client is removed even when it was not
            // connected.
            iterator.remove();
        }
        // The global client is disconnected last and must be non-null.
        globalCallbackClient.disconnectFromServers();
    }

    public static boolean isFreeEdition() {
        return freeEdition;
    }

    public static void setFreeEdition(boolean edition) {
        freeEdition = edition;
        // The free edition disables the MIB browser and puts SNMP info into its free mode. Passing
        // false undoes both.
        if (edition) {
            SystemAction.get(MibBrowserAction.class).setEnabled(false);
            SNMPInfoAction.setFreeEditon(true);
        } else {
            SystemAction.get(MibBrowserAction.class).setEnabled(true);
            SNMPInfoAction.setFreeEditon(false);
        }
    }

    static String getBundleMessage(String key) {
        return NbBundle.getMessage(Startup.class, key);
    }

    // MIB
    static void loadMibFiles() {
        try {
            // Waits ten seconds before loading, then loads the three bundled MIBs from the
            // application home.
            Thread.sleep(10 * 1000);
            MibLoader.loadMib2();
            String mibRoot = null;
            mibRoot = AppUtil.getAppHomeDirectory();
            String file = mibRoot + "/mibs/HOST-RESOURCES-MIB";
            MibLoader.loadMib(file);
            file = mibRoot + "/mibs/IF-MIB";
            MibLoader.loadMib(file);
            file = mibRoot + "/mibs/UCD-SNMP-MIB.txt";
            MibLoader.loadMib(file);

            // load user mib files
            String appDataHomeDir = AppUtil.getClientConfigDirectory();
            Document xh = new SAXReader().read(new File(appDataHomeDir + "/mibbrowser.xml"));
            Element root = xh.getRootElement();
            // Each "mib" element names a file by its name attribute. The name is tried as given,
            // then under the application home, so "foo.mib" not found directly becomes home +
            // "/foo.mib". A name missing from both places is logged and skipped.
            List mibElementList = root.elements("mib");
            for (int i = 0; i < mibElementList.size(); i++) {
                Element node = (Element) mibElementList.get(i);
                String name = node.attributeValue("name");
                file = name;
                File mibFile = new File(file);
                if (mibFile.exists() == false) {
                    file = mibRoot + "/" + file;
                    mibFile = new File(file);
                }
                if (mibFile.exists()) {
                    MibLoader.loadMib(file);
                } else {
                    logger.warn("MIB file doesn't exist: " + name);
                }
            }
        } catch (Exception e) {
            logger.error("load mibs", e);
        }
    }

    public static void setAllProbes() {
        try {
            // A new table replaces the old one at the start. If fetching the probes throws, the
            // table stays empty and the local probe is not added.
            probesById = new Hashtable<Long, Probe>();
            List<Probe> probes = ProxyMBeanInvoker.INSTANCE.getAllProbes();
            for (int i = 0; i < probes.size(); i++) {
                Probe probe = probes.get(i);
                long id = probe.getId();
                probesById.put(id, probe);
            }
            // The local probe is put last, so it replaces any fetched probe with the same ID.
            probesById.put(Probe.LOCAL_PROBE.getId(), Probe.LOCAL_PROBE);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    public static List<Probe> getAllProbes() {
        // Returns a new list, so callers can change it without touching the table.
        return new ArrayList<Probe>(probesById.values());
    }

    public static Probe getProbeById(long id) {
        // The long ID is boxed for the lookup. An unknown ID returns null.
        return probesById.get(id);
    }

    public static void setCurDiscoveringProbe(Probe probe) {
        discoveringProbe = probe;
    }

    public static Probe getCurDiscoveredProbe() {
        return discoveringProbe;
    }

    public static void clearCurDiscoveredProbe() {
        discoveringProbe = null;
    }

    public static boolean isMspEdition() {
        return mspEdition;
    }

    public static boolean isMaster() {
        return master;
    }
}
