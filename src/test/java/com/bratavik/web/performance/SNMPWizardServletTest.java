package com.bratavik.web.performance;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.web.report.QuickReportServlet;

import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;

import org.junit.jupiter.api.Test;

/**
 * The web start writes the wizards' web-monitor.xml. The SNMP monitor wizard against snmpd
 * (.ci/snmpd): the connection test lists the agent's interfaces and processors and fails on a wrong
 * community, for the bandwidth output monitor too; an interface monitor added by the wizard is stored, runs, and its results reach a quick report PDF.
 */
class SNMPWizardServletTest {

    @Test
    void wizardTestsAddsAndReportsAnInterfaceMonitor() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        File webMonitor = new File("target/classes/deploy/app.war/resources/web-monitor.xml");
        webMonitor.delete();
        withServer("snmpwizard", () -> {
            assertTrue(webMonitor.isFile(), "the web start wrote no web-monitor.xml");
            String ok = call(new SNMPWizardServlet(), wizard("testConnection", "public"));
            assertTrue(ok.contains("isError=\"false\"") && ok.contains("index=\"1\""), ok);
            assertTrue(call(new SNMPWizardServlet(), wizard("testConnection", "wrong")).contains("isError=\"true\""));

            Map<String, String> add = wizard("add", "public");
            add.putAll(Map.of("selectedNum", "1", "monitorName", "lo util", "index0", "1", "interfaceSize0", "10",
                    "interval", "1", "result", "90", "alarm", "1"));
            assertTrue(call(new SNMPWizardServlet(), add).contains("isError=\"false\""));
            int id = MonitorProcessor.getScheduleId("lo util");
            for (int i = 0; i < 100 && results(id) == 0; i++) {
                Thread.sleep(100);
            }
            assertTrue(results(id) > 0);

            String data = call(new QuickReportServlet(), new HashMap<>(Map.of("action", "getdata")));
            String monitors = data.substring(data.indexOf("<monitor>") + 9, data.indexOf("</monitor>"));
            assertTrue(monitors.contains("lo util"), data);
            String view = call(new QuickReportServlet(), new HashMap<>(Map.of("action", "setdata", "behavior", "view", "type", "0",
                    "data", monitors, "graphs", "true", "dataTables", "true", "warningTables", "true", "from", "0",
                    "to", String.valueOf(System.currentTimeMillis() + 60000))));
            assertTrue(view.contains("<view>successful</view>") && view.contains(".pdf"), view);
        });
    }

    @Test
    void bandwidthOutputTestListsTheAgentsInterfaces() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        withServer("snmpwizardout", () -> {
            Map<String, String> output = wizard("testConnection", "public");
            output.put("type", "502");
            String answer = call(new SNMPWizardServlet(), output);
            assertTrue(answer.contains("isError=\"false\"") && answer.contains("index=\"1\""), answer);
        });
    }

    @Test
    void cpuTestListsTheAgentsProcessors() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        withServer("snmpwizardcpu", () -> {
            // a table no loaded MIB names is no table, which sends the CPU test on to the NET-SNMP agent
            assertNull(ActionProxy.getInstance().snmpGetTable(-1, null, null));
            Map<String, String> cpu = wizard("testConnection", "public");
            cpu.put("type", "100");
            String answer = call(new SNMPWizardServlet(), cpu);
            // snmpd reports hrProcessorLoad after a minute; until then the NET-SNMP agent answers
            for (int i = 0; i < 90 && answer.contains("NET-SNMP agent</expression><monitorType type=\"100\"><item index=\"1\""); i++) {
                Thread.sleep(1000);
                answer = call(new SNMPWizardServlet(), cpu);
            }
            assertTrue(answer.contains("isWindow=\"true\"") && answer.contains("<item index=\"196608\""), answer);
        });
    }

    static Map<String, String> wizard(String action, String community) {
        return new HashMap<>(Map.of("action", action, "type", "500", "hostName", "127.0.0.1", "community", community,
                "version", "2", "port", "16100", "probeID", "-1"));
    }

    /** The results stored for the monitor's hosts. */
    static int results(int monitorId) throws Exception {
        try (Connection c = DefaultConnection.getConnection(); PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) "
                + "FROM PM_PROTOCOL_RESULT r JOIN PM_SCHEDULE_HOST h ON r.SCHEDULE_HOST_ID_C = h.SCHEDULE_HOST_ID_C "
                + "WHERE h.SCHEDULE_ID_C = ?")) {
            ps.setInt(1, monitorId);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    static String call(HttpServlet servlet, Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        java.lang.reflect.Method process = servlet.getClass().getDeclaredMethod("process",
                javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class);
        process.setAccessible(true);
        process.invoke(servlet, request("GET", params), response(out));
        return out.toString();
    }
}
