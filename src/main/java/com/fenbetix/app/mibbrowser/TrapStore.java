/*
 * Keeps the TrapData array in an XML file through XStream, as a single shared instance.
 * getInstance builds the store on its first call by resolving the path and loading the file; later
 * calls return that instance until reset clears it. save replaces the array in memory and rewrites
 * the whole file. A file that fails to load is moved aside as traps.corrupt.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.VarBind;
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

public class TrapStore implements Serializable
{
	/**
	 * Stays null until getInstance succeeds, and again after reset.
	 */
	private static TrapStore _instance = null;
	/**
	 * Default security is applied and only types under com.fenbetix packages are allowed. The
	 * aliases set the element names in the file, so changing one changes the file format.
	 */
	XStream _xstream = new XStream(new StaxDriver());
	TrapData[] _traps = new TrapData[0];
	private String _fileName;

	private TrapStore()
	{
		XStream.setupDefaultSecurity(_xstream);
		_xstream.allowTypesByWildcard(new String[] { "com.fenbetix.**" });
		_xstream.alias("trap", TrapData.class);
		_xstream.alias("traps", TrapData[].class);
		_xstream.alias("varbind", VarBind.class);
		_xstream.alias("varbinds", VarBind[].class);
		_xstream.alias("octetstring", OctetString.class);
		_xstream.alias("snmpint", AsnInteger.class);
		_xstream.alias("snmpuint", SnmpUnsignedInteger.class);
		_xstream.alias("oid", Oid.class);
		_xstream.alias("snmpbits", BitStringValue.class);
		_xstream.alias("ipaddress", IpAddress.class);
		_xstream.alias("snmpcounter32", SnmpCounter32.class);
		_xstream.alias("snmpcounter64", AsnCounter64.class);
		_xstream.alias("snmpgauge", SnmpGauge32.class);
	}

	public static TrapStore getInstance()
	{
		// load's boolean result is not checked. A missing or unreadable file still yields an
		// instance, whose array stays empty if nothing was parsed.
		if (_instance == null)
		{
			try
			{
				String fn = createFileName();
				TrapStore ts = new TrapStore();
				ts._fileName = fn;
				ts.load();
				Logger2.info("traps.xml exists: " + fn);
				_instance = ts;
			}
			catch (Exception e)
			{
				// Reached only if something throws; _instance stays null, so the next call tries
				// again.
				Logger2.info("traps.xml does not exist.");
				// no traps.xml is found
				return null;
			}
		}
		return _instance;
	}

	//--------------------------------------------
	// Recomputes the file name from the current
	// configuration
	//--------------------------------------------
	public void resetFileName()
	{
		// Nothing is reloaded; the next save writes to the new path.
		_fileName = createFileName();
	}

	public static void reset()
	{
		_instance = null;
	}

	private static String createFileName()
	{
		// The system property traps.xml overrides the path; otherwise the file lives in the config
		// directory.
		String fn = System.getProperty("traps.xml");

		if (fn == null)
		{
			fn = MibBrowserUtil.getConfigDirectory() + File.separator + "traps.xml";
		}
		return fn;
	}

	public TrapData[] getTraps()
	{
		return _traps;
	}

	public void save(TrapData[] traps)
	{
		// The array is replaced even if the write fails. IO errors are only logged, so the caller
		// is not told the save failed.
		_traps = traps;
		String xml = _xstream.toXML(traps);
		try
		{
			FileUtil.writeFile(_fileName, xml);
		}
		catch (IOException e)
		{
			Logger2.error(e);
		}
	}

	private synchronized boolean load()
	{
		File f = new File(_fileName);
		// A missing file counts as success and leaves the current array untouched.
		if (!f.exists())
		{
			return true;
		}
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(_fileName)));
			// A file whose root is not a TrapData array throws ClassCastException, which is
			// handled like a parse error.
			_traps = (TrapData[]) _xstream.fromXML(in);
		}
		catch (Exception e)
		{
           Logger2.error(e);
           // The file is corrupt, move it aside
           try {
        	   File file = new File(_fileName);
        	   // The old traps.corrupt is deleted first so the rename can succeed. The target is
        	   // always in the config directory, even when the path came from the property.
        	   String newname = MibBrowserUtil.getConfigDirectory() + "/" + "traps.corrupt";
        	   File targetfile = new File(newname);
        	   targetfile.delete();
        	   System.out.println("NewName:" + newname);
        	   file.renameTo(targetfile);
           }
           catch (Exception e1) {
        	   Logger2.error("Can't create file");
           }
           return false;
		}
		finally
		{
			// The reader is closed after both success and failure, and close errors are ignored.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{}
			}
		}
		return true;
	}
}
