package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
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
        SubagentServer server = start(port, got);
        try {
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

    @Test
    void handlesInformsThatShareOneReadOrSplitAHeaderAcrossReads() throws Exception
    {
        int port = 16223;
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        SubagentServer server = start(port, got);
        try {
            try (Socket s = new Socket("127.0.0.1", port)) {
                s.setTcpNoDelay(true);
                OutputStream out = s.getOutputStream();
                ByteArrayOutputStream first = new ByteArrayOutputStream();
                first.write(inform(1));
                first.write(inform(2));
                byte[] last = inform(3);
                first.write(last, 0, 1);
                out.write(first.toByteArray());
                out.flush();
                Thread.sleep(500);
                out.write(last, 1, last.length - 1);
                out.flush();
                for (int i = 0; i < 3; i++)
                    assertInstanceOf(InformRequestPdu.class, got.poll(5, TimeUnit.SECONDS));
            }
        } finally {
            server.close();
        }
    }

    /** Starts the server on its own thread, handing each received event (or a start failure) to got. */
    static SubagentServer start(int port, BlockingQueue<Object> got) throws Exception
    {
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
        Thread.sleep(1000);
        return server;
    }

    /** A v2c InformRequest (community public) for coldStart with the given request ID, as the program encodes it. */
    static byte[] inform(int reqId) throws Exception
    {
        InformRequestPdu pdu = new InformRequestPdu(0, new Oid(".1.3.6.1.6.3.1.1.5.1"));
        pdu.setVersion(1);
        pdu.setCommunity("public");
        pdu.setRequestID(reqId);
        return SnmpPdu.encodePdu(pdu);
    }
}
