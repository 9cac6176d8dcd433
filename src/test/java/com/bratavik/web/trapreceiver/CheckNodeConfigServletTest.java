package com.bratavik.web.trapreceiver;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.graph.GraphID;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy;
import com.bratavik.server.util.BootFinder;

import java.io.StringWriter;
import java.util.Map;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * The web console's check-node settings change the topology's ping schedule on the server (its
 * timer and its row): the schedule then pings the host stored in the topology and keeps its time.
 */
class CheckNodeConfigServletTest {

    @Test
    void savedPingScheduleIsStoredAndPingsTheTopology() throws Exception {
        withServer("checknode", () -> {
            GraphDao.saveBeans(customerWithHosts(new GraphID("1", "customer"), "127.0.0.1"));

            assertEquals("<response>successfully</response>",
                    call(Map.of("action", "setdata", "enable", "true", "period", "1", "timeout", "1", "retries", "0")));
            String settings = call(Map.of("action", "getdata"));
            assertTrue(settings.contains("<enable>true</enable><period>1</period><timeout>1</timeout>"), settings);
            assertEquals(60000L, BootFinder.getServer().invoke(new ObjectName("nMaster:service=RealTimer"), "getPeriod",
                    new Object[] { 1 }, new String[] { Integer.class.getName() }), "the ping schedule was not rescheduled");

            GraphScheduleExecutorProxy.PingTimeData answer = null;
            for (int i = 0; i < 50 && answer == null; i++) {
                Thread.sleep(200);
                for (Object o : GraphScheduleExecutorProxy.getInstance().getPingTime()) {
                    if ("127.0.0.1".equals(((GraphScheduleExecutorProxy.PingTimeData) o).getIp())) {
                        answer = (GraphScheduleExecutorProxy.PingTimeData) o;
                    }
                }
            }
            assertNotNull(answer, "the ping schedule did not run");
            assertTrue(answer.getPingTime() >= 0, "127.0.0.1 did not answer the ping");
        });
    }

    private static String call(Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        new CheckNodeConfigServlet().process(request("GET", params), response(out));
        return out.toString();
    }
}
