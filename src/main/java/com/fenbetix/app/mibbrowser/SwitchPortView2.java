/*
 * Builds a switch-port panel with a tree table of forwarding entries above a tabbed set of port
 * utilization and error charts, and runs a chart-update thread that feeds those charts. The
 * constructor only starts a ConnectThread; createMainPanel lays out a split pane with the table on
 * top (weight 4) and the charts below (weight 6), then starts the update thread. Samples arrive
 * through updateXYChartData, which drops any ifIndex missing from _ifIndexSet and passes the rest
 * to every started, non-waiting PortChartPane. refresh fetches the links again, rebuilds the table
 * model and restarts the update thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart2.BandwidthUtilizationPane;
import com.fenbetix.app.mibbrowser.chart2.ChartToolBarHandler;
import com.fenbetix.app.mibbrowser.chart2.ChartUpdateThread;
import com.fenbetix.app.mibbrowser.chart2.InputErrorPane;
import com.fenbetix.app.mibbrowser.chart2.InputUtilizationPane;
import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.app.mibbrowser.chart2.OutputErrorPane;
import com.fenbetix.app.mibbrowser.chart2.OutputUtilizationPane;
import com.fenbetix.app.mibbrowser.chart2.PortChartPane;
import com.fenbetix.app.mibbrowser.chart2.PortViewPane;
import com.fenbetix.snmp.SnmpException;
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
import javax.swing.SwingConstants;

import org.jfree.data.time.Millisecond;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

public class SwitchPortView2 extends BaseTablePanel implements PortUtilSessionHost{
	
	/**
	 * Header of the tree column, passed to each createOutlineModel call.
	 */
	private static final String FIRST_COLUMN_NAME = "Switch Port";
	
	InterfaceMonitor _portDataCollector;
	private ChartUpdateThread _updateThread;
	JTabbedPane _tabPane;
	/**
	 * Filled by initPortPaneList with the PortChartPane tabs; updateXYChartData iterates over this
	 * list.
	 */
	private List _allPortPaneList = new ArrayList();
	
	List _links = new ArrayList();
	
	/**
	 * Static, so its value is shared by every instance and by any other class that reads it.
	 */
	public static boolean _isSwitchPortView = false;
	
	/**
	 * Holds ifIndex values as strings, because updateXYChartData looks them up with
	 * String.valueOf. Until getIfTableIndex fills it, every chart update is dropped.
	 */
	HashSet _ifIndexSet = new HashSet();
	
	private SwitchPortTreeModel _model;
	private Outline _table;
	
	SnmpSession _session;
	
	private List _allTimeSeriesPanes;
	
	AgentProperties _agentProp;
	
	public SwitchPortView2(AgentProperties properties) throws Exception{
		// Connection work runs on its own thread, so the constructor returns at once without
		// setting _session or _agentProp itself.
		Thread t = new ConnectThread(this ,properties );
		t.start();
		

		
	}
	
	final void createMainPanel(SnmpSession session) throws Exception{
		
		MultiSplitPane rightPane = new MultiSplitPane(false);
		rightPane.setDividerSize(5);
		
		// initTreeTablePanel also sets this panel's BorderLayout, so it must run before the
		// toolbar is added NORTH and the scroll pane CENTER.
		JScrollPane tablePane = this.initTreeTablePanel();
		rightPane.addFirst(tablePane, 4);
		
		JPanel chartPanes = portUtilizationPane();
		rightPane.addLast(chartPanes, 6);
		
		// Started only after the chart panes exist and _allPortPaneList is filled, since updates
		// are routed through that list.
		this.initUpdateThread(session);
		
		JScrollPane mainSP = new JScrollPane(rightPane);
		mainSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mainSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.add(mainSP, BorderLayout.CENTER);	
		
	}
	
	/**
	 * Errors are reported in a dialog rather than thrown; an SnmpException gets a time-out message
	 * and any other exception a generic one.
	 */
	public void refresh(){
		SwitchPortView portView = new SwitchPortView();

		try {
			_links = portView.createSwitchPortView(_session);
			_model.refreshTable(_links);
			
			setHostNames();
			
			OutlineModel mdl = DefaultOutlineModel.createOutlineModel(
					_model, new SwitchPortRowModel(), true, FIRST_COLUMN_NAME);
			
			// A new model resets the columns, so setModel applies the widths again.
			this.setModel(_table, mdl);
			
			// The old thread is told to stop before _updateThread is overwritten, because after
			// that no reference remains through which it could be stopped.
			this.endUpdateThread();
			
			this.initUpdateThread(_session);
			
			
		} catch(SnmpException e){
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP requests timed out.");
			Logger2.error(e);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "Error occurred.");
			Logger2.error(e);
		}
	}
	
	/**
	 * Starts one HostNameResolver thread for each entry that has a non-null IP, so 48 entries with
	 * IPs start 48 threads; each thread gets the shared model and its own entry.
	 */
	private void setHostNames(){
		for (int i = 0, n = _links.size(); i < n; i++) {
			ForwardingEntry entry = (ForwardingEntry)_links.get(i);
			String ip = entry.getIP();
			if (ip != null) {
				HostNameResolver resolver = new HostNameResolver(_model,entry);
				resolver.start();
			}
		}
		
	}
	
	
	private JScrollPane initTreeTablePanel() {

		this.setLayout(new BorderLayout());
		// Built from whatever _links holds at this point, which may be the empty initial list.
		_model = new SwitchPortTreeModel(_links);
		
		
		setHostNames();
		
        OutlineModel mdl = DefaultOutlineModel.createOutlineModel(
                _model, new SwitchPortRowModel(), true, FIRST_COLUMN_NAME);
        Outline tbl = new TooltipOutline(this); 

        tbl.setRenderDataProvider(new SwitchPortRenderProvider(this));

        this._table = tbl;
        
        // Hides the root so the entries show as top-level rows.
        tbl.setRootVisible(false);
        this.setModel(tbl, mdl);
        
        JScrollPane sp = new JScrollPane();
        sp.setViewportView(tbl);
        
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		return sp;
		
	}
	
    /**
     * Sets widths by column index 0 to 8, so the row model must provide at least nine columns.
     */
    private void setModel(Outline tbl, OutlineModel mdl) {
        tbl.setModel(mdl);
        ETableColumnModel colModel =
            (ETableColumnModel)tbl.getColumnModel();
        colModel.getColumn(0).setPreferredWidth(150);
        colModel.getColumn(1).setPreferredWidth(100); 
        colModel.getColumn(2).setPreferredWidth(60); 
        colModel.getColumn(3).setPreferredWidth(40);
        colModel.getColumn(4).setPreferredWidth(40); 
        colModel.getColumn(5).setPreferredWidth(120); 
        colModel.getColumn(6).setPreferredWidth(100); 
        colModel.getColumn(7).setPreferredWidth(100);
        colModel.getColumn(8).setPreferredWidth(50); 
        
    }	
	
	private JPanel portUtilizationPane() throws Exception {
		_tabPane = new  JTabbedPane(SwingConstants.BOTTOM);
		ChartToolBarHandler toolbarHandler = new ChartToolBarHandler(this, _tabPane);
		this.add(toolbarHandler.getToolBar(), BorderLayout.NORTH);
		
		// Static flags that mark the switch-port view as active and the port-view pane as
		// inactive.
		_isSwitchPortView = true;
		PortViewPane._isPortViewPane = false;
		
		BandwidthUtilizationPane bandwidthPane = new BandwidthUtilizationPane(_portDataCollector);
		InputUtilizationPane inputPane = new InputUtilizationPane(_portDataCollector);
		OutputUtilizationPane outputPane = new OutputUtilizationPane(_portDataCollector);		
		InputErrorPane inputErrorPane = new InputErrorPane(_portDataCollector);		
		OutputErrorPane outputErrorPane = new OutputErrorPane(_portDataCollector);
		

		_tabPane.addChangeListener(new TabSelectionRefresher(this));
	      		
		//place the charts in a tabbed pane
		_tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Utilization"), bandwidthPane);
		_tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Utilization"), inputPane);
		_tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Utilization"), outputPane);
		_tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error Percentage"), inputErrorPane);
		_tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error Percentage"), outputErrorPane);
		
		// Only the first tab starts with updates enabled, which matches selecting index 0 below;
		// updateXYChartData skips panes whose isStartUpdate is false.
		bandwidthPane.setUpdateStatus(true);
		
		_tabPane.setSelectedIndex(0);
		
		JPanel canvas = new JPanel(new BorderLayout());
		canvas.add(_tabPane, BorderLayout.CENTER);
		
		this.initPortPaneList();
		
		return canvas;
	} 
	
	/**
	 * Keeps only the tabs that are PortChartPane instances. Each call creates a new
	 * _allTimeSeriesPanes list, while _allPortPaneList is only appended to.
	 */
	public void initPortPaneList(){
		_allTimeSeriesPanes = new ArrayList();
		for (int i = 0, count = _tabPane.getTabCount(); i < count; i++) {
			Component comp = _tabPane.getComponentAt(i);
			if (comp instanceof PortChartPane) {
				
				PortChartPane pane = (PortChartPane)comp;
				
				//add [pane]
				_allPortPaneList.add(pane);
				
				//add all time series pane
				_allTimeSeriesPanes.addAll(pane.getAllTimeSeiresPanes());
				
			}
		}		
	}
	
	
	
	
	public List getAllTimeSeriesPanes(){
		return _allTimeSeriesPanes;
	}
	
	public void updateXYChartData(Integer ifIndex, Millisecond cur){
	
		// The set holds strings, so the Integer is converted before the lookup.
		if (!_ifIndexSet.contains(String.valueOf(ifIndex))) return;
		
		for (int i = 0, count = _allPortPaneList.size(); i < count; i++) {
			PortChartPane pane = (PortChartPane)_allPortPaneList.get(i);
			
			// A pane gets the sample only when it has started updating and is not waiting.
			if (pane.isStartUpdate()) {
				if (!pane.isWaiting()) {
					pane.updateTimeSeriesData(ifIndex, cur);
				}
			}
	
		}			
	}	
	
    private void initUpdateThread( SnmpSession session) throws Exception {
    	_updateThread = new ChartUpdateThread(this, _portDataCollector, session, _agentProp);
    	_updateThread.start();
    }	
    
    /**
     * Returns nothing; it adds the non-null ifIndex of each entry in _links to _ifIndexSet and
     * never removes entries.
     */
    public void getIfTableIndex(){
    	for (int i = 0, count = _links.size(); i < count; i++) {
    		ForwardingEntry entry = (ForwardingEntry)_links.get(i);
    		String ifIndex = entry.getIfIndex();
    		
    		if (ifIndex != null) _ifIndexSet.add(ifIndex);
    	}
    }
    
	@Override
	public void endAllSessions() {
		this.endUpdateThread();
	}

	@Override
	public CloseListener getCloseListener() {	
		return new SessionCloseHandler2(this);
	}

	/**
	 * Does nothing if no thread was ever started; the reference is kept after the thread is told
	 * to stop.
	 */
	public void endUpdateThread() {

		if (_updateThread != null) {

            //tell thread to stop
			_updateThread.endUpdate();

		}
	}
	
	@Override
	protected String getAction() {
		return ViewType.SWITCHPORT;
	}

	@Override
	protected AgentProperties getAgentProperties() {
		return _agentProp;
	}
	
}
