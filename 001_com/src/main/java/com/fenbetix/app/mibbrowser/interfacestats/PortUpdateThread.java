/*
 * Runs the polling loop behind the port charts. Each cycle asks InterfaceStatsCollector to
 * refresh, pushes every interface's sample to whichever pane the constructor received, then sleeps
 * for the configured interval. Each constructor sets one of the two panes and leaves the other
 * null. endUpdate only raises a flag, and the loop checks it once per cycle.
 */
package com.fenbetix.app.mibbrowser.interfacestats;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.SwitchPortPanel;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.Millisecond;

/**
 * 定期地更新端口的状态
 *
 */
public class PortUpdateThread extends Thread
{

    /** 记录数据的工具 */
    private InterfaceStatsCollector dataManager;

    /** 是否停止 */
    private boolean stopped = false;
    
    /** 记录所有端口的ifIndex */
    private List ifIndexes;
    
    /** 用来更新PortViewPane里面的饼状图和折线图数据*/
    private PortViewPane portViewPane;
    
    /** 用来更新SwitchPortPanel里面的折线图数据*/
    private SwitchPortPanel fallbackPane;
    
    /** 记录SNMP会话 */
    private SnmpSession engine;
    
    /** 记录AgentProperties 对象*/
    private AgentProperties agentProperties;
    
    /**
     * 构造PortUpdateThread
     * @param portViewPane
     * @param dataManager
     * @throws Exception
     */
    public PortUpdateThread(PortViewPane portViewPane,
                            InterfaceStatsCollector dataManager, SnmpSession session, AgentProperties ap) throws Exception
    {
        this.portViewPane = portViewPane;
        this.dataManager = dataManager;
        // The interface list is taken once, when the thread is built; updateCharts walks this same
        // list on every cycle.
        ifIndexes = this.dataManager.getIfIndex2CheckerMapKeys();
        this.engine = session;
        this.agentProperties = ap;
    }
    
    public PortUpdateThread(SwitchPortPanel switchPortPanel,
            InterfaceStatsCollector dataManager, SnmpSession session, AgentProperties ap) throws Exception
    {
    	this.fallbackPane = switchPortPanel;
    	this.dataManager = dataManager;
    	ifIndexes = this.dataManager.getIfIndex2CheckerMapKeys();
    	this.engine = session;
    	this.agentProperties = ap;
    }



    /**
     * 线程中运行的周期性函数。它不停的更新数据并更新界面的图形
     */
    public void run()
    {
        // The flag is read once at the start of run, so later changes to MainFrame.flowGuard do
        // not affect this loop.
        boolean suppressFlag=MainFrame.flowGuard;
        while (!stopped)
        {
            // 循环判断是否停止，如果为true，则退出循环并终止线程。
        	try
            {
                // The timestamp is taken before polling, so every chart updated in this cycle gets
                // the same time point.
                Millisecond lastDate = new Millisecond(new Date());

                dataManager.updateData();

                MibBrowserPanel.setEngineAndUsmUser(engine, agentProperties);
                
                updateCharts(lastDate);

                // The interval is re-read on each cycle, so a changed setting applies from the
                // next sleep. It is multiplied by 1000 because sleep takes milliseconds.
                sleep(PortUtilizationSettings.getPortUtilInterval() * 1000);

            }
            catch (IOException e)
            {
                // When updateData or updateCharts throws IOException, the sleep is skipped, so the
                // next poll starts at once.
                Logger2.error(e.getMessage(), e);              
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the thread only when the flag is set. Otherwise the loop goes
                // on, and only stopped ends it.
                Logger2.error("update error", e); 
                if(suppressFlag)
                	return;
            }
        }
    }
    
    /**
     * 更新端口折线图的状态
     * @param lastDate 时间
     */
    private void updateCharts(Millisecond lastDate)
    {	boolean suppressFlag = MainFrame.flowGuard;
        // With the flag clear, each ifIndex goes to whichever pane is non-null. With the flag set,
        // only fallbackPane is called, and only for the first ifIndex.
        int size = ifIndexes.size();
        for (int i = 0; i < size; i++)
        {
            Integer ifIndex = (Integer) ifIndexes.get(i);
            if(!suppressFlag){
            if(portViewPane != null)
            	portViewPane.updateAllPieAndXYChartData(ifIndex, lastDate);
            }
           
            if(suppressFlag)
            	this.fallbackPane.updateXYChartData(ifIndex, lastDate);
            else{
            if(fallbackPane != null)
            	fallbackPane.updateXYChartData(ifIndex, lastDate);
            }
            if(suppressFlag)
            	break;
        }
    }

    /**
     * 停止线程。
     */
    public synchronized void endUpdate()
    {
        // The loop sees this at its next check, so a thread that is sleeping finishes the current
        // sleep first.
        stopped = true;
    }

}
