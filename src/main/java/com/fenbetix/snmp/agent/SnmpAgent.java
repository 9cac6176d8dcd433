package com.fenbetix.snmp.agent;

import com.fenbetix.jmx.MBeanServerRegistry;
import com.fenbetix.snmp.AgentxSession;
import com.fenbetix.snmp.EndOfMibViewValue;
import com.fenbetix.snmp.SubagentEvent;
import com.fenbetix.snmp.agentx.AgentXRequestHandler;
import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.NoSuchInstanceValue;
import com.fenbetix.snmp.NoSuchObjectValue;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpMibStatistics;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpTarget2;
import com.fenbetix.snmp.SnmpTrapSender;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TrapSender2;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.transport.DataHandler2;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.JavaVersion;
import com.fenbetix.transport.ServerTransport;
import com.fenbetix.transport.UdpSocketServer;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TreeNode2;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ObjectName;

/**
 * The SNMP agent engine: listens on the configured UDP port, hands every datagram to a
 * PacketHandler and answers GET, GETNEXT, GETBULK and SET requests from the MIB tree. A leaf's
 * value is the configured MIB value (AgentConfig.getMibValue) when one exists, otherwise the
 * attribute named after the node of the MBean serving it (MibNode.getObjectName; its getter
 * getXxx(SnmpPdu) when the object name has no noPdu key, as generated with addPdu), or for a
 * table cell the matching getter of its TableEntry.
 */
public class SnmpAgent implements DataHandler2 {

    /** Start of the agent, the origin of sysUpTime and of the v3 engine time. */
    static final long _startTime = System.currentTimeMillis();

    /** The configuration of the agent created last; MIB nodes read the creation window from it. */
    static AgentConfig _defaultConfig;

    /** snmpTrapOID.0 and the authenticationFailure trap OID (RFC 3418). */
    static final Oid SNMP_TRAP_OID = new Oid(".1.3.6.1.6.3.1.1.4.1.0");
    static final Oid AUTHENTICATION_FAILURE = new Oid(".1.3.6.1.6.3.1.1.5.5");

    AgentConfig _config;
    MibNode _root;
    SnmpTrapSender _session;
    SnmpMibStatistics _stats = new SnmpMibStatistics();
    UsmStats _usmstats = new UsmStats();
    int _defaultMaxRepetions = 10;
    int _defaultTimeout = 5000;
    Vector _listeners = new Vector();

    /** The open AgentX sessions of sub-agents to their master agents. */
    public static Vector _subagentSessions = new Vector();
    /** The AgentX sessions this agent opened. */
    Vector _sessions = new Vector();
    /** As AgentX master agent: the subtrees sub-agents registered (RegistrationEntry, sorted). */
    Vector _registrations = new Vector();
    /** As AgentX master agent: index values sub-agents allocated ("oid=value" -> SubagentHandler). */
    Hashtable _allocatedIndexes = new Hashtable();
    transient AgentXAdapter _agentxAdapter;
    transient UdpSocketServer _server;
    transient Thread _serverThread;

    /**
     * @param config the agent configuration (port, version, communities, users, views)
     * @param root   the root of the agent's MIB tree, e.g. MibNode.copyMibTreeNode of a parsed MIB
     *               (may be null: then only the configured values below it are served)
     */
    public SnmpAgent(AgentConfig config, MibNode root) {
        _config = config;
        _root = root;
        _session = new SnmpTrapSender();
        _defaultConfig = config;
        if (root != null) {
            setScalarInstanceNames(root);
        }
        if (config != null) {
            config._agent = this;
            config._root = root;
            config._session = _session;
            config.load();
        }
    }

    /**
     * Scalars are answered at their .0 instance, so a scalar node still named with its object OID
     * (one arc below its group, as MibNode.copyMibTreeNode leaves it) gets the instance arc. Nodes
     * already named with the instance are left as they are.
     */
    static void setScalarInstanceNames(MibNode root) {
        for (MibLeafNode n = root; n != null; n = (MibLeafNode) n.getNext()) {
            TreeNode2 parent = n.getParent();
            if (n.isScalarNode() && parent != null
                    && ((Oid) n.getRawName()).getLength() == ((Oid) parent.getName()).getLength() + 1) {
                n.setName(new Oid(n.getRawName().toString() + ".0"));
            }
        }
        root.setTreeChanged(true);
    }

    public static AgentConfig getDefaultConfig() {
        return _defaultConfig;
    }

    /** sysUpTime in hundredths of a second. */
    public static long getSysUpTime() {
        return (System.currentTimeMillis() - _startTime) / 10;
    }

    /** snmpEngineTime: seconds since the agent started. */
    int getEngineTime() {
        return (int) ((System.currentTimeMillis() - _startTime) / 1000);
    }

    public AgentConfig getConfig() {
        return _config;
    }

    public MibNode getRoot() {
        return _root;
    }

    /**
     * Opens the UDP port of the configuration (on its ipAddress when set) and serves requests on
     * a daemon thread until stop is called.
     */
    public synchronized void start() throws IOException {
        if (_server != null) {
            return;
        }
        UdpSocketServer server = new UdpSocketServer();
        server.setDataHandler(this);
        String ip = _config.getIpAddress();
        if (ip != null) {
            server.open(_config.getPort(), _config.getMaxPacketSize(), InetAddress.getByName(ip));
        } else {
            server.open(_config.getPort(), _config.getMaxPacketSize());
        }
        _server = server;
        _serverThread = new Thread("SnmpAgent-" + _config.getPort()) {
            public void run() {
                try {
                    _server.process();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
        };
        _serverThread.setDaemon(true);
        _serverThread.start();
        // With a remote master agent configured, the agent also serves its MIB as an AgentX
        // sub-agent of that master.
        if (_config.getRemoteMasterAgentIpAddress() != null) {
            try {
                openSubagentSession(_config.getRemoteMasterAgentIpAddress(), _config.getRemoteMasterAgentPort());
            } catch (IOException e) {
                Logger2.error("AgentX master agent not reachable: " + e.getMessage());
            }
        } else if (_config.getMasterAgentPort() > 0) {
            // Otherwise it is the AgentX master agent: sub-agents connect on the master agent port
            // and the OIDs they register are answered through them.
            try {
                startMasterAgent();
            } catch (Exception e) {
                Logger2.error("AgentX master agent port " + _config.getMasterAgentPort() + " not opened: " + e);
            }
        }
        // Traps received on the trap proxy port are forwarded to the trap sinks.
        if (_config.getTrapProxyPort() > 0) {
            new TrapProxy(_config.getTrapProxyPort(), this, _config).start();
        }
        Logger2.info("SNMP agent listening on UDP port " + _config.getPort());
    }

    /**
     * Opens an AgentX session (RFC 2741, TCP) to the master agent at host:port and registers the
     * subtree of every registered MIB group of the tree; the master's Get, GetNext, GetBulk and
     * Set requests are answered from this agent's MIB tree.
     */
    public SubAgent openSubagentSession(String host, int port) throws IOException {
        AgentxSession session = new AgentxSession(host, port, new AgentXRequestHandler(this, this), this);
        _subagentSessions.add(session);
        _sessions.add(session);
        for (MibLeafNode n = _root; n != null; n = (MibLeafNode) n.getNext()) {
            if (n.isGroupNode() && n.isRegistered()) {
                session.register(n.getName().toString());
            }
        }
        return session;
    }

    /**
     * Opens the AgentX master agent port (TCP, AgentConfig masterAgentPort, on its ipAddress when
     * set): each sub-agent connection gets a SubagentHandler.
     */
    void startMasterAgent() throws Exception {
        AgentXAdapter adapter = new AgentXAdapter(null, _config.getMasterAgentPort(), new DataHandlerFactory(this));
        if (_config.getIpAddress() != null) {
            adapter.setIpAddress(InetAddress.getByName(_config.getIpAddress()));
        }
        try {
            adapter.startService();
        } catch (Exception e) {
            // the port could not be opened: the adaptor's threads are released
            adapter.stopService();
            throw e;
        }
        _agentxAdapter = adapter;
        Logger2.info("AgentX master agent listening on TCP port " + _config.getMasterAgentPort());
    }

    /**
     * The sub-agent registration serving an OID: the longest registered subtree holding it, of
     * those the one with the best (lowest) priority value; null when no sub-agent registered it.
     */
    RegistrationEntry findRegistration(Oid oid) {
        RegistrationEntry found = null;
        synchronized (_registrations) {
            for (int i = 0; i < _registrations.size(); i++) {
                RegistrationEntry entry = (RegistrationEntry) _registrations.get(i);
                if (!oid.startsWith(entry.subtree)) {
                    continue;
                }
                if (found == null || entry.subtree.getLength() > found.subtree.getLength()
                        || (entry.subtree.getLength() == found.subtree.getLength() && entry.priority < found.priority)) {
                    found = entry;
                }
            }
        }
        return found;
    }

    /**
     * GetNext through the sub-agents: the first instance after from in a registered subtree, when
     * it comes before limit (the next instance of the agent's own tree; null: none). Null when no
     * sub-agent has one.
     */
    VarBind getNextFromSubagents(Oid from, Oid limit) throws IOException {
        Object[] entries;
        synchronized (_registrations) {
            entries = _registrations.toArray();
        }
        VarBind best = null;
        for (int i = 0; i < entries.length; i++) {
            RegistrationEntry entry = (RegistrationEntry) entries[i];
            int[] arcs = entry.subtree.getValue().clone();
            arcs[arcs.length - 1]++;
            Oid end = new Oid(arcs);
            if (end.compareTo(from) <= 0) {
                continue;
            }
            Oid bound = best != null ? best.getName() : limit;
            if (bound != null && entry.subtree.compareTo(bound) >= 0) {
                break;
            }
            Oid start = from.compareTo(entry.subtree) < 0 ? entry.subtree : from;
            VarBind vb = entry.handler.getNext(start, end);
            int type = vb.getValue() == null ? 130 : vb.getValue().getType();
            if (type >= 128 && type <= 130) {
                continue;
            }
            if (vb.getName().compareTo(from) > 0 && (bound == null || vb.getName().compareTo(bound) < 0)) {
                best = vb;
            }
        }
        return best;
    }

    /** Session open, register, unregister and close events go to the agent's listeners. */
    public void handleSubagentEvent(SubagentEvent event) {
        for (int i = 0; i < _listeners.size(); i++) {
            Object listener = _listeners.get(i);
            if (listener instanceof com.fenbetix.session.MessageHandler) {
                ((com.fenbetix.session.MessageHandler) listener).handleMsg(this, event);
            }
        }
    }

    public synchronized void stop() {
        Object[] sessions = _sessions.toArray();
        _sessions.clear();
        for (int i = 0; i < sessions.length; i++) {
            ((AgentxSession) sessions[i]).close();
        }
        if (_agentxAdapter != null) {
            _agentxAdapter.stopService();
            _agentxAdapter = null;
        }
        if (_server == null) {
            return;
        }
        _server.close();
        _server = null;
        _serverThread = null;
    }

    public boolean isRunning() {
        return _server != null;
    }

    // ---- DataHandler2: each datagram is handled by a PacketHandler ----

    public void initialize() {
    }

    public int handleData(ServerTransport server, Object connObject, DataPacket rcvPacket) {
        _stats.addSnmpInPkts(1L);
        PacketHandler handler = new PacketHandler(this, server, (JavaVersion) connObject, rcvPacket);
        if (_config.isUseThreadPool()) {
            new Thread(handler).start();
        } else {
            handler.run();
        }
        return 0;
    }

    public int handleNewConnection(ServerTransport server, Object connObject) {
        return 0;
    }

    public void cleanup() {
    }

    public boolean shouldExit() {
        return false;
    }

    public DataHandler2 copy() {
        return this;
    }

    // ---- checks called by PacketHandler ----

    /**
     * Rejects requests from managers outside the configured manager addresses and PDUs an agent
     * does not answer (responses, traps, reports).
     */
    public ErrorInfo checkPdu(SnmpPdu pdu, Object user) {
        if (_config._managerIpAddresses != null && pdu.getSourceAddress() != null) {
            try {
                if (!_config._managerIpAddresses.isAllowed(InetAddress.getByName(pdu.getSourceAddress()))) {
                    Logger2.debug("manager address not allowed: " + pdu.getSourceAddress());
                    _stats.addSnmpSilentDrops(1L);
                    return ErrorInfo.REJECT_PACKET;
                }
            } catch (IOException e) {
                return ErrorInfo.REJECT_PACKET;
            }
        }
        int cmd = pdu.getCommand();
        // An agent never answers a response (-94), trap (-92, -89), inform (-90) or report (-88).
        if (cmd == -94 || cmd == -92 || cmd == -89 || cmd == -90 || cmd == -88) {
            return ErrorInfo.REJECT_PACKET;
        }
        return ErrorInfo.NO_ERROR;
    }

    /**
     * Answers one varbind of a GET, GETNEXT or GETBULK request into vbsReply.
     *
     * @return 0 to go on, 1 to drop the request, 2 to stop (errInfo holds the error)
     */
    public int checkVarBind(int index, List resultList, int cmd, int reqVersion, SnmpPdu requestPdu,
            VacmGroupEntry user, VarBind vb, VarBindList vbsReply, ErrorInfo errInfo) {
        Oid oid = vb.getName();
        try {
            if (cmd == -96) {
                RegistrationEntry registration = findRegistration(oid);
                if (registration != null) {
                    // an OID a sub-agent registered is answered by that sub-agent
                    SnmpValue value = null;
                    if (_config.checkAccess(user, requestPdu, oid) == 0) {
                        value = registration.handler.get(oid).getValue();
                    }
                    if (value == null || (value.getType() >= 128 && value.getType() <= 130)) {
                        if (reqVersion == 0) {
                            errInfo.errorStatus = 2; // noSuchName
                            errInfo.errorIndex = index + 1;
                            return 2;
                        }
                        if (value == null) {
                            value = new NoSuchObjectValue();
                        }
                    }
                    vbsReply.add(new VarBind(oid, value));
                    return 0;
                }
                MibLeafNode node = MibNode.getNodeForOid(_root, oid, requestPdu);
                SnmpValue value = null;
                if (node != null && _config.checkAccess(user, requestPdu, oid) == 0) {
                    value = getValue(node, requestPdu);
                }
                if (value == null) {
                    if (reqVersion == 0) {
                        errInfo.errorStatus = 2; // noSuchName
                        errInfo.errorIndex = index + 1;
                        return 2;
                    }
                    value = node == null && MibNode.isOidWithinLeafRange(oid, _root)
                            ? (SnmpValue) new NoSuchObjectValue() : new NoSuchInstanceValue();
                }
                resultList.add(node);
                vbsReply.add(new VarBind(oid, value));
                return 0;
            }

            // GETNEXT and GETBULK: the next readable leaf after the OID
            Oid from = oid;
            while (true) {
                MibLeafNode node = MibNode.getNextNode(_root, from, requestPdu);
                VarBind fromSubagent = getNextFromSubagents(from, node == null ? null : (Oid) node.getName());
                if (fromSubagent != null) {
                    Oid next = fromSubagent.getName();
                    if (_config.checkAccess(user, requestPdu, next) == 0) {
                        vb.setName(next);
                        vb.setValue(fromSubagent.getValue());
                        vbsReply.add(new VarBind(next, fromSubagent.getValue()));
                        return 0;
                    }
                    from = next;
                    continue;
                }
                if (node == null) {
                    if (reqVersion == 0) {
                        errInfo.errorStatus = 2;
                        errInfo.errorIndex = index + 1;
                        return 2;
                    }
                    VarBind end = new VarBind(oid, new EndOfMibViewValue());
                    vb.setValue(end.getValue());
                    vbsReply.add(end);
                    return 0;
                }
                Oid next = (Oid) node.getName();
                SnmpValue value = null;
                if (_config.checkAccess(user, requestPdu, next) == 0) {
                    value = getValue(node, requestPdu);
                }
                if (value != null) {
                    resultList.add(node);
                    // A GETBULK repetition goes on from the varbind, so it is moved forward too.
                    vb.setName(next);
                    vb.setValue(value);
                    vbsReply.add(new VarBind(next, value));
                    return 0;
                }
                from = next;
            }
        } catch (Exception e) {
            Logger2.error(e);
            errInfo.errorStatus = RequestValidator.resolveErrorStatus(e, reqVersion);
            errInfo.errorIndex = index + 1;
            return 2;
        }
    }

    /**
     * Checks every varbind of a SET request and applies them when all pass.
     *
     * @return 0 when all were set, 2 when errInfo holds the error, 1 to drop the request
     */
    public int checkVarBinds(SnmpPdu requestPdu, VacmGroupEntry user, VarBind[] varBinds,
            VarBindList vbsReply, ErrorInfo errInfo) {
        int version = requestPdu.getVersion();
        for (int i = 0; i < varBinds.length; i++) {
            if (findRegistration(varBinds[i].getName()) != null) {
                return setThroughSubagents(requestPdu, user, varBinds, vbsReply, errInfo);
            }
        }
        Hashtable toSet = new Hashtable();
        ArrayList rowNodes = new ArrayList();
        MibLeafNode[] nodes = new MibLeafNode[varBinds.length];
        for (int i = 0; i < varBinds.length; i++) {
            Oid oid = varBinds[i].getName();
            if (_config.checkAccess(user, requestPdu, oid) != 0) {
                errInfo.errorStatus = version == 0 ? 2 : 6; // noSuchName / noAccess
                errInfo.errorIndex = i + 1;
                return 2;
            }
            MibLeafNode node = MibNode.getNodeForOid(_root, oid, requestPdu);
            if (node == null) {
                errInfo.errorStatus = version == 0 ? 2 : 11; // noSuchName / noCreation
                errInfo.errorIndex = i + 1;
                return 2;
            }
            if (RequestValidator.validateVarBind(i, node, varBinds[i], errInfo, toSet, rowNodes, version) != 0) {
                if (errInfo.errorIndex == 0) {
                    errInfo.errorIndex = i + 1;
                }
                return 2;
            }
            nodes[i] = node;
        }
        for (int i = 0; i < varBinds.length; i++) {
            try {
                setValue(nodes[i], varBinds[i], requestPdu);
            } catch (Exception e) {
                Logger2.error(e);
                errInfo.errorStatus = RequestValidator.resolveErrorStatus(e, version);
                errInfo.errorIndex = i + 1;
                return 2;
            }
            vbsReply.add(varBinds[i]);
        }
        _stats.addSnmpInTotalSetVars(varBinds.length);
        return 0;
    }

    /**
     * A SET of OIDs sub-agents registered, as AgentX Set transactions (RFC 2741 7.2.4): TestSet to
     * every sub-agent concerned; when all pass CommitSet (UndoSet to those committed when one
     * fails); CleanupSet to every sub-agent tested.
     *
     * @return 0 when all were set, 2 when errInfo holds the error
     */
    int setThroughSubagents(SnmpPdu requestPdu, VacmGroupEntry user, VarBind[] varBinds,
            VarBindList vbsReply, ErrorInfo errInfo) {
        int version = requestPdu.getVersion();
        java.util.LinkedHashMap groups = new java.util.LinkedHashMap();
        for (int i = 0; i < varBinds.length; i++) {
            Oid oid = varBinds[i].getName();
            if (_config.checkAccess(user, requestPdu, oid) != 0) {
                errInfo.errorStatus = version == 0 ? 2 : 6; // noSuchName / noAccess
                errInfo.errorIndex = i + 1;
                return 2;
            }
            RegistrationEntry registration = findRegistration(oid);
            if (registration == null) {
                errInfo.errorStatus = version == 0 ? 2 : 11; // noSuchName / noCreation
                errInfo.errorIndex = i + 1;
                return 2;
            }
            ArrayList indexes = (ArrayList) groups.get(registration.handler);
            if (indexes == null) {
                indexes = new ArrayList();
                groups.put(registration.handler, indexes);
            }
            indexes.add(new Integer(i));
        }
        Object[] handlers = groups.keySet().toArray();
        long[] transactions = new long[handlers.length];
        int tested = 0;
        int status = 0;
        int index = 0;
        try {
            while (status == 0 && tested < handlers.length) {
                SubagentHandler handler = (SubagentHandler) handlers[tested];
                ArrayList indexes = (ArrayList) groups.get(handler);
                VarBind[] vbs = new VarBind[indexes.size()];
                for (int k = 0; k < vbs.length; k++) {
                    vbs[k] = varBinds[((Integer) indexes.get(k)).intValue()];
                }
                transactions[tested] = handler.nextTransactionID();
                com.fenbetix.agentx.pdu.ResponsePdu response = handler.setPhase(com.fenbetix.agentx.pdu.SnmpPdu.TEST_SET_PDU, vbs, transactions[tested]);
                tested++;
                if (response == null || response.getError() != 0) {
                    status = response == null ? 5 : response.getError(); // genErr when no answer
                    int k = response == null || response.getIndex() < 1 || response.getIndex() > vbs.length ? 0 : response.getIndex() - 1;
                    index = ((Integer) indexes.get(k)).intValue() + 1;
                }
            }
            for (int c = 0; status == 0 && c < handlers.length; c++) {
                com.fenbetix.agentx.pdu.ResponsePdu response = ((SubagentHandler) handlers[c]).setPhase(com.fenbetix.agentx.pdu.SnmpPdu.COMMIT_SET_PDU, null, transactions[c]);
                if (response == null || response.getError() != 0) {
                    status = 14; // commitFailed
                    index = ((Integer) ((ArrayList) groups.get(handlers[c])).get(0)).intValue() + 1;
                    for (int u = 0; u <= c; u++) {
                        com.fenbetix.agentx.pdu.ResponsePdu undo = ((SubagentHandler) handlers[u]).setPhase(com.fenbetix.agentx.pdu.SnmpPdu.UNDO_SET_PDU, null, transactions[u]);
                        if (undo == null || undo.getError() != 0) {
                            status = 15; // undoFailed
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger2.error(e);
            status = 5;
            if (index == 0) {
                index = 1;
            }
        }
        for (int t = 0; t < tested; t++) {
            try {
                ((SubagentHandler) handlers[t]).setPhase(com.fenbetix.agentx.pdu.SnmpPdu.CLEAN_UP_SET_PDU, null, transactions[t]);
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
        if (status != 0) {
            if (version == 0 && status > 5) {
                // SNMPv1 has no v2 error codes (RFC 3584 4.4)
                status = (status == 6 || status == 11 || status == 17) ? 2 : (status >= 7 && status <= 12) ? 3 : 5;
            }
            errInfo.errorStatus = status;
            errInfo.errorIndex = index;
            return 2;
        }
        for (int i = 0; i < varBinds.length; i++) {
            vbsReply.add(varBinds[i]);
        }
        _stats.addSnmpInTotalSetVars(varBinds.length);
        return 0;
    }

    /** Hook run on every reply before it is encoded. */
    void preSendPdu(SnmpPdu pdu, Object user) {
        _stats.addSnmpOutPkts(1L);
    }

    void recordCommand(int cmd) {
        if (cmd == -96) {
            _stats.addSnmpInGetRequests(1L);
        } else if (cmd == -95) {
            _stats.addSnmpInGetNexts(1L);
        } else if (cmd == -91) {
            _stats.addSnmpInGetBulks(1L);
        } else if (cmd == -93) {
            _stats.addSnmpInSetRequests(1L);
        }
    }

    void recordResponse(SnmpPdu pdu, int cmd) {
        _stats.addSnmpOutGetResponses(1L);
        int status = pdu.getErrorStatus();
        if (status == 1) {
            _stats.addSnmpOutTooBigs(1L);
        } else if (status == 2) {
            _stats.addSnmpOutNoSuchNames(1L);
        } else if (status == 3) {
            _stats.addSnmpOutBadValues(1L);
        } else if (status == 5) {
            _stats.addSnmpOutGenErrs(1L);
        }
    }

    // ---- values ----

    /**
     * The value of a leaf: the configured MIB value, else the MBean attribute named after the
     * node (or its getter taking the PDU, see the class comment), else for a table cell the
     * getter of its TableEntry. Null when none answers.
     */
    SnmpValue getValue(MibLeafNode node, SnmpPdu pdu) throws Exception {
        Oid oid = (Oid) node.getName();
        SnmpValue value = _config.getMibValue(oid);
        if (value != null) {
            return value;
        }
        MibNode syntaxNode = node.isTableLeafNode() ? (MibNode) node.getParent() : (MibNode) node;
        String attr = StringUtil.capitalizeFirstChar(syntaxNode.getMibNodeName());
        Object raw = null;
        TableEntry entry = node.getTableEntryObject();
        if (entry != null) {
            Method m = entry.getClass().getMethod("get" + attr, new Class[0]);
            raw = m.invoke(entry, new Object[0]);
        } else {
            String objectName = objectNameOf(syntaxNode);
            if (objectName == null) {
                return null;
            }
            ObjectName name = new ObjectName(objectName);
            if (name.getKeyProperty("noPdu") == null) {
                // generated with addPdu: the getter takes the request, getXxx(SnmpPdu)
                raw = MBeanServerRegistry.getInstance().invoke(name, "get" + attr, new Object[] {pdu},
                        new String[] {SnmpPdu.class.getName()});
            } else {
                raw = MBeanServerRegistry.getInstance().getAttribute(name, attr);
            }
        }
        return toSnmpValue(syntaxNode, raw);
    }

    void setValue(MibLeafNode node, VarBind vb, SnmpPdu pdu) throws Exception {
        Oid oid = (Oid) node.getName();
        if (_config.getMibValue(oid) != null) {
            _config.setMibValue(oid, vb.getValue());
            return;
        }
        MibNode syntaxNode = node.isTableLeafNode() ? (MibNode) node.getParent() : (MibNode) node;
        String attr = StringUtil.capitalizeFirstChar(syntaxNode.getMibNodeName());
        TableEntry entry = node.getTableEntryObject();
        if (entry == null && objectNameOf(syntaxNode) == null) {
            throw new SnmpStatusException(17); // notWritable: nothing serves the node
        }
        if (entry != null) {
            Method[] ms = entry.getClass().getMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equals("set" + attr) && ms[i].getParameterTypes().length == 1) {
                    ms[i].invoke(entry, new Object[] {fromSnmpValue(vb.getValue(), ms[i].getParameterTypes()[0].getName())});
                    return;
                }
            }
            throw new SnmpStatusException(17); // notWritable
        }
        ObjectName name = new ObjectName(objectNameOf(syntaxNode));
        Object value = vb.getValue();
        if (name.getKeyProperty("noPdu") == null) {
            // generated with addPdu: the setter takes the request, setXxx(value, SnmpPdu)
            MBeanOperationInfo[] ops = MBeanServerRegistry.getInstance().getMBeanInfo(name).getOperations();
            for (int i = 0; i < ops.length; i++) {
                if (ops[i].getName().equals("set" + attr) && ops[i].getSignature().length == 2) {
                    String type = ops[i].getSignature()[0].getType();
                    MBeanServerRegistry.getInstance().invoke(name, "set" + attr, new Object[] {fromSnmpValue(vb.getValue(), type), pdu},
                            new String[] {type, SnmpPdu.class.getName()});
                    return;
                }
            }
            throw new SnmpStatusException(17); // notWritable
        }
        MBeanAttributeInfo[] infos = MBeanServerRegistry.getInstance().getMBeanInfo(name).getAttributes();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getName().equals(attr)) {
                value = fromSnmpValue(vb.getValue(), infos[i].getType());
            }
        }
        MBeanServerRegistry.getInstance().setAttribute(name, new Attribute(attr, value));
    }

    /**
     * The MBean serving a node: its own object name, for a scalar else the one of its group (the
     * MibGroup MBean), for a column the one of its table.
     */
    static String objectNameOf(MibNode node) {
        if (node._objectName != null) {
            return node._objectName;
        }
        if (node.isScalarNode()) {
            TreeNode2 parent = node.getParent();
            return parent instanceof MibNode ? ((MibNode) parent)._objectName : null;
        }
        return node.findTableNode() == null ? null : node.getObjectName();
    }

    static SnmpValue toSnmpValue(MibNode syntaxNode, Object raw) {
        if (raw == null) {
            return null;
        }
        if (raw instanceof SnmpValue) {
            return (SnmpValue) raw;
        }
        return com.fenbetix.util.MibNode.toSnmpObject(syntaxNode.getRealSyntaxType(), raw.toString());
    }

    /** The value as the Java type (class name) of the setter or attribute taking it. */
    static Object fromSnmpValue(SnmpValue value, String type) {
        String s = value.toString();
        if (type.equals("int") || type.equals("java.lang.Integer")) {
            return Integer.valueOf(s);
        }
        if (type.equals("long") || type.equals("java.lang.Long")) {
            return Long.valueOf(s);
        }
        if (type.equals("java.lang.String")) {
            return s;
        }
        return value;
    }

    /**
     * The session (USM engine) copy of an agent user, which the v3 decoder looks up.
     */
    static com.fenbetix.snmp.UsmUser toSessionUser(UsmUser u) {
        return new com.fenbetix.snmp.UsmUser(u.getUserName(), u.getAuthProtocol(), u.getPrivProtocol(),
                u.getSecurityLevel(), u.getAuthPassword(), u.getPrivPassword(), u.getEngineID(),
                u.getKeyExpansionWithEngineID());
    }

    // ---- traps ----

    public void addListener(Object listener) {
        _listeners.add(listener);
    }

    /** Hands the event to every listener of the agent (SubAgent instances). */
    void sendTrap(TrapEvent trap) {
        for (int i = 0; i < _listeners.size(); i++) {
            Object listener = _listeners.get(i);
            if (listener instanceof com.fenbetix.session.MessageHandler) {
                ((com.fenbetix.session.MessageHandler) listener).handleMsg(this, trap);
            }
        }
    }

    /** Sends the v2 authenticationFailure notification to every enabled trap sink. */
    void sendV2AuthenticationFailureTrap() {
        Notification2 n = new Notification2(getSysUpTime(), AUTHENTICATION_FAILURE);
        sendV2Trap(n, _config);
    }

    void sendV1Trap(SnmpV1Trap trap, AgentConfig config) {
        SnmpTarget2[] sinks = config.getTrapSinks();
        for (int i = 0; i < sinks.length; i++) {
            if (!sinks[i].isEnabled() || sinks[i].getVersion() != 1) {
                continue;
            }
            try {
                TrapSender2.sendTrap(trap, sinks[i].getHostName(), sinks[i].getPort(), sinks[i].getCommunity());
                _stats.addSnmpOutTraps(1L);
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
    }

    void sendV2Trap(Notification2 trap, AgentConfig config) {
        SnmpTarget2[] sinks = config.getTrapSinks();
        for (int i = 0; i < sinks.length; i++) {
            if (!sinks[i].isEnabled() || sinks[i].getVersion() == 1) {
                continue;
            }
            try {
                TrapSender2.sendTrap(sinks[i].getHostName(), sinks[i].getPort(), trap,
                        sinks[i].getVersion() == 3, sinks[i].getCommunity());
                _stats.addSnmpOutTraps(1L);
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
    }
}
