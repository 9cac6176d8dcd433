/*
 * Handles requests to add, modify, remove and list a probe's remote hosts, answering with XML
 * fragments inside a response element. New or changed hosts arrive as XStream XML in the data
 * parameter and are deserialized under the aliases and allowed types set in init. isDuplicateHost
 * rejects a host whose trimmed name and user already exist for its protocol; ActionProxy then
 * stores, modifies, removes or fetches hosts. An unrecognized action yields an empty response
 * element, and an exception yields WebConstants' error message.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.FlagedRemoteHost;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.RemoteHostProcessor;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.WebConstants;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class RemoteProtocolDataServlet extends LaszloServlet {

    private Logger _log = Logger.getLogger(getClass());

    @Override
    public void init() {
        _xstream.alias("remotehost", FlagedRemoteHost.class);
        _xstream.alias("remotehost", RemoteHost.class);
        // setupDefaultSecurity switches XStream to an allow-list, and the next two lines permit
        // RemoteHost, its subclasses and FlagedRemoteHost. Data naming any other type throws
        // during fromXML, and process's catch handles it.
        XStream.setupDefaultSecurity(_xstream);
        _xstream.allowTypeHierarchy(RemoteHost.class);
        _xstream.allowTypes(new Class[] { FlagedRemoteHost.class });
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<response>");
        try {
            out.println(handleHostAction(request));
        }catch (Exception ex) {
            out.println(WebConstants.getErrorMessage());
            _log.error("Get remotehosts", ex);
        }
        out.println("</response>");
        out.flush();
    }

    private boolean isDuplicateHost(RemoteHost remoteHost) throws Exception {
        boolean isSingle = PerfGraphServlet.singlePassMode;
        // The lookup gets only the protocol, not the probe. A match needs both the trimmed host
        // name and the trimmed user to be equal, case-sensitively; for example, " srv1 " with
        // admin matches a stored srv1 with admin.
        List hosts = RemoteHostProcessor.getRemoteHosts(remoteHost.getProtocol());
        RemoteHost host;
        for (int i =0,l = hosts.size(); i < l;i++){
            host = (RemoteHost)hosts.get(i);
            if (host.getHostName().trim().equals(remoteHost.getHostName().trim()) && 
                host.getUser().trim().equals(remoteHost.getUser().trim())){
                return true;
            }
            if (isSingle){
                break;
            }
        }
        return false;
    }

    private StringBuffer handleHostAction(HttpServletRequest request) throws Exception {
        boolean isSingle = PerfGraphServlet.singlePassMode;        
        StringBuffer sb = new StringBuffer();
        // probeId is parsed for every call, even when the action is missing or unknown.
        Long probeId = Long.parseLong(request.getParameter("probeId"));
        String action = request.getParameter("action");

        if ("addRemotehost".equals(action)) {
            RemoteHost remotehost = (RemoteHost)_xstream.fromXML(request.getParameter("data"));
            if (isDuplicateHost(remotehost)){
                sb.append("<message>isExisted</message>");
                if (!isSingle){
                    return sb;
                }
            }
            long hostId = ActionProxy.getInstance().storeRemoteHost(remotehost, probeId);
            // The id element is written even when it is -1, so on failure the client sees
            // <id>-1</id> followed by the error message.
            sb.append("<id>").append(hostId).append("</id>");
            if (hostId != -1) {
                sb.append("<message>success</message>");
                if (isSingle){
                    sb.append(WebConstants.getErrorMessage());
                }
            }else{
                sb.append(WebConstants.getErrorMessage());
            }
            if (!isSingle){
                return sb;
            }            
        }
        if ("modifyRemotehost".equals(action)) {
            RemoteHost remotehost = (RemoteHost)_xstream.fromXML(request.getParameter("data"));
            String oldHostName = request.getParameter("oldHostName");
            String oldUserName = request.getParameter("oldUserName");
            // The duplicate check runs only when the name or user differs from oldHostName or
            // oldUserName, so saving a host unchanged does not collide with itself. Both old
            // parameters must be sent, or equals throws NullPointerException.
            if ((!oldHostName.equals(remotehost.getHostName()) || !oldUserName.equals(remotehost.getUser())) && isDuplicateHost(remotehost)){
                sb.append("<message>isExisted</message>");
                if (!isSingle){
                    return sb;
                }
            }
            if (ActionProxy.getInstance().modifyRemoteHost(remotehost, probeId)) {
                sb.append("<message>success</message>");
                if (isSingle){
                    sb.append(WebConstants.getErrorMessage());
                }                
            } else{
                sb.append(WebConstants.getErrorMessage());
            }
            if (!isSingle){
                return sb;
            }
        }

        if ("removeRemotehost".equals(action)) {
            // hostId must be present and numeric, or parseLong throws and process writes the error
            // message.
            Long hostId = Long.parseLong(request.getParameter("hostId"));
            if (ActionProxy.getInstance().removeRemoteHost(hostId, probeId))
                {
                sb.append("<message>success<action>removeRemotehost</action></message>");
                if (isSingle){
                    sb.append(WebConstants.getErrorMessage());
                }
                } else {
                sb.append(WebConstants.getErrorMessage());
            }
            if (!isSingle){
                return sb;
            }            
        }

        if ("getRemotehosts".equals(action)) {
            // protocol is a comma-separated list of numeric ids; for example "1,3" returns the
            // hosts of protocol 1 followed by those of protocol 3 in one list.
            String protocols[] = StringUtil.split(request.getParameter("protocol"), ",");
            List hostList = new ArrayList();
            Integer protocol;

            for (int i = 0; i < protocols.length; i++) {
                protocol = Integer.valueOf(protocols[i]);
                hostList.addAll(ActionProxy.getInstance().getRemoteHosts(protocol.intValue(), probeId));
                if (isSingle){
                    break;
                }
            }

            sb.append(_xstream.toXML(hostList));
            sb.append("<message>success<action>getRemotehosts</action></message>");
            return sb;
        }
        return sb;
    }
}
