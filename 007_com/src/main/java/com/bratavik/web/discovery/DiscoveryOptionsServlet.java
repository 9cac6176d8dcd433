/*
 * Serves the discovery page's XML requests, choosing a branch by the action parameter and reaching
 * the probe named by the probe parameter through the action proxy. Options and community lists
 * arrive as XML in the data parameter and are read through the XStream configured in init. They
 * leave as XML through the same instance, so the aliases registered there shape both directions.
 * Community versions below 3 are lowered by one on the way in and raised by one on the way out.
 * Each branch fills one response string that is printed at the end, except setDiscovered, which
 * prints and returns early.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.discovery.DiscoveryFilter;
import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.PortInfo;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.server.discovery.Discovery;
import com.bratavik.server.discovery.DiscoveryOptions;
import com.bratavik.server.discovery.DiscoveryStatus;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.SystemStatus;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

/**
 * Servlet for the discovery page. It handles the actions: start, stop,
 * isStart, save and load options, save and load communities and setDiscovered.
 * 
 */
public class DiscoveryOptionsServlet extends LaszloServlet {

	static final Logger _logger = Logger.getLogger(DiscoveryOptionsServlet.class.getName());

	@Override
	public void init() throws ServletException {
		super.init();
		// Aliases give the XML elements short names, so an options element maps to
		// DiscoveryOptionsData, and toXml emits the same names.
		_xstream.alias("options", DiscoveryOptionsData.class);
		_xstream.alias("service", PortInfo.class);
		_xstream.alias("readCommunity", ReadCommunity.class);
		_xstream.alias("filter", DiscoveryFilter.class);

		// Permissions start from no allowed type and then add null, primitives, arrays,
		// collections, maps, strings, the listed discovery classes and anything in the common
		// discovery package. fromXml rejects any other type it meets in the data.
		_xstream.addPermission(NoTypePermission.NONE);
		_xstream.addPermission(NullPermission.NULL);
		_xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		_xstream.addPermission(ArrayTypePermission.ARRAYS);
		_xstream.allowTypeHierarchy(Collection.class);
		_xstream.allowTypeHierarchy(Map.class);
		_xstream.allowTypes(new Class[] { String.class, DiscoveryOptionsData.class, PortInfo.class, ReadCommunity.class, DiscoveryFilter.class });
		_xstream.allowTypesByWildcard(new String[] { "com.bratavik.common.discovery.*" });

	}

	@Override
	protected void process(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

		// Every reply is sent as XML, including the plain status strings.
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();

		final String action = request.getParameter("action");
		String responseText = null;
		// Discovery starts only when the probe reports no status or an ended status. A failed
		// status lookup leaves status null, so it counts as stopped.
		if ("start".equals(action)) {
			DiscoveryStatus status = null;
			try {
				long probeId = Long.parseLong(request.getParameter("probe"));
				status = ActionProxy.getInstance().getDiscoveryStatus(probeId);
			} catch (Exception e) {
				_logger.error("start discovery", e);
			}
			boolean isStoped = status == null || status.isEnd();
			if (isStoped) {
				// The options are decoded and their community versions lowered before the save,
				// undoing the raise applied when options are sent to the client.
				DiscoveryOptionsData discoveryOptions = (DiscoveryOptionsData) fromXml(request.getParameter("data"));
				decrementReadCommunityVersions(discoveryOptions);
				boolean result = startDiscovery(Long.parseLong(request.getParameter("probe")), discoveryOptions);
				if (result) {
					// On success the session user and the client's address and host are recorded.
					// The isDiscovering replies of both start and isStart report these details to
					// other users.
					SystemStatus.setDiscoveryClientInfo((String) request.getSession().getAttribute("user"), request.getRemoteAddr(), request.getRemoteHost());
					responseText = "<response action=\"start\">ok</response>";
				} else {
					responseText = "<response action=\"start\">failed</response>";
				}
			} else {
				// While a discovery runs, the reply names who started it. User and host go in
				// CDATA sections; the IP address does not.
				String userName = SystemStatus.getDiscoveryUserName();
				String ipAddress = SystemStatus.getDiscoveryUserIP();
				String hostName = SystemStatus.getDiscoveryHostName();
				responseText = "<response action=\"start\">isDiscovering<userName><![CDATA[" + userName + "]]></userName><ipAddress>" + ipAddress + "</ipAddress><hostName><![CDATA[" + hostName + "]]></hostName></response>";
			}
		} else if ("stop".equals(action)) {
			DiscoveryStatus status = null;
			try {
				long probeId = Long.parseLong(request.getParameter("probe"));
				status = ActionProxy.getInstance().getDiscoveryStatus(probeId);
			} catch (Exception e) {
				_logger.error("stop discovery", e);
			}
			boolean isStoped = status == null || status.isEnd();
			// The stop call is sent only to a running probe. An already stopped probe gets the
			// same isStopped reply.
			if (!isStoped) {
				try {
					long probeId = Long.parseLong(request.getParameter("probe"));
					ActionProxy.getInstance().stopDiscovery(probeId);
					responseText = "<response action=\"stop\">isStopped</response>";
				} catch (Exception e) {
					_logger.error("stio duscivery", e);
				}

			} else {
				responseText = "<response action=\"stop\">isStopped</response>";
			}
		} else if ("isStart".equals(action)) {
			// Unlike start and stop, this check reads the local Discovery instance and takes no
			// probe parameter.
			DiscoveryStatus status = Discovery.getInstance().getStatus();
			boolean isStoped = status == null || status.isEnd();
			if (isStoped) {
				responseText = "<response action=\"isStart\">noStart</response>";
			} else {
				String userName = SystemStatus.getDiscoveryUserName();
				String ipAddress = SystemStatus.getDiscoveryUserIP();
				String hostName = SystemStatus.getDiscoveryHostName();
				responseText = "<response action=\"isStart\">isDiscovering<userName><![CDATA[" + userName + "]]></userName><ipAddress>" + ipAddress + "</ipAddress><hostName><![CDATA[" + hostName + "]]></hostName></response>";
			}
		} else if ("save".equals(action)) {
			// Save stores the options without starting discovery, lowering versions the same way
			// start does.
			DiscoveryOptionsData discoveryOptions = (DiscoveryOptionsData) fromXml(request.getParameter("data"));
			decrementReadCommunityVersions(discoveryOptions);
			boolean result = false;
			try {
				long probeId = Long.parseLong(request.getParameter("probe"));
				result = ActionProxy.getInstance().saveDiscoveryOptions(probeId, discoveryOptions);
			} catch (Exception e) {
				_logger.error("discovery option", e);
			}

			if (result) {
				responseText = "<response action=\"save\">ok</response>";
			} else {
				responseText = "<response action=\"save\">failed</response>";
			}
		} else if ("saveCommunities".equals(action)) {
			final String data = request.getParameter("data");
			boolean result = false;
			// Here the data parameter holds an array of ReadCommunity elements rather than a whole
			// options object.
			ReadCommunity[] readCommunities = (ReadCommunity[]) fromXml(data);
			decrementVersions(readCommunities);
			try {
				long probeId = Long.parseLong(request.getParameter("probe"));
				result = ActionProxy.getInstance().saveReadCommunities(probeId, readCommunities);
			} catch (Exception e) {
				_logger.error("save readcommunities:", e);
			}
			if (result) {
				responseText = "<response action=\"saveCommunities\">ok</response>";
			} else {
				responseText = "<response action=\"saveCommunities\">failed</response>";
			}
		} else if ("getCommunities".equals(action)) {
			ReadCommunity[] readCommunities = null;
			try {
				long probeId = Long.parseLong(request.getParameter("probe"));
				readCommunities = ActionProxy.getInstance().getReadCommunities(probeId);
			} catch (Exception e) {
				_logger.error("get read communities", e);
			}

			// A missing or empty list, or a failed lookup, is reported as failed rather than as an
			// empty array.
			if (readCommunities == null || readCommunities.length <= 0) {
				responseText = "<response>failed</response>";
			} else {
				incrementVersions(readCommunities);
				responseText = toXml(readCommunities);
			}
		} else if ("setDiscovered".equals(action)) {

			// Marks the topology as discovered by calling the TopoDiscovery MBean's setDiscovered
			// operation with a single true argument. paramTypes gives the primitive name boolean,
			// so the server picks the boolean signature.
			MBeanServer server = BootFinder.getServer();
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=TopoDiscovery");
			String[] paramTypes = new String[] { boolean.class.getName() };
			Object[] params = new Object[] { Boolean.TRUE };

			try {
				server.invoke(objectName, "setDiscovered", params, paramTypes);
			} catch (Exception e) {
				_logger.error("discovery option", e);
			}

			out.print(responseText);
			out.flush();
			return;
		} else {
			// Any other action, including none, returns the probe's stored options, or the
			// defaults when it has none, with versions raised for the client. Any exception here,
			// including from the conversion, yields a failed response.
			long probeId = Long.parseLong(request.getParameter("probe"));
			DiscoveryOptionsData discoveryOptions = null;
			try {
				discoveryOptions = ActionProxy.getInstance().getDiscoveryOptions(probeId);
				if (discoveryOptions == null) {
					discoveryOptions = DiscoveryOptions.getDefaultOptions();
				}
				incrementReadCommunityVersions(discoveryOptions);
				responseText = toXml(discoveryOptions);
			} catch (Exception e) {
				responseText = "<response>failed</response>";
			}
		}
		out.print(responseText);
		out.flush();
	}

	/**
	 * This method saves the options and starts the discovery in a new thread.
	 * 
	 * @param probeId
	 *            The id of the probe.
	 * @param options
	 *            The discovery option.
	 * 
	 * @return <code>true</code> if the options were saved.
	 */
	public boolean startDiscovery(final long probeId, final DiscoveryOptionsData options) {
		// The result reports only the save. The discovery thread starts whether the save returned
		// true or false, and only an exception from the save skips it. Discovery runs after this
		// method returns, so its failures are only logged.
		boolean result = false;
		try {
			result = ActionProxy.getInstance().saveDiscoveryOptions(probeId, options);

			new Thread() {
				@Override
				public void run() {
					try {
						ActionProxy.getInstance().startDiscovery(probeId, probeId);
					} catch (Exception e) {
						_logger.error("start discovery", e);
					}
				}
			}.start();
		} catch (Exception e) {
			_logger.error("start discovery", e);
		}
		return result;
	}

	/**
	 * d must not be null. A null community array inside it is passed on and ignored.
	 */
	private void incrementReadCommunityVersions(final DiscoveryOptionsData d) {
		incrementVersions(d.getReadCommunities());
	}

	private void decrementReadCommunityVersions(final DiscoveryOptionsData d) {
		decrementVersions(d.getReadCommunities());
	}

	/**
	 * Only versions below 3 change, and the elements are changed in place. For example, a client
	 * value of 2 is stored as 1, and incrementVersions later sends it back as 2; values of 3 or
	 * more pass through unchanged.
	 */
	private void decrementVersions(final ReadCommunity[] readCommunities) {
		if (readCommunities != null) {
			for (int i = 0, n = readCommunities.length; i < n; i++) {
				int v = readCommunities[i].getVersion();
				if (v < 3) {
					readCommunities[i].setVersion(--v);
				}
			}
		}
	}

	/**
	 * Each stored value below 3 goes out one higher, so 0 becomes 1 and 1 becomes 2; values of 3
	 * or more are unchanged.
	 */
	private void incrementVersions(final ReadCommunity[] readCommunities) {
		if (readCommunities != null) {
			for (int i = 0, n = readCommunities.length; i < n; i++) {
				int v = readCommunities[i].getVersion();
				if (v < 3) {
					readCommunities[i].setVersion(++v);
				}
			}
		}
	}

}
