/*
 * Handles two actions for topology comparison. setAsBaseline stores the current graph as the
 * baseline through GraphDao. compare invokes compareTopology on the TopoDiscovery MBean and turns
 * the RmiResponse into an HTML notice or a PDF report streamed to the client. The labelled block
 * lets each branch jump to the final flush when Command.continueOnError is false. When it is true,
 * control falls through to the later checks. An unrecognised or missing action writes nothing and
 * only flushes.
 */
package com.bratavik.web.discovery;

import com.bratavik.server.msp.Command;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class CompareTopologyServlet extends LaszloServlet {

    private static final Logger _logger = Logger.getLogger(CompareTopologyServlet.class.getName());
    /**
     * The JMX name of the topology discovery service, built once when the class loads and used by
     * every compare request.
     */
    private static final ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TopoDiscovery");

    @Override
    protected void process(HttpServletRequest request,HttpServletResponse responce) throws ServletException, IOException {
        // Read once per request, so a change to the flag during the request does not affect that
        // request.
        boolean continue_on_failure = Command.continueOnError;
    	
        String action = request.getParameter("action");
        // A break done from any branch goes straight to flushBuffer below and skips every
        // remaining check.
        done: {
        if ("setAsBaseline".equals(action)) {
            PrintWriter out = responce.getWriter();
            GraphDao.setAsBaseLine();
            out.println("<response status=\"ok\">");
            
            	if(!continue_on_failure)
            		break done;
        }
        
        if ("compare".equals(action)) {
            try {
                MBeanServer server = BootFinder.getServer();
                // Null params and signature call compareTopology as a no-argument operation. The
                // cast requires the service to return an RmiResponse, and any other type ends in
                // the catch below.
                RmiResponse response = (RmiResponse)server.invoke(OBJECT_NAME, "compareTopology", null, null);
                
                // The service reports outcomes through fixed error-message strings. "no baseline"
                // means setAsBaseline has not been run yet.
                if ("no baseline".equals(response.getErrorMessage())) {
                    responce.getWriter().println("<html><h1 align=\"center\">There is no baseline yet.</h1></html>");
                    
                    if(!continue_on_failure)
                    	break done;
                }

                if ("exception".equals(response.getErrorMessage())) {
                    responce.getWriter().println("<html><h1 align=\"center\" color=\"red\">Exception occurs.</h1></html>");

                    if(!continue_on_failure)
                    	break done;
                }
                
                // The response value carries the report itself. Null means the current topology
                // matched the baseline.
                JasperPrint jasperPrint = (JasperPrint)response.getValue();
                if (jasperPrint == null) {
                    responce.getWriter().println(
                            "<html><h1 align=\"center\">There is no difference between current topology and baseline.</h1></html>");

                    if(continue_on_failure){
                    	JasperExportManager.exportReportToPdfStream(jasperPrint,
                                responce.getOutputStream());
                    }
                } else {
                    // Writes the report as PDF bytes to the raw output stream rather than to the
                    // writer.
                    JasperExportManager.exportReportToPdfStream(jasperPrint,
                            responce.getOutputStream());
                }

            } catch (Exception ex) {
                PrintWriter out = responce.getWriter();
                _logger.error("", ex);
                out.println("<response status=\"failed\">");
            }
        }
        }
        // Runs on every path, including after a break, so the response is committed even when
        // nothing was written.
        responce.flushBuffer(); // flush data to client.
    }
}
