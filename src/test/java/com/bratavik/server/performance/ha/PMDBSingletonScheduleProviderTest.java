package com.bratavik.server.performance.ha;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.performance.TargetWriterAssembly;
import com.bratavik.server.util.BootFinder;

import java.util.List;

import javax.management.MBeanServer;

import org.junit.jupiter.api.Test;

/**
 * A ping monitor of 127.0.0.1 stored in the PM tables is scheduled by the schedule provider at its
 * start, runs every second, and its results are read back through the monitor provider.
 */
class PMDBSingletonScheduleProviderTest {

    @Test
    void storedPingMonitorRunsAndItsResultsAreRead() throws Exception {
        withServer("pmtest", () -> {
            Monitor monitor = pingMonitor("loopback ping", "127.0.0.1", 1000);
            monitor.setScheduleId(7);
            monitor.getQueryParameters().add("500"); // the timeout
            monitor.setSaved(true);
            Baseline rtt = monitor.getMetrics(0);
            assertTrue(TargetWriterAssembly.storeTargetInfo(monitor));
            long hostId = monitor.getScheduleHost(0).getScheduleHostId();

            MBeanServer server = BootFinder.getServer();
            String[] step = { String.class.getName() };
            server.invoke(PMDBSingletonScheduleProviderMBean.OBJECT_NAME, "jbossInternalLifecycle", new Object[] { "stop" }, step);
            server.invoke(PMDBSingletonScheduleProviderMBean.OBJECT_NAME, "jbossInternalLifecycle", new Object[] { "start" }, step);

            Monitor read = (Monitor) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getScheduleData",
                    new Object[] { 7 }, new String[] { "int" });
            assertEquals("127.0.0.1", read.getScheduleHost(0).getIpAddress());
            List results = null;
            for (int i = 0; i < 100 && (results == null || results.isEmpty()); i++) {
                Thread.sleep(200);
                results = (List) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getQueryResult",
                        new Object[] { 7, hostId, rtt.getResultTypeId(), 0L, Long.MAX_VALUE },
                        new String[] { "int", "long", "int", "long", "long" });
            }
            assertFalse(results.isEmpty(), "no run of the monitor stored a result");
            assertTrue(((ProtocolQueryResult) results.get(0)).getRunDateTime() > 0);
            assertEquals(ProtocolQueryResult.NORMAL, ((ProtocolQueryResult) results.get(0)).getResultState(),
                    "127.0.0.1 did not answer the ping");
        });
    }
}
