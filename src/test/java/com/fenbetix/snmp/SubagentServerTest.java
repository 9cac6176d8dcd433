package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The SNMP-over-TCP server hands a received inform to its trap listener and answers it.
 */
class SubagentServerTest
{
    @Test
    void answersAnInformOverTcp() throws Exception
    {
        int port = 16222;
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        TrapListener listener = new TrapListener(-1);
        listener.addListener((source, event) -> got.add(event));
        SubagentServer server = new SubagentServer(port, listener);
        Thread t = new Thread(() -> {
            try {
                server.start();
            } catch (Exception e) {
                got.add(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            Thread.sleep(1000);
            Process p = new ProcessBuilder("snmpinform", "-v2c", "-c", "public", "-t", "3", "-r", "0",
                "tcp:127.0.0.1:" + port, "", ".1.3.6.1.6.3.1.1.5.1", ".1.3.6.1.2.1.1.5.0", "s", "hello").inheritIO().start();
            assertEquals(0, p.waitFor(), "the inform got no response");
            InformRequestPdu inform = assertInstanceOf(InformRequestPdu.class, got.poll(5, TimeUnit.SECONDS));
            assertEquals(new Oid(".1.3.6.1.6.3.1.1.5.1"), inform.getSnmpTrapOID());
            assertEquals("hello", inform.getObjects()[0].getValue().toString());
        } finally {
            server.close();
        }
    }
}
