/*
 * Returns every timebucket as XStream XML, each flagged as used or unused. The buckets come from
 * the PMDB monitor MBean and the in-use bucket ids from the singleton schedule MBean. The used
 * flag is set on each bucket before the whole list is serialized and followed by a success
 * message. Any failure while reading, flagging or serializing writes a failure message instead,
 * and the response element is closed either way.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.performance.ha.PMDBSingletonScheduleProviderMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.BaseServlet;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class TimebucketListServlet extends BaseServlet {

    /**
     * Shared by all requests; init registers aliases once so the XML uses short element names
     * instead of class names.
     */
    private XStream _xstream = new XStream();
    private Logger _log = Logger.getLogger(getClass());

    @Override
    public void init() {
        _xstream.alias("timebucket", Timebucket.class);
        _xstream.alias("timebucketitem", TimebucketItem.class);
    }

    @Override
    protected void process(HttpServletRequest request,
                           HttpServletResponse response) throws ServletException,
        IOException {
        response.setContentType("text/xml");

        PrintWriter pw = response.getWriter();
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        pw.println("<response>");
        
        try {
        	MBeanServer server = BootFinder.getServer();

        	// Both lists are read as MBean attributes; a missing MBean or attribute throws and
        	// ends in the failure message.
        	List timebuckets = (List)server.getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME, "NoUseStateTimebuckets");
        	List timebucketIds = (List)server.getAttribute(PMDBSingletonScheduleProviderMBean.OBJECT_NAME, "UsedTimebucketIdList");

        	for (int i = 0, total = timebuckets.size(); i < total; i++) {
                boolean used = false;
                Timebucket timebucket = (Timebucket) timebuckets.get(i);
                // The bucket named "7*24", in any case, always counts as used, whatever the
                // schedule list holds.
                if ("7*24".equalsIgnoreCase(timebucket.getTimebucketName())) {
                	used = true;
                } else {
                	if (containsTimebucketId(timebucket, timebucketIds)) {
                		used = true;
                	}
                }
                timebucket.setUsed(used);
        	}
        	
            // Serialized only after every flag is set, so the XML carries them.
            pw.println(_xstream.toXML(timebuckets));
            pw.println("<message>success</message>");
        } catch (Exception e) {
            pw.println("<message>failure</message>");
            _log.error("Read timebucket list", e);
        }
        
        pw.println("</response>");
        pw.flush();
    }

    @SuppressWarnings("unchecked")
	private boolean containsTimebucketId(Timebucket timebucket, List timebucketIds) {
        boolean contained = false;
        for (int i = 0, total = timebucketIds.size(); i < total; i++) {
            if ((Long) timebucketIds.get(i) == timebucket.getTimebucketId()) {
            	contained = true;
                break;
            }
        }
        return contained;
    }
}
