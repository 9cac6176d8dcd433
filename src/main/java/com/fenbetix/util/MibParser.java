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
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import com.fenbetix.snmp.Oid;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.List;
import com.fenbetix.snmp.MibClause;
import java.io.StreamTokenizer;

/**
 * MibParser class is used for parsing MIBs.
 */
public class MibParser implements Serializable {
    private static final long serialVersionUID = -68497944707546670L;

    public static final String DELIMITER = "_#919#_";

    public static final String ASSIGN = "::=";

    public static final String COLON = ":";

    /**
     * Depth that runs the whole parse; start and postParse put a parser into _checkedMibFiles,
     * _loadedMibFiles and _loadedMibModules and add SMIv1 module info only when _depth equals this
     * value, so parsers made at the two smaller depths are not stored in those tables.
     */
    public static final int DEPTH_ALL = 1000;

    /**
     * parse returns right after the module name and the DEFINITIONS ::= BEGIN header have been
     * read, before _root is created, so such a parser has a module name and a null root;
     * retrieveMibModuleName uses this depth to learn which module a file holds.
     */
    public static final int DEPTH_MODULE_NAME = 10;

    /**
     * parse returns once the first IMPORTS clause has been read through its ';', so
     * _importsHashTable is filled but no definition after it is parsed.
     */
    public static final int DEPTH_IMPORTS = 20;

    /**
     * start strips a byte order mark only from files it opens itself; parse drops a first token
     * equal to this character, which covers text from a Reader that still begins with the mark.
     */
    public static final String ZWNBSP = new String("\uFEFF");

    // 1 = OBJECT-TYPE, 2 = OBJECT-IDENTITY, 3 = NOTIFICATION-TYPE
    // 4 = NOTIFICATION-GROUP, 15 = other

    public static final byte OBJECT_TYPE = 1;

    public static final byte OBJECT_IDENTITY = 2;

    public static final byte NOTIFICATION = 3;

    public static final byte NOTIFICATION_GROUP = 4;

    /**
     * Node type handed to parseStructure for MODULE-IDENTITY, MODULE-COMPLIANCE and OBJECT-GROUP;
     * of these codes only NOTIFICATION makes parseStructure add a TrapInfo to _trapList.
     */
    public static final byte OTHER = 15;

    /**
     * Tree this parser builds: parse sets it to a new MibModule named after the module, and start
     * copies it from an earlier parser of the same file instead of reading the file again. It
     * stays null for SNMPv2-SMI and for DEPTH_MODULE_NAME parses, and addNodeFromOtherTree returns
     * null while it is null.
     */
    MibNode _root = null;

    /**
     * Name-to-node table for every named node placed in this tree, including nodes copied from
     * other modules; other parsers read it directly in checkImportsFiles when they look for
     * identifiers imported from this module.
     */
    Hashtable _nodeList = new Hashtable(371);

    /**
     * Name-to-node table of the current parse; start clears it before and after parse, and
     * getNodeByName consults it before _nodeList.
     */
    Hashtable _fileScopeNodeList = new Hashtable();

    /**
     * Maps each module named after FROM in the IMPORTS clause to the HashSet of symbols imported
     * from it; getImportModuleName searches it, getImportsInfo returns it as is, and
     * checkImportsFiles merges other parsers' maps into it when _resolveSyntax is set.
     */
    Map _importsHashTable = Collections.synchronizedMap(new HashMap());

    /**
     * TrapInfo records in definition order: parseTrap adds one per TRAP-TYPE and parseStructure
     * one per NOTIFICATION-TYPE; postParse later fills OIDs that were unresolved when a record was
     * made.
     */
    Vector _trapList = new Vector();

    /**
     * Module name, the first token before DEFINITIONS; start treats a null value after parsing as
     * proof that the input is not a MIB module.
     */
    String _mibName;

    /**
     * Left out of serialization; it is only needed while the constructor runs start and parse.
     */
    transient MibTokenizer _streamTokenizer;

    /**
     * Absolute paths that listMibFiles scans when an imported module must be found; every file
     * start opens adds its parent directory, addMibDirectory adds more, and unloadMib and
     * unloadAllMibs leave it unchanged.
     */
    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());

    /**
     * Set to the size of _mibDirectoryList by listMibFiles and back to -1 by releaseStaticMem; -1
     * is its value before any listing and after each reset.
     */
    static int _directoryCount = -1;

    // The name of the file source of this mib!
    String _mibFileName;

    //limit of the search depth
    int _depth = DEPTH_ALL;

    //unknown mib nodes
    Hashtable _unknownNodes = new Hashtable();

    /**
     * Template nodes for 'root' and the standard top of the OID tree, shared by every parser;
     * createTopMibTreeNodes fills it once, and findParentNode copies a node from it into a tree
     * when a definition names it as parent and the tree lacks it.
     */
    static Hashtable _knownMibTreeNodes = new Hashtable();

    //information about mib files already get parsed
    static Hashtable _fileNameToMibModule = new Hashtable();

    //information about mib modules already get parsed
    static Hashtable _loadedMibModules = new Hashtable();

    //information about mib files loaded
    static Hashtable _loadedMibFiles = new Hashtable();

    /**
     * Absolute path to parser, entered before parse runs at DEPTH_ALL and removed again when
     * parsing fails; because the entry exists while the file is still being parsed, a second
     * parser started for the same file, for example through a chain of imports, takes over its
     * _root and returns at once.
     */
    static Hashtable _checkedMibFiles = new Hashtable();

    /**
     * TEXTUAL-CONVENTION name to its DISPLAY-HINT text with quotes turned into spaces and trimmed;
     * shared by all parsers and handed out live by getDisplayHints.
     */
    static Hashtable _displayHint = new Hashtable();

    /**
     * Filled lazily by parseStructure: maps the last INDEX object marked IMPLIED to the name of
     * the object whose INDEX clause marked it.
     */
    HashMap _impliedNodeMap = null;

    //information about files (mibs) checked that are not actually mib modules
    static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());

    /**
     * Keys of the form identifier@module for imports checkImportsFiles failed to resolve; a key
     * present here makes later lookups of the same pair return null without scanning directories
     * or parsing files.
     */
    static Set _nonModules = Collections.synchronizedSet(new HashSet());

    /**
     * MibModuleInfo records from MODULE-IDENTITY clauses and from fixModuleInfo4SMIv1, shared by
     * all parsers; unloadMib removes the records whose file name matches.
     */
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());

    /**
     * When true, checkImportsFiles copies the import maps of the parsers it took nodes from into
     * this parser's _importsHashTable; the flag is static, so setResolveSyntax changes it for
     * every parser.
     */
    static boolean _resolveSyntax = false;

    /**
     * Oid to the node created for a numeric arc that had no name; parseAssignmentLine renames and
     * reuses that node when a later definition names the same OID. postParse clears it.
     */
    private Hashtable _nameUnknownNodes = new Hashtable();

    /**
     * In strict mode unknown nodes in use, unknown syntax types and missing trap numbers throw
     * MibParseException, and checkImportsFiles may call MibFileDialog.askForMibPath. Otherwise
     * unknown nodes are logged and kept in _errorString, except that postParse still throws for
     * one whose parent has no parent; unknown types give -1 and a missing trap number is only
     * logged.
     */
    boolean _isStrict = true;

    /**
     * When true postParse returns before doing anything, so unknown nodes are neither attached nor
     * reported and the module is not registered; retrieveMibModuleName sets it for parsers that
     * only read a module name.
     */
    private boolean _intermediate = false;

    /**
     * Upper-case type name to SyntaxType, shared by all parsers: initSyntaxMap seeds the base
     * types and the first module defining a given name adds it; later modules defining the same
     * name keep their version in _localRealSyntaxMap.
     */
    static Hashtable _realSyntaxTypeMap = new Hashtable();

    /**
     * This parser's versions of type names already taken in _realSyntaxTypeMap; getSyntaxFromMap
     * prefers them, and postParse clears the map once parsing ends.
     */
    private Hashtable<String, SyntaxType> _localRealSyntaxMap = new Hashtable<>();

    /**
     * Upper-case type name to the parser that defined it, entered when the defining
     * TEXTUAL-CONVENTION's base type was not yet known; getRealSyntaxType uses that parser's
     * imports to find the base type later.
     */
    static Hashtable _realSyntaxTypeParserMap = new Hashtable();

    /**
     * Parallel with TOP_NODES_PARENT and TOP_NODES_OIDS: entry i names a node, its parent and its
     * arc. createTopMibTreeNodes looks each parent up as it goes, so a parent must be 'root' or
     * appear at a smaller index; for example 'mgmt' at index 6 hangs under 'internet' at index 4
     * with arc 2.
     */
    public static final String[] TOP_NODES_CHILD = {
            "ccitt",
            "iso",
            "org",
            "dod",
            "internet",
            "directory",
            "mgmt",
            "experimental",
            "private",
            "snmpV2",
            "enterprises",
            "mib-2",
            "snmpDomains",
            "snmpProxys",
            "snmpModules",
            "system",
            "interfaces",
            "at",
            "ip",
            "icmp",
            "tcp",
            "udp",
            "egp",
            "transmission",
            "snmp"
    };

    /**
     * Parent name for the child at the same index in TOP_NODES_CHILD; 'root' marks the two nodes
     * that hang directly under the root template.
     */
    public static final String[] TOP_NODES_PARENT = {
            "root",
            "root",
            "iso",
            "org",
            "dod",
            "internet",
            "internet",
            "internet",
            "internet",
            "internet",
            "private",
            "mgmt",
            "snmpV2",
            "snmpV2",
            "snmpV2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2"
    };

    /**
     * Arc appended to the parent's OID for the child at the same index; 'enterprises' gets the OID
     * of 'private' followed by .1.
     */
    public static final String[] TOP_NODES_OIDS = {
            "0",
            "1",
            "3",
            "6",
            "1",
            "1",
            "2",
            "3",
            "4",
            "6",
            "1",
            "1",
            "1",
            "2",
            "3",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "10",
            "11"
    };

    /**
     * File name given to parsers built from a Reader; start replaces it with the description when
     * one is passed, and checkImportsFiles compares against the same text to tell that a parser
     * has no file of its own.
     */
    private static final String LOADED_FROM_READER = "MIB loaded from reader";

    /**
     * Seeds _realSyntaxTypeMap with the base SMI types and their MibNode data type codes under
     * upper-case keys, matching the upper-casing the lookups apply; ROWSTATUS also carries its
     * enumeration as syntax text.
     */
    private static void initSyntaxMap() {
        _realSyntaxTypeMap.put("INTEGER", new SyntaxType(MibNode.SYN_INTEGER,
                "INTEGER"));
        _realSyntaxTypeMap.put("INTEGER32", new SyntaxType(MibNode.SYN_INTEGER,
                "INTEGER32"));
        _realSyntaxTypeMap.put("ROWSTATUS", new SyntaxType(MibNode.SYN_INTEGER,
                "ROWSTATUS", "INTEGER "
                        + "{active(1), notInService(2), notReady(3), createAndGo(4), createAndWait(5), destroy(6) }"));
        _realSyntaxTypeMap.put("UNSIGNED32", new SyntaxType(MibNode.SYN_UNSIGNED,
                "UNSIGNED32"));
        _realSyntaxTypeMap.put("GAUGE", new SyntaxType(MibNode.SYN_GAUGE, "GAUGE"));
        _realSyntaxTypeMap.put("GAUGE32", new SyntaxType(MibNode.SYN_GAUGE,
                "GAUGE32"));
        _realSyntaxTypeMap.put("COUNTER", new SyntaxType(MibNode.SYN_COUNTER,
                "COUNTER"));
        _realSyntaxTypeMap.put("COUNTER32", new SyntaxType(MibNode.SYN_COUNTER,
                "COUNTER32"));
        _realSyntaxTypeMap.put("COUNTER64", new SyntaxType(MibNode.SYN_COUNTER64,
                "COUNTER64"));
        _realSyntaxTypeMap.put("TIMETICKS", new SyntaxType(MibNode.SYN_TIMETICKS,
                "TIMETICKS"));
        _realSyntaxTypeMap.put("TIMESTAMP", new SyntaxType(MibNode.SYN_TIMETICKS,
                "TIMESTAMP"));
        _realSyntaxTypeMap.put("OPAQUE", new SyntaxType(MibNode.SYN_OPAQUE, "OPAQUE"));
        _realSyntaxTypeMap.put("OBJECT IDENTIFIER", new SyntaxType(MibNode.SYN_OID,
                "OBJECT IDENTIFIER"));
        _realSyntaxTypeMap.put("OCTET STRING", new SyntaxType(MibNode.SYN_STRING,
                "OCTET STRING"));
        _realSyntaxTypeMap.put("DISPLAYSTRING", new SyntaxType(MibNode.SYN_STRING,
                "DISPLAYSTRING"));
        _realSyntaxTypeMap.put("PHYSADDRESS", new SyntaxType(MibNode.SYN_STRING,
                "PHYSADDRESS"));
        _realSyntaxTypeMap
                .put("IPADDRESS", new SyntaxType(MibNode.SYN_IPADDRESS, "IPADDRESS"));
        _realSyntaxTypeMap.put("NETWORKADDRESS", new SyntaxType(MibNode.SYN_IPADDRESS,
                "NETWORKADDRESS"));
        _realSyntaxTypeMap.put("BITS", new SyntaxType(MibNode.SYN_BITS, "BITS"));
        //The following types are derived from standard MIB types.
        _realSyntaxTypeMap.put("TESTANDINCR", new SyntaxType(MibNode.SYN_INTEGER,
                "TESTANDINCR"));
        _realSyntaxTypeMap.put("SNMPADMINSTRING", new SyntaxType(MibNode.SYN_STRING,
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

    /**
     * Reader parsers run at DEPTH_ALL; the placeholder name is set first so that, without a
     * description, start caches the parser under that placeholder.
     */
    private MibParser(Reader rdr, boolean isStrict, String fn) throws IOException, MibParseException {
        _mibFileName = LOADED_FROM_READER;
        _isStrict = isStrict;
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

    /**
     * Fields are set before start because start and parse read _depth, _isStrict and _intermediate
     * while the constructor is still running.
     */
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
        // No cache lookup here: each call parses the reader again in strict mode.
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
        // The cache is keyed by the absolute form of fn, and a null fn finds nothing, so the
        // reader is then parsed.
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

        // A parser cached under the absolute path is returned as is, whatever isStrict was when it
        // was made.
        MibParser mibParser = getMibParser(fileName);
        if (mibParser != null) {
            return mibParser;
        } else {
            return new MibParser(fileName, false, isStrict);
        }
    }

    public static MibParser loadMib(String fileName, int depth) throws IOException,
            MibParseException {
        // Bypasses the cache, and a depth other than DEPTH_ALL keeps the new parser out of it as
        // well.
        return new MibParser(fileName, depth);
    }

    /**
     * Unloads one MIB file. The processed nodes in this MIB File will be released.
     * 
     * @param fileName the full path name of the mib file to unload.
     */
    public static void unloadMib(String fileName) {
        // The path is made absolute because start keys its caches that way; the module name must
        // be read from the cached parser before the file entries are removed.
        fileName = new File(fileName).getAbsolutePath();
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
        // Entries are removed through the iterator, since removing them from the set while
        // iterating would make the iterator throw ConcurrentModificationException.
        Iterator itor = _moduleInfo.iterator();
        while (itor.hasNext()) {
            MibModuleInfo info = (MibModuleInfo) itor.next();
            if (fileName.equals(info.getFileName())) {
                itor.remove();
            }
        }
    }

    /**
     * Clears the per-file and per-module caches and the display hints; the search directories, the
     * top node templates and the shared syntax type tables are left as they are.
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
     * Returns the shared table itself, so later parses and unloadAllMibs change what the caller
     * holds.
     */
    public static Hashtable getDisplayHints() {
        return _displayHint;
    }

    /**
     * Looks up the absolute form of the path, matching how start keys _loadedMibFiles.
     */
    public static boolean isMibFileLoaded(String fileName) {
        fileName = new File(fileName).getAbsolutePath();

        return _loadedMibFiles.containsKey(fileName);
    }

    public static boolean isMibFileLoaded() {
        return !_loadedMibFiles.isEmpty();
    }

    /**
     * A null name returns null rather than resolving to the working directory.
     */
    public static MibParser getMibParser(String fileName) {
        if (fileName == null) {
            return null;
        }
        fileName = new File(fileName).getAbsolutePath();
        return (MibParser) _loadedMibFiles.get(fileName);
    }

    public String getMibModuleName() {
        return _mibName;
    }

    public MibNode getRoot() {
        return _root;
    }

    /**
     * Returns the live vector that parseTrap, parseStructure and postParse fill.
     */
    public Vector getTraps() {
        return _trapList;
    }

    /**
     * @param o the source to parse.
     */
    private void start(Object o) throws IOException, MibParseException {
        start(o, null);
    }




    /**
     * Opens the source, checks the shared caches, parses and registers the result. A String is
     * treated as a path; a Reader is read directly with pDescription as its cache key. The reader
     * is closed in the finally block whenever it has been set, so a caller's Reader cannot be used
     * afterwards.
     */
    private void start(Object pFile,String pDescription)
            throws IOException, MibParseException {
        Reader reader = null;
        try {
            // The built-in top nodes must exist before any definition is resolved, since
            // findParentNode falls back on them.
            createTopMibTreeNodes();
            if (pFile instanceof String) {
                File file = new File((String) pFile).getAbsoluteFile();
                _mibFileName = file.getAbsolutePath();
                // A file that failed before is not read again; the parser returns with no module
                // name and no root.
                if (_nonMibFiles.contains(_mibFileName)) {
                    Logger2.debug("Non-mib file:" + _mibFileName);
                    return;
                }
                // Reusing the root of a parser already registered for this file avoids reading it
                // twice, also while that parser is still in the middle of its own parse.
                MibParser mib = (MibParser) _checkedMibFiles.get(_mibFileName);
                if (mib != null) {
                    _root = mib._root;
                    return;
                }

                Logger2.debug(
                        "Start loading MIB file:" + file.getAbsolutePath()
                                + ", depth=" + _depth);
                // The file's directory joins the search path so that modules it imports from
                // sibling files can be found by listMibFiles.
                if (GeneralUtil.getParentFile(file) != null) {
                    _mibDirectoryList.add(GeneralUtil.getParentFile(file).getAbsolutePath());
                }
                // getCharset indexes up to data[5], hence six bytes; bytes a short read does not
                // fill stay zero. The file is opened again afterwards so decoding starts at its
                // first byte.
                byte[] b = new byte[6];
                FileInputStream fis = new FileInputStream(file);
                fis.read(b);
                fis.close();
                String charset = getCharset(b);
                fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, charset);
                reader = new BufferedReader(isr);
                if ("UTF-8".equals(charset) || "UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
                    // skip the byte order mark if present
                    char[] bo = new char[1];
                    // Marking before the read lets reset undo it when the first character is not a
                    // byte order mark.
                    reader.mark(100);
                    reader.read(bo, 0, 1);
                    if (bo[0] != '\ufeff') {
                        reader.reset();
                    }
                }
            } else if (pFile instanceof Reader) {
                // For a Reader the description is used as the cache key as given, not made
                // absolute; without a description the key stays the reader placeholder name.
                Reader inputReader = (Reader) pFile;
                if (pDescription != null) {
                    _mibFileName = pDescription;
                    if (_nonMibFiles.contains(_mibFileName)) {
                        return;
                    }
                    // A checked description is looked up among the loaded parsers; a checked but
                    // not loaded entry falls through and is parsed again.
                    if (_checkedMibFiles.containsKey(_mibFileName)) {
                        MibParser mib =
                                (MibParser) _loadedMibFiles.get(_mibFileName);
                        if (mib != null) {
                            _root = mib._root;
                            return;
                        }
                    }
                    File file = new File(pDescription).getAbsoluteFile();
                    if (GeneralUtil.getParentFile(file) != null) {
                        _mibDirectoryList.add(GeneralUtil.getParentFile(file).getAbsolutePath());
                    }
                }
                reader = inputReader;
            }

            // Registering before parse lets a nested load of the same file, reached through
            // imports, find this parser.
            if (_depth == DEPTH_ALL) {
                if (_mibFileName != null) {
                    Logger2.debug("Checked MIB file:" + _mibFileName);
                    _checkedMibFiles.put(_mibFileName, this);
                }
            }
            _streamTokenizer = new MibTokenizer(reader);
            // Clears names left in the scope table from an earlier file.
            _fileScopeNodeList.clear();
            try {
                parse();
            } catch (MibParseException e1) {
                _nonMibFiles.add(_mibFileName);
                _checkedMibFiles.remove(_mibFileName);
                throw e1;
            }

            // Input that parsed without a module name is marked non-MIB and rejected with error
            // position 0.
            if (getMibModuleName() == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                    throw new MibParseException("No MIB module name", 0);
                }
            }
            postParse();

            // SMIv1 modules have no MODULE-IDENTITY, so module info is created here for full
            // parses that produced none.
            if (_depth == DEPTH_ALL) {
                fixModuleInfo4SMIv1();
            }
            cleanup();

            _fileScopeNodeList.clear();
            // Second guard on the module name after postParse; this path returns quietly instead
            // of throwing.
            if (_mibName == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                    return;
                }
            }
            // Only full parses enter _loadedMibFiles, the table getMibParser and isMibFileLoaded
            // read.
            if ((_depth == DEPTH_ALL ) && _mibFileName != null) {
                Logger2.debug("Loaded MIB file:" + _mibFileName);
                _loadedMibFiles.put(_mibFileName, this);
            }

        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Picks a Java charset name from the first six bytes, which the array must hold: a UTF-8 or
     * UTF-16 byte order mark first, then zero bytes at odd or even positions, otherwise
     * ISO-8859-1, which decodes any byte. Example: 41 00 42 00 43 00 has zeros at positions 1, 3
     * and 5 and gives UTF-16LE; FE FF 00 41 00 42 fails the little-endian tests and gives
     * UTF-16BE.
     */
    public static String getCharset(byte[] data)
    {
        String charset = "ISO-8859-1";

        if (data[0] == (byte) 0xef && data[1] == (byte) 0xbb && data[2] == (byte) 0xbf)
        {
            charset = "UTF-8";
        }
        else if (data[0] == (byte) 0xff && data[1] == (byte) 0xfe)
        {
            charset = "UTF-16LE";
        }
        else if (data[1] == 0x00
                  && data[3] == 0x00
                  && data[5] == 0x00)
        {
            // no byte order mark, but every second byte is zero
            charset = "UTF-16LE";
        }
        else if (data[0] == (byte) 0xfe && data[1] == (byte) 0xff)
        {
            charset = "UTF-16BE";
        }
        else if (data[0] == 0x00
                  && data[2] == 0x00
                  && data[4] == 0x00)
        {
            // no byte order mark, but every first byte is zero
            charset = "UTF-16BE";
        }
        return charset;
    }

    /**
     * Adds a MibModuleInfo for this module unless the shared set already holds one with the same
     * module name, from any file; the identity name is empty and no clauses are given, since SMIv1
     * text has no MODULE-IDENTITY to supply them.
     */
    private void fixModuleInfo4SMIv1()
    {
        // MODULE-IDENTITY is not used pre-smiv2, create a mib module info here
        if (_mibName == null)
        {
            return;
        }
        boolean found = false;
        Iterator iter = _moduleInfo.iterator();
        MibModuleInfo mmi;
        while (iter.hasNext())
        {
            mmi = (MibModuleInfo) iter.next();
            if (_mibName.equals(mmi.getModuleName()))
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            mmi = new MibModuleInfo(_mibFileName, _mibName, "", null, getImportsInfo());
            _moduleInfo.add(mmi);
        }
    }

    private void cleanup()
    {
    }

    /**
     * Resets the cached directory count.
     */
    public static void releaseStaticMem()
    {
        _directoryCount = -1;
    }

    /**
     * Builds the shared top-node templates once; later calls find the table filled and return.
     * Each child gets its parent's OID plus its arc, a dotted name path made from its parent's
     * path plus its own name, and the module SNMPv2-SMI. Example: 'org' is built after 'iso', so
     * its OID is the OID of 'iso' with .3 appended.
     */
    private static void createTopMibTreeNodes()
    {
        if (!_knownMibTreeNodes.isEmpty())
        {
            return;
        }

        MibNode top = new MibNode("root");
        _knownMibTreeNodes.put("root", top);
        MibNode cur;
        MibNode parent;
        for (int i = 0, n = TOP_NODES_CHILD.length; i < n; i++)
        {
            cur = new MibNode(TOP_NODES_CHILD[i]);
            parent = (MibNode) _knownMibTreeNodes.get(TOP_NODES_PARENT[i].toString());
            cur.setParent(parent);
            // A parent missing from the table would leave the child unlinked and out of the table;
            // in the arrays above each parent comes before its children.
            if (parent == null)
            {
                Logger2.error("error: " + TOP_NODES_CHILD[i]);
            }
            else
            {
                parent.appendChild(cur, 1);
                cur._oid = new Oid(parent._oid.toString() + "." + TOP_NODES_OIDS[i]);
                cur._stroid = parent._stroid + "." + TOP_NODES_CHILD[i];
                cur.setModuleName("SNMPv2-SMI");
                _knownMibTreeNodes.put(TOP_NODES_CHILD[i], cur);
            }
        }
    }

    private void parseException(String error, int errCode) throws MibParseException
    {
        parseException(error, true, null, errCode);
    }

    private void parseException(String error, boolean throwException, String importName, int errCode)
         throws MibParseException
    {
        String desp = getMibModuleName();
        if (desp == null)
        {
            desp = "";
        }
        else
            desp += ": ";

        int lineno = -1;
        if (throwException)
        {
            lineno = _streamTokenizer.lineno();
        }

        if (throwException)
        {
            error = desp + error + "; line: " + lineno;
        }
        else
            error = desp + error;

        MibParseException ex = new MibParseException(error, lineno);
        ex.setImportMibModuleName(importName);
        ex.setMibModuleName(getMibModuleName());
        ex.setErrorCode(errCode);
        throw ex;
    }

    /**
     * Consumes tokens up to and including the first one equal to end; parse uses it to skip
     * EXPORTS up to ';', and parse, parseStructure and parseTrap use it to skip macro bodies up to
     * END.
     */
    private void proceedUntil(String end) throws IOException
    {
        while (true)
        {
            String token = getNextToken();
            if (token.equals(end))
            {
                return;
            }
        }
    }

    /**
     * The caller has already consumed the first ':' of '::=', and since ':' and '=' are ordinary
     * characters the rest arrives as two one-character tokens. Returns true or throws; it never
     * returns false.
     */
    private boolean isAssign() throws IOException, MibParseException
    {
        boolean b = getNextToken().equals(":");
        if (!b)
        {
            parseException("Colon expected", 2);
        }
        b = getNextToken().equals("=");
        if (!b)
        {
            parseException("Equals expected", 2);
        }
        return true;
    }

    /**
     * The && chain stops reading at the first token that does not match, so a failed check leaves
     * the rest of the input unread.
     */
    private boolean verifyHeader() throws IOException, MibParseException
    {
        return "DEFINITIONS".equals(getNextToken())
                 && (":".equals(getNextToken()))
                 && (":".equals(getNextToken()))
                 && ("=".equals(getNextToken()))
                 && ("BEGIN".equals(getNextToken()));
    }

    /**
     * Reads the module header and then the body token by token, dispatching on the token that
     * follows each name; the last name seen is the symbol a definition is about.
     */
    private void parse()
            throws IOException, MibParseException {
        // Makes '#' through 'z' word characters, which covers letters, digits and '-', so names
        // such as SNMPv2-SMI come back whole; the calls that follow make the punctuation MIB
        // syntax needs into one-character tokens.
        _streamTokenizer.wordChars('#', 'z');
        _streamTokenizer.ordinaryChar('"');
        _streamTokenizer.ordinaryChar(';');
        _streamTokenizer.ordinaryChar('(');
        _streamTokenizer.ordinaryChar(')');
        _streamTokenizer.ordinaryChar('.');
        _streamTokenizer.ordinaryChar(',');
        _streamTokenizer.ordinaryChar(':');
        _streamTokenizer.ordinaryChar('=');

        // The first token is the module name, unless it is a lone byte order mark character.
        String token = this.getNextToken();
        if (token == null) {
            parseException("Expected token not found", 2);
        }
        if (token.equals(ZWNBSP)) {
            token = this.getNextToken();
        }
        // Peeks at the second token and pushes it back; a '{' there means an object identifier
        // value follows the module name, and getSection consumes it before the header is checked.
        String str = this.getNextToken();

        this._streamTokenizer.pushBack();
        if (str == null) {
            parseException("ParseError. No content found. Expect  'DEFINITIONS ::= BEGIN'", 2);
        }
        if (str.equals("{")) {
            this.getSection('{', '}');
            if (!verifyHeader()) {
                parseException("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);
            }
        } else if (!verifyHeader()) {
            parseException("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);
        }

        _mibName = token;

        // SNMPv2-SMI is not parsed further: its top nodes come from the built-in tables, so the
        // parser keeps a module name but no root.
        if ("SNMPv2-SMI".equals(_mibName)) {
            return;
        }

        if (_depth == DEPTH_MODULE_NAME)
            return;

        _root = new MibModule(_mibName);

        // Scans token by token; symbol is the token read just before the current one
        while (token != null) {
            if (token.equals("END")) {
                return;
            }
            String symbol = token;

            // Symbols gather in a set until FROM; the next token names the module, and the set is
            // merged with any set already kept for it. Example: 'IMPORTS a, b FROM M1 c FROM M2;'
            // leaves M1 mapped to {a, b} and M2 to {c}.
            if (token.equals("IMPORTS")) {
                HashSet set = new HashSet();
                while (!token.equals(";")) {
                    token = this.getNextToken();
                    if (token == null)
                        break;
                    if (token.equals(",")) {
                        continue;
                    }
                    if (token.equals("FROM")) {
                        token = this.getNextToken();
                        HashSet existing = (HashSet) _importsHashTable.get(token);
                        if (existing != null) {
                            set.addAll(existing);
                        }
                        _importsHashTable.put(token, set);
                        set = new HashSet();
                    } else {
                        set.add(token);
                    }
                }
                if (_depth == DEPTH_IMPORTS) {
                    Logger2.debug("Parsing return after getting imports");
                    return;
                }
            }

            // Reads the token that tells what kind of definition the symbol starts; a token that
            // matches no branch becomes the next symbol.
            token = this.getNextToken();
            if (token == null) {
                return;
            }
            String tok = token;

            // fetchNextToken joins OBJECT and IDENTIFIER, so 'name OBJECT IDENTIFIER ::= { ... }'
            // is matched here and its value parsed by parseAssignmentLine.
            if (tok.equals("OBJECT IDENTIFIER")) {
                String next = this.getNextToken();

                if (next.equals(":")) {
                    if (isAssign()) {
                        parseAssignmentLine(symbol);
                    }
                }
            } else if (tok.equals(":")) {
                // 'name ::= ...' without a macro keyword is a type assignment, such as a textual
                // convention or a plain type.
                if (isAssign()) {
                    parseTextualConvention(symbol);
                }
            } else if (tok.equals("MODULE-IDENTITY")) {
                parseStructure(token, symbol, OTHER);
                // The MODULE-IDENTITY name becomes the root's description.
                if (_root != null) {
                    _root.setDescription(symbol);
                }
            } else if (tok.equals("OBJECT-TYPE")) {
                parseStructure(token, symbol, OBJECT_TYPE);
            } else if (tok.equals("TRAP-TYPE")) {
                parseTrap(symbol);
            } else if (tok.equals("OBJECT-IDENTITY")) {
                parseStructure(token, symbol, OBJECT_IDENTITY);
            } else if (tok.equals("NOTIFICATION-TYPE")) {
                parseStructure(token, symbol, NOTIFICATION);
            } else if (tok.equals("MODULE-COMPLIANCE")) {
                parseStructure(token, symbol, OTHER);
            } else if (tok.equals("OBJECT-GROUP")) {
                parseStructure(token, symbol, OTHER);
            } else if (tok.equals("NOTIFICATION-GROUP")) {
                parseStructure(token, symbol, NOTIFICATION_GROUP);
            } else if (tok.equals("TEXTUAL-CONVENTION")) {
                // A TEXTUAL-CONVENTION keyword not preceded by '::=' is skipped through the next
                // END.
                proceedUntil("END");
            } else if (tok.equals("EXPORTS")) {
                proceedUntil(";");
            }
        }
    }

    // number of nodes from the given node up to the top of its tree
    final int getLayerCount(MibNode node) {
        // Example: a node whose parent has no parent gives 2; a null node gives 0.
        int c = 0;
        while (node != null) {
            c++;
            node = (MibNode) node.getParent();
        }
        return c;
    }

    // true if the given node or one of its ancestors has the given name
    final boolean isUpstreamNode(MibNode node, Comparable name) {
        for (;;) {
            if (node == null) return false;
        	if (node.getName().compareTo(name) == 0) return true;
        	node = (MibNode)node.getParent();
        }
    }

    /**
     * Gets parsing error information.
     */
    private String _errorString = null;

    /**
     * Holds the message of the last unknown node that non-strict postParse logged instead of
     * throwing; null when there was none.
     */
    public String getErrorString() {
        return _errorString;
    }

    /**
     * Finishes a parse: attaches or reports the placeholder nodes, completes trap OIDs, checks the
     * tree and registers the module.
     */
    private void postParse()
            throws MibParseException {
        if (_intermediate) return;

        // Each placeholder is offered to addOtherSubTree after sorting with NodeComparator; a
        // non-null result means it and its subtree were placed in the tree.
        if (_unknownNodes.size() > 0) {
            Collection values = _unknownNodes.values();
            ArrayList list = new ArrayList(values);
            Collections.sort(list, new NodeComparator(this));

            for (Iterator it = list.iterator(); it.hasNext();) {
                MibNode node = (MibNode) it.next();
                Object name = node.getName();
                String unknown_name = (String) name;
                MibNode attached = null;
                if ((attached = addOtherSubTree(node)) == null) {
                    boolean isOK = false;
                    //if node which is not connected to the tree is not in use
                    //then it can be ignored
                    MibNode firstChild = (MibNode) node.getFirstChild();
                    // Example: a placeholder X whose only child y has no children is ignored; if y
                    // has a child z, X is reported.
                    if (firstChild != null) {
                        firstChild = (MibNode) firstChild.getFirstChild();
                        if (firstChild == null)
                            isOK = true;
                    } else
                        isOK = true;
                    if (isOK) {
                        Logger2.info("Node was not defined correctly but it is not in use: " + unknown_name);
                        continue;
                    }
                    // The error names the module the symbol was imported from, or null when it was
                    // not imported.
                    String module = getImportModuleName(unknown_name);
                    String err = _mibFileName + " contains unknown MIB node: " +
                            unknown_name + " (from module " + module + ")." +
                            "\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";

                    // In strict mode every reported placeholder throws. In non-strict mode a
                    // placeholder whose parent has no parent still throws, naming its parent's
                    // import module; other placeholders are only logged and kept in _errorString.
                    if (_isStrict) {
                        parseException(err, false, module, 1);
                    } else {
                        //try its parent
                        if (node.getParent() != null && node.getParent().getParent() == null) {
                            module = getImportModuleName(node.getParent().getName().toString());
                            err = _mibFileName + " contains unknown MIB node: " +
                                    unknown_name + " (from module " + module + ")." +
                                    "\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                            parseException(err, false, module, 1);
                        }
                        _errorString = err;
                        Logger2.error(err);
                    }
                } else if (node.isSnmpV2TrapNode()) {
                    // An attached SMIv2 notification refreshes the TrapInfo records of the same
                    // name with the attached node.
                    if (_trapList == null)
                        continue;
                    for (int i = 0; i < _trapList.size(); i++) {
                        TrapInfo ti = (TrapInfo) _trapList.get(i);
                        if (ti._mibNode != null && ti._mibNode.getName().equals(attached.getName())) {
                            ti.setValue(attached);
                        }
                    }
                }
            }
            _unknownNodes.clear();
        }
        // Second pass: a trap with any variable OID still null gets all its variable OIDs
        // recomputed by a name search under the root and stored on its node.
        if (_trapList != null) {
            for (int i = 0; i < _trapList.size(); i++) {
                TrapInfo ti = (TrapInfo) _trapList.get(i);
                String[] vars = ti.getVariableOIDs();
                if (vars != null) {
                    for (int j = 0; j < vars.length; j++) {
                        if (vars[j] == null) {
                            String[] oids = findOIDByName(ti.getVariables());

                            if (ti._mibNode != null) {
                                ti._mibNode.setObjectsOIDs(oids);
                                ti.setValue(ti._mibNode);
                            }
                        }
                    }

                }
            }
        }
        //traverse the mib tree to check for errors
        if (_root != null) {
            // A RuntimeException from the traversal is replaced by the MibParseException the
            // handler recorded in parseEx, if any, so callers see a parse error.
            NodeHandler traverseHandler = new NodeHandler(this);
            try {
                MibNode.traverse(_root, traverseHandler);
            } catch (RuntimeException e) {
                MibParseException ex = traverseHandler.parseEx;
                if (ex != null)
                    throw ex;
                throw e;
            }
        }
        Logger2.info("MIB module " + getMibModuleName() + " has been added");
        // A full parse registers the module by name, replacing any parser registered earlier under
        // the same name.
        if (_depth == DEPTH_ALL) {
            _loadedMibModules.put(getMibModuleName(), this);
        }
        // Per-parse helper tables are cleared, so local syntax overrides are not available to
        // getSyntaxFromMap after loading.
        _nameUnknownNodes.clear();
        _localRealSyntaxMap.clear();
    }

    static {
        // Runs after the static initializers above it, so _realSyntaxTypeMap exists when it is
        // seeded.
        initSyntaxMap();
    }

    public static void setResolveSyntax(boolean z) {
        _resolveSyntax = z;
    }

	/**
	 * Handles the right side of 'name ::= ...'. OCTET STRING, plain types and types with a '{...}'
	 * or '(...)' part are recorded as a SyntaxType under the name; SEQUENCE definitions record
	 * nothing; a TEXTUAL-CONVENTION macro is read clause by clause until its SYNTAX clause.
	 */
	private void parseTextualConvention(String mibName) throws IOException, MibParseException
	{
		boolean seq = false;
		String type = getNextToken();
		if (type.equals("OCTET"))
		{
			String tempToken = getNextToken();
			if (!tempToken.equals("STRING"))
			{
				parseException("Expect STRING", 2);
			}
			type = "OCTET STRING";
		}
		else if (type.equals("SEQUENCE"))
		{
			// SEQUENCE bodies are left for the main loop in parse to skip token by token.
			seq = true;
		}
		else if (type.equals("TEXTUAL-CONVENTION"))
		{
			TextualConventionDef textualConvention = new TextualConventionDef();
			textualConvention._name = mibName;
			int line = -1;
			String displayHint = null;
			// Only a keyword at the start of a new line counts, and the method returns as soon as
			// SYNTAX is handled, so DISPLAY-HINT reaches the SyntaxType only when it comes before
			// SYNTAX; later clauses are left to parse's main loop.
			String tempToken = getNextToken();
			while (true)
			{
				// only the first token on each line is examined as a clause keyword
				if (_streamTokenizer.lineno() != line)
				{
					line = _streamTokenizer.lineno();
					if (tempToken.equals("DESCRIPTION"))
					{
						// The text keeps its quotes, and its lines are joined with '\n'.
						tempToken = getSection('"', '"');
						textualConvention._description = tempToken;
					}
					else if (tempToken.equals("SYNTAX"))
					{
						String syntaxName = getNextToken();
						if (syntaxName.equals("OCTET"))
						{
							String stringToken = getNextToken();
							if (!stringToken.equals("STRING"))
							{
								parseException("Expect STRING", 2);
							}
							syntaxName = "OCTET STRING";
						}
						textualConvention._type = syntaxName;
						// The token is peeked and pushed back because getSection must read the
						// opening bracket itself.
						String openSequence = getNextToken();
						_streamTokenizer.pushBack();
						SyntaxType textSyntaxType;
						if (openSequence.equals("{"))
						{
							String sect = getSection('{', '}');
							textSyntaxType = new SyntaxType(syntaxName, sect);
						}
						else if (openSequence.equals("("))
						{
							String sect = getSection('(', ')');
							textSyntaxType = new SyntaxType(syntaxName, sect);
						}
						else
						{
							textSyntaxType = new SyntaxType(syntaxName, null);
						}
						textualConvention._syntax = textSyntaxType;
						String upperName = textualConvention._name.toUpperCase();
						String upperType = textualConvention._type.toUpperCase();
						if (textualConvention._syntax != null)
						{
							textualConvention._syntax.setDisplayHint(displayHint);
						}
						// The first module to define a name puts it in the shared map; another
						// module defining the same name keeps its version in this parser's local
						// map, which getSyntaxFromMap prefers. Example: if two modules both define
						// Foo, the first one's type goes into _realSyntaxTypeMap and the second
						// parser keeps its own.
						if (!_realSyntaxTypeMap.containsKey(upperName))
						{
							_realSyntaxTypeMap.put(upperName, textualConvention._syntax);
						}
						else
						{
							_localRealSyntaxMap.put(upperName, textualConvention._syntax);
						}
						// A base type not yet in the shared map is resolved later by
						// getRealSyntaxType through this parser's imports.
						if (!_realSyntaxTypeMap.containsKey(upperType))
						{
							_realSyntaxTypeParserMap.put(upperName, this);
						}
						return;
					}
					else if (tempToken.equals("DISPLAY-HINT"))
					{
						// Quotes become spaces and the result is trimmed, so a quoted 255a becomes
						// 255a.
						displayHint = getSection('"', '"').replace('"', ' ').trim();
						_displayHint.put(mibName, displayHint);
					}
				}
				// End of input inside the macro ends the method with a warning, recording nothing.
				tempToken = getNextToken();
				if (tempToken == null)
				{
					Logger2.warn("This MIB is not well-formed. " + getMibModuleName());
					return;
				}
			}
		}

		// Example: 'Foo ::= INTEGER (0..10)' records a SyntaxType of type INTEGER whose syntax
		// text is the bracketed part, brackets included.
		if (!seq)
		{
			TextualConventionDef textualConvention = new TextualConventionDef();
			textualConvention._name = mibName;
			textualConvention._type = type;
			String tempToken = getNextToken();
			_streamTokenizer.pushBack();
			SyntaxType syntaxType;
			// The peeked token is pushed back so getSection can read the opening bracket.
			if (tempToken.equals("("))
			{
				String section = getSection('(', ')');
				syntaxType = new SyntaxType(type, section);
			}
			else if (tempToken.equals("{"))
			{
				String section = getSection('{', '}');
				syntaxType = new SyntaxType(type, section);
			}
			else
			{
				syntaxType = new SyntaxType(type, null);
			}
			textualConvention._syntax = syntaxType;
			String upperName = textualConvention._name.toUpperCase();
			if (!_realSyntaxTypeMap.containsKey(upperName))
			{
				_realSyntaxTypeMap.put(upperName, textualConvention._syntax);
			}
			else
			{
				_localRealSyntaxMap.put(upperName, textualConvention._syntax);
			}
		}
	}

	/**
	 * Upper-cases the name, then prefers this parser's local override over the shared entry; a
	 * null name gives null.
	 */
	public SyntaxType getSyntaxFromMap(String syntaxName)
    {
        if (syntaxName != null)
        {
            syntaxName = syntaxName.toUpperCase();
            SyntaxType syntaxType  = _localRealSyntaxMap.get(syntaxName);
            return (SyntaxType)(syntaxType != null ? syntaxType : _realSyntaxTypeMap.get(syntaxName));
        }
        else
        {
            return null;
        }
    }

    /**
     * Uses the shared map only. The first entry is copied, then each base type down the chain
     * fills fields the copy still lacks, so the most derived value of a field wins. The walk stops
     * at an unknown or empty name, a name already visited, or an entry whose type equals its own
     * name. Example: for FOO of type BAR and BAR of type INTEGER, the result is a copy of FOO
     * completed from BAR and then INTEGER.
     */
    public static SyntaxType getResolvedSyntax(String syntaxName)
    {
        if (syntaxName == null)
        {
            return null;
        }
        SyntaxType resolvedBase = null;
        HashSet<String> visitedNames = new HashSet<String>();

        String currentName = syntaxName;
        while (currentName != null)
        {
            String currentKey = currentName.trim().toUpperCase();
            if (currentKey.length() == 0 || !visitedNames.add(currentKey))
            {
                break;
            }

            SyntaxType currentSyntax = (SyntaxType) _realSyntaxTypeMap.get(currentKey);
            if (currentSyntax == null)
            {
                break;
            }

            if (resolvedBase == null)
            {
                resolvedBase = currentSyntax.copy();
            }
            else
            {
                mergeSyntaxMetadata(resolvedBase, currentSyntax);
            }

            String currentType = currentSyntax.getType();
            if (currentType == null || currentType.equalsIgnoreCase(currentName))
            {
                break;
            }
            currentName = currentType;
        }

        return resolvedBase;
    }

	/*
	 * Walks the chain of base types starting at the given type name and copies
	 * missing metadata from each of them. The set stops the walk on a cycle.
	 */
	final void inheritSyntaxMetadata(SyntaxType syntax, String typeName) {
		if (syntax == null || typeName == null) {
			return;
		}
		HashSet visited = new HashSet();
		String current = typeName;
		while (current != null) {
			String key = current.trim().toUpperCase();
			if (key.length() == 0) {
				return;
			}
			if (!visited.add(key)) {
				break;
			}
			// getSyntaxFromMap lets this parser's local overrides take part; typeName's own entry
			// is merged first, then each base type in turn.
			SyntaxType baseSyntax = getSyntaxFromMap(key);
			if (baseSyntax == null) {
				return;
			}
			mergeSyntaxMetadata(syntax, baseSyntax);
			String type = baseSyntax.getType();
			if (type == null) {
				return;
			}
			if (type.equalsIgnoreCase(current)) {
				return;
			}
			current = type;
		}
	}

	// Fills the fields of target that are still unset with the values of source.
	private static void mergeSyntaxMetadata(SyntaxType target, SyntaxType source) {
		if (target == null || source == null) {
			return;
		}
		// A negative _dataType counts as unset, so only a non-negative source code is copied.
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
		// A target that already has an enumeration table keeps it; otherwise it gets a new
		// Hashtable with the source's entries, so adding or removing entries in it leaves the
		// source's table unchanged.
		if (target._valuesMap != null) {
			return;
		}
		if (source._valuesMap == null) {
			return;
		}
		target._valuesMap = new Hashtable(source._valuesMap);
	}

	/**
	 * Finds the module name a file holds, cheapest source first: the name cache, the non-MIB set,
	 * a loaded parser, and only then a parse that stops after the header. Failures give null, and
	 * only non-null names are cached.
	 */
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
			// intermediate is true so postParse does nothing, and the depth keeps this parser out
			// of the file caches.
			parser = new MibParser(fileName, DEPTH_MODULE_NAME, true, _isStrict);
		} catch (Exception e) {
			return null;
		}
		String mibModuleName = parser.getMibModuleName();
		Logger2.debug("retrieve Mib Module Name. fileName:" + fileName);
		if (mibModuleName == null) {
			return mibModuleName;
		}
		_fileNameToMibModule.put(fileName, mibModuleName);
		return mibModuleName;
	}

	// Returns the name of the module the given symbol is imported from, or null.
	private String getImportModuleName(String symbol) {
		// Matching is case-insensitive, and the first module found while iterating the HashMap
		// wins, so a symbol imported from two modules can give either.
		Iterator iterator = _importsHashTable.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String moduleName = (String) entry.getKey();
			Iterator symbols = ((HashSet) entry.getValue()).iterator();
			while (symbols.hasNext()) {
				String importedSymbol = (String) symbols.next();
				if (importedSymbol.equalsIgnoreCase(symbol)) {
					return moduleName;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the shared live set.
	 */
	public static Set getModulesInfo() {

		return _moduleInfo;
	}

	/**
	 * @return a Map object which contains the import information of the parsed MIB Module.
	 */
	public Map getImportsInfo() {
		return _importsHashTable;
	}

	// Get a list of mibFiles in the registered directories; plain files are added as they are.
	static HashSet listMibFiles() {
		// Rebuilt on every call: directories contribute the names FileUtil.getFileNames returns,
		// and plain file entries contribute their absolute path.
		_directoryCount = _mibDirectoryList.size();
		HashSet hashset = new HashSet();
		for (Iterator it = _mibDirectoryList.iterator(); it.hasNext(); ) {
			String dirName = (String) it.next();
			File f = new File(dirName);
			if (f.isDirectory()) {
				String mibFileList[] = FileUtil.getFileNames(dirName, true);
				hashset.addAll(Arrays.asList(mibFileList));
			} else if (f.isFile()) {
				hashset.add(f.getAbsolutePath());
			}
		}
		return hashset;
	}

	/**
	 * Looks up the given identifier in the MIB modules imported by this module.
	 *
	 * @param mibIdentifier	imported identifier
	 * @return the node of the identifier, or null if it cannot be resolved
	 */
	private MibNode checkImportsFiles(String mibIdentifier) {
		// Resolves one imported identifier: finds the module it is imported from, finds the file
		// holding that module in the search directories, gets a parser for it from
		// _loadedMibModules or by parsing the file, and copies the subtrees of the identifiers
		// this module imports from it into this tree. Returns this tree's node for the identifier,
		// or null.
		String importedModule = getImportModuleName(mibIdentifier);

		if (importedModule == null) {
			return null;
		}
		
		if (_nonModules.contains(mibIdentifier + "@" + importedModule)) {
			Logger2.debug("Non-mib:"+importedModule);
			return null;
		}

		Set mibFiles = listMibFiles();
		Iterator filenameIterator = mibFiles.iterator();
		String filename = null;
		MibParser mibParser = null;
		// If no file's module name matches, filename stays null.
		while (filenameIterator.hasNext()) {
			String scanned = (String) filenameIterator.next();

			// Each scanned file may be parsed up to its header to learn its module name, the
			// result being cached in _fileNameToMibModule.
			String mibModuleName = retrieveMibModuleName(scanned);
			if (scanned.equals(_mibFileName) || _nonMibFiles.contains(mibModuleName)) {
				continue;
			}
			
			if (importedModule.equals(mibModuleName)) {
				filename = scanned;
				break;
			}
		}
		// A MIB loaded from a reader has no file of its own to compare with
		if (_mibFileName != "MIB loaded from reader" && (filename == null ||
				filename.equals(_mibFileName))) {
			return null;
		}

		List mibparserList = new ArrayList();
		
		// Every symbol imported from that module is copied, not only the one asked for.
		HashSet mibIdentifiers = (HashSet) _importsHashTable.get(importedModule);
		if (mibIdentifiers != null) {
			// A parser registered under the module name is preferred; otherwise the file found
			// above is parsed in full with this parser's strictness, and a failure marks the pair
			// in _nonModules.
			mibParser = (MibParser) _loadedMibModules.get(importedModule);

			if (mibParser == null && filename != null) {
				try {
					Logger2.debug("Module " + importedModule
							+ " not found yet. To parse:"+filename+"; _mibFile:"+_mibFileName);
					mibParser = new MibParser(filename, false, _isStrict);
				}
				catch (Exception ex) {
					Logger2.error(ex);
					
					_nonModules.add(mibIdentifier + "@" + importedModule);
					
					return null;
				}
			}
			
			if (mibParser == null) {
				_nonModules.add(mibIdentifier + "@" + importedModule);
				
				return null;
			}

			// Identifiers already present here are skipped. For a table column the table two
			// levels up is copied instead, which brings the entry and the other columns along;
			// addOtherSubTree also copies the following siblings of the node it is given.
			Iterator it = mibIdentifiers.iterator();
			while (it.hasNext()) {
				String identifier = (String) it.next();

				// Identifiers already present in this parser are not copied again
				if (_nodeList.containsKey(identifier)) {
					continue;
				}

				MibNode tempNode = (MibNode) mibParser._nodeList.get(identifier);
				if (tempNode != null) {
					if (tempNode.isTableColumnNode()) {
						addOtherSubTree((MibNode) tempNode.getParent().getParent());
					}
					else {
						addOtherSubTree(tempNode);
					}
						
					// The parser is added once per copied identifier, so the list can hold it
					// several times.
					mibparserList.add(mibParser);
				}
			}

			if (mibParser != null && mibParser.getMibModuleName() != null) {
				Logger2.debug("Add MIB module:" + mibParser.getMibModuleName());
				_loadedMibModules.put(mibParser.getMibModuleName(), mibParser);
			}
		}

		// Merges the import maps of the supplying parsers into this one; a module not yet in this
		// map gets the supplying parser's own set object.
		if (_resolveSyntax) {
			// Loop through all parsers to merge their imports
			for (int ii = 0; ii < mibparserList.size(); ++ii) {
				Iterator it = ((MibParser) mibparserList.get(ii))._importsHashTable.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Object mibId = entry.getKey();
					HashSet mibranches = (HashSet) entry.getValue();
						
					HashSet idents = (HashSet) _importsHashTable.get(mibId);
					if (idents != null) {
						Iterator iterator =  mibranches.iterator();
						while (iterator.hasNext()) {
							idents.add(iterator.next());
						}
					}
					else {
						idents = mibranches;
					}
					
					_importsHashTable.put(mibId, idents);
				}
			}
		}
			
		MibNode res = (MibNode) _nodeList.get(mibIdentifier);
        if (_isStrict && res == null) {
        	// After copying, the identifier is looked up in this tree. In strict mode a miss that
        	// names a known syntax type returns null quietly; any other miss calls
        	// MibFileDialog.askForMibPath and, when that returns true, runs the whole lookup
        	// again.
        	if (_realSyntaxTypeMap.get(mibIdentifier.toUpperCase()) != null)
        		return res;
        	
        	if (MibFileDialog.askForMibPath(mibIdentifier, _mibDirectoryList))
                return   checkImportsFiles(mibIdentifier);
			else
				return null;
        }

		return res;
	}
	
	/**
	 * This method is used to add nodes from other trees to the current MIB
	 * tree. These nodes may be MIB objects from Table entry, table itself, or
	 * other subtrees.
	 */
	public MibNode addOtherSubTree(MibNode node) {
		// Copies node into this tree through addNodeFromOtherTree, then recursively its first
		// child's subtree and its next sibling with the siblings after it; any failed copy makes
		// the whole call return null. Returns the copy of node itself.
		String moduleName = node.getModuleName();
		MibNode newNodeCopy = addNodeFromOtherTree(node, moduleName);
		if (newNodeCopy == null)
			return null;
		newNodeCopy.setModuleName(moduleName);

		MibNode childNodeCopy = (MibNode) node.getFirstChild();
		if (childNodeCopy != null) {
			childNodeCopy = addOtherSubTree((MibNode) node.getFirstChild());
			if (childNodeCopy == null) {
				return null;
			}
		}

		MibNode siblingCopy = (MibNode) node.getNextSibling();
		if (siblingCopy == null)
			return newNodeCopy;
		siblingCopy = addOtherSubTree((MibNode) node.getNextSibling());
		if (siblingCopy == null)
			return null;
		return newNodeCopy;
	}

	/**
	 * Finds a parent node of a current MIB node. If not found, a new
	 * unknown node is created, if any objectId is matched, the unknown
	 * node that was added before is returned.
	 * 
	 * @param objectId
	 * @return Parent node
	 */
	private MibNode findParentNode(String objectId) throws MibParseException {
		// Resolution order: a node already in this tree, a built-in top node copied in, an
		// imported identifier, then a placeholder. The placeholder is created once per name,
		// marked unknown and kept in _unknownNodes for postParse.
		MibNode existing = getNodeByName(objectId);
		if (existing != null) {
			return existing;
		}

		MibNode known = (MibNode) _knownMibTreeNodes.get(objectId);
		if (known != null) {
			existing = addNodeFromOtherTree(known, known.getModuleName());
			return existing;
		}

		MibNode foundInExtFiles = checkImportsFiles(objectId);
		if (foundInExtFiles != null) {
				return foundInExtFiles;
		}

		MibNode unknown = (MibNode) _unknownNodes.get(objectId);
		
		if (unknown != null) {
			return unknown;
		}else {
			unknown = new MibNode(objectId, _root);
			unknown._isUnknown = true;
			_unknownNodes.put(objectId, unknown);
		}
		return unknown;
	}
	
	/**
	 * Adds a directory to MIB search dirs.
	 *
	 * @param path	directory to add
	 */
	public static void addMibDirectory(String path) {
		// Paths that do not exist are ignored; existing ones are stored absolute, and a file path
		// is accepted too, since listMibFiles adds plain files as they are.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		_mibDirectoryList.add(file.getAbsolutePath());
	}

    /**
     * Copies addNode and those of its ancestors missing from this tree, building the chain from
     * the bottom up, and hangs it under the first ancestor that matches a node here. Example: for
     * C under B under A where only A matches, C is copied, then B with C under it, then B is
     * appended to A and OIDs below A are corrected. Returns this tree's node named like addNode,
     * or null when nothing matches and the chain does not end at iso or ccitt.
     */
    private MibNode addNodeFromOtherTree(MibNode addNode, String moduleName) {
        MibNode parentNode = _root;
        if (parentNode == null) {
            return null;
        }

        // Look up the parent of the added node in the current MIB tree
        if (addNode.getParent() != null) {
            parentNode = (MibNode) addNode.getParent();
            parentNode = (MibNode) _nodeList.get(parentNode.getName());
        }

        MibNode rootOfAddedTree = (MibNode) addNode.getRoot();
        String addNodeName = addNode.getName().toString();
        MibNode curNode = addNode;
        MibNode newNode = null;
        MibNode beforeCurNodeInAddedTree = null;

        // Walk up from the added node, copying every node that has no
        // matching node in the current tree, until a matching ancestor is found
        while (curNode != null && curNode != rootOfAddedTree) {
            // A node here with the same name matches when the parents share a name, or it is iso
            // under a parent without an OID, or the other node has no parent; furtherCheckDiff
            // must also find no OID difference between the parents.
            MibNode curNodeInparsedTree = (MibNode) _nodeList.get(curNode.getName());
            boolean foundInParsedTree = false;
            if (curNodeInparsedTree != null) {
                MibNode parentNodeInparsedTree = (MibNode) curNodeInparsedTree.getParent();
                MibNode parentNodeInAdded = (MibNode) curNode.getParent();

                // A same-named node here without a parent ends the copy with null.
                if (parentNodeInparsedTree == null) {
                    return null;
                }

                Oid parentoidInparsedTree = parentNodeInparsedTree.getOID();
                boolean parentoidInparsedTreeIsLengthZero = parentoidInparsedTree == null
                        || parentoidInparsedTree.getLength() == 0;

                // Nodes only match when their parents match as well
                if (("iso".equals(curNodeInparsedTree.getName()) && parentoidInparsedTreeIsLengthZero)
                        || parentNodeInAdded == null
                        || parentNodeInparsedTree.getName().equals(parentNodeInAdded.getName())) {
                    foundInParsedTree = parentNodeInAdded == null
                            || !furtherCheckDiff(parentNodeInparsedTree, parentNodeInAdded);
                }
            }

            if (foundInParsedTree) {
                // Hang the copied branch under the matching node
                if (beforeCurNodeInAddedTree != null) {
                    curNodeInparsedTree.appendChild(beforeCurNodeInAddedTree, 2);
                    normalizeChildNodesOID(curNodeInparsedTree);
                }
                // When addNode itself matches on the first pass nothing is copied and the existing
                // node is returned.
                return (MibNode) _nodeList.get(addNodeName);
            }

            // The copy takes the fields of curNode through shallowCopy; built-in top node names
            // get module SNMPv2-SMI, others get moduleName when it is given.
            newNode = new MibNode(curNode.getName(), _root);
            MibNode.shallowCopy(curNode, newNode);
            if (_knownMibTreeNodes.containsKey(curNode.getName())) {
                newNode.setModuleName("SNMPv2-SMI");
            } else if (moduleName != null) {
                newNode.setModuleName(moduleName);
            }

            // The copy is registered in both name tables, replacing any node of the same name that
            // did not match.
            _nodeList.put(newNode.getName(), newNode);
            _fileScopeNodeList.put(newNode.getName(), newNode);

            if (beforeCurNodeInAddedTree != null) {
                // The previously copied node becomes the child of this copy, and its OID is
                // rebuilt when it is shorter than the new parent's.
                newNode.appendChild(beforeCurNodeInAddedTree, 1);
                processNodeToBeAppended(newNode, beforeCurNodeInAddedTree);
            }

            curNode = (MibNode) curNode.getParent();
            beforeCurNodeInAddedTree = newNode;
        }

        // The copied branch reached a top-level node: attach it to the root
        String topNodeName = newNode.getName().toString();
        // Only chains whose top copy is iso or ccitt are attached to the root; any other top
        // leaves the copies registered but unattached and returns null.
        if (topNodeName.compareTo("iso") == 0) {
            _root.appendChild(newNode, 1);
            return (MibNode) _nodeList.get(addNodeName);
        } else if (topNodeName.compareTo("ccitt") == 0) {
            _root.appendChild(newNode, 1);
            return (MibNode) _nodeList.get(addNodeName);
        }

        return null;
    }

    private static void processNodeToBeAppended(MibNode frontNode, MibNode curNode) {
        Oid newOid = null;

        if (curNode._oid.getLength() < frontNode._oid.getLength()) {
            newOid = new Oid(frontNode._oid);
            newOid.append(new long[]{curNode._oid.get(curNode._oid.getLength() - 1)});

            curNode._oid = newOid;
            curNode._stroid = frontNode._stroid + "." + curNode.getName();
        }
    }

    /**
     * Recursively rebuilds the OIDs of child nodes that are shorter than
     * their parent's OID, keeping each child's last sub-identifier.
     */
    private static void normalizeChildNodesOID(MibNode node) {
        MibNode child = (MibNode) node._firstChild;
        while (child != null) {
            if (child._oid.getLength() < node._oid.getLength()) {
                Oid newOid = new Oid(node._oid);
                newOid.append(new long[]{child._oid.get(child._oid.getLength() - 1)});

                child._oid = newOid;
                child._stroid = node._stroid + "." + child.getName();
            }
            // Descends into every child, rebuilt or not, so deeper nodes are compared with their
            // parent's corrected OID.
            normalizeChildNodesOID(child);
            child = (MibNode) child._nextSibling;
        }
    }

    /**
     * Parses the assignment of the given label, then sets the description and
     * module name of its node.
     */
    private void parseModuleIdentity(String label, String description)
            throws IOException, MibParseException {
        // The node may have become a placeholder under an unknown parent, hence the second lookup
        // in _unknownNodes.
        parseAssignmentLine(label);

        MibNode node = getNodeByName(label);
        if (node == null) {
            node = (MibNode) _unknownNodes.get(label);
        }

        if (node != null) {
            node.setDescription(description);
            node.setModuleName(getMibModuleName());
        }

    }

    /**
     * Parses '{ parent arc ... }' after '::=' has been consumed, creates the nodes it describes
     * and returns the node named var1, or null. The components list holds the parent name followed
     * by names and numbers; for example '{ mib-2 7 }' gives [mib-2, 7]. A value with one element,
     * '{ name }', yields null.
     */
    private MibNode parseAssignmentLine(String var1) throws IOException, MibParseException {
        // Skips the opening '{'.
        this.getNextToken();
        String parentName = this.getNextToken();
        String var4 = this.getNextToken();
        if ("}".equals(var4)) {
            return null;
        }
        String var6 = this.getNextToken();

        // The first name may carry its number: for '{ iso(1) 3 6 }' the '(1)' is dropped and the
        // list becomes [iso, 3, 6].
        if (var4.equals("(")) {
            this.getNextToken();
            var4 = this.getNextToken();
            var6 = this.getNextToken();
        }

        Vector components = new Vector();
        components.add(parentName);
        components.add(var4);

        // Parentheses are dropped but remembered, so a name written as org(3) keeps its number as
        // a separate element: '{ iso org(3) dod(6) 1 }' gives [iso, org, 3, dod, 6, 1].
        for(boolean afterParen = false; !var6.equals("}"); var6 = this.getNextToken()) {
            if (var6.equals("(") || var6.equals(")")) {
                afterParen = true;
            } else {
                // a name that directly follows a number is glued to that number
                if (!StringUtil.isDigit(var6) && !afterParen) {
                    // Example: [x, 2] followed by the word abc becomes [x, 2abc].
                    String previous = (String)components.get(components.size() - 1);
                    if (StringUtil.isDigit(previous)) {
                        components.remove(components.size() - 1);
                        var6 = previous + var6;
                    }
                }

                components.add(var6);
                afterParen = false;
            }
        }

        // A definition of iso itself as { 1 } is ignored, since iso is a built-in node.
        if (var1.equals("iso") && parentName.equals("1")) {
            return null;
        }

        String rootName = (String)components.get(0);
        // A value starting with a number is accepted only when it starts with 1, which becomes
        // iso, and the leading arcs get their standard names. Example: { 1 3 6 1 2 1 99 } becomes
        // [iso, org, 3, dod, 6, internet, 1, mgmt, 2, 1, 99]; the last arc never gets a name here.
        if (StringUtil.isDigit(rootName)) {
            if (!rootName.equals("1")) {
                return null;
            }

            // numeric OID: put the well-known names in front of the leading numbers
            rootName = "iso";
            int count = components.size();
            Vector expanded = new Vector();
            expanded.add("iso");

            for(int index = 1; index < count; ++index) {
                String component = (String)components.get(index);
                if (index != count - 1) {
                    if (index == 1 && component.equals("3")) {
                        expanded.add("org");
                    } else if (index == 2 && component.equals("6")) {
                        expanded.add("dod");
                    } else if (index == 3 && component.equals("1")) {
                        expanded.add("internet");
                    } else if (index == 4 && component.equals("2")) {
                        expanded.add("mgmt");
                    }
                }

                expanded.add(component);
            }

            components.clear();
            components = expanded;
        }

        MibNode parent = this.findParentNode(rootName);
        if (parent != null) {
            String nodeName = rootName;
            String var17 = null;

            // Each number makes one node: the last is named var1, one preceded by a word takes
            // that word, and any other is named after the previous node and the number. In the
            // numeric example above, arc 1 under mgmt becomes mgmt-1 and 99 becomes the defined
            // node.
            for(int position = 1; position < components.size(); ++position) {
                boolean unnamed = false;
                String component = (String)components.get(position);
                if (!StringUtil.isDigit(component)) {
                    var17 = component;
                    continue;
                }

                if (position == components.size() - 1) {
                    nodeName = var1;
                } else if (var17 != null) {
                    nodeName = var17;
                } else {
                    // node without a name: named after its parent and its number
                    unnamed = true;
                    nodeName = nodeName + "-" + component;
                }

                // An existing node of that name is reused only when it hangs under the same parent
                // name.
                MibNode node = this.getNodeByName(nodeName);
                if (node != null && parent != null && node.getParent() != null
                        && !parent.getName().equals(((MibNode)node.getParent()).getName())) {
                    node = null;
                }

                if (node == null) {
                    boolean reused = false;
                    // The OID is built from the parent's OID text plus the arc.
                    Oid oid = new Oid(parent._oid + "." + component);
                    if (!unnamed) {
                        // A node made earlier for this OID without a name is renamed and reused,
                        // so the unnamed node and the named definition become one node.
                        MibNode placeholder = (MibNode)this._nameUnknownNodes.get(oid);
                        if (placeholder != null) {
                            placeholder.setName(nodeName);
                            node = placeholder;
                            reused = true;
                        }
                    }

                    if (!reused) {
                        node = new MibNode(nodeName);
                        parent.appendChild(node, 1);
                        node._oid = oid;
                        node._stroid = parent._stroid + "." + nodeName;
                    }

                    if (unnamed) {
                        this._nameUnknownNodes.put(oid, node);
                    }

                    // Nodes under an unknown ancestor go to _unknownNodes rather than the name
                    // tables. A known node matching a waiting placeholder of the same name takes
                    // over its children, which are copied in with addOtherSubTree and removed from
                    // _unknownNodes together with the placeholder.
                    boolean unknown = this.isUnknownNode(node);
                    if (!unknown) {
                        this._fileScopeNodeList.put(nodeName, node);
                        this._nodeList.put(nodeName, node);

                        MibNode waiting = (MibNode)this._unknownNodes.get(nodeName);
                        if (waiting != null) {
                            int childCount = waiting.getChildNodeCount();

                            for(int i = 0; i < childCount; ++i) {
                                MibNode child = (MibNode)waiting.getChildNode(i);
                                this.addOtherSubTree(child);
                                this._unknownNodes.remove(child.getName());
                            }

                            this._unknownNodes.remove(nodeName);
                        }
                    } else {
                        this._unknownNodes.put(nodeName, node);
                    }
                }

                parent = node;
                var17 = null;
            }

            MibNode result = this.getNodeByName(var1);
            if (result == null) {
                result = (MibNode)this._unknownNodes.get(var1);
            }

            return result;
        } else {
            // parseException throws, so the return below is not reached.
            this.parseException("Error in mib node : " + parentName + " not found", 2);
            return null;
        }
    }

    /**
     * The current file's scope first, then every node known to this parser.
     */
    private MibNode getNodeByName(String name) {
        MibNode node = (MibNode)this._fileScopeNodeList.get(name);
        return node != null ? node : (MibNode)this._nodeList.get(name);
    }

   /**
    * Reads the clauses of a macro-based definition such as OBJECT-TYPE up to '::=', then creates
    * the node through parseAssignmentLine and stores the clause values on it; the parameter parent
    * holds the name being defined. MODULE-IDENTITY keeps its quoted clauses as MibClause records
    * instead, and NOTIFICATION nodes also get a TrapInfo.
    */
   private void parseStructure(String mibStructureType, String parent, byte nodeType) throws IOException, MibParseException {
      // only the first token read after the structure type is checked for MACRO
      boolean checkMacro = true;
      String descText = null;
      String accessText = null;
      String defText = null;
      String units = null;
      String statusText = null;
      String syntaxName = null;
      String syntaxText = null;
      String augments = null;
      SyntaxType syntax = null;
      String[] indices = null;
      String[] objects = null;
      ArrayList moduleClauses = null;
      boolean isTable = false;
      String tmp = mibStructureType;
      boolean isModuleIdentity = "MODULE-IDENTITY".equals(mibStructureType);

      while(true) {
         // On the first pass tmp is the structure keyword itself, so nothing is recorded; after
         // that, a token followed by quoted text becomes a MibClause with the quotes stripped, and
         // getSection returns null for other tokens, which are skipped.
         if (isModuleIdentity) {
            // every clause of a MODULE-IDENTITY is kept as a keyword/text pair
            if (tmp != mibStructureType) {
               if (moduleClauses == null) {
                  moduleClauses = new ArrayList();
               }

               String sec = this.getSection('"', '"', false);
               if (sec != null) {
                  if (sec.startsWith("\"") && sec.endsWith("\"")) {
                     sec = sec.substring(1, sec.length() - 1);
                  }

                  moduleClauses.add(new MibClause(tmp, sec));
               }
            }
         } else if (tmp.equals("DESCRIPTION")) {
            // getSection stops early, pushing the ':' back, when a line of the text starts with
            // '::='; true keeps text after '--' in the description.
            String sec = this.getSection('"', '"', true, "::=");
            // only the first DESCRIPTION is kept
            if (descText == null) {
               descText = sec;
               if (descText != null && descText.startsWith("\"") && descText.endsWith("\"")) {
                  descText = descText.substring(1, descText.length() - 1);
               }
            }
         } else if (tmp.equals("ACCESS") || tmp.equals("MAX-ACCESS")) {
            // The value is the single token after the keyword.
            accessText = this.getNextToken();
         } else if (tmp.equals("STATUS")) {
            statusText = this.getNextToken();
         } else if (tmp.equals("SYNTAX")) {
            // fetchNextToken joins SEQUENCE OF, so a table's syntax becomes 'SEQUENCE OF' plus the
            // entry type name and marks the node as a table. The second token is pushed back so
            // getSection can see an opening bracket; for a table the entry name is read again by
            // the loop and ignored.
            syntaxName = this.getNextToken();
            String tmp2 = this.getNextToken();
            if (syntaxName.equals("SEQUENCE OF")) {
               isTable = true;
               syntaxName = syntaxName + " " + tmp2;
            }

            this._streamTokenizer.pushBack();
            // A known type is taken as copy() of its map entry and marked with the derived name; a
            // '{...}' or '(...)' part becomes its syntax text, and an unknown type gets a new
            // SyntaxType from the name and that text.
            SyntaxType st = this.getSyntaxFromMap(syntaxName);
            if (st != null) {
               syntax = st.copy();
               syntax.setDerivedType(syntaxName);
            }

            if (tmp2.equals("{")) {
               syntaxText = this.getSection('{', '}');
            } else if (tmp2.equals("(")) {
               syntaxText = this.getSection('(', ')');
            }

            if (syntax == null) {
               syntax = new SyntaxType(syntaxName, syntaxText);
            } else if (syntaxText != null) {
               syntax.setSyntaxString(syntaxText);
            }

            if (syntax != null) {
               syntax.setDerivedType(syntaxName);
            }
         } else if (tmp.equals("INDEX")) {
            // The braces are stripped and the list split on commas. Example: for '{ a, IMPLIED b
            // }' the last name becomes b and _impliedNodeMap maps b to the object being defined.
            String idxText = this.getSection('{', '}');
            idxText = idxText.substring(1, idxText.length() - 1);
            indices = StringSplitter.parse(idxText, ',', true);
            String idxLast = indices[indices.length - 1];
            if (idxLast.indexOf("IMPLIED") >= 0) {
               indices[indices.length - 1] = StringUtil.remove(idxLast, "IMPLIED").trim();
               if (this._impliedNodeMap == null) {
                  this._impliedNodeMap = new HashMap();
               }

               this._impliedNodeMap.put(indices[indices.length - 1], parent);
            }
         } else if (tmp.equals("AUGMENTS")) {
            // AUGMENTS names one entry; findNode loads it through the imports when it is not in
            // this tree.
            String augIndexText = this.getSection('{', '}');
            augments = augIndexText.substring(1, augIndexText.length() - 1).trim();
            this.findNode(new String[]{augments});
         } else if (tmp.equals("OBJECTS")) {
            String objText = this.getSection('{', '}');
            objects = StringSplitter.parse(objText.substring(1, objText.length() - 1), ',', true);
         } else if (tmp.equals("UNITS")) {
            // A quoted unit arrives from nextToken as one quoted section, and its quotes are
            // stripped.
            tmp = this.getNextToken();
            if (tmp.startsWith("\"")) {
               tmp = tmp.substring(1, tmp.length() - 1);
            }

            units = tmp.trim();
         } else if (tmp.equals("DEFVAL")) {
            // DEFVAL may be a quoted string, a braced value such as { 0 } or a single token;
            // braces and quotes are stripped. The '{' is pushed back because getSection must read
            // it itself.
            tmp = this.getNextToken();
            if (!tmp.startsWith("\"")) {
               if (tmp.equals("{")) {
                  this._streamTokenizer.pushBack();
                  String tmpDef = this.getSection('{', '}');
                  tmp = tmpDef.substring(1, tmpDef.length() - 1);
               }
            } else {
               tmp = tmp.substring(1, tmp.length() - 1);
            }

            defText = tmp.trim();
         }

         tmp = this.getNextToken();
         // Only the first token after the keyword is checked: 'OBJECT-TYPE MACRO' is the macro's
         // own definition and is skipped through END.
         if (checkMacro && tmp.equals("MACRO")) {
            this.proceedUntil("END");
            return;
         }

         checkMacro = false;
         if (tmp == null) {
            return;
         }

         // The clause loop ends at '::='; a lone ':' elsewhere makes isAssign throw.
         if (tmp.equals(":") && this.isAssign()) {
            break;
         }
      }

      // MODULE-IDENTITY creates its node through parseModuleIdentity; a MibModuleInfo is added
      // only when some quoted clause was found.
      if (isModuleIdentity) {
         this.parseModuleIdentity(parent, descText);
         if (moduleClauses != null) {
            MibModuleInfo mi = new MibModuleInfo(this._mibFileName, this._mibName, parent, moduleClauses, this.getImportsInfo());
            _moduleInfo.add(mi);
         }

         return;
      }

      // These names get no node.
      if (parent.equals("::=") || parent.equals("zeroDotZero")) {
         return;
      }

      // Clause values are stored only when the value produced a node.
      MibNode node = this.parseAssignmentLine(parent);
      if (node == null) {
         return;
      }

      MibNode parentNode = (MibNode)node.getParent();
      node.setNodeType(nodeType);
      node.setDescription(descText);
      node.setAccess(accessText);
      node.setDefVal(defText);
      node.setUnits(units);
      node.setStatus(statusText);
      if (syntaxName != null) {
         // For a RowStatus or EntryStatus column the OID is recorded on the node two levels up,
         // the table above the entry, along with which of the two kinds it is.
         boolean isEntryStatus = syntaxName.equals("EntryStatus");
         if (syntaxName.equals("RowStatus") || isEntryStatus) {
            // the row status column is recorded on the table, two levels up
            MibNode tableNode = (MibNode)parentNode.getParent();
            if (tableNode != null) {
               tableNode.setRowStatusOID(node.getOID());
               tableNode.setEntryStatus(isEntryStatus);
            }
         }
      }

      node.setSyntax(syntax);
      node.setTableNode(isTable);
      node.setAugments(augments);
      node.setIndice(indices);
      // Index objects not in this tree are fetched through the imports.
      this.findNode(indices);
      node.setObjects(objects);

      // only nodes of type 3 are recorded as traps
      if (node.getNodeType() != NOTIFICATION) {
         return;
      }

      if (objects != null) {
         // Objects not found under the root get null OIDs, which postParse fills in later.
         String[] objectOIDs = this.findOIDByName(objects);
         node.setObjectsOIDs(objectOIDs);
      }

      TrapInfo trapInfo = new TrapInfo(node);
      this._trapList.add(trapInfo);
   }

	/**
	 * Returns the next token as text: a whole quoted section first, words as they are, numbers as
	 * integer text and any other character as a one-character string; null at end of input.
	 */
	private String nextToken() throws IOException {
		for (;;) {
			String section;
			// getSection reads one raw token and pushes it back unless it is a quote, so this
			// check consumes no other input.
			if ((section = getSection('"', '"')) != null)
				return section;
			int token = _streamTokenizer.nextToken();
			if (token == -1)
				return null;
			if (_streamTokenizer.ttype == '-') {
				// "--" starts a comment that runs to the end of the line. The second '-' may come back
				// merged into a non-positive number. A single '-' is skipped and the token after it is read again.
				int type, lineNo = _streamTokenizer.lineno();
				_streamTokenizer.nextToken();
				type = _streamTokenizer.ttype;
				if (type == '-' || (type == -2 && _streamTokenizer.nval <= 0)) {
					do
						type = _streamTokenizer.nextToken();
					while (type != -1 && _streamTokenizer.lineno() <= lineNo);
				}
				_streamTokenizer.pushBack();
				continue;
			}
			switch (_streamTokenizer.ttype) {
				case -3:
					return _streamTokenizer.sval;
				case -2:
					// The number is cast to int, so values beyond the int range become
					// Integer.MAX_VALUE or Integer.MIN_VALUE.
					return Integer.toString((int) _streamTokenizer.nval);
			}
			return new Character((char) _streamTokenizer.ttype).toString();
		}
	}

	private String getSection(char left, char right) throws IOException {
		return getSection(left, right, false);
	}

	private String getSection(char left, char right, boolean ignoreWhiteSpaces) throws IOException {
		return getSection(left, right, ignoreWhiteSpaces, null);
	}

    /**
     * Walks from the node up to, but not including, _root; a placeholder mark on the node or any
     * ancestor makes it unknown.
     */
    private boolean isUnknownNode(MibNode mibNode) {
        while (mibNode != null && mibNode != this._root) {
            if (mibNode._isUnknown) {
                return true;
            }
            mibNode = (MibNode) mibNode.getParent();
        }
        return false;
    }

    // Names already present in the node list are skipped; only a node resolved
    // through the imported files is returned.
    MibNode findNode(String[] names) {
        // Returns the first imported node found; names present locally or unresolvable are passed
        // over.
        if (names == null) {
            return null;
        }
        for (String name : names) {
            MibNode mibNode = (MibNode) this._nodeList.get(name);
            if (mibNode == null) {
                MibNode importedNode = checkImportsFiles(name);
                if (importedNode != null) {
                    return importedNode;
                }
            }
        }
        return null;
    }

    /**
     * The result has one slot per name in the same order; names the root's search cannot find
     * leave null.
     */
    private String[] findOIDByName(String[] names) {
        String[] oids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            MibNode mibNode = (MibNode) this._root.search(names[i]);
            if (mibNode != null) {
                oids[i] = mibNode.getOID().toString();
            }
        }
        return oids;
    }

    /**
     * Parses an SMIv1 TRAP-TYPE after its name: ENTERPRISE, VARIABLES and DESCRIPTION are stored,
     * the value after '::=' is the trap number, and the record is appended to _trapList.
     */
    private void parseTrap(String trapName) throws IOException, MibParseException {
        TrapInfo trapInfo = new TrapInfo();
        String value = null;
        String keyword = getNextToken();
        // 'TRAP-TYPE MACRO' is the macro's own definition and is skipped through END.
        if (keyword.equals("MACRO")) {
            proceedUntil("END");
            return;
        }
        trapInfo.setName(trapName);
        // Walks the clauses of the trap definition until "::=" is reached.
        while (keyword != null) {
            // Each pass handles keyword and then takes the last value as the next keyword, so a
            // clause keyword that arrives as a value is handled on the following pass; after
            // VARIABLES the section text plays that part and the token after it is read on the
            // next pass.
            if (keyword.equals("VARIABLES")) {
                String section = getSection('{', '}');
                if (section == null) {
                    parseException("Error in mib node : " + trapName
                            + ". Something is wrong with trap VARIABLES.", 2);
                }
                value = section.substring(1, section.length() - 1);
                trapInfo._variables = StringSplitter.parse(value, ',', true);
                if (trapInfo._variables != null) {
                    trapInfo._variableOIDs = new String[trapInfo._variables.length];
                    for (int i = 0; i < trapInfo._variables.length; i++) {
                        // A module prefix is cut at the first dot: 'M.x' becomes 'x'.
                        int indexOf = trapInfo._variables[i].indexOf(".");
                        if (indexOf > 0) {
                            trapInfo._variables[i] = trapInfo._variables[i].substring(indexOf + 1);
                        }
                        // The name is resolved like a parent name, so it may be loaded from the
                        // imports or become a placeholder.
                        MibNode variableNode = findParentNode(trapInfo._variables[i]);
                        if (variableNode != null) {
                            trapInfo._variableOIDs[i] = variableNode.getOID().toString();
                        }
                    }
                }
            } else {
                value = getNextToken();
                if (keyword.equals("ENTERPRISE")) {
                    trapInfo._enterprise = value;
                    // The enterprise 'snmp' gets a fixed OID text; the braced form '{ name }'
                    // yields the inner name and consumes the closing brace.
                    if (value.equals("snmp")) {
                        trapInfo._enterpriseOID = ".1.3.6.1.2.1.11";
                    } else {
                        if (value.equals("{")) {
                            trapInfo._enterprise = getNextToken();
                            getNextToken();
                        }
                        MibNode enterpriseNode = findParentNode(trapInfo._enterprise);
                        if (enterpriseNode != null) {
                            trapInfo._enterpriseOID = enterpriseNode.getOID().toString();
                        }
                    }
                } else if (keyword.equals("DESCRIPTION")) {
                    trapInfo._description = value;
                }
            }
            keyword = value;
            if (":".equals(value) && isAssign()) {
                break;
            }
        }
        // Example: '::= 3' sets trap number 3; a missing or non-numeric value is logged and, in
        // strict mode, throws.
        String trapNumber = getNextToken();
        if (trapNumber != null && StringUtil.isDigit(trapNumber)) {
            trapInfo.setTrapNumber(Integer.parseInt(trapNumber));
        } else {
            Logger2.error("Trap number is missing for trap: " + trapName);
            if (_isStrict) {
                parseException("Error in mib node : " + trapName + ". Trap number not found", 2);
            }
        }
        this._trapList.add(trapInfo);
    }

    private String getNextToken() throws IOException {
        return fetchNextToken();
    }

    // Joins the multi-word type keywords into a single token.
    private String fetchNextToken() throws IOException {
        // Joins OBJECT IDENTIFIER, OCTET STRING and SEQUENCE OF into single tokens, which the
        // parser compares as whole strings; when OBJECT or SEQUENCE is not followed by its partner
        // the extra token is pushed back.
        String token = nextToken();
        if (token == null) {
            return null;
        }
        if (token.equals("OBJECT")) {
            String following = nextToken();
            if (following.startsWith("IDENTIFIER")) {
                return new StringBuffer(token).append(" ").append(following).toString();
            }
            this._streamTokenizer.pushBack();
        }
        if (token.equals("OCTET")) {
            String following = nextToken();
            if (following.startsWith("STRING")) {
                return new StringBuffer(token).append(" ").append(following).toString();
            }
        }
        if (token.equals("SEQUENCE")) {
            String following = nextToken();
            if (following.equals("OF")) {
                return new StringBuffer(token).append(" ").append(following).toString();
            }
            this._streamTokenizer.pushBack();
        }
        return token;
    }
	
	/**
	 * Reads a bracketed or quoted section as text including both delimiters, or pushes the first
	 * token back and returns null when it is not startChar. Inside, space, tab, '.', '-' and ','
	 * become word characters and digits plain characters, so the text is rebuilt close to how it
	 * was written, line by line joined with '\n'. Example: '{ a, b }' comes back as '{ a, b }',
	 * which callers strip with substring(1, length - 1).
	 */
	private String getSection(char startChar, char endChar, boolean isIncludeEndChar, String includeEndNode) throws IOException 
	{
		String section = null;
		_streamTokenizer.nextToken();

		if(_streamTokenizer.ttype == startChar)
		{
			int numParathesis = 1; 
			StringBuffer buf = new StringBuffer();
			String comment = "";
			buf.append(startChar);

			int lineNumber = _streamTokenizer.lineno();
			_streamTokenizer.wordChars((int)' ',(int)' ');
			_streamTokenizer.wordChars((int)'\t',(int)'\t');
			_streamTokenizer.wordChars((int)'.',(int)'.');
			_streamTokenizer.wordChars((int)'-',(int)'-');

			_streamTokenizer.ordinaryChars((int)'0',(int)'9');
			_streamTokenizer.dontParseNumbers();

			// '(' and ')' stay ordinary only when '(' is the delimiter, so the nesting count sees
			// them; otherwise they are plain text.
			if(startChar != '('){
				_streamTokenizer.wordChars((int)'(',(int)'(');
				_streamTokenizer.wordChars((int)')',(int)')');
			}
			_streamTokenizer.wordChars((int)',',(int)',');

			while(true)
			{
				if( _streamTokenizer.nextToken() == StreamTokenizer.TT_EOF)
					break;


				//move the text of each finished line into the buffer
				while (true) 
				{
					// Each time the line number moves on, the previous line's text goes into buf
					// with a newline, cut at '--' unless isIncludeEndChar is set.
					if( lineNumber < _streamTokenizer.lineno() )
					{
						++lineNumber;
						int commentPos = comment.indexOf("--");
						if( commentPos >= 0 && !isIncludeEndChar )
							comment = comment.substring(0,commentPos);
						if(comment.length()>0)
							buf.append(comment).append('\n');
						comment="";
					}
					else
					{
						break;
					}
				}

				int ttype = _streamTokenizer.ttype;

				if( ttype == StreamTokenizer.TT_WORD)
					comment += _streamTokenizer.sval;
				else if( ttype == StreamTokenizer.TT_NUMBER )
					comment += Integer.toString((int)_streamTokenizer.nval);
				else
					comment+=(new Character((char)_streamTokenizer.ttype)).toString();

				// The end check comes before the start check, so when both delimiters are the
				// quote character the first quote after the opening one closes the section.
				if( _streamTokenizer.ttype == endChar ) 
				{
					numParathesis--;

					if( numParathesis == 0)
					{
						int strLength = comment.length();

						if(strLength >0)
						{
							int commentPos = comment.indexOf("--");
							if( commentPos >= 0 && !isIncludeEndChar )
								comment = comment.substring(0,commentPos);
							if(comment.length() >0 )
								buf.append(comment);
						}

						break;
					}
				}
				else if( ttype == startChar )
					numParathesis++; 

				// With includeEndNode, a line whose text so far is its first character triggers a
				// peek at the following characters; if they complete includeEndNode, the token is
				// pushed back and the section ends there.
				if(includeEndNode != null)
				{
					int length = includeEndNode.length();
					if(length > 0)
						length = comment.length();
					if(length == 1) 
					{
						if(comment.charAt(0) == includeEndNode.charAt(0) ) 
						{	
							char[] ca = _streamTokenizer.peek(includeEndNode.length() - 1);
							boolean isSame = true;
							for(int i=0; i<ca.length; i++)
							{
								if(ca[i] != includeEndNode.charAt(i+1))
								{
									isSame = false;
									break;
								}	
							}
							if(isSame)
							{
								_streamTokenizer.pushBack();
								break;

							}
						}
					}
				}
			} 

			//restore the default tokenizer settings
			_streamTokenizer.parseNumbers();
			_streamTokenizer.whitespaceChars(0,(int)' ');
			_streamTokenizer.ordinaryChar((int)'.');
			_streamTokenizer.ordinaryChar((int)'(');
			_streamTokenizer.ordinaryChar((int)')');
			_streamTokenizer.ordinaryChar((int)',');

			section = buf.toString();
		}
		else
			_streamTokenizer.pushBack();

		return section;
	}

	//resolves a syntax type down to its basic data type, following the syntax map recursively
	final byte getRealSyntaxType(String mibModuleName, String oldSyntaxType, String snmpObjectName) throws MibParseException 
	{
		// Resolves a type name, passed in mibModuleName, to its data type code: follows the map
		// chain until an entry has a non-negative code; if the last name is not numeric, it loads
		// the imports of the parser that defined the type, or of this parser, and tries again. A
		// name still unresolved throws in strict mode and gives -1 otherwise. Example: MYTC of
		// type FOO, where FOO has its code set, returns FOO's code.
		String realSyntaxType = mibModuleName.toUpperCase();

		while( true)
		{
			SyntaxType st = getSyntaxFromMap(realSyntaxType);
			if (st == null)
			{
				break;
			}
			else
			{
				if( st.getDataType() >= 0 )
					return st.getDataType();
				else
					realSyntaxType = st.getType().toUpperCase();
			}
		}

		if(!StringUtil.isDigit(realSyntaxType))
		{
			// The parser that defined the type resolves the imports when one is recorded, since
			// the base type comes from its imports.
			MibParser parser = (MibParser)_realSyntaxTypeParserMap.get(mibModuleName);
			Logger2.debug("Type:"+mibModuleName+"; parser is null? "+(parser==null));
			if(parser != null)
				parser.checkImportsFiles(realSyntaxType);
			else
				checkImportsFiles(realSyntaxType);

			while( true)
			{
				SyntaxType st = getSyntaxFromMap(realSyntaxType);
				if (st == null)
				{
					break;
				}
				else
				{
					if( st.getDataType() >= 0 )
						return st.getDataType();
					else
						realSyntaxType = st.getType().toUpperCase();
				}
			}
		}


		if(!StringUtil.isDigit(realSyntaxType))
		{
			String importMibModule = getImportModuleName(realSyntaxType);

			String strMiscInfo = "Unknown SNMP data type: " + oldSyntaxType + " (of node " + snmpObjectName+").";
			strMiscInfo += "\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.";
			Logger2.error(strMiscInfo);

			if(_isStrict)
				parseException( strMiscInfo, false, importMibModule , 1);
			else
				return (byte)-1;
		}

		// Only a numeric name reaches this line; it is parsed as an int and narrowed to a byte.
		return (byte)Integer.parseInt(realSyntaxType);		
	}

    /**
     * Tells whether two nodes of the same name, one in this tree and one in another, stand for
     * different objects: they do when both have an OID and the OIDs differ.
     */
    private static boolean furtherCheckDiff(MibNode nodeInParsedTree, MibNode nodeInOtherTree) {
        // An OID that is missing or empty on either side counts as no difference, so the nodes
        // match by name alone.
        Oid parsedOid = nodeInParsedTree.getOID();
        Oid otherOid = nodeInOtherTree.getOID();
        if (parsedOid == null || otherOid == null || parsedOid.getLength() == 0 || otherOid.getLength() == 0) {
            return false;
        }
        return !parsedOid.equals(otherOid);
    }
}
