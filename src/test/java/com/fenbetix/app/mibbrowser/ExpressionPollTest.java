package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchTableHelper;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.util.AgentProperties;

/**
 * An expression over OIDs (gnu.jel) is polled like an OID by the graph poller: its variables take
 * the agent's values and the formula's result is the polled value.
 */
class ExpressionPollTest
{
    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    @Test
    void pollerEvaluatesTheFormulaOverTheAgentsValues() throws Exception
    {
        MainFrame.loadConfig();
        ExpressionEntry expr = new ExpressionEntry("ifTwice", "n * 2 + 1", "");
        expr.setVars(new Vector<>(List.of(new Vector<>(List.of("n", ".1.3.6.1.2.1.2.1.0")))));
        VarBind vb = new VarBind("ifTwice", new OidExpressionNode("ifTwice", "0", expr));
        SnmpRequest request = new SnmpRequest(SnmpRequest.ACTION_GET);
        assertTrue(request.initConnector(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"), List.of(vb)));

        Process get = new ProcessBuilder("snmpget", "-v2c", "-c", "public", "-Oqv", "127.0.0.1:16100", ".1.3.6.1.2.1.2.1.0").start();
        double ifNumber = Double.parseDouble(new String(get.getInputStream().readAllBytes()).trim());
        assertEquals(List.of("ifTwice"), request.getNames());
        assertEquals(List.of(ifNumber * 2 + 1), request.getIntValues());
    }

    @Test
    void eachPolledExpressionRowKeepsItsOwnDeltaBaseline() throws Exception
    {
        MainFrame.loadConfig();
        // ifIndex values do not change, so every delta of a row over two polls is 0.
        ExpressionEntry expr = new ExpressionEntry("ifIdx", "n", "");
        expr.setVars(new Vector<>(List.of(new Vector<>(List.of("n", ".1.3.6.1.2.1.2.2.1.1.", Boolean.TRUE)))));
        VarBind row1 = new VarBind("ifIdx.1", new OidExpressionNode("ifIdx", "1", expr));
        VarBind row2 = new VarBind("ifIdx.2", new OidExpressionNode("ifIdx", "2", expr));
        SnmpRequest request = new SnmpRequest(SnmpRequest.ACTION_GET);
        assertTrue(request.initConnector(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"), List.of(row1, row2)));
        assertTrue(request.request());
        assertEquals(List.of(0.0, 0.0), request.getIntValues());
    }

    @Test
    void ordinaryWatchIsPolledBesideAnExpressionWatch() throws Exception
    {
        MainFrame.loadConfig();
        MonitorItem watch = new MonitorItem();
        watch.setID(1);
        watch.setName("ifNumber");
        watch.setOid(".1.3.6.1.2.1.2.1.0");
        watch.setOperation(1); // get
        watch.setAgentProperties(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"));
        HashMap<String, ExpressionEntry> expressions = new HashMap<>();
        expressions.put("ifTwice", new ExpressionEntry("ifTwice", "n * 2 + 1", ""));
        WatchTableModel model = new WatchTableModel();
        assertTrue(WatchTableHelper.execute(model, watch, expressions));
        assertNotNull(model.getRowObject(0).getValue());
    }

    @Test
    void betweenWatchWithoutAnUpperBoundStillGetsARow() throws Exception
    {
        MainFrame.loadConfig();
        MonitorItem watch = new MonitorItem();
        watch.setID(1);
        watch.setName("ifNumber");
        watch.setOid(".1.3.6.1.2.1.2.1.0");
        watch.setOperation(1); // get
        watch.setCondition(9); // between
        watch.setThreshold("5"); // no "~high" part
        watch.setAgentProperties(new AgentProperties("127.0.0.1", 16100, 1, "public", "private"));
        WatchTableModel model = new WatchTableModel();
        assertTrue(WatchTableHelper.execute(model, watch, new HashMap<>()));
        assertEquals(1, model.getRowCount());
        assertEquals(50, model.getRowObject(0).getValueStatusCode());
    }
}
