package com.bratavik.mainframe.performance;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Monitor;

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
        withServer("clientmonitor", () -> {
            List monitors = new ArrayList();
            monitors.add(pingMonitor("client ping", "127.0.0.1", 600000));
            assertTrue(SingletonScheduleBroker.putScheduleBulk(monitors, new ArrayList(), new ArrayList(), new ArrayList()));

            int id = ((Number) MonitorBroker.getScheduleNameToId().get("client ping")).intValue();
            Monitor read = MonitorBroker.getScheduleData(id);
            assertEquals("127.0.0.1", read.getScheduleHost(0).getIpAddress());
        });
    }
}
