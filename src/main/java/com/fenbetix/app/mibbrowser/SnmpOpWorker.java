package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the expression of an SnmpOpAction (an Expressions menu item) on its own thread against
 * every agent in the address bar. A variable OID ending with "." is a table column: the column is
 * walked and the expression is evaluated once per instance index found. Delta variables need two
 * samples, so the first one is only recorded and the expression is evaluated again after the
 * largest variable interval. Each result goes into the result table as an "Expression" row whose
 * type is an OidExpressionNode, so that the watch and graph actions can use the row.
 */
class SnmpOpWorker extends Thread {
    final SnmpOpAction _action;

    SnmpOpWorker(SnmpOpAction action) {
        _action = action;
    }

    public void run() {
        ResultTableModel model = MibBrowserMain.getResultTableModel();
        AgentProperties[] agents = MibBrowserMain.getAgentProp(ViewType.getAddressCombo());
        if (agents == null) {
            return;
        }
        for (int i = 0; i < agents.length; i++) {
            AgentProperties agent = agents[i];
            if (agent == null) {
                continue;
            }
            // Each agent gets its own copy, so variable values and delta samples do not mix.
            ExpressionEntry expr = ExpressionEntry.copy(_action._expression);
            SnmpSession session = null;
            try {
                session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agent);
                if (session == null) {
                    continue;
                }
                evaluate(session, expr, agent, model);
            } catch (Throwable e) {
                Logger2.error("expression " + _action._expression.getExpressionName(), e);
                model.addRow(_action._expression.getExpressionName(), "Error: " + e.getMessage(),
                        new OidExpressionNode(_action._expression.getExpressionName(), "", _action._expression),
                        "Expression", agent.getIpAddress() + ":" + agent.getPort());
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        }
    }

    private void evaluate(SnmpSession session, ExpressionEntry expr, AgentProperties agent,
                          ResultTableModel model) throws Throwable {
        String name = expr.getExpressionName();
        String address = agent.getIpAddress() + ":" + agent.getPort();
        List<String> indexes = getIndexes(session, expr);
        double[] results = new double[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            results[i] = expr.getResult(session, suffix(indexes.get(i)), i);
        }
        if (expr.isDelta()) {
            int interval = 0;
            for (int j = 0; j < expr.getVariableCount(); j++) {
                interval = Math.max(interval, expr.getVariableInterval(j));
            }
            Thread.sleep(interval * 1000L);
            for (int i = 0; i < indexes.size(); i++) {
                results[i] = expr.getResult(session, suffix(indexes.get(i)), i);
            }
        }
        for (int i = 0; i < indexes.size(); i++) {
            String index = indexes.get(i);
            String rowName = index.length() > 0 ? name + "." + index : name;
            model.addRow(rowName, index, String.valueOf(results[i]),
                    new OidExpressionNode(name, index, _action._expression), "Expression", address);
        }
    }

    /**
     * ExpressionEntry.getResult appends the suffix only to OIDs ending with ".", so scalar-only
     * expressions are evaluated with the suffix "0".
     */
    private static String suffix(String index) {
        return index.length() > 0 ? index : "0";
    }

    /**
     * Instance indexes of the first column variable (OID ending with "."), found by walking that
     * column; a single empty index when all variables are scalars.
     */
    private static List<String> getIndexes(SnmpSession session, ExpressionEntry expr) throws Exception {
        List<String> indexes = new ArrayList<String>();
        String column = null;
        for (int j = 0; j < expr.getVariableCount(); j++) {
            String oid = expr.getVariableOid(j).trim();
            if (oid.endsWith(".")) {
                column = oid.substring(0, oid.length() - 1);
                break;
            }
        }
        if (column == null) {
            indexes.add("");
            return indexes;
        }
        String prefix = (column.startsWith(".") ? column.substring(1) : column) + ".";
        String next = column;
        while (true) {
            SnmpPdu pdu = session.snmpGetNextRequest(next);
            if (pdu == null || pdu.getErrorStatus() != 0 || pdu.getVarBindCount() == 0) {
                break;
            }
            VarBind vb = pdu.getVarBind(0);
            String oid = vb.getName().toString();
            String plain = oid.startsWith(".") ? oid.substring(1) : oid;
            if (!plain.startsWith(prefix) || oid.equals(next)) {
                break;
            }
            indexes.add(plain.substring(prefix.length()));
            next = oid;
        }
        return indexes;
    }
}
