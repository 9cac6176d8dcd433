/*
 * Puts two checks in front of every request before handing it to the subclass's process method. A
 * session with no licensed attribute gets an XML response marked valid="false", and the request
 * stops there. A session whose id WebClients does not recognise gets the same response, and it
 * still reaches process only when the shared static continueOnFailure flag is set. Any throwable
 * from process is logged and answered with an XML response marked success="false".
 */
package com.bratavik.web.common;

import com.bratavik.server.util.WebClients;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public abstract class BaseServlet extends HttpServlet {

	private static final Logger _logger = Logger.getLogger(BaseServlet.class.getName());
	/**
	 * Static, so one value is shared by every servlet that extends this class, and it starts as
	 * false. When it is true, a request with an unknown session still runs process after the
	 * invalid-session XML has been written.
	 */
	public static boolean continueOnFailure ;

	/**
	 * Errors from getWriter or from writing are logged and not rethrown, so callers always go on
	 * to their next step.
	 */
	public static void invalidSession(HttpServletResponse response) {
		try {
			response.setContentType("text/xml");
			PrintWriter out = response.getWriter();
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			out.println("<response valid=\"false\"/>");
			out.flush();
		} catch (Exception e) {
			_logger.error("BaseServlet", e);
		}
	}

	public static void failureResponse(HttpServletResponse response) {
		try {
			response.setContentType("text/xml");
			PrintWriter out = response.getWriter();
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			out.println("<response success=\"false\"/>");
			out.flush();
		} catch (Exception e) {
			_logger.error("BaseServlet", e);
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A missing licence always ends the request here, whatever continueOnFailure holds.
		if (!checkLicensed(request, response))
			return; // if the session is not licensed

		// getSession(true) creates a session if none exists, so the check always has an id to look
		// up.
		if (!WebClients.getInstance().checkSession(request.getSession(true).getId())) {
			invalidSession(response);
			if (!continueOnFailure) return;
		}
		try {
			process(request, response);
		} catch (Throwable e) {
			_logger.error("BaseServlet doGet", e);
			failureResponse(response);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!checkLicensed(request, response))
			return; // if the session is not licensed

		if (!WebClients.getInstance().checkSession(request.getSession(true).getId())) {
			invalidSession(response);
			if (!continueOnFailure) return;
		}
		try {
			process(request, response);
		} catch (Throwable e) {
			_logger.error("BaseServlet doPost", e);
			failureResponse(response);
		}
	}

	/**
	 * request.getSession() creates a new session when there is none, and a new session has no
	 * licensed attribute, so a first request without a session is always rejected here.
	 */
	private boolean checkLicensed(HttpServletRequest request, HttpServletResponse response) {
		if (request.getSession().getAttribute("licensed") == null) {
			invalidSession(response);
			return false;
		}
		return true;
	}

	/**
	 * This overrides HttpServlet's per-method dispatch, so every HTTP method reaches process
	 * through this same licence, session and error sequence.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!checkLicensed(request, response)) {
			return; // if the session is not licensed
		}

		if (!checkSession(request)) {
			invalidSession(response);

			if (!continueOnFailure) {
				return;
			}
		}

		try {
			process(request, response);
		} catch (Throwable e) {
			_logger.error("BaseServlet service", e);
			failureResponse(response);
		}
	}

	/**
	 * Public and static, so other code can run the same session test without a servlet instance.
	 */
	public static boolean checkSession(HttpServletRequest request) {
		return WebClients.getInstance().checkSession(request.getSession(true).getId());
	}

	protected abstract void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
