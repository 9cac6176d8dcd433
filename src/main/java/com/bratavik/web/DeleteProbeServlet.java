/*
 * Serves the probe list and deletes probes by id, answering each request with a small XML
 * document. process dispatches on the action parameter. getdata lists probes with id, name, active
 * flag and formatted last-snapshot time. setdata deletes the probes named in a comma-separated ids
 * parameter. Each reply is built fully in a buffer before it is printed.
 */
package com.bratavik.web;

import com.bratavik.server.msp.Command;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.msp.ProbeDao;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DeleteProbeServlet extends LaszloServlet {

	private static final Logger logger = Logger.getLogger(DeleteProbeServlet.class.getName());

	public DeleteProbeServlet() {
		super();
		// Registers the probe element name on the inherited _xstream field; the XML written in
		// this class is assembled by hand and does not pass through it.
		_xstream.alias("probe", Probe.class);
	}

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		boolean debug = Command.debugMode != 0;
		// Only "getdata" and "setdata" produce a body; any other or missing action flushes an
		// empty reply.
		String action = request.getParameter("action");
		PrintWriter pw = response.getWriter();

		if ("getdata".equals(action)) {
			pw.print(buildProbeListXml());

			if (!debug) {
				pw.flush();
				return;
			}
		}

		if ("setdata".equals(action)) {
			pw.print(deleteProbesXml(request));
		}
		pw.flush();
	}

	private String buildProbeListXml() {
		boolean debug = (Command.debugMode != 0 ? true : false);
		StringBuffer sb = new StringBuffer();
		sb.append("<response>");
		sb.append("<action>getdata</action>");
		try {
			// A null list gives a response with only the action element, and no list or message.
			List arrProbes = ActionProxy.getInstance().getAllProbes();
			if (arrProbes != null) {
				sb.append("<list>");
				for (int i = 0, n = arrProbes.size(); i < n; i++) {
					sb.append("<probe>");
					Probe pt = (Probe) arrProbes.get(i);
					long id = pt.getId();
					String name = pt.getName();
					boolean isActive = pt.isActive();
					long lastSnapshot = pt.getLastSnapshot();
					// lastSnapshot is a millisecond time passed through the shared date format;
					// zero formats as the epoch start.
					String lastSnapshotT = CommonUtil.getDateFormat().format(
							new Date(lastSnapshot));

					sb.append("<__id>").append(id).append("</__id>");
					sb.append("<__name>").append(name).append("</__name>");
					sb.append("<__isActive>").append(isActive)
							.append("</__isActive>");
					sb.append("<__lastSnapshot>").append(lastSnapshotT).append(
							"</__lastSnapshot>");

					sb.append("</probe>");

					if (debug)
						break;
				}
				sb.append("</list>");
				sb.append("<message>success</message>");
			}
			sb.append("</response>");
			return sb.toString();
		} catch (Exception e) {
			logger.error("get all probes ", e);
			// Drops any partly built list so the failure reply holds just action and message.
			sb.setLength(0);
			sb.append("<response>");
			sb.append("<action>getdata</action>");
			sb.append("<message>failed</message>");
			sb.append("</response>");
			return sb.toString();
		}
	}

	private String deleteProbesXml(HttpServletRequest request) {
		boolean debug = (Command.debugMode != 0 ? true : false);
		StringBuffer sb = new StringBuffer();
		sb.append("<response>");
		sb.append("<action>setdata</action>");
		String message = "success";
		// For example, "3,7" deletes probe 3 and then probe 7; a missing parameter or a
		// non-numeric part throws out of this method.
		String ids = request.getParameter("ids");
		String[] idsv = ids.split(",");
		for (int i = 0, n = idsv.length; i < n; i++) {
			int idi = Integer.parseInt(idsv[i]);
			Probe probe = ProbeDao.getInstance().getProbe(idi);

			// an active probe is disconnected before it is deleted
			if (probe.isActive())
				ActionProxy.getInstance().disConnectProbe(idi);

			// Outside debug mode, the first deletion that returns false sets failed and stops the
			// loop, leaving later ids untouched while earlier deletions stay done.
			if (!ActionProxy.getInstance().deleteProbe(idi)) {
				message = "failed";
				if (!debug)
					break;
			}
			if (debug)
				break;
		}

		sb.append("<message>").append(message).append("</message>");
		sb.append("</response>");
		return sb.toString();
	}
}
