package com.fenbetix.app.mibbrowser.chart;

import com.valnedor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart2.ChartToolBarHandler;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.CloseListener;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is to create device snapshot panel including panels of four 
 * types of information: basic info, cpu utilization, memory utilization
 * and temperature. 
 * It has ability of refresh itself and give setting dialog.
 *
 */
public class CiscoSnapshotPanel extends BaseTablePanel implements PortUtilSessionHost{
	//   agent properties & session
	AgentProperties _agentProp;
	//  snapshot panels.
	CpuUtilizationPanel _cpuPanel;
	TemperaturePanel _temperaturePanel;
	MemoryUtilizationPanel _memPanel;
	BasicInfoPanel2 _basicPanel;
	SnmpSession _session;

	
	public CiscoSnapshotPanel( AgentProperties inAgentProp) {
		// Connecting runs on its own thread, so construction does not wait on the agent. The
		// sub-panel fields stay null until createBody runs.
		Thread t = new ConnectThread(CiscoSnapshotPanel.this, inAgentProp);
		t.start();
		
	}
	
	/**
	 * Create the snapshot panels from the device data and add them, with
	 * a settings and refresh tool bar, to this panel.
	 * @throws Exception 
	 */
	
	public void createBody(DeviceSnapshot pdu) throws Exception{
		// Column 2 holds the content between a 10 px and a 5 px margin. Rows 2, 4 and 6 take the
		// basic/memory row, the CPU panel and the temperature panel, separated by 10 px rows.
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new FormLayout(
				"FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE",
				"CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,"
						+ "CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE"));
		//Cell constraints to add component to panel.
		CellConstraints cc = new CellConstraints();
		// Basic info and memory share one row: two 400 px columns with a 20 px gap, 250 px tall,
		// with content aligned to the top.
		JPanel base_memPanel = new JPanel();
		//Layout of panels for basic info and memory
		FormLayout basic_memLayout = new FormLayout(
				"FILL:400PX:NONE,FILL:20PX:NONE,FILL:400PX:NONE","TOP:250PX:NONE");
		Logger2[] _JML_V = FramedPanel.getState();
		base_memPanel.setLayout(basic_memLayout);
		// create basic info panel
		_basicPanel = new BasicInfoPanel2(MibBrowserUtil.getString("Basic Information"), pdu);
		// create memory panel
		_memPanel = new MemoryUtilizationPanel(MibBrowserUtil.getString("Memory Utilization"), pdu);
		// Position comes from the cell constraints, not the add order. All four panels are built
		// from the same snapshot passed in.
		base_memPanel.add(_memPanel, cc.xy(3, 1));
		base_memPanel.add(_basicPanel, cc.xy(1, 1));
		//create cpu panel
		_cpuPanel = new CpuUtilizationPanel(MibBrowserUtil.getString("CPU Utilization"), pdu);
		//create temperature panel
		_temperaturePanel = new TemperaturePanel(MibBrowserUtil.getString("Temperature Information"), pdu);
		rightPanel.add(base_memPanel, cc.xy(2, 2));
		rightPanel.add(_cpuPanel, cc.xy(2, 4));
		rightPanel.add(_temperaturePanel, cc.xy(2, 6));
		DecoratedToolBar toolBar = new DecoratedToolBar();
		//add setting icon. 
		ToolbarButton setting = new ToolbarButton(ChartToolBarHandler.SETTING_ICON);
		setting.setToolTipText(MibBrowserUtil.getString("Settings"));
		// The settings dialog is given the panels created above. Because this button only exists
		// once they do, it never opens the dialog with null panels.
		setting.addActionListener(new SettingsButtonAction(this));
		//add refresh icon.
		ToolbarButton refresh = new ToolbarButton(ChartToolBarHandler.REFRESH_ICON);
		refresh.setToolTipText(MibBrowserUtil.getString("Refresh"));
		refresh.addActionListener(new RefreshButtonAction(this));
		toolBar.add(setting);
		toolBar.add(refresh);
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		mainPanel.add(toolBar, BorderLayout.NORTH);
		mainPanel.add(rightPanel, BorderLayout.CENTER);
		//Add main panel into scroll pane to make it display integrality.
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		try {
			this.add(scrollPane, BorderLayout.CENTER);
			if (Logger2.isEnabled())
				FramedPanel.setState(new Logger2[1]);
		} catch (Exception e) {
			throw wrapError(e);
		}
			
}
	public static JComponent buildNoDataPanel() {
		JPanel noDataPanel = createNoDataPanel();
		JScrollPane sp = new JScrollPane(noDataPanel);
		
		// The viewport and scroll pane are transparent so the parent background shows around the
		// message. The empty border adds 20 px below it.
		sp.getViewport().setOpaque(false);
		sp.setOpaque(false);
		sp.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		return sp;
	}
	/**
	 * Create a panel showing that no data is available.
	 */
	public static JPanel createNoDataPanel() {
		JPanel panel = new JPanel();
		MibBrowserUtil.showErrorMessage(panel, "<BR><BR>"+ MibBrowserUtil.NO_DATA_AVAILABLE+ "<BR><BR><BR>");
				return panel;
	}
	/**
	 * Open setting dialog. All settings will be done in it.
	 */
	public void openSettingDialog() {
		// The dialog is modal, so setVisible blocks until it is closed.
		SettingsDialog settingSDialog = new SettingsDialog(MainFrame.getFrame(), true,
				this._basicPanel, this._cpuPanel, this._memPanel, this._agentProp);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), settingSDialog);
		settingSDialog.setVisible(true);
		
	}
	
	/**
	 * Close the active session.
	 */
	@Override
	public void endAllSessions() {
		this.closeSession();
	}

	
	@Override
	public CloseListener getCloseListener(){
		return new CiscoSnapshotCloseListener(this);
	}
	
	final void closeSession(){
		Logger2[] _JML_V = FramedPanel.getState();
		SnmpSession session = _session;
		if(_JML_V != null){
			if(session == null)
				return;
			session = _session;
		}
		session.close();
	}

	@Override
	protected String getAction() {
		return MibBrowserUtil.getString("Cisco Device Snapshot");
	}
	@Override
	protected AgentProperties getAgentProperties() {
		return _agentProp;
	}

	private static Exception wrapError(Exception exc) {
		return exc;
	}

	
}
