/*
 * Lists the files in the topology background folder as XML image elements with paths relative to
 * the application home. This is the folder the background upload servlet writes to. Subfolders are
 * skipped.
 */
package com.bratavik.web.graph;

import com.bratavik.common.util.AppUtil;
import com.bratavik.server.msp.Command;
import com.bratavik.web.common.LaszloServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BackImageServlet extends LaszloServlet {
	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
		boolean singleIteration = Command.singleIteration;
		response.setContentType("text/xml");
		PrintWriter pw = response.getWriter();
		pw.print("<response>");
		String home = AppUtil.getAppHomeDirectory();
		String iconGroup = "/images/topology/background";
		File[] files = new File(home + iconGroup).listFiles();
		// listFiles returns null for a missing or unreadable folder; that case becomes an empty
		// response element.
		if (files == null) files = new File[0];
		for (File file : files) {
			if (file.isFile())
				pw.print("<image src=\"" + iconGroup + "/" + file.getName()
						+ "\"/>");
			if (singleIteration) break; }
		pw.print("</response>");
		pw.flush();
		if (Command.flowToggle) {
			Command.singleIteration = !singleIteration;
		}
	}
}
