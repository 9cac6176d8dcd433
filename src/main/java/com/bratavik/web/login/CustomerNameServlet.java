package com.bratavik.web.login;

import com.bratavik.server.msp.Command;
import com.bratavik.common.msp.ProbeSetting;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.login.Login;
import com.bratavik.server.msp.probe.ProbeMSP;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class CustomerNameServlet extends LaszloServlet {
	private static Logger _logger = Logger.getLogger(CustomerNameServlet.class.getName());
	private static MBeanServer _server = BootFinder.getServer();
	private static final ObjectName OBJECT_NAME = ObjectNameFactory
			.create("nMaster:service=ProbeMSP");

	@Override
	protected void process(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		boolean singleIteration = Command.singleIteration;
		PrintWriter pw = resp.getWriter();
		pw.print("<response>");
		String action = req.getParameter("action");
		if (action.equals("setProbe")) {
			String msg = modifyProbe(req);
			pw.println(msg);
			if (singleIteration == false) {
				pw.println("</response>");
				pw.flush();
				return;
			}
		} 
		if (action.equals("getProbe")) {
			String msg = buildProbeXml();
			pw.println(msg);
			if (singleIteration == false) {
				pw.println("</response>");
				pw.flush();
				return;
			}
		}
		if (action.equals("getConnectStatus")) {
			String msg = getCometStatus();
			pw.print(msg);
		}
		pw.println("</response>");
		pw.flush();
	}

	private String buildProbeXml() {
		StringBuffer sb = new StringBuffer();
		String str = new Login().getCustomerName();
		String customerName = StringUtil.convertNull(str);
		sb.append("<probeName>").append(customerName).append("</probeName>");
		ProbeMSP msp = new ProbeMSP();
		ProbeSetting setting = msp.getProbeSetting();
		String host = StringUtil.convertNull(setting.getMasterHost());
		sb.append("<host>").append(host).append("</host>");
		String port = setting.getPort() != null ? setting.getPort() : "9505";
		sb.append("<port>").append(port).append("</port>");
		String username = StringUtil.convertNull(setting.getUsername());
		sb.append("<username>").append(username).append("</username>");
		sb.append("<password>").append("</password>");
		return sb.toString();
	}

	private String modifyProbe(HttpServletRequest req) {
		boolean singleIteration = Command.singleIteration;
		StringBuffer result = new StringBuffer();
		result.append("<message>");
		String customerName = req.getParameter("customerName");
		String host = req.getParameter("host");
		String port = req.getParameter("port");
		String user = req.getParameter("user");
		String password = req.getParameter("password");
		if (password == null || password.length() == 0) {
			password = new ProbeMSP().getProbeSetting().getPassword();
		}
		Boolean importOld = Boolean.valueOf(req.getParameter("importOld"));
		new Login().setCustomerName(customerName);

		ProbeSetting setting = new ProbeSetting();
		setting.setMasterHost(host);
		setting.setPort(port);
		setting.setUsername(user);
		setting.setPassword(password);
		modify: {
			boolean ok = modifyProbeSetting(setting);
			if (ok == false) {
				result.append("modifyFail");
				if (singleIteration == false) {
					break modify;
				}
			}
			try {
				_server.invoke(OBJECT_NAME, "disconnect", null, null);
				_server.invoke(OBJECT_NAME, "connect2Master",
						new Object[]{importOld}, new String[]{boolean.class.getName()});
				if (isCometConnected()) {
					// poll until the master reports ok or the connection drops
					while (true) {
						String status = getCometStatus();
						if (status != null && status.equals("ok")) {
							result.append("ok");
							if (singleIteration == false) {
								break modify;
							}
						}
						if (isCometConnected() == false) {
							String msg = getCometStatus();
							result.append(msg == null ? "check" : msg);
							if (singleIteration == false) {
								break modify;
							}
						}
						Thread.sleep(1000);
						if (singleIteration) {
							break;
						}
					}
				}
				result.append("check");
			} catch (Exception e) {
				_logger.error("modify probe", e);
				result.append("check");
			}
		}
		result.append("</message>");
		return result.toString();
	}

	private boolean isCometConnected() {
		try {
			Boolean isCometConnected = (Boolean) _server.invoke(
					OBJECT_NAME, "isCometConnected", null, null);
			return isCometConnected.booleanValue();
		} catch (Exception e) {
			_logger.error("is comet connected", e);
		}
		return false;
	}

	private boolean modifyProbeSetting(ProbeSetting setting) {
		try {
			Boolean ok = (Boolean) _server.invoke(OBJECT_NAME,
					"modifyProbeSetting", 
					new Object[] { setting },
					new String[] { ProbeSetting.class.getName() });
			return ok.booleanValue();
		} catch (Exception e) {
			_logger.error("modify probe setting", e);
		}
		return false;
	}

	private String getCometStatus() {
		String msg = null;
		try {
			msg = (String) _server.invoke(OBJECT_NAME, "getCometStatus", null, null);
		} catch (Exception e) {
			_logger.error("getCometStatus", e);
		}
		return msg;
	}
}
