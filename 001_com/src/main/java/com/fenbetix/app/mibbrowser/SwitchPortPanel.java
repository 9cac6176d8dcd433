/*
 * Builds a switch port view: a tree table of ports on one side of a split pane and tabbed
 * utilization and error charts on the other. The constructor lays out nothing; it starts a
 * ConnectThread with this panel, and the package-level static helpers are how other classes set
 * the session, port list, collector and agent properties and call layoutPanels. layoutPanels
 * builds the port table, then the chart tabs, then starts a PortUpdateThread. updateXYChartData
 * forwards a sample for one interface index to the chart panels, but only for indexes recorded by
 * getIfTableIndex. refresh remaps the ports, reloads the table, restarts the host name lookups and
 * replaces the update thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStatsCollector;
import com.fenbetix.session.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.MultiSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jfree.data.time.Millisecond;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

public class SwitchPortPanel extends AbstractDataPanel 
	implements com.fenbetix.app.mibbrowser.interfacestats.SessionHost
{
    private InterfaceStatsCollector collector;
    private com.fenbetix.app.mibbrowser.interfacestats.PortUpdateThread updateThread;
    private JTabbedPane  tabbedPane;
    /**
     * Filled by initPortPaneList with every AbstractPortChartPanel tab; updateXYChartData walks it
     * for each sample.
     */
    private List portPanes = new ArrayList();  // AbstractPortChartPanel
    private List ports = new ArrayList(); 
    /**
     * Static, so it is shared by all instances; createTabs sets it to true.
     */
    public static boolean _isSwitchPortView = false;
    /**
     * Holds interface indexes as strings, because updateXYChartData looks them up with
     * String.valueOf; getIfTableIndex adds entries and nothing here removes them.
     */
    HashSet ifIndexes = new HashSet();
    private InterfaceTreeModel tableModel;
    private Outline outline;
    private SnmpSession session;
    /**
     * Rebuilt as a new list on each initPortPaneList call from the time series panes of the chart
     * tabs.
     */
    private List timeSeriesPanes;//all timeSeriesPane's List
    /**
     * The constructor does not store its argument here; only assignAgentProperties sets this
     * field, and startUpdateThread passes it on.
     */
    private AgentProperties agentProperties;
    
   
	public SwitchPortPanel(AgentProperties agentProperties) throws Exception
	{
		ConnectThread connectThread = new ConnectThread(this,agentProperties);
		connectThread.start();		
	}
	
	private void layoutPanels(SnmpSession sesssion) throws Exception
	{
		// Order matters: createSplitView sets this panel's BorderLayout and the port model, and
		// createTabs then adds the tool bar NORTH and builds chart panes from the collector, so
		// the collector must already be assigned.
		MultiSplitPane jbSplit = new MultiSplitPane(false);
		jbSplit.setDividerSize(5);
		jbSplit.addFirst(createSplitView(), 4.0f);
		jbSplit.addLast(createTabs(), 6.0f);
		// The update thread starts only after both views exist, so portPanes is filled before any
		// updateXYChartData call can arrive.
		this.startUpdateThread(sesssion);
		//wrap the split pane in its own scroll pane.
		JScrollPane jsp = new JScrollPane(jbSplit);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(jsp,BorderLayout.CENTER);
	}
	
	/**
	 * Re-scan the switch ports and restart the update thread.
	 * */
	public void refresh()
	{
		SwitchPortMapper ctt = new SwitchPortMapper();
    	try {
			// Uses the session field, so assignSession must have run before refresh is called.
			this.ports = ctt.createSwitchPortView(session);
			this.tableModel.refreshTable(ports);
			this.startStatusThreads();
			// A new outline model is built from the refreshed tree model; configureColumns
			// installs it and reapplies the column widths.
			OutlineModel mdl = DefaultOutlineModel.createOutlineModel(
					tableModel, new InterfaceRowModel(), true, "Switch Port" //$NON-NLS-1$
					);
			configureColumns(outline,mdl);
		
			// endUpdateThread returns at once if no thread was started, and the new thread is
			// created only after the old one was asked to end.
			this.endUpdateThread();
			this.startUpdateThread(this.session);
		} catch (SnmpTimeoutException e) {
			// A timeout gets its own message; any other failure falls through to the general
			// handler below.
			JOptionPane.showMessageDialog(MainFrame.getFrame(),"SNMP requests timed out."); //$NON-NLS-1$
			// A timeout gets its own message. Both paths are logged through Logger2.error.
			Logger2.error(e);
		}catch (Exception e) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),"Error occurred."); //$NON-NLS-1$
			Logger2.error(e);
		} 
	}

	/**
	 * Starts one HostNameResolver thread for each port that has an IP address; ports whose getIP
	 * returns null are skipped.
	 */
	private void startStatusThreads()
	{
		for(int i = 0; i < ports.size(); i ++)
		{
			DiscoveryLink ci = (DiscoveryLink) this.ports.get(i) ;
			String ipAddr = ci.getIP();
			if(ipAddr != null){
				HostNameResolver ccr = new HostNameResolver(tableModel,ci);
				ccr.start();
			}		
		}
	}

	/**
	* combine the treeTable into a JScrollPane
	* @return the constructed JScrollPane with the TreeTable
	* */
	private JScrollPane createSplitView()
	{
		// Runs first in layoutPanels, so this sets the BorderLayout that the tool bar and the
		// scroll pane are later added into.
		this.setLayout(new BorderLayout());	
		// tableModel must exist before startStatusThreads, because each resolver is given it.
		tableModel = new InterfaceTreeModel(ports);

		//resolve the ports that have an IP address in the background.
		startStatusThreads();
		OutlineModel mdl = DefaultOutlineModel.createOutlineModel(
				tableModel, new InterfaceRowModel(), true,"Switch Port"  //$NON-NLS-1$
				);
		
		Outline ot = new TooltipOutline(this);
		ot.setRenderDataProvider(new PortRenderDataProvider(this));
		outline = ot;
		// Hiding the root makes the top-level port rows show directly.
		outline.setRootVisible(false);
		
		//configureColumns also sets the table model.
		configureColumns(outline,mdl);
		
		JScrollPane scrollPane = new JScrollPane( );
	    scrollPane.setViewportView( outline );
	    // The vertical scroll bar is always shown, even when all rows fit.
	    scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS ); 
		return scrollPane;
	}
	

	private void configureColumns(Outline o, OutlineModel mdl)
	{
		// The model is installed first because the column model read below comes from it; the
		// widths for indexes 0 to 8 need at least nine columns, and the cast needs the Outline to
		// use an ETableColumnModel.
		o.setModel(mdl);		

		ETableColumnModel colModel =  (ETableColumnModel) o.getColumnModel();
        
        colModel.getColumn( 0 ).setPreferredWidth(150);
        colModel.getColumn( 1 ).setPreferredWidth(100);
        colModel.getColumn( 2 ).setPreferredWidth(60);
        colModel.getColumn( 3 ).setPreferredWidth(40);
        colModel.getColumn( 4 ).setPreferredWidth(40);
        colModel.getColumn( 5 ).setPreferredWidth(120);
        colModel.getColumn( 6 ).setPreferredWidth(100);
        colModel.getColumn( 7 ).setPreferredWidth(100);
        colModel.getColumn( 8 ).setPreferredWidth(50);        
	}
	/*
	 * builds the tool bar and the tabbed chart panes.
	 * */
	private JPanel createTabs() throws Exception
	{
		this.tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
		
		com.fenbetix.app.mibbrowser.interfacestats.ChartToolBar panelChatToolBar = new com.fenbetix.app.mibbrowser.interfacestats.ChartToolBar(this,tabbedPane);
		JToolBar jtb = panelChatToolBar.getToolBar();
		// The tool bar goes into this panel's NORTH area, not into the panel returned below.
		add(jtb, BorderLayout.NORTH);
		// These static flags are shared with all other instances and with PortViewPane.
		SwitchPortPanel._isSwitchPortView = true;
		com.fenbetix.app.mibbrowser.interfacestats.PortViewPane._isPortViewPane = false;

		// All five chart panes share the one collector, which must be set before this runs.
		com.fenbetix.app.mibbrowser.interfacestats.BandwidthChartPane bo = new com.fenbetix.app.mibbrowser.interfacestats.BandwidthChartPane(this.collector);
		com.fenbetix.app.mibbrowser.interfacestats.InputUtilChartPane pi = new com.fenbetix.app.mibbrowser.interfacestats.InputUtilChartPane(this.collector);
		com.fenbetix.app.mibbrowser.interfacestats.OutputUtilChartPane po = new com.fenbetix.app.mibbrowser.interfacestats.OutputUtilChartPane(this.collector);
		com.fenbetix.app.mibbrowser.interfacestats.InputErrorChartPane pie = new com.fenbetix.app.mibbrowser.interfacestats.InputErrorChartPane(this.collector);
		com.fenbetix.app.mibbrowser.interfacestats.OutputErrorChartPane poe = new com.fenbetix.app.mibbrowser.interfacestats.OutputErrorChartPane(this.collector);				
		
		this.tabbedPane.addChangeListener(new TabChangeListener(this));
		this.tabbedPane.addTab(MibBrowserUtil.getString("BandwidthUtilization","Bandwidth Utilization"), bo);  //$NON-NLS-1$
		this.tabbedPane.addTab(MibBrowserUtil.getString("InputUtilization","Input Utilization"), pi);  //$NON-NLS-1$
		this.tabbedPane.addTab(MibBrowserUtil.getString("OutputUtilization","Output Utilization"), po); //$NON-NLS-1$
		this.tabbedPane.addTab(MibBrowserUtil.getString("InputErrorPercentage","Input Error Percentage"), pie); //$NON-NLS-1$
		this.tabbedPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage","Output Error Percentage"), poe); //$NON-NLS-1$
		
		// Only the bandwidth pane is switched on here, matching tab 0 being selected next.
		bo.setUpdateStatus(true);
		this.tabbedPane.setSelectedIndex(0);	
		JPanel mp = new JPanel(new BorderLayout());
		mp.add(this.tabbedPane, BorderLayout.CENTER);
		// Must run after the tabs are added, since it reads them from tabbedPane.
		initPortPaneList();
		return mp;	
	}
	
	public void initPortPaneList(){
		
	    timeSeriesPanes = new ArrayList();
		// Tabs that are not AbstractPortChartPanel add nothing to either list.
		for(int i = 0, l = this.tabbedPane.getTabCount(); i < l; i ++) {
		  Component c = this.tabbedPane.getComponentAt(i);
		  if (c instanceof com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel){
			com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel pcp = (com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel) c;
			this.portPanes.add(pcp);
			timeSeriesPanes.addAll(pcp.getAllTimeSeiresPanes());
		  }
		}
	}
	
	public List getAllTimeSeriesPanes(){
		return this.timeSeriesPanes;
	}

    
	public void updateXYChartData(Integer ifIndex, Millisecond  now)
	{
		// The Integer is matched as a string; for example ifIndex 12 is looked up as "12", and a
		// null ifIndex as "null".
		if(!this.ifIndexes.contains(String.valueOf(ifIndex)))
			return;
		for(int i = 0; i < this.portPanes.size(); i ++ ) {
		       com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel pcp = (com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel) this.portPanes.get(i);
			   // A pane gets the sample only when its updates are started and it is not waiting.
			   if(pcp.isStartUpdate()&&!pcp.isWaiting())
				   pcp.updateTimeSeriesData(ifIndex, now);
		}	
	}
	
	private void startUpdateThread( SnmpSession session) throws Exception
	{
		// Each call creates and starts a new thread; it does not stop an earlier one, which is why
		// refresh calls endUpdateThread first.
		this.updateThread = new com.fenbetix.app.mibbrowser.interfacestats.PortUpdateThread(this,collector,session,agentProperties);
		this.updateThread.start();		
	}
	
	public void getIfTableIndex()
	{
		// Only ports whose getIfIndex is non-null are recorded.
		for(int i = 0; i < ports.size(); i ++)
		{
			DiscoveryLink pd = (DiscoveryLink) ports.get(i);
			String ifIndex = pd.getIfIndex();
			if(ifIndex != null)
				this.ifIndexes.add(ifIndex);
		}		
	}
	
	
	/**
	 * Ending this panel's sessions means only stopping the update thread.
	 */
	public void endAllSessions()
	{
		this.endUpdateThread();
	}
	
	/**
	 * Returns the close listener of this panel.
	 * */
	public CloseListener getCloseListener()
	{
	    // Returns a new listener on each call.
	    return new CloseOperationListener2(this);
	}
	
	public void endUpdateThread()
	{
		if(this.updateThread== null)
			return;
		this.updateThread.endUpdate();
	}
	
	
	protected String getAction()
	{
		return CommandBar.SWITCHPORT;
	}

	protected AgentProperties getAgentProperties() {
		return agentProperties;
	}

	/**
	 * The static assign helpers set a private field of the given panel and return the value they
	 * set.
	 */
	static AgentProperties assignAgentProperties(SwitchPortPanel panel, AgentProperties agentProperties)
	{
		panel.agentProperties = agentProperties;
		return agentProperties;
	}

	static AgentProperties accessAgentProperties(SwitchPortPanel panel)
	{
		return panel.agentProperties;
	}

	static SnmpSession assignSession(SwitchPortPanel panel, SnmpSession session)
	{
		panel.session = session;
		return session;
	}

	static List assignPorts(SwitchPortPanel panel, List ports)
	{
		panel.ports = ports;
		return ports;
	}

	static List accessPorts(SwitchPortPanel panel)
	{
		return panel.ports;
	}

	static InterfaceStatsCollector assignCollector(SwitchPortPanel panel, InterfaceStatsCollector collector)
	{
		panel.collector = collector;
		return collector;
	}

	static void invokeLayoutPanels(SwitchPortPanel panel, SnmpSession session) throws Exception
	{
		panel.layoutPanels(session);
	}

	static JTabbedPane accessTabbedPane(SwitchPortPanel panel)
	{
		return panel.tabbedPane;
	}

	static SnmpSession accessSession(SwitchPortPanel panel)
	{
		return panel.session;
	}
}
