/*
 * Returns, serialized by xstream, the monitor snapshots that the database holds for a set of hosts
 * over a recent time window. process expands the ips parameter into addresses plus their DNS
 * names, reads snapshots over one connection, and closes that connection in a finally block.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.MonitorSnapshot;
import com.bratavik.common.util.StringArray;
import com.bratavik.common.util.StringUtil;
import com.fenbetix.util.DnsUtil;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.performance.ProtocolQueryResultReader;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * The client could specify the time range of the query.
 * The default time range is 4 hours.
 */
public class SnapshotServlet extends LaszloServlet {

	private static final Logger _logger = 
		Logger.getLogger(SnapshotServlet.class.getName());

	public SnapshotServlet() {
		super();
		_xstream.alias("snapshot", MonitorSnapshot.class);
	}


	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {

		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();

		String probeId = request.getParameter("probeID");
		String ips = request.getParameter("ips");

		String[] hosts = resolveTargetHosts(probeId, ips);

		// The default window is 4 hours in milliseconds: 4*60*60*1000 = 14,400,000, which still
		// fits in an int. A timeRange parameter, also in milliseconds, overrides it.
		long timeRange = 4 * 60 * 60 * 1000;
		String randomParam = request.getParameter("timeRange");
		if (randomParam != null) {
			timeRange = Long.parseLong(randomParam);
		}
		List result = null;
		Connection conn = DefaultConnection.getConnection();
		try {
			System.currentTimeMillis();
			try {
				result = ProtocolQueryResultReader.
					getMonitorSnapshots(conn, hosts, timeRange);
			} catch (SQLException e) {
				_logger.error("getMonitorSnapshots", e);
			}
			out.print(_xstream.toXML(result));
			out.flush();
		} finally {
			DefaultConnection.closeConnection(conn);
		}
	}

	private String[] resolveTargetHosts(String probeId, String ips) {
		boolean debug = PerfGraphServlet.singlePassMode;
		String[] hosts = null;
		do {
			if (ips.endsWith(".0")) {
				hosts = GraphDao.getIPsInSubnet(probeId, ips);
			} else {
				hosts = StringUtil.split(ips, ",");
			}

			StringArray all = new StringArray();
			if (hosts != null) {
				for (int i = 0; i < hosts.length; i++) {
					all.add(hosts[i]);
					try {
						String name = DnsUtil.getHostName(hosts[i]);
						if (!hosts[i].equals(name)) {
							all.add(name);
						}
					} catch (UnknownHostException e) {
						// the address alone is kept
					}
					if (debug) break;
				}
			}
			hosts = all.toArray();
		} while(false);
		return hosts;
	}

}
