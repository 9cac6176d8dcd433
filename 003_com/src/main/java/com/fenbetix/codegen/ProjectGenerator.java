/*
 * Loads the properties file named by the first argument, copies its keys into static fields,
 * passes them to static setters on ClassBuilder and ConfigOptions, then builds a ConfigOptions
 * with the excluded class names and calls its start with the MIB files, output directory and
 * package name. All state is static, and start depends on main having set _prjFile first. A
 * missing key leaves the field's initial value.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;

/**
 * Command line entry point: reads a project file and runs ConfigOptions with its settings.
 */

public class ProjectGenerator
{
    static String _prjFile;
    static Properties _prop = new Properties();
    
    static String _pkgNameField = null;
    static String _directoryField = null;
	static String _compilerDirectoryField = null;
    static String _objectNameDomainField = null;
    static String _mibsField = null;
    static String _jarsField = null;
    
    static boolean _prefix = true;
    static boolean _merge = false;
    static boolean _preset = false;
    static boolean _addPdu = false;
    static boolean _snmpDataType = false;
    
	static int _agentType;
	
	static HashSet _excludedClasses = new HashSet();
	
	private static void start() throws Exception
	{
		FileInputStream fis = new FileInputStream(_prjFile);
		_prop.load(fis);
		fis.close();
        
        // version is only used to choose the addPdu default further down.
        String version = _prop.getProperty("version");
		
		_pkgNameField = _prop.getProperty("packageName");
		_directoryField = _prop.getProperty("directory");
		_compilerDirectoryField = _prop.getProperty("compilerOutputdirectory");
		_objectNameDomainField = _prop.getProperty("objectNameDomain");
		// A missing or whitespace-only domain falls back to ExampleVendor.
		if (_objectNameDomainField == null || _objectNameDomainField.trim().length() == 0)
		{
			_objectNameDomainField = "ExampleVendor";
		}
		_mibsField = _prop.getProperty("mibFiles");
		_jarsField = _prop.getProperty("jarFiles");
			
		String prefix = _prop.getProperty("prefix");
		if (prefix != null)
		{
			// Only the exact, case-sensitive text "yes" counts as true; "Yes" or "true" yield
			// false.
			_prefix = prefix.equals("yes");
		}
		
		String merge = _prop.getProperty("merge");
		if (merge != null)
		{
			_merge = merge.equals("yes");
		}

        String preset = _prop.getProperty("preset");
		if (preset != null)
		{
			_preset = preset.equals("yes");
		}

        String snmpType = _prop.getProperty("snmpType");
		if (snmpType != null)
		{
			_snmpDataType = snmpType.equals("yes");
		}
        
        String addPdu = _prop.getProperty("addPdu");
		if (addPdu != null)
		{
			_addPdu = addPdu.equals("yes");	
		}else if (version==null)
		{
			_addPdu = true;
		}else{
			_addPdu = false;
		}
        
        String agentType = _prop.getProperty("agentType");
        if (agentType != null) {
        	// A non-numeric value throws NumberFormatException, which main logs; an absent key
        	// leaves the int at 0.
        	_agentType = Integer.parseInt(agentType);
        }
        
        String excludedClasses = _prop.getProperty("excludedClasses");
		if (excludedClasses != null)
		{
			String[] classes = StringSplitter.parse(excludedClasses, ',', true);
			for (int i = 0; i < classes.length; i++)
			{
				// Repeated names collapse into one set entry.
				_excludedClasses.add(classes[i]);
			}
		}
		
		ClassBuilder.setMerge(_merge);
		ConfigOptions.setPresetNeeded(_preset);
		ConfigOptions.setAddPdu(_addPdu);
		ConfigOptions.setObjectNameDomain(_objectNameDomainField);
		ConfigOptions.setSnmpDataType(_snmpDataType);
        
		ConfigOptions co = new ConfigOptions(null, _excludedClasses);
		co.setAgentType(_agentType);
		
		if (!_prefix)
		{
			// Only an explicit prefix value other than "yes" clears the member variable prefix.
			co.setMemberVarPrefix("");
		}
		
		// generate code from the MIB files
		co.start(_mibsField, _directoryField, _pkgNameField);
	}
	
	public static void main(String[] args)
    {
        if (args.length == 0)
        {
        	return;
        }

		try
		{
			_prjFile = args[0];
			start();
		} 
		catch (Exception ex)
		{
			Logger2.error(ex);
		}
	}
}
