package com.bratavik.web.performance;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.performance.ExecutorHelper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The web console adds a performance monitor (the monitor as the console sends it, XStream XML),
 * reads it back by the id the server's schedule gave it, changes it and suspends it.
 */
class MonitorServletTest {

    @Test
    void addedMonitorIsReadBackByItsId() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:webmonitor;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            Monitor monitor = TargetFactory.getSchedule();
            monitor.setScheduleName("loopback web");
            monitor.setPeriod(600000);
            monitor.setProtocolType((short) ExecutorHelper.getId("PING"));
            monitor.setQueryParameters(new QueryParameter());
            monitor.addScheduleHost("127.0.0.1");
            Baseline rtt = TargetFactory.getBaseline();
            rtt.setResultTypeId(ExecutorHelper.getId("PACKET_RTT"));
            rtt.setThresholdEnabled(false);
            monitor.addMetrics(rtt);
            String added = call("POST", Map.of("action", "addMonitor", "data", new XStream(new DomDriver()).toXML(monitor),
                    "probeId", "-1", "alarmActions", ""));
            Matcher id = Pattern.compile("<id>(\\d+)</id>").matcher(added);
            assertTrue(id.find() && added.contains("<message>success<action>addMonitor</action></message>"), added);

            String read = call("GET", Map.of("action", "getMonitor", "monitorId", id.group(1)));
            assertTrue(read.contains("loopback web") && read.contains("<action>getMonitor</action>"), read);

            monitor.setScheduleId(Integer.parseInt(id.group(1)));
            monitor.setScheduleName("loopback web 2");
            String modified = call("POST", Map.of("action", "modifyMonitor", "data", new XStream(new DomDriver()).toXML(monitor),
                    "alarmActions", ""));
            assertTrue(modified.contains("<action>modifyMonitor</action>"), modified);
            assertTrue(call("GET", Map.of("action", "getMonitor", "monitorId", id.group(1))).contains("loopback web 2"));
            String resume = String.valueOf(System.currentTimeMillis() + 3600000);
            String suspended = call("GET", Map.of("action", "setSuspended", "monitorId", id.group(1), "isSuspended", "true",
                    "resumeTime", resume));
            assertTrue(suspended.contains("<action>setSuspended</action>"), suspended);
            String afterSuspend = call("GET", Map.of("action", "getMonitor", "monitorId", id.group(1)));
            assertTrue(afterSuspend.contains(resume), afterSuspend);
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }

    private static String call(String method, Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(MonitorServletTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0])
                        : m.getName().equals("getMethod") ? method : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(MonitorServletTest.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out, true) : null);
        new MonitorServlet().process(request, response);
        return out.toString();
    }
}
