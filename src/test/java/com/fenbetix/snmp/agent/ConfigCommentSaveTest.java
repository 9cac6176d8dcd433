package com.fenbetix.snmp.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An agent settings file that begins with a comment keeps its comment and its entries when a
 * change is saved.
 */
class ConfigCommentSaveTest
{
    @Test
    void changeSavesFileThatStartsWithComment() throws Exception
    {
        File dir = new File("target/config-comment-test");
        dir.mkdirs();
        File xml = new File(dir, "snmpagent.xml");
        Files.writeString(xml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- agent settings -->\n"
            + "<snmpagent><properties port=\"16174\" version=\"2\" readCommunity=\"public\" writeCommunity=\"private\"/>"
            + "<view name=\"all\" type=\"included\" subTree=\".1\" mask=\"\"/></snmpagent>\n");
        try {
            ConfigManager config = new ConfigManager(xml.getPath());
            Map view = new LinkedHashMap();
            view.put("name", "mib2");
            view.put("type", "included");
            view.put("subTree", ".1.3.6.1.2.1");
            view.put("mask", "");
            assertTrue(config.addView(view));
            ConfigSaveThread saver = config._saveThread;
            if (saver != null) {
                saver.join(10000);
            }
            String saved = Files.readString(xml.toPath());
            assertTrue(saved.contains("<!-- agent settings -->"), saved);
            assertTrue(saved.contains("readCommunity=\"public\""), saved);
            assertTrue(saved.contains("subTree=\".1.3.6.1.2.1\""), saved);
        } finally {
            xml.delete();
            dir.delete();
        }
    }

    @Test
    void viewAllowsNothingOutsideItsIncludedSubtrees(@TempDir File dir) throws Exception
    {
        File xml = new File(dir, "snmpagent.xml");
        Files.writeString(xml.toPath(), "<snmpagent><properties port=\"16176\" version=\"2\"/>"
            + "<view name=\"mib2\" type=\"included\" subTree=\".1.3.6.1.2.1\" mask=\"\"/>"
            + "<view name=\"mib2\" type=\"excluded\" subTree=\".1.3.6.1.6.3\" mask=\"\"/></snmpagent>");
        ConfigManager config = new ConfigManager(xml.getPath());
        config.load();
        SnmpView view = (SnmpView) config._viewTable.get("mib2");
        assertTrue(view.isOIDAllowed(new com.fenbetix.snmp.Oid(".1.3.6.1.2.1.1.1.0")));
        assertFalse(view.isOIDAllowed(new com.fenbetix.snmp.Oid(".1.3.6.1.4.1.9.1.0")));
    }
}
