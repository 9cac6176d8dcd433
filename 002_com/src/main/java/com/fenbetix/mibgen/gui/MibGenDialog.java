/*
 * Builds and drives a Swing form that configures SNMP agent code generation, then compiles and
 * launches the generated agent. Every button and menu command arrives at actionPerformed, which
 * first requires a passing license check. It then either edits the form, saves or loads a project
 * properties file, or starts a background task. Static state is shared by all instances: the
 * app-wide config file under USER_DIR, the adjusted CLASSPATH, the resolved _sourceDirectory and
 * the running agent _process. doCompile and doRun read the form, build a classpath with
 * getClassPath, and either compile in-process (Windows) or hand a command string to CommandRunner.
 */
package com.fenbetix.mibgen.gui;

import com.fenbetix.codegen.BuildState;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.DelimitedParser;
import com.fenbetix.util.GeneralUtils;
import com.fenbetix.util.license.LicenseVerifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Form fields are the working copy of a project; saveProject and loadProject map them one-to-one
 * onto the keys declared below, and reset restores the same defaults that addDlg sets up.
 */
public class MibGenDialog extends Demo implements ChangeListener,ActionListener,KeyListener
{
  public static final String PKG_NAME = "packageName";
  public static final String DIRECTORY = "directory";
  public static final String COMPILER_DIRECTORY = "compilerOutputdirectory";
  public static final String OBJECTNAME_DOMAIN = "objectNameDomain";
  public static final String MIB_FILES = "mibFiles";
  public static final String JAR_FILES = "jarFiles";
  public static final String AGENT_TYPE = "agentType";
  public static final String PREFIX = "prefix";
  public static final String MERGE = "merge";
  public static final String PRESET = "preset";
  public static final String ADD_PDU = "addPdu";
  public static final String SNMP_DATA_TYPE = "snmpType";
  public static final String EXCLUDED_CLASSES = "excludedClasses";
  public static final String YES = "yes";
  public static final String NO = "no";
  public static final String FENBETIX = "fenbeTix";
  public static final String VERSION = "4.1";

  /**
   * Applied to labels, buttons, borders and the result area only when running on Windows; on other
   * systems components keep their look-and-feel font.
   */
  public static final Font FONT = new Font("Courier New", Font.PLAIN, 12);
  EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);


  MinSizeTextField _pkgNameField = new MinSizeTextField()
      , _directoryField = new MinSizeTextField()
      ;
  MinSizeTextField
      _compilerDirectoryField = new MinSizeTextField()
      , _objectNameDomainField = new MinSizeTextField()
      , _mibsField = new MinSizeTextField()
      , _jarsField = new MinSizeTextField();

  /**
   * Class names written to and read from the EXCLUDED_CLASSES project key; cleared on reset and
   * before each project load, so it never mixes entries from two projects.
   */
  HashSet _excludedClasses = new HashSet();

  /**
   * The array index is the persisted agent type: 0 standard, 1 master/sub, 2 subagent only.
   * Reordering these entries changes the meaning of AGENT_TYPE values in existing project files.
   */
  JRadioButton _agentTypeButtons[] = {
                                       new JRadioButton(getString("MibGenDlg.standard"))
                                       , new JRadioButton(getString("MibGenDlg.master_sub"))
                                       , new JRadioButton(getString("MibGenDlg.subagent_only"))
  };

  JCheckBox _prefix = new JCheckBox(getString("MibGenDlg.prefix"));
  JCheckBox _merge = new JCheckBox(getString("MibGenDlg.merge"));
  JCheckBox _preset = new JCheckBox(getString("MibGenDlg.preset"));
  JCheckBox _snmpDataType = new JCheckBox(getString("MibGenDlg.snmpDataType"));
  JCheckBox _addPdu = new JCheckBox(getString("MibGenDlg.addPdu"));
  /**
   * An AWT TextArea, read-only, that shows progress, compiler errors and status messages.
   */
  TextArea _resultArea = new TextArea();

  static boolean _isWindows = GeneralUtils.isWindows();

  /**
   * True on any system that is not Windows, not only on Unix proper.
   */
  static boolean _isUnix = !GeneralUtils.isWindows();

  JButton _browseBtn = new JButton(getString("MibGenDlg.browse"));
  JButton _jarbrowseBtn = new JButton(getString("MibGenDlg.browse"));

  /**
   * Properties of the current project; loadProject clears it before loading, while saveProject
   * overwrites only its own keys, so other keys read from a loaded file are written back out.
   */
  Properties _prop = new Properties();

  static String _lastProject = null;
  /**
   * Application-wide settings shared by all instances, read by loadConfig and written by
   * saveConfig to USER_DIR/mibgen.prop.
   */
  static Properties _config = new Properties();
  /**
   * Directory that holds the generated Agent.java; set by updateSourceDirectory and used by
   * doCompile and doRun for the source file and the config directory.
   */
  static String _sourceDirectory = ".";

  /**
   * The running agent process, if any; stopProcess destroys it and clears the field before each
   * generate, compile or run action.
   */
  static Process _process = null;

  private static final String
      MIB_GEN_JAR = "snmpagent.jar",
      SNMP_AGENT_JAR = "ui.jar";

  /**
   * Prefix of the classpath entry that contains MIB_GEN_JAR, ending at the start of the jar name,
   * for example "/opt/t/lib/" for "/opt/t/lib/snmpagent.jar"; empty if no entry matched.
   */
  static String _mibgenJarDirectory = "";

  /**
   * Starts as this JVM's classpath; the constructor appends the SNMP_AGENT_JAR location found next
   * to MIB_GEN_JAR, and getClassPath builds every compile and run classpath from it.
   */
  static String CLASSPATH = System.getProperty("java.class.path");
  static String USER_DIR = System.getProperty("user.home") + File.separator + ".mibgen";

  static {
    // Created at class load so the config file and every relative path resolved by getAbsolutePath
    // have an existing base directory.
    File fUSER_DIR = new File(USER_DIR);
    fUSER_DIR.mkdirs();
  }

  static Frame _frame;
  static String _appHomeDirectory;
  /**
   * Caches a successful license check; stays false after a failed check so the next action checks
   * again.
   */
  public static boolean _isLicensed = false;
  public static final String USE_APPLY_LICENSE = "\n" + getString("MibGenDlg.useApplyLicenseMenu");

  /**
   * The javac entry point loaded from tools.jar and its compile(String[]) method, created on the
   * first Windows compile and reused afterwards.
   */
  private Object _compileObj;
  private Method _compileMethod;

  /**
   * Order matters: addSnmpAgentJar must run before the MIB directory is derived, because it fills
   * _mibgenJarDirectory. addDlg also loads the last project while the panel is built.
   */
  public MibGenDialog(MibGenPanel uiApp)
  {
    super(uiApp, "com.fenbetix.c.a.b.a.w", "toolbar/JButton.gif");
    CLASSPATH = addSnmpAgentJar(CLASSPATH);
    getHomeDirectory();

    JPanel panel = getPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(addDlg(), BorderLayout.CENTER);

    _frame = getMainFrame();

    // Derives a "mibs" directory beside the jar's directory: "/opt/t/lib/" is made absolute as
    // "/opt/t/lib", cut after its last separator to "/opt/t/", and becomes "/opt/t/mibs". An empty
    // jar directory resolves to the working directory, so "/home/u/work" gives "/home/u/mibs".
    String mibsDir = new File(_mibgenJarDirectory).getAbsolutePath();
    int seperatorPos = mibsDir.lastIndexOf(File.separator);

    // drop a trailing separator before cutting off the last path element
    if (seperatorPos == mibsDir.length() - 1)
    {
      mibsDir = mibsDir.substring(0, mibsDir.length() - 1);
      seperatorPos = mibsDir.lastIndexOf(File.separator);
    }

    int jar=seperatorPos;

    // When the only separator is at index 0, or there is none, the path is kept whole and "mibs"
    // is appended directly to it.
    if (jar >0)
    {
      mibsDir = mibsDir.substring(0, seperatorPos + 1);
    }
    mibsDir += "mibs";
    Logger2.debug("MIBs: " + mibsDir);
    MibParser.addMibDirectory(mibsDir);
  
  }

  /**
   * Maps a nonzero code from LicenseVerifier.verifyProperties to a message: 1 expiry, 2 host, 3
   * user, 4 OS; any other code, for example 5, falls back to the generic "not correct" text naming
   * the file.
   */
  public static String getLicenseError(int errCode, String licFileName)
  {
    String errMsg = "License file ( " + licFileName + " ) is not correct.";

    if (errCode == 1)
    {
      errMsg = "Expiry time error";
    }
    else if (errCode == 2)
    {
      errMsg = "Host names do not match.";
    }
    else if (errCode == 3)
    {
      errMsg = "User name do not match.";
    }
    else if (errCode == 4)
    {
      errMsg = "OS doesn't match";
    }
    return errMsg;
  }

  static boolean checkLicense()
  {
    return checkLicenseFile(getHomeDirectory() + File.separator + "license.dat");
  }

  /**
   * Returns true only when the file exists, its signature verifies and its properties check
   * returns 0. Each failure shows an error dialog, except an exception, which returns false with
   * no message.
   */
  static boolean checkLicenseFile(String licFileName)
  {

    // Evaluation builds skip the license file entirely.
    if (    Logger2.IS_EVAL  )
    {
      return true;
    }

    Logger2.debug("License file:" + licFileName);
    File licenseFile = new File(licFileName);
    boolean isOK = licenseFile.exists();

    if (isOK == false)
    {
      JOptionPane.showMessageDialog(_frame,
                                    "License file ( " + licenseFile.getAbsolutePath() +
                                    " ) does not exist." + USE_APPLY_LICENSE
                                    , "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    try
    {
      Properties props = new Properties();
      // verify both checks the file and fills props, which verifyProperties then inspects; a false
      // result here means the file itself could not be validated.
      isOK = LicenseVerifier.verify(licFileName, props);
      if (isOK == false)
      {
        Logger2.info("License file ( " + licenseFile.getAbsolutePath() + " ) is corrupted.");
        JOptionPane.showMessageDialog(_frame,
                                      "License file ( " + licenseFile.getAbsolutePath() + " ) is corrupted."
                                      , "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else
      {
        int iRet = LicenseVerifier.verifyProperties(props);
        if (iRet == 0)
        {
          return true;
        }
        else
        {
          String errMsg = getLicenseError(iRet, licenseFile.getAbsolutePath());
          Logger2.info(errMsg);
          JOptionPane.showMessageDialog(_frame, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    catch (Exception ex)
    {
    }
    return false;

  }

  /**
   * Checks the license only until it first succeeds; after a failure each action shows the error
   * dialog again.
   */
  private static boolean displayLicenseMsg()
  {
    if (_isLicensed == false)
    {
      _isLicensed = checkLicense();
    }

    return _isLicensed;
  }

  /**
   * Resolves the installation directory once and caches it. On failure it logs, returns null and
   * tries again on the next call.
   */
  public static String getHomeDirectory()
  {
    if (_appHomeDirectory != null)
    {
      return _appHomeDirectory;
    }
    try
    {
      // The code source location is a URL path, so it is decoded first; for example "%20" becomes
      // a space.
      String path = URLDecoder.decode(MibGenDialog.class.getProtectionDomain().getCodeSource().getLocation().getFile());
      // Goes two levels up from the code location, via GeneralUtils.getParentFile and then
      // File.getParentFile, and canonicalizes the result.
      _appHomeDirectory = GeneralUtils.getParentFile(new File(path)).getParentFile().getCanonicalPath();

      Logger2.info("app home:" + _appHomeDirectory);

    }
    catch (Exception ex)
    {
      Logger2.error("Can't resolve home directory");
    }
    return _appHomeDirectory;
  }


  /**
   * Splits the classpath on the platform separator and, for each entry containing MIB_GEN_JAR,
   * records its directory; the last match wins. "/opt/t/lib/snmpagent.jar:/x.jar" returns
   * "/opt/t/lib/snmpagent.jar:/x.jar:/opt/t/lib/ui.jar". With no match the result ends in a bare
   * path separator.
   */
  private static String addSnmpAgentJar(String saveCLASSPATH)
  {
    String[] paths = DelimitedParser.parse(saveCLASSPATH, File.pathSeparator.charAt(0));
    String mibGenJarPath = "";

    for (int i = 0; i < paths.length; i++)
    {
      int mibgen = paths[i].indexOf(MIB_GEN_JAR);
      if (mibgen >= 0)
      {
        _mibgenJarDirectory = paths[i].substring(0, mibgen);
        mibGenJarPath = _mibgenJarDirectory + SNMP_AGENT_JAR;
      }

    }

    return saveCLASSPATH + File.pathSeparator + mibGenJarPath;
  }


  /**
   * Throws if the config file is missing; until it succeeds getConfig returns null for every key,
   * so loadLastProject does nothing.
   */
  public static void loadConfig()
      throws IOException
  {
    File file = new File(USER_DIR, "mibgen.prop");
    FileInputStream in = new FileInputStream(file);
    _config.load(in);
    in.close();
  }

  /**
   * Stores the current window size and the last opened or saved project path into the shared
   * config file; write errors are only logged.
   */
  public void saveConfig()
  {
    Dimension size = getUIApp().getSize();
    _config.put("width", "" + size.width);
    _config.put("height", "" + size.height);

    if (_lastProject != null)
    {
      _config.put("lastProject", _lastProject);
    }

    try
    {
      File file = new File(USER_DIR, "mibgen.prop");
      _config.store(new FileOutputStream(file), "config");

    }
    catch (IOException ex)
    {
      Logger2.error(ex);
    }
  }

  public static String getConfig(String key)
  {
    return _config.getProperty(key);
  }


  /**
   * Returns a resource key, not display text.
   */
  public String getName()
  {
    return "MibGenDlg.name";
  }

  private static void addTextField(JPanel panel, JTextField textField)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

    p.add(textField);
    p.add(Box.createRigidArea(HGAP5));
    panel.add(p);
  }

  /**
   * Builds an options box and a results box. The label column and the field column are separate
   * one-column grids, so they line up only while both add rows in the same order: package,
   * directory, MIB files, jar files, compiler directory, domain. The last project is loaded only
   * after all defaults are set, so its values win over them.
   */
  public JPanel addDlg()
  {
    JPanel main = new JPanel();
    main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
    main.setBorder(border5);


    final JPanel config = new JPanel();
    TitledBorder tbd = null;
    // Only the Windows border gets an explicit font, matching the other Windows-only font
    // settings.
    if (_isUnix)
    {
      tbd = new TitledBorder(null, getString("MibGenDlg.options"), TitledBorder.LEFT, TitledBorder.TOP);
    }
    else
    {
      tbd = new TitledBorder(null, getString("MibGenDlg.options"), TitledBorder.LEFT, TitledBorder.TOP, FONT);
    }
    config.setBorder(new CompoundBorder(tbd, border5));
    config.setLayout(new BoxLayout(config, BoxLayout.Y_AXIS));

    final JPanel result = createHorizontalPanel(false);
    TitledBorder rbd = null;
    if (_isUnix)
    {
      rbd = new TitledBorder(null, getString("MibGenDlg.results"), TitledBorder.LEFT, TitledBorder.TOP);
    }
    else
    {
      rbd = new TitledBorder(null, getString("MibGenDlg.results"), TitledBorder.LEFT, TitledBorder.TOP, FONT);
    }
    result.setBorder(new CompoundBorder(rbd, border5));

    main.add(config);
    main.add(Box.createRigidArea(VGAP30));
    main.add(result);

    main.setAlignmentX(Component.LEFT_ALIGNMENT);
    config.setAlignmentX(Component.LEFT_ALIGNMENT);

    // params
    JPanel params = new JPanel();
    params.setAlignmentX(Component.LEFT_ALIGNMENT);

    params.setLayout(new GridLayout(0, 1));
    addLabel(params, "MibGenDlg.packageName");
    addLabel(params, "MibGenDlg.directory");
    addLabel(params, "MibGenDlg.mibFiles");
    addLabel(params, "MibGenDlg.jarFiles");
    addLabel(params, "MibGenDlg.compilerdirectory");
    addLabel(params, "MibGenDlg.objectNameDomain");

    JPanel values = new JPanel();
    values.setLayout(new GridLayout(0, 1));

    addTextField(values, _pkgNameField);
    addTextField(values, _directoryField);

    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    p.add(_mibsField);
    p.add(Box.createRigidArea(HGAP5));
    p.add(_browseBtn);
    p.add(Box.createRigidArea(HGAP5));
    // Both browse buttons share this listener; actionPerformed tells them apart by source.
    _browseBtn.addActionListener(this);
    if (  true   )
    {
      if (_isWindows)
      {
        _browseBtn.setFont(FONT);
      }
    }
    p.setAlignmentX(Component.LEFT_ALIGNMENT);

    values.add(p);


    JPanel j = new JPanel();
    j.setLayout(new BoxLayout(j, BoxLayout.X_AXIS));
    j.add(_jarsField);
    j.add(Box.createRigidArea(HGAP5));
    j.add(_jarbrowseBtn);
    j.add(Box.createRigidArea(HGAP5));
    _jarbrowseBtn.addActionListener(this);
    if (  true   )
    {
      if (_isWindows)
      {
        _jarbrowseBtn.setFont(FONT);
      }
    }
    j.setAlignmentX(Component.LEFT_ALIGNMENT);

    values.add(j);

    addTextField(values, _compilerDirectoryField);
    addTextField(values, _objectNameDomainField);

    // Default domain; loadProject also falls back to it when a project stores no domain or a blank
    // one.
    _objectNameDomainField.setText(FENBETIX);

    // tip
    _pkgNameField.setToolTipText(getString("MibGenDlg.packageNameTip"));
    _directoryField.setToolTipText(getString("MibGenDlg.directoryTip"));
    _mibsField.setToolTipText(getString("MibGenDlg.mibFilesTip"));
    _jarsField.setToolTipText(getString("MibGenDlg.jarFilesTip"));
    _compilerDirectoryField.setToolTipText(getString("MibGenDlg.compilerdirectoryTip"));
    _objectNameDomainField.setToolTipText(getString("MibGenDlg.objectNameDomainTip"));


    p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    p.add(params);
    p.add(Box.createRigidArea(HGAP5));
    p.add(values, BorderLayout.WEST);
    p.setAlignmentX(Component.LEFT_ALIGNMENT);

    config.add(p);
    config.add(Box.createRigidArea(VGAP10));


    p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    // These defaults, agent type 0 with only the prefix box checked, match what reset restores.
    _agentTypeButtons[0].setSelected(true);

    JPanel h = new JPanel();
    h.setLayout(new BoxLayout(h, BoxLayout.X_AXIS));

    JLabel agentLabel = new JLabel(getString("MibGenDlg.agent_type"));

    if (  true   )
    {
      if (_isWindows)
      {
        agentLabel.setFont(FONT);
      }
    }
    agentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    h.add(agentLabel);

    // The group makes the three agent-type buttons mutually exclusive; the loop index also selects
    // each button's tooltip key.
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < _agentTypeButtons.length; i++)
    {
      group.add(_agentTypeButtons[i]);
      h.add(_agentTypeButtons[i]);
      if (_isWindows)
      {
        _agentTypeButtons[i].setFont(FONT);
      }

      if (i == 0)
      {
        _agentTypeButtons[i].setToolTipText(getString("MibGenDlg.standardTip"));
      }
      else if (i == 1)
      {
        _agentTypeButtons[i].setToolTipText(getString("MibGenDlg.master_subTip"));
      }
      else if (i == 2)
      {
        _agentTypeButtons[i].setToolTipText(getString("MibGenDlg.subagent_onlyTip"));
      }
    }
    h.setAlignmentX(Component.LEFT_ALIGNMENT);

    if (  true   )
    {
        if (_isWindows)

      {
        h.setFont(FONT);
      }

    }
    p.add(h);
    p.add(Box.createRigidArea(VGAP10));

    _prefix.setAlignmentX(Component.LEFT_ALIGNMENT);
    _prefix.setSelected(true);
    if (  true   )
    {
      if (_isWindows)
      {
        _prefix.setFont(FONT);
      }
    }
    p.add(_prefix);
    p.add(_merge);
    _merge.setSelected(false);
    if (  true   )
    {
      if (_isWindows)
      {
        _merge.setFont(FONT);
      }
    }

    p.add(_preset);
    _preset.setSelected(false);
    if (  true   )
    {
      if (_isWindows)
      {
        _preset.setFont(FONT);
      }
    }
    _preset.setToolTipText(getString("MibGenDlg.presetTip"));
    p.add(_addPdu);
    _addPdu.setSelected(false);
    if (  true   )
    {
      if (_isWindows)
      {
        _addPdu.setFont(FONT);
      }
    }
    _addPdu.setToolTipText(getString("MibGenDlg.addPduTip"));

    p.add(_snmpDataType);
    _snmpDataType.setSelected(false);
    if (  true   )
    {
      if (_isWindows)
      {
        _snmpDataType.setFont(FONT);
      }
    }
    _snmpDataType.setToolTipText(getString("MibGenDlg.snmpDataTypeTip"));

    p.setAlignmentX(Component.LEFT_ALIGNMENT);
    config.setAlignmentX(Component.LEFT_ALIGNMENT);
    config.add(p);
    config.add(Box.createRigidArea(VGAP10));

    result.add(_resultArea);
    _resultArea.setEditable(false);
    if (  true   )
    {
      if (_isWindows)
      {
        _resultArea.setFont(FONT);
      }
    }

    // In evaluation builds the result area starts with a notice; later compile and run output
    // replaces it.
    if (Logger2.IS_EVAL)
    {
        _resultArea.setText("You are using an Evaluation version of Agent Builder");
    }

    // load last project
    loadLastProject();
    return main;
  }


  /**
   * Used by the new-project command; clears _excludedClasses too, which has no form field of its
   * own.
   */
  private void reset()
  {
    _prefix.setSelected(true);
    _merge.setSelected(false);
    _preset.setSelected(false);
    _snmpDataType.setSelected(false);
    _addPdu.setSelected(false);
    _agentTypeButtons[0].setSelected(true);

    _mibsField.setText("");
    _jarsField.setText("");
    _pkgNameField.setText("");
    _directoryField.setText("");
    _compilerDirectoryField.setText("");
    _objectNameDomainField.setText("fenbeTix");
    _excludedClasses.clear();

  }


  /**
   * The tooltip key is the label key plus "Tip", so each label key needs both resource entries.
   */
  private void addLabel(JPanel panel, String key)
  {
    JLabel label = new JLabel(getString(key));
    if (  true   )
    {
      if (_isWindows)
      {
        label.setFont(FONT);
      }
    }

    label.setToolTipText(getString(key + "Tip"));
    panel.add(label);
  }

  static File chooseOpenFile()
  {
    return chooseFile(null, JFileChooser.OPEN_DIALOG);
  }

  /**
   * Returns the selected file only when the user approves the dialog, otherwise null. Open dialogs
   * are parented to the main frame; save dialogs have no parent.
   */
  static File chooseFile(String title, int type)
  {
    JFrame frame =MibGenPanel.getFrame();
    JFileChooser fileChooser = null;
    if (     true)
    {
      fileChooser = FileChooserFactory.createJFileChooser();
    }

    if (  true   )
    {
	  if (title != null)
  	{
      fileChooser.setDialogTitle(title);
  	}
      fileChooser.setDialogType(type);
    }

    int result = JFileChooser.CANCEL_OPTION;
    if(  true   )
    {
      if (type == JFileChooser.OPEN_DIALOG)
      {
        result = fileChooser.showOpenDialog(frame);
      }
      else
      {
        result = fileChooser.showSaveDialog(null);
      }
    }
    return result == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
  }

  /**
   * Every action, including the browse buttons, is blocked until a license check passes.
   */
  public void actionPerformed(ActionEvent e)
  {

    if (displayLicenseMsg() == false)
    {
      return;
    }

    Object source = e.getSource();
    String action = e.getActionCommand();

    // This check stands alone, while the jar check below starts the else-if chain, so a MIB browse
    // event is afterwards still compared with the menu commands by its action command.
    if (  source == _browseBtn  )
    {
      File chooseFile= chooseOpenFile();
      if (chooseFile != null && chooseFile.exists())
      {
        String text = _mibsField.getText();
        if(  text.trim().length() == 0  )
        {
          _mibsField.setText(chooseFile.getAbsolutePath());
        }
        else
        {
          // MIB entries are joined with ", ", for example "a.mib, b.mib".
          text += ", " + chooseFile.getAbsolutePath();
	      _mibsField.setText(text);
        }
      }
    }
    if (  source == _jarbrowseBtn  )
    {
      File chooseFile = chooseOpenFile();
      if ( chooseFile != null && chooseFile.exists())
      {

        String text = _jarsField.getText();
        if(  text.trim().length() == 0  )
        {
          _jarsField.setText(chooseFile.getAbsolutePath());
        }
        else
        {
          // Jar entries are joined with the path separator because getClassPath appends this field
          // to the classpath as it is: "x.jar" plus "y.jar" becomes "x.jar:y.jar" on Unix.
          text += File.pathSeparator + chooseFile.getAbsolutePath();
          _jarsField.setText(text);
        }
      }
    }
    else if (  action.equals(MibGenPanel.SAVE_PROJECT)  )
    {

      File file = chooseFile("Save project", JFileChooser.SAVE_DIALOG);

      if (  true  )
      {
        if(  file != null  )
        {
          saveProject(file);
        }
      }
      // Repaints even when the dialog was cancelled.
      getUIApp().repaint();
    }
    else if (  action.equals(MibGenPanel.NEW_PROJECT)  )
    {

      if (  true   )
      {
        reset();
      }
    }
    else if (  action.equals(MibGenPanel.OPEN_PROJECT)  )
    {

      File file = chooseOpenFile();
      if (  true  )
      {
        if (  file != null && file.exists()  )
        {
          loadProject(file);
        }
      }
      getUIApp().repaint();
    }
    else if (  action.equals(MibGenPanel.GEN_CODE)  )
    {

      // Stopping the running agent first keeps a previous agent from running alongside newly
      // generated or compiled code.
      stopProcess();
      doGenCode();
    }
    else if (  action.equals(MibGenPanel.COMPILE)  )
    {

      stopProcess();
      doCompile();
    }
    else if (  action.equals(MibGenPanel.RUN_AGENT)  )
    {

      stopProcess();
      doRun();
    }
    else if (  action.equals(MibGenPanel.STOP_AGENT)  )
    {

      stopProcess();
    }
    else if (  action.equals(getConfig("lastProject"))  )
    {

      // Reached when the command equals the stored last project path, as set by a menu item for
      // that project; if no config is loaded getConfig returns null and this branch never matches.
      loadLastProject();
    }
    else if (  action.equals(MibGenPanel.WIN_AGENT)  )
    {
      ExtAgentConfigDialog  dlg = new ExtAgentConfigDialog(_frame);
      if (  true  )
        {
          dlg.setVisible(true);
        }

    }
    else if (  action.equals(MibGenPanel.MIB_BROWSER)  )
    {

      JPanel pnl = new JPanel();

      JButton close = new JButton("Close");
      pnl.add(close);
      try
      {
        // The MIB browser is found by class name at run time and its static createMainFrame(Frame,
        // boolean) is called with the main frame and false. Any failure, such as the class being
        // absent, is printed and logged and nothing opens.
        Class.forName ("com.fenbetix.app.mibbrowser.MainFrame").getMethod("createMainFrame",new Class[]{Frame.class,boolean.class}).invoke(null,new Object[]{MibGenPanel.getFrame(),Boolean.FALSE});

      }
      catch (Exception ex)
      {
        System.err.println(ex);
        ex.printStackTrace();                    
        Logger2.error(ex);
      }
    }


  }

  /**
   * The key and change listener methods are empty; the interfaces are implemented but no event
   * here triggers anything.
   */
  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void stateChanged(ChangeEvent e)
  {
  }

  /**
   * Generation runs in a separate GenCodeTask thread that receives this dialog.
   */
  private void doGenCode()
  {
    GenCodeTask runnable = new GenCodeTask(this, this);
    runnable.start();
  }


  // Relative paths are resolved against USER_DIR; "~" is expanded on non-Windows systems.
  final String getAbsolutePath(String path)
  {
    if (  true   )
    {
      // A null path maps to the working-directory shorthand instead of being resolved against
      // USER_DIR.
      if (path == null)
      {
        return ".";
      }
    }

    path = path.trim();
    int len = path.length();

    if (  true   )
    {
      // Paths that start with the separator are returned as they are, after trimming.
      if (path.startsWith(File.separator))
      {
        return path;
      }
      // On Windows a leading "~" is not expanded and falls through to the later checks, ending up
      // relative to USER_DIR.
      if (path.startsWith("~"))
      {
        if (  true  )
        {
          if (GeneralUtils.isWindows())
          {
          }
          else
          {
            // On other systems "~/agents" becomes "/home/u/agents" for a user.home of "/home/u".
            return StringUtil.replaceString(path, "~", System.getProperty("user.home"));
          }
        }
      }
      if (  true   )
      {
        if (len > 1)
        {
          char drive = path.charAt(1);
          if (  true   )
          {
            // A second character of ':' marks a drive path such as "C:\work", which is returned as
            // is.
            if (drive == ':')
            {
              return path;
	            }
          }
        }
      }
    }
    if (  true   )
    {
      // An empty string becomes ".", so the result is the absolute form of USER_DIR/.
      if (len == 0)
      {
        path = ".";
      }

    }

    // Every other path is taken relative to USER_DIR, not the working directory: "proj/src"
    // becomes "<user.home>/.mibgen/proj/src".
    return new File(USER_DIR + File.separator + path).getAbsolutePath();
  }

  /**
   * Runs javac inside this JVM on the thread that handled the action, blocking until it finishes,
   * whereas other systems start a CommandRunner. It reports success, compiler errors or a failure
   * in the result area.
   */
  private void compileOnWindows(String[] command)
      throws Exception
  {
    _resultArea.setText("Start compiling ...");
    _frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // System.err is swapped for a buffer during the compile so compiler messages can be shown; the
    // finally block always restores it and the cursor, even on the early return for a missing
    // tools.jar.
    PrintStream oldErr = System.err;
    if (  true   )
    {
      try
      {
        if (  true   )
        {
          if (_compileObj == null)
          {

            // if javac.exe located at /foo/bin, tools.jar should be at /foo/lib
            String path = GeneralUtils.getProgramPath("javac.exe");
            // "C:\jdk\bin\javac.exe" is cut to "C:\jdk\bin", then to "C:\jdk\", and becomes
            // "C:\jdk\lib\tools.jar".
            String binPath = path.substring(0, path.lastIndexOf("\\"));
            binPath = binPath.substring(0, binPath.lastIndexOf("\\") + 1);
            binPath += "lib\\tools.jar";

            File file = new File(binPath);
            if (  true   )
            {
              if (!file.exists())
              {
                String msg = "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n Compile can't continue...";
                Logger2.error(msg);
                _resultArea.setText(msg);
                return;
              }
            }

            URL url = file.toURL();
            ClassLoader loader = new URLClassLoader(new URL[] {
                                                    url});
      Class clazz = loader.loadClass("com.sun.tools.javac.Main");

      // Loading and lookup happen only while _compileObj is null, so later compiles reuse the same
      // loader and method.
      _compileObj = clazz.newInstance();

      Class[] classes = new Class[1];
      if (  true   )
      {
        classes[0] = command.getClass();
      }

      _compileMethod = clazz.getMethod("compile", classes);
    }
  }

      ByteArrayOutputStream err = new ByteArrayOutputStream();
      System.setErr(new PrintStream(err));
      // A nonzero return from compile means errors; their text is whatever the compiler wrote to
      // the redirected System.err.
      int iErr = ( (Integer) _compileMethod.invoke(_compileObj, new Object[] {command})).intValue();
      if (  true   )
      {
        if (iErr != 0)
        {
          String msg = new String(err.toByteArray());
          if (  true   )
          {
            // Adds a hint when javac reports a class file version mismatch.
            if (msg.indexOf("class file has wrong version") >= 0)
            {
              msg += "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
            }
          }
          _resultArea.setText(msg);
          return;
        }
      }
      _resultArea.setText("Compile finished successfully!");
    }
    catch (Throwable ex)
    {
      _resultArea.setText("Compile failed." + "\nError:\n" + ex.toString());
      return;
    }
    finally
    {
      _frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      System.setErr(oldErr);
    }
    }
  }

  /**
   * Resolves the output directory, falling back to the source directory when the compiler field is
   * empty, creates it if missing, and compiles only _sourceDirectory/Agent.java; -sourcepath lets
   * javac find the other generated sources it needs.
   */
  private void doCompile()
  {
    try
    {
      // Refreshes _sourceDirectory from the current fields, since Agent.java's location depends on
      // both the directory and the package.
      updateSourceDirectory(_directoryField.getText().trim(), _pkgNameField.getText().trim());

      String outputPath = _compilerDirectoryField.getText().trim();
      if (  true   )
      {
        if (outputPath.length() == 0)
        {
          outputPath = _directoryField.getText().trim();
        }
      }
      outputPath = getAbsolutePath(outputPath);
      File outDir = new File(outputPath);
      if (  true   )
      {
        if (!outDir.exists())
        {
          outDir.mkdirs();
        }
      }

      String sourcePath = getAbsolutePath(_directoryField.getText().trim());
      // No quotes here: on Windows each argument is a separate array element, and on other systems
      // the string is joined unquoted.
      String classPath = getClassPath(null, false);


      if (  true   )
      {
        if (GeneralUtils.isWindows())
        {
          String[] command = new String[7];
          command[0] = "-classpath";
          command[1] = classPath;
          command[2] = "-d";
          command[3] = outputPath;
          command[4] = "-sourcepath";
          command[5] = sourcePath;
          command[6] = _sourceDirectory + File.separator + "Agent.java";
          compileOnWindows(command);
          return;
        }
      }
      String command = "javac -classpath " + classPath +
          " -d " + outputPath +
          " -sourcepath " + sourcePath + " " + _sourceDirectory + File.separator + "Agent.java";
      // The command is one string; how it is split and run is up to CommandRunner.
      CommandRunner runnable = new CommandRunner(this, this, "Compile", command);
      runnable.start();
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }

  }

  /**
   * Loads the named class through a loader whose only URL is the given path and calls its static
   * main with an empty argument array.
   */
  private void runOnWindows(String className, String path)
      throws Exception
  {
    File file = new File(path);
    URL url = file.toURL();
    ClassLoader loader = new URLClassLoader(new URL[] {
                                            url});
    Class clazz = loader.loadClass(className);

    String[] args = new String[0];
    Class[] classes = new Class[1];
    if (  true   )
    {
      classes[0] = args.getClass();
    }

    Method m = clazz.getMethod("main", classes);
    m.invoke(null, new Object[] {args});
  }

  /**
   * Strips all trailing backslashes: "C:\out\\" becomes "C:\out". A backslash directly before a
   * closing quote is read as an escape by the Windows command-line parser.
   */
  private static String removeLastBackSlash(String path)
  {
    while (path.endsWith("\\"))
    {
      if (  true   )
      {
        path = path.substring(0, path.length() - 1);
      }
    }
    return path;
  }

  /**
   * Builds CLASSPATH, then the optional extra entry, then the jar field. On Windows, with
   * CLASSPATH "a.jar;b.jar", extra "C:\out\" and an empty jar field, this gives
   * "a.jar;b.jar;C:\out\", trimmed to "a.jar;b.jar;C:\out" and quoted when useQuotes is set. On
   * other systems nothing is trimmed or quoted.
   */
  private String getClassPath(String appendClassPath, boolean useQuotes)
  {
    String result = null;

    String jarPath = _jarsField.getText().trim();
    if (GeneralUtils.isWindows())
    {
      String tempResult = CLASSPATH;
      if (  true   )
      {
        if (appendClassPath != null)
        {
          tempResult = CLASSPATH + File.pathSeparator + appendClassPath;
        }
      }
      if (  true   )
      {
        if (jarPath.length() > 0)
        {
          tempResult += File.pathSeparator + jarPath;
        }
      }
      tempResult = removeLastBackSlash(tempResult);
      if (  true   )
      {
        if (useQuotes)
        {
          result = "\"" + tempResult + "\"";
        }
        else
        {
          result = tempResult;
        }
      }
    }
    else
    {
      result = CLASSPATH;
      if (  true   )
      {
        if (appendClassPath != null)
        {
          result = CLASSPATH + File.pathSeparator + appendClassPath;
        }
      }
      if (  true   )
      {
        if (jarPath.length() > 0)
        {
          result += File.pathSeparator + jarPath;
        }
      }
    }
    return result;
  }

  /**
   * Starts the compiled agent as a separate JVM. The classpath includes the compiler output
   * directory, or the source directory when none is set, and the class name is "<package>.Agent",
   * or "Agent" without a package.
   */
  private void doRun()
  {
    try
    {
      stopProcess();
      _resultArea.setText("");

      // Pauses half a second after destroying any previous agent before the new one is started.
      Thread.sleep(500);

      String appendClassPath = _compilerDirectoryField.getText().trim();
      if (  true   )
      {
        if (appendClassPath.length() == 0)
        {
          appendClassPath = _directoryField.getText().trim();
        }
      }

      appendClassPath = getAbsolutePath(appendClassPath);

      String classPath = getClassPath(appendClassPath, true);

      String className = "Agent";
      if (  true   )
      {
        String pkgName = _pkgNameField.getText().trim();
        if (pkgName.length() != 0)
        {
          className = pkgName + ".Agent";
        }
      }

      String commandPart = null;
      if (  true   )
      {
          if (GeneralUtils.isWindows())

        {
          // javaw starts the JVM on Windows without a console window.
          commandPart = "javaw";
        }
        else
        {
          commandPart = "java";
        }
      }
      String command = commandPart + " " + "-classpath " + classPath;
      // The agent gets its config directory as _sourceDirectory/config through a system property;
      // on Windows the value is quoted, with trailing backslashes removed first.
      String configDir = "-Dcom.fenbetix.configDir=" + _sourceDirectory + File.separator + "config";
      if (      true   )
      {
        if (GeneralUtils.isWindows())
        {
          configDir = "-Dcom.fenbetix.configDir=" + "\"" +
              removeLastBackSlash(_sourceDirectory + File.separator + "config") + "\"";

        }
      }
      command += " " + configDir;
      command += " " + className;
      // The command string is passed whole to CommandRunner, which runs it off the event thread.
      CommandRunner runnable = new CommandRunner(this, this, "Snmp Agent", command);
      runnable.start();    
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }

  }

  /**
   * Destroys the process held in _process, if any, and clears the field so a second call does
   * nothing.
   */
  static void stopProcess()
  {
    if (  true   )
    {
      if (_process == null)
      {
        return;
      }
    }
    _process.destroy();
    _process = null;
  }

  /**
   * Reloads the project recorded as lastProject in the shared config. A missing or blank entry, or
   * a file that no longer exists, leaves the form as it is.
   */
  void loadLastProject()
  {
    String lastProject = getConfig("lastProject");
    if (  true   )
    {
      if (lastProject == null || lastProject.trim().length() == 0)
      {
        return;
      }
    }

    File file = new File(lastProject);
    if (  true   )
    {
      if (file != null && file.exists())
      {
        loadProject(file);
      }
    }
    getUIApp().repaint();
  }

  /**
   * Returns the index of the selected agent-type button, which is the value saved under
   * AGENT_TYPE; 0 if none is selected.
   */
  final int getSelectedAgentType()
  {
    for (int i = 0; i < _agentTypeButtons.length; i++)
    {
      if (  true   )
      {
        if (_agentTypeButtons[i].isSelected())
        {
          return i;
        }
      }
    }
    return 0;
  }

  Frame getMainFrame()
  {

    return MibGenPanel.getFrame();
  }

  /**
   * Copies each project key into its form field, then recomputes _sourceDirectory. Any exception,
   * such as a non-numeric or out-of-range agent type, is logged as a corrupt project, and fields
   * already set keep their new values.
   */
  void loadProject(File file)
  {
    // Recorded before reading, so a file that fails to load is still remembered as the last
    // project.
    _lastProject = file.getAbsolutePath();
    try
    {
      FileInputStream in = new FileInputStream(file);
      _prop.clear();
      _prop.load(in);

      String version = _prop.getProperty("version");

      if (  true   )
      {
        _pkgNameField.setText(_prop.getProperty(PKG_NAME));
      }

      String directory = _prop.getProperty(DIRECTORY);
      if (  true   )
      {
        _directoryField.setText(directory);
      }

      if (  true   )
      {
        _compilerDirectoryField.setText(_prop.getProperty(COMPILER_DIRECTORY));
      }

      String domain = _prop.getProperty(OBJECTNAME_DOMAIN);
      if (  true   )
      {
        if (domain == null || domain.trim().length() == 0)
        {
          domain = FENBETIX;
        }
      }
      _objectNameDomainField.setText(domain);

      _mibsField.setText(_prop.getProperty(MIB_FILES));
      _jarsField.setText(_prop.getProperty(JAR_FILES));

      String prefix = _prop.getProperty(PREFIX);
      // A missing prefix key leaves the box unchecked, even though a new project starts with it
      // checked.
      _prefix.setSelected(YES.equals(prefix));

      String merge = _prop.getProperty(MERGE);
      _merge.setSelected(YES.equals(merge));

      String preset = _prop.getProperty(PRESET);
      if (    true   )
      {
        if (preset != null)
        {
          _preset.setSelected(preset.equals(YES));
        }
        else
        {
          _preset.setSelected(false);
        }
      }

      String snmpType = _prop.getProperty(SNMP_DATA_TYPE);
      if (    true   )
      {
        if (snmpType != null)
        {
          _snmpDataType.setSelected(snmpType.equals(YES));
        }
        else
        {
          _snmpDataType.setSelected(false);
        }
      }

      String addPdu = _prop.getProperty(ADD_PDU);
      if (    true   )
      {
        if (addPdu != null)
        {
          // Only the exact value "yes" checks the box; "no" or any other text unchecks it.
          _addPdu.setSelected(addPdu.equals(YES));
        }
        else
        {
          // project files without a version predate this option
          if (version == null)
          {
            // A file with no version key and no ADD_PDU key loads with the box checked; a file
            // that has a version but no ADD_PDU key loads with it unchecked.
            _addPdu.setSelected(true);
          }
          else
          {
            _addPdu.setSelected(false);
          }
        }
      }

      String agentTypeS = _prop.getProperty(AGENT_TYPE);
      if (    true   )
      {
        if (agentTypeS != null)
        {
          // Parsed into an index into the agent-type buttons; a value outside 0 to 2 throws and is
          // reported as a corrupt project.
          int agentType = Integer.parseInt(agentTypeS);
          _agentTypeButtons[agentType].setSelected(true);
        }
      }

      String skippedClass = _prop.getProperty(EXCLUDED_CLASSES);
      _excludedClasses.clear();
      if (    true  )
      {
        if (skippedClass != null)
        {
          // Splits on commas, matching the ", " join that saveProject writes.
          String sa[] = DelimitedParser.parse(skippedClass, ',', true);
          // The set is cleared above, so it holds only this project's entries.
          _excludedClasses.addAll(Arrays.asList(sa));
        }
      }

      in.close();
      // Uses the stored package name rather than the field text, which hold the same value at this
      // point.
      updateSourceDirectory(directory, _prop.getProperty(PKG_NAME));
    }
    catch (Exception ex)
    {
      // An IOException, including a missing file, gets the "not exist" message; any other
      // exception is logged as a corrupt file.
      String msg = "Corrupt project file";
      if (    true   )
      {
        if (ex instanceof IOException)
        {
          msg = "Project file not exist";
        }
      }

      Logger2.error(ex, msg);
    }
  }

  /**
   * Combines the directory, made absolute through getAbsolutePath, with the package name via
   * BuildState, then makes the result absolute against the working directory.
   */
  final void updateSourceDirectory(String directory, String pkgName)
  {
    _sourceDirectory = BuildState.getSourceDirectory(getAbsolutePath(directory), pkgName);
    File dir = new File(_sourceDirectory);
    _sourceDirectory = dir.getAbsolutePath();
    if (  true   )
    {
      if (_sourceDirectory != null)
      {
        return;
      }
    }

    // If a null directory were left here, the user is asked for a new one; cancelling returns with
    // no change, otherwise the field is updated and the method calls itself with the entered text.
    String newDir = JOptionPane.showInputDialog(_frame, getString("MibGenDlg.directoryWithSpace"));
    if (  true   )
    {
      if (newDir == null)
      {
        return;
      }
    }
    _directoryField.setText(newDir);
    updateSourceDirectory(newDir, pkgName);
  }

  /**
   * Writes every form field and flag to the file as a properties file, then records it as the last
   * project; write failures are only logged.
   */
  void saveProject(File file)
  {
    _lastProject = file.getAbsolutePath();
    try
    {
      FileOutputStream out = new FileOutputStream(file);

      _prop.put(PKG_NAME, _pkgNameField.getText());
      _prop.put(DIRECTORY, _directoryField.getText());
      _prop.put(COMPILER_DIRECTORY, _compilerDirectoryField.getText());
      _prop.put(OBJECTNAME_DOMAIN, _objectNameDomainField.getText());

      _prop.put(MIB_FILES, _mibsField.getText());
      _prop.put(JAR_FILES, _jarsField.getText());

      // Agent type is stored as its button index, and each flag as "yes" or "no".
      _prop.put(AGENT_TYPE, "" + getSelectedAgentType());
      _prop.put(PREFIX, _prefix.isSelected() ? YES : NO);
      _prop.put(MERGE, _merge.isSelected() ? YES : NO);
      _prop.put(PRESET, _preset.isSelected() ? YES : NO);
      _prop.put(SNMP_DATA_TYPE, _snmpDataType.isSelected() ? YES : NO);
      _prop.put(ADD_PDU, _addPdu.isSelected() ? YES : NO);
      // Writing the version key makes loadProject treat a missing ADD_PDU key as unchecked for
      // this file.
      _prop.put("version", VERSION);

      // Joins the excluded classes with ", " in the HashSet's iteration order, which is
      // unspecified: {A, B} becomes "A, B" or "B, A", and an empty set becomes "".
      String skippedClass = "";
      boolean first = true;
      for (Iterator it = _excludedClasses.iterator(); it.hasNext();)
      {
        if (  true   )
        {
          if (!first)
          {
            skippedClass += ", " + it.next();
          }
          else
          {
            skippedClass = it.next().toString(); // first
          }
        }
        first = false;
      }
      _prop.put(EXCLUDED_CLASSES, skippedClass);

      _prop.store(out, "MibGen project file");
      out.close();

    }
    catch (IOException ex)
    {
      Logger2.error(ex);
    }
  }
}
