/*
 * Shows a switch's ports in a tree-table beside tabbed utilization and error charts fed by a
 * background poller. The constructor only starts a SwitchPortLoader. Through the static accessors
 * at the end, the loader stores the target, port list and statistics object, then calls
 * layoutPanel, which builds the views and starts a PortStatsPoller. updateXYChartData passes new
 * samples on only for interfaces listed in the port table, and only to tabs that are updating.
 * refresh rescans the ports with a fresh session and replaces the poller; endUpdateThread stops
 * it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.BandwidthUtilizationPanel;
import com.fenbetix.app.mibbrowser.interfacestats.InputErrorPanel;
import com.fenbetix.app.mibbrowser.interfacestats.InputUtilizationPanel;
import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStats;
import com.fenbetix.app.mibbrowser.interfacestats.OutputErrorPanel;
import com.fenbetix.app.mibbrowser.interfacestats.OutputUtilizationPanel;
import com.fenbetix.app.mibbrowser.interfacestats.PortStatsPoller;
import com.fenbetix.app.mibbrowser.interfacestats.PortViewPane;
import com.fenbetix.app.mibbrowser.interfacestats.PortViewToolBar;
import com.fenbetix.app.mibbrowser.interfacestats.SessionCloseAware;
import com.fenbetix.app.mibbrowser.interfacestats.TimeSeriesTabPanel;
import com.fenbetix.core.snmp.SnmpSession;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.TreeTable;
import com.widgets.SplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;

import org.jfree.data.time.Millisecond;

public class SwitchPortPanel extends ConfigurablePanel implements SessionCloseAware{

	/**
	 * One statistics object shared by every chart panel and the poller; it must be set before
	 * layoutPanel, because both createTabbedPane and startPortPoller pass it on.
	 */
	private InterfaceStats portData;
	private PortStatsPoller portPoller;

	private JTabbedPane tabbedPane;
	//ports Panel
	private List portPanels = new ArrayList();
	/**
	 * The same list object is handed to InterfaceTreeModel, which is why refresh empties and
	 * refills it instead of replacing it.
	 */
	private List ports = new ArrayList();

	/**
	 * Static, so it is shared by all instances; createTabbedPane sets it true and clears
	 * PortViewPane's matching flag.
	 */
	public static boolean _isSwitchPortView = false;

	/**
	 * Holds ifIndex values as strings, matching the String.valueOf lookup in updateXYChartData.
	 * Entries are only added; refresh does not empty the set first.
	 */
	HashSet ifIndexes = new HashSet();
	private InterfaceTreeModel treeModel;
	private List timeSeriesPanes;
	/**
      * Properties of the monitored agent.
      */
    private SnmpTarget agentProperties; 
	
	/**
	 * Returns at once. Fields stay unset and the panel stays empty until the loader thread fills
	 * them and calls layoutPanel.
	 */
	public SwitchPortPanel(SnmpTarget agentProperties) throws Exception  {

		new SwitchPortLoader(this, agentProperties).start();
		
	}

	/**
	 * Order matters here. createTablePane sets the BorderLayout before createTabbedPane adds the
	 * toolbar to NORTH. The poller starts only after the chart panels exist. The table gets weight
	 * 4 and the tabs weight 6 of the split.
	 */
	private void buildLayout(SnmpSession session) throws Exception{

		SplitPane sp = new SplitPane(false);
		sp.setDividerSize(5);

		JScrollPane tablePane = createTablePane();
		sp.addFirst(tablePane, 4.0F);
		JPanel tp = createTabbedPane();
		sp.addLast(tp, 6.0F);
		//start the thread
		startPortPoller(session);

		JScrollPane jsp = new JScrollPane(sp);

		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.add(jsp, BorderLayout.CENTER);		

	}

	/**
	 * Scans first, then stops the old poller and starts a new one on the new session. If the scan
	 * fails, the exception is logged, the new session is closed and the old poller keeps running.
	 */
	public void refresh() {
        
		SwitchPortScanner portScanner = new SwitchPortScanner();
        SnmpSession session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), agentProperties);
		
		try {
			List newPorts = portScanner.createSwitchPortView(session);
			ports.clear();
			ports.addAll(newPorts);
			getIfTableIndex();
			treeModel.refreshTable();
			
			endUpdateThread();
			
			startPortPoller(session);

		} catch (Exception ex) {
			Logger2.error(ex);
			session.close();
		}
	}

	private JScrollPane createTablePane() {
		
		this.setLayout(new BorderLayout());
		// HostNameResolver threads get this model, so they must be started after it exists.
		treeModel = new InterfaceTreeModel(ports);

		for (int i = 0, count = ports.size(); i < count; i++) {
			PortMapping port = (PortMapping) ports.get(i);
			String ip = port.getIP();
			if (ip != null) {
				HostNameResolver resolver = new HostNameResolver(treeModel,
						port);
				resolver.start();
			}
		}

		TreeTable table = new TreeTable(treeModel);
		JTree tree = table.getTree();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		// Widths are set for seven columns, so the model must supply at least seven.
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(90);
		table.getColumnModel().getColumn(3).setPreferredWidth(110);
		table.getColumnModel().getColumn(4).setPreferredWidth(50);
		table.getColumnModel().getColumn(5).setPreferredWidth(140);
		table.getColumnModel().getColumn(6).setPreferredWidth(100);
		
		return new JScrollPane(table);

	}
	
	private JPanel createTabbedPane() throws Exception{

		tabbedPane =
			new JTabbedPane(JTabbedPane.BOTTOM);
		
		PortViewToolBar statusBar = new PortViewToolBar(this, tabbedPane);
		JToolBar toolBar = statusBar.getToolBar();
		this.add(toolBar, BorderLayout.NORTH);
		
		_isSwitchPortView = true;	
		PortViewPane._isPortViewPane = false;
		// All five panels share portData, so one poll feeds every tab.
		BandwidthUtilizationPanel bandwidthPanel = new BandwidthUtilizationPanel(portData);
		InputUtilizationPanel inputUtilPanel = new InputUtilizationPanel(portData);
		OutputUtilizationPanel outputUtilPanel = new OutputUtilizationPanel(portData);
		InputErrorPanel inputErrorPanel = new InputErrorPanel(portData);
		OutputErrorPanel outputErrorPanel = new OutputErrorPanel(portData);		

		tabbedPane.addChangeListener(new TabChangeListener(this));
		
       
		tabbedPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Utilization"), bandwidthPanel);
		tabbedPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Utilization"), inputUtilPanel);
		tabbedPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Utilization"), outputUtilPanel);
		tabbedPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error Percentage"), inputErrorPanel);
		tabbedPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error Percentage"), outputErrorPanel);

   	    // The first tab is both marked as updating and selected; other tabs start updating only
   	    // when TabChangeListener sees them selected.
   	    bandwidthPanel.setUpdateStatus(true);
   	    tabbedPane.setSelectedIndex(0);
		
		JPanel p = new JPanel(new BorderLayout());
		p.add(tabbedPane, BorderLayout.CENTER);	
		// Must follow the addTab calls, since it collects components from the tabs.
		initPortPaneList();	
		return p;
		
	}
	
	/**
	 * Replaces timeSeriesPanes on each call but appends to portPanels, so a second call lists each
	 * tab twice there.
	 */
	public void initPortPaneList(){
		
		timeSeriesPanes = new ArrayList();
		for(int i = 0, count = tabbedPane.getTabCount(); i < count; i++){
			Component comp = tabbedPane.getComponentAt(i);
			if(comp instanceof TimeSeriesTabPanel){
				TimeSeriesTabPanel portPanel = (TimeSeriesTabPanel) comp;
				portPanels.add(portPanel);
				timeSeriesPanes.addAll(portPanel.getAllTimeSeiresPanes());
			}
		}		
		
	}

	
	public List getAllTimeSeriesPanes(){
		
		return timeSeriesPanes;
		
	}
	
	/**
	 * Samples for interfaces outside ifIndexes are dropped; for example, ifIndex 3 passes only if
	 * "3" was added. A panel gets the sample only when it has started updating and is not waiting.
	 */
	public void updateXYChartData(Integer ifIndex,  Millisecond lastMillisecond) {
		
		boolean contains = ifIndexes.contains(String.valueOf(ifIndex)) ;
		
		if(!contains){
			return;
		}
		
		int i = 0;
		int count = portPanels.size();		

		while(i < count){
			
			TimeSeriesTabPanel portPanel = (TimeSeriesTabPanel) portPanels.get(i);

			if (portPanel.isStartUpdate()) {
				if (!portPanel.isWaiting()) {
					portPanel.updateTimeSeriesData(ifIndex, lastMillisecond);
				}
			}
			i++;

		}
		
	}

	/**
	 * Overwrites the field, so the previous poller must already be stopped by endUpdateThread, as
	 * refresh does.
	 */
	private void startPortPoller(SnmpSession session) throws Exception {
		
			portPoller = new PortStatsPoller(this, portData, session, agentProperties);
			portPoller.start();

	}

	public void getIfTableIndex(){
		
		for(int i = 0, count = ports.size(); i < count; i++){
			PortMapping port = (PortMapping) ports.get(i);
			String index = port.getIfIndex();
			ifIndexes.add(index);
	
		}	
		
	}
	
	/**
	 * Only stops the poller; this method does not close the session itself.
	 */
	public void endAllSessions(){
		endUpdateThread();
	}
	
	public CloseListener getCloseListener() {
		
		return new EndUpdateListener(this);
		
	}

	public void endUpdateThread() {
		
		// A no-op before the loader has laid out the panel, when no poller exists yet.
		if(portPoller != null){
			portPoller.endUpdate();
		}
	}
	protected String getAction(){
		
		return OperationBar.SWITCHPORT;
		
	}
	protected SnmpTarget getAgentProperties(){	
		return agentProperties;	
	}

	// Accessors used by the loader thread and the tab listener
	static SnmpTarget setAgentProperties(SwitchPortPanel panel, SnmpTarget agentProperties) {
		panel.agentProperties = agentProperties;
		return agentProperties;
	}

	static SnmpTarget agentPropertiesOf(SwitchPortPanel panel) {
		return panel.agentProperties;
	}

	/**
	 * Must run before layoutPanel, since createTablePane builds the tree model and the resolvers
	 * from this list.
	 */
	static List setPorts(SwitchPortPanel panel, List ports) {
		panel.ports = ports;
		return ports;
	}

	static List getPorts(SwitchPortPanel panel) {
		return panel.ports;
	}

	static InterfaceStats setPortData(SwitchPortPanel panel, InterfaceStats portData) {
		panel.portData = portData;
		return portData;
	}

	static void layoutPanel(SwitchPortPanel panel, SnmpSession session) throws Exception {
		panel.buildLayout(session);
	}

	static JTabbedPane getTabbedPane(SwitchPortPanel panel) {
		return panel.tabbedPane;
	}

	static InterfaceStats getPortData(SwitchPortPanel panel) {
		return panel.portData;
	}
}
