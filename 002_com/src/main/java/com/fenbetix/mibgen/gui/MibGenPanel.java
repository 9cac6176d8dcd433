/*
 * Builds the application's main Swing panel: a menu bar and toolbar on top and a bordered center
 * area holding the panel of one shared static MibGenDialog, which also receives every File, Run
 * and Tool command. The panel runs either in the static frame that main creates or with an applet,
 * and the splash, exit, frame-display and content-pane methods branch on which one is present.
 * Window size comes from the configuration that MibGenDialog loads, and labels, mnemonics and
 * icons come from a lazily loaded resource bundle and classpath images. Work on visible components
 * is queued through SwingUtilities.invokeLater tasks.
 */
package com.fenbetix.mibgen.gui;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class MibGenPanel extends JPanel
{
    /**
     * Declared before the string constants below so that its null initializer runs first; the
     * constants' getString calls then load the bundle into it, and a later null assignment would
     * wipe that load.
     */
    private static ResourceBundle bundle = null;
    private JPanel demoPanel = null;
    JTextField statusField = null;
    private JMenuBar menuBar = null;
    /**
     * Static and shared: main sets it before constructing the panel, and initializeDemo, the
     * constructor, showUIApp and getContentPane all read it; it stays null when the panel is built
     * with an applet.
     */
    private static JFrame frame = null;
    private JWindow splashScreen = null;
    private MibGenApplet applet = null;
    /**
     * Evaluated once at class load; it decides whether menus and items get MibGenDialog.FONT and
     * whether the Tool menu offers the Windows agent item.
     */
    static boolean _isWindows=GeneralUtils.isWindows();;

    private boolean DEBUG = true;
    private JLabel splashLabel = null;

    Container contentPane = null;

    /**
     * Single shared listener: every menu item, toolbar button and the frame's key listener
     * dispatch to this instance, which initializeDemo replaces on each construction.
     */
    static MibGenDialog _mibGenDlg;

    /**
     * These values equal the action commands that createMenuItem and createToolbarButton set for
     * the same keys, so a listener can compare an event's command against them whichever control
     * fired it.
     */
    public static final String NEW_PROJECT = getString("FileMenu.new_label");
    public static final String OPEN_PROJECT = getString("FileMenu.open_label");
    public static final String SAVE_PROJECT = getString("FileMenu.save_label");

    public static final String GEN_CODE = getString("RunMenu.gencode_label");
    public static final String COMPILE = getString("RunMenu.compile_label");
    public static final String RUN_AGENT = getString("RunMenu.execute_label");
    public static final String STOP_AGENT = getString("RunMenu.stopagent_label");

    public static final String WIN_AGENT = getString("ToolMenu.winagent_label");;
    public static final String MIB_BROWSER = getString("ToolMenu.mibbrowser_label");

    /**
     * Defaults used when the configuration has no width entry; they become the panel's preferred
     * size and so the packed frame size.
     */
    static int _width=800;
    static int _height=640;

	//  detects JDK 1.4 by probing for a JList method introduced in that version
	private static boolean isJDK14 = false;
	static
	{
		try
		{
			// A null parameter-type array means a method with no parameters; its presence is the
			// only test, and a missing method lands in the catch and leaves the flag false.
			JList.class.getMethod("getLayoutOrientation", null);
			//if no Exception, means isJDK14!
			isJDK14 = true;
		}
		catch(NoSuchMethodException exc)
		{
			isJDK14 = false;
		}
	}
	public static boolean isJDK14()
	{
		return isJDK14;
	}

    public MibGenPanel(MibGenApplet applet) {

        // Set before any component is created so that every component picks up the system look and
        // feel; any failure is ignored and the default look and feel stays.
        try
        {
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
        }
        catch(Exception exc)
        {
        }

        try
        {
            // Must run before the getConfig calls below and in createMenus; on IOException the
            // defaults stand and config lookups find no stored values.
            MibGenDialog.loadConfig();
        }
        catch(IOException e)
        {
            //use default setting
        }

        this.applet = applet;

        setLayout(new BorderLayout());

        // A non-empty width also requires a numeric height entry, since both go straight to
        // Integer.parseInt and a NumberFormatException would escape the constructor.
        String width=getConfig("width");
        if(width!=null&&width.length()>0){
            _width=Integer.parseInt(width);
            _height=Integer.parseInt(getConfig("height"));
        }

        setPreferredSize(new Dimension(_width, _height));

        // Built here so that the splash window or label already exists when queued work or
        // showSplashScreen needs it.
        createSplashScreen();

        SwingUtilities.invokeLater(new StartupTask(this));

        // Creates _mibGenDlg, which the menus, the toolbar buttons and the key listener below all
        // register. The frame's icon and key listener are set only when the static frame is set.
        initializeDemo();
        // setDemo places the dialog's panel in the center at once, while the matching addDemo work
        // only runs later on the event thread.
        preloadFirstDemo();

        SwingUtilities.invokeLater(new DemoLoadTask(this));

        // The frame exists only when main created it; with an applet it is null and no key
        // listener is attached.
        if (frame != null)
            frame.addKeyListener(_mibGenDlg);
    }

    public static void main(String[] args) {
        try
        {
            // The frame has to exist before the panel is built, because initializeDemo sets its
            // icon and the constructor adds the key listener to it.
            frame = createFrame();

            new MibGenPanel(null);

            // Registered only after construction succeeds; any Throwable before that is logged and
            // answered with a fixed error dialog.
            Runtime.getRuntime().addShutdownHook(new ShutdownHook());
        }
        catch(Throwable t)
        {
            Logger2.error(t);
            JOptionPane.showMessageDialog(null
                                          , "License expired. Please contact sales@vendor.example for more information."
                                          , "Error"
                                          , JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The action command is the resolved label text, identical to the command of the menu item
     * built from the same key, so the shared dialog handles both the same way; the tooltip comes
     * from the key with "Tip" appended, for example "FileMenu.new_labelTip".
     */
    protected JButton createToolbarButton(String image, String key) {
        String text = getString(key);
        String tip = getString(key + "Tip");
        JButton button = new ToolbarButton(this, createImageIcon(image, tip));
        button.setRequestFocusEnabled(false);
        button.setMargin(new Insets(3, 3, 3, 3));
        button.setBorderPainted(false);
        button.setActionCommand(text);
        button.setToolTipText(tip);
        button.addActionListener(_mibGenDlg);
        return button;
    }

    public void initializeDemo() {
        // Created first because the menus and toolbar built below register it as their listener.
        _mibGenDlg = new MibGenDialog(this);
        JPanel northPane = new JPanel();
        northPane.setLayout(new BorderLayout());
        add(northPane, BorderLayout.NORTH);

        if (getFrame() != null)
            getFrame().setIconImage(createImageIcon("mibgen.gif",
                                                    "mibgen").getImage());

        menuBar = createMenus();
        northPane.add(menuBar, BorderLayout.NORTH);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(createToolbarButton("new.gif", "FileMenu.new_label"));
        toolBar.add(createToolbarButton("open.gif", "FileMenu.open_label"));
        toolBar.add(createToolbarButton("save.gif", "FileMenu.save_label"));
        toolBar.addSeparator();
        toolBar.add(createToolbarButton("mibgen.gif",
                                        "RunMenu.gencode_label"));
        toolBar.add(createToolbarButton("compile.gif",
                                        "RunMenu.compile_label"));
        toolBar.add(createToolbarButton("run.gif",
                                        "RunMenu.execute_label"));
        toolBar.add(createToolbarButton("stop.gif",
                                        "RunMenu.stopagent_label"));

        northPane.add(toolBar, BorderLayout.SOUTH);

        statusField = new JTextField("");
        statusField.setEditable(false);
        demoPanel = new JPanel();
        demoPanel.setLayout(new BorderLayout());
        demoPanel.setBorder(new EtchedBorder());
        add(demoPanel, BorderLayout.CENTER);
    }

    private void createToolMenu(JMenuBar menuBar)
    {
        // The mnemonic is the first character of the resolved string, as getMnemonic shows.
        JMenu menu = menuBar.add(new JMenu(getString("ToolMenu.tool_label")));
        menu.setMnemonic(getMnemonic("ToolMenu.tool_mnemonic"));
        menu.getAccessibleContext().setAccessibleDescription(
            getString("ToolMenu.tool_accessible_description"));

        if(_isWindows)
        {
            menu.setFont(MibGenDialog.FONT);
        }

        // The Windows agent item is added only on Windows; the MIB browser item appears on every
        // platform.
        if(_isWindows)
        {
            JMenuItem menuItem = createMenuItem(menu,
                                 "ToolMenu.winagent_label", "ToolMenu.winagent_mnemonic",
                                 "ToolMenu.winagent_accessible_description", _mibGenDlg);
        }

        JMenuItem menuItem = createMenuItem(menu,
                                 "ToolMenu.mibbrowser_label", "ToolMenu.mibbrowser_mnemonic",
                                 "ToolMenu.winagent_accessible_description", _mibGenDlg);
    }

    /**
     * Builds the File, Run, Tool and Help menus in that order; Run items get F6 through F9
     * accelerators without modifiers, and Help gets its own action objects instead of the shared
     * dialog.
     */
    public JMenuBar createMenus() {
        JMenuBar menuBar = new JMenuBar();
        menuBar.getAccessibleContext().setAccessibleName(
            getString("MenuBar.accessible_description"));

        JMenu menu = menuBar.add(new JMenu(getString("FileMenu.file_label")));

        if(_isWindows)
        {
            menu.setFont(MibGenDialog.FONT);
        }
        menu.setMnemonic(getMnemonic("FileMenu.file_mnemonic"));
        menu.getAccessibleContext().setAccessibleDescription(
            getString("FileMenu.accessible_description"));

        JMenuItem menuItem = createMenuItem(menu,
                                            "FileMenu.new_label",
                                            "FileMenu.new_mnemonic",
                                            "FileMenu.new_accessible_description",
                                            _mibGenDlg);
        menuItem = createMenuItem(menu,
                                  "FileMenu.open_label",
                                  "FileMenu.open_mnemonic",
                                  "FileMenu.open_accessible_description",
                                  _mibGenDlg);

        menuItem = createMenuItem(menu,
                                  "FileMenu.save_label",
                                  "FileMenu.save_mnemonic",
                                  "FileMenu.save_accessible_description",
                                  _mibGenDlg);

        JMenu runMenu = menuBar.add(new JMenu(getString("RunMenu.run_label")));

        if(_isWindows)
        {
            runMenu.setFont(MibGenDialog.FONT);
        }
        runMenu.setMnemonic(getMnemonic("RunMenu.run_mnemonic"));
        runMenu.getAccessibleContext().setAccessibleDescription(
            getString("RunMenu.run_accessible_description"));

        menuItem = createMenuItem(runMenu,
                                  "RunMenu.gencode_label",
                                  "RunMenu.gencode_mnemonic",
                                  "RunMenu.gencode_accessible_description",
                                  _mibGenDlg);

        menuItem.setIcon(createImageIcon("mibgen.gif", "mibgen"));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6,
            0));

        runMenu.addSeparator();

        menuItem = createMenuItem(runMenu,
                                  "RunMenu.compile_label",
                                  "RunMenu.compile_mnemonic",
                                  "RunMenu.compile_accessible_description",
                                  _mibGenDlg);
        menuItem.setIcon(createImageIcon("compile.gif", "compile"));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7,
            0));

        runMenu.addSeparator();

        menuItem = createMenuItem(runMenu,
                                  "RunMenu.execute_label",
                                  "RunMenu.execute_mnemonic",
                                  "RunMenu.execute_accessible_description",
                                  _mibGenDlg);
        menuItem.setIcon(createImageIcon("run.gif", "run"));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8,
            0));

        runMenu.addSeparator();

        menuItem = createMenuItem(runMenu,
                                  "RunMenu.stopagent_label",
                                  "RunMenu.stopagent_mnemonic",
                                  "RunMenu.stopagent_accessible_description",
                                  _mibGenDlg);
        menuItem.setIcon(createImageIcon("stop.gif", "stop"));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9,
            0));

        createToolMenu(menuBar);

        JMenu helpMenu = menuBar.add(new JMenu(getString("HelpMenu.help_label")));
        if(_isWindows)
        {
            helpMenu.setFont(MibGenDialog.FONT);
        }
        helpMenu.setMnemonic(getMnemonic("HelpMenu.help_mnemonic"));
        helpMenu.getAccessibleContext().setAccessibleDescription(
            getString("HelpMenu.accessible_description"));

		// The license item is offered only when Logger2.IS_EVAL is false.
		if(!Logger2.IS_EVAL)
		{
			menuItem = createMenuItem(helpMenu,
									  "HelpMenu.license_label",
									  "HelpMenu.license_mnemonic",
									  "HelpMenu.license_accessible_description",
									  new LicenseAction(this, this)
			);
		}
        menuItem = createMenuItem(helpMenu,
                                  "HelpMenu.about_label",
                                  "HelpMenu.about_mnemonic",
                                  "HelpMenu.about_accessible_description",
                                  new AboutAction(frame));

        // The variable menu still refers to the File menu here, so the last-project entry sits
        // after Save and before the Exit item added below.
        String lastProject = getConfig("lastProject");
        if(lastProject != null && lastProject.length() > 0)
        {
            menu.addSeparator();
            // Both the label and the action command are the stored project value, not a resource
            // string, so the shared dialog receives that value as the command; the item-based
            // overload is used because there is no label key to resolve.
            menuItem = new JMenuItem(getConfig("lastProject"));
            menu.add(menuItem);
            menuItem.setActionCommand(getConfig("lastProject"));
            menuItem = createMenuItem(menuItem,
                                     "FileMenu.lastProject_mnemonic",
                                     "FileMenu.lastProject_accessible_description",
                                     _mibGenDlg);
            menuItem.setIcon(createImageIcon("document.gif", "project"));
        }

        // Exit is offered only in standalone mode, because an applet's lifetime belongs to its
        // host.
        if (!isApplet()) {
            menu.addSeparator();
            menuItem = createMenuItem(menu,
                                      "FileMenu.exit_label",
                                      "FileMenu.exit_mnemonic",
                                      "FileMenu.exit_accessible_description",
                                      new ExitAction(this, this));
            menuItem.setIcon(createImageIcon("exit.gif", "exit"));
        }
        return menuBar;
    }

    private static String getConfig(String key)
    {
        return MibGenDialog.getConfig(key);
    }

	public JMenuItem createMenuItem(JMenu menu, String label, String mnemonicKey, String accessibleDescriptionKey, ActionListener actionListener)
    {
		// The resolved label serves as both the display text and the action command, which keeps
		// commands equal to the public string constants.
		JMenuItem menuItem = new JMenuItem(getString(label));
        menu.add(menuItem);
        menuItem.setActionCommand(getString(label));
        return createMenuItem(menuItem, mnemonicKey, accessibleDescriptionKey, actionListener);
	}

    public JMenuItem createMenuItem(JMenuItem menuItem, String mnemonicKey, String accessibleDescriptionKey, ActionListener actionListener)
    {
        menuItem.setMnemonic(getMnemonic(mnemonicKey));
        menuItem.getAccessibleContext().setAccessibleDescription(
            getString(accessibleDescriptionKey));

        // A null listener yields a disabled item instead of a clickable one that does nothing.
        if(actionListener != null)
            menuItem.addActionListener(actionListener);
        else
            menuItem.setEnabled(false);

        if(_isWindows)
        {
            menuItem.setFont(MibGenDialog.FONT);
        }
        return menuItem;
    }

    public void preloadFirstDemo() {
        addDemo(_mibGenDlg);
        setDemo(_mibGenDlg);
    }

    /**
     * Returns its argument immediately; the AddDemoTask runs later on the event dispatch thread.
     */
    public Demo addDemo(Demo demo) {
        SwingUtilities.invokeLater(new AddDemoTask(this, this, demo));
        return demo;
    }

    public void setDemo(Demo demo) {
        // Clears the center first so that only one demo panel ever occupies it.
        demoPanel.removeAll();
        demoPanel.add(demo.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Does nothing for an applet or when no frame exists; otherwise it packs the frame to the
     * preferred size and centers it, for example on a 1920x1080 screen an 800x640 frame lands at
     * (560, 220).
     */
    public void showUIApp() {
        if(this.isApplet())
        {
            return;
        }
        if(getFrame() == null)
        {
            return;
        }

        JFrame frame = getFrame();
        frame.setTitle(getString("Frame.title"));
        frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.pack();

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        getFrame().setLocation(d.width / 2
                               - frame.getSize().width / 2,
                               d.height / 2
                               - frame.getSize().height / 2);
        getFrame().show();
    }

    public void createSplashScreen() {
        // The label is built even for an applet, because showSplashScreen then adds it to the
        // panel itself instead of using a window.
        splashLabel = new JLabel(createImageIcon("Splash.gif",
                                                 "Splash.accessible_description"));
        if(isApplet())
        {
            return;
        }
        splashScreen = new JWindow();
        splashScreen.getContentPane().add(splashLabel);
        splashScreen.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centered by the same half-screen minus half-size arithmetic as showUIApp.
        splashScreen.setLocation(d.width / 2
                                 - splashScreen.getSize().width / 2,
                                 d.height / 2
                                 - splashScreen.getSize().height / 2);
    }

    /**
     * Must run before hideSplash, which nulls the window and label; standalone mode returns
     * straight after showing the window, so only the applet path validates and repaints.
     */
    public void showSplashScreen() {
        if(isApplet())
        {
            add(splashLabel, BorderLayout.CENTER);
            validate();
        }
        else
        {
            splashScreen.show();
            return;
        }
        repaint();
    }

    /**
     * In applet mode the label added by showSplashScreen stays in the panel, because this returns
     * before touching anything.
     */
    public void hideSplash() {
        if(isApplet())
        {
            return;
        }
        splashScreen.setVisible(false);
        splashScreen = null;
        splashLabel = null;
    }

    public boolean isApplet() {
        return (applet != null);
    }

    public MibGenApplet getApplet() {
        return applet;
    }

    public static JFrame getFrame() {
        return frame;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Cached on the first non-null result, with the frame taking precedence over the applet; while
     * neither exists it returns null and tries again on the next call.
     */
    public Container getContentPane() {
        if (contentPane == null) {
            if (getFrame() != null) {
                contentPane = getFrame().getContentPane();
            } else if (getApplet() != null) {
                contentPane = getApplet().getContentPane();
            }
        }

        return contentPane;
    }

    public static JFrame createFrame() {
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowCloseListener());
        return frame;
    }

    /**
     * The message is passed to a StatusUpdateTask queued on the event thread, so the change
     * happens later, not during this call.
     */
    public void setStatus(String statusMessage) {
        SwingUtilities.invokeLater(new StatusUpdateTask(this,
            this,
            statusMessage));
    }

    /**
     * A missing key, or a bundle that cannot be found at all since getBundle is called inside the
     * try, is logged and turned into a visible placeholder, so every lookup returns a non-null
     * string.
     */
    public static String getString(String key) {
        String str = null;
        try {
            str = getResourceBundle().getString(key);
        } catch (MissingResourceException e) {
        	Logger2.error(e);
        }
        if (str == null) {
            str = "Could not find resource: " + key + "  ";
        }

        return str;
    }

    /**
     * Loaded on first use and then reused for every later lookup.
     */
    public static ResourceBundle getResourceBundle() {
        if (bundle == null) {
            bundle = ResourceBundle.getBundle("resources.mibgen");
        }
        if (bundle == null) {
            throw new RuntimeException(
                "Cannot find MibGen resources");
        }
        return bundle;
    }

    /**
     * Takes the first character of the resolved string, so a missing key gives 'C' from the
     * placeholder text, and an empty resource value would throw StringIndexOutOfBoundsException.
     */
    public char getMnemonic(String key) {
        return (getString(key)).charAt(0);
    }

    public static ImageIcon createImageIcon(String image,
                                            String description) {
        // The image is resolved against the classpath root under resources/images, so the file
        // must be packaged there.
        String imageLocation = "/resources/images/" + image;
        ImageIcon icon = new ImageIcon(MibGenPanel.class.getResource(
            imageLocation));

        icon.setDescription(description);

        return icon;
    }

    public void debug(String aString) {
        if (DEBUG) {
        }
    }

    /**
     * Uses the static dialog, so it needs a panel to have been constructed first; the process is
     * stopped before the configuration is saved.
     */
    static void close(){
        MibGenDialog.stopProcess();
        _mibGenDlg.saveConfig();
    }

}
