/*
 * Command line entry that loads a properties project file named by the first argument, copies its
 * keys into static fields, and pushes those settings into SourceWriter and CodeGenerator. It then
 * builds a CodeGenerator with the excluded class set and runs it on the mibFiles, directory and
 * packageName values. Any exception from loading or generating is logged through Logger2.error and
 * not rethrown.
 */
package com.fenbetix.mibcodegen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;

/**
 *
 * MibGenMain is the command line entry point of MibGen.
 * It reads the project file given as first argument and runs the code generator.
 *
 */

public class MibGenMain
{
    static String _prjFile;

    static Properties _prop = new Properties();

    static String _pkgNameField = null;
    static String _directoryField = null;
    static String _compilerDirectoryField = null;
    static String _objectNameDomainField = null;
    static String _mibsField = null;
    static String _jarsField = null;
    /**
     * The yes/no fields keep these defaults when the matching key is absent from the project file.
     */
    static boolean  _prefix = true;
    static boolean _merge = false;
    static boolean _preset = false;
    static boolean _addPdu;
    static boolean _snmpDataType = false;
    static int _agentType;

    static HashSet _excludedClasses = new HashSet();

    private static void start() throws Exception {
        FileInputStream is= new FileInputStream(_prjFile);
        _prop.load(is);
        is.close();

        String version = _prop.getProperty("version");

        String[] flags = CodeGenerator.getFlags();
        _pkgNameField = _prop.getProperty("packageName");
        _directoryField = _prop.getProperty("directory");
        _compilerDirectoryField = _prop.getProperty("compilerOutputdirectory");

        String domain = _prop.getProperty("objectNameDomain");
        if(flags == null){
            // A missing or all-blank objectNameDomain falls back to "Acme".
            if(domain == null ||domain.trim().length() == 0){
                domain = "Acme";
            }
        }
        _objectNameDomainField = domain;

        _mibsField = _prop.getProperty("mibFiles");
        _jarsField = _prop.getProperty("jarFiles");

        String prefix = _prop.getProperty("prefix");
        if(flags==null)
        {
        if(prefix != null)
        {
            // Only the exact lowercase string "yes" turns the option on; any other present value,
            // such as "Yes" or "no", turns it off.
            _prefix = prefix.equals("yes");
        }
        }
        String merge = _prop.getProperty("merge");
        if(flags==null)
        {
        if(merge != null)
        {
            _merge = merge.equals("yes");
        }
        }
        String preset = _prop.getProperty("preset");
        if(flags==null)
        {
        if(preset != null)
        {
            _preset = preset.equals("yes");
        }
        }
        String str = _prop.getProperty("snmpType");
        if(flags==null)
        {
        if(str != null)
        {
            _snmpDataType = str.equals("yes");
        }
        }

        str = _prop.getProperty("addPdu");
        if(flags==null)
        {
        // An explicit addPdu key decides; without it, a project that has a version entry gets
        // false.
        if(str != null)
        {
            _addPdu = str.equals("yes");
        }
        else if(version==null)
        {
            // projects without a version entry get PDU support by default
            _addPdu = true;
        }
        else
        {
            _addPdu = false;
        }
        }
        else
        {
            _addPdu = false;
        }

         str = _prop.getProperty("agentType");
         if(flags==null)
         {
        if(str != null)
        {
            // A non-numeric agentType makes parseInt throw NumberFormatException, which ends start
            // and is logged by main.
            _agentType = Integer.parseInt(str);
        }
        str = _prop.getProperty("excludedClasses");
        if(str != null)
        {
            // The list is split on commas; for "ifTable, SystemGroup" each resulting name goes
            // into _excludedClasses, which is handed to the CodeGenerator constructor below.
            String[] arr = StringSplitter.parse(str, ',',true);
            for(int i=0; i<arr.length; i++)
            {
                _excludedClasses.add(arr[i]);
            }
        }
        // These static settings are applied before the CodeGenerator is constructed and started.
        SourceWriter.setMerge(_merge);

        CodeGenerator.setPresetNeeded(_preset);
        CodeGenerator.setAddPdu(_addPdu);
        str = _objectNameDomainField;
        }
        CodeGenerator.setObjectNameDomain(str);
        CodeGenerator.setSnmpDataType(_snmpDataType);

        CodeGenerator coder = new CodeGenerator(null, _excludedClasses);
        coder.setAgentType(_agentType);
        if(flags==null)
        {
        if(!_prefix)
        {
        coder.setMemberVarPrefix("");//set to "" - no prefix
        }

        // The return value is not examined; failures surface only as exceptions.
        boolean ret = coder.start(_mibsField, _directoryField, _pkgNameField);
        }
    }

    public static void main(String[] args) {
        String[] flags=CodeGenerator.getFlags();
        try
        {
        // With no arguments and null flags nothing runs; otherwise args[0] is read, so an empty
        // args array with non-null flags throws and is logged.
        if(flags!=null||args.length != 0)
        {
            _prjFile = args[0];
            start();
        }
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }
}
