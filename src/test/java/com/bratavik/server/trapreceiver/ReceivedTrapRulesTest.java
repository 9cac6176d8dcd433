package com.bratavik.server.trapreceiver;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.trapreceiver.ClearTrapObject;
import com.bratavik.common.trapreceiver.DedupEventObject;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerPropertiesFile;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The trap rules applied where received traps are stored: a trap older than the clear days is
 * deleted by the server's timer, a repeated trap is counted on the first, and a clearing trap
 * clears the trap it names.
 */
class ReceivedTrapRulesTest {

    @Test
    void rulesApplyToReceivedTraps() throws Exception {
        System.setProperty(ServerPropertiesFile.FILE_PROPERTY, File.createTempFile("server", ".properties").getPath());
        Properties p = ServerPropertiesFile.getProperties();
        p.setProperty(TrapReceiverConfig.PORT, "16265");
        p.setProperty(TrapReceiverConfig.BIND_ADDRESS, "127.0.0.1");
        p.setProperty(TrapReceiverConfig.SNMP_DAYS, "1");
        p.setProperty(TrapReceiverHelper.DEDUP_ENABLED, "Yes");
        p.setProperty(TrapReceiverHelper.DEDUP_TIME, "60");
        p.setProperty(TrapReceiverHelper.CLEAR_ENABLED, "Yes");
        p.setProperty(TrapReceiverHelper.CLEAR_TIME, "60");
        withSchema("traprules", () -> {
            sql("INSERT INTO fm_trap (trap_id_c, probe_id_c, trap_oid_c) VALUES ("
                    + (System.currentTimeMillis() - 2 * 86400000L) + ", 0, '.1.3.6.1.4.1.9999.0.1')");
            withServer("traprules", () -> {
                assertEquals("0", poll("SELECT COUNT(*) FROM fm_trap", "0"));
                DedupEventObject dedup = new DedupEventObject("repeat");
                dedup.setOid(".1.3.6.1.4.1.9999.0.7");
                dedup.setConditions("$ip ,$vb.1 ,");
                ToBeClearedTrapObject cleared = new ToBeClearedTrapObject();
                cleared.setOid(dedup.getOid());
                cleared.setBeCondition("$vb.1");
                cleared.setCondition("$vb.1");
                ClearTrapObject clear = new ClearTrapObject();
                clear.setOid(".1.3.6.1.4.1.9999.0.9");
                clear.setBeClears(new Object[] { cleared });
                for (Object[] call : new Object[][] { { "addDedupEvent", dedup }, { "addClear", clear } }) {
                    JNDIClient.getSingletonRMIAdaptor().invoke(TrapReceiverHelperMBean.OBJECT_NAME, (String) call[0],
                            new Object[] { call[1] }, new String[] { Object.class.getName() });
                }
                send(".1.3.6.1.4.1.9999.0.7");
                send(".1.3.6.1.4.1.9999.0.7");
                assertEquals("2", poll("SELECT MAX(dedup_count_c) FROM fm_trap", "2"));
                send(".1.3.6.1.4.1.9999.0.9");
                assertEquals("Y", poll("SELECT clearing_c FROM fm_trap WHERE trap_oid_c = '.1.3.6.1.4.1.9999.0.7'", "Y"));
                assertEquals("2", sql("SELECT COUNT(*) FROM fm_trap"));
            });
        });
    }

    private static void send(String oid) throws Exception {
        assertEquals(0, new ProcessBuilder("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:16265", "", oid,
                ".1.3.6.1.2.1.1.5.0", "s", "host1").inheritIO().start().waitFor());
        Thread.sleep(300);
    }

    /** The query's first value once it is the expected one, or after 5 s. */
    private static String poll(String query, String expected) throws Exception {
        String value = sql(query);
        for (int i = 0; i < 50 && !expected.equals(value); i++, value = sql(query)) {
            Thread.sleep(100);
        }
        return value;
    }

    private static String sql(String sql) throws Exception {
        try (Connection c = DefaultConnection.getConnection(); Statement st = c.createStatement()) {
            if (st.execute(sql)) {
                ResultSet rs = st.getResultSet();
                return rs.next() ? rs.getString(1) : null;
            }
            return null;
        }
    }
}
