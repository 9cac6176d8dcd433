/*
 * Provides the Swing panel where the user sets the options for generating SNMP agent code from MIB
 * files, then compiles and runs that code, and saves or reloads those options as a project
 * properties file. Menu and toolbar commands reach actionPerformed, which first passes a license
 * gate and then hands off to code generation, compilation, agent launch or project load and save.
 * Static state shared across instances includes the extended CLASSPATH, the resolved source
 * directory, the running agent process and the per-user config in a .mibgen folder under the home
 * directory. updateSourceDirectory must run before compiling or running, since both locate
 * Agent.java and the config folder through _sourceDirectory.
 */
package com.fenbetix.agentbuilder.ui;

import com.fenbetix.agentgen.AgentCodeGenerator;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringParser;
import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.license.LicenseVerifier;

import java.awt.BorderLayout;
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
 * Registered as ActionListener on both browse buttons and also handed the application's command
 * events, which are told apart by action command string; the key and change listener methods are
 * empty.
 */
public class MibGenDialog
    extends BaseDialog
    implements ChangeListener, ActionListener, KeyListener {
  /**
   * Property keys shared by saveProject and loadProject, so renaming one makes existing project
   * files lose that setting; several also form resource keys such as MibGenDlg.<key> and
   * MibGenDlg.<key>Tip in addLabel and the tooltips.
   */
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
  /**
   * Checkbox states are stored as these words; loadProject treats anything other than exactly
   * "yes", including a missing key, as unchecked.
   */
  public static final String YES = "yes";
  public static final String NO = "no";
  public static final String FENBETIX = "fenbeTix";
  /**
   * Written as the "version" property; loadProject uses its absence to choose the addPdu default
   * for older files.
   */
  public static final String VERSION = "4.1";
  /**
   * Applied to labels and controls only when _isWindows is true.
   */
  public static final Font FONT = new Font("Courier New", Font.PLAIN, 12);
  EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);
  MinSizeTextField _pkgNameField = new MinSizeTextField();
  MinSizeTextField _directoryField = new MinSizeTextField();
  MinSizeTextField _compilerDirectoryField = new MinSizeTextField();
  MinSizeTextField _objectNameDomainField = new MinSizeTextField();
  MinSizeTextField _mibsField = new MinSizeTextField();
  MinSizeTextField _jarsField = new MinSizeTextField();
  /**
   * Raw set of class names, filled only by loadProject from a comma-separated property and written
   * back joined by ", " in saveProject; reset and loadProject clear it.
   */
  HashSet _excludedClasses = new HashSet();
  /**
   * The button index is the agent type number saved under AGENT_TYPE and returned by
   * getSelectedAgentType, so reordering these changes the meaning of saved projects.
   */
  JRadioButton[] _agentTypeButtons = new JRadioButton[] {
      new JRadioButton(getString("MibGenDlg.standard")),
      new JRadioButton(getString("MibGenDlg.master_sub")),
      new JRadioButton(getString("MibGenDlg.subagent_only"))};
  JCheckBox _prefix = new JCheckBox(getString("MibGenDlg.prefix"));
  JCheckBox _merge = new JCheckBox(getString("MibGenDlg.merge"));
  JCheckBox _preset = new JCheckBox(getString("MibGenDlg.preset"));
  JCheckBox _snmpDataType = new JCheckBox(getString("MibGenDlg.snmpDataType"));
  JCheckBox _addPdu = new JCheckBox(getString("MibGenDlg.addPdu"));
  TextArea _resultArea = new TextArea();
  static boolean _isWindows = GeneralUtil.isWindows();
  static boolean _isUnix = !GeneralUtil.isWindows();
  JButton _browseBtn = new JButton(getString("MibGenDlg.browse"));
  JButton _jarbrowseBtn = new JButton(getString("MibGenDlg.browse"));
  /**
   * Cleared and reloaded by loadProject, then reused by saveProject, so any keys in a loaded file
   * that saveProject does not set are written back unchanged.
   */
  Properties _prop = new Properties();
  /**
   * Set by both loadProject and saveProject and persisted by saveConfig as lastProject.
   */
  static String _lastProject;
  /**
   * Filled by loadConfig from mibgen.prop in USER_DIR and read through getConfig.
   */
  static Properties _config = new Properties();
  /**
   * Set by updateSourceDirectory; doCompile uses it to find Agent.java and doRun to build the
   * config directory property.
   */
  static String _sourceDirectory = ".";
  /**
   * stopProcess destroys whatever process is held here and then clears it.
   */
  static Process _process;
  /**
   * Marker jar name searched for in the classpath by addSnmpAgentJar; SNMP_AGENT_JAR is the name
   * of the jar appended beside it.
   */
  private static final String MIB_GEN_JAR = "snmpagent.jar";
  private static final String SNMP_AGENT_JAR = "ui.jar";
  /**
   * Text before the marker jar name in the matching classpath entry, or empty if none matched; the
   * constructor derives the mibs directory from it.
   */
  static String _mibgenJarDirectory = "";
  /**
   * Starts as the launcher classpath; the constructor reassigns it through addSnmpAgentJar, and
   * getClassPath uses it as the first part of every compile or run classpath.
   */
  static String CLASSPATH = System.getProperty("java.class.path");

  /**
   * Per-user folder holding mibgen.prop, and the base that getAbsolutePath uses for relative
   * paths.
   */
  static String USER_DIR = System.getProperty("user.home") +
      File.separator + ".mibgen";

  static {
    // Created when the class loads so that saveConfig can open mibgen.prop for writing; the mkdirs
    // result is not checked.
    new File(USER_DIR).mkdirs();
  }

  /**
   * Set in the constructor and used as the parent for the license and input dialogs and for the
   * wait cursor during a Windows compile.
   */
  static Frame _frame;

  /**
   * addSnmpAgentJar must run before the mibs directory is derived, because it sets
   * _mibgenJarDirectory; addDlg ends with openLastProject, which restores a project only if
   * loadConfig has already filled _config.
   */
  public MibGenDialog(AgentBuilder uiApp) {
    super(uiApp, "com.fenbetix.c.a.b.a.w", "toolbar/JButton.gif");
    CLASSPATH = addSnmpAgentJar(CLASSPATH);
    getHomeDirectory();
    JPanel panel = getPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(addDlg(), BorderLayout.CENTER);
    _frame = getParentFrame();
    // Takes the parent of the jar directory and appends "mibs": for "/opt/ab/lib/", File gives
    // "/opt/ab/lib", the last separator is at index 7, the prefix is "/opt/ab/" and the result is
    // "/opt/ab/mibs".
    String snmpDir = new File(_mibgenJarDirectory).getAbsolutePath();
    int index = snmpDir.lastIndexOf(File.separator);
    // Strips one trailing separator, if the absolute path still has one, so that lastIndexOf finds
    // the parent boundary rather than the end.
    if (index == snmpDir.length() - 1) {
      snmpDir = snmpDir.substring(0, snmpDir.length() - 1);
      index = snmpDir.lastIndexOf(File.separator);
    }
    if (index > 0) {
      snmpDir = snmpDir.substring(0, index + 1);
    }
    String mibsDir = snmpDir + "mibs";
    Logger2.debug("MIBs: " + mibsDir);
    MibParser.addMibDirectory(mibsDir);
  }

  /**
   * Looks for license.dat in the directory returned by getHomeDirectory.
   */
  static boolean checkLicense() {
    String licenseFile = getHomeDirectory() + File.separator + "license.dat";
    return checkLicenseFile(licenseFile);
  }

  /**
   * Returns true at once for evaluation builds; otherwise returns false after an error dialog when
   * the file is missing, fails LicenseVerifier.verify, or gets a nonzero verifyProperties code,
   * and returns false silently on any exception.
   */
  static boolean checkLicenseFile(String licenseFile) {
    if (Logger2.IS_EVAL) {
      return true;
    }
    else {
      Logger2.debug("License file:" + licenseFile);
    }
    File f = new File(licenseFile);
    if (!f.exists()) {
      JOptionPane.showMessageDialog(_frame,
                                    "License file ( " + f.getAbsolutePath() +
                                    " ) does not exist." + USE_APPLY_LICENSE, "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // check license file intergity
    try {
      Properties p = new Properties();
      // verify also fills p with the file's properties, which verifyProperties then checks.
      if (!LicenseVerifier.verify(licenseFile, p)) {
        Logger2.info("License file ( " + f.getAbsolutePath() +
                       " ) is corrupted.");
        JOptionPane.showMessageDialog(_frame,
                                      "License file ( " + f.getAbsolutePath() +
                                      " ) is corrupted.", "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
      int result = LicenseVerifier.verifyProperties(p);

      if (result != 0) {
        String err = getLicenseError(result, f.getAbsolutePath());
        Logger2.info(err);

        JOptionPane.showMessageDialog(_frame, err, "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    catch (Exception ex) {
      return false;
    }
    return true;
  }

  /**
   * Codes 1 to 4 give specific messages that leave out the path; any other code, for example 7,
   * keeps the generic message naming the file.
   */
  public static String getLicenseError(int errnum, String licenseFile) {
    String err = "License file ( " + licenseFile + " ) is not correct.";
    if (errnum == 1) {
      err = "Expiry time error";
    }
    else if (errnum == 2) {
      err = "Host names do not match.";
    }
    else if (errnum == 3) {
      err = "User name do not match.";
    }
    else if (errnum == 4) {
      err = "OS doesn't match";
    }
    return err;
  }

  /**
   * Caches a successful check so later actions skip the file work.
   */
  public static boolean _isLicensed = false;

  private static boolean displayLicenseMsg() {
    // Because of the short circuit, checkLicense runs only until it first succeeds; after a
    // failure every later action checks again and shows the error dialog again.
    if (_isLicensed || (_isLicensed = checkLicense())) {
      return true;
    }
    return false;
  }

  /**
   * Appended to the missing-file message so it ends with a line from the
   * MibGenDlg.useApplyLicenseMenu resource.
   */
  public static final String USE_APPLY_LICENSE = "\n" +
      getString("MibGenDlg.useApplyLicenseMenu");
  static String _appHomeDirectory;

  /**
   * Resolves the folder from the location of this class's code source, caches it on success, and
   * on failure logs the error and returns null, leaving the cache empty so a later call tries
   * again.
   */
  public static String getHomeDirectory() {
    if (_appHomeDirectory != null) {
      return _appHomeDirectory;
    }
    try {
      // Decoding turns URL escapes such as %20 back into the characters File needs to find the
      // real path.
      String filename = URLDecoder.decode(
          MibGenDialog.class.getProtectionDomain().getCodeSource() .
          getLocation().getFile());
      File fl = GeneralUtil.getParentFile(new File(filename));
      _appHomeDirectory = fl.getParentFile().getCanonicalPath();
      Logger2.info("app home:" + _appHomeDirectory);
    }
    catch (Exception e) {
      Logger2.error("Can't resolve home directory");
    }
    return _appHomeDirectory;
  }

  /**
   * Splits the classpath on the path separator, and for each entry containing the marker jar name
   * keeps the text before it, so the last match wins; for "/x/a.jar:/opt/ab/lib/snmpagent.jar" it
   * records "/opt/ab/lib/" and returns the input plus ":/opt/ab/lib/ui.jar".
   */
  private static String addSnmpAgentJar(String cp) {
    String[] jars = StringParser.parse(cp, File.pathSeparator.charAt(0));
    String snmpAgentJar = "";
    for (int i = 0; i < jars.length; i++) {
      int index = jars[i].indexOf(MIB_GEN_JAR);
      if (index >= 0) {
        _mibgenJarDirectory = jars[i].substring(0, index);
        snmpAgentJar = _mibgenJarDirectory + SNMP_AGENT_JAR;
      }
    }
    // When no entry matched, snmpAgentJar is empty and the result simply ends with a bare path
    // separator.
    return cp + File.pathSeparator + snmpAgentJar;
  }

  /**
   * Throws FileNotFoundException when mibgen.prop does not exist yet, so callers must handle a
   * first run.
   */
  public static void loadConfig() throws IOException {
    File f = new File(USER_DIR, "mibgen.prop");
    FileInputStream fin = new FileInputStream(f);
    _config.load(fin);
    fin.close();
  }

  /**
   * Records the main window size and the last project path on top of whatever _config already
   * holds, then writes every key back to mibgen.prop; write errors are only logged.
   */
  public void saveConfig() {
    // save configs.
    Dimension d = getUIApp().getSize();
    _config.put("width", "" + d.width);
    _config.put("height", "" + d.height);
    if (_lastProject != null) {
      _config.put("lastProject", _lastProject);
    }

    try {
      File f = new File(USER_DIR, "mibgen.prop");
      _config.store(new FileOutputStream(f), "config");
    }
    catch (IOException ex) {
      Logger2.error(ex);
    }
  }

  /**
   * Returns null for a key that is absent, including every key when loadConfig has not run.
   */
  public static String getConfig(String key) {
    return _config.getProperty(key);
  }

  @Override
  public String getName() {
    // Returns the resource key string itself, without a getString lookup.
    return "MibGenDlg.name";
  }

  /**
   * Wraps the field in a horizontal box ending in the HGAP5 spacer, the same trailing gap the
   * browse rows end with, so all value rows line up.
   */
  private static void addTextField(JPanel panel, JTextField tx) {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    p.add(tx);
    p.add(Box.createRigidArea(HGAP5));
    panel.add(p);
  }

  /**
   * Builds the options block, with a label column and a value column side by side, then the agent
   * type row and the checkboxes, then the read-only result area, and finally loads the last
   * project over these defaults.
   */
  public JPanel addDlg() {
    JPanel finalPanel = new JPanel();
    finalPanel.setLayout(new BoxLayout(finalPanel, BoxLayout.Y_AXIS));
    finalPanel.setBorder(border5);
    JPanel optionsPanel = new JPanel();
    // On Unix the titled border keeps its default font; on Windows it uses FONT.
    optionsPanel.setBorder(new CompoundBorder(_isUnix ?
                                              new TitledBorder(null,
        getString("MibGenDlg.options"), TitledBorder.LEFT,
        TitledBorder.TOP)
                                              :
        new TitledBorder(null, getString("MibGenDlg.options"),
                         TitledBorder.LEFT,
                         TitledBorder.TOP, FONT),
                                              border5));

    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));

    JPanel resultPanel = createHorizontalPanel(false);
    resultPanel.setBorder(new CompoundBorder(_isUnix ?
                                             new TitledBorder(null,
        getString("MibGenDlg.results"), TitledBorder.LEFT,
        TitledBorder.TOP)
                                             :
        new TitledBorder(null, getString("MibGenDlg.results"),
                         TitledBorder.LEFT,
                         TitledBorder.TOP, FONT),
                                             border5));

    finalPanel.add(optionsPanel);
    finalPanel.add(Box.createRigidArea(VGAP30));
    finalPanel.add(resultPanel);

    finalPanel.setAlignmentX(0.0f);
    optionsPanel.setAlignmentX(0.0f);

    JPanel labelPanel = new JPanel();
    labelPanel.setAlignmentX(0.0f);
    // Zero rows with one column lets any number of equal-height rows stack, which keeps the i-th
    // label level with the i-th value row.
    labelPanel.setLayout(new GridLayout(0, 1));
    // The label order here must match the order of value rows below: package, directory, MIBs,
    // jars, compiler directory, domain.
    addLabel(labelPanel, PKG_NAME);
    addLabel(labelPanel, DIRECTORY);

    addLabel(labelPanel, MIB_FILES);
    addLabel(labelPanel, JAR_FILES);
    // A literal key rather than COMPILER_DIRECTORY, matching the MibGenDlg.compilerdirectoryTip
    // resource used for the field's tooltip.
    addLabel(labelPanel, "compilerdirectory");
    addLabel(labelPanel, OBJECTNAME_DOMAIN);

    JPanel valuePanel = new JPanel();
    valuePanel.setLayout(new GridLayout(0, 1));
    addTextField(valuePanel, _pkgNameField);
    addTextField(valuePanel, _directoryField);

    // The MIB row pairs the field with a browse button whose clicks reach actionPerformed, which
    // appends the chosen file after ", ".
    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
    tmpPanel.add(_mibsField);
    tmpPanel.add(Box.createRigidArea(HGAP5));

    tmpPanel.add(_browseBtn);
    tmpPanel.add(Box.createRigidArea(HGAP5));
    _browseBtn.addActionListener(this);
    if (_isWindows) {
      _browseBtn.setFont(FONT);
    }

    tmpPanel.setAlignmentX(0.0f);

    valuePanel.add(tmpPanel);

    //add new text field for jar files chosen
    tmpPanel = new JPanel();
    tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
    tmpPanel.add(_jarsField);
    tmpPanel.add(Box.createRigidArea(HGAP5));

    tmpPanel.add(_jarbrowseBtn);
    tmpPanel.add(Box.createRigidArea(HGAP5));
    _jarbrowseBtn.addActionListener(this);
    if (_isWindows) {
      _jarbrowseBtn.setFont(FONT);
    }

    tmpPanel.setAlignmentX(0.0f);

    valuePanel.add(tmpPanel);
    addTextField(valuePanel, _compilerDirectoryField);
    addTextField(valuePanel, _objectNameDomainField);
    // The default object name domain, also restored by reset and used by loadProject when the
    // property is blank.
    _objectNameDomainField.setText(FENBETIX);
    _pkgNameField.setToolTipText(getString("MibGenDlg." + PKG_NAME + "Tip"));
    _directoryField.setToolTipText(getString("MibGenDlg." + DIRECTORY + "Tip"));
    _mibsField.setToolTipText(getString("MibGenDlg." + MIB_FILES + "Tip"));
    _jarsField.setToolTipText(getString("MibGenDlg." + JAR_FILES + "Tip"));
    _compilerDirectoryField.setToolTipText(getString(
        "MibGenDlg.compilerdirectoryTip"));
    _objectNameDomainField.setToolTipText(getString("MibGenDlg." +
        OBJECTNAME_DOMAIN + "Tip"));

    JPanel pp = new JPanel();
    pp.setLayout(new BoxLayout(pp, BoxLayout.X_AXIS));
    pp.add(labelPanel);
    pp.add(Box.createRigidArea(HGAP5));
    // BoxLayout does not use add constraints, so "West" has no effect here.
    pp.add(valuePanel, "West");

    pp.setAlignmentX(0.0f);
    optionsPanel.add(pp);

    optionsPanel.add(Box.createRigidArea(VGAP10));

    final JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

    // Row of agent type radio buttons
    _agentTypeButtons[0].setSelected(true);
    JPanel rp = new JPanel();
    rp.setLayout(new BoxLayout(rp, BoxLayout.X_AXIS));
    JLabel jl = new JLabel(getString("MibGenDlg.agent_type"));
    if (_isWindows) {
      jl.setFont(FONT);
    }
    jl.setAlignmentX(0.0f);
    rp.add(jl);
    ButtonGroup bg = new ButtonGroup();
    for (int i = 0; i < _agentTypeButtons.length; i++) {
      bg.add(_agentTypeButtons[i]);
      rp.add(_agentTypeButtons[i]);
      if (_isWindows) {
        _agentTypeButtons[i].setFont(FONT);
      }
      // Tooltips are chosen by index, so they follow the fixed button order of _agentTypeButtons.
      if (i == 0) {
        _agentTypeButtons[i].setToolTipText(getString(
            "MibGenDlg.standardTip"));
      }
      if (i == 1) {
        _agentTypeButtons[i].setToolTipText(getString(
            "MibGenDlg.master_subTip"));
      }
      if (i == 2) {
        _agentTypeButtons[i].setToolTipText(getString(
            "MibGenDlg.subagent_onlyTip"));
      }
    }
    rp.setAlignmentX(0.0f);
    if (_isWindows) {
      rp.setFont(FONT);
    }
    p.add(rp);
    p.add(Box.createRigidArea(VGAP10));

    _prefix.setAlignmentX(0.0f);
    // Prefix defaults to checked and the other options to unchecked; reset restores these same
    // defaults.
    _prefix.setSelected(true);
    if (_isWindows) {
      _prefix.setFont(FONT);
    }

    p.add(_prefix);

    p.add(_merge);
    _merge.setSelected(false);
    if (_isWindows) {
      _merge.setFont(FONT);
    }
    p.add(_preset);
    _preset.setSelected(false);
    if (_isWindows) {
      _preset.setFont(FONT);
    }
    _preset.setToolTipText(getString("MibGenDlg.presetTip"));
    p.add(_addPdu);
    _addPdu.setSelected(false);
    if (_isWindows) {
      _addPdu.setFont(FONT);
    }
    _addPdu.setToolTipText(getString("MibGenDlg.addPduTip"));
    p.add(_snmpDataType);
    _snmpDataType.setSelected(false);
    if (_isWindows) {
      _snmpDataType.setFont(FONT);
    }
    _snmpDataType.setToolTipText(getString("MibGenDlg.snmpDataTypeTip"));
    p.setAlignmentX(0.0f);

    optionsPanel.setAlignmentX(0.0f);
    optionsPanel.add(p);
    optionsPanel.add(Box.createRigidArea(VGAP10));

    resultPanel.add(_resultArea);
    _resultArea.setEditable(false);
    if (_isWindows) {
      _resultArea.setFont(FONT);
    }
    // Evaluation builds show a notice in the result area; the same flag makes checkLicenseFile
    // always pass.
    if (Logger2.IS_EVAL) {
      _resultArea.setText(
          "You are using an Evaluation version of Agent Builder");
    }

    // Runs last, once every field exists, so values from the last project overwrite the defaults
    // set above.
    openLastProject();
    return finalPanel;
  }

  /**
   * Restores the same defaults addDlg sets, but leaves _lastProject, _sourceDirectory and _prop
   * unchanged.
   */
  private void reset() {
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
    _objectNameDomainField.setText(FENBETIX);
    _excludedClasses.clear();
  }

  /**
   * Reads both the label text and its tooltip from resources named after the key.
   */
  private void addLabel(JPanel panel, String key) {
    JLabel label = new JLabel(getString("MibGenDlg." + key));
    label.setToolTipText(getString("MibGenDlg." + key + "Tip"));
    if (_isWindows) {
      label.setFont(FONT);
    }
    panel.add(label);
  }

  static File chooseFile() {
    // Opens an open dialog with no title override; the caller gets null when nothing was selected.
    return showFileChooser(null, JFileChooser.OPEN_DIALOG);
  }

  /**
   * The open dialog is parented to the application frame and the save dialog has no parent; the
   * result is whatever getSelectedFile holds afterwards.
   */
  static File showFileChooser(String title, int type) {
    JFrame parent = AgentBuilder.getFrame();

    JFileChooser fileChooser = FileChoosers.createJFileChooser();
    if (title != null) {
      fileChooser.setDialogTitle(title);
    }
    fileChooser.setDialogType(type);
    if (type == JFileChooser.OPEN_DIALOG) {
      fileChooser.showOpenDialog(parent);
    }
    else {
      fileChooser.showSaveDialog(null);
    }
    return fileChooser.getSelectedFile();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Every action, including browsing, is blocked until the license check succeeds.
    if (!displayLicenseMsg()) {
      return;
    }
    Object obj = e.getSource();
    String comm = e.getActionCommand();
    // Browse buttons are matched by source object; for example, "a.mib" plus a chosen /m/b.mib
    // becomes "a.mib, /m/b.mib".
    if (obj == _browseBtn) {
      File file = chooseFile();
      if (file != null && file.exists()) {
        String oldMibs = _mibsField.getText().trim();
        if (oldMibs.length() == 0) {
          _mibsField.setText(file.getAbsolutePath());
        }
        else {
          _mibsField.setText(oldMibs + ", " + file.getAbsolutePath());
        }
      }
    }
    // With "/l/x.jar" already present and "/l/y.jar" chosen on Unix, the field becomes
    // "/l/x.jar:/l/y.jar".
    if (obj == _jarbrowseBtn) {
      File file = chooseFile();
      if (file != null && file.exists()) {
        String oldJars = _jarsField.getText().trim();
        if (oldJars.length() == 0) {
          _jarsField.setText(file.getAbsolutePath());
        }
        else {
          _jarsField.setText(oldJars + File.pathSeparator +
                             file.getAbsolutePath());
        }
      }
    }
    else if (comm.equals(AgentBuilder.SAVE_PROJECT)) {
      File file = showFileChooser("Save project", JFileChooser.SAVE_DIALOG);
      if (file != null) {
        saveProject(file);
      }
      getUIApp().repaint();
    }
    else if (comm.equals(AgentBuilder.NEW_PROJECT)) {
      reset();
    }
    else if (comm.equals(AgentBuilder.OPEN_PROJECT)) {
      File file = chooseFile();
      if (file != null && file.exists()) {
        loadProject(file);
      }
      getUIApp().repaint();
    }
    else if (comm.equals(AgentBuilder.GEN_CODE)) {
      // Any running agent is destroyed before generating, compiling or running, so only one agent
      // process is tracked at a time.
      stopProcess();
      doGenCode();
    }
    else if (comm.equals(AgentBuilder.COMPILE)) {
      stopProcess();
      doCompile();
    }
    else if (comm.equals(AgentBuilder.RUN_AGENT)) {
      stopProcess();
      doRun();
    }
    else if (comm.equals(AgentBuilder.STOP_AGENT)) {
      stopProcess();
    }
    else if (comm.equals(getConfig("lastProject"))) {
      openLastProject();
    }
    else if (comm.equals(AgentBuilder.WIN_AGENT)) {
      new ExtensionAgentDialog(_frame).setVisible(true);
    }
    else if (comm.equals(AgentBuilder.MIB_BROWSER)) {
      JPanel pp = new JPanel();
      pp.add(new JButton("Close"));
      try {
        // The MIB browser is looked up by class name at run time, so if it is absent the error is
        // printed and logged and the dialog keeps working.
        Class mbc = Class.forName("com.fenbetix.app.mibbrowser.MainFrame");
        Method m = mbc.getMethod("createMainFrame",
                                 new Class[] {Frame.class, boolean.class});
        // createMainFrame is static, hence the null receiver; the arguments are the application
        // frame and false.
        m.invoke(null, new Object[] {AgentBuilder.getFrame(), Boolean.FALSE});
      }
      catch (Exception ex) {
        System.err.println(ex);
        ex.printStackTrace();
        Logger2.error(ex);
      }
    }
  }

  /**
   * Required by KeyListener; typed keys need no handling here.
   */
  @Override
  public void keyTyped(KeyEvent e) {}

  @Override
  public void keyPressed(KeyEvent e) {}

  @Override
  public void keyReleased(KeyEvent e) {}

  /**
   * Required by ChangeListener; no change events are handled.
   */
  @Override
  public void stateChanged(ChangeEvent e) {}

  private void doGenCode() {
    // Generation runs on its own thread, so the event thread returns at once.
    GenCodeThread thread = new GenCodeThread(this, this);
    thread.start();
  }

  /**
   * Resolves a user-entered path: null gives "."; a path starting with the separator or a drive
   * letter such as "C:" is kept; on non-Windows a leading "~" is replaced by the home directory;
   * anything else, for example "proj/src", becomes "<home>/.mibgen/proj/src".
   */
  final String getAbsolutePath(String s) {
    if (s == null) {
      return ".";
    }
    else {
      s = s.trim();
    }
    int length = s.length();
    if (s.startsWith(File.separator)) {
      return s;
    }
    else if (s.startsWith("~") && !GeneralUtil.isWindows()) {
      return StringUtil.replaceString(s, "~", System.getProperty("user.home"));
    }
    else if (length > 1) {
      char c = s.charAt(1);
      if (c == ':') {
        return s;
      }
    }

    // An empty entry resolves to "." under USER_DIR, so it points at the .mibgen folder itself.
    if (length == 0) {
      s = ".";
    }

    return (new File(USER_DIR + File.separator + s)).getAbsolutePath();
  }

  /**
   * The in-process compiler and its compile method, loaded on the first Windows compile and reused
   * by later ones.
   */
  private Object _compileObj;
  private Method _compileMethod;

  /**
   * Derives tools.jar from the javac.exe location: "C:\jdk\bin\javac.exe" gives install
   * "C:\jdk\bin" and then "C:\jdk\lib\tools.jar"; if that file is missing it reports and returns
   * with _compileObj still null, so the next compile searches again.
   */
  private void compileOnWindows(String[] args) throws Exception {
    _resultArea.setText("Start compiling ...");
    _frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      if (_compileObj == null) {
        String install = GeneralUtil.getProgramPath("javac.exe");
        install = install.substring(0, install.lastIndexOf("\\"));
        String pathTools = install.substring(0, install.lastIndexOf("\\") + 1) +
            "lib\\tools.jar";
        File f = new File(pathTools);
        if (!f.exists()) {
          String errmsg = "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n" +
              " Compile can't continue...";
          Logger2.error(errmsg);
          _resultArea.setText(errmsg);
          return;
        }
        // Loads javac's Main class from tools.jar in this JVM instead of starting a separate
        // process.
        URLClassLoader classLoader = new URLClassLoader(new URL[] {f.toURL()});
        Class compilerClass = classLoader.loadClass("com.sun.tools.javac.Main");
        _compileObj = compilerClass.newInstance();
        Class cc = args.getClass();
        _compileMethod = compilerClass.getMethod("compile", new Class[] {cc});
      }
      // System.err is pointed at a buffer because javac's Main writes diagnostics there, so they
      // can be shown after a nonzero exit code.
      ByteArrayOutputStream bs2 = new ByteArrayOutputStream();
      PrintStream printStream2 = new PrintStream(bs2);
      System.setErr(printStream2);

      // An exit code of 0 means success; any other value shows the buffered diagnostics.
      int exitCode = ( (Integer) _compileMethod.invoke(_compileObj,
          new Object[] {args})).intValue();
      if (exitCode != 0) {
        String errorString = new String(bs2.toByteArray());
        if (errorString.indexOf("class file has wrong version") >= 0) {
          errorString =
              errorString + "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
        }
        _resultArea.setText(errorString);
        return;
      }
      _resultArea.setText("Compile finished successfully!");
    }
    catch (Throwable e) {
      _resultArea.setText("Compile failed.\nError:\n" + e.toString());
    }
    finally {
      _frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Resolves the source directory first, because the Agent.java path depends on it; the compiler
   * output directory falls back to the source directory field and is created if missing.
   */
  private void doCompile() {
    try {
      updateSourceDirectory(_directoryField.getText().trim(),
                            _pkgNameField.getText().trim());
      String compilerOutputDirectory = _compilerDirectoryField.getText().trim();
      if (compilerOutputDirectory.length() == 0) {
        compilerOutputDirectory = _directoryField.getText().trim();
      }
      compilerOutputDirectory = getAbsolutePath(compilerOutputDirectory);
      String dir = compilerOutputDirectory;
      File f = new File(dir);
      if (!f.exists()) {
        f.mkdirs();
      }
      String sp = getAbsolutePath(_directoryField.getText().trim());
      String cp = getClassPath(null, false);

      if (GeneralUtil.isWindows()) {
        // Three option and value pairs followed by the one source file to compile; javac finds the
        // other sources through -sourcepath.
        String[] cps = new String[7];
        cps[0] = "-classpath";
        cps[1] = cp;
        cps[2] = "-d";
        cps[3] = dir;
        cps[4] = "-sourcepath";
        cps[5] = sp;
        cps[6] = _sourceDirectory + File.separator + "Agent.java";

        compileOnWindows(cps);
        return;
      }
      // Outside Windows, javac runs as an external command built as a single string and started by
      // CommandRunner.
      String commandLine = "javac -classpath " + cp + " -d " + dir +
          " -sourcepath " + sp +
          " " + _sourceDirectory + File.separator + "Agent.java";
      CommandRunner runner = new CommandRunner(this, this, "Compile",
                                               commandLine);
      runner.start();
    }
    catch (Exception ex) {
      Logger2.error(ex);
    }
  }

  /**
   * Loads the named class from a single classpath entry and calls its static main with an empty
   * argument array inside this JVM.
   */
  private void runOnWindows(String clsName, String cp) throws Exception {
    File f = new File(cp);
    URL url = f.toURL();
    URL[] urls = new URL[] {url};
    URLClassLoader classLoader = new URLClassLoader(urls);
    Class c = classLoader.loadClass(clsName);
    String[] s = new String[] {};
    Method m = c.getMethod("main", new Class[] {s.getClass()});
    Object[] args = new Object[] {s};
    m.invoke(null, args);
  }

  /**
   * Strips every trailing backslash, so "C:\a\\" becomes "C:\a"; when the value is then wrapped in
   * double quotes, the closing quote is not preceded by a backslash, which Windows argument
   * parsing would read as an escaped quote.
   */
  private static String removeLastBackSlash(String s) {
    while (s.endsWith("\\")) {
      s = s.substring(0, s.length() - 1);
    }
    return s;
  }

  /**
   * Joins the base CLASSPATH, then the optional agent path, then the jar field: on Unix, "/a.jar",
   * "/h/out" and "/j.jar" give "/a.jar:/h/out:/j.jar"; quoting applies only on Windows, whatever
   * the flag says.
   */
  private String getClassPath(String agentClassPath, boolean quoteIfNeed) {
    String cp = null;
    String jarCp = _jarsField.getText().trim();
    if (GeneralUtil.isWindows()) {
      cp = CLASSPATH;
      if (agentClassPath != null) {
        cp += File.pathSeparator + agentClassPath;
      }

      if (jarCp.length() > 0) {
        cp += File.pathSeparator + jarCp;
      }
      cp = removeLastBackSlash(cp);
      if (quoteIfNeed) {
        cp = "\"" + cp + "\"";
      }
    }
    else {
      cp = CLASSPATH;
      if (agentClassPath != null) {
        cp += File.pathSeparator + agentClassPath;
      }
      if (jarCp.length() > 0) {
        cp += File.pathSeparator + jarCp;
      }
    }
    return cp;
  }

  private void doRun() {
    try {
      stopProcess();

      _resultArea.setText("");

      // Pauses half a second after destroying the previous process, before launching the new one.
      Thread.sleep(500);
      // Runs from the compiler output directory, or the source directory when that field is empty,
      // matching where doCompile put the classes.
      String classPath = _compilerDirectoryField.getText().trim();
      if (classPath.length() == 0) {
        classPath = _directoryField.getText().trim();
      }
      classPath = getClassPath(getAbsolutePath(classPath), true);
      String pkgName = _pkgNameField.getText().trim();
      // A package "com.x" gives "com.x.Agent"; an empty package gives "Agent".
      String clsName = pkgName.length() == 0 ? "Agent" : (pkgName + ".Agent");

      String command = GeneralUtil.isWindows() ? "javaw" : "java";
      // Points the agent at <sourceDirectory>/config; on Windows the path is quoted and trailing
      // backslashes are removed first.
      String property = "-Dcom.fenbetix.configDir=" + _sourceDirectory +
          File.separator + "config";
      if (GeneralUtil.isWindows()) {
        property = "-Dcom.fenbetix.configDir=\"" +
            removeLastBackSlash(_sourceDirectory + File.separator + "config") +
            "\"";
      }
      command += " -classpath " + classPath + " " + property + " " + clsName;
      CommandRunner runner = new CommandRunner(this, this, "Snmp Agent",
                                               command);
      runner.start();
    }
    catch (Exception ex) {
      Logger2.error(ex);
    }
  }

  /**
   * Calling this again is harmless, because the field is cleared after destroy.
   */
  static void stopProcess() {
    if (_process != null) {
      _process.destroy();
      _process = null;
    }
  }

  /**
   * Does nothing when no lastProject is stored; a stored path whose file no longer exists is
   * skipped silently, though the UI still repaints.
   */
  void openLastProject() {
    String lastProject = getConfig("lastProject");
    if (lastProject == null || lastProject.trim().length() == 0) {
      return;
    }

    File f = new File(lastProject);
    if (f != null && f.exists()) {
      loadProject(f);
    }
    getUIApp().repaint();
  }

  /**
   * Returns the selected button's index, or 0 when none is selected.
   */
  final int getSelectedAgentType() {
    for (int i = 0; i < _agentTypeButtons.length; i++) {
      if (_agentTypeButtons[i].isSelected()) {
        return i;
      }
    }
    return 0;
  }

  Frame getParentFrame() {
    return AgentBuilder.getFrame();
  }

  /**
   * _lastProject is set before reading, so even a failed load becomes the last project; absent
   * keys give null, which setText treats as clearing the field.
   */
  void loadProject(File f) {
    _lastProject = f.getAbsolutePath();
    try {
      FileInputStream fin = new FileInputStream(f);
      _prop.clear();
      _prop.load(fin);

      String version = _prop.getProperty("version");

      String pkgName = _prop.getProperty(PKG_NAME);
      _pkgNameField.setText(pkgName);

      String dir = _prop.getProperty(DIRECTORY);
      _directoryField.setText(dir);

      String s = _prop.getProperty(COMPILER_DIRECTORY);
      _compilerDirectoryField.setText(s);

      s = _prop.getProperty(OBJECTNAME_DOMAIN);

      // A missing or blank domain falls back to the default domain constant.
      if (s == null || s.trim().length() == 0) {
        s = FENBETIX;
      }
      _objectNameDomainField.setText(s);

      s = _prop.getProperty(MIB_FILES);
      _mibsField.setText(s);

      s = _prop.getProperty(JAR_FILES);
      _jarsField.setText(s);

      // Unlike the addDlg default, a missing prefix key leaves the box unchecked.
      s = _prop.getProperty(PREFIX);
      _prefix.setSelected(YES.equals(s));

      s = _prop.getProperty(MERGE);
      _merge.setSelected(YES.equals(s));

      s = _prop.getProperty(PRESET);
      if (s != null) {
        _preset.setSelected(s.equals(YES));
      }
      else {
        _preset.setSelected(false);
      }
      s = _prop.getProperty(SNMP_DATA_TYPE);
      if (s != null) {
        _snmpDataType.setSelected(s.equals(YES));
      }
      else {
        _snmpDataType.setSelected(false);
      }
      s = _prop.getProperty(ADD_PDU);
      // Files written by saveProject always have both addPdu and version, so this fallback only
      // matters for files lacking the key.
      if (s != null) {
        _addPdu.setSelected(s.equals(YES));
      }
      else {
        // Project files without a version enable addPdu by default
        if (version == null) {
          _addPdu.setSelected(true);
        }
        else {
          _addPdu.setSelected(false);
        }
      }

      s = _prop.getProperty(AGENT_TYPE);
      if (s != null) {
        // A non-numeric value, or a number outside 0 to 2, throws and is reported as a corrupt
        // file, keeping the fields already set.
        int type = Integer.parseInt(s);
        _agentTypeButtons[type].setSelected(true);
      }

      s = _prop.getProperty(EXCLUDED_CLASSES);
      _excludedClasses.clear();
      if (s != null) {
        // Splits on commas so the names saved joined by ", " come back as separate entries.
        String[] cls = StringParser.parse(s, ',', true);
        _excludedClasses.addAll(Arrays.asList(cls));
      }

      fin.close();

      // Runs after the fields are set, so later compile and run commands use the loaded project's
      // directory.
      updateSourceDirectory(dir, pkgName);
    }
    catch (Exception ex) {
      String errMsg = "Corrupt project file";
      // Any IOException, including a read error, is reported as a missing file; every other
      // exception counts as corruption.
      if (ex instanceof IOException) {
        errMsg = "Project file not exist";
      }
      Logger2.error(ex, errMsg);
    }
  }

  /**
   * Resolves the directory with getAbsolutePath, asks AgentCodeGenerator for the package's source
   * folder within it, and stores that folder's absolute path in the shared _sourceDirectory.
   */
  final void updateSourceDirectory(String dir, String pkgName) {
    dir = getAbsolutePath(dir);
    String srcDir = AgentCodeGenerator.getSourceDirectory(dir, pkgName);
    _sourceDirectory = srcDir;
    _sourceDirectory = new File(_sourceDirectory).getAbsolutePath();
    if (_sourceDirectory != null) {
      return;
    }

    srcDir = JOptionPane.showInputDialog(_frame,
                                         getString("MibGenDlg.directoryWithSpace"));
    if (srcDir == null) {
      return;
    }
    _directoryField.setText(srcDir);
    updateSourceDirectory(srcDir, pkgName);
  }

  /**
   * Writes the current fields into _prop; checkboxes become yes or no, the agent type becomes its
   * button index, and version is always set.
   */
  void saveProject(File f) {
    _lastProject = f.getAbsolutePath();
    try {
      FileOutputStream out = new FileOutputStream(f);
      _prop.put(PKG_NAME, _pkgNameField.getText());
      _prop.put(DIRECTORY, _directoryField.getText());
      _prop.put(COMPILER_DIRECTORY, _compilerDirectoryField.getText());
      _prop.put(OBJECTNAME_DOMAIN, _objectNameDomainField.getText());
      _prop.put(MIB_FILES, _mibsField.getText());
      _prop.put(JAR_FILES, _jarsField.getText());
      _prop.put(AGENT_TYPE, "" + getSelectedAgentType());
      _prop.put(PREFIX, _prefix.isSelected() ? YES : NO);
      _prop.put(MERGE, _merge.isSelected() ? YES : NO);
      _prop.put(PRESET, _preset.isSelected() ? YES : NO);
      _prop.put(SNMP_DATA_TYPE, _snmpDataType.isSelected() ? YES : NO);
      _prop.put(ADD_PDU, _addPdu.isSelected() ? YES : NO);
      _prop.put("version", VERSION);

      // Joins the excluded names with ", ", so {A, B} becomes "A, B" in whatever order the HashSet
      // iterates; an empty set gives "".
      String classes = "";
      Iterator it = _excludedClasses.iterator();
      boolean first = true;
      while (it.hasNext()) {
        if (!first) {
          classes += ", " + it.next();
        }
        else {
          classes = it.next().toString();
        }
        first = false;
      }
      _prop.put(EXCLUDED_CLASSES, classes);

      // Stores every key in _prop, including ones carried over from a previously loaded file; an
      // IOException is only logged.
      _prop.store(out, "MibGen project file");
      out.close();
    }
    catch (IOException ex) {
      Logger2.error(ex);
    }
  }
}
