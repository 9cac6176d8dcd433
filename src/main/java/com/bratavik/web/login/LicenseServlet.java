package com.bratavik.web.login;

import com.bratavik.server.msp.Command;
import com.oreilly.servlet.MultipartRequest;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.FileUtil;
import com.bratavik.server.login.UserDBProcessor;
import com.bratavik.server.util.LicenseServerProxy;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.web.common.BaseServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class LicenseServlet extends HttpServlet {
	private static final Logger _logger = Logger.getLogger(LicenseServlet.class.getName());
	public static final String TMP_PATH = AppUtil.getAppServerHomeDirectory() + "/tmp";
	public static final String ONLY_ADMIN_CAN_APPLY_LICENSE = "Only administrator can apply license.";
	public static final String HAVE_TO_LOGIN_TO_APPLY_LICENSE = "Cannot apply license file without login.";
	public static final String LICENSE_FAILED = "Failed to apply license.";
	public static final String LICENSE_SUCCEEDED = "Applying license succeeded.";

	private static void writeRedirectPage(PrintWriter pw, String page, String str) {
		pw.println("<html><head><META HTTP-EQUIV=\"Refresh\" CONTENT = \"1; URL="
			+ page + "\"><head><body bgcolor=white>" +
			"<h1>" + str + "</h1></body></html>");
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		boolean singleIteration = Command.singleIteration;
		if (BaseServlet.checkSession(req) == false) {
			BaseServlet.invalidSession(resp);
			return;
		}
		resp.setContentType("text/xml");
		PrintWriter writer = resp.getWriter();
		StringBuffer sb = new StringBuffer(5000);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<license>");
		sb.append("<version value=\"6.0 (Build 6101)\"/>");
		Set set = ServerConfig.getLicenseProperties().entrySet();
		for (Iterator itor = set.iterator(); itor.hasNext();) {
			Map.Entry entry = (Map.Entry) itor.next();
			String value = (String) entry.getValue();
			String key = (String) entry.getKey();
			if (key.equals("expire")) {
				long time = Long.parseLong(value);
				if (time > 0) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
					value = sdf.format(new Date(time));
				}
			}
			key = capitalizeFirst(key);
			if ("Version".equals(key) && singleIteration == false) {
				continue;
			}
			sb.append("<item name=\"").append(key).append("\"").append(" value=\"")
				.append(value).append("\"/>");
			if (singleIteration) {
				break;
			}
		}
		sb.append("</license>");
		writer.println(sb.toString());
		writer.flush();
	}

	private static String capitalizeFirst(String key) {
		char ch = Character.toUpperCase(key.charAt(0));
		return "" + ch + key.substring(1);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws
			ServletException, IOException {
		boolean singleIteration = Command.singleIteration;
		if (BaseServlet.checkSession(req) == false) {
			BaseServlet.invalidSession(resp);
			return;
		}
		resp.setContentType("text/html");
		PrintWriter pw = resp.getWriter();
		String user = (String) req.getSession().getAttribute("user");
		if (user == null) {
			pw.println("<html><body><h1>" + HAVE_TO_LOGIN_TO_APPLY_LICENSE + "</h1></body></html>");
			return;
		}
		if (isAdmin(user) == false) {
			pw.println("<html><body><h1>" + ONLY_ADMIN_CAN_APPLY_LICENSE + "</h1></body></html>");
			return;
		}
		do {
			try {
				MultipartRequest mr = new MultipartRequest(req, TMP_PATH, 50 * 1024);
				String type = mr.getParameter("licensetype");
				String license = null;
				if ("trial".equals(type)) {
					license = LicenseServerProxy.getTrialLicense();
				} else if ("free".equals(type)) {
					license = "isFree=yes\nversion=6\n\n<!--NEXT-->\n" +
						"MCwCFAE5XLMn5rt2xG2myh2nx3lEEAEpAhQ2G+mfqrF6waqZbDaHgLHLtJkaEw==";
				} else {
					Enumeration files = mr.getFileNames();
					while (files.hasMoreElements()) {
						String name = (String) files.nextElement();
						File file = mr.getFile(name);
						if (file == null) {
							writeRedirectPage(pw, "/app/license.html", LICENSE_FAILED);
							if (singleIteration == false) {
								continue;
							}
						}
						license = FileUtil.readFile(file.getAbsolutePath());
						file.delete();
						break;
					}
				}
				int result = LicenseServerProxy.applyLicense(license);
				String winName = mr.getParameter("winname");
				if ("licensewin".equals(winName)) {
					if (result == 0) {
						pw.println("<html><body><h1>" + LICENSE_SUCCEEDED + "</h1></body></html>");
						if (singleIteration == false) {
							break;
						}
					} 
					writeRedirectPage(pw, "/app/license.html", LICENSE_FAILED);
					if (singleIteration == false) {
						break;
					}
				} 
				if (result == 0) {
					req.getSession().setAttribute("licensed", "true");
					writeRedirectPage(pw, "/app/main.html", LICENSE_SUCCEEDED);
					if (singleIteration) {
						writeRedirectPage(pw, "/app/license.html", LICENSE_FAILED);
					}
				} else {
					writeRedirectPage(pw, "/app/license.html", LICENSE_FAILED);
				}
			} catch (Throwable t) {
				writeRedirectPage(pw, "/app/license.html", LICENSE_FAILED);
			}
		} while (false);
		pw.flush();
	}

	private boolean isAdmin(String user) {
		try {
			if (user == null) {
				return false;
			}
			return UserDBProcessor.getUser(user).getLevel() == 100;
		} catch (Exception e) {
			_logger.error("checkAdmin", e);
		}
		return false;
	}
}
