/*
 * Builds and shows the main Swing window of the agent builder: a panel with a menu bar and toolbar
 * on top and a central area holding the panel of the shared AgentBuilderDialog. The constructor
 * sets the look and feel, loads configuration, sizes the panel and builds the interface. It then
 * queues the splash, open and show-app runnables on the event thread, which run them in that
 * order. Static state ties the pieces together: frame must be created before construction for the
 * window to appear, and _mibGenDlg receives the menu and toolbar actions, matched by localized
 * label.
 */
package com.fenbetix.agentbuilder.dialog;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MiscUtil;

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

public class MibGenPanel extends JPanel {
	/**
	 * Loaded lazily by getResourceBundle; the label constants below call getString during class
	 * initialisation, so the bundle is first loaded then.
	 */
	private static ResourceBundle bundle = null;

	private JPanel demoPanel = null;
	JTextField statusField = null;
	private JMenuBar menuBar = null;
	/**
	 * Set only through createFrame in main; stays null when hosted by an applet, which makes
	 * showUIApp return early and skips the frame icon and key listener.
	 */
	private static JFrame frame = null;
	private JWindow splashScreen = null;
	/**
	 * Non-null selects applet mode, as tested by isApplet.
	 */
	private AppletHost applet = null;
	
	static boolean _isWindows = MiscUtil.isWindows();
	private boolean DEBUG = true;

	private JLabel splashLabel = null;

	Container contentPane = null;

	/**
	 * Assigned in initializeDemo before createMenus runs, because every menu and toolbar item
	 * built there registers it as its listener; close also depends on it.
	 */
	static AgentBuilderDialog _mibGenDlg = null;

	/**
	 * These hold the same localized strings that createMenuItem and createToolbarButton set as
	 * action commands; a missing key gives the placeholder text from getString rather than an
	 * exception.
	 */
	public static final String NEW_PROJECT = getString("FileMenu.new_label");
	public static final String OPEN_PROJECT = getString("FileMenu.open_label");
	public static final String SAVE_PROJECT = getString("FileMenu.save_label");
	public static final String GEN_CODE = getString("RunMenu.gencode_label");
	public static final String COMPILE = getString("RunMenu.compile_label");
	public static final String RUN_AGENT = getString("RunMenu.execute_label");
	public static final String STOP_AGENT = getString("RunMenu.stopagent_label");
	public static final String WIN_AGENT = getString("ToolMenu.winagent_label");
	public static final String MIB_BROWSER = getString("ToolMenu.mibbrowser_label");

	/**
	 * Defaults used when the width config entry is empty; static, so values read by one
	 * constructor call persist.
	 */
	static int _width = 800;
	static int _height = 640;

	
	/** True if running in JDK1.4 or later */
	private static boolean isJDK14 = false;
	
	static {
		try {
			// A reflective probe for a method that exists from JDK 1.4 on; its presence sets the
			// flag without calling it.
			JList.class.getMethod("getLayoutOrientation", (Class<?>[]) null);
			isJDK14 = true;
		} catch(NoSuchMethodException e) {
			isJDK14 = false;
		}
	}
	
	public static boolean isJDK14() {return isJDK14;}
	
	
	/** Creates new panel */
	public MibGenPanel(AppletHost applet) {
		try {
			// A failure here is ignored and Swing keeps its default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
		}

		try {
			// Must run before the getConfig reads below and in createMenus; an IOException is
			// ignored and construction continues.
			AgentBuilderDialog.loadConfig();
		} catch (IOException ie) {
		}
		
		this.applet = applet;
		setLayout(new BorderLayout());
		String str = this.getConfig("width");
		// Height is read whenever width is non-empty, for example width "1024" and height "768"
		// give a preferred size of 1024 by 640 replaced by 1024 by 768.
		if (str != null && str.length() > 0) {
			_width = Integer.parseInt(str);
			_height = Integer.parseInt(this.getConfig("height"));
		}

		setPreferredSize(new Dimension(_width, _height));
		// Built synchronously here but only shown later on the event thread.
		createSplashScreen();
		Runnable doShowSplash = new SplashRunnable(this);
		SwingUtilities.invokeLater(doShowSplash);

		// Assigns _mibGenDlg and builds menus and toolbar; preloadFirstDemo then needs demoPanel
		// and _mibGenDlg from it.
		initializeDemo();
		preloadFirstDemo();

		// Queued after the splash runnable and after the OpenTask that preloadFirstDemo queued, so
		// the window appears last.
		Runnable doShowApp = new ShowAppRunnable(this);
		SwingUtilities.invokeLater(doShowApp);
		// Registered only when the static frame was set before construction, as main does through
		// createFrame. Needs _mibGenDlg to be assigned by initializeDemo above.
		if (frame != null)
			frame.addKeyListener(_mibGenDlg);
	}


	public static void main(String[] args) {
		try {
			// The frame is created first so the constructor can set its icon and key listener and
			// showUIApp can place the panel in it.
			frame = createFrame();
			MibGenPanel mgp = new MibGenPanel(null);
			ShutdownHook sh = new ShutdownHook();
			Runtime.getRuntime().addShutdownHook(sh);
		} catch(Throwable e) {
			Logger2.error(e);
			JOptionPane.showMessageDialog(null, 
				"License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	} // end of main

	/**
	 * The label argument is a resource key; the button's action command is its localized text,
	 * identical to the matching menu item's, and the tooltip comes from the key with "Tip"
	 * appended.
	 */
	protected JButton createToolbarButton(String icon, String label) {
		String new_label = getString(label);
		String tip = getString(label + "Tip");
		JButton button = new ToolbarButton(this, createImageIcon(icon, tip));
		button.setRequestFocusEnabled(false);
		button.setMargin(new Insets(3, 3, 3, 3));
		button.setBorderPainted(false);
		button.setActionCommand(new_label);
		button.setToolTipText(tip);
		button.addActionListener(_mibGenDlg);
		return button;
	}

	/**
	 * Sets up the toolbar buttons and earmarks the main body panel on which
	 * demos will be blitted.
	 */
	public void initializeDemo() {
		// Must come first: the menus and toolbar built below register this instance as their
		// listener.
		_mibGenDlg = new AgentBuilderDialog(this);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);

		if (getFrame() != null)
			getFrame().setIconImage(createImageIcon("mibgen.gif", "mibgen").getImage());

		menuBar = createMenus();
		panel.add(menuBar, BorderLayout.NORTH);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(createToolbarButton("new.gif", "FileMenu.new_label"));
		toolBar.add(createToolbarButton("open.gif", "FileMenu.open_label"));
		toolBar.add(createToolbarButton("save.gif", "FileMenu.save_label"));

		toolBar.addSeparator();
		toolBar.add(createToolbarButton("mibgen.gif", "RunMenu.gencode_label"));
		toolBar.add(createToolbarButton("compile.gif", "RunMenu.compile_label"));
		toolBar.add(createToolbarButton("run.gif", "RunMenu.execute_label"));
		toolBar.add(createToolbarButton("stop.gif", "RunMenu.stopagent_label"));

		panel.add(toolBar, BorderLayout.SOUTH);

		statusField = new JTextField("");
		statusField.setEditable(false);

		demoPanel = new JPanel();
		demoPanel.setLayout(new BorderLayout());
		demoPanel.setBorder(new EtchedBorder());

		add(demoPanel, BorderLayout.CENTER);
	} // end of initializeDemo

	private void createToolMenu(JMenuBar menuBar) {
		JMenu toolMenu = (JMenu) menuBar.add(new JMenu(getString("ToolMenu.tool_label")));
		toolMenu.setMnemonic(getMnemonic("ToolMenu.tool_mnemonic"));
		toolMenu.getAccessibleContext().setAccessibleDescription(getString("ToolMenu.tool_accessible_description"));

		// The Windows agent item exists only on Windows, so the menu then has two items and
		// otherwise one.
		if (_isWindows) {
			toolMenu.setFont(AgentBuilderDialog.FONT);
		}

		if (_isWindows) {
			createMenuItem(toolMenu, "ToolMenu.winagent_label", "ToolMenu.winagent_mnemonic",
					"ToolMenu.winagent_accessible_description", _mibGenDlg);
		}
		createMenuItem(toolMenu, "ToolMenu.mibbrowser_label", "ToolMenu.mibbrowser_mnemonic",
				"ToolMenu.winagent_accessible_description", _mibGenDlg);
	}

	/**
	 * Creates a menubar for the applet.
	 */
	public JMenuBar createMenus() {
		// Menus are added in the order File, Run, Tool, Help; the File menu reference is kept so
		// the last-project and Exit items can be appended after Help is built.
		JMenuBar menuBar = new JMenuBar();
		menuBar.getAccessibleContext().setAccessibleName(getString("MenuBar.accessible_description"));

		JMenu menu;
		menu = (JMenu) menuBar.add(new JMenu(getString("FileMenu.file_label")));

		if (_isWindows) {
			menu.setFont(AgentBuilderDialog.FONT);
		}
		menu.setMnemonic(getMnemonic("FileMenu.file_mnemonic"));
		menu.getAccessibleContext().setAccessibleDescription(getString("FileMenu.accessible_description"));
		createMenuItem(menu, "FileMenu.new_label", "FileMenu.new_mnemonic", "FileMenu.new_accessible_description",
				_mibGenDlg);
		createMenuItem(menu, "FileMenu.open_label", "FileMenu.open_mnemonic", "FileMenu.open_accessible_description",
				_mibGenDlg);
		createMenuItem(menu, "FileMenu.save_label", "FileMenu.save_mnemonic", "FileMenu.save_accessible_description",
				_mibGenDlg);

		JMenu runMenu = (JMenu) menuBar.add(new JMenu(getString("RunMenu.run_label")));
		if (_isWindows) {
			runMenu.setFont(AgentBuilderDialog.FONT);
		}
		runMenu.setMnemonic(getMnemonic("RunMenu.run_mnemonic"));
		runMenu.getAccessibleContext().setAccessibleDescription(getString("RunMenu.run_accessible_description"));

		JMenuItem mi = createMenuItem(runMenu, "RunMenu.gencode_label", "RunMenu.gencode_mnemonic",
				"RunMenu.gencode_accessible_description", _mibGenDlg);
		mi.setIcon(createImageIcon("mibgen.gif", "mibgen"));
		// F6 to F9 are plain function-key accelerators with no modifier, for generate, compile,
		// run and stop.
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
		runMenu.addSeparator();

		mi = createMenuItem(runMenu, "RunMenu.compile_label", "RunMenu.compile_mnemonic",
				"RunMenu.compile_accessible_description", _mibGenDlg);
		mi.setIcon(createImageIcon("compile.gif", "compile"));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
		runMenu.addSeparator();

		mi = createMenuItem(runMenu, "RunMenu.execute_label", "RunMenu.execute_mnemonic",
				"RunMenu.execute_accessible_description", _mibGenDlg);
		mi.setIcon(createImageIcon("run.gif", "run"));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
		runMenu.addSeparator();

		mi = createMenuItem(runMenu, "RunMenu.stopagent_label", "RunMenu.stopagent_mnemonic",
				"RunMenu.stopagent_accessible_description", _mibGenDlg);
		mi.setIcon(createImageIcon("stop.gif", "stop"));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));

		createToolMenu(menuBar);

		JMenu helpMenu = (JMenu) menuBar.add(new JMenu(getString("HelpMenu.help_label")));
		if (_isWindows) {
			helpMenu.setFont(AgentBuilderDialog.FONT);
		}
		helpMenu.setMnemonic(getMnemonic("HelpMenu.help_mnemonic"));
		helpMenu.getAccessibleContext().setAccessibleDescription(getString("HelpMenu.accessible_description"));
		// The License entry is left out of evaluation builds.
		if (!Logger2.IS_EVAL) {
			createMenuItem(helpMenu, "HelpMenu.license_label", "HelpMenu.license_mnemonic",
					"HelpMenu.license_accessible_description", new LicenseListener(this, this));
		}

		createMenuItem(helpMenu, "HelpMenu.about_label", "HelpMenu.about_mnemonic",
				"HelpMenu.about_accessible_description", new AboutListener(frame));

		String lastWorkspace = this.getConfig("lastProject");
		if (lastWorkspace != null && lastWorkspace.length() > 0) {
			menu.addSeparator();
			// The stored project value is used directly as text and action command rather than as
			// a resource key, so the item is built by hand and passed to the second createMenuItem
			// overload.
			mi = new JMenuItem(this.getConfig("lastProject"));
			menu.add(mi);
			mi.setActionCommand(this.getConfig("lastProject"));
			mi = createMenuItem(mi, "FileMenu.lastProject_mnemonic", "FileMenu.lastProject_accessible_description",
					_mibGenDlg);
			mi.setIcon(createImageIcon("document.gif", "project"));
		}

		// Exit is offered only in standalone mode.
		if (isApplet()) {
			return menuBar;
		} else {
			menu.addSeparator();
			mi = createMenuItem(menu, "FileMenu.exit_label", "FileMenu.exit_mnemonic",
					"FileMenu.exit_accessible_description", new ExitListener(this, this));
			mi.setIcon(createImageIcon("exit.gif", "exit"));
		}
		return menuBar;
	}

	private static String getConfig(String name) {
		return AgentBuilderDialog.getConfig(name);
	}

	/** Creates a menu item from the internationalized label, mnemonic and accessible description keys. */
	public JMenuItem createMenuItem(JMenu menu, String label, String mnemonic, String a11yDescription,
			ActionListener listener) {
		// Text and action command are both the localized label, so the listener sees the same
		// command as from the toolbar button.
		JMenuItem result = (JMenuItem) menu.add(new JMenuItem(getString(label)));
		result.setActionCommand(getString(label));

		return createMenuItem(result, mnemonic, a11yDescription, listener);
	}

	/**
	 * Sets the internationalized mnemonic and accessible description of a menu item and attaches the
	 * listener; the item is disabled when no listener is given.
	 */
	public JMenuItem createMenuItem(JMenuItem menuItem, String mnemonic, String a11yDescription,
			ActionListener listener) {
		// The mnemonic is the first character of the resource string.
		menuItem.setMnemonic(getMnemonic(mnemonic));
		menuItem.getAccessibleContext().setAccessibleDescription(getString(a11yDescription));

		// A null listener leaves the item visible but disabled.
		if (listener != null)
			menuItem.addActionListener(listener);
		else
			menuItem.setEnabled(false);

		if (_isWindows) {
			menuItem.setFont(AgentBuilderDialog.FONT);
		}
		return menuItem;
	}


	public void preloadFirstDemo() {
		// The item is added to the centre area at once by setDemo, while OpenTask runs later on
		// the event thread.
		AgentBuilderDialog loadItem = (AgentBuilderDialog) _mibGenDlg; 
		setDemo(addDemo(loadItem));
	}

	public BaseDialog addDemo(BaseDialog demo) {
		Runnable doOpen = new OpenTask(this, this, demo);
		SwingUtilities.invokeLater(doOpen);
		return demo;
	}

	/**
	 * Replaces the content of the demo panel with the panel of the given demo.
	 */
	public void setDemo(BaseDialog demo) {
		// Clearing first keeps exactly one demo panel in the centre area.
		demoPanel.removeAll();
		demoPanel.add(demo.getPanel(), BorderLayout.CENTER);
	}

	public void showUIApp() {
		if (isApplet())
			return;
		if (getFrame() == null || getFrame() == null)
			return;

		final JFrame frame = getFrame();
		frame.setTitle(getString("Frame.title"));
		frame.getContentPane().add(this, BorderLayout.CENTER);
		frame.pack();

		// Center main frame in screen.
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame; for a 1920 by 1080 screen and an 800 by 640 frame the location is
		// (560, 220).
		getFrame().setLocation(screenSize.width / 2 - frame.getSize().width / 2,
				screenSize.height / 2 - frame.getSize().height / 2);
		getFrame().show();
	}

	public void createSplashScreen() {
		// Created even in applet mode, where showSplashScreen adds it to this panel instead of a
		// separate window.
		splashLabel = new JLabel(createImageIcon("Splash.gif", "Splash.accessible_description"));

		if (isApplet())
			return;

		splashScreen = new JWindow();
		splashScreen.getContentPane().add(splashLabel);
		splashScreen.pack();

		// Center splash screen in screen.
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		splashScreen.setLocation(screenSize.width / 2 - splashScreen.getSize().width / 2, screenSize.height / 2
				- splashScreen.getSize().height / 2);
	}


	public void showSplashScreen() {
		if (isApplet()) {
			// The label is added after layout, so validate and repaint are needed for it to
			// appear.
			add(splashLabel, BorderLayout.CENTER);
			validate();
			repaint();
			return;
		}

		splashScreen.show();
	}

	public void hideSplash() {
		if (isApplet()) {
			return;
		}
		// Both references are dropped, so in standalone mode showSplashScreen and hideSplash must
		// not be called again afterwards.
		splashScreen.setVisible(false);
		splashScreen = null;
		splashLabel = null;
	}

	public boolean isApplet() {
		return applet != null;
	}
	public AppletHost getApplet() {
		return applet;
	}

	public static JFrame getFrame() {
		return frame;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	/** Returns the content pane of the frame or applet, caching it on first use. */
	public Container getContentPane() {
		// Cached after the first successful lookup; returns null while neither a frame nor an
		// applet is available.
		if (this.contentPane == null) {
			if (getFrame() != null) {
				this.contentPane = getFrame().getContentPane();
			} else if (getApplet() != null) {
				this.contentPane = getApplet().getContentPane();
			}
		}
		return this.contentPane;
	}

	public static JFrame createFrame() {
		JFrame newFrame = new JFrame();
		newFrame.addWindowListener(new WindowCloser());
		return newFrame;
	}

	public void setStatus(String s) {
		// The text is applied later on the event thread, so callers on worker threads do not touch
		// Swing directly.
		Runnable doSetStatus = new StatusTask(this, this, s);
		SwingUtilities.invokeLater(doSetStatus);
	}

	/**
	 * Centralize all the calls to getResourceBundle
	 */
	public static String getString(String key) {
		String s = null;
		try {
			// A missing bundle also surfaces as MissingResourceException from getResourceBundle,
			// so it is caught here too.
			s = getResourceBundle().getString(key);
		} catch (MissingResourceException mre) {
			Logger2.error(mre);
		}

		// For key "Foo" a missing entry yields "Could not find resource: Foo  ".
		if (s == null)
			s = "Could not find resource: " + key + "  ";
		return s;
	}

	public static ResourceBundle getResourceBundle() {
		// Loaded from base name resources.mibgen on the classpath, once per class.
		if (bundle == null)
			bundle = ResourceBundle.getBundle("resources.mibgen");

		if (bundle == null) {
			throw new RuntimeException("Cannot find MibGen resources");
		}

		return bundle;
	}

	/**
	 * Centralize all the calls to getString for mnemonics and return as a char
	 */
	public char getMnemonic(String key) {
		// The resource value must be non-empty; a missing key gives 'C' from the placeholder text.
		return (getString(key).charAt(0));
	}

	/**
	 * Returns an ImageIcon for an image in the resources/images folder.
	 */
	public static ImageIcon createImageIcon(String fname, String alt) {
		String path = "/resources/images/" + fname;
		// The image must exist under /resources/images on the classpath, since getResource returns
		// null otherwise.
		ImageIcon icon = new ImageIcon(MibGenPanel.class.getResource(path));
		icon.setDescription(alt);
		return icon;
	}

	public void debug(String foo) {
		if (DEBUG) {
		}
	}

	static void close() {
		// Stops the running process before saving configuration; requires _mibGenDlg to have been
		// assigned by a constructor call.
		AgentBuilderDialog.stopProcess();
		_mibGenDlg.saveConfig();
	}

} // end of class
