/*
 * Adds, modifies or removes one timebucket on the local probe, chosen by the "action" parameter.
 * Add and modify decode the bucket from the XML in "data" using the aliases registered in init. A
 * name already held by another bucket is refused with an isExisted message. Each action fills one
 * of three lists, all passed together to ActionProxy.putTimebucketBulk, whose boolean result
 * becomes a success or error message. process catches every exception, writes the shared error
 * message and still closes the response element.
 */
package com.bratavik.web.performance;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.WebConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class TimebucketServlet extends LaszloServlet {

    private Logger _log = Logger.getLogger(getClass());

    @Override
    public void init() {
        // _xstream is inherited; these aliases let the client send <timebucket> and
        // <timebucketitem> elements instead of class names.
        _xstream.alias("timebucket", Timebucket.class);
        _xstream.alias("timebucketitem", TimebucketItem.class);
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/xml");

        PrintWriter pw = response.getWriter();
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<response>");
        
        try {
            pw.println(performTimebucketAction(request));
        } catch (Exception e) {
            pw.println(WebConstants.getErrorMessage());
            _log.error("", e);
        }

        pw.println("</response>");
        pw.flush();
    }

    @SuppressWarnings("unchecked")
    private boolean isExistingTimebucketName(Timebucket timebucket) throws Exception {
        boolean statu = false;
    	MBeanServer server = BootFinder.getServer();
        List allTimebuckets = (List) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getNoUseStateTimebuckets", null, null);
        for (int i = 0; i < allTimebuckets.size(); i++) {
        	if ((((Timebucket) allTimebuckets.get(i)).getTimebucketName().trim()).equalsIgnoreCase(timebucket.getTimebucketName().trim())) {
        		statu = true;
        		break;
        	}
        }
        return statu;
    }

    /**
     * At most one list is filled per request: new buckets, modified buckets, or ids to remove. An
     * unknown or missing action leaves all three empty and still calls putTimebucketBulk.
     */
    private StringBuffer performTimebucketAction(HttpServletRequest request) throws Exception {
        List timebucketIdList = new ArrayList();
        List timebucketList= new ArrayList();
        List timebucketList1 = new ArrayList();
        StringBuffer result = new StringBuffer();
        String action = request.getParameter("action");
        if ("addTimebucket".equals(action)) {
        	Timebucket timebucket = (Timebucket) _xstream.fromXML(request.getParameter("data"));
        	if (isExistingTimebucketName(timebucket)) { 
                result.append("<message>isExisted</message>");
                return result; 
        	} else {
                timebucketList.add(timebucket);
        	}
        }
        if ("modifyTimebucket".equals(action)) {
        	Timebucket timebucket = (Timebucket) _xstream.fromXML(request.getParameter("data"));
        	// A rename-free modification (old and new names equal ignoring case) skips the
        	// duplicate check, which would otherwise match the bucket against itself and refuse
        	// it.
        	if (request.getParameter("oldTimebucketName").equalsIgnoreCase(timebucket.getTimebucketName())){
        		timebucketList1.add(timebucket);
        	} else {
            	if (isExistingTimebucketName(timebucket)) {
            		result.append("<message>isExisted</message>");
                    return result; 
            	} else {
            		timebucketList1.add(timebucket);
            	}
        	}
        }
        if ("removeTimebucket".equals(action)) {
        	// The id must parse as a long; otherwise NumberFormatException reaches process and
        	// yields the error message.
        	timebucketIdList.add(Long.valueOf(request.getParameter("timebucketId")));
        }
        // Argument order is removal ids, additions, modifications, then the local probe id.
        if (ActionProxy.getInstance().putTimebucketBulk(timebucketIdList,timebucketList,timebucketList1,Probe.LOCAL_PROBE.getId())) {
            result.append("<message>success</message>");
        } else {
        	result.append(WebConstants.getErrorMessage());
        }
        return result;
    }
}
