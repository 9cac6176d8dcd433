/*
 * Handles one received UDP datagram for an SNMP agent and sends back at most one reply. run reads
 * the protocol version from the raw bytes and rejects anything newer than the configured version.
 * It then decodes a v1/v2c packet directly, or a v3 message with its discovery handshake, and runs
 * the agent's packet check and access check. After that it walks the variable bindings through the
 * agent and sends a response PDU (command -94) over the server socket, with the v3 security
 * parameters when the request was v3. processPdu applies the GetBulk repetition rules, checkPdu
 * may send an early error reply, and handleDecodingException swaps the bindings for a USM
 * statistics counter.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.DiscoveryChecker;
import com.fenbetix.snmp.SnmpV3Message;
import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.snmp.AsnDecoder;
import com.fenbetix.snmp.PduSender;
import com.fenbetix.snmp.UdpTransport;
import com.fenbetix.transport.ServerTransport;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.JavaVersion;
import java.util.ArrayList;
import com.fenbetix.util.Logger;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Holds one received packet and its socket data, all set in the constructor; run processes that
 * packet once.
 */
class PacketHandler implements Runnable {

    /**
     * Always raises a TrapEvent with code 0 wrapping the given PDU, whatever the config says; the
     * extra v2 authentication-failure trap goes out only when a config exists and enables
     * authentication traps.
     */
    private void authFailed(SnmpPdu pdu) {
        TrapEvent trap = new TrapEvent(0, pdu);
        _agent.sendTrap(trap);

        AgentConfig agentConfig = _agent._config;
        if (agentConfig != null && _agent._config.isAuthTrapEnabled()) {
            _agent.sendV2AuthenticationFailureTrap();
        }
    }

    /**
     * Returns true when the request must be dropped without a reply (an access check answered 1),
     * and false when run should go on to build a reply from vbsReply and errInfo. The agent's
     * check methods fill vbsReply and errInfo, and resultList is shared across all checkVarBind
     * calls of this request.
     */
    private boolean processPdu(int cmd, SnmpPdu requestPdu, VarBind varBinds[], ErrorInfo errInfo, int reqVersion, VacmGroupEntry user, VarBindList vbsReply) {
        int nonRep = 0;
        int maxRep = 0;
        // -91: GetBulk request
        if (cmd == -91) {
            maxRep = requestPdu.getMaxRepetitions();
            nonRep = requestPdu.getNonRepeaters();
            Logger.debug("Get_bulk, maxRepetitions:" + maxRep + "; nonRepetitors:" + nonRep);

            // Negative counts from the packet are clamped to zero before any other rule applies.
            if (maxRep < 0) {
                maxRep = 0;
            }

            if (nonRep < 0) {
                nonRep = 0;
            }

            // With both counts at zero, one repetition is done. So the default on the next check
            // is used only when there are non-repeaters but no repetition count, e.g. nonRep=2,
            // maxRep=0 gives maxRep equal to the agent default.
            if (nonRep == 0 && maxRep == 0) {
                maxRep = 1;
            }

            if (maxRep == 0) {
                maxRep = _agent._defaultMaxRepetions;
            }

            // Caps the non-repeaters at the binding count. If every binding is then a
            // non-repeater, nothing repeats: e.g. 3 bindings with nonRep=5 gives nonRep=3 and
            // maxRep=0.
            if (nonRep > varBinds.length) {
                nonRep = varBinds.length;
            }

            if (nonRep == varBinds.length) {
                maxRep = 0;
            }
        }

        ArrayList resultList = new ArrayList();
        int reply;
        if (cmd != -91) {
            // -93: Set request, checked as a whole
            if (cmd == -93) {
                // A Set is checked as one unit by checkVarBinds rather than binding by binding.
                reply = _agent.checkVarBinds(requestPdu, user, varBinds, vbsReply, errInfo);
                if (reply == 1) {
                    Logger.debug("Access denied");
                    return true;
                }
            } else {
                // Each binding is checked with its own index i. A reply of 2 only stops the loop,
                // so the reply built so far is still sent.
                for (int i = 0; i < varBinds.length; i++) {
                    VarBind vb = varBinds[i];
                    reply = _agent.checkVarBind(i, resultList, cmd, reqVersion, requestPdu, user, vb, vbsReply, errInfo);
                    if (reply == 1) {
                        Logger.debug("Access denied");
                        return true;
                    }

                    if (reply == 2) {
                        break;
                    }
                }
            }
        } else {
            // Non-repeaters are passed index 0. A reply of 2 ends processing at once but still
            // leads to a reply.
            for (int i = 0; i < nonRep; i++) {
                VarBind vb = varBinds[i];
                reply = _agent.checkVarBind(0, resultList, cmd, reqVersion, requestPdu, user, vb, vbsReply, errInfo);
                if (reply == 1) {
                    Logger.debug("Access denied");
                    return true;
                }

                if (reply == 2) {
                    return false;
                }
            }

            // Each of the maxRep rounds walks every repeating binding in order, starting at index
            // nonRep.
            for (int i = 0; i < maxRep; i++) {
                for (int j = nonRep; j < varBinds.length; j++) {
                    VarBind vb = varBinds[j];
                    if (vb.getValue().getType() == 130) {
                        // type 130 (endOfMibView): stop once every repeater has reached it, else skip this one
                        boolean allEndOfMibView = true;

                        // Scans all repeaters. For example, with repeaters A and B where only A is
                        // endOfMibView, A is skipped and B is still checked; once both are
                        // endOfMibView, processing ends.
                        for (int k = nonRep; k < varBinds.length; k++) {
                            int vbType = varBinds[k].getValue().getType();
                            if (vbType != 130) {
                                allEndOfMibView = false;
                                break;
                            }
                        }

                        if (allEndOfMibView) {
                            return false;
                        }

                        continue;
                    }

                    reply = _agent.checkVarBind(0, resultList, cmd, reqVersion, requestPdu, user, vb, vbsReply, errInfo);
                    if (reply == 1) {
                        Logger.debug("Access denied");
                        return true;
                    }

                    if (reply == 2) {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The three USM counters are fresh for each handler and are only passed to the discovery
     * check.
     */
    public PacketHandler(SnmpAgent agent, ServerTransport server, Object sockData, DataPacket data) {
        _usmStatsUnknownEngineIDs = new SnmpCounter32();
        _usmStatsUnknownUserNames = new SnmpCounter32();
        _usmStatsNotInTimeWindows = new SnmpCounter32();
        _server = server;
        _sockData = sockData;
        _data = data;
        _agent = agent;
    }

    @Override
    public void run() {
        SnmpPdu requestPdu = null;
        SnmpV3Message msg = null;
        SnmpPdu replyPdu = null;
        DatagramSocket sock = null;
        SnmpPdu newPdu = null;
        int requestVer = 0;
        boolean getBulk = false;
        int cmd = 0;
        Logger.debug("About to handle received UDP packet.");
        // _sockData must be a JavaVersion; it supplies the client address, the client port and the
        // server socket used for replies.
        JavaVersion sockData = (JavaVersion) _sockData;
        InetAddress client = sockData.getAddress();
        int clientPort = sockData.getPort();
        try {
            // An empty packet is dropped silently, with no statistics and no reply.
            if (_data.getLength() <= 0) {
                Logger.debug("Data length is 0");
                return;
            }

            AsnDecoder decoder = new AsnDecoder(_data);
            // The version is read from the raw bytes before full decoding, so the right decoder
            // can be chosen.
            requestVer = AsnDecoder.getSnmpVersion(_data.getData(), _data.getLength());
            // config versions below 3 are shifted down to the PDU's version numbering
            int configVer = 3;
            if (_agent._config != null) {
                configVer = _agent._config.getVersion();
                if (configVer < 3) {
                    --configVer;
                }
            }

            // The bad-version counter counts versions other than 0, 1 and 3 and versions above the
            // config. Only the latter are dropped, so version 2 under config 3 is counted yet
            // still processed.
            if (requestVer != 0 && requestVer != 1 && requestVer != 3 || requestVer > configVer) {
                _agent._stats.addSnmpInBadVersions(1L);
            }

            if (requestVer > configVer) {
                Logger.error("SNMP version of PDU is newer than the version in config file. PDU version:" + requestVer + ", config snmp version:" + configVer);
                return;
            }

            if (requestVer != 3) {
                requestPdu = (SnmpPdu) decoder.decodeMessage(false);
            } else {
                // A positive discovery result means the packet was a discovery or report exchange
                // that the checker has already handled, so no normal reply follows.
                msg = SnmpV3Message.decodePduMsg(-1, _data.getData(), _data.getLength(), _agent._session, 1, _agent._config._engineID);
                if (DiscoveryChecker.checkDiscovery(msg, _agent._config._engineID, _agent.getEngineTime(), _agent._config._engineBoots, new UdpTransport(sockData.getServerSocket()), client, clientPort, _agent._session, _usmStatsUnknownEngineIDs, _usmStatsNotInTimeWindows, _usmStatsUnknownUserNames) > 0) {
                    return;
                }

                requestPdu = (SnmpPdu) msg.getResultPdu();
            }

            // An undecodable or empty body becomes a command-0 PDU. For v3 it takes the message ID
            // as its request ID so the error reply can still be matched by the sender.
            if (requestPdu == null) {
                requestPdu = new SnmpPdu(0);
                if (requestVer == 3) {
                    requestPdu.setRequestID(msg.getMsgID());
                    Logger.debug("PDU is null, set requestID:" + requestPdu.getRequestID());
                }
            }

            cmd = requestPdu.getCommand();
            requestPdu.setSourceAddress(client.getHostAddress());
            requestPdu.setSourcePort(clientPort);
            requestPdu.setVersion(requestVer);
            DatagramSocket socket = (DatagramSocket) _server.getServerSocket();
            requestPdu.setDestinationAddress(socket.getLocalAddress().getHostAddress());
            requestPdu.setDestinationPort(socket.getLocalPort());
            getBulk = cmd == -91;
            sock = sockData.getServerSocket();
            // replyPdu starts as a copy of the request; the error reply paths below send it with
            // its original bindings.
            replyPdu = new SnmpPdu(requestPdu);
            replyPdu.setRequestID(requestPdu.getRequestID());
            Logger.debug("pdu's reqID:" + requestPdu.getRequestID());
            // False means the packet was either rejected silently or already answered by checkPdu
            // with an error.
            if (!checkPdu(requestPdu, sock, getBulk, requestVer, msg, client, clientPort)) {
                return;
            }

            _agent.recordCommand(cmd);
            VacmGroupEntry user = null;
            // Only v3 requests have a user; for v1/v2c the access checks receive null.
            if (msg != null) {
                String userName = msg.getUserName();
                user = _agent._config.getUser(userName);
            }

            VarBind varBinds[] = requestPdu.getVarBinds();
            VarBindList vbsReply = new VarBindList();
            ErrorInfo errInfo = new ErrorInfo();
            // newPdu is preset to the response copy so the exception handlers below have a PDU to
            // mark.
            newPdu = replyPdu;
            newPdu.setCommand(-94);
            // A nonzero access result is treated as an authentication failure and triggers the
            // trap path.
            int reqPduError = _agent._config.checkRequestAccess(user, requestPdu, msg);
            if (reqPduError != 0) {
                Logger.debug("Authentication failed.");
                authFailed(requestPdu);
                // Community counters apply only to non-v3 requests: code 8 counts a bad community
                // name, code 100 a bad community use.
                if (requestVer != 3) {
                    if (reqPduError == 8) {
                        _agent._stats.addSnmpInBadCommunityNames(1L);
                    } else if (reqPduError == 100) {
                        _agent._stats.addSnmpInBadCommunityUses(1L);
                    }
                }

                // Outside a v3 config, a failed access check gets no reply.
                if (configVer != 3) {
                    return;
                }

                // Code 11 replies with error status 16 and code 9 drops the packet. Any other code
                // falls through with status 0 and an empty binding list.
                if (reqPduError == 11) {
                    errInfo.errorStatus = 16;
                } else if (reqPduError == 9) {
                    return;
                }
            } else if (msg == null || msg.getErrorMessage() == null) {
                boolean discarded = processPdu(cmd, requestPdu, varBinds, errInfo, requestVer, user, vbsReply);
                if (discarded) {
                    return;
                }
            }

            // On an error, the reply carries the request's own bindings; on success it is built
            // from the collected vbsReply.
            if (errInfo.errorStatus != 0) {
                int rid = replyPdu.getRequestID();
                Logger.debug("assign requestPdu to newPdu, reqID:" + rid);
                newPdu = replyPdu;
                newPdu.setCommand(-94);
            } else {
                newPdu = new SnmpPdu(-94, vbsReply.toArray(), requestPdu.getRequestID());
            }

            newPdu.setErrorStatus(errInfo.errorStatus);
            newPdu.setErrorIndex(errInfo.errorIndex);
        } catch (SnmpException e) {
            Logger.error(e);
            // The error status comes from RequestValidator, depending on the exception and the
            // request version.
            int errorStatus = RequestValidator.resolveErrorStatus(e, requestVer);
            if (newPdu == null) {
                newPdu = new SnmpPdu(-94, replyPdu.getVarBinds(), requestPdu.getRequestID());
            }

            newPdu.setErrorStatus(errorStatus);
        } catch (Exception e) {
            Logger.error(e);
            if (newPdu != null) {
                newPdu.setErrorStatus(5);
            }
        }

        String errMsg = null;
        int errorCode = 0;
        // v3 decoding errors are handled after processing, so they override the status set above.
        if (msg != null) {
            errMsg = msg.getErrorMessage();
            if (errMsg != null) {
                errorCode = msg.getErrorCode();
            }
        }

        if (errMsg != null) {
            // these codes turn the reply into command -88 and raise an authentication-failure trap
            if (errorCode == 1002 || errorCode == 1001 || errorCode == 1006 || errorCode == 1007) {
                if (newPdu != null) {
                    newPdu.setCommand(-88);
                }

                SnmpPdu trapPdu = new SnmpPdu(0);
                trapPdu.setIpAddress(client.getHostAddress());
                this.authFailed(trapPdu);
            } else {
                // Other decoding errors count as ASN.1 parse errors and set error status 5.
                _agent._stats.addSnmpInASNParseErrs(1L);
                if (newPdu != null) {
                    newPdu.setErrorStatus(5);
                }
            }

            Logger.warn("SNMPv3 decoding warning:" + errMsg);
            // For the USM codes it knows, this replaces the reply's bindings with one statistics
            // counter.
            handleDecodingException(errorCode, newPdu);
        }

        if (newPdu != null) {
            try {
                // v3 replies go out with the engine ID, engine time, boots and session of the
                // agent.
                if (requestVer == 3) {
                    presend(newPdu, msg);
                    int engineTime = _agent.getEngineTime();
                    int boots = _agent._config._engineBoots;
                    // unknown user name: send zero engine time and boots
                    if (errorCode == 1001) {
                        engineTime = 0;
                        boots = 0;
                    }

                    int rid = newPdu.getRequestID();
                    Logger.debug("To send out V3 PDU, requestID:" + rid);
                    PduSender.sendPdu(newPdu, msg, new UdpTransport(sock), client, clientPort, _agent._config._engineID, engineTime, boots, _agent._session, getBulk);
                } else {
                    // v1/v2c replies take the request version and the community of the copied
                    // request.
                    newPdu.setVersion(requestVer);
                    newPdu.setCommunity(replyPdu.getCommunity());
                    presend(newPdu, msg);
                    int rid = newPdu.getRequestID();
                    Logger.debug("To send out v1/v2 PDU, requestID:" + rid);
                    PduSender.sendPdu(newPdu, new UdpTransport(sock), client, clientPort, getBulk);
                }

                // The response is recorded only after a send that did not throw; an IOException is
                // logged and leaves it unrecorded.
                _agent.recordResponse(newPdu, cmd);
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        Logger.debug("Returned from handleData");
    }

    /**
     * Maps the decoding error code to its USM counter, increments it, then reads it back as an int
     * for the binding. Codes 1003 and 1004 are handled here too, even though they take the
     * parse-error path above. An unknown code leaves the PDU unchanged.
     */
    private void handleDecodingException(int errorCode, SnmpPdu pdu) {
        VarBind vb = null;
        if (errorCode == 1001) {
            _agent._usmstats.addUsmStatsUnknownUserNames(1L);
            vb = new VarBind(UsmStats.USM_STATS_UNKNOWN_USER_NAMES, new AsnInteger((int) _agent._usmstats.getUsmStatsUnknownUserNames()));
        } else if (errorCode == 1002) {
            _agent._usmstats.addUsmStatsWrongDigests(1L);
            vb = new VarBind(UsmStats.USM_STATS_WRONG_DIGESTS, new AsnInteger((int) _agent._usmstats.getUsmStatsWrongDigests()));
        } else if (errorCode == 1003) {
            _agent._usmstats.addUsmStatsNotInTimeWindows(1L);
            vb = new VarBind(UsmStats.USM_STATS_NOT_IN_TIMEWINDOWS, new AsnInteger((int) _agent._usmstats.getUsmStatsNotInTimeWindows()));
        } else if (errorCode == 1006) {
            _agent._usmstats.addUsmStatsDecryptionErrors(1L);
            vb = new VarBind(UsmStats.USM_STATS_DECRYPTION_ERRORS, new AsnInteger((int) _agent._usmstats.getUsmStatsDecryptionErrors()));
        } else if (errorCode == 1004) {
            _agent._usmstats.addUsmStatsUnknownEngineIDs(1L);
            vb = new VarBind(UsmStats.USM_STATS_UNKNOWN_ENGINE_IDS, new AsnInteger((int) _agent._usmstats.getUsmStatsUnknownEngineIDs()));
        } else if (errorCode == 1007) {
            _agent._usmstats.addUsmStatsUnsupportedSecLevels(1L);
            vb = new VarBind(UsmStats.USM_STATS_UNSUPPORTED_SEC_LEVELS, new AsnInteger((int) _agent._usmstats.getUsmStatsUnsupportedSecLevels()));
        }

        if (pdu != null && vb != null) {
            pdu.removeAllVarBinds();
            pdu.addVarBind(vb);
        }
    }

    /**
     * Returns true to continue, for NO_ERROR or an error-free result. It returns false for
     * REJECT_PACKET, which sends nothing, and for a real error, where it first sends the request
     * back as a response carrying the error status and index. The two sentinels are compared by
     * identity.
     */
    private boolean checkPdu(SnmpPdu pdu, DatagramSocket sock, boolean isGetBulk, int requestVer, SnmpV3Message msg, InetAddress addr, int port) {
        ErrorInfo errInfo;
        if (msg != null) {
            errInfo = _agent.checkPdu(pdu, _agent._config.getUser(msg.getUserName()));
        } else {
            errInfo = _agent.checkPdu(pdu, null);
        }

        if (errInfo == ErrorInfo.NO_ERROR) {
            return true;
        } else if (errInfo == ErrorInfo.REJECT_PACKET) {
            Logger.debug("packet rejected, stop processing this pdu.");
            return false;
        } else if (errInfo.isErrorFree()) {
            return true;
        } else {
            pdu.setErrorIndex(errInfo.getErrorIndex());
            pdu.setErrorStatus(errInfo.getErrorStatus());
            pdu.setCommand(-94);

            try {
                // The v3 reply needs the engine parameters and session; the return skips the
                // v1/v2c send below.
                if (requestVer == 3) {
                    presend(pdu, msg);
                    PduSender.sendPdu(pdu, msg, new UdpTransport(sock), addr, port, _agent._config._engineID, _agent.getEngineTime(), _agent._config._engineBoots, _agent._session, isGetBulk);
                    return false;
                }

                presend(pdu, msg);
                PduSender.sendPdu(pdu, new UdpTransport(sock), addr, port, isGetBulk);
            } catch (IOException e) {
                Logger.error(e);
            }

            return false;
        }
    }

    /**
     * Every outgoing PDU passes through the agent's preSendPdu, with the v3 user when a message
     * exists and null otherwise.
     */
    private void presend(SnmpPdu pdu, SnmpV3Message msg) {
        if (msg != null) {
            _agent.preSendPdu(pdu, _agent._config.getUser(msg.getUserName()));
        } else {
            _agent.preSendPdu(pdu, null);
        }
    }

    /**
     * Cast to JavaVersion in run; only its address, port and server socket are used.
     */
    Object _sockData;
    DataPacket _data;
    SnmpAgent _agent;
    ServerTransport _server;
    /**
     * Filled only by the discovery check during v3 decoding; separate from the agent-wide USM
     * statistics.
     */
    SnmpCounter32 _usmStatsUnknownEngineIDs;
    SnmpCounter32 _usmStatsUnknownUserNames;
    SnmpCounter32 _usmStatsNotInTimeWindows;
}
