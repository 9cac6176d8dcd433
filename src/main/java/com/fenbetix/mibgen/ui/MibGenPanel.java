/*
 * Builds the main Swing window of the agent builder: a menu bar and toolbar above a central panel,
 * whose commands all go to one shared AgentBuilderDialog. All label, tooltip, mnemonic and
 * description text comes from the resources.mibgen bundle, and images come from /resources/images
 * on the classpath. The constructor loads the dialog's config first, sizes the panel from it,
 * builds the splash screen, menus and toolbar, then queues the startup, demo-load and post-startup
 * tasks on the event thread in that order. The same class runs as a standalone frame through main
 * or inside an applet, and the applet field decides which path each method takes.
 */
package com.fenbetix.mibgen.ui;

import com.fenbetix.util.Logger;
import com.fenbetix.util.GeneralUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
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
   * Declared before the label constants so that its null initializer runs first; static
   * initializers run in text order, and the getString calls below then load and cache the bundle
   * during class initialization.
   */
  private static ResourceBundle bundle =  null;
  private JPanel demoPanel = null;
  JTextField statusField = null;
  private JMenuBar menuBar = null;
  private static JFrame frame = null;
  private JWindow splashScreen = null;
  private MibGenApplet applet = null;
  static boolean _isWindows = GeneralUtil.isWindows();
  private boolean DEBUG = true;
  private JLabel splashLabel = null;
  Container contentPane = null;
  static AgentBuilderDialog _mibGenDlg;
  /**
   * Each constant is the same localized label that createMenuItem and createToolbarButton set as
   * the action command, so the shared listener can compare incoming commands against these values.
   */
  public static final String NEW_PROJECT = MibGenPanel.getString("FileMenu.new_label");
  public static final String OPEN_PROJECT = MibGenPanel.getString("FileMenu.open_label");
  public static final String SAVE_PROJECT = MibGenPanel.getString("FileMenu.save_label");
  public static final String GEN_CODE = MibGenPanel.getString("RunMenu.gencode_label");
  public static final String COMPILE = MibGenPanel.getString("RunMenu.compile_label");
  public static final String RUN_AGENT = MibGenPanel.getString("RunMenu.execute_label");
  public static final String STOP_AGENT = MibGenPanel.getString("RunMenu.stopagent_label");
  public static final String WIN_AGENT = MibGenPanel.getString("ToolMenu.winagent_label");
  public static final String MIB_BROWSER = MibGenPanel.getString("ToolMenu.mibbrowser_label");
  /**
   * Default preferred size, replaced by the "width" and "height" config entries when a width is
   * present.
   */
  static int _width = 800;
  static int _height = 640;
  private static boolean isJDK14;

  static {
    try {
     // getMethod throws NoSuchMethodException rather than returning null when the method is
     // absent, so the catch below is what yields false.
     isJDK14 = JList.class.getMethod("getLayoutOrientation", null) != null;
    }catch(NoSuchMethodException nsme) {
      isJDK14 = false;
    }
  }
  public static boolean isJDK14(){
    return isJDK14;
  }
  /**
   * Order matters here: the look and feel is set before any component exists, and loadConfig runs
   * before getConfig reads width and height; a failure in either is ignored and the defaults stay.
   */
  public MibGenPanel(MibGenApplet paramMibGenApplet)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception localException1) {
    }
    try { AgentBuilderDialog.loadConfig(); } catch (IOException localIOException) {
    }
    this.applet = paramMibGenApplet;

    setLayout(new BorderLayout());

    String str = MibGenPanel.getConfig("width");
    // Height is read only when a non-empty width exists; a non-numeric value, or a missing height,
    // makes parseInt throw NumberFormatException out of the constructor.
    if ((str != null) && (str.length() > 0))
    {
    	_width = Integer.parseInt(str);
    	_height = Integer.parseInt(MibGenPanel.getConfig("height"));
    }
    setPreferredSize(new Dimension(_width, _height));

    createSplashScreen();

    // Tasks queued with invokeLater run on the event thread in FIFO order: StartupTask, then the
    // DemoLoadTask queued by preloadFirstDemo, then PostStartupTask.
    SwingUtilities.invokeLater(new StartupTask(this));

    // initializeDemo creates the static _mibGenDlg, which the menu and toolbar builders need as
    // their listener, so it must run before anything that reads that field.
    initializeDemo();
    preloadFirstDemo();

    SwingUtilities.invokeLater(new PostStartupTask(this));

    // The frame is null in applet mode, so only a standalone run gets keyboard events sent to the
    // dialog.
    if (getFrame() != null)
      getFrame().addKeyListener(_mibGenDlg);
  }

  public static void main(String[] paramArrayOfString)
  {
    try
    {
      // The static frame is assigned before the panel is built, because the constructor reads it
      // through getFrame for the icon and the key listener.
      frame = createFrame();
      MibGenPanel localMibGenPanel = new MibGenPanel(null);
      // The shutdown hook is registered only if construction succeeded; any Throwable from startup
      // is logged and reported in a fixed error dialog instead.
      ShutdownHook localShutdownHook = new ShutdownHook();
      Runtime.getRuntime().addShutdownHook(localShutdownHook);
    } catch (Throwable localThrowable) {
      Logger.error(localThrowable);
      JOptionPane.showMessageDialog(null, 
        "License expired. Please contact sales@vendor.example for more information.", 
        "Error", 0);
    }
  }

  /**
   * The first argument is an image file name and the second a bundle key; the localized label
   * becomes the action command, so a toolbar button and the menu item with the same key send the
   * shared listener the same command.
   */
  protected JButton createToolbarButton(String paramString1, String paramString2)
  {
    String str1 = MibGenPanel.getString(paramString2);
    // The tooltip key is the label key plus "Tip", e.g. "FileMenu.save_labelTip".
    String str2 = MibGenPanel.getString(paramString2 + "Tip");
    JButton localJButton = new ToolbarButton(this, 
      MibGenPanel.createImageIcon(paramString1, str2));
    localJButton.setRequestFocusEnabled(false);
    localJButton.setMargin(new Insets(3, 3, 3, 3));
    localJButton.setBorderPainted(false);
    localJButton.setActionCommand(str1);
    localJButton.setToolTipText(str2);
    localJButton.addActionListener(_mibGenDlg);
    return localJButton;
  }

  public void initializeDemo()
  {
    // Assigned here, before createMenus and the toolbar buttons, which register this dialog as
    // their action listener.
    _mibGenDlg = new AgentBuilderDialog(this);

    JPanel localJPanel = new JPanel();
    localJPanel.setLayout(new BorderLayout());
    add(localJPanel, "North");

    // Needs the static frame. main assigns it before constructing the panel; an applet has none.
    if (getFrame() != null)
      getFrame().setIconImage(MibGenPanel.createImageIcon("mibgen.gif", 
        "mibgen").getImage());

    // The menu bar sits at North of the top panel and the toolbar at South, so the toolbar shows
    // under the menus.
    this.menuBar = createMenus();
    localJPanel.add(this.menuBar, "North");

    JToolBar localJToolBar = new JToolBar();
    localJToolBar.setFloatable(false);

    localJToolBar.add(createToolbarButton("new.gif", "FileMenu.new_label"));
    localJToolBar.add(createToolbarButton("open.gif", "FileMenu.open_label"));
    localJToolBar.add(createToolbarButton("save.gif", "FileMenu.save_label"));
    localJToolBar.addSeparator();
    localJToolBar.add(createToolbarButton("mibgen.gif", "RunMenu.gencode_label"));
    localJToolBar.add(createToolbarButton("compile.gif", "RunMenu.compile_label"));
    localJToolBar.add(createToolbarButton("run.gif", "RunMenu.execute_label"));
    localJToolBar.add(createToolbarButton("stop.gif", "RunMenu.stopagent_label"));
    localJPanel.add(localJToolBar, "South");

    this.statusField = new JTextField("");
    this.statusField.setEditable(false);

    this.demoPanel = new JPanel();
    this.demoPanel.setLayout(new BorderLayout());
    this.demoPanel.setBorder(new EtchedBorder());

    add(this.demoPanel, "Center");
  }

  private void createToolMenu(JMenuBar paramJMenuBar)
  {
    JMenu localJMenu = paramJMenuBar.add(new JMenu(
      MibGenPanel.getString("ToolMenu.tool_label")));
    localJMenu.setMnemonic(getMnemonic("ToolMenu.tool_mnemonic"));
    localJMenu.getAccessibleContext().setAccessibleDescription(
      MibGenPanel.getString("ToolMenu.tool_accessible_description"));

    if (_isWindows)
      localJMenu.setFont(AgentBuilderDialog.FONT);
    if (_isWindows) {
      // The win-agent item is added only on Windows; the browser item is added on every platform.
      createMenuItem(localJMenu, "ToolMenu.winagent_label", "ToolMenu.winagent_mnemonic", 
        "ToolMenu.winagent_accessible_description", _mibGenDlg);
    }
    createMenuItem(localJMenu, "ToolMenu.mibbrowser_label", "ToolMenu.mibbrowser_mnemonic", 
      "ToolMenu.winagent_accessible_description", _mibGenDlg);
  }

  public JMenuBar createMenus()
  {
    JMenuBar localJMenuBar = new JMenuBar();
    localJMenuBar.getAccessibleContext().setAccessibleName(
      MibGenPanel.getString("MenuBar.accessible_description"));

    JMenu localJMenu2 = localJMenuBar.add(new JMenu(
      MibGenPanel.getString("FileMenu.file_label")));
    if (_isWindows) {
      localJMenu2.setFont(AgentBuilderDialog.FONT);
    }
    localJMenu2.setMnemonic(getMnemonic("FileMenu.file_mnemonic"));
    localJMenu2.getAccessibleContext().setAccessibleDescription(
      MibGenPanel.getString("FileMenu.accessible_description"));

    createMenuItem(localJMenu2, "FileMenu.new_label", "FileMenu.new_mnemonic", 
      "FileMenu.new_accessible_description", _mibGenDlg);

    createMenuItem(localJMenu2, "FileMenu.open_label", "FileMenu.open_mnemonic", 
      "FileMenu.open_accessible_description", _mibGenDlg);

    createMenuItem(localJMenu2, "FileMenu.save_label", "FileMenu.save_mnemonic", 
      "FileMenu.save_accessible_description", _mibGenDlg);

    JMenu localJMenu3 = localJMenuBar.add(new JMenu(
      MibGenPanel.getString("RunMenu.run_label")));
    if (_isWindows) {
      localJMenu3.setFont(AgentBuilderDialog.FONT);
    }
    localJMenu3.setMnemonic(getMnemonic("RunMenu.run_mnemonic"));
    localJMenu3.getAccessibleContext().setAccessibleDescription(
      MibGenPanel.getString("RunMenu.run_accessible_description"));
    JMenuItem localJMenuItem = createMenuItem(
      localJMenu3, 
      "RunMenu.gencode_label", "RunMenu.gencode_mnemonic", 
      "RunMenu.gencode_accessible_description", _mibGenDlg);
    localJMenuItem.setIcon(MibGenPanel.createImageIcon("mibgen.gif", 
      "mibgen"));
    // Each run command gets a single-key accelerator with no modifier, using consecutive key codes
    // 117 to 120 in menu order.
    localJMenuItem.setAccelerator(KeyStroke.getKeyStroke(117, 0));
    localJMenu3.addSeparator();
    JMenuItem localJMenuItem2 = createMenuItem(
      localJMenu3, 
      "RunMenu.compile_label", "RunMenu.compile_mnemonic", 
      "RunMenu.compile_accessible_description", _mibGenDlg);
    localJMenuItem2.setIcon(MibGenPanel.createImageIcon("compile.gif", 
      "compile"));
    localJMenuItem2.setAccelerator(KeyStroke.getKeyStroke(118, 0));
    localJMenu3.addSeparator();
    JMenuItem localJMenuItem3 = createMenuItem(
      localJMenu3, 
      "RunMenu.execute_label", "RunMenu.execute_mnemonic", 
      "RunMenu.execute_accessible_description", _mibGenDlg);
    localJMenuItem3.setIcon(MibGenPanel.createImageIcon("run.gif", "run"));
    localJMenuItem3.setAccelerator(KeyStroke.getKeyStroke(119, 0));
    localJMenu3.addSeparator();
    JMenuItem localJMenuItem4 = createMenuItem(
      localJMenu3, 
      "RunMenu.stopagent_label", "RunMenu.stopagent_mnemonic", 
      "RunMenu.stopagent_accessible_description", _mibGenDlg);
    localJMenuItem4.setIcon(MibGenPanel.createImageIcon("stop.gif", 
      "stop"));
    localJMenuItem4.setAccelerator(KeyStroke.getKeyStroke(120, 0));
    createToolMenu(localJMenuBar);

    JMenu localJMenu4 = localJMenuBar.add(new JMenu(
      MibGenPanel.getString("HelpMenu.help_label")));
    if (_isWindows) {
      localJMenu4.setFont(AgentBuilderDialog.FONT);
    }
    localJMenu4.setMnemonic(getMnemonic("HelpMenu.help_mnemonic"));
    localJMenu4.getAccessibleContext().setAccessibleDescription(
      MibGenPanel.getString("HelpMenu.accessible_description"));
    // The license item appears only when Logger2.IS_EVAL is false; the About item is always added.
    if (!com.fenbetix.util.Logger2.IS_EVAL) {
      createMenuItem(
        localJMenu4, "HelpMenu.license_label", 
        "HelpMenu.license_mnemonic", "HelpMenu.license_accessible_description", 
       new LicenseAction(this,this));
    }
    createMenuItem(
      localJMenu4, "HelpMenu.about_label", 
      "HelpMenu.about_mnemonic", "HelpMenu.about_accessible_description", 
      new AboutAction(frame));

    // When a last project is stored, its text serves as both the item label and the action
    // command, so the listener receives the project value itself; the second createMenuItem
    // overload is used because the item is already in the menu.
    String str = MibGenPanel.getConfig("lastProject");
    if ((str != null) && (str.length() > 0)) {
      localJMenu2.addSeparator();
      JMenuItem localJMenuItem1 = new JMenuItem(MibGenPanel.getConfig("lastProject"));
      localJMenu2.add(localJMenuItem1);
      localJMenuItem1.setActionCommand(MibGenPanel.getConfig("lastProject"));
      createMenuItem(localJMenuItem1, 
        "FileMenu.lastProject_mnemonic", 
        "FileMenu.lastProject_accessible_description", _mibGenDlg)
        .setIcon(MibGenPanel.createImageIcon("document.gif", 
        "project"));
    }

    // Exit is offered only in a standalone run, since an applet has no frame of its own to close.
    if (!isApplet()) {
      localJMenu2.addSeparator();
      createMenuItem(
        localJMenu2, "FileMenu.exit_label", 
        "FileMenu.exit_mnemonic", "FileMenu.exit_accessible_description",
       new ExitAction(this,this))
        .setIcon(createImageIcon("exit.gif", "exit"));
    }

    return localJMenuBar;
  }

  private static String getConfig(String paramString)
  {
    return AgentBuilderDialog.getConfig(paramString);
  }

  /**
   * The label key is resolved once for the text and once for the action command, so both hold the
   * same localized string.
   */
  public JMenuItem createMenuItem(JMenu paramJMenu, String paramString1, String paramString2, String paramString3, ActionListener paramActionListener)
  {
    JMenuItem localJMenuItem = paramJMenu.add(new JMenuItem(MibGenPanel.getString(paramString1)));
    localJMenuItem.setActionCommand(MibGenPanel.getString(paramString1));
    return createMenuItem(localJMenuItem, paramString2, paramString3, paramActionListener);
  }

  public JMenuItem createMenuItem(JMenuItem paramJMenuItem, String paramString1, String paramString2, ActionListener paramActionListener) {
    paramJMenuItem.setMnemonic(getMnemonic(paramString1));
    paramJMenuItem.getAccessibleContext().setAccessibleDescription(
      MibGenPanel.getString(paramString2));
    paramJMenuItem.addActionListener(paramActionListener);
    // A null listener leaves the item in the menu but disabled.
    if (paramActionListener == null) {
      paramJMenuItem.setEnabled(false);
    }
    if (_isWindows) {
      paramJMenuItem.setFont(AgentBuilderDialog.FONT);
    }
    return paramJMenuItem;
  }

  public void preloadFirstDemo()
  {
    // addDemo returns its argument at once, so setDemo installs the dialog's panel before the
    // queued DemoLoadTask runs.
    setDemo(addDemo(_mibGenDlg));
  }

  public BaseDialog addDemo(BaseDialog paramBaseDialog) {
    SwingUtilities.invokeLater(new DemoLoadTask(this, this, paramBaseDialog));
    return paramBaseDialog;
  }

  public void setDemo(BaseDialog paramBaseDialog) {
    // Clears the centre panel first so only one dialog panel is shown at a time.
    this.demoPanel.removeAll();
    this.demoPanel.add(paramBaseDialog.getPanel(), "Center");
  }

  public void showUIApp()
  {
    // Only a standalone run with a frame is shown; in applet mode the applet hosts the panel.
    if (isApplet()) return;
    if (getFrame() == null) return;
    JFrame localJFrame = getFrame();
    localJFrame.setTitle(MibGenPanel.getString("Frame.title"));
    localJFrame.getContentPane().add(this, "Center");
    localJFrame.pack();
    Dimension localDimension = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the packed frame, e.g. a 1920x1080 screen and an 800x640 frame give (960-400,
    // 540-320) = (560, 220).
    getFrame().setLocation(localDimension.width / 2 - localJFrame.getSize().width / 2, 
      localDimension.height / 2 - localJFrame.getSize().height / 2);
    getFrame().show();
  }

  public void createSplashScreen()
  {
    // The label is built even for an applet, because showSplashScreen adds it straight into this
    // panel in that case.
    this.splashLabel = new JLabel(MibGenPanel.createImageIcon("Splash.gif", 
      "Splash.accessible_description"));

    if (isApplet()) return;

    this.splashScreen = new JWindow();
    this.splashScreen.getContentPane().add(this.splashLabel);
    this.splashScreen.pack();

    Dimension localDimension = Toolkit.getDefaultToolkit().getScreenSize();
    this.splashScreen.setLocation(localDimension.width / 2 - this.splashScreen.getSize().width / 2, 
      localDimension.height / 2 - this.splashScreen.getSize().height / 2);
  }

  public void showSplashScreen()
  {
    if (isApplet()) {
      add(this.splashLabel, "Center");
      validate();
      repaint();
    }
    else this.splashScreen.show(); 
  }

  public void hideSplash() {
    if (isApplet()) {
      return;
    }
    // References are dropped after hiding so the splash image can be released; in an applet the
    // label stays where showSplashScreen placed it.
    this.splashScreen.setVisible(false);
    this.splashScreen = null;
    this.splashLabel = null;
  }

  public boolean isApplet() {
    return this.applet != null;
  }

  public MibGenApplet getApplet() {
    return this.applet;
  }

  public static JFrame getFrame() {
    return frame;
  }

  public JMenuBar getMenuBar() {
    return this.menuBar;
  }

  /**
   * The first non-null result is cached; the frame's pane wins over the applet's, and if neither
   * exists null is returned and the lookup runs again next call.
   */
  public Container getContentPane() {
    if (this.contentPane != null) return this.contentPane;

    if (getFrame() != null)
      this.contentPane = getFrame().getContentPane();
    else if (getApplet() != null)
      this.contentPane = getApplet().getContentPane();
    return this.contentPane;
  }

  public static JFrame createFrame() {
    JFrame localJFrame = new JFrame();

    localJFrame.addWindowListener(new WindowCloseListener());

    return localJFrame;
  }

  public void setStatus(String paramString) {
    // Posted to the event thread, so callers on any thread can update the status safely under
    // Swing's threading rule.
    SwingUtilities.invokeLater(new StatusUpdateTask(this, this, paramString));
  }

  /**
   * Never returns null: a missing key, or a missing bundle (getBundle throws
   * MissingResourceException), is logged and replaced by "Could not find resource: " plus the key.
   */
  public static String getString(String paramString)
  {
    String str = null;
    try {
      str = getResourceBundle().getString(paramString);
    } catch (MissingResourceException localMissingResourceException) {
      Logger.error(localMissingResourceException);
    }
    if (str == null)
      str = "Could not find resource: " + paramString + "  ";
    return str;
  }

  public static ResourceBundle getResourceBundle()
  {
    if (bundle == null) {
      // Loaded once and cached in the static bundle for all later lookups.
      bundle = ResourceBundle.getBundle("resources.mibgen");
    }
    if (bundle == null) {
      throw new RuntimeException("Cannot find MibGen resources");
    }
    return bundle;
  }

  /**
   * Takes the first character of the resolved text; a missing key therefore gives 'C' from the
   * placeholder, and an empty value throws StringIndexOutOfBoundsException.
   */
  public char getMnemonic(String paramString) {
    return MibGenPanel.getString(paramString).charAt(0);
  }

  public static ImageIcon createImageIcon(String paramString1, String paramString2) {
    // Looked up through the classpath, e.g. "run.gif" resolves to "/resources/images/run.gif".
    String str = "/resources/images/" + paramString1;
    ImageIcon localImageIcon = new ImageIcon(MibGenPanel.class.getResource(str));
    localImageIcon.setDescription(paramString2);
    return localImageIcon;
  }

  public void debug(String paramString) {
    if (this.DEBUG) {
    }
  }

  static void close()
  {
    // The agent process is stopped before the dialog's configuration is saved; _mibGenDlg must
    // already exist, so initializeDemo has to have run.
    AgentBuilderDialog.stopProcess();
    _mibGenDlg.saveConfig();
  }
}
