/*
 * Edits health-monitor settings: for CPU and memory, start and end percentages for the normal,
 * warning and critical ranges plus a meter or pie chart choice, and a table of extra OIDs to
 * query. The constructor first builds the input fields from HealthSettings values, then lays them
 * out. createTablePanel, called during layout, creates the table model that check and
 * applySettingData later read. On OK, applySettingData validates the ranges and resolves every
 * custom name to an Oid. It then saves everything through HealthSettings, pushes the new settings
 * to the CPU and memory panels, re-queries the device for the basic panel and closes the dialog.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.FindDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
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

public class SettingsDialog 
extends JDialog 
implements Serializable
{
	// constants
	
	public static final String CPU_SETTING = MibBrowserUtil.getString("CPU Settings");
	public static final String MEMORY_SETTING = MibBrowserUtil.getString("Memory Settings");
	public static final String TEMPERATURE_SETTING = MibBrowserUtil.getString("Temperature Settings");
	/**
	 * The addItem order makes index 0 the meter chart and index 1 the pie chart; the chart type
	 * stored in ChartSettings is this index.
	 */
	public static final String METER_CHART = MibBrowserUtil.getString("Meter Chart");
	public static final String PIE_CHART = MibBrowserUtil.getString("Pie Chart");
	
	public static final String TO = MibBrowserUtil.getString("to");

	private static final String CHECK_MSG = MibBrowserUtil.getString("invalid data."); 
	
	/**
	 * Each group of six runs normal, warning, critical, start before end; check depends on this
	 * order when it builds its array.
	 */
	private JTextField _cpuNormalStart;
	private JTextField _cpuNormalEnd;
	private JTextField _cpuWarningStart;
	private JTextField _cpuWarningEnd;
	private JTextField _cpuCriticalStart;
	private JTextField _cpuCriticalEnd;
	private JComboBox _cpuChart;
	private JTextField _memNormalStart;
	private JTextField _memNormalEnd;
	private JTextField _memWarningStart;
	private JTextField _memWarningEnd;
	private JTextField _memCriticalStart;
	private JTextField _memCriticalEnd;
	private JComboBox _memChart;

	
	private JButton _okBtn = new JButton(MibBrowserUtil.getString("OK"));
	private JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
	
	private CpuPanel _cpuPanel;
	private MemoryPanel _memPanel;
	private BasicPanel _basicPanel;
	
    //additional oids
	private JButton _addBtn = new JButton(MibBrowserUtil
            .getString("Add")); // $NON-NLS-1$
    JButton _modifyBtn = new JButton(MibBrowserUtil
            .getString("Modify")); // $NON-NLS-1$
    private JButton _deleteBtn = new JButton(MibBrowserUtil
            .getString("Delete")); // $NON-NLS-1$
		//table
	CustomOidTableModel _model;
	/**
	 * Created in createTablePanel together with _model; both stay null until initComponents has
	 * run.
	 */
	JTable _customTable;
	
	/**
	 * Used only by refreshBasicPanel, to open a new SNMP session after saving.
	 */
	private AgentProperties _agentProp;
	
	/**
	 * initData must run before initComponents, because the layout methods add the text fields and
	 * combo boxes that initData creates.
	 */
	public SettingsDialog(Frame parent, boolean modal, BasicPanel basicPanel, CpuPanel cpuPanel, MemoryPanel memPanel,AgentProperties agentProp) {
		super(parent,MibBrowserUtil.getString("Settings"),modal);
		this._basicPanel = basicPanel;
		this._cpuPanel = cpuPanel;
		this._memPanel = memPanel;
		this._agentProp = agentProp;
		initData();
		initComponents();
		this.setSize(470,350);
	}
	
	/**
	 * initialize data
	 *
	 */
	private void initData() {
		initListener();
		initCPUData(HealthSettings.getCPUSettingData());
		initMemoryData(HealthSettings.getMemorySettingData());
	}
	
	
	private void initListener()
	{
		_okBtn.addActionListener(new SettingsOkAction(this));
		_cancelBtn.addActionListener(new SettingsCancelAction(this));
		// Only the delete listener is registered here; add, modify and the table mouse listener
		// are attached in initCustomPaneListener once the table exists.
		_deleteBtn.addActionListener(new CustomRowDeleteListener(this));
	}	
	private void initCPUData(ChartSettings settings)
	{
		// Fields start from the saved string values; applySettingData later stores the trimmed
		// text back.
		_cpuNormalStart = new JTextField(settings.getNormalStart());
		_cpuNormalEnd = new JTextField(settings.getNormalEnd());
		_cpuWarningStart = new JTextField(settings.getWarningStart());
		_cpuWarningEnd = new JTextField(settings.getWarningEnd());
		_cpuCriticalStart = new JTextField(settings.getCriticalStart());
		_cpuCriticalEnd = new JTextField(settings.getCriticalEnd());
		
		_cpuChart = new JComboBox();
		_cpuChart.addItem(METER_CHART);
		_cpuChart.addItem(PIE_CHART);
		// The saved chart type must be -1, 0 or 1, otherwise setSelectedIndex throws
		// IllegalArgumentException.
		_cpuChart.setSelectedIndex(settings.getChartType());
	}
	
	private void initMemoryData(ChartSettings settings)
	{
		_memNormalStart = new JTextField(settings.getNormalStart());
		_memNormalEnd = new JTextField(settings.getNormalEnd());
		_memWarningStart = new JTextField(settings.getWarningStart());
		_memWarningEnd = new JTextField(settings.getWarningEnd());
		_memCriticalStart = new JTextField(settings.getCriticalStart());
		_memCriticalEnd = new JTextField(settings.getCriticalEnd());
		
		_memChart = new JComboBox();
		_memChart.addItem(METER_CHART);
		_memChart.addItem(PIE_CHART);
		_memChart.setSelectedIndex(settings.getChartType());
	}
	/**
	 * check the data validate or not.
	 *
	 * @return true if all values are valid and every custom name resolves to an OID
	 */
	private boolean check()
	{
		// The twelve fields are listed in display order. Within each group of six, every value
		// must be at least the one before it, so normal start is at most normal end, which is at
		// most warning start, and so on up to critical end.
		JTextField[] fields = new JTextField[]{_cpuNormalStart,_cpuNormalEnd,
				_cpuWarningStart,_cpuWarningEnd,_cpuCriticalStart,_cpuCriticalEnd,
				_memNormalStart,_memNormalEnd,
				_memWarningStart,_memWarningEnd,_memCriticalStart,_memCriticalEnd};
		double start,end;
		String s;
		// i advances by one per pass, so each field is tested as numeric and compared with its
		// successor. Example: CPU values 0, 60, 50, 80, 80, 100 fail at i=1 because 50 is below
		// 60, and focus goes to the normal end field; equal neighbours such as 80 and 80 pass. The
		// pair at i=5 and i=6 is never compared, so memory ranges do not depend on CPU ranges.
		for(int i=0;i<fields.length;)
		{
			s=fields[i].getText();
			if(!StringUtil.isNumeric(s))
			{
				fields[i].requestFocus();
				JOptionPane.showMessageDialog(this,CHECK_MSG);
				return false;
			}
			// the last field of each group has no following value to compare with
			if(i==5 || i==11)
            {
                i++;
                continue;
            }
            // The successor is tested here too, so a non-numeric value is reported on its own
            // field before the loop reaches it.
            s=fields[i+1].getText();
            if(!StringUtil.isNumeric(s))
			{
				fields[i+1].requestFocus();
				JOptionPane.showMessageDialog(this,CHECK_MSG);
				return false;
			}
			
			end = Double.parseDouble(fields[i+1].getText());
			start = Double.parseDouble(fields[i].getText());
			// Only a strictly smaller successor fails, and focus goes to the earlier field; every
			// kind of error shows the same generic message.
			if(end<start)
			{
				fields[i].requestFocus();
				JOptionPane.showMessageDialog(this,CHECK_MSG);
				return false;
			}
			i++;
		}
		// Second pass: every custom row gets its OID set. Numeric names become an Oid directly,
		// and other names are looked up by MibLoader. The first name that cannot be translated
		// stops the check, but rows before it keep the OID already set.
		List datas = _model.getCustomDatas();
		CustomData data;
		Oid oid;
		String name;
		for(int i=0,size=datas.size();i<size;i++)
		{
			data = (CustomData)datas.get(i);
			name = data.getName();
            if(!FindDialog.isNumeric(name))
            {
                oid = MibLoader.lookupOID(name);
                
                if(oid==null)
                {
                    
                    // check returns false here, so the dialog stays open for the row to be fixed
                    // or deleted; the CPU and memory ranges have already passed by this point.
                    JOptionPane.showMessageDialog(this,"name ( "+name+" )"+MibBrowserUtil.getString(" can't be translated to OID"));
                    return false;
                }
                data.setOid(oid);
            }
            else
            data.setOid(new Oid(name));
		}
		return true;
	}
	
	/**
	 * validates and saves the settings, updates the panels and closes the dialog.
	 *
	 */
	final void applySettingData() {
		// When check fails, nothing is saved and the dialog stays open; check has already shown
		// its message.
		if (check())
		{
			// New ChartSettings objects are built from trimmed text, so spaces typed around a
			// value are not saved.
			ChartSettings cpuSettings = new ChartSettings();
			ChartSettings memSettings = new ChartSettings();

			cpuSettings.setNormalStart(_cpuNormalStart.getText().trim());
			cpuSettings.setNormalEnd(_cpuNormalEnd.getText().trim());
			cpuSettings.setWarningStart(_cpuWarningStart.getText().trim());
			cpuSettings.setWarningEnd(_cpuWarningEnd.getText().trim());
			cpuSettings.setCriticalStart(_cpuCriticalStart.getText().trim());
			cpuSettings.setCriticalEnd(_cpuCriticalEnd.getText().trim());
			cpuSettings.setChartType(_cpuChart.getSelectedIndex());
	
			memSettings.setNormalStart(_memNormalStart.getText().trim());
			memSettings.setNormalEnd(_memNormalEnd.getText().trim());
			memSettings.setWarningStart(_memWarningStart.getText().trim());
			memSettings.setWarningEnd(_memWarningEnd.getText().trim());
			memSettings.setCriticalStart(_memCriticalStart.getText().trim());
			memSettings.setCriticalEnd(_memCriticalEnd.getText().trim());
			memSettings.setChartType(_memChart.getSelectedIndex());
			// This list includes the Oid values that check has just set on each row, and it is
			// passed on to the save call.
			List customData = _model.getCustomDatas();
			
			// Read before saveCiscoSettingData, so each panel's reSetting receives the chart type
			// that was in effect before this save along with the new settings.
			int oldMemoryChartType = HealthSettings.getMemorySettingData().getChartType();
			int oldCpuChartType = HealthSettings.getCPUSettingData().getChartType();
	
			HealthSettings.saveCiscoSettingData(cpuSettings,memSettings,customData);

			_cpuPanel.reSetting(cpuSettings,oldCpuChartType);
			_memPanel.reSetting(memSettings,oldMemoryChartType);
			// Runs after the save; if the device query fails, the settings stay saved and the
			// dialog still closes.
			refreshBasicPanel();
			dispose();
		}

	}



	/**
	 * Opens a fresh session from the main frame configuration and this dialog's agent properties,
	 * takes a device snapshot and hands it to the basic panel. Any exception leaves the basic
	 * panel as it was and shows no message. The finally block closes the session whenever one was
	 * created, including after that early return.
	 */
	private void refreshBasicPanel()
	{
		SnmpSession session = null;
		try{
			session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(),_agentProp);
			SnmpDeviceSnapshot data = new SnmpDeviceSnapshot(session);
			_basicPanel.refresh(data);
		}catch(Exception ex){
			return;
		}finally
		{
			if (session != null)
			{
				session.close();
			}
		}
	}
	
	/**
     * init the contentPane components
     */
    public void initComponents() {
        Container c = this.getContentPane();
        // The CPU and memory panels share row 1 in columns 1 and 3; the custom OID table panel
        // spans all three columns in row 3.
        FormLayout layout = new FormLayout(
                "left:pref:grow,10dlu, p",
                "p,5dlu,p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        
        builder.add(createCPUSettingPanel(), cc.xy(1, 1));
        builder.add(createMemorySettingPanel(), cc.xy(3, 1));
        // This call creates _model, which check and applySettingData read, so the dialog cannot be
        // confirmed until initComponents has run.
        JPanel tablePanel = createTablePanel();
        tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OidEditDialog.TITLE));
        builder.add(tablePanel,cc.xywh(1, 3, 3, 1));
        
        JPanel buttonpanel = new JPanel();
        buttonpanel.add(_okBtn);
        buttonpanel.add(_cancelBtn);
        this.getRootPane().setDefaultButton(_okBtn);
        
        c.add(builder.getPanel(), BorderLayout.CENTER);
        c.add(buttonpanel, BorderLayout.SOUTH);
    }

	public JPanel createMemorySettingPanel()
	{
		FormLayout layout =null;
        // Rows 1, 3 and 5 hold the normal, warning and critical ranges, with the start field in
        // column 3, the TO label in column 5, the end field in column 7 and a percent sign in
        // column 9. Row 7 holds the chart-type row, spanning nine columns.
        layout = new FormLayout(
                "left:pref, 5dlu, 30dlu, 2dlu, pref, 2dlu, 30dlu, 2dlu, 5dlu, 5dlu", //$NON-NLS-1$
                "p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu"); //$NON-NLS-1$
		PanelBuilder builder = new PanelBuilder(layout);
		TitledBorder title = new TitledBorder(MEMORY_SETTING);
		builder.setBorder(title);
		CellConstraints cc = new CellConstraints();
		
		builder.addLabel(HealthSettings.NORMAL,cc.xy(1,1));
		builder.add(_memNormalStart, cc.xy(3, 1));
		builder.addLabel(TO,cc.xy(5,1));
		builder.add(_memNormalEnd,cc.xy(7, 1));
		builder.addLabel(MibBrowserUtil.getString("%"),cc.xy(9, 1)); //$NON-NLS-1$

		builder.addLabel(HealthSettings.WARNING,cc.xy(1,3));
		builder.add(_memWarningStart, cc.xy(3, 3));
		builder.addLabel(TO,cc.xy(5,3));
		builder.add(_memWarningEnd,cc.xy(7, 3));
		builder.addLabel(MibBrowserUtil.getString("%"),cc.xy(9, 3)); //$NON-NLS-1$
		
		builder.addLabel(HealthSettings.CRITICAL,cc.xy(1,5));
		builder.add(_memCriticalStart, cc.xy(3, 5));
		builder.addLabel(TO,cc.xy(5,5));
		builder.add(_memCriticalEnd,cc.xy(7, 5));
		builder.addLabel(MibBrowserUtil.getString("%"),cc.xy(9, 5)); //$NON-NLS-1$

		JPanel chartPanel = chartTypePanel("memory"); //$NON-NLS-1$
		
		builder.add(chartPanel, cc.xywh(1, 7, 9, 1));
		
		
		return builder.getPanel();
	}
	
	private JPanel chartTypePanel(String type) {
		FormLayout layout = new FormLayout("pref, 5dlu, p:g", "p"); //$NON-NLS-1$ //$NON-NLS-2$
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout); 
		
		builder.add(new JLabel(MibBrowserUtil.getString("Chart Type")),  cc.xy(1, 1)); //$NON-NLS-1$
	    // Only the exact, case-sensitive string "memory" selects the memory combo box; any other
	    // value, such as "CPU", gets the CPU one.
	    if(type.equals("memory")) //$NON-NLS-1$
	        builder.add(_memChart,  cc.xy(3, 1));
	    else 
	        builder.add(_cpuChart,  cc.xy(3, 1));
		
		return builder.getPanel();
	}
	
	
	public JPanel createCPUSettingPanel()
	{
		FormLayout layout =null;

        // Same grid as the memory panel, filled with the CPU fields.
        layout = new FormLayout(
                "left:pref, 5dlu, 30dlu, 2dlu, pref, 2dlu, 30dlu, 2dlu, 5dlu, 5dlu", //$NON-NLS-1$
                "p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu"); //$NON-NLS-1$

		PanelBuilder builder = new PanelBuilder(layout);
		TitledBorder title = new TitledBorder(CPU_SETTING);
		builder.setBorder(title);
		CellConstraints cc = new CellConstraints();
		
		builder.addLabel(HealthSettings.NORMAL,cc.xy(1,1));
		builder.add(_cpuNormalStart, cc.xy(3, 1));
		builder.addLabel(TO,cc.xy(5,1));
		builder.add(_cpuNormalEnd,cc.xy(7, 1));
		builder.addLabel(MibBrowserUtil.getString("%"),cc.xy(9, 1)); //$NON-NLS-1$

		builder.addLabel(HealthSettings.WARNING,cc.xy(1,3));
		builder.add(_cpuWarningStart, cc.xy(3, 3));
		builder.addLabel(TO,cc.xy(5,3));
		builder.add(_cpuWarningEnd,cc.xy(7, 3));
		builder.addLabel(MibBrowserUtil.getString("%"),cc.xy(9, 3)); //$NON-NLS-1$
		
		builder.addLabel(HealthSettings.CRITICAL,cc.xy(1,5));
		builder.add(_cpuCriticalStart, cc.xy(3, 5));
		builder.addLabel(TO,cc.xy(5,5));
		builder.add(_cpuCriticalEnd,cc.xy(7, 5));
		builder.addLabel(MibBrowserUtil.getString("%"),cc.xy(9, 5)); //$NON-NLS-1$

		JPanel chartPanel = chartTypePanel("CPU"); //$NON-NLS-1$
		builder.add(chartPanel, cc.xywh(1, 7, 9, 1));
		
		return builder.getPanel();
	}
	
	
	
	
	///////////////////////
	//custom oid setting
	///////////////////////
	
	
	public JPanel createTablePanel()
	{
		// The model is built on the custom rows that HealthSettings currently holds.
		List customDatas = HealthSettings.getCustomDatas();
		_model = new CustomOidTableModel(customDatas);
        _customTable = new JTable();
        _customTable
                .setModel(_model);	
        
		
		FormLayout layout = new FormLayout(
		        "FILL:DEFAULT:NONE,FILL:10PX:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
		        "FILL:DEFAULT:NONE,FILL:5PX:NONE:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE,FILL:DEFAULT:NONE,FILL:20PX:NONE"); //$NON-NLS-1$

		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		// The scroll pane spans all six rows of column 1, and the add, modify and delete buttons
		// stack in column 3 on rows 1, 3 and 5.
		builder.add(new JScrollPane(_customTable), cc.xywh(1, 1, 1, 6));
		builder.add(_addBtn, cc.xy(3, 1));
		builder.add(_modifyBtn, cc.xy(3, 3));
		builder.add(_deleteBtn, cc.xy(3, 5));
		// Must come after _customTable is created, because initCustomPaneListener adds a mouse
		// listener to it.
		initCustomPaneListener();
		return builder.getPanel();
	}
	
	public void initCustomPaneListener()
	{
        // Each call adds new listeners, so calling this method twice would make every click and
        // button press fire twice.
        _customTable.addMouseListener(new TableSelectionMouseAdapter(this));
        _addBtn.addActionListener(new CustomAddAction(this));
        _modifyBtn.addActionListener(new CustomDataEditListener(this));
	}
}
