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

    @Test
    void handlesInformsThatShareOneReadOrSplitAHeaderAcrossReads() throws Exception
    {
        int port = 16223;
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

    static byte[] tlv(int tag, byte[]... parts)
    {
        ByteArrayOutputStream v = new ByteArrayOutputStream();
        for (byte[] p : parts)
            v.write(p, 0, p.length);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tag);
        o.write(v.size()); // every message here is below 128 bytes
        o.write(v.toByteArray(), 0, v.size());
        return o.toByteArray();
    }

    static byte[] oid(int... arcs)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++)
            b.write(arcs[i]); // every arc here is below 128
        return tlv(0x06, b.toByteArray());
    }

    /** A v2c InformRequest (community public) for coldStart with the given request ID. */
    static byte[] inform(int reqId)
    {
        byte[] upTime = tlv(0x30, oid(1, 3, 6, 1, 2, 1, 1, 3, 0), tlv(0x43, new byte[] {0}));
        byte[] trapOid = tlv(0x30, oid(1, 3, 6, 1, 6, 3, 1, 1, 4, 1, 0), oid(1, 3, 6, 1, 6, 3, 1, 1, 5, 1));
        byte[] pdu = tlv(0xA6, tlv(0x02, new byte[] {(byte) reqId}), tlv(0x02, new byte[] {0}),
            tlv(0x02, new byte[] {0}), tlv(0x30, upTime, trapOid));
        return tlv(0x30, tlv(0x02, new byte[] {1}), tlv(0x04, "public".getBytes()), pdu);
    }
}
