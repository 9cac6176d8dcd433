/*
 * Hosts the device snapshot view: the constructor stores the agent properties and starts an
 * InitThread on this panel, and createBody lays the six child panels out inside a scroll pane. The
 * child panel fields are package-visible and start null, so they must be filled before createBody
 * runs; the getters expose them to other code. setException replaces the body with an error
 * message. closeSession, also reached through endAllSessions, closes the SNMP session held in
 * _session.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DeviceSnapshotPanel extends BaseTablePanel implements PortUtilSessionHost
{
	public static final String LOADMIB_MSG = MibBrowserUtil.getString("Please load the HOST-RESOURCE-MIB first.");

	AgentProperties _agentProp;
	SnmpSession _session = null;
    BasicInfoPanel _basicPanel = null;
    InterfaceInformationPanel  _interfacepanel = null;
    StorageInfoPanel _storagePanel = null;
    DeviceInformationPanel _devicePanel = null;
    ProcessInfoPanel _processPanel = null;
    SoftwareInfoPanel _installPanel = null;
    private JScrollPane _scrollPanel;

	public DeviceSnapshotPanel(AgentProperties props)throws Exception
	{
        _agentProp = props;

	    setBackground(Color.white);

        // The constructor adds no children itself; the panel stays empty until createBody adds the
        // scroll pane.
        InitThread initTh = new InitThread(this);
        initTh.start();
	}

    final void createBody()
    {
        JPanel panel = new JPanel();
        // Column 2 holds all content between 10px and 5px margins, and rows alternate 10px spacers
        // with content rows 2, 4, 6, 8 and 10. Row 4 is fixed at 200px for the device panel.
        FormLayout layout = new FormLayout(
                "FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE",
                "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE," +
                "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
        CellConstraints cc = new CellConstraints();
        panel.setLayout(layout);
        JPanel tempPanel = new JPanel();
        // Places the basic and interface panels side by side in two 400px columns with a 20px gap,
        // 200px tall.
        FormLayout layoutTemp = new FormLayout(
                "FILL:400PX:NONE,FILL:20PX:NONE,FILL:400PX:NONE",
                "TOP:200PX:NONE");
       tempPanel.setLayout(layoutTemp);
       // Each child panel must already be non-null here, since adding null to a Swing container
       // throws.
       tempPanel.add(_basicPanel, cc.xy(1, 1));
       tempPanel.add(_interfacepanel, cc.xy(3, 1));
        
        panel.add(tempPanel,cc.xy(2,2));
        panel.add(_devicePanel,cc.xy(2,4));
        panel.add(_storagePanel,cc.xy(2,6));
        panel.add(_processPanel,cc.xy(2,8));
        panel.add(_installPanel,cc.xy(2,10));

        _scrollPanel = new JScrollPane(panel);
        _scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(_scrollPanel);
    }

    public void setException(String msg)
    {
        Logger2[] temp=FramedPanel.getState();
        // The body is removed only once it has been built, so calling this before createBody just
        // adds the message.
        if(temp!=null){
            if(_scrollPanel != null)
            {
                remove(_scrollPanel);
            }
        }
        MibBrowserUtil.showErrorMessage(this, msg);
    }
    public BasicInfoPanel getBasicPanel() {
        return _basicPanel;
    }

    public InterfaceInformationPanel getInterfacePanel() {
        return _interfacepanel;
    }

    public StorageInfoPanel getStoragePanel() {
        return _storagePanel;
    }

    public DeviceInformationPanel getDevicePanel() {
        return _devicePanel;
    }

    public ProcessInfoPanel getProcessPanel() {
        return _processPanel;
    }

    public SoftwareInfoPanel getInstallPanel() {
        return _installPanel;
    }
    public void closeSession()
    {
    	if(FramedPanel.getState()!=null){
    		if(_session ==null)return;
    	}
        _session.close();
    }

    /* (non-Javadoc)
	 * @see com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost#endAllSessions()
	 */
	@Override
	public void endAllSessions() {
		closeSession();
	}
	@Override
	public CloseListener getCloseListener(){
        // Each call returns a new listener bound to this panel.
        return new SnapshotCloseListener(this);
    }
	/* (non-Javadoc)
	 * @see com.fenbetix.app.mibbrowser.BaseTablePanel#getAction()
	 */
	@Override
	protected String getAction()
	{
		return MibBrowserUtil.getString("Device Snapshot");
	}

	/* (non-Javadoc)
	 * @see com.fenbetix.app.mibbrowser.BaseTablePanel#getAgentProperties()
	 */
	@Override
	protected AgentProperties getAgentProperties()
	{
		return _agentProp;
	}

	
}
