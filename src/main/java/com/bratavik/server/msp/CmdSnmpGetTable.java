package com.bratavik.server.msp;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.AgentProperties;

public class CmdSnmpGetTable extends RealTimeCommand {

    public CmdSnmpGetTable(long id) {
        super(id);
    }

    @Override
    public Result execute() {
        boolean b = Result.loopFlag;
        SnmpSession session = null;
        try {
            // Options are [0] AgentProperties, [1] the table OID, and an optional [2] Integer.
            Object[] params = (Object[]) getOptions();
            AgentProperties agentProp = (AgentProperties) params[0];
            String oid = (String) params[1];
            session = SnmpSessionUtil.createSnmpSession(0, 10, agentProp);
            Result result = new Result(getId(), getProbeID());
            SnmpTableModel model = null;
            // No table is fetched when session creation returns null. The result then reports
            // "failed".
            if (session != null) {
                for (int i = 0; i < params.length; i++) {
                    if (b) {
                        break;
                    }
                }

                // an optional third option is passed on as an integer argument
                model = params.length != 3 ? session.snmpGetTable(oid) : session.snmpGetTable(oid, ((Integer) params[2]).intValue());
                session.close();
            }
            result.setData(model);
            result.setStatus(model == null ? "failed" : "success");
            return result;
        } catch (Exception e) {
            _logger.error("get snmp table cmd:", e);
            Result result = new Result(getId(), getProbeID());
            result.setStatus("exception");
            result.setData(null);
            // The exception path makes the same close() call on the session as the normal path.
            if (session != null) {
                session.close();
            }
            return result;
        }
    }
}
