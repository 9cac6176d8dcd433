/*
 * Reads a project properties file named by the first command-line argument and turns its entries
 * into static settings. It pushes those settings into the static flags of JavaSourceBuilder and
 * BuildFlags, then runs a BuildFlags instance over the listed MIB files to generate sources into
 * the given directory and package. A yes/no key becomes true only on an exact "yes", and an absent
 * key leaves the field at its initial value. Any exception from reading, parsing or generating is
 * caught in main and logged.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;

public class GeneratorLauncher
{
    /**
     * Set by main from args[0] before start() opens it.
     */
    static String _prjFile;
    static Properties _prop = new Properties();

    static String _pkgNameField = null;
    static String _directoryField = null;
    static String _compilerDirectoryField = null;
    static String _objectNameDomainField = null;
    static String _mibsField = null;
    static String _jarsField = null;
    /**
     * Defaults used when a key is absent: prefix on, merge, preset and SNMP data type off.
     */
    static boolean _prefix = true;
    static boolean _merge = false;
    static boolean _preset = false;
    /**
     * No initializer: start() always assigns it, either from the key or from whether a version is
     * present.
     */
    static boolean _addPdu;
    static boolean _snmpDataType = false;
    /**
     * Stays 0 when the project file has no agentType key.
     */
    static int _agentType;

    /**
     * Class names to skip during generation, filled from the comma-separated excludedClasses
     * entry.
     */
    static HashSet _excludedClasses = new HashSet();

    private static void start() throws Exception
    {
        FileInputStream fis = new FileInputStream(_prjFile);
        _prop.load(fis);
        fis.close();

        // Used only to choose the addPdu default when that key is missing.
        String version = _prop.getProperty("version");

        _pkgNameField = _prop.getProperty("packageName");
        _directoryField = _prop.getProperty("directory");
        _compilerDirectoryField = _prop.getProperty("compilerOutputdirectory");

        String saved = _prop.getProperty("objectNameDomain");
        // A missing or blank domain falls back to "fenbeTix".
        if (saved == null || saved.trim().length() == 0)
        {
            saved = "fenbeTix";
        }
        _objectNameDomainField = saved;

        _mibsField = _prop.getProperty("mibFiles");
        _jarsField = _prop.getProperty("jarFiles");

        saved = _prop.getProperty("prefix");
        if (saved != null)
        {
            // The comparison is exact and case-sensitive, so "Yes" or "true" gives false.
            _prefix = saved.equals("yes") ? true : false;
        }

        saved = _prop.getProperty("merge");
        if (saved != null)
        {
            _merge = saved.equals("yes") ? true : false;
        }

        saved = _prop.getProperty("preset");
        if (saved != null)
        {
            _preset = saved.equals("yes") ? true : false;
        }

        saved = _prop.getProperty("snmpType");
        if (saved != null)
        {
            _snmpDataType = saved.equals("yes") ? true : false;
        }

        saved = _prop.getProperty("addPdu");
        if (saved != null)
        {
            _addPdu = saved.equals("yes") ? true : false;
        }
        else
        {
            //property missing: add pdu properties only for project files without a version
            if (version == null)
            {
                _addPdu = true;
            }
            else
            {
                _addPdu = false;
            }
        }

        saved = _prop.getProperty("agentType");
        if (saved != null)
        {

            // A non-integer value throws NumberFormatException, so main logs it and no generation
            // runs.
            _agentType = Integer.parseInt(saved);
        }

        saved = _prop.getProperty("excludedClasses");
        if (saved != null)
        {
            // The entry is split at commas, and each piece is added as a separate class name.
            String classes[] = StringSplitter.parse(saved, ',', true);
            for (int i = 0; i < classes.length; i++)
            {
                _excludedClasses.add(classes[i]);
            }
        }

        // These static settings are applied before the BuildFlags instance is created and started.
        JavaSourceBuilder.setMerge(_merge);
        BuildFlags.setPresetNeeded(_preset);
        BuildFlags.setAddPdu(_addPdu);
        BuildFlags.setObjectNameDomain(_objectNameDomainField);
        BuildFlags.setSnmpDataType(_snmpDataType);

        // The instance is handed the excluded-class set built above.
        com.fenbetix.codegen.BuildFlags b = new com.fenbetix.codegen.BuildFlags(null, _excludedClasses);
        b.setAgentType(_agentType);

        boolean xx = false;
        // Only when prefix is off is the member-variable prefix replaced with an empty string;
        // otherwise BuildFlags keeps its own default.
        if (_prefix == false)
        {
            b.setMemberVarPrefix("");
        }

        // The mibFiles, directory and packageName values are passed as read, so a missing key
        // arrives as null.
        xx = b.start(_mibsField, _directoryField, _pkgNameField);

    }

    public static void main(String args[])
    {
        try
        {
            // With no arguments, main returns without reading or generating anything.
            if (args.length == 0)
            {
                return;
            }
            _prjFile = args[0];

            start();
        }
        catch (Exception ex)
        {
            // Failures are logged, not rethrown.
            Logger2.error(ex);
        }
    }

}
