/*
 * Provides a Swing dialog that gathers the settings for generating, compiling and running an SNMP
 * agent from MIB files, and saves them as project property files and a per-user config file. Menu
 * and button actions reach actionPerformed, which requires a passing license check before it
 * handles browsing, new, open or save project, code generation, compile, run or stop. Compile and
 * run read the text fields and resolve relative paths under USER_DIR. They build a classpath from
 * the launch classpath plus the user's jars, and then either call javac in-process on Windows or
 * hand a command line to CommandRunner. The static fields _sourceDirectory, _config, _process,
 * CLASSPATH and _isLicensed are shared by every instance; loadProject or doCompile must set
 * _sourceDirectory before doRun reads it.
 */
package com.fenbetix.mibgen.ui;

import com.fenbetix.codegen.BuildFlags;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.GeneralUtil;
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

public class AgentBuilderDialog
  extends BaseDialog implements ChangeListener, ActionListener, KeyListener
{
  /**
   * Keys of the project properties file; saveProject writes each of them and loadProject reads
   * them back by the same names.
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
    * YES and NO are the only values saveProject writes for check boxes; loadProject treats any
    * value other than YES as unchecked.
    */
   public static final String YES = "yes";
  public static final String NO = "no";
  /**
   * Default object name domain, used by loadProject when the file has no value or a blank one;
   * addDlg and reset set the same text.
   */
  public static final String FENBETIX="ExampleVendor";
  /**
   * Written as the "version" key so that loadProject can tell newer project files from ones that
   * have no version key.
   */
  public final static String VERSION = "4.1";
  public final static Font FONT = new Font("Courier New", Font.PLAIN, 12);
 
  EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);

  /**
   * Each field keeps its text as typed; compile and run trim it and resolve it through
   * getAbsolutePath only when they use it.
   */
  MinSizeTextField _pkgNameField = new MinSizeTextField();
  MinSizeTextField _directoryField = new MinSizeTextField();
  MinSizeTextField _compilerDirectoryField = new MinSizeTextField();
  MinSizeTextField _objectNameDomainField = new MinSizeTextField();
  MinSizeTextField _mibsField = new MinSizeTextField();
  MinSizeTextField _jarsField = new MinSizeTextField();
  /**
   * Class names loaded from and saved to the EXCLUDED_CLASSES key; a set, so duplicates in the
   * file collapse to one entry.
   */
  HashSet _excludedClasses = new HashSet();

  /**
   * Index order matters: getSelectedAgentType returns the index of the selected button, and
   * loadProject selects a button by the stored index, so 0, 1 and 2 must keep this meaning.
   */
  JRadioButton[] _agentTypeButtons = {
                                    new JRadioButton(BaseDialog.getString("MibGenDlg.standard")),
                                    new JRadioButton(BaseDialog.getString("MibGenDlg.master_sub")),
                                    new JRadioButton(BaseDialog.getString("MibGenDlg.subagent_only"))
                                  };

  JCheckBox _prefix = new JCheckBox(BaseDialog.getString("MibGenDlg.prefix"));
  JCheckBox _merge = new JCheckBox(BaseDialog.getString("MibGenDlg.merge"));
  JCheckBox _preset = new JCheckBox(BaseDialog.getString("MibGenDlg.preset"));
 JCheckBox _snmpDataType= new JCheckBox(BaseDialog.getString("MibGenDlg.snmpDataType"));
  JCheckBox _addPdu= new JCheckBox(BaseDialog.getString("MibGenDlg.addPdu"));
  TextArea _resultArea = new TextArea();
  static boolean _isWindows = GeneralUtil.isWindows();
  static boolean _isUnix = !GeneralUtil.isWindows();
  JButton _browseBtn = new JButton(BaseDialog.getString("MibGenDlg.browse"));

  JButton _jarbrowseBtn = new JButton(BaseDialog.getString("MibGenDlg.browse"));

  /**
   * Reused by both loadProject and saveProject, so a save writes back any extra keys left over
   * from the last loaded file together with the current values.
   */
  Properties _prop = new Properties();
  static String _lastProject;
  /**
   * Per-user settings in USER_DIR/mibgen.prop: window width and height plus lastProject. It is
   * empty until loadConfig runs.
   */
  static Properties _config = new Properties();
  /**
   * Directory that holds the generated Agent.java. It starts as "." and is set by
   * updateSourceDirectory.
   */
  static String _sourceDirectory = ".";
  /**
   * Static, so a single running process is shared by all instances; stopProcess destroys it and
   * clears it.
   */
  static Process _process;
  /**
   * MIB_GEN_JAR is the entry searched for in the classpath, and SNMP_AGENT_JAR is the jar name
   * appended beside it.
   */
  private final static String MIB_GEN_JAR = "snmpagent.jar";
  private final static String SNMP_AGENT_JAR = "ui.jar";
  /**
   * Directory prefix of the classpath entry that contains MIB_GEN_JAR, with its trailing separator
   * kept. It stays empty if no entry matches.
   */
  static String _mibgenJarDirectory = "";
  /**
   * Launch classpath. The constructor replaces it with the result of addSnmpAgentJar, and
   * getClassPath uses it as the base for compile and run.
   */
  static String CLASSPATH = System.getProperty("java.class.path");
  static String USER_DIR = System.getProperty("user.home") +
      File.separator + ".mibgen";
  static Frame _frame;
  static String _appHomeDirectory;
  public static boolean _isLicensed;
  public final static String USE_APPLY_LICENSE;
  /**
   * Cached by compileOnWindows after the first load, so later compiles skip locating tools.jar and
   * loading the compiler class.
   */
  private Object _compileObj;
  private Method _compileMethod;

  static
  {
    // Creates the per-user directory up front, so that saveConfig and relative paths under
    // USER_DIR have an existing parent.
    new File(USER_DIR).mkdirs();
    _isLicensed = false;
    // USE_APPLY_LICENSE is final, so the static block must assign it exactly once; it is appended
    // to the missing-license message.
    USE_APPLY_LICENSE = "\n" +
      getString("MibGenDlg.useApplyLicenseMenu");
  }

  public AgentBuilderDialog(MibGenPanel mainWindow)
  {
    super(mainWindow, "com.fenbetix.c.a.b.a.w", "toolbar/JButton.gif");
    // Appends the jar found beside MIB_GEN_JAR, which also sets _mibgenJarDirectory before the
    // mibs path below is derived from it.
    CLASSPATH = addSnmpAgentJar(CLASSPATH);

    getHomeDirectory();

    JPanel mainPanel = getPanel();

    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.add(addDlg(), BorderLayout.CENTER);
    _frame = getParentFrame();
    // Derives a sibling "mibs" directory of the jar directory. For "/opt/app/lib/": the trailing
    // separator is dropped to give "/opt/app/lib", the cut after the last separator gives
    // "/opt/app/", and the result is "/opt/app/mibs".
    String path=new File(_mibgenJarDirectory).getAbsolutePath();
    int sep = path.lastIndexOf(File.separator);
    // A trailing separator would make lastIndexOf find the end of the string, so it is stripped
    // and the search is repeated.
    if(sep==path.length()-1)
    {
    	path= path.substring(0,path.length()-1);
    	sep= path.lastIndexOf(File.separator);
    }
    // When sep is 0 or -1 the path is kept whole and "mibs" is appended directly to it.
    if(sep>0)
    {
    	path= path.substring(0,sep+1);
    }
     path+="mibs";
    Logger2.debug("MIBs: "+ path);
    MibParser.addMibDirectory(path);

  }

  /**
   * Looks for license.dat directly in the directory returned by getHomeDirectory.
   */
  static boolean checkDefaultLicense()
  {
    String licenseDefault = getHomeDirectory() + File.separator + "license.dat";
    return checkLicenseFile(licenseDefault);
  }

  /**
   * Checks in this order: the file exists, LicenseVerifier.verify accepts it and fills prop, then
   * verifyProperties returns 0. Each failure shows an error dialog and returns false. Evaluation
   * builds return true without reading anything.
   */
  static boolean checkLicenseFile(String licensePath)
  {
    if (Logger2.IS_EVAL)
    {
      return true;
    }
    Logger2.debug("License file:" + licensePath);
   final String DECORATION = "License file ( ";
    File licenseFile = new File(licensePath);
    if (!licenseFile.exists())
    {
      JOptionPane.showMessageDialog(_frame,
                        DECORATION + licenseFile.getAbsolutePath() + " ) does not exist." +
                        USE_APPLY_LICENSE, "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    try
    {
      Properties prop = new Properties();
      boolean isCorrupted = !LicenseVerifier.verify(licensePath, prop);
      if(isCorrupted)
      {
        Logger2.info(DECORATION + licenseFile.getAbsolutePath() + " ) is corrupted.");
        JOptionPane.showMessageDialog(_frame,
                          DECORATION + licenseFile.getAbsolutePath() + " ) is corrupted.",
                          "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      int errno = LicenseVerifier.verifyProperties(prop);
      if(errno!=0)
      {
        String msg=getLicenseError(errno,licenseFile.getAbsolutePath());
        Logger2.info(msg);
        JOptionPane.showMessageDialog(_frame, msg,
                          "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }

    }
    catch (Exception e)
    {
      return false;
    }

    return true;
  }

  /**
   * Maps verifyProperties codes 1 to 4 to specific messages. Any other code, for example 7, gives
   * the generic message that names the path.
   */
  public static String getLicenseError(int errno,String path)
  {
    String msg="License file ( " +path + " ) is not correct.";
    if (errno == 1)
    {
      msg="Expiry time error";
    }
    else if (errno == 2)
    {
      msg="Host names do not match.";
    }
    else if (errno == 3)
    {
      msg="User name do not match.";
    }
    else if (errno == 4)
    {
      msg="OS doesn't match";
    }

    return msg;
  }

  /**
   * Caches only success. After a failure, every later action repeats the file check and shows the
   * error dialog again.
   */
  private static boolean displayLicenseMsg()
  {
    if (!_isLicensed)
    {
      _isLicensed = checkDefaultLicense();
    }

    return _isLicensed;
  }

  /**
   * Cached once resolved. It takes the directory from which this class was loaded, URL-decodes it,
   * and takes the parent of GeneralUtil.getParentFile of it. On failure the value stays null, so
   * null is returned and the next call tries again.
   */
  public static String getHomeDirectory()
  {
    if (_appHomeDirectory != null)
    {
      return _appHomeDirectory;
    }
    try
    {
      String path = AgentBuilderDialog.class.getProtectionDomain().getCodeSource().getLocation().getFile();
      path = URLDecoder.decode(path);
      _appHomeDirectory = GeneralUtil.getParentFile(new File(path)).getParentFile().
          getCanonicalPath();
      Logger2.info("app home:" + _appHomeDirectory);
    }
    catch (Exception e)
    {
      Logger2.error("Can't resolve home directory");
    }
    return _appHomeDirectory;
  }

  /**
   * Splits the classpath on the path separator. The last entry that contains MIB_GEN_JAR wins. For
   * "a.jar:/opt/lib/snmpagent.jar" the result is "a.jar:/opt/lib/snmpagent.jar:/opt/lib/ui.jar".
   * With no match, the separator is still appended, followed by an empty string.
   */
  private static String addSnmpAgentJar(String path)
    {
      String[] paths = StringSplitter.parse(path, File.pathSeparator.
                                            charAt(0));
      String snmpAgentJarDir = "";
      for (int i = 0; i < paths.length; i++)
      {
        if (paths[i].indexOf(MIB_GEN_JAR) >= 0)
        {
          _mibgenJarDirectory =
              paths[i].substring(0,
                                 paths[i].indexOf(MIB_GEN_JAR));
          snmpAgentJarDir = _mibgenJarDirectory + SNMP_AGENT_JAR;
        }
      }

      return path + File.pathSeparator + snmpAgentJarDir;
    }

    /**
     * Throws if mibgen.prop is missing, leaving _config empty; loadLastProject and getConfig then
     * see no keys.
     */
    public static void loadConfig() throws IOException
    {
      File file = new File(USER_DIR,"mibgen.prop");
      FileInputStream fis = new FileInputStream(file);
      _config.load(fis);
      fis.close();
    }

    /**
     * Records the current window size and the last opened or saved project, then overwrites
     * mibgen.prop. An IOException is only logged.
     */
    public void saveConfig()
    {
      Dimension size = getUIApp().getSize();
      _config.put("width",size.width+"");
      _config.put("height",size.height+"");
      if(_lastProject!=null)
      {
        _config.put("lastProject", _lastProject );
      }
      try
      {
        File file = new File(USER_DIR,"mibgen.prop");
        FileOutputStream fis = new FileOutputStream(file);
        _config.store(fis,"config");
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
   * Returns a resource key, not text looked up through getString.
   */
  @Override
  public String getName()
  {
    return "MibGenDlg.name";
  }

  /**
   * Wraps the field in a horizontal row with a 5-pixel gap on the right, so plain fields line up
   * with the rows that have a browse button.
   */
  private static void addTextField(JPanel panel, JTextField textField)
  {
    JPanel jp= new JPanel();
    jp.setLayout(new BoxLayout(jp,BoxLayout.X_AXIS));
    jp.add(textField);
    jp.add(Box.createRigidArea(BaseDialog.HGAP5));
    panel.add(jp);
  }

  /**
   * Builds the options panel (label column, field column, agent type and check boxes) above the
   * results area. The label grid and the field grid are both single-column GridLayouts, so the
   * labels must be added in the same order as the field rows: package, directory, MIB files, jar
   * files, compiler directory, object name domain.
   */
  public JPanel addDlg()
  {
    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    container.setBorder(border5);

    JPanel optionPanel = new JPanel();
    TitledBorder tb;
    // Sets the border font only off Unix; on Unix the look-and-feel default font is used.
    if (_isUnix)
    {
      tb = new TitledBorder(null,
                                           BaseDialog.getString("MibGenDlg.options"),
                                           TitledBorder.LEFT, TitledBorder.TOP);
    }
    else
    {
      tb = new TitledBorder(null,
                            BaseDialog.getString("MibGenDlg.options"),
                            TitledBorder.LEFT, TitledBorder.TOP, FONT);
    }

    optionPanel.setBorder(new CompoundBorder(tb, border5));
     optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
    JPanel jp2 = createHorizontalPanel(false);
    TitledBorder tb2;
    if( _isUnix)
    {
      tb2 = new TitledBorder(null,
                                                  BaseDialog.getString("MibGenDlg.results"),
                                                  TitledBorder.LEFT, TitledBorder.
                                                  TOP);
    }
    else
    {
      tb2 = new TitledBorder(null,
                             BaseDialog.getString("MibGenDlg.results"),
                             TitledBorder.LEFT, TitledBorder.TOP, FONT);
    }

    jp2.setBorder(new CompoundBorder(tb2, border5));

    container.add(optionPanel);
    container.add(Box.createRigidArea(BaseDialog.VGAP30));
    container.add(jp2);
    container.setAlignmentX(Component.LEFT_ALIGNMENT);
    optionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    JPanel labelPanel = new JPanel();
    labelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    labelPanel.setLayout(new GridLayout(0, 1));
    addLabel(labelPanel, "MibGenDlg.packageName");
    addLabel(labelPanel, "MibGenDlg.directory");
    addLabel(labelPanel, "MibGenDlg.mibFiles");
    addLabel(labelPanel, "MibGenDlg.jarFiles");
    addLabel(labelPanel, "MibGenDlg.compilerdirectory");
    addLabel(labelPanel, "MibGenDlg.objectNameDomain");

    JPanel textFieldPanel = new JPanel();
    textFieldPanel.setLayout(new GridLayout(0, 1));
    addTextField(textFieldPanel,_pkgNameField);
    addTextField(textFieldPanel,_directoryField);
    JPanel jp3 = new JPanel();
     jp3.setLayout(new BoxLayout(jp3, BoxLayout.X_AXIS));     jp3.add(_mibsField);     jp3.add(Box.createRigidArea(BaseDialog.HGAP5));

    jp3.add(_browseBtn);

     jp3.add(Box.createRigidArea(BaseDialog.HGAP5));

    // Both browse buttons report to actionPerformed, which tells them apart by event source.
    _browseBtn.addActionListener(this);

     if (_isWindows)     {       _browseBtn.setFont(FONT);     }

     jp3.setAlignmentX(Component.LEFT_ALIGNMENT);
    textFieldPanel.add(jp3);

     JPanel jp4 = new JPanel();

     jp4.setLayout(new BoxLayout(jp4, BoxLayout.X_AXIS));
     jp4.add(_jarsField);
     jp4.add(Box.createRigidArea(BaseDialog.HGAP5));

      jp4.add(_jarbrowseBtn);

     jp4.add(Box.createRigidArea(BaseDialog.HGAP5));

      _jarbrowseBtn.addActionListener(this);

     if (_isWindows)
     {
         _jarbrowseBtn.setFont(FONT);

     }

     jp4.setAlignmentX(Component.LEFT_ALIGNMENT);

     textFieldPanel.add(jp4);

    addTextField(textFieldPanel,_compilerDirectoryField);
    addTextField(textFieldPanel,_objectNameDomainField);
    _objectNameDomainField.setText("ExampleVendor");

    _pkgNameField.setToolTipText(BaseDialog.getString("MibGenDlg.packageNameTip"));
    _directoryField.setToolTipText(BaseDialog.
                                   getString("MibGenDlg.directoryTip"));
    _mibsField.setToolTipText(BaseDialog.getString("MibGenDlg.mibFilesTip"));
    _jarsField.setToolTipText(BaseDialog.getString("MibGenDlg.jarFilesTip"));

    _compilerDirectoryField.setToolTipText(BaseDialog.
                                           getString(
        "MibGenDlg.compilerdirectoryTip"));
    _objectNameDomainField.setToolTipText(BaseDialog.getString(
        "MibGenDlg.objectNameDomainTip"));

    JPanel jsp = new JPanel();
    jsp.setLayout(new BoxLayout(jsp, BoxLayout.X_AXIS));
    jsp.add(labelPanel);
    jsp.add(Box.createRigidArea(BaseDialog.HGAP5));
    jsp.add(textFieldPanel, BorderLayout.WEST);
    jsp.setAlignmentX(Component.LEFT_ALIGNMENT);
    optionPanel.add(jsp);
    optionPanel.add(Box.createRigidArea(BaseDialog.VGAP10));

    JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    // Standard agent is the default selection; reset and getSelectedAgentType use the same index
    // 0.
    _agentTypeButtons[0].setSelected(true);
    JPanel jp = new JPanel();
    jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
    JLabel jl = new JLabel(BaseDialog.getString("MibGenDlg.agent_type"));
    if (_isWindows)
    {
      jl.setFont(FONT);
    }
    jl.setAlignmentX(Component.LEFT_ALIGNMENT);
    jp.add(jl);
    ButtonGroup bg = new ButtonGroup();
    // The ButtonGroup makes the three radio buttons mutually exclusive; the tooltip key is chosen
    // by index, in the same order as the array.
    for (int i = 0; i < _agentTypeButtons.length; i++)
    {
      bg.add(_agentTypeButtons[i]);
      jp.add(_agentTypeButtons[i]);
      if (_isWindows)
      {
        _agentTypeButtons[i].setFont(FONT);
      }
      if (i == 0)
      {
        _agentTypeButtons[i].setToolTipText(BaseDialog.getString(
            "MibGenDlg.standardTip"));
      }
      else if (i == 1)
      {
        _agentTypeButtons[i].setToolTipText(BaseDialog.getString(
            "MibGenDlg.master_subTip"));
      }
      else if (i == 2)
      {
        _agentTypeButtons[i].setToolTipText(BaseDialog.getString(
            "MibGenDlg.subagent_onlyTip"));
      }
    }

    jp.setAlignmentX(Component.LEFT_ALIGNMENT);
    if (_isWindows)
    {
      jp.setFont(FONT);
    }
    leftPanel.add(jp);
    leftPanel.add(Box.createRigidArea(BaseDialog.VGAP10));
    _prefix.setAlignmentX(Component.LEFT_ALIGNMENT);
    _prefix.setSelected(true);
    if (_isWindows)
    {
      _prefix.setFont(FONT);
    }
    leftPanel.add(_prefix);

    leftPanel.add(_merge);
    _merge.setSelected(false);
    if (_isWindows)
    {
      _merge.setFont(FONT);
    }
    leftPanel.add(_preset);
    _preset.setSelected(false);
    if (_isWindows)
    {
      _preset.setFont(FONT);
    }
    _preset.setToolTipText(BaseDialog.getString("MibGenDlg.presetTip"));
    leftPanel.add(_addPdu);
    _addPdu.setSelected(false);
    if (_isWindows)
    {
      _addPdu.setFont(FONT);
    }
    _addPdu.setToolTipText(BaseDialog.getString("MibGenDlg.addPduTip"));
    leftPanel.add(_snmpDataType);
    _snmpDataType.setSelected(false);
    if (_isWindows)
    {
      _snmpDataType.setFont(FONT);
    }
    _snmpDataType.setToolTipText(BaseDialog.getString("MibGenDlg.snmpDataTypeTip"));
    leftPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    optionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    optionPanel.add(leftPanel);
    optionPanel.add(Box.createRigidArea(BaseDialog.VGAP10));
    jp2.add(_resultArea);
    _resultArea.setEditable(false);
    if (_isWindows)
    {
      _resultArea.setFont(FONT);
    }

    // In an evaluation build the results area starts with a notice; a later compile or run
    // overwrites it.
    if (Logger2.IS_EVAL)
    {
      _resultArea.setText("You are using an Evaluation version of Agent Builder");
    }

    // Fills the fields from the last project in _config, so the defaults set above hold only when
    // there is none.
    loadLastProject();
    return container;
  }

  /**
   * Restores the defaults set in addDlg and clears the exclusions; _lastProject and
   * _sourceDirectory are left unchanged.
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
    _objectNameDomainField.setText("ExampleVendor");
    _excludedClasses.clear();
  }

  /**
   * The tooltip key is the label key with "Tip" appended, for example MibGenDlg.packageNameTip.
   */
  private void addLabel(JPanel labelPanel, String key)
  {
    JLabel jl = new JLabel(BaseDialog.getString(key));
    jl.setToolTipText(BaseDialog.getString(key +"Tip"));
    if (_isWindows)
    {
      jl.setFont(FONT);
    }
    labelPanel.add(jl);

  }

  static File chooseOpenFile()
  {
    return chooseFile(null, JFileChooser.OPEN_DIALOG);
  }

  /**
   * An open dialog is parented to the main frame, while a save dialog has no parent. Returns null
   * when the user cancels.
   */
  static File chooseFile(String dialogTitle, int dialogType)
  {
    JFrame parent = MibGenPanel.getFrame();
    File file = null;
    final JFileChooser fileChooser = FileChoosers.createJFileChooser();
    if (dialogTitle != null)
    {
      fileChooser.setDialogTitle(dialogTitle);
    }
    fileChooser.setDialogType(dialogType);

    int result;
    if (dialogType == JFileChooser.OPEN_DIALOG)
    {
      result = fileChooser.showOpenDialog(parent);
    }
    else
    {
      result = fileChooser.showSaveDialog(null);
    }
    if (result == JFileChooser.APPROVE_OPTION)
    {
      file = fileChooser.getSelectedFile();
    }
    return file;
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  {
    // Every action, including browsing and project handling, is refused until a license check
    // passes.
    if (!displayLicenseMsg())
    {
      return;
    }
    Object obj = ev.getSource();
    String cmd = ev.getActionCommand();

    // Appends to the existing MIB list with ", " as the separator. For "a.mib" plus a chosen
    // /x/b.mib the field becomes "a.mib, /x/b.mib". An empty or blank field is replaced instead.
    if (obj == _browseBtn)
    {
      File jarFile=chooseOpenFile();
      if (jarFile != null && jarFile.exists())
      {
        String preString = _mibsField.getText();
        String midStr = "";
        if(preString.trim().length()==0)
        {
          _mibsField.setText(jarFile.getAbsolutePath());
        }
        else
        {
          midStr = ", ";
          _mibsField.setText(preString + midStr + jarFile.getAbsolutePath());
        }
      }
    }
    // Jar files are joined with the platform path separator so that getClassPath can append the
    // field to a classpath unchanged.
    if (obj == _jarbrowseBtn)
    {
      File jarFile=chooseOpenFile();
      if (jarFile != null && jarFile.exists())
      {
        String preString = _jarsField.getText();
        String midStr = "";
        if(preString.trim().length()==0)
        {
          _jarsField.setText(jarFile.getAbsolutePath());
        }
        else
        {
          midStr = File.pathSeparator ;
          _jarsField.setText(preString + midStr + jarFile.getAbsolutePath());
        }
      }
    }
    else if (cmd.equals(MibGenPanel.SAVE_PROJECT))
    {

      File projectFile=chooseFile("Save project", JFileChooser.SAVE_DIALOG);
      if (projectFile != null)
      {
        saveProject(projectFile);
      }
      getUIApp().repaint();
    }
    else if (cmd.equals(MibGenPanel.NEW_PROJECT))
    {
      reset();
    }
    else if (cmd.equals(MibGenPanel.OPEN_PROJECT))
    {
      File projectFile=chooseOpenFile();
      if (projectFile != null && projectFile.exists())
      {
        loadProject(projectFile);
      }
      getUIApp().repaint();
    }
    else if (cmd.equals(MibGenPanel.GEN_CODE))
    {
      // Generate, compile and run each stop the current process first, so at most one child
      // process is tracked in _process.
      stopProcess();
      doGenCode();
    }
    else if (cmd.equals(MibGenPanel.COMPILE))
    {
      stopProcess();
      doCompile();
    }
    else if (cmd.equals(MibGenPanel.RUN_AGENT))
    {
      stopProcess();
      doRun();
    }
    else if (cmd.equals(MibGenPanel.STOP_AGENT))
    {
      stopProcess();
    }
    else if (cmd.equals(getConfig("lastProject")))
    {
      loadLastProject();
    }
    else if (cmd.equals(MibGenPanel.WIN_AGENT))
    {
      ExtensionAgentDialog d = new ExtensionAgentDialog(_frame);
      d.setVisible(true);

    }
    else if (cmd.equals(MibGenPanel.MIB_BROWSER))
    {
      JPanel panel = new JPanel();
      JButton btn = new JButton("Close");

      panel.add(btn);

      // Loaded by reflection, so this dialog compiles without the browser class. Any failure is
      // printed and logged, and no dialog is shown.
      try
      {
        Class BROWSER = Class.forName("com.fenbetix.app.mibbrowser.MainFrame");
        Method m = BROWSER.getMethod("createMainFrame", new Class[]{Frame.class,
                                     boolean.class});

        //create mib browser
        m.invoke(null, new Object[]{MibGenPanel.getFrame(), Boolean.FALSE});
      }
      catch (Exception ex)
      {
        System.err.println(ex);
        ex.printStackTrace();
        Logger2.error(ex);
      }

    }
  }

  @Override
  public void keyPressed(KeyEvent e)
  {

  }

  /**
   * Code generation runs on its own thread, so the event thread returns at once.
   */
  private void doGenCode()
  {
    (new CodeGenerationThread(this, this)).start();
  }

    /**
     * Absolute Unix paths and drive paths such as "C:\x" are returned unchanged. On non-Windows
     * systems "~/x" has the home directory substituted through StringUtil.replaceString. Null
     * gives ".". Anything else resolves under USER_DIR: "proj" becomes USER_DIR/proj, and ""
     * becomes USER_DIR/".".
     */
    final String getAbsolutePath(String dir)
    {
      if (dir == null)
      {
        return ".";
      }
      dir = dir.trim();
      int len = dir.length();

      boolean isUnixAbsolutePath = dir.startsWith(File.separator);
      if (isUnixAbsolutePath)
      {
        return dir;
      }

      if (dir.startsWith("~"))
      {
        if (!GeneralUtil.isWindows())
        {
          return StringUtil.replaceString(dir, "~",
                                          System.getProperty("user.home"));
        }
      }

      // A second character of ':' marks a Windows drive path, which is treated as absolute.
      if (len > 1)
      {
        char ch = dir.charAt(1);
        if (ch == ':')
        {
          return dir;
        }
      }

      if (len == 0)
      {
        dir = ".";
      }
      return new File(USER_DIR + File.separator + dir).getAbsolutePath();
  }

  /**
   * compile Agent.java on Windows.
   */
  private void compileOnWindows(String[] args) throws Exception
  {
    _resultArea.setText("Start compiling ...");
    _frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    PrintStream oldErr = System.err;
    try
    {
      // Finds tools.jar from the javac.exe location. For "C:\jdk\bin\javac.exe", dir is
      // "C:\jdk\bin" and tools becomes "C:\jdk\lib\tools.jar".
      if (_compileObj == null)
      {
        String path = GeneralUtil.getProgramPath("javac.exe");
        String dir = path.substring(0, path.lastIndexOf("\\"));
        String tools = dir.substring(0, dir.lastIndexOf("\\") + 1) +
            "lib\\tools.jar";
        File file = new File(tools);
        if (!file.exists())
        {
          String msg =
              "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n Compile can't continue...";
          Logger2.error(msg);
          _resultArea.setText(msg);
          return;
        }
        // The compiler class comes from a loader that holds only tools.jar, and its
        // compile(String[]) method is cached with the instance.
        URLClassLoader ul = new URLClassLoader(new URL[]
                                               {file.toURL()});
        Class sunMainClass = ul.loadClass("com.sun.tools.javac.Main");
        _compileObj = sunMainClass.newInstance();
        _compileMethod = sunMainClass.getMethod("compile", new Class[]{args.getClass()});
      }

      // Compiler messages go to System.err, so err is redirected into a buffer for the call; the
      // finally block restores it even when the call throws.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(bos);
      System.setErr(ps);
      int res = ( (Integer) _compileMethod.invoke(_compileObj,
                                                  new Object[]
                                                  {args})).intValue();
      // A nonzero return code means failure; the captured text is shown, with a hint added when it
      // reports a class file version mismatch.
      if (res != 0)
      {
        //try to get error information
        String errorMsg = new String(bos.toByteArray());
        if (errorMsg.indexOf("class file has wrong version") >=
            0)
        {
          errorMsg +=
              "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
        }
        _resultArea.setText(errorMsg);
        return;
      }

      _resultArea.setText("Compile finished successfully!");
    }
    catch (Throwable ex)
    {
      _resultArea.setText("Compile failed.\nError:\n" + ex.toString());
    }
    finally
    {
      _frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      System.setErr(oldErr);
    }
  }

  /**
   * Refreshes _sourceDirectory from the directory and package fields, then compiles
   * _sourceDirectory/Agent.java into the compiler output directory. That directory defaults to the
   * directory field when blank and is created if missing. The classpath here leaves out the output
   * directory.
   */
  private void doCompile()
  {
    try
    {
      String mibGenJar = _directoryField.getText().trim();
      updateSourceDirectory(mibGenJar, _pkgNameField.getText().trim());
      String outDir = _compilerDirectoryField.getText().trim();
      if (outDir.length() == 0)
      {
        outDir = _directoryField.getText().trim();
      }

      //make sure directory exists
      outDir = getAbsolutePath(outDir);
      File file = new File(outDir);
      if (!file.exists())
      {
        file.mkdirs();
      }
      String classpath = getAbsolutePath(_directoryField.getText().trim());

      String classpath0 = getClassPath(null, false);

      if (GeneralUtil.isWindows())
      {
        // Argument order follows javac's options: -classpath, -d, -sourcepath, then the source
        // file.
        String[] args = new String[7];
        args[0] = "-classpath";
        args[1] = classpath0;
        args[2] = "-d";
        args[3] = outDir;
        args[4] = "-sourcepath";
        args[5] = classpath;
        args[6] = _sourceDirectory + File.separator + "Agent.java";
        compileOnWindows(args);
      }
      else
      {
        // Off Windows the same arguments are joined into one space-separated command string for
        // CommandRunner.
        String cmd = "javac -classpath " + classpath0 + " -d " + outDir +
            " -sourcepath " +
            classpath + " " + _sourceDirectory + File.separator + "Agent.java";
        (new CommandRunner(this, this, "Compile", cmd)).start();
      }
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }
  }

  /**
   * Loads the class through a loader rooted at classPath and calls its static main with an empty
   * argument array, in this thread.
   */
  private void runOnWindows(String mainClassName,String classPath) throws Exception
  {
    URL url = new File(classPath).toURL();
    URLClassLoader ul = new URLClassLoader(new URL[]
                                           {url});
    Class mainClass = ul.loadClass(mainClassName);
    String[] args = new String[0];
    mainClass.getMethod("main", new Class[]{args.getClass()}).invoke(null,
        new Object[]
        {args});
  }

  /**
   * Strips every trailing backslash, for example "C:\a\\" gives "C:\a", so no backslash sits
   * directly before a closing quote added after the string.
   */
  private static String removeLastBackSlash(String str)
  {

    while (str.endsWith("\\"))
    {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }

  /**
   *
   * @param compilerOutputPath String
   * path of compiler output directory.
   * If it is null, compiler output directory won't be in classpath.
   * @param needQuote boolean
   * Whether to add extra quote.
   * @return String
   */
  private String getClassPath(String compilerOutputPath, boolean needQuote)
  {
    // Builds CLASSPATH, then the compiler output path if given, then the jar field. On Unix,
    // "app.jar" plus "/out" plus "x.jar" gives "app.jar:/out:x.jar". On Windows trailing
    // backslashes are removed and the whole string is optionally quoted; needQuote has no effect
    // elsewhere.
    String classPath = CLASSPATH;
    String jarPath = _jarsField.getText().trim();
    if (GeneralUtil.isWindows())
    {
      if (compilerOutputPath != null)
      {
        classPath = CLASSPATH + File.pathSeparator + compilerOutputPath;
      }
      if (jarPath.length() > 0)
      {
        classPath = classPath + File.pathSeparator + jarPath;
      }
      classPath = removeLastBackSlash(classPath);
      if(needQuote)
      {
        classPath = "\"" + classPath + "\"";
      }
    }
    else
    {
      if (compilerOutputPath != null)
      {
        classPath = CLASSPATH + File.pathSeparator + compilerOutputPath;
      }
      if (jarPath.length() > 0)
      {
        classPath = classPath + File.pathSeparator + jarPath;
      }
    }

    return classPath;
  }

  /**
   * Starts the generated agent as a separate java process, or javaw on Windows. Its classpath
   * includes the compiler output directory, which falls back to the directory field, and it passes
   * _sourceDirectory/config as the configDir system property.
   */
  private void doRun()
  {
    try
    {
      stopProcess();
      _resultArea.setText("");
      // Waits half a second on the calling thread after the earlier process is destroyed and
      // before the new one starts.
      Thread.sleep(500);
      String classpath = _compilerDirectoryField.getText().trim();
      if (classpath.length() == 0)
      {
        classpath = _directoryField.getText().trim();
       }
      classpath = getAbsolutePath(classpath);
      classpath = getClassPath(classpath, true);
      // The main class is Agent inside the package from the field: "com.x" gives "com.x.Agent",
      // and a blank package gives plain "Agent".
      String className = _pkgNameField.getText().trim();
      if (className.length() == 0)
      {
        className = "Agent";
      }
      else
      {
        className += ".Agent";
      }
      String cmd = GeneralUtil.isWindows() ? "javaw" : "java";
      String config = "-Dcom.fenbetix.configDir=" + _sourceDirectory +
          File.separator + "config";
      // On Windows the config path is quoted, with trailing backslashes removed first, so that a
      // path containing spaces stays one argument.
      if (GeneralUtil.isWindows())
      {
        config = "-Dcom.fenbetix.configDir=\"" +
            removeLastBackSlash(_sourceDirectory + File.separator + "config") +
            "\"";
      }

      cmd += " -classpath " + classpath + " " + config + " " + className;
      (new CommandRunner(this, this, "Snmp Agent", cmd)).start();
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }
  }

  /**
   * Does nothing when no process is tracked; otherwise destroys it and clears the field so a
   * second call is harmless.
   */
  static void stopProcess()
  {
    if (_process == null)
    {
      return;
    }
    _process.destroy();
    _process = null;
  }

  /**
   * Needs loadConfig to have filled _config. A missing or blank lastProject returns early without
   * a repaint; a path to a missing file skips loading but still repaints.
   */
  void loadLastProject()
  {
    String str=getConfig("lastProject");
    if(str==null )return;
    str=str.trim() ;
    if(str.length()==0)return;
    File file = new File(str );
    if (file != null && file.exists())
    {
      loadProject(file);
    }
    getUIApp().repaint();
  }

  /**
   * Falls back to 0 when no button is selected, which the ButtonGroup setup in addDlg does not
   * allow after startup.
   */
  final int getSelectedAgentType()
  {
    for (int i = 0; i < _agentTypeButtons.length; i++)
    {
      if (_agentTypeButtons[i].isSelected())
      {
        return i;
      }
    }
    return 0;
  }

  Frame getParentFrame()
  {
    return MibGenPanel.getFrame();
  }

  /**
   * Sets _lastProject before reading, so the path is remembered even when the file is missing or
   * fails to parse. Keys absent from the file fall back as follows: prefix and merge unchecked,
   * preset and SNMP data type unchecked, object name domain set to FENBETIX. A non-numeric agent
   * type, or one outside 0..2, throws. That is reported as "Corrupt project file", and the fields
   * set before it keep their new values.
   */
  void loadProject(File file)
  {
    _lastProject=file.getAbsolutePath();
    try
    {
      FileInputStream fis = new FileInputStream(file);
      _prop.clear();
      _prop.load(fis);

      String version = _prop.getProperty("version");

      String pkgName = _prop.getProperty("packageName");
      _pkgNameField.setText(pkgName);
      String directory = _prop.getProperty("directory");
      _directoryField.setText(directory);
      String compDir = _prop.getProperty("compilerOutputdirectory");
      _compilerDirectoryField.setText(compDir);
      String objectNameDomain =
          _prop.getProperty("objectNameDomain");
      if (objectNameDomain == null || objectNameDomain.trim().length() == 0)
      {
        objectNameDomain = FENBETIX;
      }
      _objectNameDomainField.setText(objectNameDomain);
      _mibsField.setText(_prop.getProperty("mibFiles"));
      _jarsField.setText(_prop.getProperty("jarFiles"));
      String s = _prop.getProperty(PREFIX);
      _prefix.setSelected( YES.equals(s));
      s = _prop.getProperty(MERGE);
      _merge.setSelected( YES.equals(s));

      s = _prop.getProperty(PRESET);
      if (s != null)
      {
        _preset.setSelected(s.equals(YES));
      }
      else
      {
        _preset.setSelected(false);
      }

     s = _prop.getProperty(SNMP_DATA_TYPE);

     if (s != null)
     {
       _snmpDataType.setSelected(s.equals(YES));
     }
     else
     {
       _snmpDataType.setSelected(false);
     }

     s = _prop.getProperty(ADD_PDU);

    if (s != null)
    {
      _addPdu.setSelected(s.equals(YES));
    }
    else
    {  //Backward compatibility: old project configuration have no addPdu property
      // Files without a version key get addPdu checked, while versioned files without addPdu get
      // it unchecked.
      if (version == null)
      {
        _addPdu.setSelected(true);
      }
      else
      {
        _addPdu.setSelected(false);
      }
    }

      s = _prop.getProperty(AGENT_TYPE);
      if (s != null)
      {
        // Parsed and used directly as an array index, so a value such as 3 or -1 throws and is
        // caught below.
        int type = Integer.parseInt(s);
        _agentTypeButtons[type].setSelected(true);
      }
      // The loaded names replace those of any earlier project.
      _excludedClasses.clear();
      s= _prop.getProperty(EXCLUDED_CLASSES);
      if(s!=null)
      {
        String[] classNames = StringSplitter.parse( s,',',true);
         _excludedClasses.addAll(Arrays.asList(classNames));
       }
      // updateSourceDirectory runs last, using the values just loaded, and may prompt for a new
      // directory.
      fis.close();
      updateSourceDirectory(directory, pkgName);
    }
    catch (Exception e)
    {
      String str = "Corrupt project file";
      // Only an IOException, such as a missing file, is reported as nonexistent; any other
      // failure, such as a bad agent type, is reported as corrupt.
      if (e instanceof IOException)
      {
        str =  "Project file not exist";
      }
      Logger2.error(e, str);
    }
  }

  /**
   * Sets _sourceDirectory from BuildFlags.getSourceDirectory. While that returns null it prompts
   * for a new directory, puts the answer in the directory field and tries again. If the user
   * cancels, it returns with _sourceDirectory left null.
   */
  final void updateSourceDirectory(String directory, String packagePrefix)
  {

    _sourceDirectory = BuildFlags.getSourceDirectory(getAbsolutePath(directory),
        packagePrefix);
    if (_sourceDirectory != null)
    {
      _sourceDirectory = new File(_sourceDirectory).getAbsolutePath();
    }

    if (_sourceDirectory == null)
    {
      String ret = JOptionPane.showInputDialog(_frame, getString("MibGenDlg.directoryWithSpace"));
       if (ret == null)
      {
        return;
      }

      _directoryField.setText(ret);

      updateSourceDirectory(ret, packagePrefix);
    }
  }

  /**
   * Writes every setting as text and sets "version" to VERSION, so a later loadProject applies the
   * unchecked default for a missing addPdu. The file path is remembered as lastProject before
   * writing, even when the write fails.
   */
  void saveProject(File file)
  {
    _lastProject=file.getAbsolutePath();
    try
    {
      FileOutputStream fos = new FileOutputStream(file);
      _prop.put(PKG_NAME, _pkgNameField.getText());
      _prop.put(DIRECTORY, _directoryField.getText());
      _prop.put(COMPILER_DIRECTORY, _compilerDirectoryField.getText());
      _prop.put(OBJECTNAME_DOMAIN,
                _objectNameDomainField.getText());
      _prop.put(MIB_FILES, _mibsField.getText());
      _prop.put(JAR_FILES, _jarsField.getText());
      _prop.put(AGENT_TYPE, ""+getSelectedAgentType());
      _prop.put(PREFIX, _prefix.isSelected()?YES:NO);
      _prop.put(MERGE,  _merge.isSelected()?YES:NO);
      _prop.put(PRESET, _preset.isSelected()?YES:NO);
      _prop.put(SNMP_DATA_TYPE, _snmpDataType.isSelected()?YES:NO);
      _prop.put(ADD_PDU, _addPdu.isSelected()?YES:NO);
      _prop.put("version", VERSION);
      // Joins the exclusions with ", " in the set's iteration order, which is unspecified;
      // loadProject splits the value on ',' again.
      StringBuffer sb = new StringBuffer();
      Iterator iterator = _excludedClasses.iterator();
      boolean first =true ;
      while(iterator.hasNext())
      {
        if(!first )
        {
          sb.append(", ").append(iterator.next() );
        }
        else
        {
          sb.append(iterator .next() );
        }
        first = false;
      }
      _prop.put(EXCLUDED_CLASSES, sb.toString());
      _prop.store(fos, "MibGen project file");
      fos.close();

    }
    catch (IOException e)
    {
      Logger2.error(e);
    }
  }

  /**
   * The key and change listener methods are required by the implemented interfaces and do nothing.
   */
  @Override
  public void keyTyped(KeyEvent e)
  {
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
  }

}
