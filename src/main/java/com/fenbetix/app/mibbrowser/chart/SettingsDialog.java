package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.CustomDataTableModel;
import com.fenbetix.app.mibbrowser.hostinfo.ChartData;
import com.fenbetix.app.mibbrowser.hostinfo.QueryItem;
import com.fenbetix.app.mibbrowser.FindDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This class can support:
 * <li/>Set the Threshold value and the state of chart(meter/pie).     
 * <li/>Add custom data item to snapshot panel. 
 *
 */
public class SettingsDialog extends JDialog implements Serializable {

	// TRANSLATOR: the string corresponds to a resource bundle entry 'to'
	public static final String TO = MibBrowserUtil.getString("to");
	// TRANSLATOR: the string corresponds to a resource bundle entry 'CPU Settings'
	public static final String CPU_SETTING = MibBrowserUtil.getString("CPU Settings");
	// TRANSLATOR: the string corresponds to a resource bundle entry 'Memory Settings'
	public static final String MEMORY_SETTING = MibBrowserUtil.getString("Memory Settings");
	// TRANSLATOR: the string corresponds to a resource bundle entry 'Temperature Settings'
	public static final String TEMPERATURE_SETTING = MibBrowserUtil.getString("Temperature Settings");
	// TRANSLATOR: the string corresponds to a resource bundle entry 'Meter Chart'
	public static final String METER_CHART = MibBrowserUtil.getString("Meter Chart");
	// TRANSLATOR: the string corresponds to a resource bundle entry 'Pie Chart'
	public static final String PIE_CHART = MibBrowserUtil.getString("Pie Chart");
	/**
	 *  TRANSLATOR: the string corresponds to a resource bundle entry 'invalid data.' 
	 *  There is something wrong with your input. It is not a number or contradction. For example, 
	 *  for CPU and memory setting, <Normal range> is from 60 to 30, the first number should be smaller than the second one.
	 *  
	 */
	private static final String CHECK_MSG = MibBrowserUtil
			.getString("invalid data.");

	private JTextField _cpuNormalStart, _cpuNormalEnd, _cpuWarningStart,
			_cpuWarningEnd, _cpuCriticalStart, _cpuCriticalEnd;

	private JComboBox _cpuChart;

	private JTextField _memNormalStart, _memNormalEnd, _memWarningStart,
			_memWarningEnd, _memCriticalStart, _memCriticalEnd;

	private JComboBox _memChart;

	private JButton _okBtn = new JButton(MibBrowserUtil.getString("OK"));

	private JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

	private CpuUtilizationPanel _cpuPanel;

	private MemoryUtilizationPanel _memPanel;

	private BasicInfoPanel2 _basicPanel;

	private JButton _addBtn = new JButton(MibBrowserUtil.getString("Add"));

	JButton _modifyBtn = new JButton(MibBrowserUtil.getString("Modify"));

	private JButton _deleteBtn = new JButton(MibBrowserUtil.getString("Delete"));

	CustomDataTableModel _model;

	JTable _customTable;

	private AgentProperties _agentProp;

	public SettingsDialog(Frame f, boolean modal, BasicInfoPanel2 basicPanel,
			CpuUtilizationPanel cpuPanel, MemoryUtilizationPanel memPanel,
			AgentProperties agentprop) {
		// TRANSLATOR: the string corresponds to a resource bundle entry 'Settings'
		super(f, MibBrowserUtil.getString("Settings"), modal);
		_basicPanel = basicPanel;
		_cpuPanel = cpuPanel;
		_memPanel = memPanel;
		_agentProp = agentprop;
		// initData must run before initComponents. The text fields and combo boxes it creates are
		// what the layout methods add, and in the other order they would still be null.
		initData();
		initComponents();
		this.setSize(470, 350);
	}

	/**
	 * Listen the state of all components, such as button, combo box.
	 */
	private void initData() {
		initListener();
		initCPUData(CiscoSnapshotSettings.getCPUSettingData());
		initMemoryData(CiscoSnapshotSettings.getMemorySettingData());
	}

	/**
	 * Initial buttons' listeners. 
	 */
	private void initListener() {
		// Set the action for OK button.
		this._okBtn.addActionListener(new OkButtonAction(this));
		// Set the action for cancel button.
		this._cancelBtn.addActionListener(new CancelButtonAction(this));
		// Set the action for delete button.
		this._deleteBtn.addActionListener(new DeleteRowListener(this));
	}

	/**
	 * Initial the state of components according the saved cpu setting data.
	 */
	private void initCPUData(ChartData setting) {
		this._cpuNormalStart = new JTextField(setting.getNormalStart());
		this._cpuNormalEnd = new JTextField(setting.getNormalEnd());
		this._cpuWarningStart = new JTextField(setting.getWarningStart());
		this._cpuWarningEnd = new JTextField(setting.getWarningEnd());
		this._cpuCriticalStart = new JTextField(setting.getCriticalStart());
		this._cpuCriticalEnd = new JTextField(setting.getCriticalEnd());
		this._cpuChart = new JComboBox();
		// Items in combo box. 
		this._cpuChart.addItem(SettingsDialog.METER_CHART);
		this._cpuChart.addItem(SettingsDialog.PIE_CHART);
		// The stored chart type is used as the combo index, so the items must stay in this order:
		// meter is 0 and pie is 1. applySettingData stores getSelectedIndex back the same way.
		this._cpuChart.setSelectedIndex(setting.getChartType());
	}

	/**
	 * Initial the state of components according the saved memory data.
	 */
	private void initMemoryData(ChartData setting) {
		this._memNormalStart = new JTextField(setting.getNormalStart());
		this._memNormalEnd = new JTextField(setting.getNormalEnd());
		this._memWarningStart = new JTextField(setting.getWarningStart());
		this._memWarningEnd = new JTextField(setting.getWarningEnd());
		this._memCriticalStart = new JTextField(setting.getCriticalStart());
		this._memCriticalEnd = new JTextField(setting.getCriticalEnd());
		this._memChart = new JComboBox();
		// Items in combo box. 
		this._memChart.addItem(SettingsDialog.METER_CHART);
		this._memChart.addItem(SettingsDialog.PIE_CHART);
		// Same index mapping as the CPU combo: meter 0, pie 1.
		this._memChart.setSelectedIndex(setting.getChartType());
	}

	/**
	 * Check whether the fileds of normal,warning and critical are valid. Also
	 * check whether the oid custom user added is exist and can be converted to
	 * OID.
	 */
	private boolean check() {
		// All textfiled in setting dialog.
		JTextField[] texts = { this._cpuNormalStart, this._cpuNormalEnd,
				this._cpuWarningStart, this._cpuWarningEnd,
				this._cpuCriticalStart, this._cpuCriticalEnd,
				this._memNormalStart, this._memNormalEnd,
				this._memWarningStart, this._memWarningEnd,
				this._memCriticalStart, this._memCriticalEnd };
		Logger2[] _JML_V = FramedPanel.getState();
		// Verify whether all textfield data is valid.
		for (int i = 0; i < texts.length; i++) {
			// Indices 0-5 are the CPU fields and 6-11 the memory fields, each group ordered
			// normal, warning, critical, with start before end.
			String text = texts[i].getText();
			boolean isNumeric = StringUtil.isNumeric(text);
			if (_JML_V != null) {
				if (isNumeric == false) {
					texts[i].requestFocus();
					JOptionPane.showMessageDialog(this,
							SettingsDialog.CHECK_MSG);
					return false;
				}
				// The last field of each setting group has no successor to compare with.
				if (i == 5 || i == 11) {
					continue;
				}
			}
			// Each field is compared with the next one, so a group must be non-decreasing: normal
			// start <= normal end <= warning start <= ... <= critical end. Equal neighbours pass.
			// For example, normal 0 to 60 with warning 60 to 80 is accepted, but normal end 60
			// followed by warning start 50 is rejected.
			if (i != 11) {
				JTextField nextField = texts[i + 1];
				String stringValue = nextField.getText();
				if (_JML_V != null) {
					if (false == StringUtil.isNumeric(stringValue)) {
						texts[i + 1].requestFocus();
						JOptionPane.showMessageDialog(this,
								SettingsDialog.CHECK_MSG);
						return false;
					}
					stringValue = nextField.getText();
				}
				double nextValue = Double.parseDouble(stringValue);
				double currentValue = Double.parseDouble(text);
				// A next value below the current one is a contradiction. Focus goes to the earlier
				// field, texts[i]; in the example above that is the normal end holding 60.
				boolean isContradiction = nextValue < currentValue;
				if (_JML_V != null)
					if (isContradiction) {
						texts[i].requestFocus();
						JOptionPane.showMessageDialog(this,
								SettingsDialog.CHECK_MSG);
						return false;
					}

			}
			if (_JML_V == null)
				break;
		}
		// Check the custom data list.
		List customList = _model.getCustomDatas();
		// An empty custom list passes. Each item's OID is resolved and stored on the item with
		// setOid, so items before a failing name keep their new OID even when check returns false.
		for (int i = 0, count = customList.size(); i < count; i++) {
			QueryItem oid = (QueryItem) customList.get(i);
			String name = oid.getName();
			// Names accepted by FindDialog.isNumeric are passed straight to new Oid(name). Other
			// names are looked up in the loaded MIBs.
			if (_JML_V == null || !FindDialog.isNumeric(name)) {
				Oid myoid = MibLoader.lookupOID(name);
				if (_JML_V != null) {
					// An unknown name stops the whole apply with a message that quotes it.
					if (myoid == null) {
						String msg = "name ( " + name + " )" 
								+ MibBrowserUtil.getString(" can't be translated to OID");
						JOptionPane.showMessageDialog(this, msg);
						return false;
					}
					oid.setOid(myoid);
					continue;
				}
			}
			oid.setOid(new Oid(name));
			if (_JML_V == null)
				break;
		}
		return true;
	}

	/**
	 * Save the data user inputed and make it effect immediately;
	 */
	final void applySettingData() {
		// Nothing is saved, redrawn or closed unless every check passes. On failure the dialog
		// stays open with the user's input.
		if (this.check()) {
			ChartData cpuSettings = new ChartData();
			ChartData memSettings = new ChartData();
			// Values are trimmed before saving, although check() validated the untrimmed text.
			cpuSettings.setNormalStart(this._cpuNormalStart.getText().trim());
			cpuSettings.setNormalEnd(this._cpuNormalEnd.getText().trim());
			cpuSettings.setWarningStart(this._cpuWarningStart.getText().trim());
			cpuSettings.setWarningEnd(this._cpuWarningEnd.getText().trim());
			cpuSettings.setCriticalStart(this._cpuCriticalStart.getText().trim());
			cpuSettings.setCriticalEnd(this._cpuCriticalEnd.getText().trim());
			cpuSettings.setChartType(this._cpuChart.getSelectedIndex());

			memSettings
					.setNormalStart(this._memNormalStart.getText().trim());
			memSettings.setNormalEnd(this._memNormalEnd.getText().trim());
			memSettings
					.setWarningStart(this._memWarningStart.getText().trim());
			memSettings.setWarningEnd(this._memWarningEnd.getText().trim());
			memSettings.setCriticalStart(this._memCriticalStart.getText()
					.trim());
			memSettings.setCriticalEnd(this._memCriticalEnd.getText().trim());
			memSettings.setChartType(this._memChart.getSelectedIndex());

			List customDataSetting = this._model.getCustomDatas();
			// The previous chart types are read before saving, so reSetting receives the type that
			// was in effect before this apply and not the new one.
			int previousMemChart = CiscoSnapshotSettings.getMemorySettingData()
					.getChartType();
			int previousCpuChart = CiscoSnapshotSettings.getCPUSettingData()
					.getChartType();
			CiscoSnapshotSettings.saveCiscoSettingData(cpuSettings,
					memSettings, customDataSetting);
			this._cpuPanel.reSetting(cpuSettings, previousCpuChart);
			this._memPanel.reSetting(memSettings, previousMemChart);
			// refreshBasicPanel catches its own exceptions, so the dialog is disposed even when
			// the device cannot be reached.
			refreshBasicPanel();
			this.dispose();
		}
	}

	/**
	 * refresh basic panel immediately after configuration.
	 */
	private void refreshBasicPanel() {
		// A new session is opened for every refresh and closed in finally, whether or not the
		// snapshot succeeds. Any failure is ignored.
		SnmpSession session = null;
		try {
			AgentProperties agentProp = this._agentProp;
			session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProp);
			DeviceSnapshot snapshot = new DeviceSnapshot(session);
			this._basicPanel.refresh(snapshot);
		} catch (Exception e) {
		} finally {
			if (session != null) {
				session.close();
			}
		}

	}

	public void initComponents() {
		Container contentPane = this.getContentPane();
		// Top part of setting dialog: CPU and memory settings.
		FormLayout layout = new FormLayout("left:pref:grow,10dlu, p",
				"p,5dlu,p");
		// Row 1 holds the CPU and memory panels side by side in columns 1 and 3. Row 3 holds the
		// custom-data table spanning all three columns.
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints layoutPicker = new CellConstraints();
		// CPU and memory setting panel.
		builder.add(this.createCPUSettingPanel(), layoutPicker.xy(1, 1));
		builder.add(this.createMemorySettingPanel(), layoutPicker.xy(3, 1));
		// Lower part of setting dialog: the table of custom data
		// and its control buttons.
		JPanel tablePanel = this.createTablePanel();
		tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), OidDialog.TITLE));
		builder.add(tablePanel, layoutPicker.xywh(1, 3, 3, 1));
		// Bottom panel.
		// add Ok and Cancel buttons.
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(this._okBtn);
		bottomPanel.add(this._cancelBtn);
		// OK is the default button, so pressing Enter in a field applies the settings.
		this.getRootPane().setDefaultButton(this._okBtn);
		contentPane.add(builder.getPanel(), BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Create panel to set the threshold of memory.
	 */
	public JPanel createMemorySettingPanel() {
		// Columns hold the label, the start field, "to", the end field and "%". Rows 1, 3 and 5
		// hold normal, warning and critical, and row 7 holds the chart type selector.
		FormLayout layout = new FormLayout(
				"left:pref, 5dlu, 30dlu, 2dlu, pref, 2dlu, 30dlu, 2dlu, 5dlu, 5dlu",
				"p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder
				.setBorder(new TitledBorder(SettingsDialog.MEMORY_SETTING));
		CellConstraints picker = new CellConstraints();
		builder.addLabel(CiscoSnapshotSettings.NORMAL, picker.xy(1, 1));
		builder.add(this._memNormalStart, picker.xy(3, 1));
		builder.addLabel(SettingsDialog.TO, picker.xy(5, 1));
		builder.add(this._memNormalEnd, picker.xy(7, 1));
		builder.addLabel(MibBrowserUtil.getString("%"), picker.xy(9, 1));
		builder.addLabel(CiscoSnapshotSettings.WARNING, picker.xy(1, 3));
		builder.add(this._memWarningStart, picker.xy(3, 3));
		builder.addLabel(SettingsDialog.TO, picker.xy(5, 3));
		builder.add(this._memWarningEnd, picker.xy(7, 3));
		builder.addLabel(MibBrowserUtil.getString("%"), picker.xy(9, 3));
		builder.addLabel(CiscoSnapshotSettings.CRITICAL, picker.xy(1, 5));
		builder.add(this._memCriticalStart, picker.xy(3, 5));
		builder.addLabel(SettingsDialog.TO, picker.xy(5, 5));
		builder.add(this._memCriticalEnd, picker.xy(7, 5));
		builder.addLabel(MibBrowserUtil.getString("%"), picker.xy(9, 5));
		builder.add(chartTypePanel("memory"), picker.xywh(1, 7, 9, 1));
		return builder.getPanel();
	}

	/** 
	 * Create panel for chart choosing.
	 * @param type "memory" for the memory chart, otherwise the CPU chart
	 */
	private JPanel chartTypePanel(String type) {
		Logger2[] _JML_V = FramedPanel.getState();
		FormLayout formlayout = new FormLayout("pref, 5dlu, p:g", "p");
		CellConstraints picker = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(formlayout);
		JLabel label = new JLabel(MibBrowserUtil.getString("Chart Type"));
		builder.add(label, picker.xy(1, 1));
		if(_JML_V != null)
		if (type.equals("memory")) {
			builder.add(this._memChart, picker.xy(3, 1));
		}else
		builder.add(this._cpuChart, picker.xy(3, 1));
		return builder.getPanel();

	}

	/**
	 * Panel for cpu setting.
	 */
	public JPanel createCPUSettingPanel() {
		// Same grid as the memory panel, so the two groups line up.
		FormLayout formlayout = new FormLayout(
				"left:pref, 5dlu, 30dlu, 2dlu, pref, 2dlu, 30dlu, 2dlu, 5dlu, 5dlu",
				"p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(formlayout);
		builder.setBorder(new TitledBorder(SettingsDialog.CPU_SETTING));
		CellConstraints picker = new CellConstraints();
		// Normal state setting.
		builder.addLabel(CiscoSnapshotSettings.NORMAL, picker.xy(1, 1));
		builder.add(this._cpuNormalStart, picker.xy(3, 1));
		builder.addLabel(SettingsDialog.TO, picker.xy(5, 1));
		builder.add(this._cpuNormalEnd, picker.xy(7, 1));
		builder.addLabel(MibBrowserUtil.getString("%"), picker.xy(9, 1));
		// Warning state setting.
		builder.addLabel(CiscoSnapshotSettings.WARNING, picker.xy(1, 3));
		builder.add(this._cpuWarningStart, picker.xy(3, 3));
		builder.addLabel(SettingsDialog.TO, picker.xy(5, 3));
		builder.add(this._cpuWarningEnd, picker.xy(7, 3));
		builder.addLabel(MibBrowserUtil.getString("%"), picker.xy(9, 3));
		// Critical state setting.
		builder.addLabel(CiscoSnapshotSettings.CRITICAL, picker.xy(1, 5));
		builder.add(this._cpuCriticalStart, picker.xy(3, 5));
		builder.addLabel(SettingsDialog.TO, picker.xy(5, 5));
		builder.add(this._cpuCriticalEnd, picker.xy(7, 5));
		builder.addLabel(MibBrowserUtil.getString("%"), picker.xy(9, 5));
		builder.add(chartTypePanel("CPU"), picker.xywh(1,7,9,1));
		return builder.getPanel();
	}

	/**
	 * Create panel for the custom data part of setting dialog, it contains add
	 * button,modify button,delete button and oid list displaying table.
	 */
	public JPanel createTablePanel() {
		// The model is built from the stored custom data. check() and applySettingData read the
		// user's edits back from this model.
		List customOidList = CiscoSnapshotSettings.getCustomDatas();
		this._model = new CustomDataTableModel(customOidList);
		this._customTable = new JTable();
		this._customTable.setModel(this._model);
		FormLayout tablelayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:10PX:NONE,FILL:DEFAULT:NONE",
				"FILL:DEFAULT:NONE,FILL:5PX:NONE:NONE,"
						+ "FILL:DEFAULT:NONE,FILL:5PX:NONE,FILL:DEFAULT:NONE,FILL:20PX:NONE");
		CellConstraints picker = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(tablelayout);
		builder.setDefaultDialogBorder();
		// The table spans rows 1 to 6 of column 1. The Add, Modify and Delete buttons sit in
		// column 3 at rows 1, 3 and 5.
		builder.add(new JScrollPane(this._customTable), picker.xywh(1, 1, 1, 6));
		builder.add(this._addBtn, picker.xy(3, 1));
		builder.add(this._modifyBtn, picker.xy(3, 3));
		builder.add(this._deleteBtn, picker.xy(3, 5));
		// Listeners that use _customTable are added only after it has been created above.
		this.initCustomPaneListener();
		return builder.getPanel();
	}

	/**
	 * Listener for panel in which display user added oid.
	 *
	 */
	public void initCustomPaneListener() {
		this._customTable.addMouseListener(new ModifyButtonMouseAdapter(this));
		this._addBtn.addActionListener(new AddButtonAction(this));
		this._modifyBtn.addActionListener(new EditCustomDataListener(this));
	}
}
