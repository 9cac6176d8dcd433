/*
 * Handles one received UDP datagram as an SNMP request on its own thread and sends back at most
 * one reply. run() decodes the version and PDU (through the USM message and ReportBuilder for
 * version 3), checks access in shouldProcess, authenticates against the config, and fills the
 * reply through processBindings. It then turns any decoding error into statistics and a changed
 * reply before sending it through MibBrowserController. Counters, events and the config are all
 * reached through the shared AgentEngine. The three ActionState buffers are used only by
 * ReportBuilder.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.connection.Connection2;
import com.fenbetix.connection.Message2;
import com.fenbetix.net.connection.ReceivedPacket;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StatCollector;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** <p>
* handler for SnmpPdu
*/
class TrapRequestHandler implements Runnable{
    /**
     * The socket wrapper's socket is cast to DatagramSocket in run() to fill the request's local
     * address and port, while replies go out on the received packet's own socket.
     */
    Connection2 socketWrapper;
    /**
     * Held as Object but cast to ReceivedPacket in run(); any other type fails with a
     * ClassCastException before the try block.
     */
    Object receivedPacket; 
    AgentEngine engine = null;
    Message2 packetData;
    /**
     * The three buffers are handed only to ReportBuilder.buildReport for version 3 messages.
     */
    ActionState incomingBuffer = new ActionState();
    ActionState outgoingBuffer = new ActionState();	  
    ActionState tempBuffer = new ActionState();	  

/**
* Constructor
* @param engine AgentEngine
* @param socketWrapper Connection2 
* @param p Object 
* @param packetData Message2 
*/
    public TrapRequestHandler(AgentEngine engine, Connection2 socketWrapper, Object p, Message2 packetData){
	this.socketWrapper = socketWrapper;
	this.receivedPacket = p;
	this.packetData = packetData;
	this.engine = engine;
    }

    /**
     * Wraps the PDU in a PduEvent with id 0 for the engine's listeners, then saves the agent
     * config if auto-save is on. run() calls it with the request on failed authentication, and
     * with an empty PDU holding only the peer address for some version 3 errors.
     */
    private void dispatchResponse(SnmpPdu resp){
        PduEvent e = new PduEvent(0, resp);
            engine.fireEvent(e);
            if(engine.config != null && engine.config.isAutoSave()){
                AgentEngine.saveConfig();
        }
    }
    
    /**
     * Returns true only when processVarBind or processInform reports access denied (result 1);
     * run() then returns without sending anything. Result 2 ends processing early but still
     * returns false, so the partly filled finalBinds are sent. Bulk requests pass index 0 to
     * processVarBind; other requests pass the binding's position.
     */
    private boolean processBindings(final int reqType,
            final SnmpPdu requestPdu, final SnmpVarBind[] reqBindings,
            final ResponseResult post, final int snmpVersion,
            final UsmUserEntry user, final SnmpVarBindList finalBinds) {

        boolean hasError = false;
        int maxRepetitions = 0;
        int nonRepeaters = 0;

        // -91: GetBulk request
        if (reqType == -91) {
            maxRepetitions = requestPdu.getMaxRepetitions();
            nonRepeaters = requestPdu.getNonRepeaters();
            Logger.logDebug((Object)("Get_bulk, maxRepetitions:" +
                    maxRepetitions + "; nonRepetitors:" + nonRepeaters)
            );

            // Negative counts from the wire are clamped to 0, and non-repeaters is capped at the
            // binding count. For example, maxRepetitions -3 and nonRepeaters 5 with 2 bindings
            // become 0 and 2. maxRepetitions is then still 0 with nonRepeaters nonzero, so it
            // takes engine.defaultMaxRepetitions.
            if (maxRepetitions < 0) {
                maxRepetitions = 0;
            }
            if (nonRepeaters < 0) {
                nonRepeaters = 0;
            }
            if (nonRepeaters > reqBindings.length) {
                nonRepeaters = reqBindings.length;
            }
            // When both counts are 0 at least one repetition is done; this sets maxRepetitions to
            // 1, so the default at the next check does not apply.
            if ((maxRepetitions == 0) && (nonRepeaters == 0)) {
                maxRepetitions = 1;
            }
            if (maxRepetitions == 0) {
                maxRepetitions = engine.defaultMaxRepetitions;
            }
        }
        SnmpVarBind currVarBind = null;
        SnmpVarBind lastVarBind = null;
        SnmpVarBind nextVarBind = null;
        StatCollector statCollector = new StatCollector();
        // result 1 means access denied, 2 stops further processing
        if (reqType == -91) {
            int p = 0;
            // The first nonRepeaters bindings are each processed once. If one of them returns 2,
            // the repeating part below is skipped entirely.
            for (int i = 0; i < nonRepeaters; i++) {
                currVarBind = reqBindings[i];
                p = engine.processVarBind(0,
                        statCollector, reqType, snmpVersion, requestPdu,
                        user, currVarBind, finalBinds, post);
                if (p == 1) {
                    Logger.logDebug((Object)"Access denied");
                    return true;
                }
                if (p == 2) {
                    break;
                }
            }
            if (p == 2) {
                return hasError;
            }

            // The outer condition skips the repeating rounds when every binding is a non-repeater.
            // Each round walks the same repeater slots of reqBindings.
            for (int i = 0; i < maxRepetitions && nonRepeaters < reqBindings.length; i++) {
                for (int j = nonRepeaters; j < reqBindings.length; j++) {
                    currVarBind = reqBindings[j];
                    // 130: endOfMibView
                    if (currVarBind.getValue().getType() == 130) {
                        // A repeater already at type 130 is skipped. Processing stops without
                        // error only when every repeater slot holds type 130.
                        boolean stopnow = true;
                        for (int k = nonRepeaters; k < reqBindings.length; k++) {
                            if (reqBindings[k].getValue().getType() != 130) {
                                stopnow = false;
                                break;
                            }
                        }
                        if (stopnow) {
                            hasError = false;
                            return hasError;
                        }
                    } else {
                        p = engine.processVarBind(0,
                            statCollector, reqType, snmpVersion, requestPdu,
                            user, currVarBind, finalBinds, post);
                        if (p == 1) {
                            Logger.logDebug((Object)"Access denied");
                            return true;
                        }
                        if (p == 2) {
                            return hasError;
                        }
                    }
                }
            }
            return hasError;
        } else if (reqType == -93) {
            // -93: Inform request
            int p = engine.processInform(requestPdu, user, reqBindings, finalBinds, post);
            if (p == 1) {
                Logger.logDebug((Object)"Access denied");
                hasError = true;
                return hasError;
            }
            return hasError;
        }
        // All other request types process each binding once, in order, and stop at the first
        // denial or stop result.
        for (int j = 0; j < reqBindings.length; j++) {
            currVarBind = reqBindings[j];
            // get value
            int p = engine.processVarBind(j,
                                    statCollector, reqType, snmpVersion, requestPdu,
                                    user, currVarBind, finalBinds, post);
            if (p == 1) {
                Logger.logDebug((Object)"Access denied");
                hasError = true;
                return hasError;
            }
            if (p == 2) {
                return hasError;
            }
        }
        return hasError;
    }

    /** Entry point of the thread. */
    public void run(){
        Logger.logDebug((Object)"About to handle received UDP packet.");
        SnmpPdu requestPdu = null;
        SnmpPdu responsePdu = null;
        SnmpPdu prevResRq = null;
        boolean doBulkAsGet = false;
        DatagramSocket s = null;
        ReceivedPacket packet = (ReceivedPacket)receivedPacket;
        InetAddress host = packet.getAddress();
        int port = packet.getPort();
        
        SnmpV3Message message = null;
        
        int version = 0;
        int type = 0;
        
        try{
            // Construct ber decoder
            if(packetData.getLength() <= 0){
                Logger.logDebug((Object)"Data length is 0");
                return;
            }
            BerDecoder decoder = new BerDecoder(packetData);
            version = BerDecoder.decodeVersion(packetData.getBytes(), packetData.getLength());
            	
            // The configured version is shifted down when below 3 so it compares with the wire
            // version numbers. Config 2 gives 1 and config 1 gives 0, so a wire version 1 PDU is
            // dropped when config is 1. Version 3 stays 3.
            int snmpVersion = 3;
            if (engine.config != null){
                snmpVersion = engine.config.getVersion();
                if(snmpVersion < 3)
                    snmpVersion--;
            }
            
            // The bad-versions counter rises for wire versions other than 0, 1 and 3 as well as
            // for ones above the config. Only the latter are dropped at the next check.
            if(!(version==0 || version==1 || version==3) || version > snmpVersion)
                engine.snmpStats.addBadVersions(1L);				

            if(version > snmpVersion){
                Logger.logInfo((Object)("SNMP version of PDU is newer than the version in config file. PDU version:"+
                version + ", config snmp version:" + snmpVersion));
                return;
            }
            if(version == 3){
                // get Message object
                message = SnmpV3Message.decodeMessage(
                    -1, packetData.getBytes(), packetData.getLength(), engine.usmTable,
                    1, engine.config.engineId, host);
                // A positive result from buildReport means the message was already dealt with
                // there, so no normal reply follows.
                int errorcode = ReportBuilder.buildReport(
                    message, engine.config.engineId, AgentEngine.getEngineBoots(), engine.config.engineTime, packet.getSocket(),
                    host, port, engine.usmTable, incomingBuffer, tempBuffer,
                    outgoingBuffer
                );
                if(errorcode > 0){
                    return;
                }
                requestPdu = (SnmpPdu)message.getScopedPdu();
            }else{
            	requestPdu = (SnmpPdu)decoder.decode(false); 
            }

            // A message without a decodable PDU still gets a reply. For version 3 the message id
            // serves as the request id so the reply can be matched.
            if (requestPdu == null){
            	requestPdu = new SnmpPdu();
            	if(version == 3){
            		requestPdu.setRequestId(message.getMessageId());
            		Logger.logDebug((Object)("PDU is null, set requestID:"+requestPdu.getRequestId()));     		
            	}
			}
            
            
            type = requestPdu.getCommand();
            
            requestPdu.setRemoteHost(host.getHostAddress());
            requestPdu.setRemotePort(port);
            requestPdu.setVersion(version);
            DatagramSocket tempSocket = (DatagramSocket) socketWrapper.getSocket();
            requestPdu.setLocalHost(tempSocket.getLocalAddress().getHostAddress());
            requestPdu.setLocalPort(tempSocket.getLocalPort());
            
            doBulkAsGet = (type == -91);

            s = packet.getSocket();
            // A copy of the request, with its request id set explicitly, is kept as the reply to
            // use when an error means the original bindings must be sent back.
            prevResRq = new SnmpPdu(requestPdu);
            prevResRq.setRequestId(requestPdu.getRequestId());
                    
            Logger.logDebug((Object)("pdu's reqID:" + requestPdu.getRequestId()));
            
            // Check authentication, get rights
            if(!shouldProcess(requestPdu, s, doBulkAsGet, version, message, host, port)){
                return;
            }
            engine.incrementInCounter(type);
            // Query the requested OIDs
            ResponseResult rst = null;
	        UsmUserEntry entry = null;
	        if(message != null){	
	        	String userName = message.getUserName();
	            // The user entry stays null for versions 0 and 1, and authenticate and
	            // processBindings receive that null.
	            entry = engine.config.getUser(userName);
	        }
	        
            // Get the request OIDs
            SnmpVarBind[] reqBindings = requestPdu.getVarBinds();

            SnmpVarBindList bdl = new SnmpVarBindList();
            int i = 0;
            
            rst = new ResponseResult();

            // The reply starts as the request copy with type -94, so the exception handlers below
            // always have a PDU to mark once this point is reached.
            responsePdu = prevResRq;
            responsePdu.setType(-94);

            int accessRc = engine.config.authenticate(entry, requestPdu, message);
            if (accessRc == 0){
                // Bindings are not processed for a version 3 message that carries a decoding
                // error; the error path after the try block then shapes the reply.
                if((message == null || message.getError() == null)
                        && processBindings(type, requestPdu, reqBindings,
                                rst, version, entry, bdl))
                    return;
            } else {
                Logger.logDebug((Object)"Authentication failed.");
                dispatchResponse(requestPdu);
                // Bad-community counters are only touched for versions 0 and 1, for result codes 8
                // and 100.
                if (version != 3) {
                    if (accessRc == 8){
                        engine.snmpStats
                            .addBadCommunityNames(1L);
                    }
                    if (accessRc == 100){
                        engine.snmpStats
                            .addBadCommunityUses(1L);
                    }
                }

                // With a non-version-3 config every failed authentication ends without a reply.
                // With version 3, code 11 sends a reply with error status 16, code 9 is dropped
                // silently, and any other code falls through with the result unchanged.
                if (snmpVersion == 3) {
                    if (accessRc == 11) {
                        rst.errorStatus = 16;
                    }else if (accessRc == 9){
                        return;
                    }
                } else {
                    return;
                }
            }

            // On error the original bindings go back in the request copy. Otherwise a new PDU
            // carries the collected bindings under the request's id.
            if(rst.errorStatus != 0){
                // on error, send back the original variable bindings
                Logger.logDebug((Object)("assign requestPdu to newPdu, reqID:" + prevResRq.getRequestId()));
                responsePdu = prevResRq;
                responsePdu.setType(-94);
            } else
                responsePdu = new SnmpPdu(-94, bdl.toArray(), requestPdu.getRequestId());

            // Set up error status and error index
            responsePdu.setErrorStatus(rst.errorStatus);
            responsePdu.setErrorIndex(rst.errorIndex);

        }catch(SnmpErrorException se){
	    	Logger.error(se);
	        // The exception's own error status is put on the reply. If no reply exists yet, one is
	        // built from the request copy's bindings.
	        int errorStatus = se.getErrorStatus();
	        if(responsePdu != null )
	            responsePdu.setErrorStatus(errorStatus);
	        else{
	            responsePdu = new SnmpPdu(-94, prevResRq.getVarBinds(), requestPdu.getRequestId());
	            responsePdu.setErrorStatus(errorStatus);
	        }
        }catch(Exception e){
	    	Logger.error(e);
	        // Other failures set error status 5 on an existing reply. If none was built yet,
	        // nothing is sent.
	        if(responsePdu != null )
	            responsePdu.setErrorStatus(5);
        }

        // SnmpV3Message is not null only for version 3
        int errorCode = 0;
        if(message != null){
            String errComment = message.getError();
            if(errComment != null){
                // Codes 1001, 1002, 1006 and 1007 switch the reply type to -88 and fire an event.
                // Every other code, including 1003 and 1004, counts as an invalid message and sets
                // error status 5. updateStatistics then replaces the reply's bindings for the
                // codes it knows.
                errorCode = message.getErrorCode();
                // should we send report
                if(errorCode == 1002 || errorCode == 1001 || errorCode == 1006 || errorCode == 1007){
                    if(responsePdu != null)
                        responsePdu.setType(-88);
			    
                    SnmpPdu errorPdu = new SnmpPdu();
        	        errorPdu.setPeerAddress(host.getHostAddress());
        	        dispatchResponse(errorPdu);
                }else{
                    // increment error
                    engine.snmpStats.addInvalidMessages(1L);
                    if(responsePdu != null)
                        responsePdu.setErrorStatus(5);
                }
                Logger.logWarning(new StringBuffer("SNMPv3 decoding warning:").append(errComment).toString());
                updateStatistics(errorCode, responsePdu);
            }
        }

        if(responsePdu != null){
            try{
                if(version == 3){
                    updateSecurityState(responsePdu, message);
                    // This local int shadows the engine field, so the engine is reached through
                    // this.engine until the end of this block.
                    int engine = AgentEngine.getEngineBoots();
                    int engineTime = this.engine.config.engineTime;
                    // For an unknown-user error the reply is sent with boots and time both 0.
                    if(errorCode == 1001){
                        engine = 0;
                        engineTime = 0;
                    }
                    Logger.logDebug((Object)("To send out V3 PDU, requestID:" + responsePdu.getRequestId()));
                    MibBrowserController.send(responsePdu, message, s, host, port,
                                                        this.engine.config.engineId, engine, engineTime, 
                                                        this.engine.usmTable, doBulkAsGet);
                }else{
                    // Replies for versions 0 and 1 take the wire version and the agent address
                    // from the request copy before security is applied.
                    responsePdu.version = version;
                    responsePdu.agentAddress = prevResRq.getAgentAddress();
                    updateSecurityState(responsePdu, message);
                    Logger.logDebug((Object)("To send out v1/v2 PDU, requestID:" + responsePdu.getRequestId()));
                    MibBrowserController.send(responsePdu, s, host, port, doBulkAsGet);

                }
                // The engine is told about every reply that was sent. An IOException is only
                // logged, and responseSent is then skipped.
                engine.responseSent(responsePdu, type);
            }catch(IOException ioe){
        		Logger.error(ioe);
            }
        }
        
        Logger.logDebug((Object)"Returned from handleData");
    }
    
    /**
     * Increments the USM counter that matches the error code and replaces all of the reply's
     * bindings with that counter's OID and value, narrowed to int. An unknown code, or a null
     * reply, leaves the reply untouched.
     */
    private void updateStatistics(int errorCode, SnmpPdu resPdu){
        SnmpVarBind vb = null;
        if(errorCode == 1001) {
            engine.usmStats.addUnknownUserNames(1L);
            vb = new SnmpVarBind(UsmStats.UNKNOWN_USER_NAMES_OID,
                                new SnmpInteger((int) engine.usmStats.getUnknownUserNames()));
        }
        else if(errorCode == 1002) {
            engine.usmStats.addWrongDigests(1L);
            vb = new SnmpVarBind(UsmStats.WRONG_DIGESTS_OID,
                                 new SnmpInteger((int) engine.usmStats.getWrongDigests()));
        }
        else if(errorCode == 1003) {
            engine.usmStats.addNotInTimeWindows(1L);
            vb = new SnmpVarBind(UsmStats.NOT_IN_TIME_WINDOWS_OID,
                                 new SnmpInteger((int) engine.usmStats.getNotInTimeWindows()));
        }
        else if(errorCode == 1006) {
            engine.usmStats.addDecryptionErrors(1L);
            vb = new SnmpVarBind(UsmStats.DECRYPTION_ERRORS_OID,
                                 new SnmpInteger((int) engine.usmStats.getDecryptionErrors()));
        }
        else if(errorCode == 1004){
            engine.usmStats.addUnknownEngineIds(1L);
            vb = new SnmpVarBind(UsmStats.UNKNOWN_ENGINE_IDS_OID, 
                                 new SnmpInteger((int) engine.usmStats.getUnknownEngineIds()));
        }
        else if(errorCode == 1007){
            engine.usmStats.addUnsupportedSecLevels(1L);
            vb = new SnmpVarBind(UsmStats.UNSUPPORTED_SEC_LEVELS_OID,
                                 new SnmpInteger((int) engine.usmStats.getUnsupportedSecLevels()));
        }
        if(resPdu != null && vb != null) {
            resPdu.clearVarBinds();
            resPdu.addVarBind(vb);
        }
    }

    /**
     * ACCEPT and REJECT are compared by identity; REJECT drops the packet without a reply. Any
     * other result that is not allowed turns the request itself into a type -94 reply with the
     * result's error status and index, sends it, and returns false even if the send fails. An
     * allowed result returns true.
     */
    private boolean shouldProcess(SnmpPdu requestPdu, DatagramSocket s, 
        boolean doBulkAsGet, int version, SnmpV3Message message, InetAddress host, int port) {
        ResponseResult authResult = null;
        if (message != null) {
            authResult = engine.checkAccess(requestPdu, message.user);
        } else {
            authResult = engine.checkAccess(requestPdu, null);
        }

        if ((authResult == ResponseResult.ACCEPT)) {
            return true;
        } else if ((authResult == ResponseResult.REJECT)) {
            Logger.logDebug((Object)"packet rejected, stop processing this pdu.");
            return false;

        } else {
            if (!authResult.isAllowed()) {
                requestPdu.setErrorIndex(authResult.getErrorIndex());
                requestPdu.setErrorStatus(authResult.getErrorStatus());
                requestPdu.setType(-94);
                try {
                    if (version == 3) {
                        updateSecurityState(requestPdu, message);
                        
                        MibBrowserController.send(requestPdu, 
                                                            message, s, 
                                                            host, port, engine.config.engineId, 							
                                                            AgentEngine.getEngineBoots(), engine.config.engineTime, 
                                                            engine.usmTable, doBulkAsGet);
                        return false;
                    }
                    updateSecurityState(requestPdu, message);
                    MibBrowserController.send(requestPdu, s, host, port,
                                                doBulkAsGet);
                } catch (IOException ex) {
        	    	Logger.error(ex);
                }
                return false;

            }
            return true;
        }
    }

    /**
     * Passes the version 3 message's user, or null for other versions, to applySecurity before
     * every send.
     */
    private void updateSecurityState(SnmpPdu pdu, SnmpV3Message message) {
        if (message != null)
            engine.applySecurity(pdu, message.user);
        else
            engine.applySecurity(pdu, null);
    }

}
