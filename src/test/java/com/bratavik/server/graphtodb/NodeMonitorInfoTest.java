package com.bratavik.server.graphtodb;

import static com.bratavik.ServerFixture.withServer;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * The node snapshot the desktop client asks for: a node without monitors still gets the storage
 * charts its SNMP agent (snmpd of .ci/snmpd, 127.0.0.1:16100) reports.
 */
class NodeMonitorInfoTest {

    @Test
    void snapshotOfAnAgentHoldsItsStorage() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        withServer("snapshot", () -> {
            ArrayList hosts = new ArrayList(List.of("127.0.0.1"));
            List snapshot = (List) JNDIClient.getSingletonRMIAdaptor().invoke(new ObjectName("nMaster:service=NodeMonitorInfo"),
                    "getMonitorInfo", new Object[] {hosts, new ReadCommunity("127.0.0.1", "public", 1, null, 16100), Boolean.TRUE},
                    new String[] {ArrayList.class.getName(), ReadCommunity.class.getName(), Boolean.class.getName()});
            assertNotNull(snapshot);
            assertFalse(snapshot.isEmpty());
        });
    }
}
