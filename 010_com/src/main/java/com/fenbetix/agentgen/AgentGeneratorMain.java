/*
 * Reads a project properties file named by the first command-line argument and turns its entries
 * into static settings for the code generator. main stores the path and calls start. start loads
 * the file, fills the static fields and passes the flags to ObjectIdentifier and
 * AgentCodeGenerator through their static setters. It then builds one generator with the
 * excluded-class set and runs it over the MIB files, output directory and package name. Any
 * exception along the way is caught in main and logged.
 */
package com.fenbetix.agentgen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringParser;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;

public class AgentGeneratorMain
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
   * Prefix defaults to on and the other flags default to off; each keeps its default when its key
   * is absent from the file.
   */
  static boolean _prefix = true;

  static boolean _merge = false;

  static boolean _preset = false;

  static boolean _addPdu = false;

  static boolean _snmpDataType = false;

  static int _agentType;

  static HashSet _excludedClasses = new HashSet();
  private static void start()
    throws Exception
  {
    FileInputStream fis = new FileInputStream(_prjFile);
    _prop.load(fis);
    fis.close();

    String version = _prop.getProperty("version");
    _pkgNameField = _prop.getProperty("packageName");
    _directoryField = _prop.getProperty("directory");
    _compilerDirectoryField = _prop.getProperty("compilerOutputdirectory");
    _objectNameDomainField = _prop.getProperty("objectNameDomain");
    if ((_objectNameDomainField == null) || 
      (_objectNameDomainField
      .trim()
      .length() == 0))
      _objectNameDomainField = "ExampleCorp";
    _mibsField = _prop.getProperty("mibFiles");

    _jarsField = _prop.getProperty("jarFiles");

    // Each yes/no key is compared case-sensitively with "yes", so any other text turns the flag
    // off; for example prefix=Yes sets _prefix to false.
    String checkedPrefix = _prop.getProperty("prefix");
    if (checkedPrefix != null)
      _prefix = checkedPrefix.equals("yes");
    String mergeMib = _prop.getProperty("merge");
    if (mergeMib != null)
      _merge = mergeMib.equals("yes");
    String preset = _prop.getProperty("preset");
    if (preset != null)
      _preset = preset.equals("yes");
    String snmpType = _prop.getProperty("snmpType");
    if (snmpType != null)
      _snmpDataType = snmpType.equals("yes");
    String addPdu = _prop.getProperty("addPdu");
    if (addPdu != null)
      _addPdu = addPdu.equals("yes");
    else
    {
      // without an addPdu entry, PDUs are added only when the project file has no version
      _addPdu = (version == null);
    }
    String agentType = _prop.getProperty("agentType");
    // A non-numeric agentType makes parseInt throw NumberFormatException, which ends start before
    // generation and is logged by main; without the key _agentType stays 0.
    if (agentType != null) _agentType = Integer.parseInt(agentType);
    String excludedTables = _prop.getProperty("excludedClasses");
    if (excludedTables != null) {
      String[] excludedTablesList = 
        StringParser.parse(excludedTables, ',', true);
      for (int i = 0; i < excludedTablesList.length; i++) {
        _excludedClasses.add(excludedTablesList[i]);
      }
    }
    // The static settings are applied before the generator instance is constructed and started.
    ObjectIdentifier.setMerge(_merge);
    AgentCodeGenerator.setPresetNeeded(_preset);
    AgentCodeGenerator.setAddPdu(_addPdu);
    AgentCodeGenerator.setObjectNameDomain(_objectNameDomainField);
    AgentCodeGenerator.setSnmpDataType(_snmpDataType);

    AgentCodeGenerator start = new AgentCodeGenerator(null, _excludedClasses);

    start.setAgentType(_agentType);
    if (_prefix == false) {
      start.setMemberVarPrefix("");
    }

    // The member-variable prefix is only overridden when prefix is off, so by default the
    // generator keeps its own prefix.
    boolean started = start.start(_mibsField, _directoryField, _pkgNameField);
  }

  public static void main(String[] args) {
    try { if (args.length == 0)
      {
        // With no arguments the program returns without loading anything or logging a message.
        return;
      }
      _prjFile = args[0];
      start();
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }
}
