package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.TrapV2PDU;

/**
 * With "save traps to the database" set, received traps go to the Derby trap database; the
 * historical-trap import reads them back by time range and the purge deletes them.
 */
class TrapDatabaseTest
{
    @Test
    void receivedTrapIsStoredReadBackByTimeRangeAndPurged() throws Exception
    {
        MainFrame.loadConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        config.setGeneral("16263", "", 162, "public", "true", "false", "false", "", 2, "", "All");
        long from = System.currentTimeMillis();
        TrapStore.doDeleteTrapsRecordBeforeTime(from);
        TrapReceiver receiver = new TrapReceiver(config, new VarBindTranslator(new TrapTableModel(), false), null);
        assertTrue(receiver.bind());
        receiver.start();
        List<String> oids = new ArrayList<>();
        try {
            Thread.sleep(1000);
            TrapReceiverTest.send("127.0.0.1:16263", ".1.3.6.1.6.3.1.1.5.3");
            for (int i = 0; i < 50 && oids.isEmpty(); i++) {
                Thread.sleep(100);
                TrapStore.importDataToTrapTable((entry, time) -> {
                    assertEquals("127.0.0.1", entry.getIpAddress());
                    oids.add(((TrapV2PDU) entry.getTrap()).getSnmpTrapOID().toString());
                }, from, System.currentTimeMillis());
            }
        } finally {
            receiver.close();
        }
        assertEquals(List.of(new Oid(".1.3.6.1.6.3.1.1.5.3").toString()), oids);

        assertTrue(TrapStore.doDeleteTrapsRecordBeforeTime(System.currentTimeMillis() + 1));
        oids.clear();
        TrapStore.importDataToTrapTable((entry, time) -> oids.add("left"), from, System.currentTimeMillis());
        assertEquals(List.of(), oids);
    }

    @Test
    void trapWithAnUptimePastTheIntRangeIsReadBack() throws Exception
    {
        MainFrame.loadConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        config.setGeneral("16264", "", 162, "public", "true", "false", "false", "", 2, "", "All");
        long from = System.currentTimeMillis();
        TrapReceiver receiver = new TrapReceiver(config, new VarBindTranslator(new TrapTableModel(), false), null);
        assertTrue(receiver.bind());
        receiver.start();
        List<Long> upTimes = new ArrayList<>();
        try {
            Thread.sleep(1000);
            Process p = new ProcessBuilder("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:16264", "3000000000",
                ".1.3.6.1.6.3.1.1.5.3").inheritIO().start();
            assertEquals(0, p.waitFor());
            for (int i = 0; i < 50 && upTimes.isEmpty(); i++) {
                Thread.sleep(100);
                TrapStore.importDataToTrapTable((entry, time) -> upTimes.add(((TrapV2PDU) entry.getTrap()).getSysUpTime()),
                    from, System.currentTimeMillis());
            }
        } finally {
            receiver.close();
            TrapStore.doDeleteTrapsRecordBeforeTime(System.currentTimeMillis() + 1);
        }
        assertEquals(List.of(3000000000L), upTimes);
    }
}
