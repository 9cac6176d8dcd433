package com.bratavik.mainframe.performance;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.performance.ExecutorHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The desktop client adds a performance monitor on the server (over the RMI adaptor, as its
 * schedule dialog does) and reads it back by the id the server gave it.
 */
class SingletonScheduleBrokerTest {

    @Test
    void monitorSentByTheClientIsStoredAndReadBack() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:clientmonitor;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            Monitor monitor = TargetFactory.getSchedule();
            monitor.setScheduleName("client ping");
            monitor.setPeriod(600000);
            monitor.setProtocolType((short) ExecutorHelper.getId("PING"));
            monitor.setQueryParameters(new QueryParameter());
            monitor.addScheduleHost("127.0.0.1");
            Baseline rtt = TargetFactory.getBaseline();
            rtt.setResultTypeId(ExecutorHelper.getId("PACKET_RTT"));
            rtt.setThresholdEnabled(false);
            monitor.addMetrics(rtt);
            List monitors = new ArrayList();
            monitors.add(monitor);
            assertTrue(SingletonScheduleBroker.putScheduleBulk(monitors, new ArrayList(), new ArrayList(), new ArrayList()));

            int id = ((Number) MonitorBroker.getScheduleNameToId().get("client ping")).intValue();
            Monitor read = MonitorBroker.getScheduleData(id);
            assertEquals("127.0.0.1", read.getScheduleHost(0).getIpAddress());
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }
}
