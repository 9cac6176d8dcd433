package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A MIB file with imports is parsed into the tree, and names and OIDs translate both ways.
 */
class MibLoaderTest
{
    @BeforeAll
    static void load() throws Exception
    {
        MibLoader.loadMib(new File("src/test/resources/mibs/TEST-MIB.txt").getAbsolutePath());
    }

    @Test
    void translatesNamesAndOids()
    {
        assertEquals(new Oid(".1.3.6.1.4.1.99999.1.1.0"), MibLoader.lookupOID("testName"));
        assertEquals(new Oid(".1.3.6.1.4.1.99999.1.2.1.2.5"), MibLoader.lookupOID("testValue.5"));
        assertEquals("testValue.5", MibLoader.translateOID(".1.3.6.1.4.1.99999.1.2.1.2.5", false));
        assertEquals("down", MibLoader.translateValue(".1.3.6.1.4.1.99999.1.2.1.2.5", "2"));
    }

    @Test
    void unknownNameHasNoOid()
    {
        assertNull(MibLoader.lookupOID("noSuchObjectAnywhere"));
    }
}
