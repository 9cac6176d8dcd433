/*
 * Lists every monitor as XML from the schedule list and the group id-to-name map of the
 * PMDBMonitorProvider MBean. On a master server each entry also carries the probe id derived from
 * the monitor id and that probe's name. The name is found in ActionProxy's probe list plus the
 * local probe, and other servers omit both fields. The suspension, resume-time and expiry fields
 * come straight from each Monitor. Read errors are logged, and the response still gets its closing
 * tag.
 */
package com.bratavik.web.performance;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.ServerPropertiesFile;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class MonitorListServlet extends LaszloServlet {
    
    private Logger _log = Logger.getLogger(this.getClass());
    
    /**
     * Maps the element names monitor and group to Monitor and Group on the inherited _xstream. The
     * listing in process builds its XML by hand.
     */
    public void init() {
        _xstream.alias("monitor", Monitor.class);
        _xstream.alias("group", Group.class);
    }
    
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, 
    	java.io.IOException {

	boolean singlePassMode = PerfGraphServlet.singlePassMode;
	
	response.setContentType("text/xml");
	
	PrintWriter writer = response.getWriter();
	writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	writer.println("<response>");
	
	MBeanServer server = BootFinder.getServer();
	try {
	    
	    Map groupNames = (Map) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getGroupIdToName", null, null);	    
	    writer.println("<monitors>");
	    List dataSet = (List) server.getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME, "ScheduleDataList");
	    int size = dataSet.size();
	    
	    // Only the master layout includes probeId and probeName.
	    if(ServerPropertiesFile.isMaster()) {	        
	        for(int i = 0; i < size; i++) {
		    Monitor monitor = (Monitor) dataSet.get(i);
		    String monitorName = xmlText(monitor.getScheduleName());
		    int monitorId = monitor.getScheduleId();
		    int probeId = Probe.getProbeID(monitorId);
		    String probeName = getProbeName(probeId);		    
		    long groupId = monitor.getGroupId();
		    // The long group id is boxed to Long for the map lookup.
		    String groupName = (String)groupNames.get(groupId);
		    
		    writer.println("<monitor><monitorName>" + monitorName 
		            + "</monitorName>"
		            + "<monitorId>" + monitorId + "</monitorId>"
		            + "<probeId>" + probeId + "</probeId>"
		            + "<probeName>" + xmlText(probeName) + "</probeName>"
		            + "<groupId>" + groupId + "</groupId>"
		            + "<groupName>" + xmlText(groupName) + "</groupName>"
		            + "<isSuspended>" + monitor.isSuspended() + "</isSuspended>"
		            + "<resumeText>" + formatResumeTime(monitor) + "</resumeText>"
		            + "<isExpiring>" + monitor.isExpired() + "</isExpiring>"
		            + "</monitor>"
		    );
		    // In single-pass mode only the first monitor is written.
		    if(singlePassMode)
			break;
		}
	    } else {
		for(int i = 0; i < size; i++) {
		    Monitor monitor = (Monitor) dataSet.get(i);
		    String monitorName = xmlText(monitor.getScheduleName());
		    int monitorId = monitor.getScheduleId();
		    long groupId = monitor.getGroupId();
		    String groupName = xmlText(groupNames.get(groupId));
		    
		    writer.println("<monitor><monitorName>" + monitorName 
		            + "</monitorName>"
		            + "<monitorId>" + monitorId + "</monitorId>"		    
		            + "<groupId>" + groupId + "</groupId>"
		            + "<groupName>" + groupName + "</groupName>"
		            + "<isSuspended>" + monitor.isSuspended() + "</isSuspended>"
		            + "<resumeText>" + formatResumeTime(monitor) + "</resumeText>"
		            + "<isExpiring>" + monitor.isExpired() + "</isExpiring>"
		            + "</monitor>"
		    );
		    if(singlePassMode)
			break;
		}    
	    }
	    writer.println("</monitors>");
	} catch(Exception e) {
	    _log.error("Read monitor list", e);
	}	
	
	writer.println("</response>");
	writer.flush();	
    }

    /**
     * Returns the name of the first probe whose id matches, or "" when none does.
     */
    private String getProbeName(int probeId) throws Exception {
	
	boolean singlePassMode = PerfGraphServlet.singlePassMode;
	
	List allProbes = ActionProxy.getInstance().getAllProbes();
	allProbes.add(Probe.LOCAL_PROBE);
	int size = allProbes.size();
	for (int i = 0; i < size; i++) {
	    Probe probe = (Probe) allProbes.get(i);
	    if (probe.getId() == probeId)
		return probe.getName();
	    if(singlePassMode)
		break;
	}
	return "";
    }
    
    /**
     * A resume time of 0 means none is set and gives "". Any other value is read as epoch
     * milliseconds and formatted with CommonUtil's date format.
     */
    private String formatResumeTime(Monitor monitor) {
        String s = null;
        long resumeTime = monitor.getResumeTime();
        if (resumeTime != 0) {
            s = CommonUtil.getDateFormat().format(new Date(monitor.getResumeTime()));
        } else {
            s = "";
        }
        return s;
    }

    /**
     * String.valueOf turns null into "null", so a missing group or name prints that text.
     */
    private static String xmlText(Object value) {
        return StringUtil.escapeXml(String.valueOf(value));
    }
}
