/*
 * Parses SNMP MIB module text into a tree of MibNode objects and a list of traps, and resolves
 * names that other MIB files define. A static loadMib call either reuses a parser cached by
 * absolute path or builds a new one. The new parser's start method picks a charset, tokenizes the
 * input, runs parse, and then runs postParse to attach placeholder nodes, fill in trap OIDs and
 * register the module. Names used before they are defined, or imported from other modules, first
 * become placeholders. checkImportsFiles finds the defining file in the known directories, parses
 * it, and copies the needed subtrees in through addOtherSubTree and addNodeFromOtherTree. Many
 * static tables are shared by every parser: loaded files, checked files, module names, syntax
 * types and display hints. A file is therefore parsed once per process until unloadMib or
 * unloadAllMibs clears it. Type names resolve to a numeric data-type code through a global syntax
 * map and a per-parser syntax map.
 */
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
import java.util.Arrays;
import com.fenbetix.snmp.agent.NameValuePair;
import java.io.StreamTokenizer;

public class MibParser
  implements Serializable
{
  private static final long serialVersionUID = -68497944707546670L;
  public static final String DELIMITER = "_#919#_";
  public static final String ASSIGN = "::=";
  public static final String COLON = ":";
  /**
   * Depth 1000 means a full load, the same value as DEPTH_TOP. Only at this depth is a file
   * registered in _checkedMibFiles and _loadedMibFiles, and only then does the SMIv1 module-info
   * fix run.
   */
  public static final int DEPTH_ALL = 1000;
  /**
   * Has the same value as the literal depth 10 that retrieveMibModuleName passes when it only
   * needs a file's module name. Being below 1000, such a parse is never cached as a loaded file.
   */
  public static final int DEPTH_MODULE_NAME = 10;

  public static final int DEPTH_IMPORTS = 20;

  public static final String ZWNBSP = new String("\ufeff");

  /**
   * The node-type codes are stored with setNodeType. parseStructure checks for code 3
   * (NOTIFICATION) to decide whether a parsed node also gets a TrapInfo entry.
   */
  public static final byte OBJECT_TYPE = 1;

  public static final byte OBJECT_IDENTITY = 2;

  public static final byte NOTIFICATION = 3;

  public static final byte NOTIFICATION_GROUP = 4;

  public static final byte OTHER = 15;
  /**
   * Top of this parser's tree. addNodeFromOtherTree refuses to copy anything while it is null, and
   * a cached parse of the same file shares the cached parser's root.
   */
  MibNode _root = null;

  /**
   * Maps each node name in this parser's tree to its node, including nodes copied from imported
   * modules. Names are the keys, so a second node with the same name replaces the first.
   */
  Hashtable _nodeList = new Hashtable(371);

  /**
   * Holds only the nodes created or copied during the current start call. start clears it before
   * and after parsing, and getNodeByName looks here before _nodeList.
   */
  Hashtable _fileScopeNodeList = new Hashtable();

  /**
   * Maps an imported module name to a HashSet of the names imported from it. getImportModuleName
   * searches it, and checkImportsFiles may merge other modules' imports into it.
   */
  Map _importsHashTable = Collections.synchronizedMap(new HashMap());

  Vector _trapList = new Vector();

  String _mibName;

  transient MibTokenizer _streamTokenizer;
  static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());

  static int _directoryCount = -1;
  String _mibFileName;

  /**
   * Load depth. It decides whether start registers the parser in the static file caches and runs
   * fixModuleInfo4SMIv1.
   */
  int _depth = 1000;

  /**
   * Maps a name to a placeholder node created because the name was referenced before it could be
   * found. postParse tries to resolve every entry left here.
   */
  Hashtable _unknownNodes = new Hashtable();

  /**
   * Top nodes of the standard OID tree, built once and shared by all parsers. They are copied into
   * a parser's own tree on demand rather than linked into it.
   */
  static Hashtable _knownMibTreeNodes = new Hashtable();

  /**
   * Cache from an absolute file path to the module name found in that file. It lets repeated
   * directory scans avoid reparsing files.
   */
  static Hashtable _fileNameToMibModule = new Hashtable();

  /**
   * Maps a module name to the parser that loaded it. postParse adds this parser, and
   * checkImportsFiles reads this map before parsing an imported file again.
   */
  static Hashtable _loadedMibModules = new Hashtable();

  /**
   * Maps an absolute path to a parser that completed a full-depth load. getMibParser and the
   * loadMib cache checks read this map.
   */
  static Hashtable _loadedMibFiles = new Hashtable();

  /**
   * Holds files whose full-depth parse has started. A nested import of a file that is already
   * being parsed then reuses its root instead of parsing it again.
   */
  static Hashtable _checkedMibFiles = new Hashtable();

  /**
   * Maps a textual-convention name to its DISPLAY-HINT text with the quotes stripped. It is filled
   * during parsing and shared by all parsers.
   */
  static Hashtable _displayHint = new Hashtable();

  /**
   * Created lazily. It maps the last INDEX name of a table entry that carried the IMPLIED keyword
   * to the name of the object that declared it.
   */
  HashMap _impliedNodeMap = null;

  /**
   * Holds paths (or reader names) whose parse failed or produced no module name. start returns at
   * once for them instead of parsing them again.
   */
  static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());

  /**
   * Holds keys of the form name@module for imports that could not be resolved. checkImportsFiles
   * then skips the directory scan for them on later calls.
   */
  static Set _nonModules = Collections.synchronizedSet(new HashSet());

  static Set _moduleInfo = Collections.synchronizedSet(new HashSet());

  static boolean _resolveSyntax = false;

  /**
   * Maps an OID to a placeholder node that parseAssignmentLine made for an unnamed number. A later
   * definition at the same OID takes over the placeholder and renames it.
   */
  private Hashtable _nameUnknownNodes = new Hashtable();

  /**
   * In strict mode an unresolved import or data type raises MibParseException. Otherwise the
   * problem is logged, and getRealSyntaxType returns -1.
   */
  boolean _isStrict = true;

  /**
   * When set, postParse does nothing. retrieveMibModuleName uses this so that reading a file's
   * module name neither resolves nodes nor registers the module.
   */
  private boolean _intermediate = false;

  /**
   * Global map from an upper-case type name to its SyntaxType, seeded by initSyntaxMap. Textual
   * conventions from any parsed module are added here first.
   */
  static Hashtable _realSyntaxTypeMap = new Hashtable();

  /**
   * Holds this parser's definitions of type names that were already in the global map.
   * getSyntaxFromMap checks it first, so a local redefinition wins here without changing other
   * parsers.
   */
  private Hashtable _localRealSyntaxMap = new Hashtable();

  /**
   * Maps a textual-convention name to the parser that defined it when its base type was not
   * globally known. getRealSyntaxType then searches that parser's imports for the base type.
   */
  static Hashtable _realSyntaxTypeParserMap = new Hashtable();

    /**
     * The three arrays are parallel: index i names a child, its parent and its OID arc. For
     * example, index 4 gives internet under dod with arc 1. Every parent appears at an earlier
     * index than its children, so createTopMibTreeNodes always finds the parent already built.
     */
    public static final String[] TOP_NODES_CHILD = new String[]{"ccitt", "iso", "org", "dod", "internet", "directory", "mgmt", "experimental", "private", "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules", "system", "interfaces", "at", "ip", "icmp", "tcp", "udp", "egp", "transmission", "snmp"};
    public static final String[] TOP_NODES_PARENT = new String[]{"root", "root", "iso", "org", "dod", "internet", "internet", "internet", "internet", "internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2"};
    public static final String[] TOP_NODES_OIDS = new String[]{"0", "1", "3", "6", "1", "1", "2", "3", "4", "6", "1", "1", "1", "2", "3", "1", "2", "3", "4", "5", "6", "7", "8", "10", "11"};

  /**
   * Holds the same text that the Reader constructor assigns as the file name. checkImportsFiles
   * compares against that text to tell reader input from file input.
   */
  private static final String LOADED_FROM_READER = "MIB loaded from reader";

  /**
   * Keys are upper case because every lookup upper-cases the name first. Aliases share a code:
   * GAUGE and GAUGE32 both map to 4, and TIMESTAMP shares 7 with TIMETICKS. ROWSTATUS also carries
   * its enumeration as the syntax string.
   */
  private static void initSyntaxMap()
  {
    _realSyntaxTypeMap.put("INTEGER", new SyntaxType((byte) 2, "INTEGER"));
    _realSyntaxTypeMap.put("INTEGER32", new SyntaxType((byte) 2, "INTEGER32"));
    _realSyntaxTypeMap.put("ROWSTATUS",
            new SyntaxType((byte) 2, "ROWSTATUS",
            "INTEGER {active(1), notInService(2), notReady(3), createAndGo(4), createAndWait(5), destroy(6) }"));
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

  private MibParser(Reader reader)
    throws IOException, MibParseException
  {
    this(reader, true);
  }

  private MibParser(Reader reader, boolean isStrict)
    throws IOException, MibParseException
  {
    this(reader, isStrict, null);
  }

  /**
   * Every Reader-based parser gets the placeholder file name and full depth. start receives data,
   * which replaces that name when it is not null.
   */
  private MibParser(Reader reader, boolean isStrict, String data) throws IOException, MibParseException
  {
    this._mibFileName = "MIB loaded from reader";
    this._isStrict = isStrict;
    this._depth = 1000;
    start(reader, data);
  }

  private MibParser(String mibFileName, boolean separate, boolean onlyCheckSyntax)
    throws IOException, MibParseException
  {
    this(mibFileName, 1000, separate, onlyCheckSyntax);
  }

  private MibParser(String mibFileName, int depth) throws IOException, MibParseException {
    this(mibFileName, depth, false, true);
  }

  /**
   * The onlyCheckSyntax argument becomes the strictness flag, and separate becomes the
   * intermediate flag that makes postParse a no-op.
   */
  private MibParser(String mibFileName, int depth, boolean separate, boolean onlyCheckSyntax)
    throws IOException, MibParseException
  {
    this._depth = depth;
    this._isStrict = onlyCheckSyntax;
    this._intermediate = separate;

    start(mibFileName);
  }

  /**
   * Always builds a new strict parser. It never consults or fills the loaded-file cache by key,
   * because it has no name to use as one.
   */
  public static MibParser loadMib(Reader reader)
    throws IOException, MibParseException
  {
    Object mibContent = null;
    return new MibParser(reader);
  }

  public static MibParser loadMib(Reader reader, boolean isStrict)
    throws IOException, MibParseException
  {
    return loadMib(reader, isStrict, null);
  }

  /**
   * data is both the cache key and the file name given to start. With null data getMibParser
   * returns null, so a new parser is always built.
   */
  public static MibParser loadMib(Reader reader, boolean isStrict, String data)
    throws IOException, MibParseException
  {
    MibParser parser = getMibParser(data);
    if (parser == null)
    {
      parser = new MibParser(reader, isStrict, data);
    }
    return parser;
  }

  public static MibParser loadMib(String mibFileName)
    throws IOException, MibParseException
  {
    return loadMib(mibFileName, true);
  }

  /**
   * Returns the cached parser for the absolute path when one exists. Otherwise it performs a
   * full-depth, non-intermediate load whose strictness is isStrict.
   */
  public static MibParser loadMib(String mibFileName, boolean isStrict)
    throws IOException, MibParseException
  {
    MibParser parser = getMibParser(mibFileName);
    if (parser == null)
    {
      parser = new MibParser(mibFileName, false, isStrict);
    }
    return parser;
  }

  /**
   * Skips the cache lookup. With a depth other than 1000 the resulting parser is also never stored
   * in the file caches.
   */
  public static MibParser loadMib(String mibFileName, int d)
    throws IOException, MibParseException
  {
    return new MibParser(mibFileName, d);
  }

  /**
   * The caches are keyed by absolute path, so the name is normalized first; relative and absolute
   * spellings of one file then unload the same entry. The module registration is removed only when
   * the file's parser can still be found.
   */
  public static void unloadMib(String mibFileName)
  {
    mibFileName = new File(mibFileName).getAbsolutePath();
    MibParser mp = getMibParser(mibFileName);
    if (mp != null) {
      String name = mp.getMibModuleName();
      if (name != null) {
        _loadedMibModules.remove(name);
      }
    }
    _fileNameToMibModule.remove(mibFileName);
    _loadedMibFiles.remove(mibFileName);
    Logger2.debug(new StringBuilder().append("_checkedMibFiles .remove:<").append(mibFileName).append(">").toString());
    _checkedMibFiles.remove(mibFileName);
    _nonMibFiles.remove(mibFileName);
    // Only the explicit iterator's remove can delete entries safely during this loop.
    for (Iterator it = _moduleInfo.iterator(); it.hasNext(); ) {
      MibModuleInfo info = (MibModuleInfo)it.next();
      if (mibFileName.equals(info.getFileName()))
        it.remove();
    }
  }

  /**
   * Clears the per-file and per-module caches. The shared top nodes, the syntax maps and the
   * directory list are left in place.
   */
  public static void unloadAllMibs()
  {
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
   * Returns the live shared table, not a copy, so callers see later additions and any change they
   * make affects every parser.
   */
  public static Hashtable getDisplayHints()
  {
    return _displayHint;
  }

  public static boolean isMibFileLoaded(String mibFileName)
  {
    mibFileName = new File(mibFileName).getAbsolutePath();
    return _loadedMibFiles.containsKey(mibFileName);
  }

  public static boolean isMibFileLoaded()
  {
    return !_loadedMibFiles.isEmpty();
  }

  /**
   * Normalizes the name the same way start does before storing a parser, so the lookup keys always
   * match.
   */
  public static MibParser getMibParser(String mibFileName)
  {
    if (mibFileName == null) {
      return null;
    }

    mibFileName = new File(mibFileName).getAbsolutePath();
    return (MibParser)_loadedMibFiles.get(mibFileName);
  }

  public String getMibModuleName()
  {
    return this._mibName;
  }

  public MibNode getRoot()
  {
    return this._root;
  }

  public Vector getTraps()
  {
    return this._trapList;
  }

  private void start(Object source)
    throws IOException, MibParseException
  {
    start(source, null);
  }
    static final int DEPTH_TOP = 1000;


    /**
     * Input is either a path String, which is opened and decoded here, or a Reader supplied by the
     * caller. Both paths stop early for known non-MIB files and reuse the root of an already
     * parsed file. The finally block closes the reader in every case, including a caller-supplied
     * Reader.
     */
    private void start(Object paraInputStream, String mibFile) throws IOException, MibParseException {
        Reader ret = null;
        try {
            // The shared top nodes must exist before parsing, because findParentNode copies from
            // them.
            createTopMibTreeNodes();
            if (paraInputStream instanceof String) {
                File f = new File((String)paraInputStream).getAbsoluteFile();
                _mibFileName = f.getAbsolutePath();
                if (_nonMibFiles.contains(_mibFileName)) {
                    Logger2.debug("Non-mib file:" + _mibFileName);
                    return;
                }
                MibParser mibNodes = (MibParser) _checkedMibFiles.get(_mibFileName);
                if (mibNodes != null) {
                    _root = mibNodes._root;
                    return;
                }
                Logger2.debug("Start loading MIB file:" + f.getAbsolutePath() + ", depth=" + _depth);
                // The directory of each loaded file is remembered, so checkImportsFiles can later
                // find imported modules stored next to it.
                if (FileUtil.getParentFile(f) != null) {
                    _mibDirectoryList.add(FileUtil.getParentFile(f).getAbsolutePath());
                }
                // Six bytes are enough for getCharset, which checks for a byte order mark and for
                // alternating zero bytes. The stream is then reopened so decoding starts at the
                // first byte.
                byte byteOrderMark[] = new byte[6];
                FileInputStream fis = new FileInputStream(f);
                fis.read(byteOrderMark);
                fis.close();
                String charset = getCharset(byteOrderMark);
                FileInputStream is = new FileInputStream(f);
                Reader reader = new InputStreamReader(is, charset);
                ret = new BufferedReader(reader);
                // Skip a leading byte order mark in UTF-8 and UTF-16 files.
                if ("UTF-8".equals(charset) || "UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
                    char ch[] = new char[1];
                    // A mark of 100 chars allows one char to be read and undone with reset when it
                    // is not a byte order mark.
                    ret.mark(100);
                    ret.read(ch, 0, 1);
                    if (ch[0] != '\uFEFF') {
                        ret.reset();
                    }
                }
            } else if (paraInputStream instanceof Reader) {
                if (mibFile != null) {
                    _mibFileName = mibFile;
                    if (_nonMibFiles.contains(_mibFileName)) {
                        return;
                    } else if (_checkedMibFiles.containsKey(_mibFileName)) {
                        MibParser mibNodes = (MibParser) _loadedMibFiles.get(_mibFileName);
                        if (mibNodes != null) {
                            _root = mibNodes._root;
                            return; // all nodes in this mib has been loaded.
                        }
                    }
                    File f = new File(mibFile).getAbsoluteFile();
                    if (FileUtil.getParentFile(f) != null) {
                        _mibDirectoryList.add(FileUtil.getParentFile(f).getAbsolutePath());
                    }
                }
                ret = (Reader)paraInputStream;
            }

            // The file is registered as checked before parsing. A circular import that reaches
            // this file again then reuses this parser through _checkedMibFiles instead of
            // recursing without end.
            if (_depth == DEPTH_TOP && _mibFileName != null) {
                Logger2.debug("Checked MIB file:" + _mibFileName);
                _checkedMibFiles.put(_mibFileName, this);
            }
            _streamTokenizer = new MibTokenizer(ret);
            _fileScopeNodeList.clear();

            try {
                parse();
            } catch (MibParseException e) {
                _nonMibFiles.add(_mibFileName);
                _checkedMibFiles.remove(_mibFileName);
                throw e;
            }

            if (getMibModuleName() == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                    throw new MibParseException("No MIB module name", 0);
                }
            }
            // postParse runs only after parse has set the module name, because the module is
            // registered under that name.
            postParse();
            if (_depth == DEPTH_TOP) {
                //Fix module info for SMIv1 mib.
                fixModuleInfo4SMIv1();
            }
            cleanup();
            _fileScopeNodeList.clear();
            if (_mibName == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                }
                return;
            }
            // Only a full-depth load is stored as a loaded file. Shallow parses such as
            // module-name lookups stay out of the cache.
            if (_depth == DEPTH_TOP && _mibFileName != null) {
                Logger2.debug("Loaded MIB file:" + _mibFileName);
                _loadedMibFiles.put(_mibFileName, this);
            }

        } finally {
            if (ret != null) {
                ret.close();
            }
        }
    }

    /**
     * The array must hold at least six bytes. A byte order mark decides first; otherwise zeros at
     * the odd offsets 1, 3 and 5 suggest little-endian UTF-16 ASCII text, and zeros at 0, 2 and 4
     * suggest big-endian. Bytes EF BB BF give UTF-8, and 41 00 42 00 43 00 gives UTF-16LE.
     * Anything else is read as ISO-8859-1.
     */
    public static String getCharset(byte[] contents) {
        String encoding = "ISO-8859-1";
        if (contents[0] == (byte) 0xEF && contents[1] == (byte) 0xBB && contents[2] == (byte) 0xBF) {
            encoding = "UTF-8";
        } else if (contents[0] == (byte) 0xFF && contents[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
        } else if (contents[1] == (byte) 0x00 && contents[3] == (byte) 0x00 && contents[5] == (byte) 0x00) {
            encoding = "UTF-16LE";
        } else if (contents[0] == (byte) 0xFE && contents[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
        } else if (contents[0] == (byte) 0x00 && contents[2] == (byte) 0x00 && contents[4] == (byte) 0x00) {
            encoding = "UTF-16BE";
        }
        return encoding;
    }

    /**
     * A module that declared no MODULE-IDENTITY gets a MibModuleInfo with an empty identity name
     * and no identity values, so every fully loaded module appears in _moduleInfo. An existing
     * entry with the same module name stops it from adding a duplicate.
     */
    private void fixModuleInfo4SMIv1() {
        if (_mibName == null) return;
        // check if the moduleInfo for the module already exists
        for (Iterator it = _moduleInfo.iterator(); it.hasNext(); ) {
            MibModuleInfo info = (MibModuleInfo) it.next();
            if (_mibName.equals(info.getModuleName())) {
                return;
            }
        }
        MibModuleInfo info = new MibModuleInfo(_mibFileName, _mibName, "", null, getImportsInfo());
        boolean added = _moduleInfo.add(info);
    }

    private void cleanup() {
        // currently don't do anything
    }

    /**
     * Resets the directory count to -1; listMibFiles sets it again on its next call.
     */
    public static void releaseStaticMem() {
        MibParser._directoryCount = -1;
    }

    /**
     * Runs once per process, because later calls see the non-empty map and return. Each child's
     * OID is its parent's OID text followed by a dot and the arc; internet, for example, is dod's
     * OID plus ".1". Each child's string OID extends the parent's with the child's name.
     */
    private static void createTopMibTreeNodes() {
        if (!_knownMibTreeNodes.isEmpty()) {
            return;
        }

        MibNode root = new MibNode("root");
        _knownMibTreeNodes.put("root", root);

        for (int i = 0; i < TOP_NODES_CHILD.length; i++) {
            MibNode child = new MibNode(TOP_NODES_CHILD[i]);
            MibNode parent = (MibNode) _knownMibTreeNodes.get(TOP_NODES_PARENT[i].toString());
            child.setParent(parent);

            if (parent != null) {
                parent.appendChild(child, 1);
                child._oid = new Oid(parent._oid.toString() + "." + TOP_NODES_OIDS[i]);
                child._stroid = parent._stroid + "." + TOP_NODES_CHILD[i];
                child.setModuleName("SNMPv2-SMI");

                _knownMibTreeNodes.put(TOP_NODES_CHILD[i], child);
            } else {
                Logger2.error("error: " + TOP_NODES_CHILD[i]);
            }
        }
    }

    private void parseException(String reason, int errorCode) throws MibParseException {
        parseException(reason, true, null, errorCode);
    }

    private void parseException(String reason, boolean includeLine,
                                String importModuleName, int errorCode) throws MibParseException {
        String mibModuleName = getMibModuleName();
        mibModuleName = mibModuleName != null ? mibModuleName + ": " : "";
        int lineNo = -1;
        if (includeLine) {
            lineNo = _streamTokenizer.lineno();
            reason = mibModuleName + reason + "; line: " + lineNo;
        } else {
            reason = mibModuleName + reason;
        }

        MibParseException ex = new MibParseException(reason, lineNo);

        ex.setImportMibModuleName(importModuleName);
        ex.setMibModuleName(getMibModuleName());
        ex.setErrorCode(errorCode);
        throw ex;
    }

    /**
     * Used to skip a MACRO definition by reading tokens until the END keyword.
     */
    private void proceedUntil(String token) throws IOException {
        while (!getNextToken().equals(token)) {
            // do nothing
        }
    }

    /**
     * The tokenizer returns "::=" as three single-character tokens. The caller has already
     * consumed the first ':', so this reads the second ':' and then '='.
     */
    private boolean isAssign() throws IOException, MibParseException {
        boolean ok = getNextToken().equals(":");
        if (!ok) {
            parseException("Colon expected", 2);
        }
        ok = getNextToken().equals("=");
        if (!ok) {
            parseException("Equals expected", 2);
        }
        return true;  // parseException() always throws, so reaching here means "::=" was read
    }

    /**
     * Checks for the token sequence DEFINITIONS, ':', ':', '=', BEGIN. It returns false at the
     * first mismatch and leaves every token read so far consumed.
     */
    private boolean verifyHeader() throws IOException, MibParseException {

        boolean ok = ("DEFINITIONS".equals(getNextToken()));

        if (ok) {
            ok = (":".equals(getNextToken()));
        } else {
            return false;
        }
        if (ok) {
            ok = (":".equals(getNextToken()));
        } else {
            return false;
        }

        if (ok) {
            ok = ("=".equals(getNextToken()));
        } else {
            return false;
        }

        if (ok) {
            ok = ("BEGIN".equals(getNextToken()));
        } else {
            return false;
        }

        if (!ok) {
            return false;
        }

        return true;
    }

    /**
     * Counts the node and all its ancestors. A node whose parent is the root gives 2, and null
     * gives 0.
     */
    final int getLayerCount(MibNode mnode) {
        int count = 0;

        while (mnode != null) {
            ++count;
            mnode = (MibNode) mnode.getParent();
        }

        return count;
    }

    /**
     * The starting node is checked too, so a node counts as upstream of itself.
     */
    final boolean isUpstreamNode(MibNode current, Comparable nodeName) {
        while (current != null) {
            if (current.getName().compareTo(nodeName) == 0) {
                return true;
            }

            current = (MibNode) current.getParent();
        }

        return false;
    }

    private String _errorString = null;

    public String getErrorString() {
        return this._errorString;
    }

    /**
     * Runs after parse for a full, non-intermediate load. It first tries to attach every
     * placeholder node to the real tree. It then fills trap variable OIDs that were unknown when
     * the trap was read. Next it resolves the tree through NodeResolver, and last it registers the
     * module.
     */
    private void postParse() throws MibParseException {
        if (_intermediate) {
            return;
        }

        if (this._unknownNodes.size() > 0) {
            ArrayList nodes = new ArrayList(this._unknownNodes.values());
            Collections.sort(nodes, new NodeComparator(this));
            Iterator iterator = nodes.iterator();

            while (iterator.hasNext()) {
                MibNode node = (MibNode) iterator.next();
                String nodeName = (String) node.getName();
                // addOtherSubTree returns null when the placeholder's path cannot be hung under
                // iso or ccitt in this tree, which means its name is still undefined.
                MibNode subTree = this.addOtherSubTree(node);

                if (subTree == null) {
                    // a node without grandchildren is not referenced by anything else
                    boolean nodeUnused = false;
                    MibNode child = (MibNode) node.getFirstChild();
                    if (child == null || (child = (MibNode) child.getFirstChild()) == null) {
                        nodeUnused = true;
                    }

                    if (nodeUnused) {
                        AppLogger.info("Node was not defined correctly but it is not in use: " + nodeName);
                    } else {
                        String moduleName = this.getImportModuleName(nodeName);
                        String message = this._mibFileName + " contains unknown MIB node: " + nodeName + " (from module " + moduleName + ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                        // In non-strict mode an unknown node deeper in the tree only records the
                        // message, readable through getErrorString, instead of stopping the load.
                        if (!this._isStrict) {
                            // only a parent directly below the top gets reported as a parse error
                            MibTreeNode par = node.getParent();
                            if (par != null) {
                                par = node.getParent().getParent();
                                if (par == null) {
                                    moduleName = this.getImportModuleName(node.getParent().getName().toString());
                                    message = this._mibFileName + " contains unknown MIB node: " + nodeName + " (from module " + moduleName + ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                                    this.parseException(message, false, moduleName, 1);
                                }
                            }

                            this._errorString = message;
                            AppLogger.error(message);
                        } else {
                            this.parseException(message, false, moduleName, 1);
                        }
                    }
                } else {
                    // A notification that sat under a placeholder now has a real copy, so the trap
                    // entries with the same name are pointed at that copy.
                    if (node.isSnmpV2TrapNode() && this._trapList != null) {
                        for (int i = 0; i < this._trapList.size(); ++i) {
                            TrapInfo trap = (TrapInfo) this._trapList.get(i);
                            if (trap._mibNode.getName().equals(subTree.getName())) {
                                trap.setValue(subTree);
                            }
                        }
                    }
                }
            }

            this._unknownNodes.clear();
        }

        if (this._trapList != null) {
            for (int i = 0; i < this._trapList.size(); ++i) {
                TrapInfo trap = (TrapInfo) this._trapList.get(i);
                // A null entry means the variable's name was not found when the trap was parsed.
                // It is looked up again by name in the finished tree.
                String[] variableOIDs = trap.getVariableOIDs();
                if (variableOIDs != null) {
                    for (int j = 0; j < variableOIDs.length; ++j) {
                        if (variableOIDs[j] == null) {
                            String[] oids = this.findOIDByName(trap.getVariables());
                            if (trap._mibNode != null) {
                                trap._mibNode.setObjectsOIDs(oids);
                                trap.setValue(trap._mibNode);
                            }
                        }
                    }
                }
            }
        }

        // When the resolver fails with a RuntimeException after recording a MibParseException, the
        // caller receives that parse error.
        if (this._root != null) {
            NodeResolver resolver = new NodeResolver(this);
            try {
                MibNode.traverse(this._root, resolver);
            } catch (RuntimeException e) {
                // a parse error recorded by the resolver takes precedence
                if (resolver.parseEx != null) {
                    throw resolver.parseEx;
                }
                throw e;
            }
        }

        AppLogger.info("MIB module " + this.getMibModuleName() + " has been added");
        // The module is registered only after every earlier step succeeded. The per-load tables
        // are then emptied, because they matter only while this file is being parsed.
        _loadedMibModules.put(this.getMibModuleName(), this);

        this._nameUnknownNodes.clear();
        this._localRealSyntaxMap.clear();
    }

    public static void setResolveSyntax(boolean b) {
        _resolveSyntax = b;
    }

    static {
        initSyntaxMap();
    }

    /**
     * Handles a type assignment after "::=": either a plain base type with an optional range or
     * enumeration, or a TEXTUAL-CONVENTION. SEQUENCE types define table rows and are skipped. A
     * name not yet known globally goes into the shared map; a name already there goes into this
     * parser's local map.
     */
    private void parseTextualConvention(String name) throws IOException, MibParseException {
        boolean sequence = false;
        String type = getNextToken();
        if (type.equals("OCTET")) {
            String nextToken = getNextToken();
            if (!nextToken.equals("STRING")) {
                parseException("Expect STRING", 2);
            }
            type = "OCTET STRING";
        } else if (type.equals("SEQUENCE")) {
            sequence = true;
        } else if (type.equals("TEXTUAL-CONVENTION")) {
            ObjectDescriptor objectDescriptor = new ObjectDescriptor();
            objectDescriptor._name = name;
            int iLineno = -1;
            String str4 = null;
            String nextToken = getNextToken();
            while (true) {
                boolean z;
                if (this._streamTokenizer.lineno() != iLineno) {
                    iLineno = this._streamTokenizer.lineno();
                    z = false;
                } else {
                    z = true;
                }
                // only the first token of each line is treated as a clause keyword
                if (z) {
                    iLineno = this._streamTokenizer.lineno();
                } else if (nextToken.equals("DESCRIPTION")) {
                    // Clause keywords are recognized only when they are the first token on their
                    // line, so words inside a clause's value cannot start a new clause.
                    objectDescriptor._description = getSection('\"', '\"');
                } else if (nextToken.equals("SYNTAX")) {
                    String nextToken2 = getNextToken();
                    if (nextToken2.equals("OCTET")) {
                        String nextToken3 = getNextToken();
                        if (!nextToken3.equals("STRING")) {
                            parseException("Expect STRING", 2);
                        }
                        nextToken2 = "OCTET STRING";
                    }
                    objectDescriptor._type = nextToken2;
                    String nextToken4 = getNextToken();
                    // The peeked token is pushed back so getSection can read the opening '{' or
                    // '(' as its start delimiter.
                    this._streamTokenizer.pushBack();
                    SyntaxType syntaxType;
                    if (nextToken4.equals("{")) {
                        syntaxType = new SyntaxType(nextToken2, getSection('{', '}'));
                    } else if (nextToken4.equals("(")) {
                        syntaxType = new SyntaxType(nextToken2, getSection('(', ')'));
                    } else {
                        syntaxType = new SyntaxType(nextToken2, null);
                    }
                    objectDescriptor._syntax = syntaxType;
                    String upperCase = objectDescriptor._name.toUpperCase();
                    String upperCase2 = objectDescriptor._type.toUpperCase();
                    if (objectDescriptor._syntax != null) {
                        // str4 holds a DISPLAY-HINT seen before SYNTAX on this convention; a hint
                        // that came later is never attached to the syntax.
                        objectDescriptor._syntax.setDisplayHint(str4);
                    }
                    if (!_realSyntaxTypeMap.containsKey(upperCase)) {
                        _realSyntaxTypeMap.put(upperCase, objectDescriptor._syntax);
                    } else {
                        this._localRealSyntaxMap.put(upperCase, objectDescriptor._syntax);
                    }
                    // When the base type is not a global type name, this parser is remembered as
                    // the definer. getRealSyntaxType can then resolve the base type through this
                    // parser's imports.
                    if (!_realSyntaxTypeMap.containsKey(upperCase2)) {
                        _realSyntaxTypeParserMap.put(upperCase, this);
                    }
                    return;
                } else if (nextToken.equals("DISPLAY-HINT")) {
                    String strReplace = getSection('\"', '\"').replace('\"', ' ').trim();
                    str4 = strReplace;
                    // Display hints are also published globally under the convention's
                    // original-case name, independent of the syntax entry.
                    _displayHint.put(name, strReplace);
                }
                nextToken = getNextToken();
                if (nextToken == null) {
                    Logger2.warn("This MIB is not well-formed. " + getMibModuleName());
                    return;
                }
            }
        }
        // A SEQUENCE body lists a row's columns and defines no data type, so nothing is stored.
        if (sequence) {
            return;
        }
        ObjectDescriptor objectDescriptor2 = new ObjectDescriptor();
        objectDescriptor2._name = name;
        objectDescriptor2._type = type;
        String nextToken5 = getNextToken();
        this._streamTokenizer.pushBack();
        SyntaxType syntaxType2;
        if (nextToken5.equals("(")) {
            syntaxType2 = new SyntaxType(type, getSection('(', ')'));
        } else if (nextToken5.equals("{")) {
            syntaxType2 = new SyntaxType(type, getSection('{', '}'));
        } else {
            syntaxType2 = new SyntaxType(type, null);
        }
        objectDescriptor2._syntax = syntaxType2;
        String upperCase3 = objectDescriptor2._name.toUpperCase();
        // A plain assignment such as "MyIndex ::= INTEGER (1..10)" is stored with type INTEGER and
        // the range text as its syntax string. It goes into the global map unless that name
        // already exists there.
        if (!_realSyntaxTypeMap.containsKey(upperCase3)) {
            _realSyntaxTypeMap.put(upperCase3, objectDescriptor2._syntax);
            return;
        }
        this._localRealSyntaxMap.put(upperCase3, objectDescriptor2._syntax);
    }

    /**
     * The lookup ignores case. This parser's local redefinitions come before the shared global
     * map.
     */
    public SyntaxType getSyntaxFromMap(String name) {
        if (name == null) {
            return null;
        }
        String strUpperCase = name.toUpperCase();
        SyntaxType syntaxType = (SyntaxType) this._localRealSyntaxMap.get(strUpperCase);
        if (syntaxType != null) {
            return syntaxType;
        }
        return (SyntaxType) _realSyntaxTypeMap.get(strUpperCase);
    }

    /**
     * Starts from a copy of the named entry and walks the type chain through the global map only.
     * Each further entry fills only fields the result still lacks, so the most derived value
     * always wins. For a convention MyString whose type is DisplayString, the result is MyString's
     * copy with DisplayString's missing fields added; DISPLAYSTRING names itself and stops the
     * walk.
     */
    public static SyntaxType getResolvedSyntax(String str) {
        if (str == null) {
            return null;
        }
        SyntaxType syntaxType = null;
        HashSet visited = new HashSet();
        String strUpperCase = str;
        // follow the chain of type aliases, stopping on cycles or unknown types
        while (strUpperCase != null) {
            String str2 = strUpperCase;
            String strUpperCase2 = str2.trim().toUpperCase();
            if (strUpperCase2.length() == 0) {
                break;
            }
            // The visited set stops the walk on a cycle of aliases, and an entry whose type
            // repeats its own name also ends it.
            if (!visited.add(strUpperCase2)) {
                break;
            }
            SyntaxType syntaxType2 = (SyntaxType) _realSyntaxTypeMap.get(strUpperCase2);
            if (syntaxType2 == null) {
                break;
            }
            if (syntaxType == null) {
                syntaxType = syntaxType2.copy();
            } else {
                mergeSyntaxMetadata(syntaxType, syntaxType2);
            }
            String type = syntaxType2.getType();
            if (type == null) {
                break;
            }
            if (type.equalsIgnoreCase(str2)) {
                break;
            }
            strUpperCase = type;
        }
        return syntaxType;
    }

	/*
	 * Walks the chain of base types starting at the given type name and
	 * copies any metadata still missing in the destination from each of them.
	 */
	final void inheritSyntaxMetadata(SyntaxType dstSyntaxType,
			String type) {
		// Unlike getResolvedSyntax, each step uses getSyntaxFromMap, so this parser's local
		// redefinitions take part in the chain.
		if (dstSyntaxType == null || type == null)
			return;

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

			// A name missing from both maps ends the walk; any metadata merged before it stays in
			// the destination.
			curSyntaxType = getSyntaxFromMap(curType);

			if (curSyntaxType == null)
				break;
			else
				mergeSyntaxMetadata(dstSyntaxType, curSyntaxType);

			String nextType = curSyntaxType.getType();

			if (nextType == null || nextType.equalsIgnoreCase(type))
				break;

			type = nextType;
		}
	}

	/**
	 * Copies a field only where the destination has none. A negative data type counts as missing,
	 * and a null size, syntax string, display hint or values map counts as missing. The values map
	 * is copied into a new Hashtable, so the destination gets its own table.
	 */
	private static void mergeSyntaxMetadata(SyntaxType dstSyntaxType,
			SyntaxType srcSyntaxType) {
		if (dstSyntaxType == null || srcSyntaxType == null)
			return;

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

		if (dstSyntaxType._valuesMap == null && srcSyntaxType._valuesMap != null)
			dstSyntaxType._valuesMap = new Hashtable(srcSyntaxType._valuesMap);
	}

	/**
	 * Looks up the module name for a file: first the name cache, then the non-MIB set, then an
	 * already loaded parser. Failing all of these, it parses the file at depth 10 in intermediate
	 * mode, so postParse is skipped and nothing is registered as loaded. Any exception from that
	 * parse yields null, and only a non-null name is cached.
	 */
	private String retrieveMibModuleName(String filename) {

		String mibModuleName = (String) _fileNameToMibModule.get(filename);

		if (mibModuleName != null)
			return mibModuleName;

		if (_nonMibFiles.contains(filename)) {

			return null;
		}

		mibModuleName = null;
		MibParser mParser = null;
		mParser = MibParser.getMibParser(filename);
		if (mParser != null) {
			return mParser.getMibModuleName();
		} else {
			try {
				mParser = new MibParser(filename, 10, true, _isStrict);
			} catch (Exception e) {
				return null;
			}
		}

		mibModuleName = mParser.getMibModuleName();
		Logger2.debug("retrieve Mib Module Name. fileName:" + filename);

		if (mibModuleName == null) {
			return mibModuleName;
		}

		_fileNameToMibModule.put(filename, mibModuleName);
		return mibModuleName;
	}

	/**
	 * The search is case-insensitive. It returns the first module whose imported names contain the
	 * attribute, and the map is a HashMap, so a name imported from two modules may match either.
	 */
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

	/**
	 * Directories contribute the names FileUtil.getFileNames returns for them, while plain files
	 * are added by absolute path. The directory count is recorded before the scan.
	 */
	static HashSet listMibFiles() {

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

    /**
     * Tries to make nodeName available by loading the module that this MIB imports it from. Known
     * failures are remembered in _nonModules as name@module and return null at once. Otherwise
     * every file in the known directories is scanned for that module; the module is loaded or
     * reused, the imported names are copied into this tree, and the node is looked up again.
     */
    private MibNode checkImportsFiles(String nodeName)
    {
        String moduleName = getImportModuleName(nodeName);

        if(moduleName == null)
        {
            return null;
        }

        if(_nonModules.contains(nodeName+"@"+moduleName))
        {
            Logger2.debug("Non-mib:"+moduleName);
            return null;
        }
        String mibFileName = null;
        String importMibModuleName;

        //Searching the explicitly known directory list for the MIB file that defines moduleName
        for(Iterator iterator = listMibFiles().iterator(); iterator.hasNext();)
        {
            String scanned = (String) iterator.next();
            // retrieveMibModuleName may parse each scanned file once, so the first scan of a large
            // directory is expensive. Later scans mostly hit the name cache.
            importMibModuleName = retrieveMibModuleName(scanned);

            //Skip this MIB's own file and files known not to be MIBs
            if((scanned.equals(_mibFileName)) || (_nonMibFiles.contains(importMibModuleName)))
            {
                continue;
            }

            if(moduleName.equals(importMibModuleName))
            {
                mibFileName = scanned;
                break;
            }
        }

        // For file input, a missing module file, or a match on this MIB's own file, ends the
        // lookup. Reader input skips this check and can still use an already loaded module.
        if(_mibFileName != "MIB loaded from reader")
        {
            if((mibFileName == null) || (mibFileName.equals(_mibFileName)))
            {
                return null;
            }
        }
        ArrayList importsList = new ArrayList();
        //Check whether we have already parsed this MIB file
        HashSet namesSet = (HashSet) _importsHashTable.get(moduleName);

        if(namesSet != null)
        {
            MibParser importedMibParser = (MibParser) _loadedMibModules.get(moduleName);

            //It was not parsed yet
            if(importedMibParser == null)
            {
                if(mibFileName != null)
                {
                    try
                    {
                        Logger2.debug("Module " + moduleName + " not found yet. To parse:"+mibFileName + "; _mibFile:"+_mibFileName);
                        //Parse the MIB file
                        importedMibParser = new MibParser(mibFileName, false, _isStrict);
                    }
                    catch(Exception e)
                    {
                        Logger2.error(e);
                        _nonModules.add(nodeName+"@"+moduleName);
                        return null;
                    }
                }

                if(importedMibParser == null)
                {
                    _nonModules.add(nodeName+"@"+moduleName);
                    return null;
                }

            }

            //Add nodes from other tree
            MibNode node = null;

            String importedNodeName = null;

            for(Iterator i = namesSet.iterator(); i.hasNext();)
            {
                importedNodeName = (String) i.next();

                // Names this tree already holds are not copied again, which keeps existing nodes
                // and their children in place.
                if(_nodeList.containsKey(importedNodeName))
                {
                    continue;
                }
                else
                {
                    node = (MibNode) importedMibParser._nodeList.get(importedNodeName);
                }

                if(node == null)
                {
                    continue;
                }
                //A table column is added through its table node
                if(node.isTableColumnNode())
                {
                    addOtherSubTree(((MibNode)(node.getParent().getParent())));
                }
                else
                {
                    addOtherSubTree(node);
                }
                importsList.add(importedMibParser);
            }

            if(importedMibParser != null)
            {
                if((importedMibParser.getMibModuleName() != null))
                {
                    Logger2.debug("Add MIB module:"+importedMibParser.getMibModuleName());
                    _loadedMibModules.put(importedMibParser.getMibModuleName(), importedMibParser);
                }
            }
        }
        // Merges each imported module's own imports into this parser's import map, so a type that
        // was imported transitively can still be traced to its module.
        if(_resolveSyntax)
        {
            //Merge the imports of the imported modules into this one
            for(int i = 0; i < importsList.size(); i++)
            {
                for(Iterator iterator1 = ((MibParser) importsList.get(i))._importsHashTable.entrySet().iterator(); iterator1.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) iterator1.next();
                    Object key = entry.getKey();
                    HashSet hashSet = (HashSet) entry.getValue();
                    HashSet hashset1 = (HashSet) _importsHashTable.get(key);

                    if(hashset1 != null)
                    {
                        for(Iterator iterator2 = hashSet.iterator(); iterator2.hasNext();)
                        {
                            hashset1.add(iterator2.next());
                        }

                    }
                    else
                    {
                        hashset1 = hashSet;
                    }
                    _importsHashTable.put(key, hashset1);
                }
            }
        }
        MibNode node = (MibNode) _nodeList.get(nodeName);

        // In strict mode a name that is really a known type is returned as null without asking
        // further. Any other unresolved name lets MibFileLocator offer a location; if it accepts,
        // the method retries with the directory list it may have extended.
        if(_isStrict && (node == null))
        {
            if(_realSyntaxTypeMap.get(nodeName.toUpperCase())!=null){
                return node;
            }
            if(!MibFileLocator.askForMibLocation(nodeName, _mibDirectoryList))
            {
                return null;
            }
            return checkImportsFiles(nodeName);

        }
        return node;
    }

    /**
     * Adds the given node tree, together with its following siblings, to this tree.
     * @param mibNode The node tree to be inserted into this tree
     * @return the node added for mibNode, or null if a node could not be added
     */
    public MibNode addOtherSubTree(MibNode mibNode)
    {
        MibNode firstNewNode;
        // The copy keeps the module name of the source node, even when addNodeFromOtherTree set
        // another name on it.
        String moduleName = mibNode.getModuleName();

        if((firstNewNode = addNodeFromOtherTree(mibNode, moduleName)) == null)
            return null;

        firstNewNode.setModuleName(moduleName);

        MibNode child = null;

        // Recursing into the first child and then the next sibling copies the whole subtree of
        // mibNode together with all its following siblings and their subtrees. The call fails if
        // any one of those copies fails.
        if((child = (MibNode) mibNode.getFirstChild()) != null)
        {
            if(addOtherSubTree(child) == null)
                return null;
        }

        MibNode sibling;
        sibling = (MibNode) mibNode.getNextSibling();

        if((sibling != null) && (addOtherSubTree(sibling) == null))
            return null;

        return firstNewNode;
    }

    /**
     * Find the parent node of the MIB tree defined by nodeName.
     */
    private MibNode findParentNode(String nodeName) throws MibParseException
    {
        // Lookup order is this tree, then the shared top nodes (copied into this tree), then the
        // imported modules, then existing placeholders. Only when all of these fail is a new
        // placeholder node, marked unknown, created and recorded in _unknownNodes for postParse.
        MibNode parentNode = getNodeByName(nodeName);

        if(parentNode != null)
            return parentNode;

        parentNode = (MibNode) _knownMibTreeNodes.get(nodeName);
        if(parentNode != null)
        {
            parentNode = addNodeFromOtherTree(parentNode, parentNode.getModuleName());
        }
        else if((parentNode = checkImportsFiles(nodeName)) != null)
        {
            return parentNode;
        }
        else
        {
            parentNode = (MibNode) _unknownNodes.get(nodeName);
            if(parentNode != null)
            {
                return parentNode;
            }
            else //Create a new node and add it to the _unknownNodes list.
            {
                (parentNode = new MibNode(nodeName, _root))._isUnknown = true;

                _unknownNodes.put(nodeName, parentNode);
            }
        }

        return parentNode;
    }

    /**
     *  Adds a directory to the set of directories searched for MIB files.
     *  Directories that do not exist are ignored.
     *
     *  @param  directory  a directory with MIB files
     */
    public static void addMibDirectory(String directory)
    {
        // The directory list is a set of absolute paths, so adding the same directory twice has no
        // effect.
        File f = new File(directory);
        if (!f.exists())
            return;

        _mibDirectoryList.add(f.getAbsolutePath());
    }

    /**
     * Copies node n and, where needed, its ancestors from another tree into this one. It walks
     * upward from n, creating shallow copies, until it finds a node of the same name already here
     * under a parent of the same name; it then hangs the copied branch under that node. If the
     * walk reaches the source root, the copied top must be iso or ccitt, which is attached under
     * _root. In either case it returns the copy registered under n's name.
     */
    private MibNode addNodeFromOtherTree(MibNode n, String moduleName) {
        MibNode root;

        if (_root == null) {
            return null;
        }
        if (n.getParent() != null) {
            MibNode parent = (MibNode) n.getParent();
            _nodeList.get(parent.getName());
        }
        root = (MibNode) n.getRoot();

        String key = n.getName();
        MibNode current = n, prev = null,
           tmp = null;
        while (current != null && current != root) {
            MibNode existing = (MibNode) _nodeList.get(current.getName());
            if (existing != null) {
                MibNode existingParent = (MibNode) existing.getParent();
                MibNode currentParent = (MibNode) current.getParent();
                // An existing node without a parent can only be the root, and nothing can be
                // attached above it.
                if (existingParent == null) {
                    return null;
                }
                Oid parentOid = existingParent.getOID();
                boolean emptyParentOid = parentOid == null || parentOid.getLength() == 0;
                boolean sameParent = ("iso".equals(existing.getName()) && emptyParentOid)
                        || currentParent == null
                        || existingParent.getName().equals(currentParent.getName());
                if (sameParent && (currentParent == null || !furtherCheckDiff(existingParent, currentParent))) {
                    // the rest of the path already exists: hang the copied branch under it
                    if (prev != null) {
                        existing.appendChild(prev, 2);
                        normalizeChildNodesOID(existing);
                    }
                    return (MibNode) _nodeList.get(key);
                }
            }

            // create a new one
            tmp = new MibNode(current.getName(), _root);
            MibNode.shallowCopy(current, tmp);

            // Names from the standard top tree always keep the SMI module name, whatever module
            // they were copied from.
            if (_knownMibTreeNodes.containsKey(current.getName()))
            {
                tmp.setModuleName("SNMPv2-SMI");
            } else {
                if (moduleName != null) {
                    tmp.setModuleName(moduleName);
                }
            }

            _nodeList.put(tmp.getName(), tmp);
            _fileScopeNodeList.put(tmp.getName(), tmp);

            if (prev != null) {
                tmp.appendChild(prev, 1);
                processNodeToBeAppended(tmp, prev);
            }

            prev = tmp;
            current = (MibNode) current.getParent();
        }

        // The walk ended at the source root without meeting an existing node, so the whole path
        // was copied and needs a known top node to attach to.
        String topName = tmp.getName();
        if (topName.compareTo("iso") == 0) {
            _root.appendChild(tmp, 1);
            return (MibNode) _nodeList.get(key);
        } else if (topName.compareTo("ccitt") == 0) {
            _root.appendChild(tmp, 1);
            return (MibNode) _nodeList.get(key);
        }

        return null;
    }

    /**
     * A child whose OID is shorter than its parent's has only a relative OID. It is rebuilt as the
     * parent's OID plus the child's last arc: a parent with arcs 1.3.6.1.4.1.9 and a child holding
     * only 5 gives 1.3.6.1.4.1.9.5. The string OID is rebuilt from the parent's the same way.
     */
    private static void processNodeToBeAppended(MibNode parent, MibNode newChild) {
        if (newChild._oid.getLength() >= parent._oid.getLength()) {
            return;
        }

        Oid oid = new Oid(parent._oid);
        Oid tmpOid = newChild._oid;

        long lastIndex = tmpOid.get(tmpOid.getLength() - 1);
        oid.append(new long[]{lastIndex});

        newChild._oid = oid;
        newChild._stroid = parent._stroid + "." + newChild.getName();
    }

    /**
     * Applies the rule of processNodeToBeAppended to every descendant, depth first, because a
     * branch attached under an existing node may hold several levels of relative OIDs.
     */
    private static void normalizeChildNodesOID(MibNode parent) {
        MibNode mn = (MibNode) parent._firstChild;
        while (mn != null) {
            if (mn._oid.getLength() < parent._oid.getLength()) {
                Oid oid = new Oid(parent._oid);
                Oid tmpOid = mn._oid;

                long lastIndex = tmpOid.get(tmpOid.getLength() - 1);
                oid.append(new long[]{lastIndex});

                mn._oid = oid;
                mn._stroid = parent._stroid + "." + mn.getName();
            }

            normalizeChildNodesOID(mn);
            mn = (MibNode) mn._nextSibling;
        }
    }

    /**
     * A module identity is both a node and module metadata. If the node ended up as a placeholder,
     * the description and module name are set on that placeholder.
     */
    private void parseModuleIdentity(String name, String description) throws IOException, MibParseException {
        parseAssignmentLine(name);
        MibNode n = getNodeByName(name);
        if (n == null) {
            n = (MibNode) _unknownNodes.get(name);
        }
        if (n != null) {
            n.setDescription(description);
            n.setModuleName(getMibModuleName());
        }
    }

	/**
	 * Reads a value such as "{ enterprises 9 }" or "{ iso org(3) dod(6) 1 }" and creates any
	 * missing nodes along the path. The last number always names nodeName. Earlier numbers take
	 * the name written before them, or get a made-up name. It returns the defined node, or its
	 * placeholder when the path starts at an unknown name.
	 */
	private MibNode parseAssignmentLine(String nodeName) throws IOException, MibParseException {
		// skip the opening brace, then read the first two tokens of the value
		getNextToken();
		String name = getNextToken();
		String secondToken = getNextToken();
		// an empty value yields no node
		if ("}".equals(secondToken)) {
			return null;
		}
		String nextToken = getNextToken();

		// the first name is followed by its number in parentheses
		if ("(".equals(secondToken)) {
			// skip the closing parenthesis
			getNextToken();
			secondToken = getNextToken();
			nextToken = getNextToken();
		}

		Vector oidComponents = new Vector();
		oidComponents.add(name);
		oidComponents.add(secondToken);

		boolean hasName = false;

		// collect the components up to the closing brace
		while (!"}".equals(nextToken)) {
			// A parenthesis marks a name(number) pair. The flag keeps the name that follows a
			// closing parenthesis from being joined to the number before it.
			if ("(".equals(nextToken) || ")".equals(nextToken)) {
				hasName = true;
			} else {
				if (!StringUtil.isDigit(nextToken) && !hasName) {
					// a name that directly follows a number is joined to that number
					String last = (String) oidComponents.get(oidComponents.size() - 1);
					if (StringUtil.isDigit(last)) {
						oidComponents.remove(oidComponents.size() - 1);
						nextToken = last + nextToken;
					}
				}
				oidComponents.add(nextToken);
				hasName = false;
			}
			nextToken = getNextToken();
		}

		// the root node iso itself
		if (nodeName.equals("iso") && name.equals("1")) {
			return null;
		}
		String root = (String) oidComponents.get(0);

		// a numeric root must be 1, which is iso
		if (StringUtil.isDigit(root)) {
			if (!root.equals("1")) {
				return null;
			}
			root = "iso";
			int size = oidComponents.size();
			Vector tmpC = new Vector();
			tmpC.add("iso");
			// put the well-known names before their numbers; the last number stays alone
			for (int i = 1; i < size; i++) {
				String c = (String) oidComponents.get(i);
				if (i != size - 1) {
					if (i == 1 && c.equals("3")) {
						tmpC.add("org");
					} else if (i == 2 && c.equals("6")) {
						tmpC.add("dod");
					} else if (i == 3 && c.equals("1")) {
						tmpC.add("internet");
					} else if (i == 4 && c.equals("2")) {
						tmpC.add("mgmt");
					}
				}
				tmpC.add(c);
			}
			oidComponents.clear();
			oidComponents = tmpC;
		}

		MibNode parentNode = findParentNode(root);
		if (parentNode == null) {
			parseException("Error in mib node : " + name + " not found", 2);
			return null;
		}

		String stroid = root;
		String pendingName = null;

		// create/find all the nodes
		for (int i = 1, c = oidComponents.size(); i < c; i++) {
			boolean isUnknownNode = false;
			name = (String) oidComponents.get(i);

			// a name is kept for the number that follows it
			if (!StringUtil.isDigit(name)) {
				pendingName = name;
				continue;
			}

			// In the numeric example above, 4 has no name, so it becomes internet-4, then 1
			// becomes internet-4-1, and 9 becomes nodeName. Those made-up names mark unknown
			// nodes.
			if (i == c - 1) {
				// the last number is the node being defined
				stroid = nodeName;
			} else if (pendingName == null) {
				// a number without a name gets one made from the previous name
				isUnknownNode = true;
				stroid = stroid + "-" + name;
			} else {
				stroid = pendingName;
			}

			MibNode child = getNodeByName(stroid);
			// a node of that name below another parent is not this one
			if (child != null && parentNode != null) {
				MibNode parent = (MibNode) child.getParent();
				if (parent != null && !parentNode.getName().equals(parent.getName())) {
					child = null;
				}
			}

			if (child == null) {
				Oid oid = new Oid(parentNode._oid + "." + name);
				boolean isNewChild = isUnknownNode;
				if (!isNewChild) {
					// A real name for an OID that already has a made-up placeholder takes over
					// that placeholder and renames it, so children hung under it earlier stay
					// attached.
					child = (MibNode) _nameUnknownNodes.get(oid);
					if (child != null) {
						child.setName(stroid);
					} else {
						isNewChild = true;
					}
				}

				if (isNewChild) {
					child = new MibNode(stroid);
					parentNode.appendChild(child, 1);
					child._oid = oid;
					child._stroid = parentNode._stroid + "." + stroid;
				}

				if (isUnknownNode) {
					_nameUnknownNodes.put(oid, child);
				}

				// A node below any unknown ancestor stays out of the name lists and waits in
				// _unknownNodes until postParse resolves its path.
				if (!isUnknownNode(child)) {
					_fileScopeNodeList.put(stroid, child);
					_nodeList.put(stroid, child);

					// if this node was waiting as an unknown parent, move its subtrees under it
					MibNode unknownChild = (MibNode) _unknownNodes.get(stroid);
					// A placeholder of this name collected children while the name was unknown.
					// Those children are copied under the real node and removed from the unknowns.
					if (unknownChild != null) {
						int gc = unknownChild.getChildNodeCount();
						for (int k = 0; k < gc; k++) {
							MibNode grandChild = (MibNode) unknownChild.getChildNode(k);
							addOtherSubTree(grandChild);
							_unknownNodes.remove(grandChild.getName());
						}
						// remove this child from unknowns
						_unknownNodes.remove(stroid);
					}
				} else {
					_unknownNodes.put(stroid, child);
				}
			}

			parentNode = child;
			pendingName = null;
		}

		MibNode returnNode = getNodeByName(nodeName);
		if (returnNode != null)
			return returnNode;

		return (MibNode) _unknownNodes.get(nodeName);
	}

	/**
	 * Nodes made during the current file take precedence over same-named nodes kept from earlier
	 * loads.
	 */
	private MibNode getNodeByName(String name) {
		MibNode returnNode = (MibNode) _fileScopeNodeList.get(name);
		if (returnNode != null)
			return returnNode;

		// otherwise try the lookup table
		return (MibNode) _nodeList.get(name);
	}

    /**
     * Reads the clauses of an OBJECT-TYPE-like macro invocation until "::=". It then creates the
     * node from the OID value and stores the collected clause values on it. MODULE-IDENTITY
     * instead collects each keyword with the quoted text that follows it. A MACRO keyword directly
     * after the macro name means a macro definition, which is skipped.
     */
    private void parseStructure(String token, final String name, byte nodeType) throws IOException, MibParseException {
        final String keyword = token;
        String status = null;
        String description = null;
        String maxaccess = null;
        String defVal = null;
        String units = null;
        String augments = null; // 表里面索引的指向
        String[] indice = null;
        String[] objectNodes = null;
        String syntaxString = null;
        String syntaxName = null;
        SyntaxType syntax = null;
        ArrayList identityValues = null;

        boolean isTableNode = false;
        boolean firstToken = true;
        // 解析结构内部的语法标识关键字所对应的结构，并保存到表或树结构中
        boolean isModuleIdentity = "MODULE-IDENTITY".equals(token); // MODULE-IDENTITY这个特殊的结构体需要专门处理
        while (true) {
            if (isModuleIdentity) {
                // 第一次循环时token仍是关键字本身，直接读取下一个token
                if (token != keyword) {
                    if (identityValues == null) identityValues = new ArrayList();
                    String value = getSection('"', '"', false);
                    if (value != null) {
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        identityValues.add(new NameValuePair(token, value));
                    }
                }
            } else {
                if (token.equals("DESCRIPTION")) {
                    token = getSection('"', '"', true, "::=");
                    // 只保留第一个DESCRIPTION
                    if (description == null) {
                        description = token;
                        if (description != null && (description.startsWith("\"") && description.endsWith("\""))) {
                            description = description.substring(1, description.length() - 1);
                        }
                    }
                } else if (token.equals("ACCESS") || token.equals("MAX-ACCESS")) {
                    maxaccess = getNextToken();
                } else if (token.equals("STATUS")) {
                    status = getNextToken();
                } else if (token.equals("SYNTAX")) {
                    // fetchNextToken already joins "SEQUENCE OF", so for "SEQUENCE OF IfEntry" the
                    // name becomes "SEQUENCE OF IfEntry" and the node is marked as a table. The
                    // next token is pushed back so getSection can read a '{' or '(' that starts a
                    // range or enumeration.
                    syntaxName = token = getNextToken();
                    String subName = getNextToken();

                    if (syntaxName.equals("SEQUENCE OF")) {
                        isTableNode = true;
                        syntaxName += " " + subName;
                    }
                    _streamTokenizer.pushBack();
                    SyntaxType map = getSyntaxFromMap(syntaxName);
                    if (map != null) {
                        // A known type starts from a copy of the mapped entry, so the syntax text
                        // set on the node never changes the shared map.
                        syntax = map.copy();
                        syntax.setDerivedType(syntaxName);
                    }

                    if (subName.equals("{")) syntaxString = getSection('{', '}');
                    else if (subName.equals("(")) syntaxString = getSection('(', ')');

                    if (syntax == null) syntax = new SyntaxType(syntaxName, syntaxString);
                    else if (syntaxString != null) syntax.setSyntaxString(syntaxString);
                    if (syntax != null) syntax.setDerivedType(syntaxName);
                } else if (token.equals("INDEX")) {
                    String indexString = getSection('{', '}');
                    // The braces are stripped before splitting: "{ ifIndex, ifType }" gives the
                    // two index names.
                    indice = StringSplitter.parse(indexString.substring(1, indexString.length() - 1), ',', true);

                    // 去掉最后一个索引上的IMPLIED关键字
                    String lastOID = indice[indice.length - 1];
                    if (lastOID.indexOf("IMPLIED") >= 0) {
                        indice[indice.length - 1] = StringUtil.remove(lastOID, "IMPLIED").trim();
                        if (_impliedNodeMap == null) _impliedNodeMap = new HashMap();
                        _impliedNodeMap.put(indice[indice.length - 1], name); // 记录此类型的IMPLIED
                    }
                } else if (token.equals("AUGMENTS")) {
                    String augementsString = getSection('{', '}');
                    augments = augementsString.substring(1, augementsString.length() - 1).trim();
                    // The augmented entry may come from an imported module, so it is looked up now
                    // and its subtree copied in.
                    lookupNode(new String[]{augments});
                } else if (token.equals("OBJECTS")) {
                    String objectString = getSection('{', '}');
                    objectNodes = StringSplitter.parse(objectString.substring(1, objectString.length() - 1), ',', true);
                } else if (token.equals("UNITS")) {
                    String unit = getNextToken();
                    if (unit.startsWith("\"")) {
                        unit = unit.substring(1, unit.length() - 1);
                    }
                    units = unit.trim();
                } else if (token.equals("DEFVAL")) {
                    String value = getNextToken();
                    if (value.startsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    } else if (value.equals("{")) // 形如 DEFVAL { ... }
                    {
                        _streamTokenizer.pushBack();
                        String section = getSection('{', '}');
                        value = section.substring(1, section.length() - 1);
                    }
                    defVal = value.trim();
                }
            }

            token = getNextToken();

            // 只在关键字后的第一个token处检查MACRO定义
            if (firstToken && token.equals("MACRO")) {
                proceedUntil("END");
                return;
            }
            firstToken = false;

            if (token == null) return;

            // 结构结束判断
            if (!token.equals(":") || !isAssign()) continue;

            if (isModuleIdentity) {
                parseModuleIdentity(name, description);
                if (identityValues == null) return;

                MibModuleInfo mi = new MibModuleInfo(_mibFileName, _mibName, name, identityValues, getImportsInfo());
                _moduleInfo.add(mi);
                return;
            }

            if (name.equals("::=") || name.equals("zeroDotZero")) return;

            MibNode newnode = parseAssignmentLine(name);
            if (newnode == null) return;

            MibNode baseNode = (MibNode) newnode.getParent();
            newnode.setNodeType(nodeType);
            newnode.setDescription(description);
            newnode.setAccess(maxaccess);
            newnode.setDefVal(defVal);
            newnode.setUnits(units);
            newnode.setStatus(status);
            if (syntaxName != null) {
                boolean entryStatus = syntaxName.equals("EntryStatus");
                boolean rowStatus = syntaxName.equals("RowStatus");

                // A RowStatus or EntryStatus column lives under an entry node, whose parent is the
                // table. The table records the column's OID and whether the old EntryStatus form
                // is used.
                if (rowStatus || entryStatus) {
                    // 行状态列记录到表结点上
                    MibNode tableNode = (MibNode) baseNode.getParent();
                    if (tableNode != null) {
                        tableNode.setRowStatusOID(newnode.getOID());
                        tableNode.setEntryStatus(entryStatus);
                    }
                }
            }

            newnode.setSyntax(syntax);
            newnode.setTableNode(isTableNode);
            newnode.setAugments(augments);
            newnode.setIndice(indice);
            // Index names may be imported, so they are resolved now and pulled into the tree.
            lookupNode(indice);
            newnode.setObjects(objectNodes);

            if (newnode.getNodeType() != 3) return;

            if (objectNodes != null) {
                // Object names not yet in the tree get null OIDs; postParse looks those up again
                // once every node is known.
                newnode.setObjectsOIDs(findOIDByName(objectNodes));
            }
            TrapInfo tif = new TrapInfo(newnode);
            _trapList.add(tif);
            return;
        }
    }

    /**
     * A node counts as unknown when it, or any ancestor below this tree's root, is an unresolved
     * placeholder.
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
    MibNode lookupNode(String[] names) {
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
     * Searches the whole tree from the root by name; a name not found leaves null at its index.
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
     * Parses an SMIv1 TRAP-TYPE. Each value token becomes the next keyword, so unrecognized tokens
     * just pass through. For "ENTERPRISE foo DESCRIPTION "x" ::= 3" the loop sees ENTERPRISE/foo,
     * foo/DESCRIPTION, DESCRIPTION/"x", and then "x" and ':' before the assignment ends it. The
     * number after "::=" is the trap number.
     */
    private void parseTrap(String trapName) throws IOException, MibParseException {
        TrapInfo trapInfo = new TrapInfo();
        String value = null;
        String keyword = getNextToken();
        if (keyword.equals("MACRO")) {
            proceedUntil("END");
            return;
        }
        trapInfo.setName(trapName);
        // Walks the clauses of the trap definition until "::=" is reached.
        while (keyword != null) {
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
                        // A module-qualified variable such as IF-MIB.ifIndex keeps only the part
                        // after the first dot.
                        int indexOf = trapInfo._variables[i].indexOf(".");
                        if (indexOf > 0) {
                            trapInfo._variables[i] = trapInfo._variables[i].substring(indexOf + 1);
                        }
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
                    if (value.equals("snmp")) {
                        trapInfo._enterpriseOID = ".1.3.6.1.2.1.11";
                    } else {
                        // The brace form "{ foo }" reads the name and then skips the closing
                        // brace.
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
        String trapNumber = getNextToken();
        if (trapNumber != null && StringUtil.isDigit(trapNumber)) {
            trapInfo.setTrapNumber(Integer.parseInt(trapNumber));
        } else {
            Logger.error("Trap number is missing for trap: " + trapName);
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

	/** eat tokens up to quotes */
	private String nextToken() 
		throws IOException	{

		// A quoted string comes back whole, quotes included, through getSection. Otherwise a word
		// is returned as its text, a number as its integer text, and any other character as a
		// one-character string. The result is null at end of input.
		while (true) {
			String section = getSection('"', '"');
			if (section == null) {
				if (_streamTokenizer.nextToken() == -1)
					return null;
				if (_streamTokenizer.ttype != '-') {
					if (_streamTokenizer.ttype == -3)
						return _streamTokenizer.sval;
					else if (_streamTokenizer.ttype == -2)
						return Integer.toString((int)_streamTokenizer.nval);
					else
						return new Character((char)_streamTokenizer.ttype).toString();
				}
				/*
				A single '-' is dropped; "--" (or '-' followed by a non-positive
				number) starts a comment that runs to the end of the line
				*/
				int preLineno = _streamTokenizer.lineno();
				_streamTokenizer.nextToken();
				if (_streamTokenizer.ttype == '-'
				    || (_streamTokenizer.ttype == -2 && _streamTokenizer.nval <= 0)) {
					int token = _streamTokenizer.nextToken();
					while (token != -1 && _streamTokenizer.lineno() <= preLineno)
						token = _streamTokenizer.nextToken();
				}
				// The token that ended the comment, or the one after a single '-', is pushed back
				// so the next pass returns it.
				_streamTokenizer.pushBack();
			}
			else
				return section;
		}
	}

	/** Get a section of text/data */
	private String getSection(char startDelimiter, char stopDelimiter)
		throws IOException	{
		return getSection(startDelimiter, stopDelimiter, false);
	}

	private String getSection(char startDelimiter, char stopDelimiter, boolean ignoreLeadSpace)
		throws IOException {
		return getSection(startDelimiter, stopDelimiter, ignoreLeadSpace, null);
	}
	
	/**
	 * Returns the text from the start delimiter to its matching end delimiter, counting nesting,
	 * or null after pushing the token back when the input does not begin with startChar. While it
	 * reads, spaces, tabs, '.', '-' and ',' are word characters and digits are not parsed as
	 * numbers, so the text is kept as written. Parentheses count as words unless they are the
	 * delimiters. Each finished line is appended with a newline, and text from "--" onward is
	 * dropped unless isIncludeEndChar is set.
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

				// With an end marker such as "::=", a line whose text so far is just ':' followed
				// by ":=" ends the section without its closing delimiter. The ':' is pushed back
				// for the caller, so a DESCRIPTION missing its closing quote does not swallow the
				// assignment.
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
			// The normal token rules come back: characters up to space are whitespace, '.', '(',
			// ')' and ',' are single-character tokens, and numbers are parsed again.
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
		// Follows the type chain through getSyntaxFromMap until an entry with a non-negative data
		// type gives the code. Counter32, for example, yields 5. When the chain ends at an unknown
		// name, the imports of the convention's defining parser (or of this parser) are loaded,
		// and the walk is tried once more.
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
					return (byte)st.getDataType();
				else
					realSyntaxType = st.getType().toUpperCase();
			}
		}

		if(!StringUtil.isDigit(realSyntaxType))
		{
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
						return (byte)st.getDataType();
					else
						realSyntaxType = st.getType().toUpperCase();
				}
			}
		}


		// A name that still is not a number is reported. In strict mode parseException throws; in
		// non-strict mode the code is -1.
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

		// Reached only when the final name is a digit string, which is taken as the data-type code
		// itself.
		return (byte)Integer.parseInt(realSyntaxType);		
	}
}
