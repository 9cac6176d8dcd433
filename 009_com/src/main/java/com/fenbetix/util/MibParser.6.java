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

public class MibParser implements Serializable {
	Map _importsHashTable = Collections.synchronizedMap(new HashMap());

	static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
	static int _directoryCount = -1;
	static Hashtable _fileNameToMibModule = new Hashtable();
	static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
	static Set _moduleInfo = Collections.synchronizedSet(new HashSet());

	boolean _isStrict = true;

	/*
	 * Walks the chain of base types starting at the given type name and
	 * copies any metadata still missing in the destination from each of them.
	 */
	final void inheritSyntaxMetadata(SyntaxType dstSyntaxType,
			String type) {
		if (dstSyntaxType == null || type == null)
			return;

		// Remembers every type name already visited, so a cycle of base types ends the walk
		// instead of looping forever.
		Set set = new HashSet();

		SyntaxType curSyntaxType = null;
		int i = 0;

		while (type != null) {
			String curType = type.trim().toUpperCase();

			i = curType.length();

			if (i == 0)
				break;
			else if (set.add(curType) == false)
				break;

			curSyntaxType = getSyntaxFromMap(curType);

			if (curSyntaxType == null)
				break;
			else
				mergeSyntaxMetadata(dstSyntaxType, curSyntaxType);

			String nextType = curSyntaxType.getType();

			// Also stops when a type names itself as its base.
			if (nextType == null || nextType.equalsIgnoreCase(type))
				break;

			type = nextType;
		}
	}

	private static void mergeSyntaxMetadata(SyntaxType dstSyntaxType,
			SyntaxType srcSyntaxType) {
		if (dstSyntaxType == null || srcSyntaxType == null)
			return;

		// A negative _dataType means unset. Each field is filled only while still missing, so the
		// nearest type in the chain wins.
		if (dstSyntaxType._dataType < 0
				&& srcSyntaxType._dataType >= 0)
			dstSyntaxType._dataType = srcSyntaxType._dataType;

		if (dstSyntaxType._size == null && srcSyntaxType._size != null)
			dstSyntaxType._size = srcSyntaxType._size;

		if (dstSyntaxType._syntaxString == null
				&& srcSyntaxType._syntaxString != null)
			dstSyntaxType._syntaxString = srcSyntaxType._syntaxString;

		if (dstSyntaxType._displayHint == null
				&& srcSyntaxType._displayHint != null)
			dstSyntaxType._displayHint = srcSyntaxType._displayHint;

		// The destination gets its own copy of the values map, so later changes to one map don't
		// reach the other.
		if (dstSyntaxType._valuesMap == null && srcSyntaxType._valuesMap != null)
			dstSyntaxType._valuesMap = new Hashtable(srcSyntaxType._valuesMap);
	}

	private String retrieveMibModuleName(String filename) {

		String mibModuleName = (String) _fileNameToMibModule.get(filename);

		if (mibModuleName != null)
			return mibModuleName;

		if (_nonMibFiles.contains(filename)) {

			return null;
		}

		mibModuleName = null;
		MibParser mParser = null;
		// A parser already registered for this file is reused, and its name is returned without
		// being cached here.
		mParser = MibParser.getMibParser(filename);
		if (mParser != null) {
			return mParser.getMibModuleName();
		} else {
			try {
				// Any parse failure yields null and is not recorded in _nonMibFiles.
				mParser = new MibParser(filename, 10, true, _isStrict);
			} catch (Exception e) {
				return null;
			}
		}

		mibModuleName = mParser.getMibModuleName();
		Logger2.debug("retrieve Mib Module Name. fileName:" + filename);

		// A null module name is not cached, so the next call parses the file again.
		if (mibModuleName == null) {
			return mibModuleName;
		}

		_fileNameToMibModule.put(filename, mibModuleName);
		return mibModuleName;
	}

	private String getImportModuleName(String attribute) {
		for (Iterator it = _importsHashTable.entrySet().iterator(); it
		.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			HashSet set = (HashSet) entry.getValue();
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				String token = (String) iterator.next();
				if (token.equalsIgnoreCase(attribute)) {
					return key;
				}
			}
		}
		return null;
	}

	public static Set getModulesInfo() {
		return _moduleInfo;
	}

	public Map getImportsInfo() {
		return _importsHashTable;
	}

	static HashSet listMibFiles() {

		// Records how many entries were listed. Paths that are neither a directory nor a file are
		// skipped, and the set drops duplicate names.
		_directoryCount = _mibDirectoryList.size();

		HashSet mibFileNameSet = new HashSet();

		for (Iterator arrayIterator = _mibDirectoryList.iterator(); arrayIterator
				.hasNext();) {

			String dir = (String) arrayIterator.next();

			File file = new File(dir);
			if (file.isDirectory()) {
				mibFileNameSet.addAll(Arrays.asList(FileUtil.getFileNames(dir,
						true)));
			} else if (file.isFile()) {
				mibFileNameSet.add(file.getAbsolutePath());
			}
		}

		return mibFileNameSet;
	}
}
