/*
 * Keeps received traps as a TrapData array and persists them as XML through XStream. The file is
 * named by the traps.xml system property, or else is traps.xml in the config directory.
 * getInstance lazily creates the single instance and loads the file, save replaces the array and
 * rewrites the whole file, and reset clears the instance so the next getInstance reads from disk
 * again.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.FileUtil;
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
	
	private String _fileName;
	XStream _xstream = new XStream(new StaxDriver());
	/**
	 * Starts empty, so when no file exists getTraps returns a zero-length array rather than null.
	 */
	TrapData[] _traps = new TrapData[0]; 
	
	/**
	 * Cached once construction and load return without throwing; a false result from load still
	 * gets cached.
	 */
	private static TrapStore _instance;
	
	private TrapStore()
	{
		// Security setup denies by default; only com.fenbetix types may be read back from the
		// file.
		XStream.setupDefaultSecurity(_xstream);
		_xstream.allowTypesByWildcard(new String [] {"com.fenbetix.**"});
		// These aliases set the XML element names for TrapData and the SNMP value types. Renaming
		// one stops files written under the old name from being read back.
		_xstream.alias("trap", TrapData.class);
		_xstream.alias("traps", TrapData[].class);
		_xstream.alias("varbind", VarBind.class);
		_xstream.alias("varbinds", VarBind[].class);
		_xstream.alias("octetstring", OctetString.class);
		_xstream.alias("snmpint", AsnInteger.class);
		_xstream.alias("snmpuint", SnmpUnsignedInteger.class);
		_xstream.alias("oid",Oid.class);
		_xstream.alias("snmpbits", BitStringValue.class);
		_xstream.alias("ipaddress", IpAddress.class);
		_xstream.alias("snmpcounter32", SnmpCounter32.class);
		_xstream.alias("snmpcounter64", AsnCounter64.class);
		_xstream.alias("snmpgauge", SnmpGauge32.class);
	}
	
	public static TrapStore getInstance()
	{
		if (_instance != null)
			return _instance;
		
		try
		{
			String filename = createFileName();
			TrapStore store = new TrapStore();
			store._fileName = filename;
			store.load();
			
			com.fenbetix.util.Logger2.info("traps.xml exists: "+filename);
			_instance = store;
		}
		catch(Exception e)
		{
			com.fenbetix.util.Logger2.info("traps.xml does not exist.");
			// Only exceptions from building the path or the store reach this point. Then null is
			// returned and nothing is cached, so the next call tries again.
			return null;
		}
		return _instance;
	}
	
	/**
	 * Recomputes the path so a changed traps.xml property takes effect, but the traps are not
	 * reloaded.
	 */
	public void resetFileName()
	{
		_fileName = createFileName();
	}
	
	public static void reset()
	{
		_instance = null;
	}
	
	private static String createFileName()
	{
		// The property overrides the default location; for example, -Dtraps.xml=/tmp/t.xml makes
		// every later load and save use that file.
		String name = System.getProperty("traps.xml");
		if(name != null)
			return name;
		else 
			return MibBrowserUtil.getConfigDirectory()+File.separator+"traps.xml";
	}
	
	public TrapData[] getTraps()
	{
		// Returns the stored array itself, not a copy, so changing its elements changes what the
		// next save writes.
		return _traps; 
	}
	
	/**
	 * The given array becomes the in-memory list even if writing fails, because IOException is
	 * logged, not thrown.
	 */
	public void save(TrapData[] data)
	{
		_traps = data;
		// Each save writes the whole array again rather than appending.
		String xml = _xstream.toXML(_traps);
		try {
			FileUtil.writeFile(_fileName, xml);
		} catch (IOException e) {
			com.fenbetix.util.Logger2.error(e);
		}
	}
	
	private synchronized boolean load()
	{
		//Load the data from the file
		File myfile = null;
		BufferedReader reader = null;
		try
		{
			myfile = new File(_fileName);

			// A missing file counts as success and leaves _traps unchanged.
			if (!myfile.exists())
				return true;
			
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(_fileName)));
			
			//read content from the reader 
			_traps = (TrapData[])_xstream.fromXML(reader);
			
			return true;
		}
		catch(Exception e)
		{ 
			com.fenbetix.util.Logger2.error(e);

			try
			{
				// A read or parse failure moves the file to traps.corrupt in the config directory,
				// replacing any earlier one, so a later load finds no file and keeps an empty
				// list. The target is always the config directory, even when the property points
				// elsewhere.
				File oldFile = new File(_fileName);
				//move the unreadable file aside
				String tempstring = MibBrowserUtil.getConfigDirectory()+"/traps.corrupt";
				File newFile = new File(tempstring);
				newFile.delete();
				System.out.println("NewName:"+tempstring);
				oldFile.renameTo(newFile);
			}
			catch (Exception e1)
			{
				com.fenbetix.util.Logger2.error("Can't create file");
			}

			return false;
		}
		finally
		{
			try 
			{
				if (reader != null)
					reader.close();
			} 
			catch (IOException e1) 
			{
			}
		}
	}
}
