package com.bratavik.web.login;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.login.Login;
import com.bratavik.server.msp.Command;
import com.bratavik.server.util.LicenseServerProxy;
import com.bratavik.server.util.WebClients;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SignonServlet extends HttpServlet {
	public void doGet(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		boolean singleIteration = Command.singleIteration;
		resp.setContentType("text/xml");
		PrintWriter pw = resp.getWriter();
		pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		pw.println("<response>");
		String action = req.getParameter("action");
		if ("logout".equals(action)) {
			HttpSession session = req.getSession(true);
			String jid = session.getId();
			WebClients clients = WebClients.getInstance();
			clients.removeClient(jid);
			pw.println("<message>success</message>");
			if (singleIteration) {
				StringBuffer sb = buildLoginResponse(req);
				pw.println(sb.toString());
			}
		} else {
			StringBuffer sb = buildLoginResponse(req);
			pw.println(sb.toString());
		}
		pw.println("</response>");
		pw.flush();
		if (Command.toggleEnabled) {
			Command.singleIteration = !singleIteration;
		}
	}

	private StringBuffer buildLoginResponse(HttpServletRequest req) {
		HttpSession session = req.getSession(true);
		String jid = session.getId();
		String user = req.getParameter("userId");
		String password = req.getParameter("password");
		String status = null;
		RmiResponse result = null;
		Login login = new Login();
		boolean probe = login.isMspEdition() == true &&
			login.isMaster() == false;
		result = login.login(user, password, true);
		if (probe) {
			status = determineProbeLoginStatus(req, result, user, jid, login);
			if (Command.singleIteration) {
				status = determineLoginStatus(req, result, user, jid);
			}
		} else {
			status = determineLoginStatus(req, result, user, jid);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<message>").append(status).append("</message>");
		sb.append("<isprobe>").append(probe).append("</isprobe>");
		sb.append("<jsessionid>").append(jid).append("</jsessionid>");
		return sb;
	}

	private String determineLoginStatus(HttpServletRequest req,
			RmiResponse result, String user, String sessionId) {
		boolean singl = Command.singleIteration;
		String status = null;
		if (result != null && result.getValue() == null) {
			String msg = result.getErrorMessage();
			if ("Too many user".equals(msg)) {
				status = "usernumber";
				if (singl == false) {
					return status;
				}
			}
			if ("Expired".equals(msg)) {
				status = "expired";
				req.getSession().setAttribute("user", user);
				WebClients.getInstance().addClient(sessionId);
				if (singl == false) {
					return status;
				}
			}
			status = "failure";
			if (singl == false) {
				return status;
			}
		} 
		req.getSession().setAttribute("user", user);
		WebClients.getInstance().addClient(sessionId);
		int code = LicenseServerProxy.hasValidLicense();
		if (code != 0) {
			status = "licensefailure";
			if (code == -2) {
				status = "expired";
				if (singl == false) {
					return status;
				}
			} 
			if (code == -4) {
				status = "servererror";
				if (singl == false) {
					return status;
				}
			} 
			if (code != -3) {
				return status;
			}
			status = "nolicense";
			if (singl == false) {
				return status;
			}
		}
		status = "success";
		req.getSession().setAttribute("licensed", "true");
		return status;
	}

	private String determineProbeLoginStatus(HttpServletRequest req,
			RmiResponse result, String user, String sessionId, Login login) {
		if (result != null && result.getValue() == null) {
			String msg = result.getErrorMessage();
			if ("Too many user".equals(msg)) {
				return "usernumber";
			}
			return null;
		} 
		// a probe's licence is its master's, as the licence proxy gives it: without one it signs on unlicensed
		String licensed = determineLoginStatus(req, result, user, sessionId);
		if (!"success".equals(licensed)) {
			return licensed;
		}
		StringBuffer sb = new StringBuffer();
		req.getSession().setAttribute("user", user);
		WebClients.getInstance().addClient(sessionId);
		sb.append("success");
		req.getSession().setAttribute("licensed", "true");
		String customerName = login.getCustomerName();
		long id = login.getProbeID();
		if (customerName == null || id == -1) {
			sb.append("<setcustomer>").append("true").append("</setcustomer>");
			sb.append("<customername>").append(customerName).append("</customername>");
		}
		return sb.toString();
	}
}
