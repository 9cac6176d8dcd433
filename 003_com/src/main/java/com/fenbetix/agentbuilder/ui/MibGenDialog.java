/*
 * Builds the Swing panel where an SNMP agent project is configured from MIB files, and drives code
 * generation, compiling and running of the generated Agent class. Per-project settings live in the
 * text fields and check boxes and pass through the _prop properties via saveProject and
 * loadProject, while app-wide settings (window size, last project) sit in the static _config
 * stored under USER_DIR. Every menu or button action enters actionPerformed, which first requires
 * a passing license check and then dispatches by event source or action command. Compiling and
 * running derive an output directory and a classpath from the fields, and both rely on
 * _sourceDirectory, which updateSourceDirectory sets from the directory and package fields. On
 * Windows, compiling calls javac in-process through reflection; otherwise, and for every run, a
 * command string goes to a CommandThread.
 */
package com.fenbetix.agentbuilder.ui;

import com.fenbetix.codegen.ConfigOptions;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;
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
 * This is the MIB compiler GUI.
 * It handles the interaction with console
 */
public class MibGenDialog extends BaseDialog implements ChangeListener, ActionListener, KeyListener {
  /**
   * Keys of the project properties file: saveProject writes each of them and loadProject reads
   * them back into the matching fields.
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
   * Values stored for check-box keys; loadProject treats any value other than YES, including a
   * missing one, as unselected.
   */
  public static final String YES = "yes";
  public static final String NO = "no";

  /**
   * Default object name domain, put into the field by addDlg and reset, and used by loadProject
   * when the project's value is missing or blank.
   */
  public static final String FENBETIX = "ExampleCorp";

  /**
   * Written under the "version" key by saveProject; loadProject uses the absence of that key to
   * decide the default of the addPdu box.
   */
  public static final String VERSION = "4.1";

  /**
   * Applied to labels, buttons and the result area only when running on Windows.
   */
  public static final Font FONT = new Font("Courier New", Font.PLAIN, 12);
  EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);

  TextInputField _pkgNameField = new TextInputField();
  TextInputField _directoryField = new TextInputField();
  TextInputField _compilerDirectoryField = new TextInputField();
  TextInputField _objectNameDomainField = new TextInputField();
  TextInputField _mibsField = new TextInputField();
  TextInputField _jarsField = new TextInputField();
  /**
   * Class names read from the comma-separated EXCLUDED_CLASSES property; as a HashSet, duplicates
   * collapse and the order written back by saveProject is not the order read.
   */
  HashSet _excludedClasses = new HashSet();

  /**
   * The index of the selected button is the agent type saved under AGENT_TYPE; index 0 is the
   * default.
   */
  JRadioButton _agentTypeButtons[] =
    {new JRadioButton(getString("MibGenDlg.standard")),
     new JRadioButton(getString("MibGenDlg.master_sub")),
     new JRadioButton(getString("MibGenDlg.subagent_only"))};
  JCheckBox _prefix = new JCheckBox(getString("MibGenDlg.prefix"));
  JCheckBox _merge = new JCheckBox(getString("MibGenDlg.merge"));
  JCheckBox _preset = new JCheckBox(getString("MibGenDlg.preset"));
  JCheckBox _snmpDataType = new JCheckBox(getString("MibGenDlg.snmpDataType"));
  JCheckBox _addPdu = new JCheckBox(getString("MibGenDlg.addPdu"));

  TextArea _resultArea = new TextArea();

  /**
   * Both flags are computed once when the class loads and are always opposites.
   */
  static boolean _isWindows = GeneralUtil.isWindows();
  static boolean _isUnix = !GeneralUtil.isWindows();

  JButton _browseBtn = new JButton(getString("MibGenDlg.browse"));
  JButton _jarbrowseBtn = new JButton(getString("MibGenDlg.browse"));

  /**
   * Properties of the current project; loadProject clears it first, but saveProject only
   * overwrites its own keys, so other loaded keys are written back unchanged.
   */
  Properties _prop = new Properties();

  /**
   * Absolute path of the project last loaded or saved; saveConfig stores it as "lastProject".
   */
  static String _lastProject;
  static Properties _config = new Properties();
  /**
   * Directory holding the generated Agent.java; compile builds the source path from it and run
   * builds the config directory from it.
   */
  static String _sourceDirectory = ".";
  /**
   * Shared child process; stopProcess destroys whatever is held here before a new generate,
   * compile or run.
   */
  static Process _process;

  /**
   * Name looked for inside classpath entries to find the install directory; the other name is the
   * jar appended from that same directory.
   */
  private static final String MIB_GEN_JAR = "snmpagent.jar";
  private static final String SNMP_AGENT_JAR = "ui.jar";

  /**
   * Prefix of the classpath entry before MIB_GEN_JAR, set by addSnmpAgentJar; stays empty if no
   * entry contains it.
   */
  static String _mibgenJarDirectory = "";

  /**
   * Starts as the JVM classpath and is extended once per dialog by the constructor; getClassPath
   * builds every compile and run classpath on it.
   */
  static String CLASSPATH = System.getProperty("java.class.path");

  /**
   * Per-user settings directory; relative project paths are resolved against it by
   * getAbsolutePath.
   */
  static String USER_DIR = System.getProperty("user.home") + File.separator + ".mibgen";

  static Frame _frame; // parent frame for message dialogs

  /**
   * Cache for getHomeDirectory; stays null while resolution fails, so later calls retry.
   */
  static String _appHomeDirectory;
  /**
   * Once true it stays true, so the license file is read only until a check succeeds.
   */
  public static boolean _isLicensed;
  static {
    // Created up front so that loadConfig and saveConfig can open mibgen.prop inside it; the
    // mkdirs result is not checked.
    File f = new File(USER_DIR);
    f.mkdirs();
    _isLicensed = false;
  }

  public static final String USE_APPLY_LICENSE = "\n" + getString("MibGenDlg.useApplyLicenseMenu");

  /**
   * javac entry object and its compile method, created on the first Windows compile and reused by
   * later ones.
   */
  private Object _compileObj;
  private Method _compileMethod;

  /**
   * Order matters: CLASSPATH is extended before anything builds a classpath, and the extension
   * also sets _mibgenJarDirectory, which the MIB directory lookup at the end needs; addDlg also
   * loads the last project.
   */
  public MibGenDialog(MainApp app) {
    super(app, "com.fenbetix.c.a.b.a.w", "toolbar/JButton.gif");
    CLASSPATH = addSnmpAgentJar(CLASSPATH);

    getHomeDirectory();

    JPanel panel = getPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(addDlg(), BorderLayout.CENTER);
    _frame = getFrame();
    
    // Add mibs to MibParser
    String mibs = new File(_mibgenJarDirectory).getAbsolutePath();
    // The MIB directory is a sibling "mibs" of the jar directory: for _mibgenJarDirectory
    // "/opt/ab/lib/" the absolute path is "/opt/ab/lib", trimming after the last separator gives
    // "/opt/ab/", and the result is "/opt/ab/mibs".
    int out = mibs.lastIndexOf(File.separator);
    if (out == mibs.length() - 1) {
      mibs = mibs.substring(0, mibs.length() - 1);
      out = mibs.lastIndexOf(File.separator);
    }
    // When the only separator is at index 0 or there is none, nothing is trimmed and "mibs" is
    // appended to the whole path.
    if (out > 0) mibs = mibs.substring(0, out + 1);
    mibs = mibs + "mibs";
    Logger2.debug("MIBs: " + mibs);
    MibParser.addMibDirectory(mibs);
  }

  /**
   * Checks the license.dat file found in the application home directory.
   */
  static boolean checkLicense() {
    String licenseFile = getHomeDirectory() + File.separator + "license.dat";
    return verifyLicenseFile(licenseFile);
  }

  /**
   * Returns true at once in evaluation builds; otherwise each failure (missing file, bad
   * signature, bad properties) shows an error dialog and returns false, while an exception returns
   * false with no dialog.
   */
  static boolean verifyLicenseFile(String licenseFile) {
     if (Logger2.IS_EVAL) return true;

     Logger2.debug("License file:" + licenseFile);
    File file = new File(licenseFile);

    if (!file.exists()) {
      JOptionPane.showMessageDialog(_frame, "License file ( " +
                                    file.getAbsolutePath() +
                                    " ) does not exist." + USE_APPLY_LICENSE,
                                    "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try {
      Properties bag = new Properties();
      boolean result = LicenseVerifier.verify(licenseFile, bag);
      if (!result) {
        Logger2.info("License file ( " + file.getAbsolutePath() + " ) is corrupted.");
        JOptionPane.showMessageDialog(_frame, "License file ( " + file.getAbsolutePath() + " ) is corrupted.",
                                      "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Zero means every property check passed; any other code is turned into a message by
      // getLicenseError.
      int errorCode = LicenseVerifier.verifyProperties(bag);
      if (errorCode == 0) return true;

      String msg = getLicenseError(errorCode, file.getAbsolutePath());
      Logger2.info(msg);
      JOptionPane.showMessageDialog(_frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (Exception e) {
      // any verification failure counts as unlicensed
    }
    return false;
  }

  /**
   * Maps verifier codes 1 to 4 to specific messages; any other code keeps the generic message
   * naming the file.
   */
  public static String getLicenseError(int result, String licenseFile) {
    String msg = "License file ( " +
          licenseFile +
          " ) is not correct.";

    if (result == 1)
    {
      msg = "Expiry time error";
    }
    else if (result == 2)
    {
      msg = "Host names do not match.";
    }
    else if (result == 3)
    {
      msg = "User name do not match.";
    }
    else if (result == 4)
    {
      msg = "OS doesn't match";
    }
    return msg;
  }

  /**
   * Only rechecks while unlicensed, so a failed check prompts again on each action and a success
   * holds for the rest of the process.
   */
  private static boolean displayLicenseMsg() {
    if (_isLicensed) return true;
    _isLicensed = checkLicense();
    return _isLicensed;
  }

  /**
   * Resolves from where this class was loaded: the decoded code-source location is passed to
   * GeneralUtil.getParentFile, the parent of that result is taken, and its canonical path is
   * cached.
   */
  public static String getHomeDirectory() {
    if (_appHomeDirectory != null)
      return _appHomeDirectory;

    try
    {
      //get code source
      String path = MibGenDialog.class.getProtectionDomain().getCodeSource().getLocation().getFile();
      path = URLDecoder.decode(path); //has %20 in path if file name contains space, so we need to use URLDecoder

      //get parent File
      File file = new File(path);
      _appHomeDirectory = GeneralUtil.getParentFile(file).getParentFile().getCanonicalPath();

      Logger2.info("app home:" + _appHomeDirectory);
     }
    catch(Exception ex)
    {
      // The cache stays null here, so the caller gets null and the next call tries again.
      Logger2.error("Can't resolve home directory");
    }
    return _appHomeDirectory;
  }

  /**
   * Finds the entry containing MIB_GEN_JAR and appends SNMP_AGENT_JAR from the same directory:
   * "/a/lib/snmpagent.jar:/b/x.jar" gives mibgenDir "/a/lib/" and the result
   * "/a/lib/snmpagent.jar:/b/x.jar:/a/lib/ui.jar".
   */
  private static String addSnmpAgentJar(String classpath) {
    String items[] = StringSplitter.parse(classpath, File.pathSeparator.charAt(0));
    String mibgenDir = "";
    String mibgenClasspath = "";
    for (int k = 0; k < items.length; k++) {
      int out = items[k].indexOf(MIB_GEN_JAR);
      // When several entries match, the last one wins for both the directory and the appended jar.
      if (out >= 0) {
        mibgenDir = items[k].substring(0, out);
        _mibgenJarDirectory = mibgenDir;
        mibgenClasspath = mibgenDir + SNMP_AGENT_JAR;
      }
    }
    // With no match, mibgenClasspath is empty and only a separator is appended.
    classpath = classpath + File.pathSeparator + mibgenClasspath;

    return classpath;
  }

  /**
   * Throws if mibgen.prop does not exist yet; the caller must handle that.
   */
  public static void loadConfig() throws IOException {
    File file = new File(USER_DIR, "mibgen.prop");
    FileInputStream inp = new FileInputStream(file);

    _config.load(inp);
    inp.close();
  }

  /**
   * Stores the main window size and, when one is set, the last project path; with no project a
   * previously stored "lastProject" value stays in _config.
   */
  public void saveConfig() {
    Dimension dim = getUIApp().getSize();
    _config.put("width", ""+dim.width);
    _config.put("height", ""+dim.height);
    String lastProject = _lastProject;

    if (lastProject != null)
    {
      _config.put("lastProject", _lastProject);
    }

    try
    {
      File file = new File(USER_DIR, "mibgen.prop");
      _config.store(new FileOutputStream(file), "config");
    }
    catch(IOException ex)
    {
      Logger2.error(ex);
    }
  }

  public static String getConfig(String name) {
    return _config.getProperty(name);
  }


  /**
   * Returns a resource key, not display text.
   */
  public String getName() {
    return "MibGenDlg.name";
  }

  /**
   * Wraps a field in a row with a trailing gap, matching the browse-button rows so all fields line
   * up.
   */
  private static void addTextField(JPanel parent, JTextField field) {
    JPanel f = new JPanel();
    f.setLayout(new BoxLayout(f,BoxLayout.X_AXIS));
    f.add(field);
    f.add(Box.createRigidArea(HGAP5));
    parent.add(f);
  }

  /**
   * Labels go into one GridLayout(0, 1) column and inputs into another, so the two line up by row
   * index only: the order of the addLabel calls must match the order in which rows are added to
   * upPanel2.
   */
  public JPanel addDlg() {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.setBorder(border5);

    JPanel optionsPanel = new JPanel();
    // The custom FONT is applied to titled borders only on Windows; elsewhere the border keeps its
    // default font.
    TitledBorder border = _isUnix ?
                          new TitledBorder(null, getString("MibGenDlg.options"),  TitledBorder.LEFT,
                                           TitledBorder.TOP) :
                          new TitledBorder(null, getString("MibGenDlg.options"), TitledBorder.LEFT,
            TitledBorder.TOP, FONT);

    optionsPanel.setBorder(new CompoundBorder(border, border5));
    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));

    JPanel resultsPanel = createHorizontalPanel(false);
    TitledBorder border1 = _isUnix ?
                           new TitledBorder(null, getString("MibGenDlg.results"),  TitledBorder.LEFT,
                                            TitledBorder.TOP) :
                           new TitledBorder(null, getString("MibGenDlg.results"), TitledBorder.LEFT,
            TitledBorder.TOP, FONT);

    resultsPanel.setBorder(new CompoundBorder(border1, border5));

    mainPanel.add(optionsPanel);
    mainPanel.add(Box.createRigidArea(VGAP30));
    mainPanel.add(resultsPanel);

    mainPanel.setAlignmentX(0);
    optionsPanel.setAlignmentX(0);

    JPanel upPanel = new JPanel();
    upPanel.setAlignmentX(0);
    upPanel.setLayout(new GridLayout(0, 1));
    addLabel(upPanel, "MibGenDlg.packageName");
    addLabel(upPanel, "MibGenDlg.directory");
    addLabel(upPanel, "MibGenDlg.mibFiles");
    addLabel(upPanel, "MibGenDlg.jarFiles");
    addLabel(upPanel, "MibGenDlg.compilerdirectory");
    addLabel(upPanel, "MibGenDlg.objectNameDomain");

    JPanel upPanel2 = new JPanel();
    upPanel2.setLayout(new GridLayout(0, 1));

    addTextField(upPanel2, _pkgNameField);
    addTextField(upPanel2, _directoryField);

    JPanel p2 = new JPanel();
    p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
    p2.add(_mibsField);
    p2.add(Box.createRigidArea(HGAP5));
    p2.add(_browseBtn);
    p2.add(Box.createRigidArea(HGAP5));
    // Both browse buttons share this listener; actionPerformed tells them apart by event source.
    _browseBtn.addActionListener(this);
    if (_isWindows)  _browseBtn.setFont(FONT);
    p2.setAlignmentX(0);
    upPanel2.add(p2);

    JPanel p3 = new JPanel();
    p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
    p3.add(_jarsField);
    p3.add(Box.createRigidArea(HGAP5));
    p3.add(_jarbrowseBtn);
    p3.add(Box.createRigidArea(HGAP5));
    _jarbrowseBtn.addActionListener(this);
    if (_isWindows) _jarbrowseBtn.setFont(FONT);
    p3.setAlignmentX(0);
    upPanel2.add(p3);

    addTextField(upPanel2, _compilerDirectoryField);
    addTextField(upPanel2, _objectNameDomainField);
    _objectNameDomainField.setText(FENBETIX);

    _pkgNameField.setToolTipText(getString("MibGenDlg.packageNameTip"));
    _directoryField.setToolTipText(getString("MibGenDlg.directoryTip"));
    _mibsField.setToolTipText(getString("MibGenDlg.mibFilesTip"));
    _jarsField.setToolTipText(getString("MibGenDlg.jarFilesTip"));
    _compilerDirectoryField.setToolTipText(getString("MibGenDlg.compilerdirectoryTip"));
    _objectNameDomainField.setToolTipText(getString("MibGenDlg.objectNameDomainTip"));

    JPanel mainUpPanel = new JPanel();
    mainUpPanel.setLayout(new BoxLayout(mainUpPanel, BoxLayout.X_AXIS));
    mainUpPanel.add(upPanel);
    mainUpPanel.add(Box.createRigidArea(HGAP5));
    mainUpPanel.add(upPanel2, BorderLayout.WEST);
    mainUpPanel.setAlignmentX(0);
    optionsPanel.add(mainUpPanel);
    optionsPanel.add(Box.createRigidArea(VGAP10));

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));

    // Standard agent type is the initial choice; the ButtonGroup below keeps exactly one selected.
    _agentTypeButtons[0].setSelected(true);

    JPanel agentPanel = new JPanel();
    agentPanel.setLayout(new BoxLayout(agentPanel, BoxLayout.X_AXIS));

    JLabel agentLbl = new JLabel(getString("MibGenDlg.agent_type"));
    if (_isWindows)  agentLbl.setFont(FONT);
    agentLbl.setAlignmentX(0);
    agentPanel.add(agentLbl);

    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < _agentTypeButtons.length; i++) {
      group.add(_agentTypeButtons[i]);
      agentPanel.add(_agentTypeButtons[i]);
      if (_isWindows) _agentTypeButtons[i].setFont(FONT);

      // Tooltips are assigned by index, so the array order must stay standard, master/sub,
      // subagent only.
      if (i == 0)
        _agentTypeButtons[i].setToolTipText(getString("MibGenDlg.standardTip"));

      else if (i == 1)
        _agentTypeButtons[i].setToolTipText(getString("MibGenDlg.master_subTip"));

      else if (i == 2)
        _agentTypeButtons[i].setToolTipText(getString("MibGenDlg.subagent_onlyTip"));
    }

    agentPanel.setAlignmentX(0);
    if (_isWindows) agentPanel.setFont(FONT);

    buttonsPanel.add(agentPanel);
    buttonsPanel.add(Box.createRigidArea(VGAP10));

    _prefix.setAlignmentX(0);
    _prefix.setSelected(true);
    if (_isWindows) _prefix.setFont(FONT);
    buttonsPanel.add(_prefix);

    buttonsPanel.add(_merge);
    _merge.setSelected(false);
    if (_isWindows) _merge.setFont(FONT);
    buttonsPanel.add(_preset);
    _preset.setSelected(false);
    if (_isWindows) _preset.setFont(FONT);

    _preset.setToolTipText(getString("MibGenDlg.presetTip"));

    buttonsPanel.add(_addPdu);
    _addPdu.setSelected(false);
    if (_isWindows) _addPdu.setFont(FONT);
    _addPdu.setToolTipText(getString("MibGenDlg.addPduTip"));

    buttonsPanel.add(_snmpDataType);
    _snmpDataType.setSelected(false);
    if (_isWindows) _snmpDataType.setFont(FONT);
    _snmpDataType.setToolTipText(getString("MibGenDlg.snmpDataTypeTip"));

    buttonsPanel.setAlignmentX(0);
    optionsPanel.setAlignmentX(0);
    optionsPanel.add(buttonsPanel);

    optionsPanel.add(Box.createRigidArea(VGAP10));

    resultsPanel.add(_resultArea);

    _resultArea.setEditable(false);
    if (_isWindows)  _resultArea.setFont(FONT);
    // The evaluation notice is shown before loadLastProject, which does not clear the result area.
    if (Logger2.IS_EVAL) _resultArea.setText("You are using an Evaluation version of Agent Builder");
    // Runs last so every field exists; a saved last project overwrites the defaults set above.
    loadLastProject();
    return mainPanel;
  }

  /**
   * Restores the same defaults addDlg sets; _prop and _lastProject are left as they are.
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
   * The tooltip comes from the same resource key with "Tip" appended.
   */
  private void addLabel(JPanel parent, String name) {
    JLabel label = new JLabel(getString(name));
    label.setToolTipText(getString(name + "Tip"));
    if (_isWindows)
      label.setFont(FONT);

    parent.add(label);
  }

  static File chooseFile() {
    return chooseFileDialog(null, JFileChooser.OPEN_DIALOG);
  }


  /**
   * Returns null when the user cancels or closes the chooser; open dialogs are parented to the
   * main frame, save dialogs have no parent.
   */
  static File chooseFileDialog(String name, int dlgType) {
    javax.swing.JFrame f = MainApp.getFrame();
    JFileChooser chooser = FileChoosers.createJFileChooser();
    if (name != null) chooser.setDialogTitle(name);

    chooser.setDialogType(dlgType);
    int result;
    if (dlgType == JFileChooser.OPEN_DIALOG) {
      result = chooser.showOpenDialog(f);
    }
    else {
      result = chooser.showSaveDialog(null);
    }
    if (result != JFileChooser.APPROVE_OPTION) return null;

    return chooser.getSelectedFile();
  }

  /**
   * The license gate comes first, so every action, browsing included, needs a valid license;
   * source checks come before command checks because the browse buttons are told apart by source.
   */
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    String cmd = e.getActionCommand();

    if (!displayLicenseMsg()) return;

    if (src == _browseBtn) {
      File file = chooseFile();
      if (file != null && file.exists()) {
        String mibs = _mibsField.getText();
        if (mibs.trim().length() == 0) {
          _mibsField.setText(file.getAbsolutePath());
        }
        else {
          // MIB paths are joined with ", " while jars are joined with the path separator, because
          // the jar field is used directly as classpath text.
          mibs = mibs + ", " + file.getAbsolutePath();
          _mibsField.setText(mibs);
        }
      }
    }
    else if (src == _jarbrowseBtn) {
      File file = chooseFile();
      if (file != null && file.exists()) {
        String jar = _jarsField.getText();
        if (jar.trim().length() == 0) {
          _jarsField.setText(file.getAbsolutePath());
        }
        else {
          jar = jar + File.pathSeparator + file.getAbsolutePath();
          _jarsField.setText(jar);
        }
      }
    }
    else if (cmd.equals(MainApp.SAVE_PROJECT)) {
      File file = chooseFileDialog("Save project", JFileChooser.SAVE_DIALOG);
      if (null != file) saveProject(file);
      getUIApp().repaint();
    }
    else if (cmd.equals(MainApp.NEW_PROJECT)) {
      reset();
    }
    else if (cmd.equals(MainApp.OPEN_PROJECT)) {
      File file = chooseFile();
      if (file != null && file.exists()) {
        loadProject(file);
      }
      getUIApp().repaint();
    }
    else if (cmd.equals(MainApp.GEN_CODE)) {
      // Stopping first keeps at most one child process alive.
      stopProcess();
      doGenCode();
    }
    else if (cmd.equals(MainApp.COMPILE)) {
      stopProcess();
      doCompile();
    }
    else if (cmd.equals(MainApp.RUN_AGENT)) {
      stopProcess();
      doRun();
    }
    else if (cmd.equals(MainApp.STOP_AGENT)) {
      stopProcess();
    }
    else if (cmd.equals(getConfig("lastProject"))) {
      loadLastProject();
    }
    else if (cmd.equals(MainApp.WIN_AGENT)) {
      AboutDialog about = new AboutDialog(_frame);
      about.setVisible(true);
    } else if (cmd.equals(MainApp.MIB_BROWSER)) {
      JPanel buttonPane = new JPanel();
      JButton closeBtn = new JButton("Close");
      buttonPane.add(closeBtn);
      try {
        // The browser is found by class name at run time; any failure, such as the class being
        // absent, is only logged.
        Class clazz = Class.forName("com.fenbetix.app.mibbrowser.MainFrame");
        java.lang.reflect.Method met = clazz.getMethod("createMainFrame", new Class[]{Frame.class, boolean.class});
        met.invoke(null, new Object[]{MainApp.getFrame(), Boolean.FALSE});
      } catch (Exception ex) {
        System.err.println(ex);
        ex.printStackTrace();
        Logger2.error(ex);
      }

    }
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  /**
   * Generation runs on its own thread so the event thread is not blocked.
   */
  private void doGenCode() {
    GenCodeThread genCodeTh = new GenCodeThread(this, this);
    genCodeTh.start();
  }


  /**
   * Returns absolute path.
   *
   * If path is relative, prepend the ~/.mibgen directory.
   * A leading ~ is expanded to the user's home directory on non-Windows systems.
   */
  final String getAbsolutePath(String path) {
    // Unlike an empty string, null gives the plain relative "."; an empty string becomes USER_DIR
    // joined with ".".
    if (path == null) return ".";
    path = path.trim();
    int len = path.length();

    if (path.startsWith(File.separator)) return path;
    if (path.startsWith("~") && !GeneralUtil.isWindows()) {
      return StringUtil.replaceString(path, "~", System.getProperty("user.home"));
    }
    // A drive-letter path such as "C:\work" is returned as is; a relative "gen" becomes the
    // absolute form of USER_DIR + "/gen".
    if (len > 1 && path.charAt(1) == ':') return path;

    if (len == 0) path = ".";
    File f = new File(USER_DIR + File.separator + path);
    path = f.getAbsolutePath();
    return path;
  }

  /**
   * Finds javac.exe on the path, derives tools.jar two levels up, loads javac's Main from it once,
   * and calls compile with the javac argument array, reporting the outcome in the result area.
   */
  private void compileOnWindows(String args[]) throws Exception {
    _resultArea.setText("Start compiling ...");
    _frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      if (_compileObj == null) {
        String filePath = GeneralUtil.getProgramPath("javac.exe");
        //e.g. javac.exe at c:\jdk130\bin directory
        String mype = filePath.substring(0, filePath.lastIndexOf("\\"));
        //now we get c:\jdk130\bin
        mype = mype.substring(0, mype.lastIndexOf("\\") + 1);
        //now we get c:\jdk130\
        String toolsPath = mype + "lib\\tools.jar";
        File tools = new File(toolsPath);
        // Returning here leaves _compileObj null, so the next compile searches again.
        if (!tools.exists()) {
          String msg = "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n Compile can't continue...";
          Logger2.error(msg);
          _resultArea.setText(msg);
          return;
        }
        URL url = tools.toURL();
        URLClassLoader loader = new URLClassLoader(new URL[] {url});
        Class cls = loader.loadClass("com.sun.tools.javac.Main");
        _compileObj = cls.newInstance();
        _compileMethod = cls.getMethod("compile", new Class[] {args.getClass()});
      }

      ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
      // javac writes its diagnostics to System.err, so err is pointed at a buffer before the call
      // in order to show them afterwards.
      System.setErr(new PrintStream(errorStream));
      Integer returnValue = (Integer) _compileMethod.invoke(_compileObj, new Object[] {args});

      // A nonzero return value means javac reported errors.
      if (((Integer) returnValue).intValue() != 0) {
        String errors = new String(errorStream.toByteArray());
        if (errors.indexOf("class file has wrong version") >= 0) {
          errors += "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
        }
        _resultArea.setText(errors);
        return;
      }
      else {
        _resultArea.setText("Compile finished successfully!");
        return;
      }

    }
    catch (Throwable ex) {
      _resultArea.setText("Compile failed.\nError:\n" + ex.toString());
    }
    finally {
      // Runs on every path, early returns included, so the wait cursor never stays.
      _frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  } // compileOnWindows

  /**
   * Prepares and invokes compiler
   */
  private void doCompile() {
    try {
      // Must come first: it sets _sourceDirectory, from which the Agent.java path below is built.
      updateSourceDirectory(_directoryField.getText().trim(), _pkgNameField.getText().trim());
      String dir = _compilerDirectoryField.getText().trim();
      // With no compiler output directory, class files go into the source directory.
      if (dir.length() == 0) dir = _directoryField.getText().trim();

      dir = getAbsolutePath(dir);
      File f = new File(dir);
      if (!f.exists()) f.mkdirs();
      String dirSource = getAbsolutePath(_directoryField.getText().trim());

      // No output directory and no quotes: the Windows branch passes the classpath as a separate
      // array element.
      String classpath = getClassPath(null, false);

      if (GeneralUtil.isWindows()) {
        String javacArgs[] = new String[7];
        javacArgs[0] = "-classpath";
        javacArgs[1] = classpath;
        javacArgs[2] = "-d";
        javacArgs[3] = dir;
        javacArgs[4] = "-sourcepath";
        javacArgs[5] = dirSource;
        javacArgs[6] = _sourceDirectory + File.separator + "Agent.java";

        compileOnWindows(javacArgs);
        return;
      } // end if windows

      // No need to add SNMP_AGENT_JAR, CLASSPATH already contains it.
      String command = "javac -classpath " + classpath +
                       " -d " + dir + " -sourcepath " + dirSource + " " +
                       _sourceDirectory + File.separator + "Agent.java";

      CommandThread cmdTh = new CommandThread(this, this, "Compile", command);
      cmdTh.start();
    }
    catch (Exception ex) {
      Logger2.error(ex);
    }
  } // doCompile



  /**
   * Runs Agent using reflection
   * @param agentClass
   * @param classpath
   * @throws Exception
   */
  private void runOnWindows(String agentClass, String classpath) throws Exception {
    File agentDir = new File(classpath);
    URL url = agentDir.toURL();

    URLClassLoader loader = new URLClassLoader(new URL[] {url});

    Class cls = (Class) loader.loadClass(agentClass);
    String args[] = new String[0];

    Class mainArgs[] = {args.getClass()};
    java.lang.reflect.Method mainMethod = cls.getMethod("main", mainArgs);
    Object[] methodArgs = {args};

    mainMethod.invoke(null, methodArgs);
  }


  /**
   * Removes last back slash from a path
   */
  private static String removeLastBackSlash(String path) {
      while (path.endsWith("\\")) {
        path = path.substring(0, path.length() - 1);
      }
      return path;
  }

  /**
   * Gets class path for agent execution
   */
  private String getClassPath(String dir, boolean b) {
    String cat = _jarsField.getText().trim();
    if (GeneralUtil.isWindows()) {
      String classpath = CLASSPATH + (dir != null? File.pathSeparator + dir : "")
                         + (cat.length() > 0? File.pathSeparator + cat : "") ;
      classpath = removeLastBackSlash(classpath);
      return (b ? "\"" + classpath + "\"" : classpath);
    }
    String classpath = CLASSPATH;
    if(dir != null) classpath = classpath + File.pathSeparator + dir;
    if (cat.length() > 0) classpath = classpath + File.pathSeparator + cat;
    return classpath;
  }

  /**
   * Prepares and invokes java
   */
  private void doRun() {
    try {
      // Stops any running agent, clears the output and waits half a second before starting the new
      // one.
      stopProcess();
      _resultArea.setText("");
      Thread.sleep(500);

      String dir = _compilerDirectoryField.getText().trim();
      if (dir.length() == 0) dir = _directoryField.getText().trim();
      // The run classpath uses the same output directory that doCompile writes to, so class files
      // are found where compile put them.
      dir = getAbsolutePath(dir);
      String classpath = getClassPath(dir, true);

      String agentClass = _pkgNameField.getText().trim();
      // A package "com.x" gives "com.x.Agent"; an empty package runs "Agent" from the default
      // package.
      agentClass = (agentClass.length() == 0) ? "Agent" : agentClass + ".Agent";
      String javaRuntime;
      if (GeneralUtil.isWindows()) {
        // javaw starts the agent without opening a console window.
        javaRuntime = "javaw";
      }
      else {
        javaRuntime = "java";
      }
      // The agent gets its config directory as a system property pointing at "config" under
      // _sourceDirectory; on Windows it is quoted with trailing backslashes stripped.
      String configDir = "-Dcom.fenbetix.configDir=" + _sourceDirectory + File.separator + "config";

      if (GeneralUtil.isWindows()) {
        configDir = "-Dcom.fenbetix.configDir=\"" + removeLastBackSlash(_sourceDirectory + File.separator + "config") + "\"";
      }

      String command = javaRuntime + " -classpath " + classpath + " " +
                       configDir + " " + agentClass;
      CommandThread cmdTh = new CommandThread(this, this, "Snmp Agent", command);
      cmdTh.start();
    }
    catch (Exception e) {
      Logger2.error(e);
    }
  }


  static void stopProcess() {
    if (_process == null) return;
    _process.destroy();
    _process = null;
  }

  /**
   * Does nothing when no last project is stored; a stored path whose file is missing is skipped,
   * but the window is repainted anyway.
   */
  void loadLastProject() {
    String lastProject = getConfig("lastProject");
    if (lastProject == null || lastProject.trim().length() == 0)
      return;

    File file = new File(lastProject);
    if (file != null && file.exists()) {
      loadProject(file);
    }
    getUIApp().repaint();
  }

  /**
   * Returns the index of the selected agent-type button, or 0 if none is selected.
   */
  final int getSelectedAgentType() {
    for (int i = 0; i < _agentTypeButtons.length; i++)
      if (_agentTypeButtons[i].isSelected())
        return i;
    return 0;
  }

  /**
   * Returns parent frame.
   */
  Frame getFrame() {
    Frame f = MainApp.getFrame();
    return f;
  }

  void loadProject(File file) {
    // Set before reading, so even a failed load is recorded as the last project.
    _lastProject = file.getAbsolutePath();
    try {
      FileInputStream inp = new FileInputStream(file);
      // Cleared before loading so keys from the previous project do not carry over.
      _prop.clear();
      _excludedClasses.clear();
      _prop.load(inp);
      String version = _prop.getProperty("version");
      String p = _prop.getProperty(PKG_NAME);
      _pkgNameField.setText(p);
      String dir = _prop.getProperty(DIRECTORY);
      _directoryField.setText(dir);
      String compilerOutput = _prop.getProperty(COMPILER_DIRECTORY);
      _compilerDirectoryField.setText(compilerOutput);
      String objectNameDomain = _prop.getProperty(OBJECTNAME_DOMAIN);
      if(objectNameDomain==null || objectNameDomain.trim().length()==0) objectNameDomain=FENBETIX;
      _objectNameDomainField.setText(objectNameDomain);

      String mibFiles = _prop.getProperty(MIB_FILES);
      _mibsField.setText(mibFiles);
      String jarFiles = _prop.getProperty(JAR_FILES);
      _jarsField.setText(jarFiles);
      String prefix = _prop.getProperty(PREFIX);
      _prefix.setSelected(YES.equals(prefix) ? true : false);
      String merge = _prop.getProperty(MERGE);
      _merge.setSelected(YES.equals(merge) ? true : false);
      String preset = _prop.getProperty(PRESET);
      if(preset!=null)
          _preset.setSelected(preset.equals(YES) ? true : false);
      else _preset.setSelected(false);

      String snmpType = _prop.getProperty(SNMP_DATA_TYPE);
      if(snmpType!=null)
          _snmpDataType.setSelected(snmpType.equals(YES) ? true : false);
      else _snmpDataType.setSelected(false);
      String addPdu = _prop.getProperty(ADD_PDU);
      if(addPdu!=null)
          _addPdu.setSelected(addPdu.equals(YES) ? true : false);
      else _addPdu.setSelected(version == null);
      String agentType = _prop.getProperty(AGENT_TYPE);
      if (agentType != null) {
        // A non-numeric or out-of-range index throws and is reported as a corrupt project; fields
        // set above keep their new values.
        int agentTypeIndex = Integer.parseInt(agentType);
        _agentTypeButtons[agentTypeIndex].setSelected(true);
      }
      String classes = _prop.getProperty(EXCLUDED_CLASSES);
      if (classes != null) {
        String itemsArray[] = StringSplitter.parse(classes, ',', true);
        _excludedClasses.addAll(Arrays.asList(itemsArray));
      }
      inp.close();
      // Recomputes _sourceDirectory from the loaded directory and package.
      updateSourceDirectory(dir, p);
    }
    catch (Exception e) {
      // IOExceptions are logged as a missing file and everything else as a corrupt project file.
      Logger2.error(e, (e instanceof IOException) ? "Project file not exist" : "Corrupt project file");
    }
  }

  /**
   * A null result from ConfigOptions.getSourceDirectory prompts for a new directory and retries
   * recursively until a valid one is given; if the user cancels, _sourceDirectory stays null.
   */
  final void updateSourceDirectory(String directory, String pkgName) {
    String path = getAbsolutePath(directory);
    _sourceDirectory = ConfigOptions.getSourceDirectory(path, pkgName);
    if (_sourceDirectory != null) {
      File file = new File(_sourceDirectory);
      _sourceDirectory = file.getAbsolutePath();
      return;
    }

    String newDirectory = JOptionPane.showInputDialog(_frame, getString("MibGenDlg.directoryWithSpace"));
    if (newDirectory == null) return;
    _directoryField.setText(newDirectory);
    updateSourceDirectory(newDirectory, pkgName);
  }

  /**
   * Writes every field into _prop along with the current version; excluded classes are joined with
   * ", " so {A, B} becomes "A, B" in HashSet order.
   */
  void saveProject(File file) {
    _lastProject = file.getAbsolutePath();
    try {
      FileOutputStream outp = new FileOutputStream(file);

      _prop.put(PKG_NAME, _pkgNameField.getText());
      _prop.put(DIRECTORY, _directoryField.getText());
      _prop.put(COMPILER_DIRECTORY, _compilerDirectoryField.getText());
      _prop.put(OBJECTNAME_DOMAIN, _objectNameDomainField.getText());
      _prop.put(MIB_FILES, _mibsField.getText());
      _prop.put(JAR_FILES, _jarsField.getText());

      _prop.put(AGENT_TYPE, "" + getSelectedAgentType());
      _prop.put(PREFIX, (_prefix.isSelected() ? YES : NO));
      _prop.put(MERGE, (_merge.isSelected() ? YES : NO));
      _prop.put(PRESET, (_preset.isSelected() ? YES : NO));
      _prop.put(SNMP_DATA_TYPE, (_snmpDataType.isSelected() ? YES : NO));
      _prop.put(ADD_PDU, (_addPdu.isSelected() ? YES : NO));
      _prop.put("version", VERSION);
      String classes = "";
      boolean firstTime = true;
      for (Iterator iter = _excludedClasses.iterator(); iter.hasNext(); ) {
        if (firstTime) {
          firstTime = false;
          classes = iter.next().toString();
          continue;
        }
        classes += ", " + iter.next();
      }
      _prop.put(EXCLUDED_CLASSES, classes);
      _prop.store(outp, "MibGen project file");
      outp.close();
    }
    catch (IOException ex) {
      Logger2.error(ex);
    }
  }

  /**
   * Required by ChangeListener; no state change is handled.
   */
  public void stateChanged(ChangeEvent e) {
  }

}
