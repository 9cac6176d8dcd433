package com.bratavik.web.performance;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Monitor;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The web console adds a performance monitor (the monitor as the console sends it, XStream XML),
 * reads it back by the id the server's schedule gave it, changes it and suspends it.
 */
class MonitorServletTest {

    @Test
    void addedMonitorIsReadBackByItsId() throws Exception {
        withServer("webmonitor", () -> {
            Monitor monitor = pingMonitor("loopback web", "127.0.0.1", 600000);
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
        });
    }

    private static String call(String method, Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        new MonitorServlet().process(request(method, params), response(out));
        return out.toString();
    }
}
