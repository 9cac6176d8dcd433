package com.bratavik.web.performance;

import static com.bratavik.ServerFixture.*;
import static com.bratavik.web.performance.SNMPWizardServletTest.call;
import static com.bratavik.web.performance.SNMPWizardServletTest.results;
import static com.bratavik.web.performance.SNMPWizardServletTest.wizard;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.performance.Monitor;
import com.bratavik.mainframe.graph.GraphScheduleProviderInvoker;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.MonitorProcessor;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * An SNMP monitor added by the wizard on a host of the topology (snmpd of .ci/snmpd) whose
 * threshold is always broken: its runs put the node among the graph's failed nodes the desktop
 * client reads; a ping monitor added by the web console stores its results; both exported, removed
 * and imported back over HTTP, they are stored as they were, and the imported ping monitor runs.
 */
class MonitorImportServletTest {

    @Test
    void monitorRunReachesTheGraphAndExportImportRoundTrips() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("jboss.web.port", String.valueOf(port));
        try {
            withServer("monitorimport", () -> {
                GraphDao.saveBeans(customerWithHosts(new GraphID("1", "customer"), "127.0.0.1"));
                Map<String, String> add = wizard("add", "public");
                add.putAll(Map.of("selectedNum", "1", "monitorName", "lo alarm", "index0", "1", "interfaceSize0", "10",
                        "interval", "1", "result", "-1", "operator", "0", "alarm", "1"));
                assertTrue(call(new SNMPWizardServlet(), add).contains("isError=\"false\""));

                List failed = null;
                for (int i = 0; i < 100 && (failed == null || failed.isEmpty()); i++) {
                    Thread.sleep(100);
                    failed = GraphScheduleProviderInvoker.getInstance().getPingFailedBeans();
                }
                assertEquals("127.0.0.1", ((Alarm) failed.get(0)).getIp(), "the monitor's run did not reach the graph");

                Monitor ping = pingMonitor("lo ping", "127.0.0.1", 1000);
                ping.getQueryParameters().add(1000); // the timeout
                ping.setSaved(true);
                ping.setTargetType("network.PING.PING.PING.Ping"); // the web-monitor.xml service's target
                new MonitorServlet().process(request("POST", Map.of("action", "addMonitor", "data",
                        new XStream(new DomDriver()).toXML(ping), "probeId", "-1", "alarmActions", "")), response(new StringWriter()));
                int pingId = MonitorProcessor.getScheduleId("lo ping");
                for (int i = 0; i < 100 && results(pingId) == 0; i++) {
                    Thread.sleep(100);
                }
                assertTrue(results(pingId) > 0, "the ping monitor stored no result");

                int id = MonitorProcessor.getScheduleId("lo alarm");
                String exported = call(new MonitorExportServlet(), new HashMap<>(Map.of("monitorId", id + "," + pingId)));
                assertTrue(exported.contains("<Parameter name=\"community\">") && !exported.contains(">public<"), exported);
                assertTrue(exported.contains("<Parameter name=\"timeout\">1000</Parameter>"), exported);
                assertTrue(ActionProxy.getInstance().removeMonitor(id) && ActionProxy.getInstance().removeMonitor(pingId));

                HttpClient client = HttpClient.newHttpClient();
                String servlet = "http://127.0.0.1:" + port + "/servlet/com.bratavik.web.performance.MonitorImportServlet";
                String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"monitor.dat\"\r\n"
                        + "Content-Type: text/xml\r\n\r\n" + exported + "\r\n--b--\r\n";
                client.send(HttpRequest.newBuilder(URI.create(servlet + "?probeId=-1"))
                        .header("Content-Type", "multipart/form-data; boundary=b")
                        .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.discarding());
                String message = client.send(HttpRequest.newBuilder(URI.create(servlet + "?action=getmessage")).build(),
                        HttpResponse.BodyHandlers.ofString()).body();
                assertTrue(message.contains("<importSuccess>true</importSuccess>"), message);

                int imported = MonitorProcessor.getScheduleId("lo alarm");
                int importedPing = MonitorProcessor.getScheduleId("lo ping");
                assertNotEquals(id, imported);
                assertEquals(exported, call(new MonitorExportServlet(),
                        new HashMap<>(Map.of("monitorId", imported + "," + importedPing))));
                for (int i = 0; i < 100 && results(importedPing) == 0; i++) {
                    Thread.sleep(100);
                }
                assertTrue(results(importedPing) > 0, "the imported ping monitor did not run");
            });
        } finally {
            org.jboss.web.WebContainer.stop();
            System.clearProperty("jboss.web.port");
        }
    }
}
