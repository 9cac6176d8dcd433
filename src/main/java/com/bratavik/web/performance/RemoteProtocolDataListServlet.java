/*
 * Returns every flagged remote host of a probe as XStream XML inside a response element, followed
 * by a success or failure message. Before serializing, it replaces each host's protocol name with
 * a localized string looked up through ExecutorHelper.getName and
 * MonitorWebAdaptor.getBundledString.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.FlagedRemoteHost;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.ExecutorHelper;
import com.bratavik.server.util.web.MonitorWebAdaptor;
import com.bratavik.web.common.BaseServlet;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteProtocolDataListServlet  extends BaseServlet {
    /**
     * A private XStream instance whose remotehost alias is set once in init.
     */
    private XStream _xstream = new XStream();

    @Override
    public void init() {
        _xstream.alias("remotehost", FlagedRemoteHost.class);
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        boolean isSingle = PerfGraphServlet.singlePassMode;
        
        // Get probe Id
        Long probeId = Long.valueOf(request.getParameter("probeId"));

        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        out.println("<response>");
        // The host XML is printed only after the loop finishes, so a failure inside the try leaves
        // just the failure message with no partial host list.
        try {
            // Get all protocol daya in the probe.
            List list = ActionProxy.getInstance().getAllFlagedRemoteHosts(probeId);
            int size = list.size();
            List returnList = new ArrayList(size);
            // Change the language for protocol name
            FlagedRemoteHost remoteHost;
            for(int i=0; i< size; i++) {
                remoteHost = (FlagedRemoteHost)list.get(i);
                // This changes the host objects that ActionProxy returned, and those objects are
                // what get serialized.
                remoteHost.setProtocolName(MonitorWebAdaptor.getBundledString(ExecutorHelper.getName(remoteHost.getProtocol())));
                returnList.add(remoteHost);
                if (isSingle){
                    break;
                }
            }
            out.println(_xstream.toXML(returnList));
            out.println("<message>success</message>");
         } catch (Exception ex) {
             out.println("<message>failure</message>");
         }
         // end the response.
        out.println("</response>");
        out.flush();
    }
}
