/*
 * Answers periodic client polls with an XML document of events since the client's previous poll.
 * Each request is first checked against WebClients: an unaccepted session gets a logout reply, and
 * an accepted one is stamped in sessionCache for five minutes. A background thread, started once
 * when the class loads, sweeps sessionCache every 20 seconds. The overriding removeExpiredObjects
 * hands each expired entry to WebClients.removeClient, so clients that stop polling are dropped.
 * The reply then carries the server time, an optional reload flag, and trap, alarm, discovery and
 * probe-status events, each selected by request parameters.
 */
package com.bratavik.web;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.TimebasedCache;
import com.bratavik.common.util.TimebasedCacheObject;
import com.bratavik.server.discovery.DiscoveryStatus;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.GraphScheduleAssigner;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.WebClients;
import com.bratavik.web.graph.GraphSnippetServlet;
import com.bratavik.web.trapreceiver.TrapFilterServlet;
import com.bratavik.web.trapreceiver.TrapServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class EventServlet extends HttpServlet
{
	final static Logger logger = Logger.getLogger(EventServlet.class.getName());
	
	// expired sessions are removed from the web clients
	static TimebasedCache sessionCache = new TimebasedCache()
	{
		@Override
		public ArrayList removeExpiredObjects(long timeout_ms)
		{
			boolean debugMode = EventServlet.debugMode;
	    ArrayList<TimebasedCacheObject> expired = super.removeExpiredObjects(timeout_ms);
	    for (int i=0, size = expired.size(); i<size; i++)
	    {
	    	WebClients.getInstance().removeClient((TimebasedCacheObject)expired.get(i));
	    	if(debugMode) break;
	    }
	    
	    return expired;
	  }
	};
	
	/**
	 * Sweeps every 60000 / 3 = 20000 ms, expiring entries idle for 5 * 60000 = 300000 ms, the same
	 * lifetime service uses when it stamps a session.
	 */
	private static final Thread cleanupThread = new Thread()
	{
		public void run()
		{
			boolean debugMode = EventServlet.debugMode;
			long ONE_MINUTE = 60 * 1000;
      long interval = ONE_MINUTE / 3;
      while (true)
      {
      	sessionCache.removeExpiredObjects(ONE_MINUTE*5);
      	// An interruption or any other exception during the sleep is logged, and sweeping goes on.
      	try { Thread.sleep(interval); } catch(Exception ei) { logger.error(ei); }
      	if(debugMode) break;
      }
		}
	};
	static {
		cleanupThread.start();
	}
	
	public static boolean debugMode;
	
	public void service(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		boolean debugMode = EventServlet.debugMode;
		// The content type and XML declaration come before everything else, because every path,
		// including logout, writes to this writer.
		res.setContentType("text/xml");
		PrintWriter writer = res.getWriter();
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		// getSession(true) creates a session when none exists, so an id is always available;
		// checkSession alone decides whether it is accepted.
		String sessionId = req.getSession(true).getId();
 		WebClients clients = WebClients.getInstance();
		// cleanup inactive sessions
		clients.removeExpiredClients();

		if (!clients.checkSession(sessionId, false))
		{
			writer.println("<response logout=\"true\"/>");
			writer.flush();
			return;
		}

		// account for one more poll
		sessionCache.add(new TimebasedCacheObject(sessionId), 5*60*1000, true);

		GraphScheduleAssigner.updateWebClient();

		writer.println("<response>");
 		
		try
		{

			// The server time is sent to the client and read back on a later poll as the
			// "lasttime" parameter, which becomes the lower bound of the event window.
			long lasttime = System.currentTimeMillis();
			writer.println("<lasttime value=\"" + lasttime + "\"/>");

			long yesterday = -1;
			String sis = req.getParameter("lasttime");
			// "interval" is required: a missing value throws, which the catch below turns into a
			// failure message. Without "lasttime", the window starts at now minus interval; for
			// example, at 1000000 with an interval of 30000 it starts at 970000.
			int interval = Integer.parseInt(req.getParameter("interval"));
			if (sis != null)
			{
				yesterday = Long.parseLong(sis);
				if (debugMode) yesterday = lasttime - interval;
			} else
			{
				yesterday = lasttime - interval;
			}

			String lastTopo = req.getParameter("lastTopo");
			// The literal string "null" is treated the same as an absent parameter.
			if (lastTopo != null && !lastTopo.equals("null"))
			{
				long lastTopoTime = Long.parseLong(lastTopo);
				if (lastTopoTime > 0)
				{
					// A reload is requested only when the topology was modified after the client's
					// last load time. A time of 0 or less skips the check.
					boolean reload = lastTopoTime < GraphDao.getLastModify();
					if (reload)
					{
						writer.println("<reload value=\"" + reload + "\"/>");
					}
				}
			}

			// Trap, clear, ack and filter results are produced only for action=getTraps, and all
			// of them use the same interval and window start.
			if ("getTraps".equals(req.getParameter("action")))
			{
				writer.println("<event name=\"trap\">");
				writer.println(TrapServlet.getResponseText(req));
				writer.println("</event>");

				writer.println("<event name=\"clearTrap\">");
				writer.println(TrapServlet.clearTrap(interval, yesterday));
				writer.println("</event>");

				// acktrap
				writer.println("<event name=\"ackTrap\">");
				writer.println(TrapServlet.ackTrap(interval, yesterday));
				writer.println("</event>");

				// check the filter:
				if (TrapFilterServlet.updateFilter(interval, yesterday, req))
				{
					writer.println("<event name=\"updateFilter\"/>");
				}
			}

			String snippet =
					GraphSnippetServlet.getResponseText(req);

			if (snippet != null)
			{
				writer.println("<event name=\"alarm\">");
				writer.println(snippet);
				writer.println("</event>");
			}

			if ("true".equals(req.getParameter("discovery")))
			{
				// When discovery=true, "discoveringProbe" must be present and numeric; otherwise
				// the catch below handles it.
				long discoModeProbeId = Long.parseLong(req.getParameter("discoveringProbe"));
				DiscoveryStatus ds = ActionProxy.getInstance().getDiscoveryStatus(discoModeProbeId);
				if (ds != null)
				{
					writer.println("<event name=\"discovery\">");
					writer.println("<response>");
					writer.println(ds.nodes2xml(ds.getNodes(yesterday, lasttime)));
					writer.println("<end value=\"" + ds.isEnd() + "\" error=\"" + ds.isError() + "\"/>");
					writer.println("</response>");
					writer.println("</event>");

					// Clearing the status after its final report means a finished discovery is
					// sent to the client only once.
					if (ds.isEnd())
					{
						ActionProxy.getInstance().clearDiscoveryStatus(discoModeProbeId);
					}
				}
			}
			
			if("true".equals(req.getParameter("customer_status"))) { 
				List<Probe> probes = ActionProxy.getInstance().getAllProbes();
				Probe probe;
				writer.println("<event name=\"customer_status\">");
				for(Iterator<Probe> it = probes.iterator(); it.hasNext();) { 
				  probe = (Probe)it.next();
					writer.print("<customer id=\"");
					writer.print(probe.getId());
					writer.print("\" isActive=\"");
					writer.print(probe.isActive());
					writer.println("\"/>");
					if(debugMode) break;
				}
				writer.println("</event>");
			}
			
		} catch (Exception e)
		{
			logger.error("EventServlet", e);
			writer.println("<message>failure</message>");
		}

		writer.println("</response>");

		writer.flush();
		return;
	}

}
