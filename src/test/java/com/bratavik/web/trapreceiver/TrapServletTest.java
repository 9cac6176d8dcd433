package com.bratavik.web.trapreceiver;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.server.util.DefaultConnection;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

import javax.management.MBeanServerFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The web trap console's poll: the traps stored in the server's database within the asked span
 * come back as XML with their message named from the MIB, and acknowledgements since a time come
 * back for the page to mark.
 */
class TrapServletTest {
    private static final ClassLoader LOADER = TrapServletTest.class.getClassLoader();

    private static void insert(Connection c, double id, String ip, String oid, String acked, String ackUser)
            throws Exception {
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO fm_trap (trap_id_c, probe_id_c, ip_addr_c,"
                + " message_c, trap_oid_c, specific_c, generic_c, version_c, severity_c, acked_c, ack_time_c,"
                + " ack_user_c) VALUES (?, -1, ?, ?, ?, 0, '6', '2', 3, ?, ?, ?)")) {
            ps.setDouble(1, id);
            ps.setString(2, ip);
            ps.setString(3, oid);
            ps.setString(4, oid);
            ps.setString(5, acked);
            ps.setTimestamp(6, ackUser == null ? null : new Timestamp(System.currentTimeMillis()));
            ps.setString(7, ackUser);
            ps.executeUpdate();
        }
    }

    /** The server's trap tables, as the server's database holds them. */
    private static void createTrapTables(Statement st) throws Exception {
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
    }

    @Test
    void answersTheRecentTrapsAndAcknowledgements() throws Exception {
        System.setProperty("singleServer", "yes");
        if (MBeanServerFactory.findMBeanServer(null).isEmpty()) {
            MBeanServerFactory.createMBeanServer();
        }
        System.setProperty("connectionurl", "jdbc:derby:memory:traps;create=true");
        try {
            long now = System.currentTimeMillis();
            try (Connection c = DefaultConnection.getConnection(); Statement st = c.createStatement()) {
                createTrapTables(st);
                insert(c, now - 5000.5, "127.0.0.1", ".1.3.6.1.2.1.2.2.1.8", "Y", "admin");
                insert(c, now - 600000.5, "10.0.0.9", ".1.3.6.1.2.1.1.3", "N", null);
            }
            Map<String, String> params = Map.of("action", "getTraps", "lasttime", String.valueOf(now - 60000),
                    "interval", "10000", "limit", "10");

            String traps = TrapServlet.getResponseText(request(params)).toString();
            assertTrue(traps.contains("<__ipAddress>127.0.0.1</__ipAddress>"), traps);
            assertTrue(traps.contains("ifEntry.ifOperStatus</__message>"), traps);
            assertTrue(traps.contains("<message>success</message>"), traps);
            assertFalse(traps.contains("10.0.0.9"), traps);

            String acks = TrapServlet.ackTrap(-1, 60000).toString();
            assertTrue(acks.contains("<ackclear>") && acks.contains("<__user>admin</__user>"), acks);
        } finally {
            System.clearProperty("connectionurl");
        }
    }

    /** Traps of a node cleared off the graph page stay off it on the next polls. */
    @Test
    void trapsClearedFromTheGraphStayOff() throws Exception {
        System.setProperty("singleServer", "yes");
        if (MBeanServerFactory.findMBeanServer(null).isEmpty()) {
            MBeanServerFactory.createMBeanServer();
        }
        System.setProperty("connectionurl", "jdbc:derby:memory:graphtraps;create=true");
        try {
            long now = System.currentTimeMillis();
            try (Connection c = DefaultConnection.getConnection(); Statement st = c.createStatement()) {
                createTrapTables(st);
                insert(c, now - 600000.5, "127.0.0.7", ".1.3.6.1.2.1.2.2.1.8", "N", null);
                st.execute("UPDATE fm_trap SET bean_id_c = 'node7'");
            }
            // a poll wider than the cache's window makes the cache read its traps afresh
            Map<String, String> poll = Map.of("action", "getTraps", "lasttime", String.valueOf(now - 700000),
                    "interval", "1300000", "limit", "10");
            Map<String, String> clear = Map.of("action", "clearTrapsOnGraph", "beanID", "node7");

            assertTrue(TrapServlet.getResponseText(request(poll)).toString().contains("127.0.0.7"));
            TrapServlet.getResponseText(request(clear));
            String traps = TrapServlet.getResponseText(request(poll)).toString();
            assertFalse(traps.contains("127.0.0.7"), traps);
        } finally {
            System.clearProperty("connectionurl");
        }
    }

    /** A request of the signed-in user "admin" with these parameters. */
    private static HttpServletRequest request(Map<String, String> params) {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(LOADER, new Class[] {HttpSession.class},
                (p, m, a) -> m.getName().equals("getAttribute") ? "admin" : null);
        return (HttpServletRequest) Proxy.newProxyInstance(LOADER, new Class[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getSession") ? session
                        : m.getName().equals("getParameter") ? params.get(a[0]) : null);
    }
}
