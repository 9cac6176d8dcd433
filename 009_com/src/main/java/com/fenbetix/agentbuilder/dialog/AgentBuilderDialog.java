/*
 * Builds a Swing dialog that collects the settings for generating an SNMP agent from MIB files and
 * keeps them in a properties-based project file. It then drives three steps: code generation on a
 * worker thread, compiling the generated Agent.java, and launching the agent as a separate Java
 * process. Every action goes through actionPerformed, which first passes a license check cached in
 * a static flag and then dispatches by source button or action command. Much of the state is
 * static and shared: the extended classpath, the resolved application home, the user config, the
 * generated source directory and the tracked child process. updateSourceDirectory, called from
 * loadProject and doCompile, must set _sourceDirectory before compile or run build their paths
 * from it.
 */
package com.fenbetix.agentbuilder.dialog;

import com.fenbetix.mibcodegen.CodeGenerator;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MiscUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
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

public class AgentBuilderDialog extends BaseDialog
	implements ChangeListener, ActionListener, KeyListener {

	/**
	 * Keys written by saveProject and read by loadProject; these string values are what appear in
	 * project files, so changing one stops older files from loading that setting.
	 */
	public final static String PKG_NAME = "packageName",
			DIRECTORY = "directory",
			COMPILER_DIRECTORY = "compilerOutputdirectory",
			OBJECTNAME_DOMAIN = "objectNameDomain", MIB_FILES = "mibFiles",
			JAR_FILES = "jarFiles",
			AGENT_TYPE = "agentType",
			PREFIX = "prefix", MERGE = "merge",
			PRESET = "preset", ADD_PDU = "addPdu",
			SNMP_DATA_TYPE = "snmpType",
			EXCLUDED_CLASSES = "excludedClasses";
	/**
	 * Check box options are stored as these words; loadProject treats any value other than YES as
	 * unselected.
	 */
	public final static String YES = "yes", NO = "no";

	/**
	 * Default object name domain, used at build time, on reset and when a project leaves the key
	 * empty or blank.
	 */
	public final static String FENBETIX = "Examplesoft";

	/**
	 * Saved as "version" in each project; loadProject only checks whether the key is present, to
	 * choose the default for the add-PDU option.
	 */
	public final static String VERSION = "4.1";

	public final static Font FONT = new Font("Courier New", Font.PLAIN, 12);
	EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);

	/**
	 * The order in which addDlg adds these rows must match the order of the labels, since both
	 * columns are single-column grids paired row by row.
	 */
	SizedTextField _pkgNameField = new SizedTextField(),
			_directoryField = new SizedTextField(),
			_compilerDirectoryField = new SizedTextField(),

			_objectNameDomainField = new SizedTextField(),
			_mibsField = new SizedTextField(),
			_jarsField = new SizedTextField();

	/**
	 * Class names read from the project's comma list and written back joined with ", "; being a
	 * set, duplicates collapse and the saved order follows the set's iteration.
	 */
	HashSet _excludedClasses = new HashSet();

	/**
	 * A button's array index is the agent type number saved in projects, so reordering the array
	 * changes the meaning of existing files.
	 */
	JRadioButton[] _agentTypeButtons = new JRadioButton[]{
		new JRadioButton(getString("MibGenDlg.standard")),
		new JRadioButton(getString("MibGenDlg.master_sub")),
		new JRadioButton(getString("MibGenDlg.subagent_only"))
	};

	JCheckBox _prefix = new JCheckBox(getString("MibGenDlg.prefix")),
			_merge = new JCheckBox(getString("MibGenDlg.merge")),
			_preset = new JCheckBox(getString("MibGenDlg.preset")),
			_snmpDataType = new JCheckBox(getString("MibGenDlg.snmpDataType")),
			_addPdu = new JCheckBox(getString("MibGenDlg.addPdu"));

	TextArea _resultArea = new TextArea();
	/**
	 * Any OS that is not Windows counts as Unix here, which only decides whether borders get the
	 * fixed font.
	 */
	static boolean _isWindows = MiscUtil.isWindows(),
			_isUnix = !_isWindows;
	JButton _browseBtn = new JButton(getString("MibGenDlg.browse")),
			_jarbrowseBtn = new JButton(getString("MibGenDlg.browse"));
	Properties _prop = new Properties();
	/**
	 * Absolute path of the last project loaded or saved, even if that load or save then failed;
	 * saveConfig persists it as "lastProject".
	 */
	static String _lastProject;

	/**
	 * Filled by loadConfig from mibgen.prop in USER_DIR; until then getConfig returns null for
	 * every key.
	 */
	static Properties _config = new Properties();
	/**
	 * Folder holding the generated Agent.java, set by updateSourceDirectory; doCompile and doRun
	 * both build paths from it.
	 */
	static String _sourceDirectory = ".";
	/**
	 * Single child process slot; stopProcess destroys whatever is held here, so only one run at a
	 * time is tracked.
	 */
	static Process _process;
	private static final String MIB_GEN_JAR = "snmpagent.jar",
			SNMP_AGENT_JAR = "ui.jar";

	/**
	 * Classpath text before "snmpagent.jar", e.g. "/opt/app/lib/" for
	 * "/opt/app/lib/snmpagent.jar"; stays empty if no entry matches.
	 */
	static String _mibgenJarDirectory = "";
	/**
	 * Begins as the JVM's class path; the constructor appends the ui.jar entry, and getClassPath
	 * starts every compile and run classpath from it.
	 */
	static String CLASSPATH = System.getProperty("java.class.path");
	/**
	 * Per-user settings folder, also the base that getAbsolutePath resolves relative directories
	 * against.
	 */
	static String USER_DIR = System.getProperty("user.home") + File.separator + ".mibgen";

	static Frame _frame;

	static String _appHomeDirectory;

	static {
		//make sure the per-user settings directory exists
		new File(USER_DIR).mkdirs();
	}

	/**
	 * Once true it is never rechecked; while false each action re-reads the license file.
	 */
	public static boolean _isLicensed = false;
	public static final String USE_APPLY_LICENSE = "\n" + getString("MibGenDlg.useApplyLicenseMenu");

	/**
	 * Order matters: the classpath scan sets _mibgenJarDirectory, the home is resolved, and the UI
	 * is built, where addDlg also loads the last project. Only then is the "mibs" folder next to
	 * the jar folder's parent registered.
	 */
	public AgentBuilderDialog(ErrorMessage uiApp) {
		super(uiApp, "com.fenbetix.c.a.b.a.w", "toolbar/JButton.gif");

		CLASSPATH = addSnmpAgentJar(CLASSPATH);

		getHomeDirectory();

		JPanel jp = getPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

		JPanel jpDlg = addDlg();
		jp.add(jpDlg, BorderLayout.CENTER);

		_frame = getDialogFrame();
		//add mib directory for mib parser
		String mibgenJarDir = new File(_mibgenJarDirectory).getAbsolutePath();
		// Trace: "/opt/app/lib/" becomes absolute "/opt/app/lib", the last separator is found
		// before "lib", and the cut gives "/opt/app/", so mibsDir is "/opt/app/mibs".
		int sepIndex = mibgenJarDir.lastIndexOf(File.separator);
		// A path that still ends in a separator, such as a drive root, is trimmed first so the cut
		// lands one level up rather than at the end.
		if (sepIndex == mibgenJarDir.length() - 1) {
			//remove the trailing separator
			mibgenJarDir = mibgenJarDir.substring(0, mibgenJarDir.length() - 1);
			sepIndex = mibgenJarDir.lastIndexOf(File.separator);
		}
		if (sepIndex > 0) {
			mibgenJarDir = mibgenJarDir.substring(0, sepIndex + 1);
		}
		String mibsDir = mibgenJarDir + "mibs";
		Logger2.debug("MIBs: " + mibsDir);
		MibParser.addMibDirectory(mibsDir);
	}

	/**
	 * The license is expected as license.dat directly in the application home folder.
	 */
	static boolean hasLicense() {
		boolean hasLic = verifyLicenseFile(getHomeDirectory() + File.separator + "license.dat");
		return hasLic;
	}

	/**
	 * Evaluation builds skip the check entirely. A missing file, a failed checksum or a nonzero
	 * property result each show an error dialog and return false, while any exception returns
	 * false with no message.
	 */
	static boolean verifyLicenseFile(String licenseFilePath) {
		if (Logger2.IS_EVAL) {
			return true;
		}
		Logger2.debug("License file:" + licenseFilePath);

		File f = new File(licenseFilePath);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(_frame, "License file ( " + f.getAbsolutePath() + " ) does not exist." + USE_APPLY_LICENSE, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			Properties prop = new Properties();
			boolean checksumValid = LicenseVerifier.verify(licenseFilePath, prop);
			if (!checksumValid) {
				Logger2.info("License file ( " + f.getAbsolutePath() + " ) is corrupted.");
				JOptionPane.showMessageDialog(_frame, "License file ( " + f.getAbsolutePath() + " ) is corrupted.", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Zero means the license properties are accepted; getLicenseError turns any other code
			// into text.
			int result = LicenseVerifier.verifyProperties(prop);
			if (result == 0) {
				return true;
			}
			String err = getLicenseError(result, f.getAbsolutePath());
			Logger2.info(err);
			JOptionPane.showMessageDialog(_frame, err, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Codes 1 to 4 get specific texts; any other nonzero code yields the generic message naming
	 * the file.
	 */
	public static String getLicenseError(int msg,String filePath){
		String lic_err= "License file ( " + filePath + " ) is not correct.";
		if (msg==1) {
							   lic_err="Expiry time error";
			}
									else if( msg==2) {
									lic_err="Host names do not match.";

		}
												else if( msg==3) {
												lic_err="User name do not match.";

												}
			else if( msg==4) {
			lic_err="OS doesn't match";

		}
		return lic_err;
	}

	/**
	 * A positive result is cached in _isLicensed; a failure is not, so the error dialog appears
	 * again on the next action.
	 */
	private static boolean displayLicenseMsg() {
		if (_isLicensed) {
			return true;
		}
		_isLicensed=hasLicense();
		if (_isLicensed) {
			return true;
		}
		return false;
	}

	/**
	 * Takes the code source location, steps up through MiscUtil.getParentFile and then one more
	 * parent, and caches the canonical path. On failure it logs and returns null without caching,
	 * so the next call tries again.
	 */
	public static String getHomeDirectory() {
		if (_appHomeDirectory != null) {
			return _appHomeDirectory;
		}

		try {
			// The location comes back URL-encoded, so escapes such as "%20" must be decoded before
			// it is used as a file path.
			String decodedPath = URLDecoder.decode(AgentBuilderDialog.class.getProtectionDomain().getCodeSource().getLocation().getFile());
			File f = new File(decodedPath);

			f = MiscUtil.getParentFile(f);
			_appHomeDirectory = f.getParentFile().getCanonicalPath();
			Logger2.info("app home:"+_appHomeDirectory);
		} catch (Exception ex) {
			Logger2.error("Can't resolve home directory");
		}
		return _appHomeDirectory;
	}

	/**
	 * Trace: "/a/lib/snmpagent.jar:/b/x.jar" sets _mibgenJarDirectory to "/a/lib/" and returns the
	 * input plus ":/a/lib/ui.jar". With no match it appends a separator followed by an empty
	 * entry.
	 */
	private static String addSnmpAgentJar(String oriCp) {
		String[] paths = StringSplitter.parse(oriCp, File.pathSeparator.charAt(0));
		String uiPath = "";
		for (int i = 0; i < paths.length; i++) {
			//the ui.jar path is taken from the directory of the last snmpagent.jar entry
			int index = paths[i].indexOf(MIB_GEN_JAR);
			if (index >= 0) {
				_mibgenJarDirectory = paths[i].substring(0, index);
				uiPath = _mibgenJarDirectory + SNMP_AGENT_JAR;
			}
		}
		return oriCp + File.pathSeparator + uiPath;
	}

	/**
	 * Throws if mibgen.prop does not exist yet, so callers must handle the first run; it must run
	 * before addDlg for the last project to reload.
	 */
	public static void loadConfig() throws IOException {
		File f = new File(USER_DIR, "mibgen.prop");
		FileInputStream in = new FileInputStream(f);
		_config.load(in);
		in.close();
	}

	/**
	 * Stores the window size and last project path; values go in as strings because
	 * Properties.store writes only string entries.
	 */
	public void saveConfig() {
		//save preferences
		Dimension dim = getUIApp().getSize();
		_config.put("width", "" + dim.width);
		_config.put("height", "" + dim.height);
		if (_lastProject != null) {
			_config.put("lastProject", _lastProject);
		}
		try {
			File f = new File(USER_DIR, "mibgen.prop");
			_config.store(new FileOutputStream(f),
					"config");
		} catch (IOException ex) {
			Logger2.error(ex);
		}
	}

	public static String getConfig(String key) {
		return _config.getProperty(key);
	}

	@Override
	public String getName() {
		return "MibGenDlg.name";
	}

	/**
	 * Each field sits in its own horizontal row with a trailing HGAP5 gap, matching the gap after
	 * the browse buttons in the other rows.
	 */
	private static void addTextField(JPanel p, JTextField field) {
		JPanel field_panel = new JPanel();
		field_panel.setLayout(new BoxLayout(field_panel, BoxLayout.X_AXIS));
		field_panel.add(field);
		field_panel.add(Box.createRigidArea(HGAP5));
		p.add(field_panel);
	}

	/**
	 * Builds a settings panel with a label column and a field column side by side, an options
	 * block of agent type and check boxes, and a results area; it finishes by loading the last
	 * project into these components.
	 */
	public JPanel addDlg() {
		JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
		jp.setBorder(border5);

		JPanel jpSettings = new JPanel();
		TitledBorder tbSettings = null;
		// Only Windows gets the fixed Courier font on titles; Unix keeps the look and feel's
		// default.
		if (_isUnix) {
			tbSettings = new TitledBorder(null, getString("MibGenDlg.options"),
					 TitledBorder.LEFT, TitledBorder.TOP);
		} else {
			tbSettings = new TitledBorder(null, getString("MibGenDlg.options"),
					 TitledBorder.LEFT, TitledBorder.TOP, FONT);
		}
		jpSettings.setBorder(new CompoundBorder(tbSettings, border5));
		jpSettings.setLayout(new BoxLayout(jpSettings, BoxLayout.Y_AXIS));

		JPanel jpResult = createHorizontalPanel(false);
		TitledBorder tbResult = null;
		if (_isUnix) {
			tbResult = new TitledBorder(null, getString("MibGenDlg.results"),
					TitledBorder.LEFT, TitledBorder.TOP);
		}
		else {
			tbResult = new TitledBorder(null, getString("MibGenDlg.results"),
					TitledBorder.LEFT, TitledBorder.TOP, FONT);
		}
		jpResult.setBorder(new CompoundBorder(tbResult, border5));

		jp.add(jpSettings);
		jp.add(Box.createRigidArea(VGAP30));
		jp.add(jpResult);

		jp.setAlignmentX(Component.LEFT_ALIGNMENT);
		jpSettings.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel jpPackDirMibJarFiles = new JPanel();
		jpPackDirMibJarFiles.setAlignmentX(Component.LEFT_ALIGNMENT);
		// One column with any number of rows gives every label an equal height, which lines them
		// up with the field rows added below in the same order.
		jpPackDirMibJarFiles.setLayout(new GridLayout(0, 1));

		addLabel(jpPackDirMibJarFiles, "MibGenDlg.packageName");
		addLabel(jpPackDirMibJarFiles, "MibGenDlg.directory");
		addLabel(jpPackDirMibJarFiles, "MibGenDlg.mibFiles");
		addLabel(jpPackDirMibJarFiles, "MibGenDlg.jarFiles");
		addLabel(jpPackDirMibJarFiles, "MibGenDlg.compilerdirectory");
		addLabel(jpPackDirMibJarFiles, "MibGenDlg.objectNameDomain");

		JPanel jpPackDirMibJarFieldPanel = new JPanel();
		jpPackDirMibJarFieldPanel.setLayout(new GridLayout(0, 1));
		addTextField(jpPackDirMibJarFieldPanel, _pkgNameField);
		addTextField(jpPackDirMibJarFieldPanel, _directoryField);

		JPanel button_panel = new JPanel();
		button_panel.setLayout(new BoxLayout(button_panel, BoxLayout.X_AXIS));
		// The MIB field shares its row with the browse button, whose clicks actionPerformed
		// appends to this field.
		button_panel.add(_mibsField);
		button_panel.add(Box.createRigidArea(HGAP5));
		button_panel.add(_browseBtn);
		button_panel.add(Box.createRigidArea(HGAP5));
		_browseBtn.addActionListener(this);
		if (_isWindows) {
			_browseBtn.setFont(FONT);
		}
		button_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		jpPackDirMibJarFieldPanel.add(button_panel);

		JPanel button2_panel = new JPanel();
		button2_panel.setLayout(new BoxLayout(button2_panel, BoxLayout.X_AXIS));
		button2_panel.add(_jarsField);
		button2_panel.add(Box.createRigidArea(HGAP5));
		button2_panel.add(_jarbrowseBtn);
		button2_panel.add(Box.createRigidArea(HGAP5));
		_jarbrowseBtn.addActionListener(this);
		if (_isWindows) {
			_jarbrowseBtn.setFont(FONT);
		}
		button2_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		jpPackDirMibJarFieldPanel.add(button2_panel);

		addTextField(jpPackDirMibJarFieldPanel, _compilerDirectoryField);
		addTextField(jpPackDirMibJarFieldPanel, _objectNameDomainField);
		// Shows the default domain until a project supplies another.
		_objectNameDomainField.setText(FENBETIX);

		_pkgNameField.setToolTipText(getString("MibGenDlg.packageNameTip"));
		_directoryField.setToolTipText(getString("MibGenDlg.directoryTip"));
		_mibsField.setToolTipText(getString("MibGenDlg.mibFilesTip"));
		_jarsField.setToolTipText(getString("MibGenDlg.jarFilesTip"));
		_compilerDirectoryField.setToolTipText(getString("MibGenDlg.compilerdirectoryTip"));
		_objectNameDomainField.setToolTipText(getString("MibGenDlg.objectNameDomainTip"));

		JPanel pDirMibJar = new JPanel();
		pDirMibJar.setLayout(new BoxLayout(pDirMibJar, BoxLayout.X_AXIS));
		pDirMibJar.add(jpPackDirMibJarFiles);
		pDirMibJar.add(Box.createRigidArea(HGAP5));
		pDirMibJar.add(jpPackDirMibJarFieldPanel, BorderLayout.WEST);
		pDirMibJar.setAlignmentX(Component.LEFT_ALIGNMENT);
		jpSettings.add(pDirMibJar);

		jpSettings.add(Box.createRigidArea(VGAP10));

		JPanel jpOption = new JPanel();
		jpOption.setLayout(new BoxLayout(jpOption, BoxLayout.Y_AXIS));

		// Standard agent is the default; loadProject may select another index.
		_agentTypeButtons[0].setSelected(true);
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		JLabel l = new JLabel(getString("MibGenDlg.agent_type"));
		if (_isWindows) {
			l.setFont(FONT);
		}
		l.setAlignmentX(0F);
		p.add(l);
		ButtonGroup bgroup = new ButtonGroup();
		// All three buttons share one group so exactly one stays selected; tooltips are chosen by
		// index.
		for (int i = 0; i < _agentTypeButtons.length; i++) {
			bgroup.add(_agentTypeButtons[i]);
			p.add(_agentTypeButtons[i]);
			if (_isWindows) {
				_agentTypeButtons[i].setFont(FONT);
			}
			if (i == 0) {
				_agentTypeButtons[i].setToolTipText(getString("MibGenDlg.standardTip"));
			}
			else if (i == 1) {
				_agentTypeButtons[i].setToolTipText(getString("MibGenDlg.master_subTip"));
			}
			else if (i == 2) {
				_agentTypeButtons[i].setToolTipText(getString("MibGenDlg.subagent_onlyTip"));
			}
		}
		p.setAlignmentX(0F);
		if (_isWindows) {
			p.setFont(FONT);
		}
		jpOption.add(p);

		jpOption.add(Box.createRigidArea(VGAP10));

		_prefix.setAlignmentX(0F);
		_prefix.setSelected(true);
		if (_isWindows) {
			_prefix.setFont(FONT);
		}
		jpOption.add(_prefix);

		jpOption.add(_merge);
		_merge.setSelected(false);
		if (_isWindows) {
			_merge.setFont(FONT);
		}

		jpOption.add(_preset);
		_preset.setSelected(false);
		if (_isWindows) {
			_preset.setFont(FONT);
		}
		_preset.setToolTipText(getString("MibGenDlg.presetTip"));

		jpOption.add(_addPdu);
		_addPdu.setSelected(false);
		if (_isWindows) {
			_addPdu.setFont(FONT);
		}
		_addPdu.setToolTipText(getString("MibGenDlg.addPduTip"));

		jpOption.add(_snmpDataType);
		_snmpDataType.setSelected(false);
		if (_isWindows) {
			_snmpDataType.setFont(FONT);
		}
		_snmpDataType.setToolTipText(getString("MibGenDlg.snmpDataTypeTip"));

		jpOption.setAlignmentX(0F);
		jpSettings.setAlignmentX(Component.LEFT_ALIGNMENT);
		jpSettings.add(jpOption);
		jpSettings.add(Box.createRigidArea(VGAP10));

		jpResult.add(_resultArea);
		_resultArea.setEditable(false);
		if (_isWindows) {
			_resultArea.setFont(FONT);
		}

		if (Logger2.IS_EVAL) {
			_resultArea.setText("You are using an Evaluation version of Agent Builder");
		}

		// Must come after every component above exists, since loading a project writes into them.
		loadLastProject();
		return jp;
	}

	/**
	 * Restores the same defaults addDlg sets (prefix on, other options off, standard agent,
	 * default domain), so both places must change together.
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
	 * The tooltip key is the label key with "Tip" appended, e.g. "MibGenDlg.directory" uses
	 * "MibGenDlg.directoryTip".
	 */
	private void addLabel(JPanel p, String key) {
		JLabel l = new JLabel(getString(key));
		l.setToolTipText(getString(key + "Tip"));
		if (_isWindows) {
			l.setFont(FONT);
		}
		p.add(l);
	}

	static File chooseOpenFile() {
		return chooseFile(null, JFileChooser.OPEN_DIALOG);
	}

	/**
	 * Returns null when the user cancels. Open dialogs are parented to the application frame, save
	 * dialogs to none.
	 */
	static File chooseFile(String title, int dialogType) {
		JFrame parent = ErrorMessage.getFrame();
		JFileChooser fc = FileChooserFactory.createJFileChooser();
		if (title != null) {
			fc.setDialogTitle(title);
		}
		fc.setDialogType(dialogType);
		if (dialogType == JFileChooser.OPEN_DIALOG) {
			fc.showOpenDialog(parent);
		} else {
			fc.showSaveDialog(null);
		}
		return fc.getSelectedFile();
	}

	/**
	 * The license gate runs before anything else, so without a license even browsing and project
	 * commands do nothing. Browse buttons are matched by source; everything else is matched by
	 * action command.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!displayLicenseMsg()) {
			return;
		}
		Object src = e.getSource();
		String cmd = e.getActionCommand();

		if (src == _browseBtn) {

			File f = chooseOpenFile();
			if (f != null && f.exists()) {
				String s = _mibsField.getText();
				if (s.trim().length() == 0) {
					_mibsField.setText(f.getAbsolutePath());
				} else {
					// Example: "a.mib" plus a chosen "/x/b.mib" gives "a.mib, /x/b.mib".
					s = s + ", " + f.getAbsolutePath();
					_mibsField.setText(s);
				}
			}
		}

		if (src == _jarbrowseBtn) {

			File f = chooseOpenFile();
			if (f != null && f.exists()) {
				String s = _jarsField.getText();
				if (s.trim().length() == 0) {
					_jarsField.setText(f.getAbsolutePath());
					return;
				}
				// JAR entries are joined with the platform path separator because getClassPath
				// appends this text to the classpath unchanged.
				s = s + File.pathSeparator + f.getAbsolutePath();
				_jarsField.setText(s);
			}
			return;
		}

		// Saving writes the current fields to the chosen file and records it as the last project.
		if (cmd.equals(ErrorMessage.SAVE_PROJECT)) {
			File f = chooseFile("Save project", JFileChooser.SAVE_DIALOG);
			if (f != null) {
				saveProject(f);
			}

			getUIApp().repaint();
		} else if (cmd.equals(ErrorMessage.NEW_PROJECT)) {
			reset();
		}
		else if (cmd.equals(ErrorMessage.OPEN_PROJECT)) {
			File f = chooseOpenFile();
			if (f != null && f.exists()) {
				loadProject(f);
			}
			getUIApp().repaint();
		} else if (cmd.equals(ErrorMessage.GEN_CODE)) {
			// Generate, compile, run and stop all end any running agent process first.
			stopProcess();
			doGenCode();
		} else if (cmd.equals(ErrorMessage.COMPILE)) {
			stopProcess();
			doCompile();
		} else if (cmd.equals(ErrorMessage.RUN_AGENT)) {
			stopProcess();
			doRun();
		} else if (cmd.equals(ErrorMessage.STOP_AGENT)) {
			stopProcess();
		} else if (cmd.equals(getConfig("lastProject"))) {
			loadLastProject();
		}
		else if (cmd.equals(ErrorMessage.WIN_AGENT)) {
			ExtensionAgentDialog dlg = new ExtensionAgentDialog(_frame);
			dlg.setVisible(true);
		}
		else if (cmd.equals(ErrorMessage.MIB_BROWSER)) {
			JPanel panel = new JPanel();
			JButton b = new JButton("Close");
			panel.add(b);
			try {
				// Loaded by reflection, so the MIB browser class is only needed when this command
				// is used; any failure is printed and logged.
				Class c = Class.forName("com.fenbetix.app.mibbrowser.MainFrame");
				Method m = c.getMethod("createMainFrame", new Class[]{Frame.class, Boolean.TYPE});
				m.invoke(null, new Object[]{ErrorMessage.getFrame(), Boolean.FALSE});
			} catch (Exception ex) {
				System.err.println(ex);
				ex.printStackTrace();
				Logger2.error(ex);
			}
		}

	}

	/**
	 * Empty bodies required by the listener interfaces.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * Generation runs on its own thread so the dialog stays responsive.
	 */
	private void doGenCode() {
		CodeGenThread t = new CodeGenThread(this, this);
		t.start();
	}

	/**
	 * null gives "."; absolute Unix paths and "C:"-style drive paths are returned as is, and a
	 * leading "~" on non-Windows becomes the user home. Anything else, such as "gen", resolves
	 * under USER_DIR as "<home>/.mibgen/gen", not under the working directory, and an empty string
	 * becomes "<home>/.mibgen/.".
	 */
	final String getAbsolutePath(String dirName) {
		if (dirName == null) {
			return ".";
		}
		dirName = dirName.trim();
		int len = dirName.length();
		if (dirName.startsWith(File.separator)) {
			return dirName;
		}
		if (dirName.startsWith("~") && !MiscUtil.isWindows()) {
			return StringUtil.replaceString(dirName, "~", System.getProperty("user.home"));
		}
		if (len > 1) {//windows drive letter
			if (dirName.charAt(1) == ':') {
				return dirName;
			}
		}
		if (len == 0) {
			dirName = ".";
		}
		return new File(USER_DIR + File.separator + dirName).getAbsolutePath();
	}

	/**
	 * Compiles in-process by loading javac's Main class from tools.jar, found beside the bin
	 * folder that holds javac.exe. It runs on the calling thread, so the wait cursor is shown
	 * until it returns.
	 */
	private void compileOnWindows(String[] args) throws Exception {
		_resultArea.setText("Start compiling ...");
		_frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			if (_compileObj == null) {
				String prog = MiscUtil.getProgramPath("javac.exe");
				String parentDir = prog.substring(0, prog.lastIndexOf("\\"));
				// Trace: "C:\jdk\bin\javac.exe" gives parentDir "C:\jdk\bin", then "C:\jdk\" plus
				// "lib\tools.jar".
				String _JDKDir = parentDir.substring(0, parentDir.lastIndexOf("\\") + 1) + "lib\\tools.jar";
				File f = new File(_JDKDir);
				if (!f.exists()) {
					String err = "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n Compile can't continue...";
					Logger2.error(err);
					_resultArea.setText(err);
					return;
				}
				URLClassLoader ucl = new URLClassLoader(new URL[]{f.toURL()});
				Class comp = ucl.loadClass("com.sun.tools.javac.Main");
				_compileObj = comp.newInstance();
				_compileMethod = comp.getMethod("compile", new Class[]{args.getClass()});
			}
			// The compile method returns 0 on success; any other value means errors were reported.
			int ret = 0;
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			// javac writes its diagnostics to System.err, so this capture is what fills the result
			// area on failure.
			System.setErr(new PrintStream(err));
			ret = ( (Integer)_compileMethod.invoke(_compileObj, new Object[]{
										  args})).intValue();
			if (ret != 0) {
				String errMsg = new String(err.toByteArray());
				// This message means class files built for a different Java version were met, so a
				// mismatch hint is added.
				if (errMsg.indexOf("class file has wrong version") >= 0) {
					errMsg += "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
				}
				_resultArea.setText(errMsg);
			}
			else {
				_resultArea.setText("Compile finished successfully!");
			}
		}
		//any failure, including errors thrown by the compiler, is reported in the result area
		catch (Throwable ex) {
			_resultArea.setText("Compile failed.\nError:\n" + ex.toString());
		}
		finally {
			_frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	//javac instance reused by compileOnWindows
	private Object _compileObj;
	/**
	 * Set together with _compileObj on the first Windows compile; both stay null until then and
	 * are reused afterwards.
	 */
	private Method _compileMethod;

	/**
	 * Recomputes _sourceDirectory from the current fields first, because the source file path
	 * below depends on it. The output folder falls back to the source folder and is created if
	 * missing. Windows compiles in-process; elsewhere javac runs as a child command, and errors
	 * are only logged.
	 */
	private void doCompile() {
		try {
			String directory = _directoryField.getText().trim();
			updateSourceDirectory(directory, _pkgNameField.getText().trim());
			String outputDir = _compilerDirectoryField.getText().trim();
			if (outputDir.length() == 0) {
				outputDir = _directoryField.getText().trim();
			}
			outputDir = getAbsolutePath(outputDir);
			File d = new File(outputDir);
			if (!d.exists()) {
				d.mkdirs();
			}
			String absDir = getAbsolutePath(_directoryField.getText().trim());
			// No quoting is needed here: Windows passes an argument array, and the Unix command
			// joins the path into the string as is.
			String classpath = getClassPath(null, false);

			if (MiscUtil.isWindows()) {

				String[] args = new String[]{"-classpath",
											 classpath, "-d", outputDir,
											 "-sourcepath", absDir,

											 _sourceDirectory + File.separator + "Agent.java"};

				compileOnWindows(args);
				return;
			}

			String cmd = "javac -classpath " + classpath + " -d " + outputDir + " -sourcepath " + absDir + " " +
					  _sourceDirectory + File.separator + "Agent.java";
			ProcessThread t = new ProcessThread(this, this, "Compile", cmd);
			t.start();
		} catch (Exception ex) {
			Logger2.error(ex);
		}
	}

	private void runOnWindows(String mainClass, String classpath) throws Exception {
		URL  url = new File(classpath).toURL();
		Class  c = new URLClassLoader(new URL[]{url}).loadClass(mainClass);
		String[] args = new String[0];

		Method m = c.getMethod("main", new Class[]{args.getClass()});
		Object[] methodArgs = new Object[1];
		methodArgs[0] = args;
		m.invoke(null, methodArgs);
	}

	/**
	 * Strips every trailing backslash, e.g. "C:\out\\" becomes "C:\out". On a Windows command
	 * line, a backslash right before a closing quote would be read as escaping that quote.
	 */
	private static String removeLastBackSlash(String str) {
		while (str.endsWith("\\")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Joins CLASSPATH, the optional extra path and the JAR field text with the path separator.
	 * Example on Windows with extra "C:\out", no JARs and quote set: "\"<CLASSPATH>;C:\out\"". The
	 * quote flag has no effect on other systems.
	 */
	private String getClassPath(String appendPath, boolean quote) {
		String ret = CLASSPATH;
		if (MiscUtil.isWindows()) {
			if (appendPath != null) {
				ret += File.pathSeparator + appendPath;
			}
			String jarPath = _jarsField.getText().trim();
			if (jarPath.length() > 0) {
				ret += File.pathSeparator + jarPath;
			}
			ret = removeLastBackSlash(ret);
			if (quote) {
				ret = "\"" + ret + "\"";
			}
		} else {
			ret = CLASSPATH;
			if (appendPath != null) {
				ret += File.pathSeparator + appendPath;
			}
			String jarPath = _jarsField.getText().trim();
			if (jarPath.length() > 0) {
				ret = ret + File.pathSeparator + jarPath;
			}
		}

		return ret;

	}

	/**
	 * Stops any earlier agent, clears the results and pauses 500 ms before launching. It then
	 * starts Agent, in the configured package, in a new JVM whose configDir property points at
	 * "config" under the generated source folder. It relies on _sourceDirectory already being set
	 * by a load or compile.
	 */
	private void doRun() {
		try {
			stopProcess();
			_resultArea.setText("");
			Thread.sleep(500);
			String outputDir = _compilerDirectoryField.getText().trim();
			String classpath;
			if (outputDir.length() == 0) {
				outputDir = _directoryField.getText().trim();
			}
			// Uses the same output-folder fallback as doCompile, so the classes it compiled are on
			// the classpath.
			classpath = getClassPath(getAbsolutePath(outputDir), true);
			String mainClass;
			String packageName = _pkgNameField.getText().trim();
			if (packageName.length() == 0) {
				mainClass = "Agent";
			}
			else {
				mainClass = packageName + ".Agent";
			}

			// javaw on Windows starts the agent without a console window.
			String progName = MiscUtil.isWindows() ? "javaw" : "java";

			String cfgDir = "-Dcom.fenbetix.configDir=" + _sourceDirectory + File.separator + "config";
			if (MiscUtil.isWindows()) {
				// Quoted on Windows so paths with spaces survive; trailing backslashes are removed
				// so the closing quote is not escaped.
				cfgDir = "-Dcom.fenbetix.configDir=\"" + removeLastBackSlash(_sourceDirectory + File.separator + "config") + "\"";
			}

			String cmd = progName + " -classpath " + classpath + " " + cfgDir + " " + mainClass;

			ProcessThread t = new ProcessThread(this, this, "Snmp Agent", cmd);
			t.start();
		}
		catch (Exception ex) {
			Logger2.error(ex);
		}
	}

	/**
	 * No-op when nothing is tracked; clearing the slot makes a second call harmless.
	 */
	static void stopProcess() {
		if (_process == null) {
			return;
		}
		_process.destroy();
		_process = null;
	}

	/**
	 * A missing or blank setting is skipped quietly, and a path whose file no longer exists is
	 * ignored without an error.
	 */
	void loadLastProject() {
		String path = getConfig("lastProject");
		if (path == null) {
			return;
		}
		if (path.trim().length() == 0) {
			return;
		}
		File f = new File(path);
		if (f != null && f.exists()) {
			loadProject(f);
		}
		getUIApp().repaint();
	}

	/**
	 * Returns the selected button's index, which is the saved agent type number, or 0 if none is
	 * selected.
	 */
	final int getSelectedAgentType() {
		for (int i = 0; i < _agentTypeButtons.length; i++) {
			if (_agentTypeButtons[i].isSelected()) {
				return i;
			}
		}
		return 0;
	}

	Frame getDialogFrame() {
		return ErrorMessage.getFrame();
	}

	/**
	 * Clears _prop first so keys from a previous project do not carry over. A missing text key
	 * sets the field to null, which empties it. Missing prefix or merge keys leave those boxes
	 * unselected, even though the UI default for prefix is on.
	 */
	void loadProject(File file) {
		_lastProject = file.getAbsolutePath();
		try {
			FileInputStream in = new FileInputStream(file);
			_prop.clear();
			_prop.load(in);

			String version = _prop.getProperty("version");

			String pn = _prop.getProperty(PKG_NAME);
			_pkgNameField.setText(pn);
			String dir = _prop.getProperty(DIRECTORY);
			_directoryField.setText(dir);
			String od = _prop.getProperty(COMPILER_DIRECTORY);
			_compilerDirectoryField.setText(od);

			String nd = _prop.getProperty(OBJECTNAME_DOMAIN);
			if (nd == null || nd.trim().length() == 0) {
				nd = FENBETIX;
			}
			_objectNameDomainField.setText(nd);
			_mibsField.setText(_prop.getProperty(MIB_FILES));
			_jarsField.setText(_prop.getProperty(JAR_FILES));

			String prefix = _prop.getProperty(PREFIX);
			_prefix.setSelected(YES.equals(prefix));
			String merge = _prop.getProperty(MERGE);
			_merge.setSelected(YES.equals(merge));
			String preset = _prop.getProperty(PRESET);
			if (preset != null) {
				_preset.setSelected(preset.equals(YES));
			}
			else {
				_preset.setSelected(false);
			}
			String snmpType = _prop.getProperty(SNMP_DATA_TYPE);
			if (snmpType != null) {
				_snmpDataType.setSelected(snmpType.equals(YES));
			}
			else {
				_snmpDataType.setSelected(false);
			}
			String addPdu = _prop.getProperty(ADD_PDU);
			if (addPdu != null) {
				_addPdu.setSelected(addPdu.equals(YES));
			}
			else {
				//project files without a version entry get the option enabled
				if (version == null) {
					_addPdu.setSelected(true);
				}
				else {
					_addPdu.setSelected(false);
				}
			}

			String agentType = _prop.getProperty(AGENT_TYPE);
			if (agentType != null) {
				// A non-numeric or out-of-range type throws into the catch below, so the load is
				// reported as corrupt and the later settings are not applied.
				int s = Integer.parseInt(agentType);
				_agentTypeButtons[s].setSelected(true);
			}

			String excludedClasses = _prop.getProperty(EXCLUDED_CLASSES);

			_excludedClasses.clear();
			if (excludedClasses != null) {
				// Comma-separated to match the ", " joining in saveProject.
				String strs[] = StringSplitter.parse(excludedClasses, ',', true);
				_excludedClasses.addAll(Arrays.asList(strs));
			}

			in.close();
			//update source directory info
			updateSourceDirectory(dir, pn);
		}
		catch (Exception ex) {
			String errMsg = "Corrupt project file";
			// A missing or unreadable file is an IOException and is reported as not existing;
			// parse and index errors are reported as corrupt.
			if (ex instanceof IOException) {
				errMsg = "Project file not exist";
			}
			Logger2.error(ex, errMsg);
		}
	}

	/**
	 * Resolves dir with getAbsolutePath, asks CodeGenerator for the package's source folder and
	 * stores its absolute form in _sourceDirectory for compile and run.
	 */
	final void updateSourceDirectory(String dir, String packageName) {
		dir = getAbsolutePath(dir);
		_sourceDirectory = CodeGenerator.getSourceDirectory(dir, packageName);
		_sourceDirectory = new File(_sourceDirectory).getAbsolutePath();
		String source = _sourceDirectory;

		if (source != null) {
			return;
		}
		source = JOptionPane.showInputDialog(_frame, getString("MibGenDlg.directoryWithSpace"));
		if (source == null) {
			return;
		}
		_directoryField.setText(source);
		updateSourceDirectory(source, packageName);
	}

	/**
	 * Copies every field and option into _prop without clearing it, so any extra keys from the
	 * loaded project are written back too. The path becomes the last project even if writing
	 * fails.
	 */
	void saveProject(File file) {
		_lastProject = file.getAbsolutePath();
		try {
			FileOutputStream out = new FileOutputStream(file);
			_prop.put(PKG_NAME, _pkgNameField.getText());
			_prop.put(DIRECTORY, _directoryField.getText());
			_prop.put(COMPILER_DIRECTORY, _compilerDirectoryField.getText());
			_prop.put(OBJECTNAME_DOMAIN, _objectNameDomainField.getText());
			_prop.put(MIB_FILES, _mibsField.getText());
			_prop.put(JAR_FILES, _jarsField.getText());

			// Stored as the radio button index, which loadProject parses back into an index.
			_prop.put(AGENT_TYPE, "" + getSelectedAgentType());
			_prop.put(PREFIX, _prefix.isSelected() ? YES : NO);
			_prop.put(MERGE, _merge.isSelected() ? YES : NO);
			_prop.put(PRESET, _preset.isSelected() ? YES : NO);

			_prop.put(SNMP_DATA_TYPE, _snmpDataType.isSelected() ? YES : NO);
			_prop.put(ADD_PDU, _addPdu.isSelected() ? YES : NO);
			_prop.put("version", VERSION);
			String excluded = "";
			boolean b = true;
			// Joins the set with ", ": {A, B} becomes "A, B", in the set's iteration order; an
			// empty set is saved as an empty string.
			Iterator ite = _excludedClasses.iterator();
			while (ite.hasNext()) {
				if (b) {
					excluded = ite.next().toString();
					b = false;
				}
				else {
					excluded += ", " + ite.next();
				}
			}
			_prop.put(EXCLUDED_CLASSES, excluded);
			_prop.store(out, "MibGen project file");
			out.close();
		} catch (IOException ex) {
			Logger2.error(ex);
		}
	}
}
