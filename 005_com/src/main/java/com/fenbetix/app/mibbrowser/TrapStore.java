/*
 * Keeps trap sink entries in an XML file through XStream. The path comes from the traps.xml system
 * property, or defaults to traps.xml in the config directory. getInstance creates, loads and
 * caches the single instance on first use. If setup throws, it returns null without caching, so
 * the next call tries again. save replaces the in-memory array and rewrites the whole file; reset
 * drops the cached instance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.api.SnmpBits;
import com.fenbetix.snmp.api.SnmpCounter32;
import com.fenbetix.snmp.api.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpGauge;
import com.fenbetix.snmp.api.SnmpInt;
import com.fenbetix.snmp.api.SnmpIpAddress;
import com.fenbetix.snmp.api.SnmpOctetString;
import com.fenbetix.snmp.api.SnmpOid;
import com.fenbetix.snmp.api.SnmpUInt;
import com.fenbetix.snmp.api.SnmpVarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * traps.xml persistent.
 */
public class TrapStore  implements Serializable {

    private String fileName;
    XStream xstream = null;
    private static TrapStore instance = null;
    /**
     * Starts empty, so getTraps returns a zero-length array when the file is missing or fails to
     * load.
     */
    TrapSinkEntry[] traps = new TrapSinkEntry[0];
    
    /**
     * Singleton class
     */
    private TrapStore() {
        xstream = new XStream(new DomDriver()); // does not require XPP3 library
        // These aliases become the XML element names, so changing any of them changes the file
        // format and stops existing files from mapping back to these classes.
        xstream.alias("trap", TrapSinkEntry.class);
        xstream.alias("traps", TrapSinkEntry[].class);
        xstream.alias("varbind",SnmpVarBind.class);
        xstream.alias("varbinds",SnmpVarBind[].class);
        xstream.alias("octetstring",SnmpOctetString.class);
        xstream.alias("snmpint",SnmpInt.class);
        xstream.alias("snmpuint",SnmpUInt.class);
        xstream.alias("oid",SnmpOid.class);
        xstream.alias("snmpbits",SnmpBits.class);
        xstream.alias("ipaddress",SnmpIpAddress.class);
        xstream.alias("snmpcounter32",SnmpCounter32.class);
        xstream.alias("snmpcounter64",SnmpCounter64.class);
        xstream.alias("snmpgauge",SnmpGauge.class);
    }

    public static TrapStore getInstance() {
	if (instance == null) {
            try {
                String fileName = resolveFileName();
                TrapStore store = new TrapStore();
                store.fileName = fileName;
                // The boolean from loadTraps is not checked, so a corrupt file still produces a
                // cached instance with no traps.
                store.loadTraps();
                Logger2.info("traps.xml exists: " + fileName);
                instance = store;
            }
            catch (Exception e) {
                Logger2.info("traps.xml does not exist.");
                return null;
            }
	}
	return instance;
    }

    public void resetFileName()
    {
	// Only the path is re-resolved; the in-memory traps stay as they are and go to the new path on
	// the next save.
	this.fileName = resolveFileName();
    }

    public static void reset()
    {
	// The next getInstance builds a new store and reloads the file from disk.
	instance = null;
    }

    private static String resolveFileName() {
	String file = null;
	// The system property takes precedence over the config directory default.
	if((file = System.getProperty("traps.xml")) == null)
	{
		file = MibBrowserUtil.getConfigDirectory() + File.separator + "traps.xml";
	}
	return file;
    }

    public TrapSinkEntry[] getTraps() {
        return traps;
    }

    public void save(TrapSinkEntry[] traps) {
        this.traps = traps;
        // The whole array is serialized, and each save overwrites the file. On a write error the
        // failure is only logged, while the in-memory array has already been replaced.
        String xml = xstream.toXML(traps);
        try {
            com.fenbetix.util.FileUtil.writeFile(fileName, xml);
        }
        catch(IOException e) {
            Logger2.error(e);
        }
    }

    private synchronized boolean loadTraps() {
        BufferedReader is = null;
         // A missing file counts as success and leaves traps empty.
         if((new File(fileName)).exists())
         {
        try {
            is = new BufferedReader( new InputStreamReader(new FileInputStream(fileName)));
            // traps is assigned only after parsing and the cast succeed, so a bad file leaves the
            // earlier array in place.
            TrapSinkEntry[] arr = (TrapSinkEntry[]) xstream.fromXML(is);
            traps = arr;
        }
        catch (Exception e) {
            Logger2.error(e);
            try{
                // A file that cannot be read is renamed to traps.corrupt in the config directory,
                // replacing any earlier one, so the next load starts empty. This happens even when
                // the path came from the system property.
                File oldName =new File(fileName);
                String newFileName=MibBrowserUtil.getConfigDirectory()+"/traps.corrupt";
                File newName =new File(newFileName);
                newName.delete();
                System.out.println("NewName:" + newFileName);
                oldName.renameTo(newName);
            }
            catch (Exception e1){
                Logger2.error("Can't create file");
            }
            return false;
        }
        finally {
            // The reader is closed on both the success and failure paths; an error while closing
            // is ignored.
            try {
                if(is!=null) is.close();
            }
            catch (IOException ee) {
            }
        }
        return true;
         }
         else
             return true;
    }
}
