package com.fenbetix.util;
import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Parses MIB modules and is used for querying the MIBs for various types of data.
 */
public class MibParser implements Serializable {
	Map _importsHashTable = Collections.synchronizedMap(new HashMap());    //holds mapping of MIB module name to the symbols imported from it.
	static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
	static int _directoryCount = -1;
	static Hashtable _fileNameToMibModule = new Hashtable();
	static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
	static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
	boolean _isStrict = true;

	/*
	 * Walks the chain of base types starting at the given type name and copies
	 * missing metadata from each of them. The set stops the walk on a cycle.
	 */
	final void inheritSyntaxMetadata(SyntaxMetadata syntax, String typeName) {
		if (syntax == null || typeName == null) {
			return;
		}
		HashSet visited = new HashSet();
		String current = typeName;
		while (current != null) {
			// Keys are trimmed and upper-cased, so lookups ignore case and surrounding spaces.
			String key = current.trim().toUpperCase();
			if (key.length() == 0) {
				return;
			}
			// A key already visited means the base chain loops back on itself, so the walk stops
			// here instead of running forever.
			if (!visited.add(key)) {
				break;
			}
			SyntaxMetadata baseSyntax = getSyntaxFromMap(key);
			if (baseSyntax == null) {
				return;
			}
			// The walk goes outward from the given type, and merging fills only unset fields, so
			// the nearest type's values win.
			mergeSyntaxMetadata(syntax, baseSyntax);
			String type = baseSyntax.getType();
			if (type == null) {
				return;
			}
			// A type that names itself as its base ends the chain.
			if (type.equalsIgnoreCase(current)) {
				return;
			}
			current = type;
		}
	}

	// Fills the fields of target that are still unset with the values of source.
	private static void mergeSyntaxMetadata(SyntaxMetadata target, SyntaxMetadata source) {
		if (target == null || source == null) {
			return;
		}
		// A negative data type counts as unset.
		if (target._dataType < 0 && source._dataType >= 0) {
			target._dataType = source._dataType;
		}
		if (target._size == null) {
			target._size = source._size;
		}
		if (target._syntaxString == null) {
			target._syntaxString = source._syntaxString;
		}
		if (target._displayHint == null) {
			target._displayHint = source._displayHint;
		}
		if (target._valuesMap != null) {
			return;
		}
		if (source._valuesMap == null) {
			return;
		}
		// The map is copied so that later changes to the target leave the base type's values
		// untouched.
		target._valuesMap = new Hashtable(source._valuesMap);
	}

	private String retrieveMibModuleName(String fileName) {
		String cached = (String) _fileNameToMibModule.get(fileName);
		if (cached != null) {
			return cached;
		}
		if (_nonMibFiles.contains(fileName)) {
			return null;
		}
		MibParser parser = getMibParser(fileName);
		if (parser != null) {
			return parser.getMibModuleName();
		}
		try {
			parser = new MibParser(fileName, 10, true, _isStrict);
		} catch (Exception e) {
			return null;
		}
		String mibModuleName = parser.getMibModuleName();
		Logger.debug("retrieve Mib Module Name. fileName:" + fileName);
		// Only non-null names are cached, so a file without a module name is parsed again on every
		// call.
		if (mibModuleName == null) {
			return mibModuleName;
		}
		_fileNameToMibModule.put(fileName, mibModuleName);
		return mibModuleName;
	}

	// Returns the name of the module the given symbol is imported from, or null.
	private String getImportModuleName(String symbol) {
		Iterator iterator = _importsHashTable.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String moduleName = (String) entry.getKey();
			Iterator symbols = ((HashSet) entry.getValue()).iterator();
			while (symbols.hasNext()) {
				String importedSymbol = (String) symbols.next();
				// Matching ignores case. If a symbol is listed under several modules, the one
				// returned depends on map iteration order.
				if (importedSymbol.equalsIgnoreCase(symbol)) {
					return moduleName;
				}
			}
		}
		return null;
	}

	public static Set getModulesInfo() {

		return _moduleInfo;
	}

	/**
	 * @return a Map object which contains the import information of the parsed MIB Module.
	 */
	public Map getImportsInfo() {
		// This returns the live map, not a copy.
		return _importsHashTable;
	}

	// Get a list of mibFiles in the registered directories; plain files are added as they are.
	static HashSet listMibFiles() {
		_directoryCount = _mibDirectoryList.size();
		HashSet hashset = new HashSet();
		for (Iterator iter1 = _mibDirectoryList.iterator(); iter1.hasNext(); ) {
			String dirName = (String) iter1.next();
			File f = new File(dirName);
			// Entries that are neither a directory nor a file are skipped, and the set drops
			// duplicate paths.
			if (f.isDirectory()) {
				String mibFileList[] = FileUtil.getFileNames(dirName, true);
				hashset.addAll(Arrays.asList(mibFileList));
			} else if (f.isFile()) {
				hashset.add(f.getAbsolutePath());
			}
		}
		return hashset;
	}
}
