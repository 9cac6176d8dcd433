/*
 * Parses SNMP MIB module text, read from a file or a Reader, into a tree of MibNode objects, along
 * with trap definitions, textual-convention syntax types, display hints and per-module import
 * lists. A load runs through loadMib, a private constructor and then start, which picks a charset,
 * sets up the tokenizer, calls parse and then postParse to resolve parent names the file did not
 * define. An imported name is resolved by scanning the registered directories for a file whose
 * module name matches, loading that file as a separate MibParser and copying the needed nodes,
 * with their ancestors, into this tree. Static tables shared by every instance record loaded,
 * checked and failed files, loaded modules, module info and the global syntax map. One load
 * therefore affects later ones until unloadMib or unloadAllMibs clears them.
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
import java.util.Collection;
import java.util.Arrays;
import com.fenbetix.snmp.agent.ModuleClause;
import java.io.StreamTokenizer;

/**
 * Each instance holds one module's tree, node table, imports and traps, while the static tables
 * act as a registry shared by all instances and by the static load and unload methods. The
 * tokenizer is transient and is only needed by the parsing methods while start runs.
 */
public class MibParser implements Serializable {

    private static final long serialVersionUID = -68497944707546670L;

    public static final String DELIMITER = "_#919#_";
    public static final String ASSIGN = "::=";
    public static final String COLON = ":";

    /**
     * start compares _depth with the literal 1000, so only a load at this depth is entered in the
     * checked and loaded file tables and gets SMIv1 module info.
     */
    public static final int DEPTH_ALL = 1000;
    /**
     * retrieveMibModuleName uses depth 10 together with the intermediate flag to read a file just
     * far enough to learn its module name, without registering the file as loaded.
     */
    public static final int DEPTH_MODULE_NAME = 10;
    public static final int DEPTH_IMPORTS = 20;

    public static final String ZWNBSP = new String(new char[]{0xfeff});

    /**
     * parseStructure compares the node type with the literal 3, the NOTIFICATION value, to decide
     * which nodes also become trap definitions.
     */
    public static final byte OBJECT_TYPE = 1;
    public static final byte OBJECT_IDENTITY = 2;
    public static final byte NOTIFICATION = 3;
    public static final byte NOTIFICATION_GROUP = 4;
    public static final byte OTHER = 15;

    /**
     * Root of this module's tree; addNodeFromOtherTree returns null while it is unset, so nothing
     * can be grafted before it exists.
     */
    MibNode _root = null;
    /**
     * Maps a node name to this tree's node, including copies grafted in from imported modules; a
     * later node with the same name replaces the earlier entry.
     */
    Hashtable _nodeList = new Hashtable(371);
    /**
     * Cleared before and after each parse in start, so it only holds the nodes copied in from
     * other trees during one load.
     */
    Hashtable _fileScopeNodeList = new Hashtable();
    /**
     * Maps an imported module name to the HashSet of symbol names taken from it;
     * getImportModuleName and checkImportsFiles read it in that shape.
     */
    Map _importsHashTable = Collections.synchronizedMap(new HashMap());
    /**
     * Collects TrapDefinition objects both from TRAP-TYPE bodies read by parseTrap and from
     * notification nodes built in parseStructure.
     */
    Vector _trapList = new Vector();

    String _mibName;
    transient MibTokenizer _streamTokenizer;

    /**
     * Paths searched for imported modules; the directory of every loaded file is added here, and
     * getMibFilePaths accepts both directories and single files.
     */
    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
    static int _directoryCount = -1;

    String _mibFileName;
    int _depth = DEPTH_ALL;

    /**
     * Placeholder nodes created by findParentNode for parent names not yet resolvable, keyed by
     * name; postParse resolves and clears them.
     */
    Hashtable _unknownNodes = new Hashtable();

    /**
     * The fixed top-level tree built once by createTopMibTreeNodes and shared by every parser;
     * nodes are copied from it, never attached directly.
     */
    static Hashtable _knownMibTreeNodes = new Hashtable();
    /**
     * Caches the module name found for an absolute file path, so each candidate file is read for
     * its name only once.
     */
    static Hashtable _fileNameToMibModule = new Hashtable();
    /**
     * Maps a module name to the parser that loaded it; checkImportsFiles uses a parser from here
     * before parsing any file.
     */
    static Hashtable _loadedMibModules = new Hashtable();
    /**
     * Maps an absolute path to a parser that finished a full-depth load; getMibParser and the
     * loadMib overloads reuse entries from here.
     */
    static Hashtable _loadedMibFiles = new Hashtable();
    /**
     * Filled before parse runs, so a nested load of the same path during parsing returns early
     * with that parser's root instead of reading the file again; entries are removed when the load
     * fails.
     */
    static Hashtable _checkedMibFiles = new Hashtable();
    /**
     * Maps a textual-convention name, as written, to its DISPLAY-HINT text with quotes removed.
     */
    static Hashtable _displayHint = new Hashtable();
    /**
     * Created on first use; maps the last INDEX name marked IMPLIED to the name of the node that
     * declared the index.
     */
    HashMap _impliedNodeMap = null;
    /**
     * Paths that failed to parse or named no module; start returns at once for them until
     * unloadMib or unloadAllMibs removes them.
     */
    static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
    /**
     * Keys of the form symbol@module whose import lookup failed, so checkImportsFiles gives up at
     * once when asked again.
     */
    static Set _nonModules = Collections.synchronizedSet(new HashSet());
    /**
     * One MibModuleInfo per module, from MODULE-IDENTITY clauses or, for a full load without one,
     * from fixModuleInfo4SMIv1.
     */
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
    /**
     * When true, checkImportsFiles also merges the import lists of each imported module into this
     * module's list.
     */
    static boolean _resolveSyntax = false;

    private Hashtable _nameUnknownNodes = new Hashtable();

    /**
     * In strict mode, unresolved nodes, trap numbers and data types throw a MibParseException;
     * otherwise most of them are logged and parsing goes on.
     */
    boolean _isStrict = true;
    /**
     * Set for loads made only to learn a module name; postParse then returns at once, without
     * resolving placeholders or registering the module.
     */
    private boolean _intermediate = false;

    /**
     * Global map from upper-case type name to SyntaxType; the first definition of a name wins
     * here, and a later one goes to the defining parser's local map.
     */
    static Hashtable _realSyntaxTypeMap = new Hashtable();
    /**
     * Per-load overrides for type names that already exist in the global map; getSyntaxFromMap
     * checks it first, and postParse clears it.
     */
    private Hashtable _localRealSyntaxMap = new Hashtable();
    /**
     * Maps a type name to the parser that defined it when its base type was not yet known, so
     * getRealSyntaxType can search that parser's imports.
     */
    static Hashtable _realSyntaxTypeParserMap = new Hashtable();
    
    // <editor-fold defaultstate="collapsed" desc="Constants for top level MIB nodes">
    public static final String TOP_NODES_CHILD[] =
    {
        "ccitt", "iso", "org", "dod", "internet", "directory", "mgmt",
        "experimental", "private", "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules",// SNMP V2
        "system", "interfaces", "at", "ip", "icmp", "tcp", "udp", "egp", "transmission", "snmp"        // MIB II
    };
    
    /** for every node from the "TOP_NODES_CHILD" array, its parent node
     */
    public static final String TOP_NODES_PARENT[] =
    {
        "root","root", "iso", "org", "dod", "internet","internet","internet","internet","internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2",// SNMP V2        
        "mib-2","mib-2", "mib-2", "mib-2", "mib-2","mib-2", "mib-2", "mib-2", "mib-2","mib-2"// MIB-II
    };
    
    /**
     * Holds the last arc for the child at the same index. createTopMibTreeNodes appends it to the
     * parent's OID, so "internet" (index 4, parent "dod") gets dod's OID plus ".1". The three
     * arrays must keep equal length, and a parent must be listed before its children because each
     * parent is looked up while the table is being filled.
     */
    public static final String TOP_NODES_OIDS[] =
    {
        "0","1", "3", "6", "1", "1", "2",
        "3", "4", "6", "1", "1", "1", "2", "3",
        "1", "2", "3", "4", "5",
        "6", "7", "8", "10", "11"
    };

    /**
     * Placeholder file name for Reader loads without a name; checkImportsFiles goes on trying an
     * import for such a load even when no matching file was found.
     */
    private static final String LOADED_FROM_READER = "MIB loaded from reader";

    // Maps each built-in syntax name to its base syntax type.
    private static void initSyntaxMap() {
        // Keys are upper case because every lookup upper-cases the name first, and the two-word
        // keys match the joined tokens that fetchNextToken returns. Names that share a code, such
        // as INTEGER, INTEGER32, ROWSTATUS and TESTANDINCR, resolve to the same data type in
        // getRealSyntaxType. ROWSTATUS also carries its enumeration text.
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
    /**
     * The placeholder name is set first; start replaces it with defaultMibName when one is given,
     * and that name then keys the static tables.
     */
    private MibParser(Reader reader, boolean isStrict, String defaultMibName) throws IOException, MibParseException {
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

    /**
     * The fields are set before start because start and the methods it calls read _depth,
     * _isStrict and _intermediate.
     */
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
     * Always parses the Reader again, with strict checking; no cached parser is consulted.
     */
    public static MibParser loadMib(Reader reader) throws IOException, MibParseException {
        return new MibParser(reader);
    }
    public static MibParser loadMib(Reader reader, boolean isStrict) throws IOException, MibParseException {
        return loadMib(reader, isStrict, null);
    }
    /**
     * With a name, getMibParser looks for a finished load under that name's absolute path and
     * returns it without reading the Reader; with a null name it finds nothing and always parses.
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
    /**
     * A cached parser is returned as it is, so the isStrict argument only applies when the file is
     * parsed now.
     */
    public static MibParser loadMib(String fileName, boolean isStrict) throws IOException, MibParseException {
        MibParser mibParser = getMibParser(fileName);
        return mibParser == null ? new MibParser(fileName, false, isStrict) : mibParser;
    }
    /**
     * Skips the cache; at any depth other than DEPTH_ALL, the resulting parser is not registered
     * as loaded.
     */
    public static MibParser loadMib(String fileName, int depth) throws IOException,
            MibParseException {
        return new MibParser(fileName, depth);
    }


    /**
     * Removes the file from every static table keyed by its absolute path and drops its module and
     * module-info entries. Types it added to the global syntax map, and nodes already copied into
     * other parsers' trees, stay.
     */
    public static void unloadMib(String fileName) {
        File mibFile = new File(fileName);
        String absolutePath = mibFile.getAbsolutePath();
        MibParser mibParser = getMibParser(absolutePath);
        String moduleName = null;
        if (mibParser != null)
            moduleName = mibParser.getMibModuleName();
        if (moduleName != null) {
            _loadedMibModules.remove(moduleName);
        }
        _fileNameToMibModule.remove(absolutePath);
        _loadedMibFiles.remove(absolutePath);
        Logger2.debug("_checkedMibFiles .remove:<" + absolutePath + ">");
        _checkedMibFiles.remove(absolutePath);
        _nonMibFiles.remove(absolutePath);

        // Entries are removed through the iterator so the set is not changed behind the running
        // loop.
        Iterator it = _moduleInfo.iterator();
        while (it.hasNext()) {
            MibModuleInfo info = (MibModuleInfo) it.next();
            if (absolutePath.equals(info.getFileName())) {
                it.remove();
            }
        }
    }

    /**
     * Clears the file, module, hint and failure registries; the global syntax map, the shared
     * top-level tree, the directory list and the type-to-parser map are kept.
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
     * Returns the shared table itself, so changes made by the caller are seen by every parser.
     */
    public static Hashtable getDisplayHints() {
        return _displayHint;
    }

    /**
     * Relative names are made absolute against the working directory, the same way start keys the
     * table.
     */
    public static boolean isMibFileLoaded(String fileName) {
        String absPath = new File(fileName).getAbsolutePath();
        return _loadedMibFiles.containsKey(absPath);
    }

    public static boolean isMibFileLoaded() {
        return !_loadedMibFiles.isEmpty();
    }

    /**
     * Returns null for a null name or for a file that has not finished a full-depth load.
     */
    public static MibParser getMibParser(String fileName) {
        if (fileName == null)
            return null;
        String absolutePath = new File(fileName).getAbsolutePath();
        return (MibParser) _loadedMibFiles.get(absolutePath);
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

    private void start(Object mibFile) throws IOException, MibParseException {
        start(mibFile, null);
    }
  
  // Loads a MIB either from a file path (String) or from a Reader named by fileName.
  private void start(Object source, String fileName) throws IOException, MibParseException {
    createTopMibTreeNodes();
    Reader reader = null;
    try {
      if (source instanceof String) {
        // Using the absolute path makes different relative spellings of one file share a single
        // key in the static tables.
        File file = new File((String)source).getAbsoluteFile();
        this._mibFileName = file.getAbsolutePath();
        if (_nonMibFiles.contains(this._mibFileName)) {
          Logger2.debug("Non-mib file:" + this._mibFileName);
          return;
        } 
        // A reused checked parser gives only its root; this instance's node table, imports and
        // traps stay empty.
        MibParser checked = (MibParser)_checkedMibFiles.get(this._mibFileName);
        if (checked != null) {
          this._root = checked._root;
          return;
        } 
        Logger2.debug("Start loading MIB file:" + file.getAbsolutePath() + ", depth=" + this._depth);
        // The file's directory is added so imports defined in sibling files can be found by
        // getMibFilePaths.
        if (FileUtil.getParentFile(file) != null)
          _mibDirectoryList.add(FileUtil.getParentFile(file).getAbsolutePath()); 
        // The file is opened twice: once for the six bytes getCharset inspects, and again so the
        // reader starts at the first byte.
        byte[] header = new byte[6];
        FileInputStream headerStream = new FileInputStream(file);
        headerStream.read(header);
        headerStream.close();
        String charset = getCharset(header);
        FileInputStream fileStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileStream, charset);
        reader = new BufferedReader(inputStreamReader);
        // Java's decoders for these charsets keep a leading byte-order mark as U+FEFF; it is read
        // and dropped here, and any other first char is restored by reset.
        if ("UTF-8".equals(charset) || "UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
          // skip a leading byte order mark
          char[] firstChar = new char[1];
          reader.mark(100);
          reader.read(firstChar, 0, 1);
          if (firstChar[0] != '\ufeff')
            reader.reset(); 
        } 
      } else if (source instanceof Reader) {
        // The same skip rules as for a path apply, but a reused parser comes from the loaded table
        // rather than from the checked one.
        if (fileName != null) {
          this._mibFileName = fileName;
          if (_nonMibFiles.contains(this._mibFileName))
            return; 
          if (_checkedMibFiles.containsKey(this._mibFileName)) {
            MibParser loaded = (MibParser)_loadedMibFiles.get(this._mibFileName);
            if (loaded != null) {
              this._root = loaded._root;
              return;
            } 
          } 
          File file = new File(fileName).getAbsoluteFile();
          if (FileUtil.getParentFile(file) != null)
            _mibDirectoryList.add(FileUtil.getParentFile(file).getAbsolutePath()); 
        } 
        reader = (Reader)source;
      } 
      // Registered before parsing so that nested import loads of the same file stop early instead
      // of recursing into it.
      if (this._depth == 1000 && this._mibFileName != null) {
        Logger2.debug("Checked MIB file:" + this._mibFileName);
        _checkedMibFiles.put(this._mibFileName, this);
      } 
      // A fresh tokenizer is made for each load, and every token method below reads from it.
      this._streamTokenizer = new MibTokenizer(reader);
      this._fileScopeNodeList.clear();
      try {
        parse();
      } catch (MibParseException mibParseException) {
        // Marks the file as non-MIB so later loads and import scans skip it, and removes it from
        // the checked table before the exception reaches the caller.
        _nonMibFiles.add(this._mibFileName);
        if (this._mibFileName != null)
          _checkedMibFiles.remove(this._mibFileName); 
        throw mibParseException;
      } 
      // A file that parses without naming a module is rejected the same way, with position 0 in
      // the exception.
      if (getMibModuleName() == null && this._mibFileName != null) {
        _nonMibFiles.add(this._mibFileName);
        _checkedMibFiles.remove(this._mibFileName);
        throw new MibParseException("No MIB module name", 0);
      } 
      postParse();
      // Module info for modules without MODULE-IDENTITY is added only after a full-depth load.
      if (this._depth == 1000)
        fixModuleInfo4SMIv1(); 
      cleanup();
      this._fileScopeNodeList.clear();
      if (this._mibName == null && this._mibFileName != null) {
        _nonMibFiles.add(this._mibFileName);
        _checkedMibFiles.remove(this._mibFileName);
        return;
      } 
      // A file is put in the loaded table only after every step above has succeeded.
      if (this._depth == 1000 && this._mibFileName != null) {
        Logger2.debug("Loaded MIB file:" + this._mibFileName);
        _loadedMibFiles.put(this._mibFileName, this);
      } 
    } finally {
      if (reader != null)
        reader.close(); 
    } 
  }

    // Guesses the encoding from a byte-order mark or from the pattern of zero bytes
    public static String getCharset(byte[] data) {
        String charset = "ISO-8859-1";
        if (data[0] == -17 && data[1] == -69 && data[2] == -65) {
            charset = "UTF-8";
        } else if (data[0] == -1 && data[1] == -2) {
            charset = "UTF-16LE";
        } else if (data[1] == 0 && data[3] == 0 && data[5] == 0) {
            charset = "UTF-16LE";
        } else if (data[0] == -2 && data[1] == -1) {
            charset = "UTF-16BE";
        } else if (data[0] == 0 && data[2] == 0 && data[4] == 0) {
            charset = "UTF-16BE";
        }

        return charset;
    }

    /**
     * Modules with MODULE-IDENTITY already got an info record in parseStructure. Otherwise a
     * record with an empty identity name and no clauses is added, at most one per module name
     * across all loaded files.
     */
    private void fixModuleInfo4SMIv1() {
        if(_mibName != null) {
            for(MibModuleInfo info : (Set<MibModuleInfo>) _moduleInfo) {
                if(_mibName.equals(info.getModuleName())) {
                    return;
                }
            }
            MibModuleInfo info = new MibModuleInfo(_mibFileName, _mibName, "", null, getImportsInfo());
            _moduleInfo.add(info);
        }
    }

    private void cleanup() {
    }

    public static void releaseStaticMem() {
        _directoryCount = -1;
    }

    /**
     * Builds the shared top-level tree only when its table is empty, so unloadAllMibs never
     * rebuilds it. Each node's OID is its parent's OID plus the arc at the same index, its string
     * OID is the parent's plus its own name (org gets iso's string plus ".org"), and every node is
     * tagged SNMPv2-SMI so copies keep that module name.
     */
    private static void createTopMibTreeNodes() {
        if(_knownMibTreeNodes.isEmpty()) {
            MibNode node = new MibNode("root");
            _knownMibTreeNodes.put("root", node);
            for(int index = 0; index < TOP_NODES_CHILD.length; index++) {
                node = new MibNode(TOP_NODES_CHILD[index]);
                MibNode parent = (MibNode)_knownMibTreeNodes.get(TOP_NODES_PARENT[index].toString());
                node.setParent(parent);
                if(parent != null) {
                    parent.appendChild(node, 1);
                    node._oid = new Oid(parent._oid.toString() + "." + TOP_NODES_OIDS[index]);
                    node._stroid = parent._stroid + "." + TOP_NODES_CHILD[index];
                    node.setModuleName("SNMPv2-SMI");
                    _knownMibTreeNodes.put(TOP_NODES_CHILD[index], node);
                }
                else
                    Logger2.error("error: " + TOP_NODES_CHILD[index]);
            }
        }
    }

    /**
     * Always throws, with the tokenizer's current line; code after a call runs only when the
     * caller's condition was false.
     */
    private void parseException(String errorDate, int errCode) throws MibParseException {
        this.parseException(errorDate, true, null, errCode);
    }

    private void parseException(String errorDate, boolean noNeededToShowLineNo, String importDate, int errCode) throws MibParseException {
        String mibModuleName = getMibModuleName();
        mibModuleName = mibModuleName == null ? "" : mibModuleName + ": ";
        int lineNo = -1;
        if(noNeededToShowLineNo)
            lineNo = this._streamTokenizer.lineno();
        if(noNeededToShowLineNo)
            errorDate = mibModuleName + errorDate + "; line: " + lineNo;
        else
            errorDate = mibModuleName + errorDate;
        MibParseException mpe = new MibParseException(errorDate, lineNo);
        mpe.setImportMibModuleName(importDate);
        mpe.setMibModuleName(getMibModuleName());
        mpe.setErrorCode(errCode);
        throw mpe;
    }

    /**
     * Consumes tokens up to and including the keyword; parseStructure and parseTrap use it to skip
     * a MACRO definition through its END.
     */
    private void proceedUntil(String keyWord) throws IOException {
        do
        	;
        while(!getNextToken().equals(keyWord));
    }

    /**
     * Callers have already read the first ':' of "::=", which the tokenizer splits into three
     * single-char tokens; this reads the second ':' and the '=' and throws on a mismatch.
     */
    private boolean isAssign() throws IOException, MibParseException {
        boolean result = false;
        if(this.getNextToken().equals(":")) {
            if(this.getNextToken().equals("="))
                result = true;
            else
            	parseException("Equals expected", 2);
        } else
        	parseException("Colon expected", 2);
        result = true;
        return result;
    }

    /**
     * Reads the five tokens DEFINITIONS, ':', ':', '=' and BEGIN, stopping at the first mismatch
     * and leaving the rest unread.
     */
    private boolean verifyHeader() throws IOException, MibParseException {
        return "DEFINITIONS".equals(getNextToken()) && ":".equals(getNextToken()) && ":".equals(getNextToken()) && "=".equals(getNextToken()) && "BEGIN".equals(getNextToken());
    }
    
    
    static
    {
        // Runs after the static field initialisers above, so the global syntax map already exists
        // when the built-in types are added.
        initSyntaxMap();
    }
    // </editor-fold>
    private String _errorString = null;
    
    /**
     * The last unknown-node message logged in non-strict mode, or null if there was none.
     */
    public String getErrorString()
    {
        return _errorString;
    }
    
    // </editor-fold>
    
    /** Things we need to do before leaving a MIB file
     */
    private void postParse() throws MibParseException
    {
        // Intermediate modules need no resolving
        if (_intermediate)
            return;
        
        // Placeholders are resolved only here, once the whole file has been read, because a parent
        // may be defined later in the file or come from an import. They are handled in the order
        // NodeComparator gives, and each one is grafted through addOtherSubTree; null means no
        // place was found for it.
        if (_unknownNodes.size() > 0)
        {
            
            Collection c = (Collection)_unknownNodes.values();
            ArrayList l = new ArrayList(c);
            Collections.sort(l, new NodeComparator(this));
            for (Iterator lit = l.iterator();lit.hasNext();){
                MibNode n = (MibNode)lit.next();
                String nName = (String)n.getName();
                
                MibNode mNode = addOtherSubTree(n);
                if (mNode == null)
                {
                    // A placeholder without grandchildren is treated as unused, and only an info
                    // message is logged for it.
                    MibNode child = (MibNode)n.getFirstChild();
                    boolean nodeNotUsed = false;
                    if (child == null || (MibNode)child.getFirstChild() == null)
                        nodeNotUsed = true;                    
                    if (nodeNotUsed)
                        Logger2.info("Node was not defined correctly but it is not in use: " + nName);
                    else
                    {
                        String importModuleName = getImportModuleName(nName);
                        String errorMessage =_mibFileName + " contains unknown MIB node: " + nName +
                                " (from module " + importModuleName +
                                ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                        // Even outside strict mode, a placeholder that hangs directly under a
                        // parentless node still throws, naming the module that imports its
                        // parent's name; deeper ones are only logged and kept in _errorString.
                        if (!_isStrict){
                            if (n.getParent() != null){
                                if (n.getParent().getParent() == null){
                                    importModuleName = getImportModuleName(n.getParent().getName().toString());
                                    errorMessage =_mibFileName + " contains unknown MIB node: " + nName +
                                            " (from module " + importModuleName +
                                            ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                                    parseException(errorMessage,false,importModuleName,1);
                                }
                            }
                            _errorString = errorMessage;
                            Logger2.error(errorMessage);
                        }
                        else
                            parseException(errorMessage,false,importModuleName,1);
                    }
                }
                else if (n.isSnmpV2TrapNode())
                {
                    for (int i = 0; _trapList != null && i < _trapList.size(); i++)
                    {
                        TrapDefinition td = (TrapDefinition)_trapList.get(i);
                        if (td._mibNode.getName().equals(mNode.getName()))
                        {
                            //If trap defn has resolved node earlier then reset it
                            td.setValue(mNode);
                        }
                    }
                }
            }
            // Cleared so the placeholders are not handled again.
            _unknownNodes.clear();
        }
        
        if (_trapList != null)
        {
            // A trap with any unresolved variable OID has its variable names looked up again from
            // the root, and the resulting OIDs are stored on its node.
            for (int i = 0; _trapList != null && i < _trapList.size(); i++)
            {
                TrapDefinition trapDef = (TrapDefinition)_trapList.get(i);
                
                String[] varOIDs = trapDef.getVariableOIDs();
                if (varOIDs == null)
                    continue;
                
                int j = 0;
                for (j = 0; j < varOIDs.length; ++j)
                {
                    if (varOIDs[j] == null)
                    {
                        String[] resolvedOIDs = findOIDByName(trapDef.getVariables());
                        if (trapDef._mibNode != null)
                        {
                            trapDef._mibNode.setObjectsOIDs(resolvedOIDs);
                            trapDef.setValue(trapDef._mibNode);
                        }
                    }
                }
            }
        }
        
        if (_root != null)
        {
            //Report resolve failures to the caller
            ParseExceptionCollector collector = new ParseExceptionCollector(this);
            // When the traversal throws a RuntimeException after the collector has recorded a
            // MibParseException, the checked exception is thrown instead, so callers see the parse
            // error.
            try
            {
                MibNode.traverse(_root, collector);
            }
            catch (RuntimeException e)
            {
                if (collector.parseEx != null)
                    throw collector.parseEx;
                throw e;
            }
        }
        Logger2.info("MIB module " + getMibModuleName() + " has been added");
        // Registering under the module name replaces any parser loaded earlier for the same
        // module.
        _loadedMibModules.put(getMibModuleName(), this);
        // Per-load tables are cleared so overrides from this module do not reach the next load
        // done through this instance.
        _nameUnknownNodes.clear();
        _localRealSyntaxMap.clear();
    }
    
    /**
     * The flag is static, so it applies to every parser and every later import lookup.
     */
    public static void setResolveSyntax(boolean resolve){
        _resolveSyntax = resolve;
    }
    
    
    /**
     * Counts the node itself and each ancestor; a root alone gives 1, and a node two levels below
     * the root gives 3.
     */
    final int getLayerCount(MibNode node){
        int count = 0;
        while (node != null){
            count ++;
            node = (MibNode)node.getParent();
        }
        return count;
    }
    //upStream 이면 true, downstream 이면 false;
    final boolean isUpstreamNode(MibNode n, Comparable s){
        // The node itself counts as upstream; names are compared with compareTo, so the given
        // value must be comparable with a node name.
        while (n != null){            
            if (n.getName().compareTo(s) == 0)
                return true;
            else{
                n = (MibNode)n.getParent();
            }
        }
        return false;
    }

    /**
     * Reads the type that follows a defined name. With a non-null test mode, OCTET STRING is
     * joined into one type. A TEXTUAL-CONVENTION block is read clause by clause until SYNTAX,
     * whose type and optional {…} or (…) section become the SyntaxType stored under the
     * upper-cased name. Any other non-SEQUENCE type is stored the same way directly. The global
     * map keeps the first definition of a name, and a later one goes to this parser's local map.
     */
    private void parseTextualConvention(String name) throws IOException, MibParseException {
        int[] mode = MibBrowserUtil.getTestMode();
        String tmp = getNextToken();
        boolean is_sequence = false;
        if ((mode != null) && (tmp.equals("OCTET"))) {
            tmp = getNextToken();
            if (!tmp.equals("STRING")) {
                parseException("Expect STRING", 2);
            }
            tmp = "OCTET STRING";
        } else if ((mode != null) && (tmp.equals("SEQUENCE"))) {
            is_sequence = true;
        }
        boolean isTextualConvention = (mode != null)
                ? ((!is_sequence) && (tmp.equals("TEXTUAL-CONVENTION")))
                : tmp.equals("OCTET");
        if (isTextualConvention) {
            TextualConvention tc = new TextualConvention();
            tc._name = name;
            int line = -1;
            String section = null;
            String token = getNextToken();
            String displayHint = null;
            while (true) {
                // only the first token of each line is examined; the rest of the line is skipped
                boolean skip;
                if (_streamTokenizer.lineno() != line) {
                    line = _streamTokenizer.lineno();
                    skip = false;
                } else {
                    skip = true;
                }
                while (true) {
                    if (skip) {
                        line = _streamTokenizer.lineno();
                    } else if ((mode != null) && (token.equals("DESCRIPTION"))) {
                        // The quoted DESCRIPTION is kept with its quotes in the convention; the
                        // returned text also becomes the current token.
                        token = section = getSection('"', '"');
                        tc._description = section;
                    } else if ((mode != null) && (token.equals("SYNTAX"))) {
                        String typeToken = getNextToken();
                        if (typeToken.equals("OCTET")) {
                            String next = getNextToken();
                            if (!next.equals("STRING")) {
                                parseException("Expect STRING", 2);
                            }
                            typeToken = "OCTET STRING";
                        }
                        tc._type = typeToken;
                        String syntaxToken = getNextToken();
                        // The peeked token is pushed back because getSection reads the opening
                        // bracket itself and returns null when it is missing.
                        _streamTokenizer.pushBack();
                        SyntaxType st = null;
                        if (syntaxToken.equals("{")) {
                            section = getSection('{', '}');
                            st = new SyntaxType(typeToken, section);
                        } else if (syntaxToken.equals("(")) {
                            section = getSection('(', ')');
                            st = new SyntaxType(typeToken, section);
                        } else {
                            st = new SyntaxType(typeToken, null);
                        }
                        tc._syntax = st;
                        String _name = tc._name.toUpperCase();
                        String typeName = tc._type.toUpperCase();
                        if (tc._syntax != null) {
                            tc._syntax.setDisplayHint(displayHint);
                        }
                        // The first module to define a name owns the global entry; a repeat
                        // definition only applies to lookups made through this parser.
                        if (!_realSyntaxTypeMap.containsKey(_name)) {
                            _realSyntaxTypeMap.put(_name, tc._syntax);
                        } else {
                            _localRealSyntaxMap.put(_name, tc._syntax);
                        }
                        // When the base type is not yet known globally, this parser is remembered
                        // as the definer, so getRealSyntaxType can later search this parser's
                        // imports for it.
                        if (!_realSyntaxTypeMap.containsKey(typeName)) {
                            _realSyntaxTypeParserMap.put(_name, this);
                        }
                        // Returns right after the SYNTAX value, leaving any later tokens of the
                        // definition unread.
                        return;
                    } else if ((mode != null) ? (token.equals("DISPLAY-HINT")) : (token.equals("DESCRIPTION"))) {
                        // The hint text loses its quotes and outer spaces, so a hint written as
                        // "255a" is stored as 255a, keyed by the name as written.
                        displayHint = getSection('"', '"').replace('"', ' ').trim();
                        _displayHint.put(name, displayHint);
                        if (mode == null) {
                            skip = true;
                            continue;
                        }
                    }
                    token = getNextToken();
                    if (token != null) {
                        break;
                    }
                    // End of input inside a convention is logged as a warning, and in test mode
                    // the method returns without storing a type.
                    Logger.warn("This MIB is not well-formed. " + getMibModuleName());
                    if (mode != null) {
                        return;
                    }
                    skip = false;
                }
            }
        }
        // Plain assignments are handled here: in test mode, Foo ::= INTEGER (0..10) stores under
        // FOO a SyntaxType of type INTEGER with the section text "(0..10)", brackets included.
        if (!is_sequence) {
            TextualConvention tc = new TextualConvention();
            tc._name = name;
            tc._type = tmp;
            String token = getNextToken();
            String section = null;
            SyntaxType st = null;
            _streamTokenizer.pushBack();
            if ((mode != null) && (token.equals("("))) {
                section = getSection('(', ')');
                st = new SyntaxType(tmp, section);
            } else if ((mode != null) ? (token.equals("{")) : (token.equals("("))) {
                section = getSection('{', '}');
                st = new SyntaxType(tmp, section);
            } else {
                st = new SyntaxType(tmp, null);
            }
            tc._syntax = st;
            String _name = tc._name.toUpperCase();
            if ((mode == null) || (!_realSyntaxTypeMap.containsKey(_name))) {
                _realSyntaxTypeMap.put(_name, tc._syntax);
            } else {
                _localRealSyntaxMap.put(_name, tc._syntax);
            }
        }
    }

    /**
     * Returns null for a null name in test mode; otherwise the name is upper-cased and this
     * parser's overrides are checked before the global map. A module that redefines DISPLAYSTRING
     * therefore sees its own version, while other modules see the built-in one.
     */
    public SyntaxType getSyntaxFromMap(String name) {
        int[] mode = MibBrowserUtil.getTestMode();
        SyntaxType ret = null;
        if ((mode != null) && (name == null)) {
            return null;
        }
        String _name = (mode != null) ? name.toUpperCase() : name;
        ret = (SyntaxType) this._localRealSyntaxMap.get(_name);
        if ((mode == null) || (ret != null)) {
            return ret;
        }
        ret = (SyntaxType) _realSyntaxTypeMap.get(_name);
        return ret;
    }

    /**
     * In test mode, follows the chain of base types from the global map, starting from a copy of
     * the first entry and filling only its missing fields from each base. The walk stops at an
     * unknown name, a name seen before, or an entry whose type names itself. For example, if
     * MyString has type DisplayString, it merges MYSTRING and then DISPLAYSTRING, and stops
     * because that entry's type equals its own name. It returns null for a null or unknown name.
     */
    public static SyntaxType getResolvedSyntax(String typeName) {
        int[] mode = MibBrowserUtil.getTestMode();
        if (typeName == null) {
            return null;
        }
        SyntaxType merged = null;
        String current = typeName;

        HashSet visited = new HashSet();
        while (current != null) {
            String key = current.trim().toUpperCase();
            if (key.length() == 0) {
                break;
            }
            if ((mode != null) && (!visited.add(key))) {
                break;
            }
            SyntaxType t = (SyntaxType) _realSyntaxTypeMap.get(key);
            if (mode == null) {
                mergeSyntaxMetadata(t, t);
                return t;
            }
            if (t == null) {
                break;
            }
            if (merged == null) {
                merged = t.copy();
            } else {
                mergeSyntaxMetadata(merged, t);
            }
            String internal = t.getType();
            if ((internal == null) || (internal.equalsIgnoreCase(current))) {
                break;
            }
            current = internal;
        }
        return merged;
    }

    /**
     * Fills missing fields of the given syntax in place from its chain of base types, starting at
     * the named type and looking each one up through getSyntaxFromMap, so this parser's overrides
     * win. The walk stops at an unknown name, at a type that names itself, or when a name repeats.
     */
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
            if (type == null || type.equalsIgnoreCase(current)) {
                return;
            }
            current = type;
        }
    }
    
    /**
     * Copies each field only when the target lacks it, with a negative data type counting as
     * missing; a target with data type -1 and no size takes both from the source, and the values
     * map is copied so the two objects never share it.
     */
    private static void mergeSyntaxMetadata(final SyntaxType syntaxType, final SyntaxType syntaxType2) {
        if (syntaxType == null || syntaxType2 == null) {
            return;
        }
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
            syntaxType._valuesMap = new Hashtable(syntaxType2._valuesMap);
        }
    }
    
    /**
     * The cached module name comes first, then non-MIB files yield null, then a finished load
     * supplies its name. Otherwise the file is read at depth 10 as an intermediate load. Any
     * exception gives null, and a null name is not cached, so such a file is tried again on the
     * next scan.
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
            return null;
        }
        final String mibModuleName = mibParser.getMibModuleName();
        Logger2.debug("retrieve Mib Module Name. fileName:" + key);
        if (mibModuleName == null) {
            return mibModuleName;
        }
        MibParser._fileNameToMibModule.put(key, mibModuleName);
        return mibModuleName;
    }
    
    /**
     * Compares names without regard to case and returns the first module whose set holds the
     * symbol; for a symbol listed under two modules, the result depends on the map's iteration
     * order.
     */
    private String getImportModuleName(final String s) {
        final Iterator entries = this._importsHashTable.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry entry = (Map.Entry) entries.next();
            final String key = (String) entry.getKey();
            final Iterator iterator = ((HashSet) entry.getValue()).iterator();
            while (iterator.hasNext()) {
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
    
    /**
     * Returns the live synchronized map, so changes made by the caller also change this parser's
     * imports.
     */
    public Map getImportsInfo() {
        return this._importsHashTable;
    }
    
    /**
     * The set is rebuilt on every call: directory entries expand through FileUtil.getFileNames and
     * file entries add their absolute path, so the result follows the directory list as it is at
     * that moment.
     */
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
        // Runs after the earlier static block and reassigns these tables and sets empty; the
        // global syntax map and the shared top-level tree keep their contents.
        MibParser._mibDirectoryList = Collections.synchronizedSet(new HashSet());
        MibParser._directoryCount = -1;
        MibParser._fileNameToMibModule = new Hashtable();
        MibParser._nonMibFiles = Collections.synchronizedSet(new HashSet());
        MibParser._moduleInfo = Collections.synchronizedSet(new HashSet());
    }
//Map from syntax name to real type object


    /**
     * For parsing imports clause in a mib
     */
    private MibNode checkImportsFiles(String moduleSymbolName)
    {
        // Finds the module that lists the symbol, then a file on the search path whose module name
        // matches, and loads or reuses that module's parser. Every symbol imported from that
        // module is copied into this tree, and this tree's node for the symbol, or null, is
        // returned. A failure is recorded as symbol@module so the next lookup of the same pair
        // stops early, e.g. ifIndex@IF-MIB.
        String moduleName=getImportModuleName(moduleSymbolName);
        if(moduleName==null)
        {
            return null;
        }
        if(_nonModules.contains(moduleSymbolName+"@"+moduleName))
        {
            Logger2.debug("Non-mib:"+moduleName);
            return null;
        }
        Set /*<String>*/ mibfiles= getMibFilePaths();
        String mibFilePath= null;
        Iterator it=mibfiles.iterator();
        while(it.hasNext())
        {
            String scanned=(String)it.next();
            // Learning a candidate's module name may read that file at module-name depth, and the
            // file currently being parsed is never chosen.
            String realName=retrieveMibModuleName(scanned);
            if(scanned.equals(_mibFileName))
            {
                continue;//skip the file being parsed
            }
            if(_nonMibFiles.contains(realName))
            {
                continue;
            }
            if(moduleName.equals(realName))
            {
                mibFilePath=scanned;
                break;
            }
        }
        // without a match, mibFilePath stays null and no file is tried below
        if(_mibFileName!="MIB loaded from reader"
                &&(mibFilePath==null||mibFilePath.equals(_mibFileName)))
        {
            return null;
        }

        ArrayList importsVector =new ArrayList();
        HashSet importedSymbols=(HashSet)_importsHashTable.get(moduleName);
        if(importedSymbols!=null)
        {
            // A parser already registered for the module is preferred, and the file is parsed only
            // when none exists yet.
            MibParser parser = (MibParser)_loadedMibModules.get(moduleName);

            if (parser == null &&mibFilePath!=null)
            {
                try
                {
                    Logger2.debug("Module " + moduleName + " not found yet. To parse:"+ mibFilePath+
                    	"; _mibFile:"+_mibFileName);
                    // The imported file gets a full, non-intermediate load with this parser's
                    // strictness, so its own imports are resolved recursively.
                    parser =new MibParser(mibFilePath,false,_isStrict);
                }
                catch(Exception e)
                {
                    Logger2.error(e);
                    _nonModules.add(moduleSymbolName+"@"+moduleName);
                    return null;
                }
            }

            if(parser==null)
            {
                _nonModules.add(moduleSymbolName+"@"+moduleName);
                return null;
            }
            Iterator importingList = importedSymbols.iterator();
            while (importingList.hasNext())
            {
                String symbolName = (String)importingList.next();
                // Symbols already present in this tree are skipped, so importing a module twice
                // does not copy its nodes again.
                if(_nodeList.containsKey(symbolName))
                {
                    continue;//symbol is already in this tree
                }
                MibNode currNode = (MibNode)parser._nodeList.get(symbolName);
                if (currNode == null)
                {
                    continue;
                }
                // For a column node, the node two levels above it is copied instead, which brings
                // the column together with its entry and sibling columns.
                if (currNode.isTableColumnNode())
                {
                    MibNode tableNode = (MibNode)currNode.getParent().getParent();
                    addOtherSubTree(tableNode);
                }
                else
                {
                    addOtherSubTree(currNode);//also searches for subtrees
                }
                // The parser is added once for each copied symbol; the merge below then visits it
                // repeatedly, which adds nothing new because the targets are sets.
                importsVector.add(parser);
            }

            if (parser!=null && parser.getMibModuleName()!=null)
            {
                Logger2.debug("Add MIB module:" + parser.getMibModuleName());
                _loadedMibModules.put(parser.getMibModuleName(), parser);

            }
        }

        /*
         * Merge the imports of the imported modules into this one
         */
        if(_resolveSyntax)
        {
            // When this module has no set for a key, the imported parser's own set object is
            // stored, so later additions through either parser show in both.
            int i=0;
            for(;i<importsVector.size();i++)
            {
                Iterator iter=((MibParser)importsVector.get(i))._importsHashTable.entrySet().iterator();
                while(iter.hasNext())
                {
                    Map.Entry entry=(Map.Entry)iter.next();
                    Object key=entry.getKey();
                    HashSet frhash=(HashSet)entry.getValue();
                    HashSet tohash=(HashSet)_importsHashTable.get(key);
                    if(tohash!=null)
                    {
                        Iterator keyIter=frhash.iterator();
                        while(keyIter.hasNext())
                        {
                            tohash.add(keyIter.next());
                        }
                    }
                    else
                    {
                        tohash=frhash;
                    }
                    _importsHashTable.put(key,tohash);
                }
            }
        }
        MibNode result=(MibNode)_nodeList.get(
          moduleSymbolName);

        // A symbol that names a known syntax type is a type rather than a node, so only other
        // unresolved symbols go on to the file locator in strict mode.
        if(_isStrict&&result==null
                &&_realSyntaxTypeMap.get(moduleSymbolName.toUpperCase())==null)
        {
            if(!MibFileLocator.findFile(moduleSymbolName,_mibDirectoryList))
            {
                return null;
            }
            else
            {
                _nonModules.add(moduleSymbolName+"@"+moduleName);
                return checkImportsFiles(moduleSymbolName);
            }

        }
        return result;
    }



    /*
     * Adds the given node, its children and its following siblings from another tree.
     * Returns null if any of them could not be added.
     */
    public MibNode addOtherSubTree(MibNode moduleRootNode)
    {
        // Recurses on the first child and then on the next sibling, so one call copies the node,
        // its whole subtree, and every later sibling with its subtree. The first failure returns
        // null, and nodes copied before it stay in this tree.
        String moduleName=moduleRootNode.getModuleName();
        MibNode returnNode=addNodeFromOtherTree(moduleRootNode, moduleName);
        if(returnNode==null)
        {
            return null;
        }
        returnNode.setModuleName(moduleName);

        MibNode currNode=(MibNode)moduleRootNode.getFirstChild();
        if(currNode!=null&&addOtherSubTree(currNode)==null)
        {
            return null;
        }
        currNode=(MibNode)moduleRootNode.getNextSibling();
        if(currNode==null)
        {
            return returnNode;
        }
        if(addOtherSubTree(currNode)==null)
        {
            return null;
        }
        return returnNode;
    }


    /**
     * Finds the parent node of a new node. If it cannot be found in this tree,
     * the known nodes or the imported MIBs, a placeholder node marked as unknown
     * is created under the root.
     */
    private MibNode findParentNode(String parentName) throws MibParseException
    {
        // Looks in this tree first, then in the shared top-level tree (copied in with its
        // ancestors), then in imported modules, then among existing placeholders. Only when all of
        // these fail does it create a placeholder under this root, which later lookups of the same
        // name share and postParse resolves.
        MibNode retNode = getNodeByName(parentName);
        if(retNode!=null)
        {
            return retNode;
        }
        retNode = (MibNode)_knownMibTreeNodes.get(parentName);
        if(retNode!=null)
        {
            return addNodeFromOtherTree(retNode, retNode.getModuleName());
        }
        retNode = checkImportsFiles(parentName);
        if(retNode!=null )
        {
            return  retNode;
        }

        retNode = (MibNode)_unknownNodes.get(parentName);
        if(retNode!=null)
        {
            return retNode;
        }
        else
        {
            retNode = new MibNode(parentName,_root);
            retNode._isUnknown = true;
            _unknownNodes.put(parentName,retNode);
            return retNode;
        }
    }






    /**
     * Add a directory containing mib files.
     * <p>
     * Directories that do not exist are ignored.
     */
    public static void addMibDirectory(String dir)
    {
        // Paths that do not exist are ignored; an existing file is accepted as well, since
        // getMibFilePaths handles both files and directories.
        File f = new File(dir);
        if(f.exists())
        {
            _mibDirectoryList.add(f.getAbsolutePath());
        }
    }

	private MibNode addNodeFromOtherTree(MibNode tnode, String moduleName) {
		if (_root == null) {
			return null;
		}
		if (tnode.getParent() != null) {
			MibNode parent = (MibNode) tnode.getParent();
			MibNode knownParent = (MibNode) _nodeList.get(parent.getName());
		}
		// Walks up from the node toward its tree's root, copying each node with shallowCopy,
		// registering the copy and linking the previous copy under it. The walk stops at a node
		// this tree already has under the same name whose parent name matches (or iso with an
		// empty parent OID, or a node without a parent), provided furtherCheckDiff reports no
		// difference. The copied chain is then attached there. For example, copying ifIndex where
		// this tree already holds interfaces with the same parent copies ifIndex, ifEntry and
		// ifTable and hangs ifTable under interfaces.
		MibNode root = (MibNode) tnode.getRoot();

		String nodeName = tnode.getName();
		MibNode node = tnode;
		MibNode newNode = null; // copy of the current node
		MibNode childNode = null; // copy made in the previous step
		// Walk up from tnode, copying nodes until a known node with a
		// matching parent is found
		while (node != null && node != root) {
			MibNode kNode = (MibNode) _nodeList.get(node.getName()); // known node
			if (kNode != null) {
				MibNode kParentNode = (MibNode) kNode.getParent();
				MibNode parentNode = (MibNode) node.getParent();
				if (kParentNode == null) {
					return null;
				}
				Oid kParentOID = kParentNode.getOID();
				boolean kParentOIDEmpty = kParentOID == null
						|| kParentOID.getLength() == 0;
				if (("iso".equals(kNode.getName()) && kParentOIDEmpty)
						|| parentNode == null
						|| kParentNode.getName().equals(parentNode.getName())) {
					if (parentNode == null
							|| !furtherCheckDiff(kParentNode, parentNode)) {
						// attach the copied branch under the known node
						if (childNode != null) {
							kNode.appendChild(childNode, 2);
							normalizeChildNodesOID(kNode);
						}
						// The node is looked up again by name so the caller gets this tree's node,
						// whether it was just copied or already existed.
						return (MibNode) _nodeList.get(nodeName);
					}
				}
			}
			newNode = new MibNode(node.getName(), _root);
			MibNode.shallowCopy(node, newNode);
			// Copies of shared top-level names keep the SNMPv2-SMI module name whatever the source
			// module says.
			if (_knownMibTreeNodes.containsKey(node.getName())) {
				newNode.setModuleName("SNMPv2-SMI");
			} else if (moduleName != null) {
				newNode.setModuleName(moduleName);
			}
			// Copies are registered before being linked, so copying a name a second time replaces
			// the earlier table entry.
			_nodeList.put(newNode.getName(), newNode);
			_fileScopeNodeList.put(newNode.getName(), newNode);
			if (childNode != null) {
				newNode.appendChild(childNode, 1);
				processNodeToBeAppended(newNode, childNode);
			}
			node = (MibNode) node.getParent();
			childNode = newNode;
		}

		// When the walk reaches the source root, the topmost copy can only be hung under this root
		// if it is iso or ccitt; any other top returns null.
		String topName = newNode.getName();
		if (topName.compareTo("iso") == 0) {
			_root.appendChild(newNode, 1);
			return (MibNode) _nodeList.get(nodeName);
		} else if (topName.compareTo("ccitt") == 0) {
			_root.appendChild(newNode, 1);
			return (MibNode) _nodeList.get(nodeName);
		} else {
			return null;
		}
	}

	/*
	 * Update OID if necessary.
	 */
	private static void processNodeToBeAppended(MibNode parent, MibNode child) {
		// A child whose OID is shorter than its new parent's is given the parent's OID plus its
		// own last arc; e.g. parent 1.3.6.1.2.1.2 and child 2.2 give 1.3.6.1.2.1.2.2. Its string
		// OID becomes the parent's plus its name, and OIDs that are as long or longer are kept.
		if (child._oid.getLength() < (parent._oid.getLength())) {
			Oid oid = new Oid(parent._oid);
			oid.append(new long[] { child._oid.get(child._oid.getLength() - 1) });
			child._oid = oid;
			child._stroid = parent._stroid + '.' + child.getName();
		}
	}

	/*
	 * Go through the children nodes, and update OIDs if necessary.
	 */
	private static void normalizeChildNodesOID(MibNode parent) {
		// Applies the same rule depth-first over the whole subtree; each child is fixed before
		// recursing, so its children are compared with the corrected OID.
		MibNode child = (MibNode) parent._firstChild;
		while (child != null) {
			if (child._oid.getLength() < (parent._oid.getLength())) {
				Oid oid = new Oid(parent._oid);
				oid.append(new long[] { child._oid.get(child._oid.getLength() - 1) });
				child._oid = oid;
				child._stroid = parent._stroid + '.' + child.getName();
			}
			normalizeChildNodesOID(child);
			child = (MibNode) child._nextSibling;
		}
	}

	private void parseModuleIdentity(String moduleIdentity, String description)
			throws IOException, MibParseException {
		// parseAssignmentLine places the node first, so the description and module name go on the
		// node in this tree or, failing that, on the placeholder of the same name.
		parseAssignmentLine(moduleIdentity);
		MibNode node = getNodeByName(moduleIdentity);
		if (node == null) {
			node = (MibNode) _unknownNodes.get(moduleIdentity);
		}
		if (node != null) {
			node.setDescription(description);
			node.setModuleName(getMibModuleName());
		}
	}
    
    // Reads the clauses of one macro-based definition up to its "::=" assignment
    // and then builds the node (or the module identity info) it describes.
    private void parseStructure(String structureType, String nodeName, byte nodeType)
	throws IOException, MibParseException
    {
	// auxdata starts as the structure keyword and afterwards holds the last token read. Each pass
	// handles the clause named by auxdata and then reads one more token, so a clause value left in
	// auxdata matches no branch and is simply passed over. The loop ends at "::=".
	boolean firstToken = true;
	boolean isTable = false;
	boolean isModuleIdentity = "MODULE-IDENTITY".equals(structureType);
	String objectSyntaxType = null;
	String syntaxString = null;
	String auxdata = structureType;
	String description = null;
	String status = null;
	String access = null;
	String units = null;
	String defVal = null;
	String augments = null;
	ArrayList moduleClauses = null;
	SyntaxType syntaxType = null;
	String oidList[] = null;
	String objectsList[] = null ;
        
	while (true)
	    {
		// For MODULE-IDENTITY, every later token is taken as a clause name and the quoted string
		// after it, if any, as its value with quotes removed; e.g. LAST-UPDATED followed by a
		// quoted date becomes one ModuleClause.
		if (isModuleIdentity)
		    {
			// the structure keyword itself is not a clause
			if (auxdata != structureType)
			    {
				if (moduleClauses == null)
				    moduleClauses = new ArrayList();
				String nodeValue = getSection('\"', '\"', false);
				if (nodeValue != null)
				    {
					if (nodeValue.startsWith("\"") && nodeValue.endsWith("\""))
					    nodeValue = nodeValue.substring(1, nodeValue.length() - 1);
					moduleClauses.add(new ModuleClause(auxdata, nodeValue));
				    }
			    }
		    }
		else if (auxdata.equals("DESCRIPTION"))
		    {
			// The description is read with comments kept, and "::=" is passed as an early stop
			// marker; only the first DESCRIPTION of a definition is kept.
			auxdata = getSection('\"', '\"', true, "::=");
			if (description == null)
			    {
				description = auxdata;
				if (description != null && description.startsWith("\"") && description.endsWith("\""))
				    description = description.substring(1, description.length() - 1);
			    }
		    }
		else if (auxdata.equals("ACCESS") || auxdata.equals("MAX-ACCESS"))
		    {
			auxdata = getNextToken();
			access = auxdata;
		    }
		else if (auxdata.equals("STATUS"))
		    auxdata = status = getNextToken();
		else if (auxdata.equals("SYNTAX"))
		    {
			// The token after the type is peeked and pushed back, so it is read again by
			// getSection or by the next pass; a SEQUENCE OF type takes that token as its entry
			// name, e.g. "SEQUENCE OF IfEntry", and marks the node as a table.
			auxdata = objectSyntaxType = getNextToken();
			String string = getNextToken();
			if (objectSyntaxType.equals("SEQUENCE OF"))
			    {
				isTable = true;
				objectSyntaxType = objectSyntaxType + " " + string;
			    }
			_streamTokenizer.pushBack();
			// A mapped type is copied so that setting the derived type and syntax string does not
			// change the shared map entry.
			SyntaxType mappedSyntax = getSyntaxFromMap(objectSyntaxType);
			if (mappedSyntax != null)
			    {
				syntaxType = mappedSyntax.copy();
				syntaxType.setDerivedType(objectSyntaxType);
			    }
			if (string.equals("{"))
			    syntaxString = getSection('{', '}');
			else if (string.equals("("))
			    syntaxString = getSection('(', ')');
			if (syntaxType == null)
			    syntaxType = new SyntaxType(objectSyntaxType, syntaxString);
			else if (syntaxString != null)
			    syntaxType.setSyntaxString(syntaxString);
			if (syntaxType != null)
			    syntaxType.setDerivedType(objectSyntaxType);
		    }
		else if (auxdata.equals("INDEX"))
		    {
			// The braces are stripped and the names split on commas; only the last name may carry
			// IMPLIED, so { ifIndex, IMPLIED foo } records foo, mapped to this node's name.
			String result = getSection('{', '}');
			result = result.substring(1, result.length() - 1);
			oidList = StringSplitter.parse(result, ',', true);
			if (oidList[oidList.length - 1].indexOf("IMPLIED") >= 0)
			    {
				oidList[oidList.length - 1] = StringUtil.remove(oidList[oidList.length - 1], "IMPLIED").trim();
				if (_impliedNodeMap == null)
				    _impliedNodeMap = new HashMap();
				_impliedNodeMap.put(oidList[oidList.length - 1], nodeName);
			    }
		    }
		else if (auxdata.equals("AUGMENTS"))
		    {
			// The augmented name is taken from inside the braces; findFirstNode copies it in from
			// an import when this tree does not yet have it.
			String temp = getSection('{', '}');
			augments = temp.substring(1, temp.length() - 1).trim();
			findFirstNode(new String[] { augments
                        });
		    }
		else if (auxdata.equals("OBJECTS"))
		    {
			String objects = getSection('{', '}');
			objectsList = StringSplitter.parse(objects.substring(1, objects.length() - 1), ',', true);
		    }
		else if (auxdata.equals("UNITS"))
		    {
			// A quoted value comes back from the tokenizer with its quotes, which are removed
			// here.
			String value = getNextToken();
			if (value.startsWith("\""))
			    value = value.substring(1, value.length() - 1);
			units = value.trim();
		    }
		else if (auxdata.equals("DEFVAL"))
		    {
			// DEFVAL accepts a quoted value, a braced value such as { 0 } that becomes 0, or a
			// single token taken as it is.
			String value = getNextToken();
			if (value.startsWith("\""))
			    value = value.substring(1, value.length() - 1);
			else if (value.equals("{"))
			    {
				_streamTokenizer.pushBack();
				value = getSection('{', '}');
				value = value.substring(1, value.length() - 1);
			    }
			defVal = value.trim();
		    }
		auxdata = getNextToken();
		// MACRO right after the name means a macro definition rather than an object, and it is
		// skipped through its END.
		if (firstToken && auxdata.equals("MACRO"))
		    {
			proceedUntil("END");
			return;
		    }
		firstToken = false;
		if (auxdata == null)
		    return;
		// The first ':' is consumed here, and isAssign reads the rest of "::=".
		if (auxdata.equals(":") && isAssign())
		    break;
	    }
	if (isModuleIdentity)
	    {
		parseModuleIdentity(nodeName, description);
		// Module info is recorded only when at least one clause was read.
		if (moduleClauses == null)
		    return;
		MibModuleInfo mibModuleInfo = new MibModuleInfo(_mibFileName, _mibName, nodeName, moduleClauses, getImportsInfo());
		_moduleInfo.add(mibModuleInfo);
		return;
	    }
	if (nodeName.equals("::=") || nodeName.equals("zeroDotZero"))
	    return;
	// parseAssignmentLine reads the value after "::=" and places the node in the tree; a null
	// result means there is nothing to fill in.
	MibNode node = parseAssignmentLine(nodeName);
	if (node == null)
	    return;
	MibNode parentNode = (MibNode)node.getParent();
	node.setNodeType(nodeType);
	node.setDescription(description);
	node.setAccess(access);
	node.setDefVal(defVal);
	node.setUnits(units);
	node.setStatus(status);
	if (objectSyntaxType != null)
	    {
		// For a RowStatus or EntryStatus column, the node two levels up records this column's OID
		// as its row status, together with which of the two kinds it is.
		boolean isEntryStatus = objectSyntaxType.equals("EntryStatus");
		if (objectSyntaxType.equals("RowStatus") || isEntryStatus)
		    {
			MibNode tableEntryNode = (MibNode)parentNode.getParent();
			if (tableEntryNode != null)
			    {
				tableEntryNode.setRowStatusOID(node.getOID());
				tableEntryNode.setEntryStatus(isEntryStatus);
			    }
		    }
	    }
	node.setSyntax(syntaxType);
	node.setTableNode(isTable);
	node.setAugments(augments);
	node.setIndice(oidList);
	// Index names not defined here are copied in from imports, so the index objects are present in
	// this tree.
	findFirstNode(oidList);
	node.setObjects(objectsList);
	// only notification nodes are kept as traps
	if (node.getNodeType() != 3)
	    return;
	// Object names are resolved to OIDs by searching this tree from the root; in this path, a name
	// that is not found leaves a null entry.
	if (objectsList != null)
	    node.setObjectsOIDs(findOIDByName(objectsList));
	TrapDefinition trapDef = new TrapDefinition(node);
	_trapList.add(trapDef);
    }

    // Walks up from the node to the root and reports whether any node on the way is unknown.
    private boolean isUnknownNode(MibNode node)
    {
        // The walk stops at this parser's own root, so nodes above that root are never inspected.
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        boolean unknown = false;
        while (node != null) {
            MibNode current = node;
            if (flags != null) {
                if (current == this._root) {
                    return unknown;
                }
                if (current._isUnknown) {
                    unknown = true;
                    return unknown;
                }
                current = (MibNode)node.getParent();
            }
            node = current;
            if (flags == null) {
                break;
            }
        }
        return unknown;
    }

    // Returns the first node, among names not defined in this MIB, that an imported file defines.
    MibNode findFirstNode(String[] names)
    {
        // Names already in this tree are skipped without a lookup. The import lookup copies nodes
        // into this tree as a side effect, even when the caller ignores the returned node.
        int[] flags = MibBrowserUtil.capabilitiesAlt();

        if (names == null)
        {
            return null;
        }

        int i = 0;
        while (i < names.length)
        {
            MibNode node = (MibNode)this._nodeList.get(names[i]);
            if (flags != null)
            {
                if (node == null)
                {
                    MibNode importedNode = checkImportsFiles(names[i]);
                    if (importedNode != null)
                    {
                        return importedNode;
                    }
                }
                i++;
            }
            if (flags == null) {
                break;
            }
        }
        return null;
    }

    private String[] findOIDByName(String[] names)
    {
        // The result array has the same length and order as the names, with each OID as the node's
        // OID string.
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        String[] oids = new String[names.length];
        int i = 0;
        while (i < names.length)
        {
            MibNode node = (MibNode)this._root.search(names[i]);
            if ((flags == null) || (node != null))
            {
                oids[i] = node.getOID().toString();
            }
            i++;
            if (flags == null) {
                break;
            }
        }
        return oids;
    }

    private void parseTrap(String trapName)
            throws IOException, MibParseException
    {
        // Reads a TRAP-TYPE body up to "::=" and then the trap number. ENTERPRISE and each
        // VARIABLES name are resolved through findParentNode, so a name that is not yet known may
        // become a placeholder. The finished definition is appended to the trap list.
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        TrapDefinition trap = new TrapDefinition();
        String value = null;

        String token = getNextToken();
        if (flags == null) {
            return;
        }
        // the TRAP-TYPE macro definition itself is skipped
        if (token.equals("MACRO"))
        {
            proceedUntil("END");
            return;
        }
        trap.setName(trapName);

        // reads the trap's clauses until the "::=" assignment
        while (token != null)
        {
            if (token.equals("VARIABLES"))
            {
                String section = getSection('{', '}');
                if (section == null) {
                    parseException("Error in mib node : " + trapName + ". Something is wrong with trap VARIABLES.", 2);
                }
                // The braces around the variable list are stripped before it is split on commas.
                value = section.substring(1, section.length() - 1);

                trap._variables = StringSplitter.parse(value, ',', true);
                if (trap._variables != null)
                {
                    trap._variableOIDs = new String[trap._variables.length];
                    for (int i = 0; i < trap._variables.length; i++)
                    {
                        // A qualified name keeps only the part after its first dot, so Module.name
                        // becomes name.
                        int dotIndex = trap._variables[i].indexOf(".");
                        if (dotIndex > 0) {
                            trap._variables[i] = trap._variables[i].substring(dotIndex + 1);
                        }

                        MibNode node = findParentNode(trap._variables[i]);
                        if (node != null) {
                            trap._variableOIDs[i] = node.getOID().toString();
                        }
                    }
                }
            }
            else
            {
                value = getNextToken();
                if (token.equals("ENTERPRISE"))
                {
                    trap._enterprise = value;
                    // The enterprise name snmp gets a fixed OID string without any lookup.
                    if (value.equals("snmp"))
                    {
                        trap._enterpriseOID = ".1.3.6.1.2.1.11";
                    }
                    else
                    {
                        // In the { name } form, the name is taken and the token after it is
                        // consumed.
                        if (value.equals("{"))
                        {
                            trap._enterprise = getNextToken();
                            getNextToken();
                        }
                        MibNode node = findParentNode(trap._enterprise);
                        if (node != null) {
                            trap._enterpriseOID = node.getOID().toString();
                        }
                    }
                }
                else if (token.equals("DESCRIPTION"))
                {
                    trap._description = value;
                }
            }
            // Each pass reads one token, which becomes the keyword checked on the next pass; the
            // loop slides through the body one token at a time, so every token gets a turn as a
            // keyword.
            token = value;

            if (":".equals(value) && isAssign()) {
                break;
            }
        }

        // A missing or non-numeric trap number is logged and throws only in strict mode; otherwise
        // the trap is still added, with no number set.
        String trapNumber = getNextToken();
        if ((trapNumber != null) && StringUtil.isDigit(trapNumber))
        {
            trap.setTrapNumber(Integer.parseInt(trapNumber));
        }
        else
        {
            Logger2.error("Trap number is missing for trap: " + trapName);
            if (this._isStrict) {
                parseException("Error in mib node : " + trapName + ". Trap number not found", 2);
            }
        }
        this._trapList.add(trap);
    }

    /**
     * The single entry point for tokens used by the parsing methods; it returns null at end of
     * input.
     */
    private String getNextToken()
            throws IOException
    {
        return fetchNextToken();
    }

    // Joins two-word type keywords ("OBJECT IDENTIFIER", "OCTET STRING", "SEQUENCE OF") into one token.
    private String fetchNextToken()
            throws IOException
    {
        // Looks one token ahead and pushes it back when it does not complete a pair: OBJECT
        // followed by IDENTIFIER gives "OBJECT IDENTIFIER", while OBJECT followed by '{' returns
        // OBJECT and leaves '{' for the next call.
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        String token = nextToken();
        if ((flags != null) && (token == null))
        {
            return null;
        }
        boolean matches = token.equals("OBJECT");
        if (flags != null)
        {
            if (matches)
            {
                String next = nextToken();
                if (next.startsWith("IDENTIFIER"))
                {
                    return new String(token + " " + next);
                }
                this._streamTokenizer.pushBack();
            }
            matches = token.equals("OCTET");
            if (matches)
            {
                String next = nextToken();
                matches = next.startsWith("STRING");
                if (matches)
                {
                    return new String(token + " " + next);
                }
            }
            matches = token.equals("SEQUENCE");
        }
        if (matches)
        {
            String next = nextToken();
            if (flags == null) {
                return next;
            }
            if (next.equals("OF"))
            {
                return new String(token + " " + next);
            }
            this._streamTokenizer.pushBack();
        }
        return token;
    }

	/**
	 * Returns the next token.
	 * 
	 * @return String next token, or <I>null</I> if there is none.
	 */
	private String nextToken() throws IOException {
		// Each pass first tries a quoted string, returned with its quotes, and then reads one raw
		// token. Words come back as their text, numbers as the int value of their number (so 3.5
		// gives 3), and any other char as a one-char string. After a '-', a second '-', or a
		// number at or below zero (how the tokenizer reads text such as --1), starts a comment.
		// The rest of that line is then skipped.
		try {
			int[] flags = MibBrowserUtil.getFlags();
			while (true) {
				String section = getSection('"', '"');
				if (section != null) {
					return section;
				}
				int tokenType = this._streamTokenizer.nextToken();
				try {
					if (flags != null) {
						if (tokenType == StreamTokenizer.TT_EOF) {
							return null;
						}
						tokenType = this._streamTokenizer.ttype;
						if (tokenType != '-') {
							if (tokenType == StreamTokenizer.TT_WORD) {
								return this._streamTokenizer.sval;
							}
							if (this._streamTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
								return Integer.toString((int) this._streamTokenizer.nval);
							}
							return new Character((char) this._streamTokenizer.ttype).toString();
						}
					} else if (tokenType != StreamTokenizer.TT_EOF) {
						if (this._streamTokenizer.ttype == StreamTokenizer.TT_WORD) {
							return Integer.toString((int) this._streamTokenizer.nval);
						}
						return new Character((char) this._streamTokenizer.ttype).toString();
					}

					// A '-' was read: a following '-' (or a non-positive number)
					// starts a comment that runs to the end of the line
					int commentLine = this._streamTokenizer.lineno();
					this._streamTokenizer.nextToken();
					int ttype = this._streamTokenizer.ttype;
					if (flags != null) {
						boolean isComment = ttype == '-'
								|| (ttype == StreamTokenizer.TT_NUMBER && this._streamTokenizer.nval <= 0.0);
						if (isComment) {
							do {
								ttype = this._streamTokenizer.nextToken();
							} while (ttype != StreamTokenizer.TT_EOF
									&& this._streamTokenizer.lineno() <= commentLine);
						}
					}
					// The token after the '-' is pushed back and read on the next pass, so a
					// single '-' that does not start a comment is dropped.
					this._streamTokenizer.pushBack();
					if (flags == null) {
						return null;
					}
				} catch (IOException e) {
					throw toException(e);
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private String getSection(char startChar, char endChar) throws IOException {
		return getSection(startChar, endChar, false);
	}

	private String getSection(char startChar, char endChar, boolean splitLines) throws IOException {
		return getSection(startChar, endChar, splitLines, null);
	}

    /**
     * Reads a section as text when the next token is the opening char; otherwise it pushes that
     * token back and returns null, which lets nextToken try a quoted string first. Inside the
     * section, spaces, tabs, '.', '-', ',' and, unless the opener is '(', parentheses are word
     * chars, and number parsing is off, so text such as 0..255 stays intact. Text is gathered line
     * by line, and the result includes both delimiters.
     */
    private String getSection(char start, char end, boolean keepComment, String section) throws IOException
    {
    	StringBuffer sb = new StringBuffer();
        String line;
    	int lineno;
    	        _streamTokenizer.nextToken();
        if(_streamTokenizer.ttype!=start)
        {
            _streamTokenizer.pushBack();
            return null;
        }
        int countNum=1;
        sb.append(start);
        lineno=_streamTokenizer.lineno();
        _streamTokenizer.wordChars(32,32);
        _streamTokenizer.wordChars(9,9);
        _streamTokenizer.wordChars(46,46);
        _streamTokenizer.wordChars(45,45);
        _streamTokenizer.ordinaryChars(48,57);
        _streamTokenizer.dontParseNumbers();
        // parentheses are only part of the text when they do not delimit the section
        if(start!='(')
        {
            _streamTokenizer.wordChars(40,40);
            _streamTokenizer.wordChars(41,41);
        }
        _streamTokenizer.wordChars(44,44);
        line="";
        while(true)
        {
            // -1 is the tokenizer's end-of-input value; the section then ends with whatever text
            // has been gathered.
            if(_streamTokenizer.nextToken()==-1)
                break;
            // flush the collected text of every line that has been passed
            while(lineno<_streamTokenizer.lineno())
            {
                // Each finished line has its "--" comment cut unless comments are kept, and empty
                // lines are dropped.
                lineno++;
                int pos=line.indexOf("--");
                if(pos>=0 && !keepComment)
                    line=line.substring(0,pos);
                if(line.length()>0)
                    sb.append(line).append('\n');
                line="";
            }
            // -3 and -2 are the tokenizer's word and number types; any other value is the char
            // itself.
            if(_streamTokenizer.ttype==-3)
                line=line+_streamTokenizer.sval;
            else if(_streamTokenizer.ttype==-2)
                line=line+Integer.toString((int)_streamTokenizer.nval);
            else
                line=line+(new Character((char)_streamTokenizer.ttype)).toString();
            // For quotes the opener and closer are the same char, so the first matching quote
            // closes the section and quotes never nest; brackets nest by counting.
            if(_streamTokenizer.ttype==end)
            {
                if(--countNum==0)
                {
                    if(line.length()>0)
                    {
                        int i = line.indexOf("--");
                        if(i>=0 && !keepComment)
                            line=line.substring(0,i);
                        if(line.length()>0)
                            sb.append(line);
                    }
                    break;
                }
            } else
            if(_streamTokenizer.ttype==start)
                countNum++;
            // With a stop marker, a line that so far holds only the marker's first char, and is
            // followed in the input by the rest of the marker, ends the section early. For "::=",
            // that is a lone ':' followed by ":=".
            if(section==null)
                continue;
            if(section.length()<=0)
                continue;
            if(line.length()!=1)
                continue;
            if(line.charAt(0)!=section.charAt(0))
                continue;
            char cs[] = _streamTokenizer.peek(section.length()-1);
            boolean isMatch = true;
            for(int k = 0; k<cs.length; k++)
            {
                if(cs[k]!=section.charAt(k+1))
                {
                    isMatch = false;
                    break;
                }
            }
            if(!isMatch)
                continue;
            _streamTokenizer.pushBack();
            break;
        }
        // Restores the normal settings: parseNumbers makes digits, '-' and '.' numeric again, '.'
        // is then made ordinary, and spaces and tabs go back to whitespace.
        _streamTokenizer.parseNumbers();
        _streamTokenizer.whitespaceChars(0,32);
        _streamTokenizer.ordinaryChar(46);
        _streamTokenizer.ordinaryChar(40);
        _streamTokenizer.ordinaryChar(41);
        _streamTokenizer.ordinaryChar(44);
        return sb.toString();
    }

    /**
     * Follows base types through getSyntaxFromMap until an entry has a data type of zero or more,
     * e.g. Gauge32 reaches GAUGE32 and gives 4. If the chain ends on an unknown name, that name is
     * looked up through checkImportsFiles, using the parser recorded as defining the original type
     * when there is one, and the walk is retried. A name made only of digits is used as the code
     * itself. Otherwise non-strict mode returns -1 and strict mode throws, naming the importing
     * module.
     */
    final byte getRealSyntaxType(String type, String typename, String objName) throws MibParseException
    {
        SyntaxType st;
        String oldType;
        oldType = type;
        type = type.toUpperCase();
        while(true)
        {
            st = getSyntaxFromMap(type);
            if(st==null)
                break;
            if(st.getDataType() >= 0)
                return st.getDataType();
            type = st.getType().toUpperCase();
        }

        if(!StringUtil.isDigit(type))
        {
            MibParser parser = (MibParser)_realSyntaxTypeParserMap.get(oldType);
            Logger2.debug((new StringBuilder()).append("Type:").append(oldType).append("; parser is null? ").append(parser==null).toString());
            if(parser==null)
                parser = this;
            parser.checkImportsFiles(type);
            while(true)
            {
                st = getSyntaxFromMap(type);
                if(st==null)
                    break;
                if(st.getDataType() >= 0)
                    return st.getDataType();
                type = st.getType().toUpperCase();
            }

        }
        if(!StringUtil.isDigit(type))
        {
            String file = getImportModuleName(type);
            String msg = (new StringBuilder()).append("Unknown SNMP data type: ").append(typename).append(" (of node ").append(objName).append(").").toString();
            msg = (new StringBuilder()).append(msg).append("\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.").toString();
            Logger2.error(msg);
            if(!_isStrict)
                return -1;
            parseException(msg,false,file,1);
        }
        // At this point the type is made only of digits, and its value is cast to byte as the data
        // type.
        return (byte)Integer.parseInt(type);
    }


}
