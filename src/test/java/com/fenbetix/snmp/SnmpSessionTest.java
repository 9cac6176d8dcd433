package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SNMP session against Debian's snmpd on 127.0.0.1:16100 (started by .ci/snmpd).
 */
class SnmpSessionTest
{
    static final String HOST = "127.0.0.1";
    static final int PORT = 16100;
    static final String SYSTEM = ".1.3.6.1.2.1.1";

    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    static SnmpSession session(String read, String write, int version) throws Exception
    {
        SnmpSession s = new SnmpSession(HOST, PORT, read, write, version);
        s.setTimeout(2000);
        s.setRetries(1);
        return s;
    }

    @Test
    void getGetNextGetBulkWalkAndSet() throws Exception
    {
        SnmpSession s = session("public", "private", 1);
        try {
            SnmpPdu r = s.snmpGetRequest(SYSTEM + ".1.0");
            assertEquals(0, r.getErrorStatus());
            assertEquals("MIB browser test agent", r.getFirstVarBind().getValue().toString());

            r = s.snmpGetNextRequest(SYSTEM);
            assertEquals(new Oid(SYSTEM + ".1.0"), r.getFirstVarBind().getName());

            r = s.snmpGetBulkRequest(new String[] {SYSTEM}, 0, 3);
            assertEquals(3, r.getVarBindCount());
            assertEquals(new Oid(SYSTEM + ".3.0"), r.getVarBind(2).getName());

            VarBind[] walk = s.snmpGetSubtree(SYSTEM);
            assertTrue(walk.length > 5);
            for (VarBind vb : walk)
                assertTrue(vb.getName().toString().startsWith(SYSTEM + "."), vb.getName().toString());

            String contact = "ops-" + System.nanoTime();
            r = s.snmpSetRequest(SYSTEM + ".4.0", new OctetString(contact));
            assertEquals(0, r.getErrorStatus());
            assertEquals(contact, s.snmpGetRequest(SYSTEM + ".4.0").getFirstVarBind().getValue().toString());
        } finally {
            s.close();
        }
    }

    @Test
    void tableRetrievalGivesOneRowPerInstanceAndOneColumnPerColumnObject() throws Exception
    {
        SnmpSession s = session("public", "private", 1);
        try {
            SnmpTableModel ifTable = s.snmpGetTable(".1.3.6.1.2.1.2.2");
            VarBind[] ifIndex = s.snmpGetSubtree(".1.3.6.1.2.1.2.2.1.1");
            VarBind[] ifDescr = s.snmpGetSubtree(".1.3.6.1.2.1.2.2.1.2");
            assertTrue(ifIndex.length > 0);
            assertEquals(ifIndex.length, ifTable.getRowCount());
            for (int row = 0; row < ifIndex.length; row++) {
                String suffix = ifIndex[row].getName().toString().substring(".1.3.6.1.2.1.2.2.1.1.".length());
                assertEquals(suffix, ifTable.getRowIndexSuffix(row).replaceFirst("^\\.", ""));
                assertEquals(ifDescr[row].getValue().toString(), ifTable.getVarBindAt(row, 1).getValue().toString());
            }
        } finally {
            s.close();
        }
    }

    @Test
    void snmpV3AuthPriv() throws Exception
    {
        SnmpSession s = session("", "", 3);
        try {
            s.setV3Params("authPrivUser", "HMAC-SHA-1", "authpass123", 1, "privpass123", "", SnmpSession.EMTPTY_BYTE);
            SnmpPdu r = s.snmpGetRequest(SYSTEM + ".1.0");
            assertFalse(r.isSnmpV3AuthenticationFailed());
            assertEquals("MIB browser test agent", r.getFirstVarBind().getValue().toString());
        } finally {
            s.close();
        }
    }

    @Test
    void wrongCommunityAndClosedPortTimeOut() throws Exception
    {
        SnmpSession wrong = session("wrong", "wrong", 1);
        try {
            assertThrows(SnmpTimeoutException.class, () -> wrong.snmpGetRequest(SYSTEM + ".1.0"));
        } finally {
            wrong.close();
        }
        SnmpSession closed = new SnmpSession(HOST, 16199, "public", "public", 1);
        closed.setTimeout(300);
        closed.setRetries(0);
        try {
            assertThrows(SnmpTimeoutException.class, () -> closed.snmpGetRequest(SYSTEM + ".1.0"));
        } finally {
            closed.close();
        }
    }
}
