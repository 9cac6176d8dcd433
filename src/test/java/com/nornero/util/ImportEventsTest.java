package com.nornero.util;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.server.util.DefaultConnection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line event import (ImportEvents with -Dconnectionurl and an event file): the file's
 * enterprises and events are stored in fm_enterprise and fm_event. The case imports one LOGONLY
 * event whose FORMAT ends in a bare $, under an enterprise listed after one whose OID is a prefix
 * of its OID but not at a component boundary, and checks the stored event.
 */
class ImportEventsTest {

    @Test
    void eventFileIsStoredInFmEvent(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("events.conf");
        Files.write(file, String.join("\n", "OID_ALIAS cisco .1.3.6.1.4.1.9", "OID_ALIAS acme .1.3.6.1.4.1.99",
                "EVENT linkDown .1.3.6.1.4.1.99.0.3 LOGONLY Warning", "FORMAT Link down $", "SDESC", "x", "EDESC", "")
                .getBytes("UTF-8"));
        withSchema("importEvents", () -> {
            ImportEvents.main(new String[] {file.toString()});
            try (Connection c = DefaultConnection.getConnection(); Statement st = c.createStatement();
                    ResultSet rs = st.executeQuery("SELECT event_oid_c, event_name_c, event_mode_c, log_message_c, "
                            + "enterprise_oid_c, severity_c FROM fm_event")) {
                assertTrue(rs.next(), "no event stored");
                assertEquals(".1.3.6.1.4.1.99.0.3", rs.getString(1));
                assertEquals("linkDown", rs.getString(2));
                assertEquals("1", rs.getString(3), "event mode of LOGONLY");
                assertEquals("Link down $", rs.getString(4));
                assertEquals(".1.3.6.1.4.1.99", rs.getString(5), "enterprise");
                assertEquals(1, rs.getShort(6), "severity of Warning");
                assertFalse(rs.next());
            }
        });
    }
}
