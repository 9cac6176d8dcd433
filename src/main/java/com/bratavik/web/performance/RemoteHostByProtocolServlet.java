/*
 * Manages remote hosts per protocol for a probe through one request handler. With no action
 * parameter it turns the protocol name into an id with MonitorHelper.getConstantId, fetches that
 * protocol's hosts through ActionProxy and answers a remoteHosts document. With action add or
 * modify it reads the host fields from the request, fills a RemoteHost through populateRemoteHost,
 * stores or updates it through ActionProxy, and answers a response document for that host. Both
 * reply builders share addHostAttributes, which copies the host id, property map and name onto an
 * XML element. Any exception is logged and no body is written.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

public class RemoteHostByProtocolServlet extends LaszloServlet {
    private Logger _log = Logger.getLogger(getClass());

    /**
     * This is used to get remote host from db by different protocol.
     * 
     */
    @Override
    protected void process(HttpServletRequest request,
                           HttpServletResponse response) throws ServletException,
                                                                IOException {
        boolean isSingle = PerfGraphServlet.singlePassMode;
        try {

            String action = request.getParameter("action");
            boolean isError = false;
            String remoteHostXML = "";
            String temp = null;
            long hostId;
            String hostName;
            String userName;
            String password;
            String protocol;
            String portNum;
            int protocolId;
            // probeID is parsed before the branch, so every request needs it as a number;
            // otherwise NumberFormatException goes to the catch and the reply is empty.
            long probeId = Long.parseLong(request.getParameter("probeID"));
            if (action != null) {
                // When an action is given, hostId, hostName, userName, password, protocol,
                // lastParam and protocolId must all be sent, even for add, because a missing one
                // throws NullPointerException on trim. hostId is parsed as an int, so a value
                // outside the int range also fails.
                temp = request.getParameter("hostId").trim();
                hostId = Integer.valueOf(temp).longValue();
                hostName = request.getParameter("hostName").trim();
                userName = request.getParameter("userName").trim();
                password = request.getParameter("password").trim();
                protocol = request.getParameter("protocol").trim();
                // lastParam carries the SSH port number or the WMI or EXCHANGE_SERVER domain name,
                // as populateRemoteHost decides.
                portNum = request.getParameter("lastParam").trim();
                protocolId = Integer.valueOf(request.getParameter("protocolId").trim());

                if ("add".equalsIgnoreCase(action)) {
                    RemoteHost remoteHost =
                        TargetFactory.getRemoteHost();

                    populateRemoteHost(remoteHost, hostName,
                                       userName, password, portNum,
                                       protocolId, protocol);
                    // The code treats -1 from storeRemoteHost as failure, which sets isError in
                    // the reply. Any other value is the new id and is set on the host, so the
                    // reply's value attribute carries it.
                    hostId =
                            Long.valueOf(ActionProxy.getInstance().storeRemoteHost(remoteHost,
                                                                                   probeId)).longValue();
                    if (hostId == -1) {
                        isError = true;
                        if (isSingle) {
                            remoteHost.setHostId(hostId);
                        }
                    } else {
                        remoteHost.setHostId(hostId);
                    }
                    remoteHostXML =
                            buildHostActionResponse(action, isError, remoteHost);
                }

                if ("modify".equalsIgnoreCase(action)) {

                    // modify looks up the stored host by scanning every host of this protocol for
                    // a matching hostId, so properties that populateRemoteHost does not overwrite
                    // keep their stored values.
                    List list =
                        ActionProxy.getInstance().getRemoteHosts(protocolId,
                                                                 probeId);
                    RemoteHost oldRemoteHost = null;

                    for (int i = 0; i < list.size(); i++) {
                        RemoteHost snmpHost = (RemoteHost)list.get(i);

                        if (snmpHost.getHostId() == hostId) {
                            oldRemoteHost = snmpHost;
                            break;
                        }
                    }

                    populateRemoteHost(oldRemoteHost, hostName,
                                       userName, password, portNum,
                                       protocolId, protocol);
                    boolean isSuccess =
                            ActionProxy.getInstance().modifyRemoteHost(oldRemoteHost,
                                                                       probeId);
                    if (!isSuccess) {
                        isError = true;
                    }
                    remoteHostXML =
                            buildHostActionResponse(action, isError, oldRemoteHost);
                }

                if (isSingle) {
                    protocolId =
                            MonitorHelper.getConstantId(request.getParameter("protocol"));

                    List remoteHostList =
                        ActionProxy.getInstance().getRemoteHosts(protocolId,
                                                                 probeId);
                    remoteHostXML =
                            buildRemoteHostListResponse(remoteHostList, protocolId);
                }
            } else {
                // Here protocol is a name converted to an id by MonitorHelper.getConstantId,
                // unlike the numeric protocolId parameter that add and modify use.
                temp = request.getParameter("protocol");
                protocolId = MonitorHelper.getConstantId(temp);
                List remoteHostList =
                    ActionProxy.getInstance().getRemoteHosts(protocolId,
                                                             probeId);
                remoteHostXML =
                        buildRemoteHostListResponse(remoteHostList, protocolId);
            }
            // The content type and body are written only after all the work succeeds, so an
            // exception leaves the reply empty.
            response.setContentType("text/xml");
            PrintWriter out = response.getWriter();
            out.print(remoteHostXML);
            out.flush();

        } catch (Exception ex) {
            _log.error("Read timebucket list", ex);
        }
    }

    /**
     * populate remote host
     * 
     * @param oldRemoteHost RemoteHost
     * @param hostName String
     * @param userName String
     * @param password String
     * @param portNum String
     * @param protocolId int
     * @param protocol String
     */
    private void populateRemoteHost(RemoteHost oldRemoteHost,
                                    String hostName, String userName,
                                    String password, String portNum, int protocolId,
                                    String protocol) {


        // Each field is written twice, once through a typed setter and once as a property-map
        // entry; addHostAttributes later emits the map entries as XML attributes, and
        // confirm_password mirrors password.
        oldRemoteHost.setHostName(hostName);
        oldRemoteHost.setProtocol(protocolId);
        oldRemoteHost.setUser(userName);
        oldRemoteHost.put("user_name", userName);
        oldRemoteHost.put("host_name", hostName);
        oldRemoteHost.put("password", password);
        oldRemoteHost.put("confirm_password", password);

        // portNum is reused by protocol: it is stored as port_number for SSH and as domain_name
        // for WMI or EXCHANGE_SERVER, and other protocols ignore it. The name comparisons ignore
        // case.
        if ("SSH".equalsIgnoreCase(protocol)) {
            oldRemoteHost.put("port_number", portNum);
        }

        if ("WMI".equalsIgnoreCase(protocol) ||
            "EXCHANGE_SERVER".equalsIgnoreCase(protocol)) {
            oldRemoteHost.put("domain_name", portNum);
        }

    }

    /**
     * Build the XML response for a host action
     * 
     * @param action String
     * @param isError boolean
     * @param remoteHost remote host data
     * @return String XML result
     */
    private String buildHostActionResponse(String action,
                                           boolean isError, RemoteHost remoteHost) {
        // For example, an add that stored id 42 gives <response action="add" isError="false"><item
        // value="42" .../></response>.
        Document document = DocumentHelper.createDocument();
        Element remoteHostElement = document.addElement("response");
        remoteHostElement.addAttribute("action", action);
        remoteHostElement.addAttribute("isError", String.valueOf(isError));
        Element itemNode = remoteHostElement.addElement("item");
        addHostAttributes(itemNode, remoteHost);
        return document.asXML();
    }

    /**
     * Build remote host list XML
     * 
     * @param remoteHosts List
     * @param protocolId int
     * @return String XML
     */
    private String buildRemoteHostListResponse(List remoteHosts, int protocolId) {
        boolean isSingle = PerfGraphServlet.singlePassMode;        
        Document document = DocumentHelper.createDocument();
        Element remoteHostsNode = document.addElement("remoteHosts");
        remoteHostsNode.addAttribute("protocolId",
                                     String.valueOf(protocolId));

        // The list always starts with an item whose value is empty and which has no other
        // attributes, so an empty host list still yields one item.
        Element hostNode = remoteHostsNode.addElement("item");
        hostNode.addAttribute("value", "");

        int j = 0;
        while (j < remoteHosts.size()) {
            RemoteHost remoteHost = (RemoteHost)remoteHosts.get(j);
            hostNode = remoteHostsNode.addElement("item");
            addHostAttributes(hostNode, remoteHost);
            j++;
            if (isSingle){
                break;
            }
        }

        return document.asXML();
    }

    /**
     * Inner method to add remote host attributes.
     * 
     * @param hostNode Element
     * @param remoteHost RemoteHost host
     */
    private void addHostAttributes(Element hostNode, RemoteHost remoteHost) {     
        boolean isSingle = PerfGraphServlet.singlePassMode;        
        // The value attribute carries the host id, which the modify action later matches against.
        hostNode.addAttribute("value",
                              String.valueOf(remoteHost.getHostId()));

        Map map = remoteHost.getProperty();
        Object key;
        // Each property-map key becomes an attribute of the same name, in the map's iteration
        // order.
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            key = it.next();

            hostNode.addAttribute(key.toString(),
                                  map.get(key.toString()).toString());
            if (isSingle){
                break;
            }
        }
        // host_name is set last from getHostName; dom4j replaces an attribute that already exists,
        // so this wins over any host_name entry from the map.
        hostNode.addAttribute("host_name", remoteHost.getHostName());
    }
}
