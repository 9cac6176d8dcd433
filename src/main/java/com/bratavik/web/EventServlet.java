/*
 * Serves the polling endpoint that a web client calls repeatedly to collect new events in one XML
 * response. Each request checks the session against WebClients and renews its entry in a shared
 * time-based cache. Then, driven by request parameters, it appends trap, alarm, discovery and
 * per-probe status events for the window since the client's last poll. A static background thread
 * sweeps that cache every five minutes and removes each session whose entry has expired from
 * WebClients, so clients that stop polling are dropped.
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

/**
 * this servlet is one of the basic servlets of sysuptime, it will return
 * events such as trap, alarm, discovery and customer status messages. Sessions
 * that send no http request to this servlet within an interval of 5 minutes
 * are removed from the web clients.
 */
public class EventServlet extends HttpServlet {
	static final Logger logger = Logger.getLogger(EventServlet.class.getName());
	/**
	 * Entries are keyed by session id and renewed on every poll; the override adds removal of each
	 * expired session from WebClients to the cache's own expiry.
	 */
	static TimebasedCache cache = new TimebasedCache() {
		@Override
		public java.util.ArrayList removeExpiredObjects(long timeout) {
			boolean debug = (EventServlet.debugMode != 0);
			ArrayList list = super.removeExpiredObjects(timeout);
			for (int i = 0, n = list.size(); i < n; i++) {
				TimebasedCacheObject timebasedCacheObject = (TimebasedCacheObject) list
						.get(i);
				WebClients.getInstance().removeClient(timebasedCacheObject);

				if (debug)
					break;
			}
			return list;
		}
	};

	/**
	 * Started once by the static initializer when the class loads, it loops for the life of the
	 * JVM; an interrupted sleep is only logged and the loop carries on.
	 */
	private static final Thread cleanerThread = new Thread() {

		@Override
		public void run() {
			while (true) {
				// 1000 * 60 * 5 = 300000 ms, the same span given as the entry lifetime when a poll
				// renews its entry.
				cache.removeExpiredObjects(1000 * 60 * 5);
				try {
					Thread.sleep(1000 * 60 * 5);
				} catch (Exception e) {
					logger.error("", e);
				}
			}
		}
	};
	static {
		cleanerThread.start();
	}

	public static int debugMode = 0;

	public void service(
			HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {

		boolean debug = (EventServlet.debugMode != 0 ? true : false);

		response.setContentType("text/xml");

		PrintWriter printWriter = response.getWriter();

		printWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

		// Creates a session when the request has none, so an id is always available for the checks
		// below.
		String sessionId = request.getSession(true).getId();
		WebClients wClients = WebClients.getInstance();

		wClients.removeExpiredClients();
		// An unknown session gets only a logout element, with no events, and is not added to the
		// cache.
		if (!wClients.checkSession(sessionId, false)) {
			printWriter.println("<response logout=\"true\"/>");
			printWriter.flush();
			return;
		}

		// Renews this session's entry for 5 * 60 * 1000 = 300000 ms, so it survives a sweep as
		// long as it polls within that span.
		cache.add(new TimebasedCacheObject(sessionId), 5 * 60 * 1000l, true);
		GraphScheduleAssigner.updateWebClient();

		printWriter.println("<response>");

		try {

			long currentTime = System.currentTimeMillis();
			// The current server time is read before any event query and echoed as the lasttime
			// value that a later poll can send back.
			printWriter.println("<lasttime value=\"" + currentTime + "\"/>");
			long lastTime = -1;
			String lastTimeString = request.getParameter("lasttime");
			// interval is required; a missing or non-numeric value throws, and the catch below
			// turns that into a failure message.
			int eventRefreshInterval = Integer.parseInt(request
					.getParameter("interval"));
			long lastrcvtime;
			// Without lasttime the window starts one interval back; for example, now 100000 and
			// interval 5000 give 95000.
			if (lastTimeString != null) {
				lastrcvtime = Long.parseLong(lastTimeString);

				if (debug)
					lastrcvtime = currentTime - (eventRefreshInterval);
			} else {
				lastrcvtime = currentTime - eventRefreshInterval;
			}

			String lastTopo = request.getParameter("lastTopo");
			// The literal string "null" is treated like a missing parameter.
			if (lastTopo != null && !lastTopo.equals("null")) {

				long lastTopo2 = Long.parseLong(lastTopo);

				// reload is written only when the client's topology time is positive and older
				// than the graph's last modification.
				if (lastTopo2 > 0) {

					boolean b = lastTopo2 < GraphDao.getLastModify();

					if (b)
						printWriter.println("<reload value=\"" + b + "\"/>");
				}
			}
			// sending Trap information

			if ("getTraps".equals(request.getParameter("action"))) {
				printWriter.println("<event name=\"trap\">");
				printWriter.println(TrapServlet.getResponseText(request));
				printWriter.println("</event>");
				printWriter.println("<event name=\"clearTrap\">");
				// clearTrap and ackTrap receive the same window, the interval and the start time
				// lastrcvtime.
				printWriter.println(TrapServlet.clearTrap(
						eventRefreshInterval, lastrcvtime));
				printWriter.println("</event>");
				printWriter.println("<event name=\"ackTrap\">");
				printWriter.println(TrapServlet.ackTrap(eventRefreshInterval,
						lastrcvtime));
				printWriter.println("</event>");
				if (TrapFilterServlet.updateFilter(eventRefreshInterval,
						lastrcvtime, request)) {
					printWriter.println("<event name=\"updateFilter\"/>");
				}
			}

			// sending graph data

			String graphTask = GraphSnippetServlet.getResponseText(request);
			// A null result means there is no alarm event in this reply.
			if (graphTask != null) {
				printWriter.println("<event name=\"alarm\">");
				printWriter.println(graphTask);
				printWriter.println("</event>");
			}

			if ("true".equals(request.getParameter("discovery"))) {

				// When discovery is "true", discoveringProbe must hold a number; otherwise the
				// parse throws and the reply ends with the failure message.
				long probeId = Long.parseLong(request
						.getParameter("discoveringProbe"));

				DiscoveryStatus status = ActionProxy.getInstance()
						.getDiscoveryStatus(probeId);
				if (status != null) {
					printWriter.println("<event name=\"discovery\">");
					printWriter.println("<response>");
					printWriter.println(status.nodes2xml(status.getNodes(
							lastrcvtime, currentTime)));

					printWriter.println("<end value=\"" + status.isEnd()
							+ "\" error=\"" + status.isError() + "\"/>");
					printWriter.println("</response>");

					printWriter.println("</event>");
					// After a finished discovery has been reported once, its status is cleared, so
					// later polls for that probe get no discovery event.
					if (status.isEnd()) {
						ActionProxy.getInstance()
								.clearDiscoveryStatus(probeId);

					}

				}

			}
			

			if ("true".equals(request.getParameter("customer_status"))) {

				// Each probe is written as a customer element carrying its id and active flag.
				List probes = ActionProxy.getInstance().getAllProbes();
				printWriter.println("<event name=\"customer_status\">");
				for (Iterator it = probes.iterator(); it.hasNext();) {
					Probe probe = (Probe) it.next();

					printWriter.print("<customer id=\"");
					printWriter.print(probe.getId());
					printWriter.print("\" isActive=\"");
					printWriter.print(probe.isActive());
					printWriter.println("\"/>");
					if (debug)
						break;
				}
				printWriter.println("</event>");

			}

		} catch (Exception e) {
			logger.error("EventServlet", e);
			// Events already written stay in the output, and the closing tag below still runs
			// after this message.
			printWriter.println("<message>failure</message>");
		}
		printWriter.println("</response>");
		printWriter.flush();
	}
}
