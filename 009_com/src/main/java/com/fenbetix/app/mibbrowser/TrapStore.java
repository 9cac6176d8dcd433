/*
 * Keeps received traps in an XML file and holds one shared instance of that store. getInstance
 * builds the instance on first use: it works out the path, then load reads the file with XStream
 * into the TrapData array. save replaces the array and rewrites the whole file. reset drops the
 * instance, so the next getInstance loads again. A file that cannot be parsed is logged and moved
 * aside as traps.corrupt, and the store keeps an empty array.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

public class TrapStore implements Serializable {
    XStream _xstream = new XStream(new StaxDriver());
    /**
     * Starts empty, and this is what getTraps returns when no file exists or the file could not be
     * read.
     */
    TrapData[] _traps = new TrapData[0];
    private String _fileName;

    private static TrapStore _instance;

    public static TrapStore getInstance() {
        String[] ts = RuntimeState.getState();
        // The boolean from load is not checked, so a missing or unreadable file still gives an
        // instance. If anything here throws, null is returned and _instance stays null, so the
        // next call tries again.
        if (ts == null && _instance == null) {
            try {
                String fileName = createFileName();
                TrapStore store = new TrapStore();
                store._fileName = fileName;
                store.load();
                Logger2.info("traps.xml exists: " + fileName);
                _instance = store;
            } catch (Exception e) {
                Logger2.info("traps.xml does not exist.");
                return null;
            }
        }
        return _instance;
    }

    public void resetFileName() {
        // Only recomputes the path. The traps already in memory are kept and not reloaded.
        _fileName = createFileName();
    }

    public static void reset() {
        _instance = null;
    }

    private static String createFileName() {
        String confDir;
        String[] ts = RuntimeState.getState();
        String trapsXml = System.getProperty("traps.xml");
        // A non-null traps.xml system property is used as the full path. Otherwise the file is
        // traps.xml in the configuration directory.
        if (ts == null && trapsXml == null) {
            confDir = MibBrowserUtil.getConfigDirectory();
            return confDir + File.separator + "traps.xml";
        }
        return trapsXml;
    }

    private TrapStore() {
        // Default security is applied before the wildcard, so only com.fenbetix types are added
        // to what may be read back.
        XStream.setupDefaultSecurity(_xstream);            
        _xstream.allowTypesByWildcard(new String[] {
            "com.fenbetix.**"
        });          
        // These aliases name the XML elements for both toXML and fromXML. Changing one makes files
        // written earlier fail to parse, and load would then move them aside.
        _xstream.alias("trap", TrapData.class);
        _xstream.alias("traps", TrapData[].class);
        _xstream.alias("varbind", com.fenbetix.snmp.agent.VarBind.class);
        _xstream.alias("varbinds", com.fenbetix.snmp.agent.VarBind[].class);

        _xstream.alias("octetstring", com.fenbetix.snmp.agent.OctetString.class);
        _xstream.alias("snmpint", com.fenbetix.snmp.agent.IntegerValue.class);
        _xstream.alias("snmpuint", com.fenbetix.snmp.agent.UnsignedInteger32.class);
        _xstream.alias("oid", com.fenbetix.snmp.agent.Oid.class);
        _xstream.alias("snmpbits", com.fenbetix.snmp.agent.OpaqueValue.class);
        _xstream.alias("ipaddress", com.fenbetix.snmp.agent.IpAddress.class);
        _xstream.alias("snmpcounter32", com.fenbetix.snmp.agent.Counter32.class);
        _xstream.alias("snmpcounter64", com.fenbetix.snmp.agent.BigUnsignedValue.class);
        _xstream.alias("snmpgauge", com.fenbetix.snmp.agent.Gauge32.class);
    }

    public TrapData[] getTraps() {
        return _traps;
    }

    public void save(TrapData[] data) {
        // The in-memory array is replaced even if the write then fails; the IOException is
        // logged.
        _traps = data;
        String xml = _xstream.toXML(data);
        try {
            FileUtil.writeFile(_fileName, xml);
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    private synchronized boolean load() {
        String[] ts = RuntimeState.getState();
        File sdf = new File(_fileName);
        boolean exists = sdf.exists();
        if (ts != null) {
            return exists;
        }
        if (!exists) {
            // A missing file is not an error: the empty array stays.
            return true;
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(_fileName)));
            _traps = (TrapData[]) _xstream.fromXML(in);
        } catch (Exception e) {
            Logger2.error(e);
            try {
                // move the unreadable file aside
                File sdfOld = new File(_fileName);
                // The corrupt copy goes to the configuration directory, even when the path came
                // from the traps.xml property.
                String newName = MibBrowserUtil.getConfigDirectory() + "/traps.corrupt";
                File sdfNew = new File(newName);
                // Any earlier traps.corrupt is deleted first. The result of renameTo is not
                // checked, so a failed move just leaves the file where it was.
                sdfNew.delete();
                System.out.println("NewName:" + newName);
                sdfOld.renameTo(sdfNew);
            } catch (Exception ex) {
                Logger2.error("Can't create file");
            }
            return false;
        } finally {
            try {
                if (ts != null || in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }
        return true;
    }

}
