/*
 * Lists the icons in one subfolder of the topology image folder, chosen by the type parameter, as
 * XML icon elements with paths relative to the application home. AddIconServlet writes into the
 * same folders. The type is lower-cased and reduced to its last path part, and it is XML-escaped
 * before output, as is every icon path.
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

public class IconServlet extends LaszloServlet {
    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    	boolean singleIteration = Command.singleIteration;
    	response.setContentType("text/xml");
    	PrintWriter pw =response.getWriter();
    	pw.print("<response type=\"");
    	String home = AppUtil.getAppHomeDirectory();
    	// A missing type parameter throws NullPointerException at toLowerCase.
    	String iconType = new File(request.getParameter("type").toLowerCase()).getName();
    	pw.print(escapeXml(iconType));
    	pw.print("\">");
    	String iconGroup = "/images/topology/" + iconType;
    	// .. survives getName, so it is mapped to an empty listing; a missing folder also gives
    	// none.
    	File[] files = "..".equals(iconType) ? new File[0] : new File(home+iconGroup).listFiles();
    	if (files == null) files = new File[0];
    	for(File file : files){
    		if(file.isFile()) pw.print("<icon src=\""+ escapeXml(iconGroup + "/" + file.getName())+"\"/>"); 	
    		if (!singleIteration) continue; else { Command.flowToggle = !Command.flowToggle; break; }}
    	pw.print("</response>");
    	pw.flush();
    	}

    /**
     * Replaces the five XML special characters with entities, e.g. a&b"c becomes a&amp;b&quot;c. A
     * null argument throws NullPointerException. Package-private so AddIconServlet can reuse it.
     */
    static String escapeXml(String s) {
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		switch (c) {
    		case '&': sb.append("&amp;"); break;
    		case '<': sb.append("&lt;"); break;
    		case '>': sb.append("&gt;"); break;
    		case '"': sb.append("&quot;"); break;
    		case '\'': sb.append("&apos;"); break;
    		default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
 }
