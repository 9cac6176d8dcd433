package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Traps sent with Debian's snmptrap are decoded by the program's trap listener.
 */
class TrapListenerTest
{
    @Test
    void decodesV2cAndV1TrapsFromSnmptrap() throws Exception
    {
        int port = 16162;
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        TrapListener listener = new TrapListener(port);
        listener.addListener((source, event) -> got.add(event));
        Thread t = new Thread(listener::waitForTrap);
        t.setDaemon(true);
        t.start();
        try {
            run("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:" + port, "",
                ".1.3.6.1.6.3.1.1.5.3", ".1.3.6.1.2.1.2.2.1.1.7", "i", "7");
            Object e = got.poll(5, TimeUnit.SECONDS);
            TrapV2PDU v2 = assertInstanceOf(TrapV2PDU.class, e);
            assertEquals(new Oid(".1.3.6.1.6.3.1.1.5.3"), v2.getSnmpTrapOID());
            VarBind vb = v2.getObjects()[0];
            assertEquals(new Oid(".1.3.6.1.2.1.2.2.1.1.7"), vb.getName());
            assertEquals("7", vb.getValue().toString());

            run("snmptrap", "-v", "1", "-c", "public", "127.0.0.1:" + port, ".1.3.6.1.4.1.9999",
                "127.0.0.1", "6", "17", "", ".1.3.6.1.2.1.1.5.0", "s", "host1");
            SnmpV1Trap v1 = assertInstanceOf(SnmpV1Trap.class, got.poll(5, TimeUnit.SECONDS));
            assertEquals(1, v1.getVarBindCount());
            assertEquals("host1", v1.getFirstVarBind().getValue().toString());
        } finally {
            listener.close();
        }
    }

    static void run(String... cmd) throws Exception
    {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        assertEquals(0, p.waitFor(), String.join(" ", cmd));
    }
}
