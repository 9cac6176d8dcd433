package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.TrapFilterData;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.login.UserPropertyConfig;
import com.bratavik.server.util.ServerConfig;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.snmp.TrapV2PDU;

import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

/**
 * The server's trap receiver service. While started it listens for SNMP traps (v1, v2c traps and
 * informs) on the port of the setting trapreceiver.port (default 162) and address
 * trapreceiver.bindAddress (default: every interface) of the server properties, and stores each
 * trap in the server database through TrapReceiver, where ListenerSql and TrapCallbackServer read
 * it. The users' trap filters are kept in user_properties under TrapFilterData.STARTS; the
 * database clear days and the SMTP question flag in the server properties.
 */
public class TrapReceiverConfig extends ServiceMBeanSupport implements TrapReceiverConfigMBean, MessageHandler {

    private static final Logger _logger = Logger.getLogger(TrapReceiverConfig.class.getName());

    public static final String PORT = "trapreceiver.port";
    public static final String BIND_ADDRESS = "trapreceiver.bindAddress";
    public static final String SNMP_DAYS = "dbclear.snmp";
    public static final String PERFORMANCE_DAYS = "dbclear.performance";
    public static final String ASK_SMTP = "trapreceiver.askSMTPServer";
    static final String DEFAULT_DAYS = "90";

    private static final String SEVERITY = TrapFilterData.STARTS + "severity";
    private static final String SOURCE = TrapFilterData.STARTS + "source";
    private static final String KEYWORD = TrapFilterData.STARTS + "keyword";
    private static final String ACK = TrapFilterData.STARTS + "acknowledgement";
    private static final String CLEAR = TrapFilterData.STARTS + "clear";
    private static final String DATE = TrapFilterData.STARTS + "date";
    private static final String TIME_CONDITION = TrapFilterData.STARTS + "timeCondition";
    private static final String CATEGORY = TrapFilterData.STARTS + "category";

    private TrapListener _listener;

    @Override
    protected void startService() throws Exception {
        int port = Integer.parseInt(ServerConfig.getProperty(PORT, "162").trim());
        String bind = ServerConfig.getProperty(BIND_ADDRESS);
        InetAddress address = bind == null || bind.trim().length() == 0 ? null : InetAddress.getByName(bind.trim());
        final TrapListener listener = new TrapListener(port, address, 15);
        listener.addListener(this);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                listener.waitForTrap();
            }
        }, "TrapReceiver-" + port);
        thread.setDaemon(true);
        thread.start();
        _listener = listener;
        _logger.info("trap receiver listens on port " + port);
    }

    @Override
    protected void stopService() throws Exception {
        TrapListener listener = _listener;
        _listener = null;
        if (listener != null) {
            listener.close();
        }
    }

    /** Stores a received trap; a v2c trap or inform is stored as its v1 form. */
    public void handleMsg(Object session, SubagentEventInfo info) {
        SnmpV1Trap trap = info instanceof SnmpV1Trap ? (SnmpV1Trap) info
                : info instanceof TrapV2PDU ? ((TrapV2PDU) info).toV1Trap() : null;
        if (trap == null) {
            return;
        }
        try {
            TrapReceiver.processInternalTrap(trap, 0, null);
        } catch (Exception e) {
            _logger.error("cannot store trap " + trap, e);
        }
    }

    public RmiResponse trapReceiverStatus() {
        return new RmiResponse(Boolean.valueOf(_listener != null));
    }

    /** Where the receiver listens: {bind address or null, port}; FALSE while it is stopped. */
    public RmiResponse getTrapReceiverStatus() {
        if (_listener == null) {
            return new RmiResponse(Boolean.FALSE);
        }
        String bind = ServerConfig.getProperty(BIND_ADDRESS);
        return new RmiResponse(new String[] { bind == null || bind.trim().length() == 0 ? null : bind.trim(),
                ServerConfig.getProperty(PORT, "162").trim() });
    }

    public RmiResponse getFilterSettings(String user) {
        Map<String, String> p = UserPropertyConfig.getUserProperties(user, TrapFilterData.STARTS);
        if (p == null || p.isEmpty()) {
            return new RmiResponse(Boolean.FALSE);
        }
        TrapFilterData data = new TrapFilterData(user);
        data.setSeverityList(p.get(SEVERITY));
        data.setSourceList(p.get(SOURCE));
        if (p.containsKey(KEYWORD)) {
            data.setKeywordMessage(p.get(KEYWORD));
        }
        if (p.containsKey(ACK)) {
            data.setAcknowledgement(p.get(ACK));
        }
        if (p.containsKey(CLEAR)) {
            data.setClear(p.get(CLEAR));
        }
        if (p.containsKey(DATE)) {
            data.setDate(Long.parseLong(p.get(DATE)));
        }
        if (p.containsKey(TIME_CONDITION)) {
            data.setTimeCondition(Integer.parseInt(p.get(TIME_CONDITION)));
        }
        data.setCategoryID(p.get(CATEGORY));
        return new RmiResponse(data);
    }

    public RmiResponse saveFilterSettings(TrapFilterData data) {
        if (!UserPropertyConfig.deleteProperties(data.getUser(), TrapFilterData.STARTS)) {
            return new RmiResponse(Boolean.FALSE, "cannot save the trap filter of " + data.getUser());
        }
        String[] names = { SEVERITY, SOURCE, KEYWORD, ACK, CLEAR, DATE, TIME_CONDITION, CATEGORY };
        String[] values = { data.getSeverityStr(), data.getSourceStr(), data.getKeywordMessage(),
                data.getAcknowledgement(), data.getClear(),
                data.getDate() == null ? null : String.valueOf(data.getDate().getTime()),
                String.valueOf(data.getTimeCondition()), String.valueOf(data.getCategoryID()) };
        UserPropertyConfig.addProperties(data.getUser(), names, values);
        return new RmiResponse(Boolean.TRUE);
    }

    public RmiResponse getDBClearConfig() {
        Properties p = new Properties();
        p.setProperty("snmp", ServerConfig.getProperty(SNMP_DAYS, DEFAULT_DAYS));
        p.setProperty("performance", ServerConfig.getProperty(PERFORMANCE_DAYS, DEFAULT_DAYS));
        return new RmiResponse(p);
    }

    public boolean shouldConfigSMTPServer() {
        return !"false".equals(ServerConfig.getProperty(ASK_SMTP));
    }

    public void setShouldConfigSMTPServer(boolean shouldConfig) {
        ServerConfig.updateProperty(ASK_SMTP, String.valueOf(shouldConfig));
    }
}
