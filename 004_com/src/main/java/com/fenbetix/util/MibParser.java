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

/**
 * MibParser class is used for parsing MIBs.
 */
public class MibParser implements Serializable {
    /**
     * Only the tokenizer is transient, so a deserialized parser still carries its node tables but
     * has no tokenizer.
     */
    private static final long serialVersionUID = -68497944707546670L;

    public static final String DELIMITER = "_#919#_";

    public static final String ASSIGN = "::=";

    public static final String COLON = ":";

    public static final int DEPTH_ALL = 1000;

    public static final int DEPTH_MODULE_NAME = 10;

    public static final int DEPTH_IMPORTS = 20;

    /**
     * U+FEFF, the character a byte-order mark decodes to in Java strings.
     */
    public static final String ZWNBSP = new String("\uFEFF");

    // 1 = OBJECT-TYPE, 2 = OBJECT-IDENTITY, 3 = NOTIFICATION-TYPE
    // 4 = NOTIFICATION-GROUP, 15 = other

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
     * Not serialized, so it is null after deserialization.
     */
    transient MibTokenizer _streamTokenizer;

    /**
     * Static fields are shared by every parser in the process, so loading or unloading through one
     * parser changes what all others see.
     */
    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());

    static int _directoryCount = -1;

    // The name of the file source of this mib!
    String _mibFileName;

    //limit of the search depth
    int _depth = DEPTH_ALL;

    //unknown mib nodes
    Hashtable _unknownNodes = new Hashtable();

    static Hashtable _knownMibTreeNodes = new Hashtable();

    //information about mib files already get parsed
    static Hashtable _fileNameToMibModule = new Hashtable();

    //information about mib modules already get parsed
    static Hashtable _loadedMibModules = new Hashtable();

    //information about mib files loaded
    static Hashtable _loadedMibFiles = new Hashtable();

    static Hashtable _checkedMibFiles = new Hashtable();

    static Hashtable _displayHint = new Hashtable();

    HashMap _impliedNodeMap = null;

    //information about files (mibs) checked that are not actually mib modules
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

    /**
     * Keys are upper case, so a lookup must upper-case the type name first. Aliases share one
     * code, e.g. GAUGE and GAUGE32 both map to 4. ROWSTATUS also carries its full enumeration
     * text.
     */
    private static void initSyntaxMap() {
        _realSyntaxTypeMap.put("INTEGER", new SyntaxType((byte) 2,
                "INTEGER"));
        _realSyntaxTypeMap.put("INTEGER32", new SyntaxType((byte) 2,
                "INTEGER32"));
        _realSyntaxTypeMap.put("ROWSTATUS", new SyntaxType((byte) 2,
                "ROWSTATUS", "INTEGER "
                        + "{active(1), notInService(2), notReady(3), createAndGo(4), createAndWait(5), destroy(6) }"));
        _realSyntaxTypeMap.put("UNSIGNED32", new SyntaxType((byte) 3,
                "UNSIGNED32"));
        _realSyntaxTypeMap.put("GAUGE", new SyntaxType((byte) 4, "GAUGE"));
        _realSyntaxTypeMap.put("GAUGE32", new SyntaxType((byte) 4,
                "GAUGE32"));
        _realSyntaxTypeMap.put("COUNTER", new SyntaxType((byte) 5,
                "COUNTER"));
        _realSyntaxTypeMap.put("COUNTER32", new SyntaxType((byte) 5,
                "COUNTER32"));
        _realSyntaxTypeMap.put("COUNTER64", new SyntaxType((byte) 6,
                "COUNTER64"));
        _realSyntaxTypeMap.put("TIMETICKS", new SyntaxType((byte) 7,
                "TIMETICKS"));
        _realSyntaxTypeMap.put("TIMESTAMP", new SyntaxType((byte) 7,
                "TIMESTAMP"));
        _realSyntaxTypeMap.put("OPAQUE", new SyntaxType((byte) 10, "OPAQUE"));
        _realSyntaxTypeMap.put("OBJECT IDENTIFIER", new SyntaxType((byte) 0,
                "OBJECT IDENTIFIER"));
        _realSyntaxTypeMap.put("OCTET STRING", new SyntaxType((byte) 1,
                "OCTET STRING"));
        _realSyntaxTypeMap.put("DISPLAYSTRING", new SyntaxType((byte) 1,
                "DISPLAYSTRING"));
        _realSyntaxTypeMap.put("PHYSADDRESS", new SyntaxType((byte) 1,
                "PHYSADDRESS"));
        _realSyntaxTypeMap
                .put("IPADDRESS", new SyntaxType((byte) 8, "IPADDRESS"));
        _realSyntaxTypeMap.put("NETWORKADDRESS", new SyntaxType((byte) 8,
                "NETWORKADDRESS"));
        _realSyntaxTypeMap.put("BITS", new SyntaxType((byte) 9, "BITS"));
        //The following types are derived from standard MIB types.
        _realSyntaxTypeMap.put("TESTANDINCR", new SyntaxType((byte) 2,
                "TESTANDINCR"));
        _realSyntaxTypeMap.put("SNMPADMINSTRING", new SyntaxType((byte) 1,
                "SNMPADMINSTRING"));
    }

    private MibParser(Reader is) throws IOException, MibParseException {
        this(is, true);
    }

    /**
     * For loading an MIB file from a reader
     * 
     * @param is
     * @param isStrict
     */
    private MibParser(Reader is, boolean isStrict) throws IOException, MibParseException {
        this(is, isStrict, null);
    }

    private MibParser(Reader rdr, boolean isStrict, String fn) throws IOException, MibParseException {
        // Reader-loaded parsers always get this marker as their file name, even when fn is given.
        // fn is only handed on to start.
        _mibFileName = LOADED_FROM_READER;
        _isStrict = isStrict;
        // A reader is always parsed to full depth.
        _depth = DEPTH_ALL;
        start(rdr, fn);
    }

    /**
     * Construct a MibParser object.
     * 
     * @param mibfile the file name of the SNMP MIB file to be parsed.
     * @throws IOException if failed to read the MIB file
     * @throws MibParseException if failed to parse the MIB file.
     */
    private MibParser(String mibfile, boolean intermediate, boolean isStrict)
            throws IOException, MibParseException {
        this(mibfile, DEPTH_ALL, intermediate, isStrict);
    }

    private MibParser(String fn, int depth) throws IOException, MibParseException {
        this(fn, depth, false, true);
    }

    private MibParser(String fn, int depth, boolean intermediate, boolean isStrict)
            throws IOException, MibParseException {
        _depth = depth;
        _isStrict = isStrict;
        _intermediate = intermediate;

        start(fn);

    }

    /**
     * Loads one MIB file from a reader.
     */
    public static MibParser loadMib(Reader rdr) throws IOException, MibParseException {
        Reader reader = rdr;

        return new MibParser(reader);
    }

    public static MibParser loadMib(Reader rdr, boolean isStrict) throws IOException,
            MibParseException {
        return loadMib(rdr, isStrict, null);
    }

    /**
     * Loads one MIB file. If this file has already been loaded, return the MibParser object.
     * 
     * @param rdr an mib file reader
     * @return MibParser
     */
    public static MibParser loadMib(Reader rdr, boolean isStrict, String fn)
            throws IOException, MibParseException {
        // With a null fn the cache lookup returns null, so a new parser is always built.
        MibParser mibParser = getMibParser(fn);
        if (mibParser != null) {
            return mibParser;
        } else {
            return new MibParser(rdr, isStrict, fn);
        }
    }

    /**
     * Loads one MIB file. If this file has already been loaded, return the MibParser object.
     * 
     * @param fileName the full path name of the mib file to load,
     * @return the MibParser object
     */
    public static MibParser loadMib(String fileName) throws IOException,
            MibParseException {

        return loadMib(fileName, true);
    }

    public static MibParser loadMib(String fileName, boolean isStrict) throws IOException,
            MibParseException {

        MibParser mibParser = getMibParser(fileName);
        if (mibParser != null) {
            return mibParser;
        } else {
            return new MibParser(fileName, false, isStrict);
        }
    }

    /**
     * Skips the cache on purpose-free grounds of depth: a parser limited by depth is always built
     * anew, even if the file is already loaded.
     */
    public static MibParser loadMib(String fileName, int depth) throws IOException,
            MibParseException {
        MibParser mibParser = new MibParser(fileName, depth);
        return mibParser;
    }

    /**
     * Unloads one MIB file. The processed nodes in this MIB File will be released.
     * 
     * @param fileName the full path name of the mib file to unload.
     */
    public static void unloadMib(String fileName) {
        // Cache keys are absolute paths, so relative names must be normalized the same way before
        // any removal.
        fileName = new File(fileName).getAbsolutePath();
        // The module name must be read before the file entry goes, because getMibParser looks it
        // up in _loadedMibFiles.
        MibParser mibParser = getMibParser(fileName);
        String name = null;
        if (mibParser != null) {
            name = mibParser.getMibModuleName();
        }
        if (name != null) {
            _loadedMibModules.remove(name);
        }
        _fileNameToMibModule.remove(fileName);
        _loadedMibFiles.remove(fileName);
        Logger2.debug("_checkedMibFiles .remove:<" + fileName + ">");
        _checkedMibFiles.remove(fileName);

        _nonMibFiles.remove(fileName);
        // Iterator.remove is used so entries can be dropped while iterating without a
        // ConcurrentModificationException.
        Iterator itor = _moduleInfo.iterator();
        while (itor.hasNext()) {
            MibModuleInfo info = (MibModuleInfo) itor.next();
            if (fileName.equals(info.getFileName())) {
                itor.remove();
            }
        }
    }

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
     * Returns the shared static table itself, so changes by the caller are seen by every parser.
     */
    public static Hashtable getDisplayHints() {
        return _displayHint;
    }

    /**
     * Relative and absolute names for the same file give the same answer, since both are made
     * absolute.
     */
    public static boolean isMibFileLoaded(String fileName) {
        fileName = new File(fileName).getAbsolutePath();

        return _loadedMibFiles.containsKey(fileName);
    }

    /**
     * True once any file is loaded, whichever one it is.
     */
    public static boolean isMibFileLoaded() {
        return !_loadedMibFiles.isEmpty();
    }

    public static MibParser getMibParser(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Normalizing keeps "a.mib" and its absolute path mapped to one cache entry.
        fileName = new File(fileName).getAbsolutePath();
        MibParser mibParser = (MibParser) _loadedMibFiles.get(fileName);
        return mibParser;
    }

    public String getMibModuleName() {
        return _mibName;
    }

    public MibNode getRoot() {
        return _root;
    }

    public Vector getTraps() {
        return _trapList;
    }

    /**
     * @param o the source to parse.
     */
    private void start(Object o) throws IOException, MibParseException {
        // A null file name is passed on to the two-argument start.
        start(o, null);
    }

}
