/*
 * Host-resources snapshot view of a device. The constructor stores the agent properties, sets a
 * white background and starts a DeviceLoadThread with this panel. The six sub-panel fields are
 * package-private and exposed through getters; createBody stacks them into one scrolling form, so
 * all of them must be assigned before it runs. setException takes that scroll pane down and shows
 * an error message in its place. endAllSessions closes the SNMP session through closeSession, and
 * getCloseListener binds a DeviceCloseListener to this panel.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DeviceSnapshotPanel extends BasePanel implements Refreshable {
	public static final String LOADMIB_MSG = MibBrowserUtil
			.getString("Please load the HOST-RESOURCE-MIB first.");
	SnmpSession _session = null;
	AgentProperties _agentProp;

	private JScrollPane _scrollPanel;

	public DeviceSnapshotPanel(AgentProperties mibProp) throws Exception {
		_agentProp = mibProp;
		setBackground(Color.white);
		DeviceLoadThread deviceThread = new DeviceLoadThread(this);
		deviceThread.start();
	}

  final void createBody() {
    	JPanel control = new JPanel();
    	// Content sits in column 2 and in rows 2, 4, 6, 8 and 10, with 10px spacer rows between
    	// them; row 4, which holds the device panel, is fixed at 200px.
    	FormLayout control2 = new FormLayout(
    			"FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE",
    			"CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
    	control.setLayout(control2);
    	CellConstraints cc = new CellConstraints();
    	JPanel panelRow = new JPanel();
    	// Basic information on the left and interfaces on the right, each 400px wide with a 20px
    	// gap and 200px high.
    	FormLayout panelRow2 = new FormLayout("FILL:400PX:NONE,FILL:20PX:NONE,FILL:400PX:NONE",
                                   "TOP:200PX:NONE");
    	panelRow.setLayout(panelRow2);
    	panelRow.add(_basicPanel, cc.xy(1, 1));
    	panelRow.add(_interfacepanel, cc.xy(3, 1));
    	control.add(panelRow, cc.xy(2, 2));
    	control.add(_devicePanel, cc.xy(2, 4));
    	control.add(_storagePanel, cc.xy(2, 6));
    	control.add(_processPanel, cc.xy(2, 8));
    	control.add(_installPanel, cc.xy(2, 10));  
		// Both scroll bars appear only when the form is larger than the visible area.
		_scrollPanel = new JScrollPane(control);
		_scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(_scrollPanel);
   }

  /**
   * The scroll pane is removed only if createBody has already created it; before that, the error
   * message is shown straight on this panel.
   */
  public void setException(String errMsg) {
  	String[] values = AbstractInfoPanel.getValues();
		if ((values != null) && (_scrollPanel != null)) {
    			remove(_scrollPanel);
    	}
  	MibBrowserUtil.showErrorMessage(this, errMsg);
  }

	/**
	 * Each sub-panel field starts null and, being package-private, can be assigned from elsewhere
	 * in this package.
	 */
	BasicInfoPanel _basicPanel = null;

	public BasicInfoPanel getBasicPanel() {
		return _basicPanel;
	}

	InterfacePanel _interfacepanel = null;

	public InterfacePanel getInterfacePanel() {
		return _interfacepanel;
	}

	StorageInfoPanel _storagePanel = null;

	public StorageInfoPanel getStoragePanel() {
		return _storagePanel;
	}

	DeviceInfoPanel _devicePanel = null;

	public DeviceInfoPanel getDevicePanel() {
		return _devicePanel;
	}

	ProcessInfoPanel _processPanel = null;

	public ProcessInfoPanel getProcessPanel() {
		return _processPanel;
	}

	InstalledSoftwarePanel _installPanel = null;

	public InstalledSoftwarePanel getInstallPanel() {
		return _installPanel;
	}

	/**
	 * When the shared values array is set and no session exists, this returns without doing
	 * anything; otherwise it closes _session.
	 */
	public void closeSession() {
		String[] values = AbstractInfoPanel.getValues();
		if ((values != null) && (_session == null)) {
			return;
		}
		_session.close();
	}

	@Override
	protected String getAction() {
		return MibBrowserUtil.getString("Device Snapshot");
	}

	@Override
	public void endAllSessions() {
		this.closeSession();
	}

	@Override
	public CloseListener getCloseListener() {
		return new DeviceCloseListener(this);
	}

	@Override
	protected AgentProperties getAgentProperties() {
		return _agentProp;
	}
}
