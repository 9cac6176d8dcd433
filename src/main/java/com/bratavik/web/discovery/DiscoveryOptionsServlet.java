/*
 * Serves discovery options requests for a probe. The action parameter picks one operation, mostly
 * through ActionProxy, and the XML answer is printed once at the end. start and stop check the
 * probe's discovery status first. save and saveCommunities deserialise client XML. getCommunities
 * and the default branch serialise server data back, and setDiscovered marks the topology as
 * discovered on the TopoDiscovery MBean. Community versions below 3 are lowered by one when read
 * from the client and raised by one before being sent to it. The class's own continueOnError flag
 * decides whether setDiscovered also returns the options and whether a failed stop still reports
 * isStopped.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.discovery.DiscoveryFilter;
import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.PortInfo;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.server.discovery.Discovery;
import com.bratavik.server.discovery.DiscoveryOptions;
import com.bratavik.server.discovery.DiscoveryStatus;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.SystemStatus;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class DiscoveryOptionsServlet extends LaszloServlet {

    final static Logger _logger = Logger.getLogger(DiscoveryOptionsServlet.class.getName());

	/**
	 * Separate from BaseServlet.continueOnFailure and Command.continueOnError. It is static,
	 * shared by all instances, and false until something sets it.
	 */
	public static boolean continueOnError;
    
    /**
     * The aliases map short element names such as options and readCommunity to their classes. They
     * must be registered after super.init and before any request calls fromXml or toXml, or client
     * XML using those names would not map to these types.
     */
    public void init() throws ServletException {
        super.init();
        
        _xstream.alias("options", DiscoveryOptionsData.class);
        _xstream.alias("service", PortInfo.class);
        _xstream.alias("readCommunity", ReadCommunity.class);
        _xstream.alias("filter", DiscoveryFilter.class);
    }

    protected void process(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
    	
    	// Read once, so a single request sees one value throughout.
    	boolean continue_on_failure = continueOnError;
    	
        HttpSession session = request.getSession();
        // Taken from the session's user attribute. If it is absent, the isDiscovering replies
        // contain the text null inside the CDATA section.
        String userName = (String) session.getAttribute("user");

        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();

        String action = request.getParameter("action");
        String result = null;
        int sendActionRes = 1;
        if ("start".equals(action)) {
            DiscoveryStatus status = null;
            try{
                // A failed lookup, including a bad probe parameter, leaves status null. That is
                // treated as "not running", so the start goes ahead.
                long probeID = Long.parseLong(request.getParameter("probe"));
                status = ActionProxy.getInstance().getDiscoveryStatus(probeID);
            }catch(Exception e){
            	_logger.error("start discovery",e); 
            }
            
            boolean discoverEnd = (status == null || status.isEnd());
        	
            if (discoverEnd) {
                if (sendActionRes == 1) {
                    // Client XML arrives with the client's version numbers, so they are lowered
                    // before the options reach the server.
                    DiscoveryOptionsData optionsData = (DiscoveryOptionsData)fromXml(request.getParameter("data"));
                    decrementCommunityVersions(optionsData);
                    // The probe is parsed again outside any try. A non-numeric value throws here,
                    // and BaseServlet answers with its failure XML.
                    if (startDiscovery(Long.parseLong(request.getParameter("probe")),optionsData)) {
                        // Records who started the run, so later start or isStart requests can
                        // report a discovery already in progress.
                        SystemStatus.setDiscoveryClientInfo(userName, request.getRemoteAddr(), request.getRemoteHost());
                        result = "<response action=\"start\">ok</response>";
                    } else {
                        result = "<response action=\"start\">failed</response>";
                    }
                }
            } else {
                // The IP address and host come from the stored starter of the run, while userName
                // is the user of the current session.
                String ip = SystemStatus.getDiscoveryUserIP();
                String hostm = SystemStatus.getDiscoveryHostName();
                result = "<response action=\"start\">" + "isDiscovering" +
                "<userName><![CDATA[" + userName + "]]></userName>"+
                "<ipAddress>" + ip + "</ipAddress>" +
                "<hostName><![CDATA[" + hostm + "]]></hostName></response>";
            }

        } else if ("stop".equals(action)) {
        	DiscoveryStatus status = null;
        	try{
        		long probeID = Long.parseLong(request.getParameter("probe"));
        		status = ActionProxy.getInstance().getDiscoveryStatus(probeID);
        	}catch(Exception e){
        		_logger.error("stop discovery",e);
        	}
            // An ended run, or a failed status lookup, reports isStopped without calling
            // stopDiscovery.
            boolean discoverEnd= (status == null || status.isEnd());
            if(discoverEnd){
                result = "<response action=\"stop\">isStopped</response>";
            }else{
            	try{
            		long probeID =Long.parseLong(request.getParameter("probe"));
	                ActionProxy.getInstance().stopDiscovery(probeID);
	                result = "<response action=\"stop\">isStopped</response>";
            	}catch(Exception e){
            		_logger.error("stio duscivery",e);
            		if(continue_on_failure)
            			result ="<response action=\"stop\">isStopped</response>";
            	}
            }
        } else if ("isStart".equals(action)) {
            // Reads the local Discovery singleton's status rather than asking ActionProxy for a
            // probe, so no probe parameter is needed.
            DiscoveryStatus status = Discovery.getInstance().getStatus();
            boolean discoverEnd = (status == null || status.isEnd());
            if (discoverEnd) {
                result = "<response action=\"isStart\">noStart</response>";
            } else {
                String ip = SystemStatus.getDiscoveryUserIP();
                String hostm = SystemStatus.getDiscoveryHostName();
                result = "<response action=\"isStart\">" + "isDiscovering" +
                "<userName><![CDATA[" + userName + "]]></userName>"+
                "<ipAddress>" + ip + "</ipAddress>" +
                "<hostName><![CDATA[" + hostm + "]]></hostName></response>";
            }
        } else if ("save".equals(action)) {
            // A deserialisation error here is not caught and reaches BaseServlet. A bad probe
            // value or a proxy error only makes the save report failed.
            DiscoveryOptionsData optionsData = (DiscoveryOptionsData)fromXml(request.getParameter("data"));
            decrementCommunityVersions(optionsData);
            boolean flag = false;
            try{
            	long probeID = Long.parseLong(request.getParameter("probe"));
            	flag =ActionProxy.getInstance().saveDiscoveryOptions(probeID, userName, optionsData);
            }catch(Exception e){
            	_logger.error("discovery option",e);
            }
            if (flag) {
                result = "<response action=\"save\">ok</response>";
            } else {
                result = "<response action=\"save\">failed</response>";
            }
        } else if ("saveCommunities".equals(action)) {
            String data = request.getParameter("data");
            ReadCommunity[] communities = null;
            boolean flag = false;
            //server call here to set communities
            communities = (ReadCommunity[])fromXml(data);
            decrementVersions(communities);
            try{
            	long probeID = Long.parseLong(request.getParameter("probe"));
            	flag = ActionProxy.getInstance().saveReadCommunities(probeID, communities);
            }catch(Exception e){
            	_logger.error("save readcommunities:",e);
            }
            if(flag){
            	result = "<response action=\"saveCommunities\">ok</response>";
            }else {
            	result = "<response action=\"saveCommunities\">failed</response>";
            }
        } else if ("getCommunities".equals(action)) {
            //call server to get the communities
            ReadCommunity[] communities = null;
            try{
            	long probeID = Long.parseLong(request.getParameter("probe"));
                communities = ActionProxy.getInstance().getReadCommunities(probeID);
            }catch(Exception e){
            	_logger.error("get read communities",e);
            }
            // A failed lookup and an empty array both answer failed rather than an empty list.
            if (communities != null && communities.length > 0) {
                // Raises the versions in place on the array from the proxy, just before it is
                // serialised.
                incrementVersions(communities);
                result = toXml(communities);
            } else {
                result = "<response>failed</response>";
            }
        } else {
        	
        	if("setDiscovered".equals(action)){
        		MBeanServer server = BootFinder.getServer();
                ObjectName objectName = ObjectNameFactory.create("nMaster:service=TopoDiscovery");

                // The signature names the primitive type boolean, which has to match the MBean
                // operation. Boolean.TRUE is passed as its value.
                String[] signature = { boolean.class.getName() };
                Object[] params    = { Boolean.TRUE };

                try {
                    server.invoke(objectName, "setDiscovered", params, signature);
                } catch (Exception ex) {
                	_logger.error("discovery option",ex);
                }
                
                	// Without the flag, setDiscovered ends here. With it, the request goes on to
                	// return the probe's options, as the default branch does.
                	if(!continue_on_failure){
                		out.print(result);
                        out.flush();
                		
                		return;
                	}
        	}
        	
            // Any other or missing action returns the saved options for the probe. A non-numeric
            // probe throws outside the try and reaches BaseServlet.
            long probeID =Long.parseLong(request.getParameter("probe"));
        	DiscoveryOptionsData optionsData = null;
        	try{
            	optionsData =ActionProxy.getInstance().getDiscoveryOptions(probeID,userName);
            	// A probe with no saved options gets the defaults, which then pass through the
            	// same version raising as saved options.
            	if(optionsData ==null){
        		    optionsData = DiscoveryOptions.getDefaultOptions();
            	}
                incrementCommunityVersions(optionsData);
                result = toXml(optionsData);
        	}catch(Exception e){
                result = "<response>failed</response>";
        	}
        }
        out.print(result);
        out.flush();
    }

    /**
     * Saves the options synchronously with no user, then starts a thread that runs the discovery
     * and marks the topology as discovered. The thread is started whatever the save returned. The
     * method returns the save result before discovery finishes, so callers only learn whether the
     * options were stored.
     */
    public boolean startDiscovery(final long discoveryProbeId,final DiscoveryOptionsData data){
    	
    	boolean flag = false;
    	try{
    		flag = ActionProxy.getInstance().saveDiscoveryOptions(discoveryProbeId, null, data);
    		//Begin Discovery
            new Thread(){
            	final long probeID = discoveryProbeId;
            public void run(){
            	try{
            		ActionProxy.getInstance().doDiscovery(probeID,null);
            		// The text "boolean" equals boolean.class.getName(), so this is the same
            		// setDiscovered call made by the servlet's setDiscovered action.
            		String[] signature = { "boolean" };
                    Object[] params    = { Boolean.valueOf(true) };
                    ObjectName objectName = new ObjectName("nMaster:service=TopoDiscovery");
                    BootFinder.getServer().invoke(objectName, "setDiscovered", params, signature);
            	}catch(Exception e){
            		// Failures inside the thread are only logged; by then the request has already
            		// answered start ok or failed.
            		_logger.error("start discovery",e);
            	}
              }
            }.start();
    	}catch(Exception e){
    		_logger.error("start discovery",e);
    	}   	
        return flag;
    }

    /**
     * The options must not be null, because their read communities are read straight away.
     */
    private void decrementCommunityVersions(DiscoveryOptionsData options) {
        decrementVersions(options.getReadCommunities());
    }

    /**
     * Lowers a community version below 3 by one, so 2 becomes 1 and 1 becomes 0, while 3 or higher
     * stays as it is. A null array is ignored.
     */
    private void decrementVersions(ReadCommunity[] communities) {
    	
    	boolean continue_on_failure = continueOnError;
    	
        if (communities != null) {
            for (int i = 0, size = communities.length; i < size; i++) {
                int version = communities[i].getVersion();
                if (version < 3) {
                    communities[i].setVersion(--version);
                }
                
                if(continue_on_failure)
                	return;
            } 
        }
    }

    private void incrementCommunityVersions(DiscoveryOptionsData options) {
        incrementVersions(options.getReadCommunities());
    }

    /**
     * Raises a community version below 3 by one, so 0 becomes 1 and 2 becomes 3, while 3 or higher
     * is left unchanged. A null array is skipped.
     */
    private void incrementVersions(ReadCommunity[] communities) {
        	
    	boolean continue_on_failure = continueOnError;

    	if (communities != null) {
            for (int i = 0, size = communities.length; i < size; i++) {
                int version = communities[i].getVersion();
                if (version < 3) {
                    communities[i].setVersion(++version);
                }
                
                if(continue_on_failure)
                	return;
            }
        }
    }
}
