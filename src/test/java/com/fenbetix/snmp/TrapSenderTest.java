package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trap-sending API: v1, v2c and SNMPv3 authPriv traps as Debian's snmptrapd receives them.
 */
class TrapSenderTest
{
    @Test
    void v1V2cAndV3AuthPrivTrapsReachSnmptrapd(@TempDir File dir) throws Exception
    {
        int port = 16165;
        File conf = new File(dir, "snmptrapd.conf");
        File log = new File(dir, "traps.log");
        Files.writeString(conf.toPath(), String.join("\n", "authCommunity log public",
            "createUser -e 0x8000000001020304 trapuser SHA authpass123 AES privpass123", "authUser log trapuser priv", ""));
        Process trapd = new ProcessBuilder("snmptrapd", "-f", "-n", "-On", "-m", "", "-C", "-c", conf.getPath(), "-Lf", log.getPath(),
            "--persistentDir=" + dir, "udp:127.0.0.1:" + port).inheritIO().start();
        try {
            Thread.sleep(1000);
            Notification2 v2 = new Notification2(1234, new Oid(".1.3.6.1.6.3.1.1.5.3"),
                new VarBind[] {new VarBind(new Oid(".1.3.6.1.2.1.2.2.1.1.7"), new AsnInteger(7))});
            TrapSender2.sendTrap("127.0.0.1", port, v2, false, "public");

            SnmpV1Trap v1 = new SnmpV1Trap(".1.3.6.1.4.1.9999");
            v1.setGeneric(6);
            v1.setSpecific(17);
            v1.setIpAddress("127.0.0.1");
            v1.addVarBind(new VarBind(new Oid(".1.3.6.1.2.1.1.5.0"), new OctetString("host1")));
            TrapSender2.sendTrap(v1, "127.0.0.1", port, "public");

            TrapSender2.addV3Params("trapuser", "HMAC-SHA-1", "authpass123", 1, "privpass123",
                new byte[] {(byte) 0x80, 0, 0, 0, 1, 2, 3, 4}, "127.0.0.1", port);
            Notification2 v3 = new Notification2(99, new Oid(".1.3.6.1.6.3.1.1.5.4"),
                new VarBind[] {new VarBind(new Oid(".1.3.6.1.2.1.1.6.0"), new OctetString("sent over v3"))});
            TrapSender2.sendTrap("127.0.0.1", port, v3, true, "public");

            String text = "";
            for (int i = 0; i < 50 && !(text.contains("sent over v3") && text.contains("host1") && text.contains("1.3.6.1.6.3.1.1.5.3")); i++) {
                Thread.sleep(100);
                text = log.exists() ? Files.readString(log.toPath()) : "";
            }
            assertTrue(text.contains("1.3.6.1.6.3.1.1.5.3"), text);
            assertTrue(text.contains("host1"), text);
            assertTrue(text.contains("sent over v3"), text);
        } finally {
            trapd.destroy();
            trapd.waitFor();
        }
    }
}
