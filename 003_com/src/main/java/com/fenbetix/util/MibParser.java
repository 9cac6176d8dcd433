package com.fenbetix.util;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MibParser implements Serializable {

    private static final long serialVersionUID = -68497944707546670L;

    public static final String DELIMITER = "_#919#_";
    public static final String ASSIGN = "::=";
    public static final String COLON = ":";

    public static final int DEPTH_ALL = 1000;
    public static final int DEPTH_MODULE_NAME = 10;
    public static final int DEPTH_IMPORTS = 20;

    /**
     * The single character U+FEFF, the byte-order mark or zero-width no-break space.
     */
    public static final String ZWNBSP = new String(new char[]{0xfeff});

    public static final byte OBJECT_TYPE = 1;
    public static final byte OBJECT_IDENTITY = 2;
    public static final byte NOTIFICATION = 3;
    public static final byte NOTIFICATION_GROUP = 4;
    public static final byte OTHER = 15;

    MibNode _root = null;
    Hashtable _nodeList = new Hashtable(371);
    Hashtable _fileScopeNodeList = new Hashtable();
    Map _importsHashTable = Collections.synchronizedMap(new HashMap());
    Vector _trapList = new Vector();

    String _mibName;
    /**
     * Not serialized, so it is null on a deserialized parser.
     */
    transient MibTokenizer _streamTokenizer;

    /**
     * Static state here and below is shared by all parser instances.
     */
    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
    static int _directoryCount = -1;

    String _mibFileName;
    int _depth = DEPTH_ALL;

    Hashtable _unknownNodes = new Hashtable();

    static Hashtable _knownMibTreeNodes = new Hashtable();
    static Hashtable _fileNameToMibModule = new Hashtable();
    static Hashtable _loadedMibModules = new Hashtable();
    static Hashtable _loadedMibFiles = new Hashtable();
    static Hashtable _checkedMibFiles = new Hashtable();
    static Hashtable _displayHint = new Hashtable();
    HashMap _impliedNodeMap = null;
    static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
    static Set _nonModules = Collections.synchronizedSet(new HashSet());
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
    static boolean _resolveSyntax = false;

    private Hashtable _nameUnknownNodes = new Hashtable();

    boolean _isStrict = true;
    private boolean _intermediate = false;

    static Hashtable _realSyntaxTypeMap = new Hashtable();
    private Hashtable _localRealSyntaxMap = new Hashtable();
    static Hashtable _realSyntaxTypeParserMap = new Hashtable();

    public static final String[] TOP_NODES_CHILD;
    public static final String[] TOP_NODES_PARENT;
    public static final String[] TOP_NODES_OIDS;

    private static final String LOADED_FROM_READER = "MIB loaded from reader";

    // Maps each built-in syntax name to its base syntax type.
    private static void initSyntaxMap() {
        _realSyntaxTypeMap.put("INTEGER", new SyntaxType((byte) 2, "INTEGER"));
        _realSyntaxTypeMap.put("INTEGER32", new SyntaxType((byte) 2, "INTEGER32"));
        _realSyntaxTypeMap.put("ROWSTATUS", new SyntaxType((byte) 2, "ROWSTATUS", "INTEGER {active(1), notInService(2), notReady(3), createAndGo(4), createAndWait(5), destroy(6) }"));
        _realSyntaxTypeMap.put("UNSIGNED32", new SyntaxType((byte) 3, "UNSIGNED32"));
        _realSyntaxTypeMap.put("GAUGE", new SyntaxType((byte) 4, "GAUGE"));
        _realSyntaxTypeMap.put("GAUGE32", new SyntaxType((byte) 4, "GAUGE32"));
        _realSyntaxTypeMap.put("COUNTER", new SyntaxType((byte) 5, "COUNTER"));
        _realSyntaxTypeMap.put("COUNTER32", new SyntaxType((byte) 5, "COUNTER32"));
        _realSyntaxTypeMap.put("COUNTER64", new SyntaxType((byte) 6, "COUNTER64"));
        _realSyntaxTypeMap.put("TIMETICKS", new SyntaxType((byte) 7, "TIMETICKS"));
        _realSyntaxTypeMap.put("TIMESTAMP", new SyntaxType((byte) 7, "TIMESTAMP"));
        _realSyntaxTypeMap.put("OPAQUE", new SyntaxType((byte) 10, "OPAQUE"));
        _realSyntaxTypeMap.put("OBJECT IDENTIFIER", new SyntaxType((byte) 0, "OBJECT IDENTIFIER"));
        _realSyntaxTypeMap.put("OCTET STRING", new SyntaxType((byte) 1, "OCTET STRING"));
        _realSyntaxTypeMap.put("DISPLAYSTRING", new SyntaxType((byte) 1, "DISPLAYSTRING"));
        _realSyntaxTypeMap.put("PHYSADDRESS", new SyntaxType((byte) 1, "PHYSADDRESS"));
        _realSyntaxTypeMap.put("IPADDRESS", new SyntaxType((byte) 8, "IPADDRESS"));
        _realSyntaxTypeMap.put("NETWORKADDRESS", new SyntaxType((byte) 8, "NETWORKADDRESS"));
        _realSyntaxTypeMap.put("BITS", new SyntaxType((byte) 9, "BITS"));
        _realSyntaxTypeMap.put("TESTANDINCR", new SyntaxType((byte) 2, "TESTANDINCR"));
        _realSyntaxTypeMap.put("SNMPADMINSTRING", new SyntaxType((byte) 1, "SNMPADMINSTRING"));
    }

    private MibParser(Reader reader) throws IOException, MibParseException {
        this(reader, true);
    }
    private MibParser(Reader reader, boolean isStrict) throws IOException, MibParseException {
        this(reader, isStrict, null);
    }
    private MibParser(Reader reader, boolean isStrict, String defaultMibName) throws IOException, MibParseException {
        // Marks parsers built from a Reader, which have no file path of their own.
        this._mibFileName = LOADED_FROM_READER;
        this._isStrict = isStrict;
        this._depth = DEPTH_ALL;
        start(reader, defaultMibName);
    }


    private MibParser(String mibFileName, boolean intermediate, boolean isStrict) throws IOException, MibParseException {
        this(mibFileName, DEPTH_ALL, intermediate, isStrict);
    }
    private MibParser(String mibFileName,
                       int depth
    ) throws IOException, MibParseException {
        this(mibFileName, depth, false, true);
    }

    private MibParser(String mibFileName,
                       int depth,
                       boolean intermediate,
                       boolean isStrict
    ) throws IOException, MibParseException {
        this._depth = depth;
        this._isStrict = isStrict;
        this._intermediate = intermediate;
        start(mibFileName);
    }




    /**
     * Always builds a new parser and never consults the loaded-file cache, unlike the overloads
     * that take a default name or a file name.
     */
    public static MibParser loadMib(Reader reader) throws IOException, MibParseException {
        return new MibParser(reader);
    }
    public static MibParser loadMib(Reader reader, boolean isStrict) throws IOException, MibParseException {
        return loadMib(reader, isStrict, null);
    }
    /**
     * The cache lookup uses defaultMibName as a file path resolved to an absolute path. A null
     * name finds nothing, so a new parser is always built.
     */
    public static MibParser loadMib(Reader reader, boolean isStrict, String defaultMibName) throws IOException, MibParseException {
        MibParser mibParser = getMibParser(defaultMibName);
        if (mibParser == null) {
            mibParser = new MibParser(reader, isStrict, defaultMibName);
        }
        return mibParser;
    }

    public static MibParser loadMib(String fileName) throws IOException, MibParseException {
        return loadMib(fileName, true);
    }
    public static MibParser loadMib(String fileName, boolean isStrict) throws IOException, MibParseException {
        MibParser mibParser = getMibParser(fileName);
        // Returns the cached parser for this path if one exists, so a repeat load with a different
        // isStrict value gets the earlier parser unchanged.
        return mibParser == null ? new MibParser(fileName, false, isStrict) : mibParser;
    }
    public static MibParser loadMib(String fileName, int depth) throws IOException,
            MibParseException {
        // Bypasses the cache entirely, so every call parses the file again at the requested depth.
        return new MibParser(fileName, depth);
    }


    /**
     * Every table is keyed by absolute path, matching the key getMibParser uses, so relative and
     * absolute names unload the same entry.
     */
    public static void unloadMib(String fileName) {
        File mibFile = new File(fileName);
        String absolutePath = mibFile.getAbsolutePath();
        MibParser mibParser = getMibParser(absolutePath);
        String moduleName = null;
        if (mibParser != null)
            moduleName = mibParser.getMibModuleName();
        // The module entry can only be dropped when a parser for this path is cached, because the
        // module name comes from that parser.
        if (moduleName != null) {
            _loadedMibModules.remove(moduleName);
        }
        _fileNameToMibModule.remove(absolutePath);
        _loadedMibFiles.remove(absolutePath);
        Logger2.debug("_checkedMibFiles .remove:<" + absolutePath + ">");
        _checkedMibFiles.remove(absolutePath);
        _nonMibFiles.remove(absolutePath);

        // Removes every module info record for this file, not just the first match.
        Iterator it = _moduleInfo.iterator();
        while (it.hasNext()) {
            MibModuleInfo info = (MibModuleInfo) it.next();
            if (absolutePath.equals(info.getFileName())) {
                it.remove();
            }
        }
    }

    /**
     * Clears the shared static caches, which affects every parser instance in the process.
     */
    public static void unloadAllMibs() {
        _loadedMibFiles.clear();
        _checkedMibFiles.clear();
        _loadedMibModules.clear();
        _fileNameToMibModule.clear();
        _nonModules.clear();
        _moduleInfo.clear();
        _displayHint.clear();
        _nonMibFiles.clear();

        releaseStaticMem();
    }

    /**
     * Returns the live shared table rather than a copy, so changes are seen by all callers.
     */
    public static Hashtable getDisplayHints() {
        return _displayHint;
    }

    public static boolean isMibFileLoaded(String fileName) {
        String absPath = new File(fileName).getAbsolutePath();
        return _loadedMibFiles.containsKey(absPath);
    }

    /**
     * True as soon as any file is cached, whichever file it is.
     */
    public static boolean isMibFileLoaded() {
        return !_loadedMibFiles.isEmpty();
    }

    public static MibParser getMibParser(String fileName) {
        if (fileName == null)
            return null;
        // Cache entries are keyed by absolute path, so "a.mib" and its full path find the same
        // parser.
        String absolutePath = new File(fileName).getAbsolutePath();
        return (MibParser) _loadedMibFiles.get(absolutePath);
    }

    public String getMibModuleName() {
        return _mibName;
    }

    public MibNode getRoot() {
        return _root;
    }

    /**
     * Returns the parser's own vector, not a copy.
     */
    public Vector getTraps() {
        return _trapList;
    }

    private void start(Object mibFile) throws IOException, MibParseException {
        // File-based parsing passes no default module name.
        start(mibFile, null);
    }


}
