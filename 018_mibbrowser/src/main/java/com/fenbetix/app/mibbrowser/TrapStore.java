/*
 * Keeps one shared array of trap records and stores it as XML through XStream. The file path comes
 * from the "traps.xml" system property or, if that is unset, the configuration directory.
 * getInstance creates the store on first use and loads the file. reset drops the store so the next
 * call reads the file again. save replaces the array and rewrites the whole file. The aliases set
 * the XML element names, so changing one stops files written under the old name from being read
 * back.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger2;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * Store all trap information.
 */
@SuppressWarnings("deprecation")
public class TrapStore implements Serializable
{
    /**
     * Path used by both load and save. It must be set before load runs, which getInstance does
     * right after construction.
     */
    private String _fileName;
    /**
     * Created on first use by getInstance and cleared by reset.
     */
    private static TrapStore _instance;
    XStream _xstream = new XStream(new DomDriver());
    /**
     * Starts empty, so getTraps returns an empty array when no file exists or the file could not
     * be read.
     */
    TrapData[] _traps = new TrapData[0];

    private TrapStore()
    {
        XStream.setupDefaultSecurity(_xstream);
        // Only XStream's default types and types under com.fenbetix can be read back from the
        // file.
        _xstream.allowTypesByWildcard(new String[] {"com.fenbetix.**"});
        // Each alias maps a class to a short element name, used both when writing and when
        // reading.
        _xstream.alias("trap", TrapData.class);
        _xstream.alias("traps", TrapData[].class);
        _xstream.alias("varbind", com.fenbetix.c.a.md.class);
        _xstream.alias("varbinds", com.fenbetix.c.a.md[].class);
        _xstream.alias("octetstring", com.fenbetix.c.a.oc.class);
        _xstream.alias("snmpint", com.fenbetix.c.a.kc.class);
        _xstream.alias("snmpuint", com.fenbetix.c.a.dd.class);
        _xstream.alias("oid", com.fenbetix.c.a.tc.class);
        _xstream.alias("snmpbits", com.fenbetix.c.a.pc.class);
        _xstream.alias("ipaddress", com.fenbetix.c.a.rc.class);
        _xstream.alias("snmpcounter32", com.fenbetix.c.a.ed.class);
        _xstream.alias("snmpcounter64", com.fenbetix.c.a.dc.class);
        _xstream.alias("snmpgauge", com.fenbetix.c.a.fd.class);
    }

    public static TrapStore getInstance()
    {
        if (_instance == null)
        {
            try
            {
                // The file name is set before load because load reads _fileName.
                String fileName = createFileName();
                TrapStore ret = new TrapStore();
                ret._fileName = fileName;
                // The result of load is not checked. After a failed read the file has been moved
                // aside and the store is still kept, with an empty array.
                ret.load();
                Logger2.info(
                    "traps.xml exists: " + fileName);
                _instance = ret;
            }
            catch (Exception ee)
            {
                // On this path _instance stays null, so the next getInstance call tries again from
                // scratch.
                Logger2.info("traps.xml does not exist.");
                return null;
            }
        }
        return _instance;
    }

    public void resetFileName()
    {
        // Only the path changes. The loaded traps stay as they are, and the next save writes to
        // the new location.
        _fileName = createFileName();
    }

    public static void reset()
    {
        // The next getInstance call builds a new store and reads the file again.
        _instance = null;
    }

    private static String createFileName()
    {
        // A system property named "traps.xml" overrides the default location.
        String fileName = System.getProperty("traps.xml");
        if (fileName != null)
        {
            return fileName;
        }
        fileName = MibBrowserUtil.getConfigDirectory() +
                   File.separator + "traps.xml";
        return fileName;
    }

    public TrapData[] getTraps()
    {
        return _traps;
    }

    public void save(TrapData[] traps)
    {
        // The in-memory list is replaced even if the write fails. Write errors are logged.
        _traps = traps;
        String xmlString = _xstream.toXML(traps);
        try
        {
            FileUtil.writeFile(_fileName, xmlString);
        }
        catch (IOException ee)
        {
            Logger2.error(ee);
        }
    }

    /**
     * Returns true when the file is missing or was read. It returns false only when reading or
     * parsing failed.
     */
    private synchronized boolean load()
    {
        boolean ret = false;
        File file = new File(_fileName);
        ret = file.exists();
        if (ret)
        {
            BufferedReader reader = null;
            try
            {
                reader =
                new BufferedReader(new InputStreamReader(new FileInputStream(
                    _fileName)));
                // The cast requires the root element to be an array of TrapData, as save writes
                // it.
                _traps = (TrapData[]) _xstream.fromXML(reader);
                ret = true;
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
                try
                {
                    File fileObj = new File(_fileName);
                    String newName = MibBrowserUtil.getConfigDirectory() +
                                     "/traps.corrupt";
                    File newFile = new File(newName);
                    newFile.delete();
                    System.out.println("NewName:" + newName);
                    fileObj.renameTo(newFile);
                }
                catch (Exception ex2)
                {
                    Logger2.error("Can't create file");
                }

                // _traps keeps whatever it held before, because fromXML threw before it could be
                // assigned.
                ret = false;
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException ee)
                    {
                    }
                }
            }
        }
        else
        {
            // A missing file is not a failure
            ret = true;
        }

        return ret;
    }
}
