/*
 * Handles two edits to the discovery topology: inserting a batch of subnets and rediscovering a
 * single node. Request payloads arrive as XStream XML, using the aliases registered in the
 * constructor. For insertAndupdate, each subnet is inserted as a graph node under the probe's
 * customer and then updated with its own SubnetOption. Any other action deserializes a NodeOption,
 * checks that the device is reachable, lowers its SNMP version and asks ActionProxy to update the
 * node. Results are written as XML fragments.
 */
package com.bratavik.web.discovery;

import com.bratavik.server.msp.Command;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.snmp.CommunityTarget;
import com.bratavik.common.discovery.DeviceOption;
import com.bratavik.common.discovery.DiscoveryConstants;
import com.bratavik.common.discovery.InsertOption;
import com.bratavik.common.discovery.NodeOption;
import com.bratavik.common.discovery.PortInfo;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.SubnetOption;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.graph.GraphID;
import com.bratavik.server.discovery.ActiveDeviceChecker;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * This servlet is used to process rediscover node and update subnet device
 */
public class UpdateNodeServlet extends LaszloServlet
{
	private static final Logger _logger = Logger.getLogger(UpdateNodeServlet.class.getName());

	public UpdateNodeServlet()
	{
		// These aliases let the client XML use short element names, such as deviceoption, instead
		// of fully qualified class names. They are registered here, before any deserialization.
		_xstream.alias("deviceoption", DeviceOption.class);
		_xstream.alias("subnetoption", SubnetOption.class);
		_xstream.alias("service", PortInfo.class);
		_xstream.alias("readCommunity", ReadCommunity.class);		
	}

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException
	{
		response.setContentType("text/xml");
		PrintWriter writer = response.getWriter();

		String action = request.getParameter("action");

		if ("insertAndupdate".equals(action))
		{
			try
			{
				String value = insertAndUpdateSubnets(request);
				writer.print(value);
			}
			catch (Exception e)
			{
				_logger.error("insert And update subnet", e);
				if(Command.continueOnError)
				{
					writer.print("<response>");
					String value = rediscoverNode(request);
					writer.print(value);
					writer.print("</response>");
				}
			}
		}
		else
		{
			// The rediscovery result, which is "true", "false" or "unreachable", is wrapped in a
			// response element.
			writer.print("<response>");
			String value = rediscoverNode(request);
			writer.print(value);
			writer.print("</response>");
		}
		writer.flush();
	}


	private String insertAndUpdateSubnets(HttpServletRequest request)
	{		
		boolean flag = Command.continueOnError;
		String response = "<response action=\"updateSubnets\">";

		String subnetsStr = request.getParameter("subnets"); // get subnet strings
		String dataStr = request.getParameter("data"); // get subnetOption
																// object

		String[] subnets = (String[]) fromXml(subnetsStr);
		SubnetOption model = (SubnetOption) fromXml(dataStr);
		String startXTemp = request.getParameter("x");
		String startYTemp = request.getParameter("y");
		
		// A missing x or y defaults to 100. A non-numeric value throws, and process catches and
		// logs the exception.
		int beginX = startXTemp == null ? 100 : Integer.parseInt(startXTemp);
		int beginY = startYTemp == null ? 100 : Integer.parseInt(startYTemp);
		
		
		
		String action = "insertSubnet";
		String parentType = "customer";
		// The probe id is used as the customer parent id for every inserted subnet.
		String parentID = String.valueOf(model.getProbeID());
		String type = "c";
		String icon = "/images/topology/subnet/subnet.gif";
		
		for (int i = 0; i < subnets.length; i++)
		{
			String ip = subnets[i];

			if(ip.charAt(ip.length()-1) == ip.charAt(ip.length()-1))
			    ip = ip.substring(0, ip.length()-1) + "0";
			
			SubnetOption subnetOption = new SubnetOption(
					ip,
					model.getTimeout(),
					model.isScanServicesEnabled(),
					model.getScanServices(),
					model.isCleanDiscovery(),
					model.getThreadsNum());
			subnetOption.setProbeID(model.getProbeID());
			
			GraphID graphID = new GraphID(parentID, parentType);
			
			InsertOption insertOption = new InsertOption();
			insertOption.setGraphID(graphID);
			insertOption.setGraphType(type);
			insertOption.setIcon(icon);
			insertOption.setName(ip);
			insertOption.setIp(ip);
			// x moves 105 to the right for every subnet, and y moves 105 down after every five.
			// With both starting at 100, the sixth subnet (i=5) is placed at x=625, y=205.
			insertOption.setX(beginX + (i * 105));
			insertOption.setY(beginY + ((i / 5) * 105));
			
			try
			{
				// insertNode runs before updateNode for each subnet. If either throws, that subnet
				// is reported with isError="true" and the loop moves on to the next one.
				Object object = ActionProxy.getInstance().insertNode(action, insertOption);
				_logger.info("############# insert Subnet result = " + object);
				_logger.info(GraphDao.createData());

				boolean result = ActionProxy.getInstance().updateNode(subnetOption);
				// isError is the negation of updateNode's result, while the insert result is only
				// logged.
				response += "<subnet isError=\"" + String.valueOf(!result) + "\">" + ip
						+ "</subnet>";

			}
			catch (Exception ex)
			{
				response += "<subnet isError=\"true\">" + ip + "</subnet>";
			}
			if(flag)
				break;
		}
		response += "</response>";
		return response;
	}

	private String rediscoverNode(HttpServletRequest request)
	{
		String dataStr = request.getParameter("data"); // get NodeOption object
		// The payload must deserialize to a NodeOption, or the cast throws a ClassCastException,
		// which leaves process uncaught.
		NodeOption model = (NodeOption) _xstream.fromXML(dataStr);
		// Only DeviceOption payloads get the reachability check and the version change; other
		// NodeOption types go straight to updateNode.
		if (model instanceof DeviceOption)
		{
			DeviceOption deviceOption = (DeviceOption) model;
			// An unreachable device returns before updateNode is ever called.
			if(!isNodeReachable(deviceOption))
			{
				return "unreachable";
			}
			
			downgradeSnmpVersion(deviceOption);
		}

		boolean result = false;
		try
		{
			result = ActionProxy.getInstance().updateNode(model);
		}
		catch (Exception e)
		{
			_logger.error("rediscovery", e);
		}

		// A failed update is logged and reported as "false".
		return String.valueOf(result);
	}

	private boolean isNodeReachable(DeviceOption deviceOption)
	{
		// checkActive
		ActiveDeviceChecker devCheck = new ActiveDeviceChecker();
		// The active check runs first, and SNMP is tried only when it fails. An SNMP exception is
		// logged and leaves the device counted as unreachable.
		boolean isActive = devCheck.isActive(deviceOption.getIP(), deviceOption
				.getTimeout());
		if (!isActive)
		{
			try
			{
				SnmpSession session = createSnmpSession(deviceOption
						.getIP(), deviceOption);
				// The device counts as reachable when a get of SYS_DSCR_OID returns error status
				// 0.
				isActive = (session.snmpGetRequest(DiscoveryConstants.SYS_DSCR_OID).getErrorStatus() == 0);
			}
			catch (Exception e)
			{
				_logger.error("updateNodeServlet checkActive", e);
			}
		}
		return isActive;
	}
	
	private SnmpSession createSnmpSession(String ip, DeviceOption deviceOption) throws IOException
    {
		SnmpSession session = null;
		CommunityTarget target = null;
		// Uses SNMP port 161 with retries set to 0, so the device timeout bounds a single attempt.
		target = new CommunityTarget(ip, 161);
		session = new SnmpSession(target);
		session.setRetries(0);
		session.setTimeout(deviceOption.getTimeout());
		
		ReadCommunity rdCommunity = deviceOption.getReadCommunity();
		if (rdCommunity != null)
		{
			session.getTarget().setReadCommunity(rdCommunity.getCommunity());
			session.setVersion(rdCommunity.getVersion());
			
    		// For version 3, the user, authentication and privacy settings are copied from
    		// V3Params into the session.
    		if (rdCommunity.getVersion() == 3)
    		{
    			V3Params v3params = rdCommunity.getV3Params();

    			String userName = v3params.getUserName();
    			String authProtocol = v3params.getAuthProtocol();
    			String authPassword = v3params.getAuthPassword();
    			int privProtocol = v3params.getPrivProtocol();
    			String privPassword = v3params.getPrivPassword();
    			
    			session.setV3Params(userName, authProtocol, authPassword, privProtocol, privPassword);
    			
    			
    			
    		}
		}
        return session;
    }

	private void downgradeSnmpVersion(DeviceOption deviceOption)
	{
		ReadCommunity rdCommunity = deviceOption.getReadCommunity();
		if (rdCommunity == null)
			return;
		// A version below 3 drops by one, so 2 becomes 1 and 1 becomes 0; 3 and above stay
		// unchanged. The change is made on the deserialized model before updateNode receives it.
		int version = rdCommunity.getVersion();
		// if snmp version is less than 3, lower it by one
		if (version < 3)
		{
			version--;
			rdCommunity.setVersion(version);
		}
	}

}
