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

public class MibParser
  implements Serializable
{
  private static final long serialVersionUID = -68497944707546670L;
  public static final String DELIMITER = "_#919#_";
  public static final String ASSIGN = "::=";
  public static final String COLON = ":";
  public static final int DEPTH_ALL = 1000;
  public static final int DEPTH_MODULE_NAME = 10;

  public static final int DEPTH_IMPORTS = 20;

  /**
   * This is the byte order mark character U+FEFF.
   */
  public static final String ZWNBSP = new String("\ufeff");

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
   * The tokenizer is not serialized and is null in a deserialized parser.
   */
  transient MibTokenizer _streamTokenizer;
  static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());

  static int _directoryCount = -1;
  String _mibFileName;

  /**
   * The default equals DEPTH_ALL.
   */
  int _depth = 1000;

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

  /**
   * Keys are upper case. Aliases share a base type code, for example GAUGE and GAUGE32 both map to
   * 4. ROWSTATUS also carries its enumerated INTEGER definition.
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

  private MibParser(Reader reader, boolean isStrict, String data) throws IOException, MibParseException
  {
    // A reader has no path, so a fixed label stands in as the file name.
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
    // Depth-limited loads are never separate and are always strict.
    this(mibFileName, depth, false, true);
  }

  private MibParser(String mibFileName, int depth, boolean separate, boolean onlyCheckSyntax)
    throws IOException, MibParseException
  {
    this._depth = depth;
    // The onlyCheckSyntax flag is what sets strict mode.
    this._isStrict = onlyCheckSyntax;
    this._intermediate = separate;

    start(mibFileName);
  }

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

  public static MibParser loadMib(Reader reader, boolean isStrict, String data)
    throws IOException, MibParseException
  {
    // The data string doubles as the cache key. A null key never hits the cache, so a new parser
    // is always built.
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

  public static MibParser loadMib(String mibFileName, boolean isStrict)
    throws IOException, MibParseException
  {
    // A parser is built only on a cache miss, so isStrict has no effect on a file that is already
    // loaded.
    MibParser parser = getMibParser(mibFileName);
    if (parser == null)
    {
      parser = new MibParser(mibFileName, false, isStrict);
    }
    return parser;
  }

  public static MibParser loadMib(String mibFileName, int d)
    throws IOException, MibParseException
  {
    // This overload never consults the cache and always parses again with the given depth.
    return new MibParser(mibFileName, d);
  }

  public static void unloadMib(String mibFileName)
  {
    // The path must be made absolute before any lookup, because every file-keyed table stores
    // absolute paths.
    mibFileName = new File(mibFileName).getAbsolutePath();
    // The parser must be fetched before its _loadedMibFiles entry is removed below, or its module
    // name could no longer be found.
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
    // Entries are removed through the iterator so that iteration over the set stays valid while it
    // shrinks.
    for (Iterator it = _moduleInfo.iterator(); it.hasNext(); ) {
      MibModuleInfo info = (MibModuleInfo)it.next();
      if (mibFileName.equals(info.getFileName()))
        it.remove();
    }
  }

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
   * This returns the shared static table itself, so changes made through it affect every parser.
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

  /**
   * This is true when at least one file is loaded.
   */
  public static boolean isMibFileLoaded()
  {
    return !_loadedMibFiles.isEmpty();
  }

  public static MibParser getMibParser(String mibFileName)
  {
    if (mibFileName == null) {
      return null;
    }

    // Keys are absolute paths, so "a.mib" and its full path find the same cached parser. A null
    // name returns null, so callers fall through to parsing.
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

  /**
   * With no data string, start runs with null.
   */
  private void start(Object source)
    throws IOException, MibParseException
  {
    start(source, null);
  }
}
