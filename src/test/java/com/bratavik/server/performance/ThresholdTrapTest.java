package com.bratavik.server.performance;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.server.trapreceiver.TrapCallbackServer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A monitor run whose result breached its alarm threshold raises the alarm trap (enterprise
 * .1.3.6.1.4.1.15145.100, specific 1001): the trap receiver stores it and the trap cache the
 * clients poll hands it out with the monitor's name and severity.
 */
class ThresholdTrapTest {

    @Test
    void alarmTrapOfAMonitorIsStoredForTheClients() throws Exception {
        // the server's monitor settings: only the constant the performance classes read at load
        Path home = Files.createTempDirectory("server");
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/server-monitor.xml"),
                "<ServerMonitor><Constant name=\"MONITOR_RUNNING_STATUS\" id=\"900\"/></ServerMonitor>");
        System.setProperty("jboss.server.home.dir", home.toString());
        System.setProperty("connectionurl", "jdbc:derby:memory:thresholdtrap;create=true");
        try (Connection c = DriverManager.getConnection(System.getProperty("connectionurl"));
                Statement st = c.createStatement()) {
            st.execute("CREATE TABLE PM_SCHEDULE_HOST (SCHEDULE_HOST_ID_C BIGINT, IP_ADDRESS_C VARCHAR(64))");
            st.execute("INSERT INTO PM_SCHEDULE_HOST VALUES (5, '127.0.0.1')");
            st.execute("CREATE TABLE fm_trap (trap_id_c DOUBLE NOT NULL, probe_id_c BIGINT NOT NULL,"
                    + " bean_id_c VARCHAR(128), customer_name_c VARCHAR(255), ip_addr_c VARCHAR(64),"
                    + " trap_oid_c VARCHAR(512), enterprise_c VARCHAR(512), message_c VARCHAR(2000),"
                    + " generic_c VARCHAR(16), specific_c INT, version_c VARCHAR(8), severity_c SMALLINT DEFAULT 0,"
                    + " timestamp_c BIGINT, acked_c CHAR(1) DEFAULT 'N', ack_time_c TIMESTAMP,"
                    + " ack_user_c VARCHAR(255), ack_comment_c VARCHAR(2000), clearing_c CHAR(1) DEFAULT 'N',"
                    + " clear_time_c TIMESTAMP, clear_user_c VARCHAR(255), clear_comment_c VARCHAR(2000),"
                    + " PRIMARY KEY (trap_id_c, probe_id_c))");
            st.execute("CREATE TABLE fm_trap_varbind (trap_id_c DOUBLE NOT NULL, probe_id_c BIGINT NOT NULL,"
                    + " varbind_index_c INT NOT NULL, varbind_name_c VARCHAR(512), varbind_type_c INT,"
                    + " varbind_value_c VARCHAR(4000))");

            Monitor monitor = new Monitor();
            monitor.setScheduleId(42);
            monitor.setScheduleName("web latency");
            monitor.setPeriod(60000);
            MonitorCache.putMonitor(42, monitor);
            ProtocolQueryExecutor executor = (ProtocolQueryExecutor) MonitorFactory.getProtocolQueryExecutor();
            call(executor, "initMonitorState", monitor, 5L, System.currentTimeMillis());
            ResultValue result = new ResultValue(7, "N", Double.valueOf(250));
            // alarm (state 1) of severity 3: 250 breached the fixed threshold 200
            call(executor, "sendThresholdTrap", 7, 250.0, (short) 0, result, 1, 3, "200", "0", true, monitor);
            assertEquals("A", result.getThresholdState());

            TrapCallbackServer.getInstance().setupTrapCache(60000);
            List traps = (List) TrapCallbackServer.getInstance().getValidTraps(60000, 10).getValue();
            assertEquals(1, traps.size());
            TrapObject trap = (TrapObject) traps.get(0);
            assertEquals("127.0.0.1", trap.getIpAddress());
            assertEquals(".1.3.6.1.4.1.15145.100", trap.getEnterprise());
            assertEquals(1001, trap.getSpecific());
            assertEquals(3, trap.getSeverity());
            assertEquals("web latency", ((VarbindObject) trap.getVarbinds().get(1)).getVarbindValue());
            assertEquals("250.000", ((VarbindObject) trap.getVarbinds().get(8)).getVarbindValue());
        } finally {
            System.clearProperty("connectionurl");
            System.clearProperty("jboss.server.home.dir");
        }
    }

    private static void call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            }
        }
        fail(name);
    }
}
