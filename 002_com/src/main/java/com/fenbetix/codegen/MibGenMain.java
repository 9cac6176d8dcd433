/*
 * Loads a properties project file named by the first command-line argument into static fields. It
 * then hands those settings to ClassBuilder and BaseCellEditor through static setters, builds a
 * BaseCellEditor, and starts it on the mibFiles, directory and packageName entries. The static
 * setters run before the editor is built, and the per-instance agent type and member prefix are
 * set on it before start. Any exception from loading, parsing or generation reaches main and is
 * logged, not rethrown.
 */
package com.fenbetix.codegen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.DelimitedParser;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Properties;

public class MibGenMain {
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
	static boolean _addPdu;
	static boolean _snmpDataType = false;
	static int _agentType;
	static HashSet _excludedClasses = new HashSet();

	private static void start() throws Exception {
		// Properties.load on a byte stream reads the file as ISO 8859-1 with the usual key=value
		// syntax.
		FileInputStream fileInputStream = new FileInputStream(_prjFile);
		_prop.load(fileInputStream);
		fileInputStream.close();
		String version = _prop.getProperty("version");

		_pkgNameField = _prop.getProperty("packageName");
		_directoryField = _prop.getProperty("directory");
		_compilerDirectoryField = _prop.getProperty("compilerOutputdirectory");
		String string = _prop.getProperty("objectNameDomain");
		// A missing or blank domain falls back to "fenbeTix".
		_objectNameDomainField = string != null && string.trim().length() != 0 ? string : "fenbeTix";
		_mibsField = _prop.getProperty("mibFiles");
		_jarsField = _prop.getProperty("jarFiles");
		string = _prop.getProperty("prefix");
		// Boolean entries are true only for the exact, case-sensitive text "yes"; a missing prefix
		// entry keeps true, so "no", "Yes" or "true" all switch it off.
		_prefix = string != null ? string.equals("yes") : true;
		string = _prop.getProperty("merge");
		_merge = string != null ? string.equals("yes") : false;
		string = _prop.getProperty("preset");
		_preset = string != null ? string.equals("yes") : false;
		string = _prop.getProperty("snmpType");
		_snmpDataType = string != null ? string.equals("yes") : false;
		string = _prop.getProperty("addPdu");
		if (string == null) {
			// Without an addPdu entry, PDUs are added only for project files that have no version entry
			_addPdu = version == null;
		} else {
			_addPdu = string.equals("yes");
		}
		string = _prop.getProperty("agentType");
		if (string != null) {
			// Non-numeric text throws NumberFormatException, which main logs; without the entry
			// the agent type stays at the int default of 0.
			_agentType = Integer.parseInt(string);
		}
		string = _prop.getProperty("excludedClasses");
		if (string != null) {
			// Each comma-separated name goes into the set, where duplicates collapse to one entry.
			String[] sArray = DelimitedParser.parse(string, ',', true);
			for (int i = 0; i < sArray.length; ++i) {
				_excludedClasses.add(sArray[i]);
			}
		}

		ClassBuilder.setMerge(_merge);
		BaseCellEditor.setPresetNeeded(_preset);
		BaseCellEditor.setAddPdu(_addPdu);
		BaseCellEditor.setObjectNameDomain(_objectNameDomainField);
		BaseCellEditor.setSnmpDataType(_snmpDataType);

		BaseCellEditor baseCellEditor = new BaseCellEditor(null, _excludedClasses);
		baseCellEditor.setAgentType(_agentType);
		if (_prefix == false) {
			baseCellEditor.setMemberVarPrefix("");
		}
		boolean bl = baseCellEditor.start(_mibsField, _directoryField, _pkgNameField);
	}

	public static void main(String[] stringArray) {
		if (stringArray.length == 0) {
			return;
		}
		try {
			_prjFile = stringArray[0];
			MibGenMain.start();
		} catch (Exception exception) {
			Logger2.error(exception);
		}
	}
}
