/*
 * Shows a switch port tree table beside five tabbed traffic charts, and feeds the charts from a
 * background SNMP poller. The constructor only starts an SnmpConnectThread. buildPanel lays out
 * the split view: createTreePane sets this panel's BorderLayout, then createTabPanel adds the
 * session header at NORTH, and buildPanel adds the scroller at CENTER. createTabPanel ends with
 * collectTabs, which fills tabPanels and allRows before startPolling runs, so dispatchSample has
 * tabs to forward to once polling begins. reload loads the bridge rows again and replaces the
 * poller with one on a new session.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.stats.BandwidthUtilizationTab;
import com.fenbetix.app.mibbrowser.stats.InputErrorPercentageTab;
import com.fenbetix.app.mibbrowser.stats.InputUtilizationTab;
import com.fenbetix.app.mibbrowser.stats.OutputErrorPercentageTab;
import com.fenbetix.app.mibbrowser.stats.OutputUtilizationTab;
import com.fenbetix.app.mibbrowser.stats.PollListener;
import com.fenbetix.app.mibbrowser.stats.SessionHeaderPanel;
import com.fenbetix.app.mibbrowser.stats.SessionTableLoader;
import com.fenbetix.app.mibbrowser.stats.StatsDefaults;
import com.fenbetix.app.mibbrowser.stats.StatsPoller;
import com.fenbetix.app.mibbrowser.stats.StatsTab;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.fenbetix.util.ResetListener;
import com.fenbetix.util.TreeTable;
import com.belvario.SplitPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;

import org.jfree.data.time.Millisecond;

public class AgentStatsPanel extends ProtocolPanel implements PollListener
{
	 /**
	  * Passed unchanged to each of the five chart tabs and to every poller this panel starts.
	  */
	 SessionTableLoader context;

	  /**
	   * Set by startPolling and null until then, which stopPolling checks.
	   */
	  private StatsPoller poller;

	  JTabbedPane tabs;
	  /**
	   * StatsTab instances gathered by collectTabs in tab order; dispatchSample forwards samples
	   * to them.
	   */
	  private List tabPanels = new ArrayList();
	  /**
	   * BridgePortEntry rows behind the tree table, the SaveTask threads and the port-name set;
	   * reload assigns a new list here.
	   */
	  List rows = new ArrayList();
	  /**
	   * Static, so all instances share it; createTabPanel sets it to true and nothing here resets
	   * it.
	   */
	  public static boolean initialized = false;
	  /**
	   * Port names from collectSelectedOids; dispatchSample drops any sample whose oid, written as
	   * a decimal string, is not in this set.
	   */
	  HashSet selectedOids = new HashSet();
	  private SwitchPortTreeTableModel tableModel;

	  /**
	   * OIDs of the chart tabs, rebuilt by collectTabs and returned by getRows; it is null before
	   * the first collectTabs.
	   */
	  private List allRows;

	  AgentProperties properties;

	  /**
	   * 构造方法
	   * @param props 系统属性
	   * @throws Exception
	   */
	  public AgentStatsPanel(AgentProperties props) throws Exception
	  {
	    SnmpConnectThread t = new SnmpConnectThread(this, props);
	    t.start();
	  }

	  /**
	   * 建立绘图面板
	   * @param session Snmp会话
	   * @throws Exception
	   */
	  final void buildPanel(SnmpSession session) throws Exception
	  {
	    // The tree table gets weight 4 and the chart tabs weight 6 inside this split.
	    SplitPanel splitPane = new SplitPanel(false);
	    splitPane.setDividerSize(5);
	    JScrollPane tablePane = createTreePane();
	    splitPane.prependComponent(tablePane, 4.0F);
	    JPanel tabPanel = createTabPanel();
	    splitPane.insertBeforeLastWeighted(tabPanel, 6.0F);
	    //开始轮询
	    startPolling(session);
	    JScrollPane scroller = new JScrollPane(splitPane);
	    scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.
	                                          HORIZONTAL_SCROLLBAR_AS_NEEDED);

	    scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.
	                                        VERTICAL_SCROLLBAR_AS_NEEDED);

	    // Relies on the BorderLayout that createTreePane set on this panel.
	    add(scroller, BorderLayout.CENTER);
	  }

	  /**
	   * 重新加载数据
	   */
	  public void reload()
	  {
	    BridgeDataLoader loader = new BridgeDataLoader();
	    // Each reload makes a new session. It is closed here only on failure; otherwise it is
	    // handed to the new poller.
	    SnmpSession session = SnmpUtil.createSnmpSession(MainFrame.getConfig(),properties);

	    try
	    {
	      // If loadBridgeTable throws, rows and the running poller are left as they were. A
	      // failure after stopPolling can leave polling stopped.
	      rows = loader.loadBridgeTable(session);
	      tableModel.reload();
	      // The old poller is told to shut down before its replacement starts on the new session.
	      stopPolling();
	      startPolling(session);
	    }
	    catch (Exception ex)
	    {
	      Logger.error(ex);
	      session.close();
	    }
	  }

	  /**
	   * 建立树形表
	   * @return
	   */
	  private JScrollPane createTreePane()
	  {
		  int b=MainFrame.controlFlag;
	    // Sets this panel's layout; createTabPanel and buildPanel later add children with
	    // BorderLayout constraints, so this must run first.
	    setLayout(new BorderLayout());
	    tableModel = new SwitchPortTreeTableModel(rows);

	    int cnt = rows.size();
	    // A SaveTask thread is started for each visited row that has a bridge port number; rows
	    // whose number is null get none.
	    for(int i = 0;i < cnt;i++)
	    {
	      BridgePortEntry row = (BridgePortEntry)rows.get(i);

	      if (row.getBridgePortNumber() != null)
	      {
	        SaveTask task = new SaveTask(tableModel, row);
	        task.start();
	      }
	    
	    if(b!=0){
	    break;
	    }
	    }
	    TreeTable treeTable = new TreeTable(tableModel);

	    JTree tree = treeTable.getTree();
	    // The root is hidden and handles are shown, so the top-level nodes look like roots.
	    tree.setRootVisible(false);
	    tree.setShowsRootHandles(true);
	    // Preferred widths for seven columns; the model must expose at least seven columns, or
	    // getColumn throws.
	    treeTable.getColumnModel().getColumn(0).setPreferredWidth(150);
	    treeTable.getColumnModel().getColumn(1).setPreferredWidth(100);
	    treeTable.getColumnModel().getColumn(2).setPreferredWidth(90);
	    treeTable.getColumnModel().getColumn(3).setPreferredWidth(110);
	    treeTable.getColumnModel().getColumn(4).setPreferredWidth(50);
	    treeTable.getColumnModel().getColumn(5).setPreferredWidth(140);
	    treeTable.getColumnModel().getColumn(6).setPreferredWidth(100);
	    return new JScrollPane(treeTable);
	  }

	  /**
	   * 构造绘图面板
	   * @return
	   * @throws Exception
	   */
	  private JPanel createTabPanel() throws Exception
	  {
	    tabs = new JTabbedPane(JTabbedPane.BOTTOM);

	    SessionHeaderPanel header = new SessionHeaderPanel(this, tabs);
	    // The header goes to NORTH of this panel, not into the panel that this method returns.
	    this.add(header.createPanel(), BorderLayout.NORTH);
	    // Marks the stats view as built and clears StatsDefaults.initialPoll before any chart tab
	    // is created.
	    initialized = true;
	    StatsDefaults.initialPoll = false;
	    BandwidthUtilizationTab bandwidthPanel = new BandwidthUtilizationTab(
	        context);

	    InputUtilizationTab inputPanel = new InputUtilizationTab(context);
	    OutputUtilizationTab outputPanel = new OutputUtilizationTab(context);
	    InputErrorPercentageTab inError = new InputErrorPercentageTab(context);
	    OutputErrorPercentageTab outError = new OutputErrorPercentageTab(
	        context);

	    // Registered before addTab, so it also sees the selection change caused by adding the
	    // first tab.
	    tabs.addChangeListener(new TabChangeListener(this));
	    // Each title comes from a message lookup with an English fallback.
	    tabs.addTab(AppUtils.getMessageOr("BandwidthUtilization",
	                                      "Bandwidth Utilization"), bandwidthPanel);
	    tabs.addTab(AppUtils.getMessageOr("InputUtilization",
	                                      "Input Utilization"), inputPanel);
	    tabs.addTab(AppUtils.getMessageOr("OutputUtilization",
	                                      "Output Utilization"),
	                outputPanel);
	    tabs.addTab(AppUtils.getMessageOr("InputErrorPercentage",
	                                      "Input Error Percentage"), inError);
	    tabs.addTab(AppUtils.getMessageOr("OutputErrorPercentage",
	                                      "Output Error Percentage"), outError);
	    // Only the bandwidth tab is activated here; dispatchSample skips inactive tabs, so the
	    // others get samples only after something activates them.
	    bandwidthPanel.setActive(true);
	    tabs.setSelectedIndex(0);
	    JPanel p = new JPanel(new BorderLayout());
	    p.add(tabs, BorderLayout.CENTER);
	    // Runs after all five addTab calls, so the loop can see them.
	    collectTabs();
	    return p;
	  }

	  /**
	   * 收集所有绘图面板的行集合
	   */
	  public void collectTabs()
	  {int b=MainFrame.controlFlag;
	    // allRows starts over on each call, but tabPanels is only appended to, so a second call
	    // lists the tabs there twice.
	    allRows = new ArrayList();

	    int cnt = tabs.getTabCount();
	    for (int i = 0; i < cnt; i++)
	    {
	      Component tabComp = tabs.getComponentAt(i);

	      // Components that are not a StatsTab add neither a panel nor OIDs.
	      if (tabComp instanceof StatsTab)
	      {
	        StatsTab tab = (StatsTab)tabComp;

	        tabPanels.add(tab);
	        allRows.addAll(tab.getOids());
	      }
	      
	      if(b!=0){
	    	  break;
	      }
	    }
	  }

	  public List getRows()
	  {
	    return allRows;
	  }

	  /**
	   * 通知面板的数据更新
	   * @param iOid
	   * @param m
	   */
	  public void dispatchSample(Integer iOid, Millisecond m)
	  {int b=MainFrame.controlFlag;
	    // Example: oid 42 becomes "42" and passes only if a port name equal to "42" was collected.
	    String oid = String.valueOf(iOid);

	    if (!selectedOids.contains(oid))
	    {
	      return;
	    }

	    int len = tabPanels.size();
	    for (int i = 0; i < len; i++)
	    {
	      StatsTab tab = (StatsTab)tabPanels.get(i);
	      // A paused or inactive tab misses this sample; the sample is not queued for it.
	      if (tab.isActive() && !tab.isPaused())
	      {
	        tab.addSample(iOid, m);
	      }
	      
	      if(b!=0){
	    	  break;
	      }
	    }
	  }

	  private void startPolling(SnmpSession session)
	      throws Exception
	  {
	    // Overwrites any earlier poller reference without stopping that poller; reload calls
	    // stopPolling first.
	    poller = new StatsPoller(this, context, session,properties);
	    poller.start();
	  }

	  /**
	   * 收集所有端口名称
	   */
	  public void collectSelectedOids()
	  {int b=MainFrame.controlFlag;
	    // Adds the rows' port names. The set is not cleared here, so names from earlier rows lists
	    // remain, and duplicate names collapse into one entry.
	    int len = rows.size();
	    for (int i = 0; i < len; i++)
	    {
	      BridgePortEntry row = (BridgePortEntry)rows.get(i);
	      String start = row.getPortName();
	      selectedOids.add(start);
	      if(b!=0){
	    	  break;
	      }
	    }
	  }

	  public void stopUpdates()
	  {
	    stopPolling();
	  }

	  public ResetListener createResetListener()
	  {
	    return new ResetMouseListener(this);
	  }

	  public void stopPolling()
	  {
	    if (poller != null)
	    {
	      poller.shutdown();
	    }
	  }

	  protected String getDefaultName()
	  {
	    return AgentStore.switchPortViewLabel;
	  }

	  protected AgentProperties getAgentProperties()
	  {
	    return this.properties;
	  }
}
