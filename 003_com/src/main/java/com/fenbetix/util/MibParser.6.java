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
    static Set _mibDirectoryList;
    static int _directoryCount;
    static Hashtable _fileNameToMibModule;
    static Set _nonMibFiles;
    Map _importsHashTable = Collections.synchronizedMap(new HashMap());
    static Set _moduleInfo;
    boolean _isStrict = true;

    final void inheritSyntaxMetadata(final SyntaxType syntaxType, final String s) {
        if (syntaxType == null || s == null) {
            return;
        }
        final HashSet c2 = new HashSet();
        // Walk up the chain of base types; the set stops the walk on a cycle
        for (String current = s; current != null; ) {
            final String upperCase = current.trim().toUpperCase();
            if (upperCase.length() == 0) {
                return;
            }
            if (!c2.add(upperCase)) {
                break;
            }
            final SyntaxType baseSyntax = this.getSyntaxFromMap(upperCase);
            if (baseSyntax == null) {
                return;
            }
            mergeSyntaxMetadata(syntaxType, baseSyntax);
            final String type = baseSyntax.getType();
            // A base type naming itself, or naming no type, is the end of the chain; going on
            // would only re-read the same entry.
            if (type == null || type.equalsIgnoreCase(current)) {
                return;
            }
            current = type;
        }
    }
    
    private static void mergeSyntaxMetadata(final SyntaxType syntaxType, final SyntaxType syntaxType2) {
        if (syntaxType == null || syntaxType2 == null) {
            return;
        }
        // Only fields still unset on the target are filled, so the nearest type in the chain wins
        // and further bases only fill gaps. A negative data type counts as unset.
        if (syntaxType._dataType < 0 && syntaxType2._dataType >= 0) {
            syntaxType._dataType = syntaxType2._dataType;
        }
        if (syntaxType._size == null) {
            syntaxType._size = syntaxType2._size;
        }
        if (syntaxType._syntaxString == null) {
            syntaxType._syntaxString = syntaxType2._syntaxString;
        }
        if (syntaxType._displayHint == null) {
            syntaxType._displayHint = syntaxType2._displayHint;
        }
        if (syntaxType._valuesMap == null && syntaxType2._valuesMap != null) {
            // The values map is copied, so later changes to the target's map leave the base type's
            // map as it was.
            syntaxType._valuesMap = new Hashtable(syntaxType2._valuesMap);
        }
    }
    
    /**
     * The cache is checked first, then known non-MIB files, then an existing parser. A full parse
     * is the last resort.
     */
    private String retrieveMibModuleName(final String key) {
        final String s = (String) MibParser._fileNameToMibModule.get(key);
        if (s != null) {
            return s;
        }
        if (MibParser._nonMibFiles.contains(key)) {
            return null;
        }
        MibParser mibParser = getMibParser(key);
        if (mibParser != null) {
            return mibParser.getMibModuleName();
        }
        try {
            mibParser = new MibParser(key, 10, true, this._isStrict);
        }
        catch (Exception ex) {
            // A failed parse is not added to the non-MIB set, so the same file is parsed again on
            // the next call.
            return null;
        }
        final String mibModuleName = mibParser.getMibModuleName();
        Logger2.debug("retrieve Mib Module Name. fileName:" + key);
        // A null module name is never cached, so the file is parsed again on the next call.
        if (mibModuleName == null) {
            return mibModuleName;
        }
        MibParser._fileNameToMibModule.put(key, mibModuleName);
        return mibModuleName;
    }
    
    private String getImportModuleName(final String s) {
        final Iterator entries = this._importsHashTable.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry entry = (Map.Entry) entries.next();
            final String key = (String) entry.getKey();
            final Iterator iterator = ((HashSet) entry.getValue()).iterator();
            while (iterator.hasNext()) {
                // Symbols match ignoring case. If several modules import the symbol, the one found
                // first in map iteration order is returned.
                if (((String) iterator.next()).equalsIgnoreCase(s)) {
                    return key;
                }
            }
        }
        return null;
    }
    
    public static Set getModulesInfo() {
        return MibParser._moduleInfo;
    }
    
    public Map getImportsInfo() {
        return this._importsHashTable;
    }
    
    static HashSet getMibFilePaths() {
        MibParser._directoryCount = MibParser._mibDirectoryList.size();
        final HashSet set = new HashSet();
        for (final String next : (Set<String>) MibParser._mibDirectoryList) {
            final File file = new File(next);
            if (file.isDirectory()) {
                set.addAll(Arrays.asList(FileUtil.getFileNames(next, true)));
            }
            else if (file.isFile()) {
                set.add(file.getAbsolutePath());
            }
        }
        return set;
    }
    
    static {
        MibParser._mibDirectoryList = Collections.synchronizedSet(new HashSet());
        // -1 means no directory scan has run yet.
        MibParser._directoryCount = -1;
        MibParser._fileNameToMibModule = new Hashtable();
        MibParser._nonMibFiles = Collections.synchronizedSet(new HashSet());
        MibParser._moduleInfo = Collections.synchronizedSet(new HashSet());
    }
}
