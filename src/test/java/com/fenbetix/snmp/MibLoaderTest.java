package com.fenbetix.snmp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import java.io.StringReader;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParser;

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

    @Test
    void numericOidBelowMgmtHangsUnderMgmt() throws Exception
    {
        MibNode root = MibLoader.parseMib(new StringReader("NUM-MIB DEFINITIONS ::= BEGIN\n"
            + "numObj OBJECT IDENTIFIER ::= { 1 3 6 1 2 1 4242 }\n"
            + "END\n"), true);
        MibNode node = (MibNode) root.search("numObj");
        assertEquals(new Oid(".1.3.6.1.2.1.4242"), node.getOID());
        assertEquals("mgmt", ((MibNode) node.getParent().getParent()).getName());
    }

    @Test
    void utf8ByteOrderMarkIsNotPartOfModuleName() throws Exception
    {
        File f = File.createTempFile("bom", ".mib");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), ("\uFEFFBOM-MIB DEFINITIONS ::= BEGIN\n"
            + "bomObj OBJECT IDENTIFIER ::= { 1 3 6 1 4 1 99998 }\n"
            + "END\n").getBytes("UTF-8"));
        // the browser's own load of a MIB file
        java.util.Vector modules = com.fenbetix.app.mibbrowser.MibTreeLoader.loadMibInfo(true, f.getAbsolutePath());
        assertEquals("BOM-MIB", ((MibParser) modules.get(0)).getMibModuleName());
    }
}
