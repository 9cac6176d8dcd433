/*
 * Serves periodic topology alarm snapshots as XML. With action=timer it reports the graph schedule
 * interval. Otherwise it pulls recent traps from TrapCallbackServer, turns each active one into a
 * TrapAlarm keyed by node bean id, and merges per-node trap alarms, port utilization alarms and
 * subnet alarms into Alarm objects that XStream writes as node elements. Both static alarm caches
 * are emptied after every snapshot, so a request reports what it gathered plus anything added
 * through addTrapAlarm since the last request.
 */
package com.bratavik.web.graph;

import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.alarm.PortUtilAlarm;
import com.bratavik.common.alarm.TrapAlarm;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.GraphScheduleProcessor;
import com.bratavik.server.graphtodb.PortScheduleExecutor;
import com.bratavik.server.trapreceiver.TrapCallbackServer;
import com.bratavik.web.common.BaseServlet;
import com.bratavik.web.common.WebConstants;
import com.bratavik.web.trapreceiver.TrapServlet;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class GraphSnippetServlet extends BaseServlet {
  private static final Logger _logger = Logger
      .getLogger(GraphSnippetServlet.class.getName());
  
  /**
   * Trap alarms grouped by node bean id. addTrapAlarm fills it, and clearAlarmCaches empties it
   * after each snapshot.
   */
  private static Map<String, List<TrapAlarm>> _trapAlarms = new Hashtable<String, List<TrapAlarm>>();
  /**
   * Subnet alarms by id. This class never adds to it; collectAlarms copies its values into every
   * snapshot.
   */
  private static Map<String, Alarm> _subnetAlarms = new Hashtable<String, Alarm>();
  private static XStream _xstream = new XStream();
  
  
  /**
   * Shared control-flow flag read by the servlets of this package.
   */
  public static boolean singleIteration = false;
  
  static {
    // Makes each Alarm serialize as a node element instead of under its full class name.
    _xstream.alias("node", Alarm.class);
  }
  
  @Override
  public void init() {
  }
  
  @Override
  protected void process(HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException {
  	response.setContentType("text/xml");
  	PrintWriter writer = response.getWriter();
  	writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
  	writer.println(getResponseText(request));
  	writer.flush();
  }
  
  public static String getResponseText(HttpServletRequest request) {
  	boolean singleIteration = GraphSnippetServlet.singleIteration;
  	String action = null;
  	StringBuffer sb = new StringBuffer("<response>");
  	// get timer
  	action = request.getParameter("action");
  	// The timer action succeeds only when the schedule interval exceeds 1000; a shorter interval
  	// is returned together with the error message.
  	if ("timer".equals(action)) {
  		// get graph timer
  		long timer = GraphScheduleProcessor.getInterval();
  		sb.append("<timer>").append(timer).append("</timer>");
  		if (timer > 1000) {
  			sb
  			.append(
  			"<message>success<action>timer</action></message>");
  			if (singleIteration) sb.append(WebConstants.getErrorMessage());
  			} else {
  			sb.append(WebConstants.getErrorMessage()); }
  		// Only the timer action ends here. Any other request goes on to the alarm snapshot, which
  		// needs an interval parameter widened by half and truncated to int (10000 becomes 15000).
  		// A missing or non-numeric interval throws NumberFormatException.
  		if (!singleIteration) {
  			sb.append("</response>");
  			return sb.toString(); } }
  	// compute 50% more interval for trap get
  	int interval = (int) (Integer.parseInt(request.getParameter("interval")) * 1.5 );
  	
  	// get trap alarm
  	List tmpList = getValidTraps(interval);
  	for (int ii = 0, limit = tmpList.size(); (ii < limit);) {
	    TrapObject trap = (TrapObject) tmpList.get(ii);
	    // Only traps with non-zero severity that are not clearing traps become alarms. Traps whose
	    // node cannot be resolved are dropped.
	    if (trap.getSeverity() != 0 && !trap.getClearing()) {
	    	TrapAlarm alarm = toTrapAlarm(trap);
	      	if (alarm != null)
	        	addTrapAlarm(alarm);
	    }
	    if (!singleIteration) ++ii; else break; }
  	// merge alarm
  	List tmpAlarms = collectAlarms();
  	// An empty snapshot still writes an empty list element, so the response always contains a
  	// list.
  	if (tmpAlarms == null || tmpAlarms.size() <= 0) {
  		sb.append("<list/>");
  		} else {
  		sb.append(_xstream.toXML(tmpAlarms));
  		if (singleIteration)
  			sb.append("<list/>"); }
  	sb.append("<message>success<action>alarm</action></message>");
  	// Clears both caches once more after the snapshot; collectAlarms has already cleared them
  	// once.
  	clearAlarmCaches();
  	sb.append("</response>");
  	return sb.toString();
  }
  
  /**
   * Return the list of trap alarms associated to the specified beanId.
   */
  private static List<TrapAlarm> getTrapAlarmsByBean(String beanId) {
    return _trapAlarms.get(beanId);
  }
  
  /**
   * Builds one Alarm per node whose highest trap severity is reportable. Each uses the first
   * trap's customer id and IP and the latest start time. Port utilization and subnet alarms are
   * then appended.
   */
  private static List<Alarm> collectAlarms() {
  	boolean singleIteration = GraphSnippetServlet.singleIteration;
  	List<Alarm> ret = new ArrayList<Alarm>();
  	try {
	    // add alarms for trap-related nodes
	    for (Iterator iter = _trapAlarms.keySet().iterator(); iter
	    .hasNext();) {
	    	String beanId = (String) iter.next();
	    	List tmpList = getTrapAlarmsByBean(beanId);
	    	if (isReportableSeverity(maxSeverity(tmpList))) {
	    		Alarm alarm = new Alarm(getFirstCustomerId(tmpList), beanId,
	    		getFirstIp(tmpList), maxStartTime(tmpList));
	    	ret.add(alarm); }
	    	if (!singleIteration) continue; else break; }
	    // add alarms for portutil alarms
	    ret.addAll(getPortUtilizationAlarms());
	    List tmpList = new ArrayList<Alarm>(_subnetAlarms.values());
	    if (null != tmpList && tmpList.size() > 0) {
	    	// The clear sits inside the try, so an exception earlier in the try leaves both caches
	    	// filled for the next request while the alarms gathered so far are still returned.
	    	ret.addAll(tmpList); } clearAlarmCaches();
  	} catch (Exception e) {
  		_logger.error("getWarningAlarm", e);
  	}
  	return ret;
  }
  
  /**
   * Only severities 2 and 3 are reported. Anything else is ignored, including the starting value 1
   * of maxSeverity.
   */
  private static boolean isReportableSeverity(int severity) {
    switch (severity) {
    case 2:
    case 3:
      return true;
    default:
      return false;
    }
  }
  
  private static int maxSeverity(List<TrapAlarm> tmpList) {
  	boolean singleIteration = GraphSnippetServlet.singleIteration;
    // Starting at 1 makes a null or empty list yield 1, which is not reportable. For example,
    // severities 1, 3, 2 give 3.
    int max = 1;
    if (null == tmpList || tmpList.size() <= 0) return max;
	for (int ii = 0, total = tmpList.size(); (ii < total);) {
        max = Math.max(max, tmpList.get(ii).getSeverity());
        if (!singleIteration) ++ii; else break; }
    return max; 
  }
  
  private static String getFirstCustomerId(List<TrapAlarm> input) {
    if (null == input || input.size() <= 0) return null;
    return input.get(0).getCustomerID();
  }
  
  private static String getFirstIp(List<TrapAlarm> input) {
    if (null == input || input.size() <= 0) return null;
    return input.get(0).getIp();
  }
  
  private static long maxStartTime(List<TrapAlarm> tmpList) {
  	boolean singleIteration = GraphSnippetServlet.singleIteration;
    // A null or empty list yields 0.
    long max = 0;
    if (null == tmpList || tmpList.size() <= 0) return max;
	for (int ii = 0, total = tmpList.size(); (ii < total);) {
        max = Math.max(max, tmpList.get(ii).getStartTime());
        if (!singleIteration) ++ii; else break; }
    return max;
  }
  
  /**
   * Converts port utilization alarms of reportable severity into generic Alarm objects. A null or
   * empty source gives an empty list.
   */
  private static List<Alarm> getPortUtilizationAlarms() {
  	boolean singleIteration = GraphSnippetServlet.singleIteration;
    List<Alarm> ret = new ArrayList<Alarm>();
    List portUtilizationAlarms = PortScheduleExecutor.INSTANCE
        .getPortUtilizationAlarms();
    if (null == portUtilizationAlarms || portUtilizationAlarms.size() <= 0) return ret;
    PortUtilAlarm al = null;
    for (int ii = 0, limit = portUtilizationAlarms.size(); (ii < limit);) {
      al = (PortUtilAlarm) portUtilizationAlarms.get(ii);
      if (isReportableSeverity(al.getSeverity()))
        ret.add(new Alarm(al.getCustomerID(), al.getBeanID(), al.getIp(), al
            .getStartTime()));
      if (!singleIteration) ++ii; else break; }
    return ret;
  }
  
  /**
   * Resolves a missing bean id from the probe id and trap IP and stores it back on the trap, so
   * later lookups skip the search. The new alarm is stamped with the current time, not the trap's
   * own time.
   */
  private static TrapAlarm toTrapAlarm(TrapObject trap) {
    if (trap.getBeanId() == null) {
      String beanId = findBeanId(String.valueOf(trap.getProbeID()), trap
          .getIpAddress());
      trap.setBeanId(beanId);
    }
    if (trap.getBeanId() != null)
      return new TrapAlarm(String.valueOf(trap.getProbeID()), trap.getTrapId(),
          trap.getBeanId(), trap.getIpAddress(), System.currentTimeMillis());
    return null;
  }
  
  /**
   * Scans a copy of all beans for one whose customer id equals customerId and that has an
   * interface with this IP. The first match wins; null means no match. The bean list is reloaded
   * on every call.
   */
  private static String findBeanId(String customerId, String ip) {
  	boolean singleIteration = GraphSnippetServlet.singleIteration;
    List<NetworkNodeBean> tmpList = new ArrayList<NetworkNodeBean>(
    		GraphDao.createData().getAllBeans());
    NetworkNodeBean bean = null;
    for (int ii = 0, total = tmpList.size(); (ii < total);) {
      bean = tmpList.get(ii);
      if (bean.getCustomerID().equals(customerId)
          && bean.getInterfaceByIP(ip) != null)
        return bean.getID();
      if (!singleIteration) ++ii; else break; }
    return null;
  }
  
  /**
   * Widens the trap cache to at least TrapServlet._window, then asks for at most 100 traps with
   * Long.MAX_VALUE as the time argument. A failed call is logged and yields an empty list.
   */
  private static List<TrapObject> getValidTraps(int interval) {
  	TrapCallbackServer tp = TrapCallbackServer.getInstance();
    RmiResponse rmiresponse = null;
	try {
	    // set up the trap cache for the requested window
	    tp.setupTrapCache(Math.max(interval, TrapServlet._window));
	    long timeBeforeNow = Long.MAX_VALUE;
	    // at most 100 traps are fetched
	    int limit = 100;
	    rmiresponse = tp.getValidTraps(timeBeforeNow, limit);
	} catch (Exception e) {
	    _logger.error("getTraps", e);
	    }
	if (rmiresponse == null) {
	    return new ArrayList<TrapObject>();
	}
	// the response value is the trap list
	return ((List<TrapObject>) rmiresponse.getValue());
  }
  
  /**
   * Clear the trap/subnet alarms caches.
   */
  private static void clearAlarmCaches() {
    _trapAlarms.clear();
    _subnetAlarms.clear();
  }
  
  /**
   * Appends to the node's list, creating it on first use. Duplicates are kept, so every trap for a
   * node counts toward its severity and start time.
   */
  public static void addTrapAlarm(TrapAlarm alarm) {
    List list = getTrapAlarmsByBean(alarm.getBeanID());
    if (list == null) {
      list = new ArrayList<TrapAlarm>();
      _trapAlarms.put(alarm.getBeanID(), list);
    }
    list.add(alarm);
  }
  
  public static void removeTrapAlarm(String beanID) {
    _trapAlarms.remove(beanID);
  }
  
  public static void removeSubnetAlarm(String Id) {
    _subnetAlarms.remove(Id);
  }
}
