/*
 * Reads or changes the periodic discovery schedule of one probe and answers with a small message
 * XML. getSchedule loads the DiscoverySchedule through ActionProxy and reports its user period,
 * user time and enabled flag. setSchedule loads the existing schedule, or creates a new one,
 * overwrites those fields and sends it back through modifyRealSchedule. An unknown action, a
 * missing schedule or a failed lookup leaves xmlResponse empty, so only an empty line is written.
 */
package com.bratavik.web.discovery;

import com.bratavik.server.msp.Command;
import com.bratavik.common.discovery.DiscoverySchedule;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * This servlet is used to process get and update periodical discovery schedule
 */
public class PeriodicalDiscoveryServlet extends LaszloServlet
{
	private Logger _logger = Logger.getLogger(getClass());
	
    @Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
    	PrintWriter writer = response.getWriter();
    	
    	String xmlResponse = "";
        // probeID must be a valid long for every action, even an unknown one.
        long probeID = Long.parseLong(request.getParameter("probeID"));
    	String action = request.getParameter("action");
    	
    	if("getSchedule".equals(action))
    	{
			DiscoverySchedule schedule = null;
            try
            {
                schedule = ActionProxy.getInstance().getScheduleData(probeID);
                if(schedule != null)
                {
                    int period = schedule.getUserPeriod();
                    int time = schedule.getUserTime();
                    String enable = "false";
                	if(schedule.isEnabled())
                    	enable = "true";
                    xmlResponse = "<message>getSchedule<period>"+period+"</period><time>"+time+"</time><enable>"+enable+"</enable></message>";
                }
            }
            catch(Exception ex)
            {
                _logger.error("get schedule", ex); 
            }
    	}
		
    	if("setSchedule".equals(action))
    	{
            DiscoverySchedule schedule = null;
            boolean enable = false;
			boolean result = false;
			// period and time are required integers. A missing or non-numeric value throws
			// NumberFormatException before the try block, so no message is written.
			int period = Integer.valueOf(request.getParameter("period"));
			int time = Integer.valueOf(request.getParameter("time"));
			
			// Only the exact string "true" enables the schedule; any other value, or none,
			// disables it.
			if("true".equals(request.getParameter("enable")))
				enable = true;
			
			try
			{
			    schedule = ActionProxy.getInstance().getScheduleData(probeID);
				if(schedule == null)
					schedule = new DiscoverySchedule();

				// The stored period is fixed at 86400000 ms, which is one day. The user's own
				// period and time are stored separately through the user setters.
				schedule.setPeriod(86400000l);			
	        	schedule.setRepetitions(-1);
	        	schedule.setUserPeriod(period);
	        	schedule.setUserTime(time);
	        	schedule.setEnabled(enable);
	        	// An exception from either proxy call is logged and leaves result false, so the
	        	// reply is failure.
	        	result =  ActionProxy.getInstance().modifyRealSchedule(probeID,schedule);
			}
			catch(Exception ex)
			{
			    _logger.error("modify Schedule", ex);
			}
			
			if(result)
			{
			    xmlResponse = "<message>success</message>";
			    if(Command.continueOnError)
			        xmlResponse = "<message>failure</message>";
			}
			else
				xmlResponse = "<message>failure</message>";
			
    	}
    	
		writer.println(xmlResponse);
        writer.flush();
	}
}
