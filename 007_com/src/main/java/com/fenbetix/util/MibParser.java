package com.fenbetix.util;

import com.fenbetix.protocol.snmp.MibComment;
import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MibParser implements Serializable {
  private static final long serialVersionUID = -68497944707546670L;

  public static final String SEPARATOR_TOKEN = "_#919#_";
  public static final String ASSIGN_TOKEN = "::=";
  public static final String COLON_TOKEN = ":";

  public static final int DEFAULT_DEPTH = 1000;
  public static final int HEADER_DEPTH = 10;
  public static final int IMPORT_DEPTH = 20;
  public static final String BOM = new String("\uFEFF");

  public static final byte KIND_OBJECT_TYPE = 1;
  public static final byte KIND_OBJECT_IDENTITY = 2;
  public static final byte KIND_NOTIFICATION = 3;
  public static final byte KIND_NOTIFICATION_GROUP = 4;
  public static final byte KIND_MODULE = 15;

  MibTreeNode treeRoot = null;
  Hashtable nodesByName = new Hashtable(371);
  HashMap importsByModule = new HashMap();
  Vector notifications = new Vector();
  String moduleName;
  transient MibLexer lexer;
  static HashSet searchPaths = new HashSet();
  static int searchPathCount = -1;
  String sourcePath;
  int parseDepth = 1000;
  Hashtable pendingNodes = new Hashtable();
  static Hashtable wellKnownNodes = new Hashtable();
  static Hashtable moduleNameCache = new Hashtable();
  static Hashtable loadedByModule = new Hashtable();
  static Hashtable loadedByPath = new Hashtable();
  static Hashtable knownPaths = new Hashtable();
  static HashSet failedPaths = new HashSet();
  static HashSet moduleDefinitions = new HashSet();
  static boolean mergeImports = false;
  static Hashtable syntaxByName = new Hashtable();

  private Hashtable anonymousNodes = new Hashtable();

  boolean strictMode = true;

  private boolean skipResolution = false;

  public static final String[] WELL_KNOWN_NAMES =
      {
          "ccitt", "iso", "org", "dod", "internet", "directory", "mgmt", "experimental", "private",
          "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules", "system", "interfaces", "at", "ip", "icmp",
          "tcp", "udp", "egp", "transmission", "snmp"
      };

  public static final String[] WELL_KNOWN_PARENTS =
      {
          "root", "root", "iso", "org", "dod", "internet", "internet", "internet", "internet",
          "internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2",
          "mib-2", "mib-2", "mib-2", "mib-2"
      };

  public static final String[] WELL_KNOWN_ARCS =
      {
          "0", "1", "3", "6", "1", "1", "2", "3", "4",
          "6", "1", "1", "1", "2", "3", "1", "2", "3", "4",
          "5", "6", "7", "8", "10", "11"
      };

  static Hashtable basicTypes = new Hashtable();
  static Hashtable typeOwners = new Hashtable();

  static {
    basicTypes.put("INTEGER", "2");
    basicTypes.put("INTEGER32", "2");
    basicTypes.put("ROWSTATUS", "2");
    basicTypes.put("UNSIGNED32", "3");
    basicTypes.put("GAUGE", "4");
    basicTypes.put("GAUGE32", "4");
    basicTypes.put("COUNTER", "5");
    basicTypes.put("COUNTER32", "5");
    basicTypes.put("COUNTER64", "6");
    basicTypes.put("TIMETICKS", "7");
    basicTypes.put("TIMESTAMP", "7");
    basicTypes.put("OPAQUE", "10");
    basicTypes.put("OBJECT IDENTIFIER", "0");
    basicTypes.put("OCTET STRING", "1");
    basicTypes.put("DISPLAYSTRING", "1");
    basicTypes.put("PHYSADDRESS", "1");
    basicTypes.put("IPADDRESS", "8");
    basicTypes.put("NETWORKADDRESS", "8");
    basicTypes.put("BITS", "9");
    basicTypes.put("TESTANDINCR", "2");
    basicTypes.put("SNMPADMINSTRING", "1");
  }

  private MibParser(Reader reader) throws IOException, MibException {
    this(reader, true);
  }


  /**
   * Create a MibParser from the specified Reader.
   *
   * @param reader the reader to read the MIB data from.
   * @param strict if set to false, non-fatal errors will be ignored and the successfully parsed
   *               modules will be returned.
   * @throws IOException if IO error occurs.
   * @throws MibException if the MIB data is corrupted.
   */

  private MibParser(Reader reader, boolean strict) throws IOException, MibException {
    this(reader, strict, null);
  }

  private MibParser(Reader reader, boolean strict, String moduleFile) throws IOException, MibException {
    this.sourcePath = "MIB loaded from reader";
    this.strictMode = strict;
    this.parseDepth = DEFAULT_DEPTH;
    parseSource(reader, moduleFile);
  }

  private MibParser(String file, boolean nonexists, boolean strict) throws IOException, MibException {
    this(file, DEFAULT_DEPTH, nonexists, strict);
  }

  private MibParser(String file, int initialDepth) throws IOException, MibException {
    this(file, initialDepth, false, true);
  }

  private MibParser(String file, int initialDepth, boolean nonexists, boolean strict)
      throws IOException, MibException {
    this.parseDepth = initialDepth;
    this.strictMode = strict;
    this.skipResolution = nonexists;
    loadFrom(file);
  }

  /**
   * Create a MibParser from the specified Reader in strict mode.
   */
  public static MibParser load(Reader reader) throws IOException, MibException {
    return new MibParser(reader);
  }

  /**
   * Create a MibParser from the specified Reader.
   *
   * @param reader the reader to read the MIB data from.
   * @param strict if set to false, non-fatal errors will be ignored and the succesfully parsed
   *               modules will be returned.
   * @throws IOException if IO error occurs.
   * @throws MibException if the MIB data is corrupted.
   */
  public static MibParser load(Reader reader, boolean strict) throws IOException, MibException {
    return load(reader, strict, null);
  }

  public static MibParser load(Reader reader, boolean strict, String moduleFile) throws IOException, MibException {
    MibParser parser = findLoaded(moduleFile);
    if (parser == null) {
      parser = new MibParser(reader, strict, moduleFile);

    }
    return parser;
  }

  public static MibParser load(String file) throws IOException, MibException {
    return load(file, true);
  }

  public static MibParser load(String file, boolean strict) throws IOException, MibException {
    MibParser instance = MibParser.findLoaded(file);
    if (instance == null) {
      instance = new MibParser(file, false, strict);
    }
    return instance;
  }

  public static MibParser load(String file, int initialDepth) throws IOException, MibException {
    return new MibParser(file, initialDepth);
  }

  public static void unload(String filename) {
    boolean acw = AppUtils.loopBreakFlag;
    filename = new File(filename).getAbsolutePath();
    MibParser instance = findLoaded(filename);
    String modName = null;
    if (instance != null) {
      modName = instance.getModuleName();
    }
    if (modName != null) {
      loadedByModule.remove(modName);
    }

    moduleNameCache.remove(filename);
    loadedByPath.remove(filename);
    knownPaths.remove(filename);
    failedPaths.remove(filename);
    Iterator iterator = MibParser.moduleDefinitions.iterator();
    while (iterator.hasNext()) {
      MibModuleDefinition definition = (MibModuleDefinition) iterator.next();
      if (filename.equals(definition.getFilePath())) {
        iterator.remove();
      }
      if (acw) break;
    }
  }

  public static void clearAll() {
    loadedByPath.clear();
    knownPaths.clear();
    loadedByModule.clear();
    moduleNameCache.clear();
    moduleDefinitions.clear();
    resetSearchCount();
  }


  /**
   * @param set if set to false, non-fatal errors will be ignored and the successfully parsed
   *            modules will be returned.
   */
  public void setStrictMode(boolean set) {
    this.strictMode = set;
  }

  public static boolean isLoaded(String file) {
    file = new File(file).getAbsolutePath();
    return MibParser.loadedByPath.containsKey(file);
  }

  public static boolean hasLoadedModules() {
    return !loadedByPath.isEmpty();
  }

  public static MibParser findLoaded(String file) {
    if (file == null) {
      return null;
    }
    file = new File(file).getAbsolutePath();
    return (MibParser) loadedByPath.get(file);
  }


  /**
   * Get the MIB module name from the current stream.
   *
   * @return the module name, or null if not found.
   */
  public String getModuleName() {
    return moduleName;
  }

  /**
   * Get the root tree node of this module.
   *
   * @return the tree root.
   */
  public MibTreeNode getTreeRoot() {
    return treeRoot;
  }

  /**
   * Get the notification definitions in the current stream.
   *
   * @return a vector of TrapDefinition objects.
   */
  public Vector getNotifications() {
    return notifications;
  }

  public void addNotifications(Vector ntns) {
    this.notifications.addAll(ntns);
  }

  private void loadFrom(Object source) throws IOException, MibException {
    parseSource(source, null);
  }

  private void parseSource(Object source, String path) throws IOException, MibException {
    Reader r = null;
    try {
      initWellKnown();
      if (source instanceof String) {

        File srcFile = new File((String) source).getAbsoluteFile();
        sourcePath = srcFile.getAbsolutePath();
        if (knownPaths.containsKey(sourcePath)) {
          MibParser instance = (MibParser) loadedByPath.get(sourcePath);
          if (instance != null) {

            this.treeRoot = instance.treeRoot;
            return;
          }

        }

        if (failedPaths.contains(sourcePath)) {
          return;
        }
        Logger.debug("Start loading MIB file:" + srcFile.getAbsolutePath() + ", depth=" + this.parseDepth);

        if (FileUtils.getParentDirectory(srcFile) != null) {
          searchPaths.add(FileUtils.getParentDirectory(srcFile).getAbsolutePath());
        }

        byte[] testBytes = new byte[6];
        FileInputStream inputstream = new FileInputStream(srcFile);
        inputstream.read(testBytes);
        inputstream.close();
        String enc = detectEncoding(testBytes);
        inputstream = new FileInputStream(srcFile);
        InputStreamReader isr = new InputStreamReader(inputstream, enc);
        BufferedReader br = new BufferedReader(isr);
        r = br;



        if ("UTF-8".equals(enc) || "UTF-16LE".equals(enc) || "UTF-16BE".equals(enc)) {
          char[] bom = new char[1];
          br.mark(100);
          br.read(bom, 0, 1);
          if (bom[0] != '\uFEFF') {
            br.reset();
          }
        }


      } else if (source instanceof Reader) {
        if (path != null) {
          this.sourcePath = path;
          if (failedPaths.contains(sourcePath)) {
            return;
          }
          if (knownPaths.containsKey(sourcePath)) {
            MibParser instance = (MibParser) loadedByPath.get(sourcePath);
            if (instance != null) {

              this.treeRoot = instance.treeRoot;
              return;
            }

          }
          File srcFile = new File(path).getAbsoluteFile();
          if (FileUtils.getParentDirectory(srcFile) != null) {
            searchPaths.add(FileUtils.getParentDirectory(srcFile).getAbsolutePath());
          }
        }
        r = (Reader) source;
      }

      if (this.parseDepth == DEFAULT_DEPTH && this.sourcePath != null) {
        Logger.debug("Checked MIB file:" + this.sourcePath);
        knownPaths.put(sourcePath, this);
      }
      lexer = new MibLexer(r);

      try {
        parseHeader();
      } catch (MibException me) {
        failedPaths.add(sourcePath);
        throw me;
      }
      if (getModuleName() == null && this.sourcePath != null) {
        failedPaths.add(sourcePath);
        throw new MibException("No MIB module name", 0);
      }
      resolveNodes();
      if (this.parseDepth == DEFAULT_DEPTH) {
        registerDefinition();
      }
      afterParse();
      if (moduleName == null && this.sourcePath != null) {
        failedPaths.add(sourcePath);
      } else {
        if (this.parseDepth == DEFAULT_DEPTH && this.sourcePath != null) {
          Logger.debug("Loaded MIB file:" + this.sourcePath);
          loadedByPath.put(sourcePath, this);
        }
      }
    } finally {
      if (r != null) {
        r.close();
      }
    }
  }

  public static String detectEncoding(byte[] b) {
    String enc = "ISO-8859-1";
    if (b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
      enc = "UTF-8";
    } else if (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {
      enc = "UTF-16LE";
    } else if (b[1] == 0 && b[3] == 0 && b[5] == 0) {
      enc = "UTF-16LE";
    } else if (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) {
      enc = "UTF-16BE";
    } else if (b[0] == 0 && b[2] == 0 && b[4] == 0) {
      enc = "UTF-16BE";
    }
    return enc;
  }

  private void registerDefinition() {
    if (this.moduleName == null) {
      return;
    }
    for (Object md : moduleDefinitions) {
      MibModuleDefinition mdf = (MibModuleDefinition) md;
      if (this.moduleName.equals(mdf.getModuleName())) {
          return;
      }
    }
    MibModuleDefinition mdf = new MibModuleDefinition(sourcePath, moduleName, "", null,
        this.getImports());
    if (moduleDefinitions.add(mdf)) {

    }
  }

  private void afterParse() {
    return;
  }

  public static void resetSearchCount() {
    searchPathCount = -1;
  }

  private static void initWellKnown() {
    if (!wellKnownNodes.isEmpty()) {
      return;
    }

    MibTreeNode root = new MibTreeNode("root");
    wellKnownNodes.put("root", root);



    for (int i = 0; i < WELL_KNOWN_NAMES.length; i++) {
      MibTreeNode mtn = new MibTreeNode(WELL_KNOWN_NAMES[i]);
      MibTreeNode parent =
          (MibTreeNode) wellKnownNodes.get(WELL_KNOWN_PARENTS[i].toString());


      mtn.setParent(parent);
      if (parent != null) {
        parent.addChild(mtn);
        mtn.oid = new SnmpOID(parent.oid.toString() + "." + WELL_KNOWN_ARCS[i]);
        mtn.fullName = parent.fullName + "." + WELL_KNOWN_NAMES[i];
        wellKnownNodes.put(WELL_KNOWN_NAMES[i], mtn);
      } else {

        Logger.warn("error: " + WELL_KNOWN_NAMES[i]);
      }
    }
  }

  private void throwParseError(String msg, int faultType) throws MibException {
    throwParseErrorAt(msg, true, null, faultType);

  }


  private void throwParseErrorAt(String msg, boolean valueSure, String importModule, int faultType)
      throws MibException {

    String modName = getModuleName();
    if (modName == null) {
      modName = "";
    } else {
      modName = modName + ": ";
    }

    int lineNo = -1;

    if (valueSure) {
      lineNo = lexer.lineno();
    }

    if (valueSure) {
      msg = modName + msg + "; line: " + lineNo;
    } else {
      msg = modName + msg;
    }

    MibException be = new MibException(msg, lineNo);
    be.setImportModule(importModule);
    be.setModuleName(getModuleName());
    be.setFaultType(faultType);
    throw be;
  }

  private void skipUntil(String token) throws IOException {
    String t = nextToken();



    while (!t.equals(token)) {

      t = nextToken();


    }
  }

  private boolean expectDefinitionOp() throws IOException, MibException {
    String t = nextToken();
    if (!t.equals(":")) {
      throwParseError("Colon expected", 2);
    }
    t = nextToken();
    if (!t.equals("=")) {
      throwParseError("Equals expected", 2);
    }
    return true;
  }

  private boolean isDefinitionsBegin() throws IOException, MibException {
    if ("DEFINITIONS".equals(nextToken()) &&
        ":".equals(nextToken()) &&
        ":".equals(nextToken()) &&
        "=".equals(nextToken()) &&
        "BEGIN".equals(nextToken())) {
      return true;
    }
    return false;

  }

  private void parseHeader() throws IOException, MibException {
    lexer.wordChars('#', 'z'); // '#' through 'z' form words
    lexer.ordinaryChar('\"');
    lexer.ordinaryChar(';');
    lexer.ordinaryChar('(');
    lexer.ordinaryChar(')');
    lexer.ordinaryChar('.');
    lexer.ordinaryChar(',');
    lexer.ordinaryChar(':');
    lexer.ordinaryChar('=');

    String name = null;

    //Get Module-Name
    if ((name = nextToken()) == null) {
      throwParseError("Expected token not found", 2);
    }



    if (name.equals(BOM)) {
      name = nextToken();
      }


    String next = nextToken();
    lexer.pushBack();

    if (next == null) {
      throwParseError("ParseError. No content found. Expect  'DEFINITIONS ::= BEGIN'", 2);
    }
    if (next.equals("{")) {
      readDelimited('{', '}');
    }

    if (!isDefinitionsBegin()) {

      throwParseError("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);

    }

    moduleName = name;



    // skip SNMPv2-SMI
    if ("SNMPv2-SMI".equals(moduleName)) {
      return;
    } else if (parseDepth == HEADER_DEPTH) {
      return;
    }

    treeRoot = new MibModuleNode(moduleName);

    String token = name;
    String defName = null;


    while (token != null && !token.equals("END")) {

      defName = token;

      if (token.equals("IMPORTS")) {
        // Read the imported names, grouped by their source module
        HashSet idents = new HashSet();
        do {
          token = nextToken();
          if (token == null) {
            break;
          } else if (token.equals(",")) {
            continue;
          } else if (token.equals("FROM")) {
            token = nextToken();
            HashSet theFileImports = (HashSet) importsByModule.get(token);
            if (theFileImports != null) {
              idents.addAll(theFileImports);
            }
            importsByModule.put(token, idents);
            idents = new HashSet();
          } else {
            idents.add(token);
          }
        } while (!token.equals(";"));
        // When only the imports are wanted, stop after reading them
        if (parseDepth == IMPORT_DEPTH) {
          Logger.debug("Parsing return after getting imports");
          return;
        }
      }

      token = nextToken();

      if (token == null) {
        continue;
      } else if (token.equals("OBJECT IDENTIFIER")) {
        token = nextToken();
        if (token.equals(":")) {
          if (expectDefinitionOp()) {
            parseOidValue(defName);
          }
        }
      } else if (token.equals(":")) {
        if (expectDefinitionOp()) {
          parseTypeDef(defName);
        }
      } else if (token.equals("MODULE-IDENTITY")) {
        parseObjectDefinition(token, defName, KIND_MODULE);
        if (treeRoot != null) {
          treeRoot.setDescription(defName);
        }
      } else if (token.equals("OBJECT-TYPE")) {
        parseObjectDefinition(token, defName, KIND_OBJECT_TYPE);
      } else if (token.equals("TRAP-TYPE")) {
        parseTrapDefinition(token, defName);
      } else if (token.equals("OBJECT-IDENTITY")) {
        parseObjectDefinition(token, defName, KIND_OBJECT_IDENTITY);
      } else if (token.equals("NOTIFICATION-TYPE")) {
        parseObjectDefinition(token, defName, KIND_NOTIFICATION);
      } else if (token.equals("MODULE-COMPLIANCE")) {
        parseObjectDefinition(token, defName, KIND_MODULE);
      } else if (token.equals("OBJECT-GROUP")) {
        parseObjectDefinition(token, defName, KIND_MODULE);
      } else if (token.equals("NOTIFICATION-GROUP")) {
        parseObjectDefinition(token, defName, KIND_NOTIFICATION_GROUP);
      } else if (token.equals("TEXTUAL-CONVENTION")) {
        skipUntil("END");
      } else if (token.equals("EXPORTS")) {
        skipUntil(";");
      }
    }
  }

  private int countDepth(MibTreeNode node) {
    boolean acw = AppUtils.loopBreakFlag;
    int level = 0;
    for (; node != null; node = (MibTreeNode) node.getParent()) {
      level++;

      if (acw) break;
    }
    return level;
  }

  private boolean hasAncestorNamed(MibTreeNode node, Comparable name) {
    boolean acw = AppUtils.loopBreakFlag;
    for (; node != null; node = (MibTreeNode) node.getParent()) {
      if (node.getName().compareTo(name) == 0) {
        return true;
      }

      if (acw) break;
    }
    return false;
  }


  private String lastWarning = null;

  public String getLastWarning() {
    return lastWarning;
  }

  private void resolveNodes() throws MibException {
    if (skipResolution) {
      return;
    }

    if (this.pendingNodes.size() > 0) {
      Collection collection = pendingNodes.values();
      final ArrayList list = new ArrayList(collection);
      Collections.sort(list, new NodeComparator(this, null));

      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        MibTreeNode mtn = (MibTreeNode) iter.next();
        String name = (String) mtn.getName();
        MibTreeNode upg = attachNode(mtn);
        if (upg == null) {
          String moduleName = findImportingModule(name);
          String msg = sourcePath + " contains unknown MIB node: "
              + name + " (from module " + moduleName + ")"
              + ".\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
          boolean useStrictMode = strictMode;
          if (!useStrictMode) {
            if (mtn.getParent() != null) {
              if (mtn.getParent().getParent() == null) {
                moduleName = findImportingModule(mtn.getParent().getName().toString());
                msg = sourcePath + " contains unknown MIB node: "
                    + name + " (from module " + moduleName + ")"
                    + ".\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                throwParseErrorAt(msg, false, moduleName, 1);
              }
            }
            this.lastWarning = msg;
            Logger.warn(msg);
          } else {
            throwParseErrorAt(msg, false, moduleName, 1);
          }
        } else {
          if (mtn.isNotification() && this.notifications != null) {
            for (int i = 0; i < this.notifications.size(); i++) {
              TrapDefinition td = (TrapDefinition) this.notifications.get(i);
              if (td.node.getName().equals(upg.getName())) {
                td.setNode(upg);
              }
            }
          }
        }
      }
      pendingNodes.clear();
    }

    if (this.notifications != null) {
      for (int i = 0; i < this.notifications.size(); i++) {
        TrapDefinition td = (TrapDefinition) this.notifications.get(i);
        String[] objects = td.getVariableOids();
        if (objects != null) {
          for (int j = 0; j < objects.length; j++) {
            if (objects[j] == null) {
              String[] obj = resolveOidArray(td.getVariables());
              if (td.node != null) {
                td.node.setObjectOids(obj);
                td.setNode(td.node);
              }
            }
          }
        }
      }
    }

    if (this.treeRoot != null) {
      NodeVisitor visitor = new NodeVisitor(this);
      try {
        MibTreeNode.traverse(this.treeRoot, visitor);
      } catch (RuntimeException e) {
        if (visitor.error != null) {
          throw visitor.error;
        } else {
          throw e;
        }
      }
    }
    loadedByModule.put(this.getModuleName(), this);

    this.anonymousNodes.clear();
  }

  public static void setMergeImports(boolean set) {
    mergeImports = set;
  }


  private void parseTypeDef(String defName) throws IOException, MibException {
    String token = null;
    boolean isSeq = false;
    token = nextToken();
    if (token.equals("OCTET")) {
      token = nextToken();
      if (!token.equals("STRING")) {
        throwParseError("Expect STRING", 2);
      }
      token = "OCTET STRING";
    } else if (token.equals("SEQUENCE")) {
      isSeq = true;
    } else if (token.equals("TEXTUAL-CONVENTION")) {
      TypeDefinition td = new TypeDefinition();
      td.name = defName;
      int lineNo = -1;
      String currentToken = null;
      for (currentToken = nextToken();
           currentToken != null;
           currentToken = nextToken()) {
        if (lexer.lineno() != lineNo) {
          lineNo = lexer.lineno();
          if (currentToken.equals("DESCRIPTION")) {
            String description1 = readDelimited('"', '"');
            td.description = description1;
          } else if (currentToken.equals("SYNTAX")) {
            String tok = nextToken();
            if (tok.equals("OCTET")) {
              String stringToken = nextToken();
              if (!stringToken.equals("STRING")) {
                throwParseError("Expect STRING", 2);
              }
              tok = "OCTET STRING";
            }
            td.syntax = tok;
            String nextToken = nextToken();
            lexer.pushBack();


            SyntaxType synTypeRec;
            if (nextToken.equals("{")) {
              String value = readDelimited('{', '}');
              synTypeRec = new SyntaxType(tok, value);
              syntaxByName.put(defName, synTypeRec);
            } else if (nextToken.equals("(")) {
              String value = readDelimited('(', ')');
              synTypeRec = new SyntaxType(tok, value);
            } else {
              synTypeRec = new SyntaxType(tok, null);
            }
            td.syntaxType = synTypeRec;
            String typeName = td.name.toUpperCase();
            String syntaxName = td.syntax.toUpperCase();
            if (!basicTypes.containsKey(typeName)) {
              basicTypes.put(typeName, td.syntaxType);
            }
            if (!basicTypes.containsKey(syntaxName)) {
              typeOwners.put(typeName, this);
            }
            return;
          }
        } else {
          lineNo = lexer.lineno();
        }
      }
      Logger.info("This MIB is not well-formed. " + this.getModuleName());
      return;
    }
    if (!isSeq) {
      TypeDefinition td = new TypeDefinition();
      td.name = defName;
      td.syntax = token;
      token = nextToken();
      lexer.pushBack();
      SyntaxType synTypeRec;
      if (token.equals("(")) {
        String value = readDelimited('(', ')');
        synTypeRec = new SyntaxType(td.syntax, value);
      } else if (token.equals("{")) {
        String value = readDelimited('{', '}');
        synTypeRec = new SyntaxType(td.syntax, value);
        syntaxByName.put(defName, synTypeRec);
      } else {
        synTypeRec = new SyntaxType(td.syntax, null);
      }
      td.syntaxType = synTypeRec;
      String typeName = td.name.toUpperCase();
      if (!basicTypes.containsKey(typeName)) {
        basicTypes.put(typeName, td.syntaxType);
      }
    }
    return;
  }

  public static SyntaxType getSyntax(String type) {
    if (type == null) {
      return null;
    }
    return (SyntaxType) syntaxByName.get(type);
  }

  private String getModuleNameOf(String path) {
    MibParser parser;
    String result = (String) moduleNameCache.get(path);
    if (result != null) {
      return result;
    }
    if (failedPaths.contains(path)) {
      return null;
    }
    try {
      parser = new MibParser(path, HEADER_DEPTH, true, strictMode);
    } catch (Exception e) {
      return null;
    }
    result = parser.getModuleName();
    Logger.debug("retrieve Mib Module Name. fileName:" + path);
    if (result != null) {
      moduleNameCache.put(path, result);
    }
    return result;
  }

  private String findImportingModule(String name) {
    Iterator i = importsByModule.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry) i.next();
      String moduleName = (String) e.getKey();
      HashSet imports = (HashSet) e.getValue();
      Iterator j = imports.iterator();
      while (j.hasNext()) {
        String obj = (String) j.next();
        if (obj.equalsIgnoreCase(name)) {
          return moduleName;
        }
      }
    }
    return null;
  }

  public static HashSet getModuleDefinitions() {

    return moduleDefinitions;
  }

  /**
   * Get the imported objects.
   *
   * @return a Map. keys are module names and values are sets of imported object names as strings.
   */
  public HashMap getImports() {
    return importsByModule;
  }


  static HashSet collectSearchFiles() {
    searchPathCount = searchPaths.size();
    HashSet files = new HashSet();
    String[] paths = (String[]) searchPaths.toArray(new String[searchPaths.size()]);
    for (int i = 0; i < paths.length; i++) {
      File path = new File(paths[i]);
      if (path.isDirectory()) {
        String list[] = DirectoryScanner.listFiles(paths[i], true);
        for (int j = 0; j < list.length; j++) {
          files.add(list[j]);
        }
      } else if (path.isFile()) {
        files.add(path.getAbsolutePath());
      }
    }
    return files;
  }

  private MibTreeNode loadImport(String name) {
    MibTreeNode mtn = null;
    String importingModule = findImportingModule(name);
    if (importingModule == null) {
      return null;
    }
    String filePath = null;
    Iterator iter = collectSearchFiles().iterator();
    String file = null;
    String modName = null;
    while (iter.hasNext()) {
      filePath = (String) iter.next();
      modName = getModuleNameOf(filePath);
      if (!filePath.equals(this.sourcePath)) {
        if (!failedPaths.contains(modName)) {
          if (importingModule.equals(modName)) {
            file = filePath;
            break;
          }

        }

      }
    }
    if (this.sourcePath != "MIB loaded from reader") {
      if (file == null) {
        return null;
      } else if (file.equals(this.sourcePath)) {
        return null;
      }
    }

    ArrayList loadedParsers = new ArrayList();
    MibParser mp = null;
    HashSet defs = (HashSet) importsByModule.get(importingModule);
    if (defs != null) {
      mp = (MibParser) loadedByModule.get(importingModule);
      if (mp == null && file != null) {
        try {
          mp = new MibParser(file, false, this.strictMode);
        } catch (Exception e) {
          Logger.error(e);
          return null;
        }
      }
      if (mp == null) {
        return null;
      }

      for (Iterator i = defs.iterator(); i.hasNext(); ) {
        MibTreeNode treeNode = null;
        String defName = (String) i.next();
        if (!nodesByName.containsKey(defName)) {
          treeNode = (MibTreeNode) mp.nodesByName.get(defName);
          if (treeNode != null) {
            if (treeNode.isColumn()) {
              attachNode((MibTreeNode) treeNode.getParent().getParent());
            } else {
              attachNode(treeNode);
            }

            loadedParsers.add(mp);
          }
        }
      }
      if (mp != null && mp.getModuleName() != null) {
        loadedByModule.put(mp.getModuleName(), mp);
      }
    }


    if (mergeImports) {
      for (int k = 0; k < loadedParsers.size(); k++) {
        mp = (MibParser) loadedParsers.get(k);
        Iterator mi = mp.importsByModule.entrySet().iterator();
        while (mi.hasNext()) {
          Map.Entry entry = (Map.Entry) mi.next();
          Object key = entry.getKey();
          HashSet values = (HashSet) entry.getValue();
          HashSet existSet = (HashSet) importsByModule.get(key);
          if (existSet != null) {
            Iterator vi = values.iterator();
            while (vi.hasNext()) {
              existSet.add(vi.next());
            }
          } else {
            existSet = values;
          }

          importsByModule.put(key, existSet);
        }
      }
    }

    mtn = (MibTreeNode) nodesByName.get(name);
    if (strictMode && mtn == null && basicTypes.get(name.toUpperCase()) == null) {

      boolean isFromStandardSearchingPath = ModuleFileResolver.locateModule(name, searchPaths);
      if (!isFromStandardSearchingPath) {
        return null;
      } else {
        return loadImport(name);
      }
    }
    return mtn;
  }

  public MibTreeNode attachNode(MibTreeNode treeNode) {
    String nodeName = treeNode.getModuleName();
    MibTreeNode mtn = linkNode(treeNode);
    if (mtn == null) {

      return null;
    }
    mtn.setModuleName(nodeName);

    MibTreeNode child = (MibTreeNode) treeNode.getFirstChild();
    if (child != null) {
      MibTreeNode r = attachNode(child);
      if (r == null) {

        return null;
      }
    }
    MibTreeNode sibling = (MibTreeNode) treeNode.getNextSibling();
    if (sibling != null) {
      MibTreeNode r = attachNode(sibling);
      if (r == null) {

        return null;
      }
    }
    return mtn;
  }

  private MibTreeNode resolveNode(String name) throws MibException {
    MibTreeNode mtn = (MibTreeNode) nodesByName.get(name);
    if (mtn == null) {
      mtn = (MibTreeNode) wellKnownNodes.get(name);
      if (mtn == null) {
        mtn = loadImport(name);
        if (mtn == null) {
          MibTreeNode pendingNode = (MibTreeNode) pendingNodes.get(name);
          if (pendingNode != null) {
            return pendingNode;
          }
          MibTreeNode tmpTN = new MibTreeNode(name, treeRoot);
          tmpTN.placeholder = true;
          pendingNodes.put(name, tmpTN);
          return tmpTN;
        }
      } else {
        mtn = linkNode(mtn);
      }
    }
    return mtn;
  }

  public static void addSearchPath(String path) {
    File f = new File(path);
    if (f.exists()) {
      searchPaths.add(f.getAbsolutePath());
    }

  }

  private MibTreeNode linkNode(MibTreeNode newNode) {
    if (treeRoot == null) {
      return null;
    }

    MibTreeNode endNode = (MibTreeNode) newNode.getRoot();
    Comparable nodeName = newNode.getName();
    MibTreeNode lastNew = null;
    MibTreeNode lastExist = null;
    MibTreeNode currentNew = newNode;
    MibTreeNode currentExist = null;

    while (currentNew != null && currentNew != endNode) {
      currentExist = (MibTreeNode) nodesByName.get(currentNew.getName());

      if (currentExist != null) {
        MibTreeNode currentExistParent = (MibTreeNode) currentExist.getParent();
        MibTreeNode currentNewParent = (MibTreeNode) currentNew.getParent();
        boolean isHostIsoNull = false;
        if (currentExistParent == null) {
          return null;
        }
        if (currentExistParent.getOid() == null
            || currentExistParent.getOid().getLength() == 0) {
          isHostIsoNull = true;

        }
        final boolean condition = isHostIsoNull && "iso".equals(currentExist.getName()) ||
            currentNewParent == null ||
            currentNewParent != null && currentExistParent != null &&
                currentExistParent.getName().equals(currentNewParent.getName());
        if (condition) {
          if (lastNew != null) {
            adjustOid(currentExist, lastNew);
            currentExist.addChild(lastNew);
          }
          return (MibTreeNode) nodesByName.get(nodeName);
        }
      }

      lastNew = new MibTreeNode(currentNew.getName(), treeRoot);

      MibTreeNode.copyAttributes(currentNew, lastNew);
      nodesByName.put(lastNew.getName(), lastNew);

      if (lastExist != null) {
        lastNew.addChild(lastExist);
        adjustOid(lastNew, lastExist);
      }
      currentNew = (MibTreeNode) currentNew.getParent();
      lastExist = lastNew;
    }

    Comparable lastNewName = lastNew.getName();
    if (lastNewName.compareTo("iso") == 0) {
      treeRoot.addChild(lastNew);
      return (MibTreeNode) nodesByName.get(nodeName);
    } else if (lastNewName.compareTo("ccitt") == 0) {
      treeRoot.addChild(lastNew);
      return (MibTreeNode) nodesByName.get(nodeName);
    }

    return null;
  }

  private static void adjustOid(MibTreeNode mgNode,
                                MibTreeNode localNode) {
    if (localNode.oid.getLength() < mgNode.oid.getLength()) {
      SnmpOID oid = new SnmpOID(mgNode.oid);

      SnmpOID endNodeParentOid = localNode.oid;
      // Get only the last Arc from OID.
      long tmp =
          endNodeParentOid.get(endNodeParentOid.getLength() - 1);
      oid.append(new long[]{tmp});
      localNode.oid = oid;
      localNode.fullName = mgNode.fullName + "." + localNode.getName();
    }
  }

  private void setDescription(String name, String defVal)
      throws IOException, MibException {

    parseOidValue(name);
    MibTreeNode mtn = (MibTreeNode) nodesByName.get(name);
    if (mtn == null) {
      mtn = (MibTreeNode) pendingNodes.get(name);
    }
    if (mtn != null) {
      mtn.setDescription(defVal);
    }
  }

  private MibTreeNode parseOidValue(String defName)
      throws IOException, MibException {

    String token = null;
    String token1 = null;
    String root = null;
    String rootval = null;
    String subToken = null;
    nextToken();
    String firstToken = nextToken();
    root = firstToken;
    rootval = nextToken();
    subToken = nextToken();
    if (rootval.equals("(")) {
      nextToken();
      rootval = nextToken();
      subToken = nextToken();
    }

    Vector values = new Vector();
    values.add(root);
    values.add(rootval);
    boolean bracket = false;
    for (token = subToken; !token.equals("}"); token = nextToken()) {
      if (token.equals("(") || token.equals(")")) {
        bracket = true;
        continue;
      }
      if (!StringUtil.isDigit(token)) {
        if (!bracket) {
          token1 = (String) values.get(values.size() - 1);
          if (StringUtil.isDigit(token1)) {
            values.remove(values.size() - 1);
            token = token1 + token;
          }
        }
      }
      values.add(token);
      bracket = false;
    }
    rootval = (String) values.get(0);
    if (StringUtil.isDigit(rootval)) {
      if (rootval.equals("1")) {
        rootval = "iso";
        int nodesNum = values.size();
        Vector newNodes = new Vector();
        newNodes.add("iso");
        for (int i = 1; i < nodesNum; i++) {
          String s1 = (String) values.get(i);
          if (i != nodesNum - 1) {
            if (i == 1 && s1.equals("3")) {
              newNodes.add("org");
            } else if (i == 2 && s1.equals("6")) {
              newNodes.add("dod");
            } else if (i == 3 && s1.equals("1")) {
              newNodes.add("internet");
            } else if (i == 4 && s1.equals("2")) {
              newNodes.add("mgmt");
            }
          }
          newNodes.add(s1);
        }
        values.clear();
        values = newNodes;
      } else {
        return null;
      }
    }

    MibTreeNode parent = resolveNode(rootval);
    if (parent == null) {
      throwParseError("Error in mib node : " + firstToken + " not found", 2);
      return null;
    }


    int size = values.size();
    String lastToken = null;
    boolean intermediateNode = false;
    for (int i = 1; i < size; i++) {
      intermediateNode = false;
      token = (String) values.get(i);
      if (!StringUtil.isDigit(token)) {
        lastToken = token;
      } else {
        if (i != size - 1) {
          //only add an intermediate node
          // with a number generated if
          // we have no name for it.
          if (lastToken == null) {
            intermediateNode = true;
            rootval = rootval + "-" + token;
          } else {
            rootval = lastToken;
          }
        } else {
          rootval = defName;
        }


        MibTreeNode prevNode = parent;

        // An existing node of the same name is only reused
        // when it hangs below the same parent.
        MibTreeNode node = (MibTreeNode) nodesByName.get(rootval);
        if (node != null && parent != null) {
          parent = (MibTreeNode) node.getParent();
          if (parent != null) {
            if (!prevNode.getName().equals(parent.getName())) {
              node = null;
            }
          }
        }
        parent = prevNode;
        prevNode = null;

        boolean doLookup = true;
        if (node == null) {
          doLookup = false;
          SnmpOID oid =
              new SnmpOID(parent.oid + "." + token);
          if (!intermediateNode) {
            prevNode = (MibTreeNode) anonymousNodes.get(oid);
            if (prevNode != null) {
              prevNode.setName((Comparable) rootval);
              node = prevNode;
              doLookup = true;
            }
          }
          if (!doLookup) {
            node = new MibTreeNode(rootval);
            parent.addChild(node);
            node.oid = oid;
            node.fullName = parent.fullName + "." + rootval;
          }
          if (intermediateNode) {
            anonymousNodes.put(oid, node);
          }
          if (!this.isUnresolved(node)) {
            nodesByName.put(rootval, node);
          } else {
            pendingNodes.put(rootval, node);
          }

        }
        lastToken = null;
        parent = node;
      }
    }

    MibTreeNode n = (MibTreeNode) nodesByName.get(defName);
    if (n == null) {
      n = (MibTreeNode) pendingNodes.get(defName);
    }
    return n;
  }

  private void parseObjectDefinition(String type, String defName,
                                     byte kind) throws IOException, MibException {
    String firstToken = null;

    int objLine = -1;


    String description = null;
    String permission = null;
    String status = null;
    String defval = null;
    String unitStr = null;
    String synName = null;
    String argumentSegment = null;
    SyntaxType synType = null;
    String augments = null;
    String[] indices = null;
    String[] objects = null;

    boolean impliedIndex = false;
    boolean seq = false;
    boolean firstTime = true;
    firstToken = type;
    boolean isModuleIdentity = "MODULE-IDENTITY".equals(type);

    ArrayList comments = null;
    while (true) {
      if (isModuleIdentity) {
        if (firstToken != type) {
          if (comments == null) {
            comments = new ArrayList();
          }
          String text = readDelimitedText('"', '"', false);
          if (text != null) {
            comments.add(new MibComment(firstToken, text));
          }
        }
      } else {
        objLine = lexer.lineno();
        if (firstToken.equals("DESCRIPTION")) {
          String descr = readDelimitedText('"', '"', true);
          if (description == null) {
            description = descr;
          }
        } else if (firstToken.equals("ACCESS")
            || firstToken.equals("MAX-ACCESS")) {
          permission = nextToken();
        } else if (firstToken.equals("STATUS")) {
          status = nextToken();
        } else if (firstToken.equals("SYNTAX")) {
          synName = nextToken();
          String token1 = nextToken();
          if (synName.equals("SEQUENCE OF")) {
            seq = true;
            synName = synName + " " + token1;
          }
          lexer.pushBack();

          SyntaxType synTypeRec = (SyntaxType) syntaxByName.get(synName);

          if (synTypeRec != null) {
            synType = synTypeRec;
          } else if (token1.equals("{")) {
            String argumentSegment1 = readDelimited('{', '}');
            synType = new SyntaxType(synName, argumentSegment1);
          } else if (token1.equals("(")) {
            argumentSegment = readDelimited('(', ')');
            synType = new SyntaxType(synName, argumentSegment);
          } else {
            synType = new SyntaxType(synName, null);
          }
        } else if (firstToken.equals("INDEX")) {
          argumentSegment = readDelimited('{', '}');
          indices = Tokenizer.split(argumentSegment
              .substring(1, argumentSegment.length() - 1), ',', true);
          String lastIndex = indices[indices.length - 1];
          if (lastIndex.indexOf("IMPLIED") >= 0) {
            indices[indices.length - 1] = StringUtil.remove(lastIndex, "IMPLIED").trim();
            impliedIndex = true;
          }
        } else if (firstToken.equals("AUGMENTS")) {
          argumentSegment = readDelimited('{', '}');
          augments = argumentSegment.substring(1, argumentSegment.length() - 1);
          augments = augments.trim();
          findFirstImport(new String[]{
              augments
          });
        } else if (firstToken.equals("OBJECTS")) {
          argumentSegment = readDelimited('{', '}');
          objects = Tokenizer.split(argumentSegment.substring(1, argumentSegment.length() - 1), ',', true);
        } else if (firstToken.equals("UNITS")) {
          unitStr = nextToken();
          if (unitStr.startsWith("\"")) {
            unitStr = unitStr.substring(1, unitStr.length() - 1);
          }
          unitStr = unitStr.trim();
        } else if (firstToken.equals("DEFVAL")) {
          String defvalContent = nextToken();
          if (defvalContent.startsWith("\"")) {
            defvalContent = defvalContent.substring(1, defvalContent.length() - 1);
          } else if (defvalContent.equals("{")) {
            lexer.pushBack();
            defvalContent = readDelimited('{', '}');
            defvalContent = defvalContent.substring(1, defvalContent.length() - 1);
          }
          defval = defvalContent.trim();
        }
      }
      objLine = lexer.lineno();
      firstToken = nextToken();


      if (firstTime && firstToken.equals("MACRO")) {
        skipUntil("END");
        return;
      }

      firstTime = false;

      if (firstToken == null) {
        return;
      } else if (firstToken.equals(":")) {
        if (expectDefinitionOp()) {
          break;
        }
      }
    }
    if (isModuleIdentity) {
      setDescription(defName, description);
      if (comments != null) {
        MibModuleDefinition mdDef =
            new MibModuleDefinition(this.sourcePath, this.moduleName, defName, comments, this.getImports());
        if (MibParser.moduleDefinitions.add(mdDef)) {

        }
      }
      return;
    } else if (defName.equals(ASSIGN_TOKEN)) {


      return;
    } else if (defName.equals("zeroDotZero")) {

      return;
    }

    MibTreeNode newNode = parseOidValue(defName);
    if (newNode != null) {
      MibTreeNode rowNode = (MibTreeNode) newNode.getParent();
      newNode.setNodeType(kind);
      newNode.setDescription(description);
      newNode.setAccess(permission);
      newNode.setDefaultValue(defval);
      newNode.setUnits(unitStr);
      newNode.setStatus(status);
      if (synName != null) {
        boolean isRowStatus = synName.equals("EntryStatus");
        if (synName.equals("RowStatus") || isRowStatus) {
          MibTreeNode indexNode = (MibTreeNode) rowNode.getParent();
          indexNode.setRowStatusOid(newNode.getOid());
          indexNode.setEntryStatus(isRowStatus);
        }
      }
      newNode.setSyntax(synType);
      newNode.setSequence(seq);

      newNode.setAugments(augments);

      newNode.setIndices(indices);
      findFirstImport(indices);
      newNode.setImpliedIndex(impliedIndex);
      newNode.setObjects(objects);

      if (newNode.getNodeType() == KIND_NOTIFICATION) {
        if (objects != null) {
          objects = resolveOidArray(objects);
          newNode.setObjectOids(objects);
        }
        TrapDefinition trapDef = new TrapDefinition(newNode);
        notifications.add(trapDef);
      }
    }
  }

  private boolean isUnresolved(MibTreeNode mtn) {
    boolean found = false;
    while (mtn != null && mtn != treeRoot) {
      if (mtn.placeholder) {
        found = true;
        break;
      }

      mtn = (MibTreeNode) mtn.getParent();
    }
    return found;
  }

  MibTreeNode findFirstImport(String[] names) {
    if (names == null) {
      return null;
    }
    for (int i = 0; i < names.length; i++) {
      MibTreeNode mtn = (MibTreeNode)
          nodesByName.get(names[i]);
      if (mtn == null) {
        mtn = loadImport(names[i]);
        if (mtn != null) {
          return mtn;
        }
      }
    }
    return null;
  }

  private String[] resolveOidArray(String[] strings) {
    String[] newStrings = new String[strings.length];
    MibTreeNode mtn = null;
    for (int i = 0; i < strings.length; i++) {
      mtn = (MibTreeNode) treeRoot.findNode((Comparable) strings[i]);
      if (mtn != null) {
        String newStr = mtn.getOid().toString();
        if (mtn.isScalar()) {
          newStr = newStr + ".0";
        }
        newStrings[i] = newStr;
      }
    }
    return newStrings;
  }

  private void parseTrapDefinition(String type, String defName)
      throws IOException, MibException {

    TrapDefinition trap = new TrapDefinition();
    String token = null;
    String token1 = null;
    String token2 = null;
    String part1 = null;
    String part3 = null;
    token1 = nextToken();
    if (token1.equals("MACRO")) {
      skipUntil("END");
      return;
    }
    trap.setName(defName);
    part1 = token1;
    while (part1 != null) {
      if (part1.equals("VARIABLES")) {
        part3 = readDelimited('{', '}');
        part3 = part3.substring(1, part3.length() - 1);
        token2 = part3;
        trap.variables = Tokenizer.split(part3, ',', true);
        if (trap.variables != null) {
          trap.variableOids = new String[trap.variables.length];
          for (int n = 0; n < trap.variables.length; n++) {
            int firstDotIdx = trap.variables[n].indexOf(".");
            if (firstDotIdx > 0) {
              trap.variables[n] = trap.variables[n].substring(firstDotIdx + 1);
            }
            MibTreeNode mtn = resolveNode(trap.variables[n]);
            if (mtn != null) {
              trap.variableOids[n] = mtn.getOid().toString();
            }
          }
        }
      } else {
        token2 = nextToken();
        if (part1.equals("ENTERPRISE")) {
          trap.enterprise = token2;
          if (token2.equals("snmp")) {
            trap.enterpriseOid = ".1.3.6.1.2.1.11";
          } else {
            if (token2.equals("{")) {
              trap.enterprise = nextToken();
              nextToken();
            }
            MibTreeNode mtn = resolveNode(trap.enterprise);
            if (mtn != null) {
              trap.enterpriseOid = mtn.getOid().toString();
            }
          }
        } else if (part1.equals("DESCRIPTION")) {
          trap.description = token2;
        }
      }
      part1 = token2;
      if (COLON_TOKEN.equals(token2)) {
        if (expectDefinitionOp()) {
          break;
        }
      }
    }
    token = nextToken();
    if (token != null && StringUtil.isDigit(token)) {
      trap.setSpecificType(Integer.parseInt(token));
    } else {
      Logger.warn("Trap number is missing for trap: " + defName);
      if (strictMode) {
        throwParseError("Error in mib node : " + defName + ". Trap number not found", 2);
      }
    }
    notifications.add(trap);
  }

  private String nextToken() throws IOException {
    return nextWord();
  }

  private String nextWord() throws IOException {
    String token = readRawToken();
    if (token == null) {
      return null;
    }

    if (token.equals("OBJECT")) {
      String nToken = readRawToken();
      if (nToken.startsWith("IDENTIFIER")) {

        return new String(token + " " + nToken);
      }
      lexer.pushBack();
    }
    if (token.equals("OCTET")) {
      String nToken = readRawToken();
      if (nToken.startsWith("STRING")) {

        return new String(token + " " + nToken);
      }
    }
    if (token.equals("SEQUENCE")) {
      String nToken = readRawToken();
      if (nToken.equals("OF")) {

        return new String(token + " " + nToken);
      }
      lexer.pushBack();
    }
    return token;
  }

  private String readRawToken() throws IOException {
    while (true) {
      String str = readDelimited('\"', '\"');
      if (str == null) {
        int ttype = lexer.nextToken();
        int lineno = 0;
        if (ttype == StreamTokenizer.TT_EOF) {
          return null;
        } else if (lexer.ttype != '-') {
          if (lexer.ttype == StreamTokenizer.TT_WORD) {
            return lexer.sval;
          } else if (lexer.ttype == StreamTokenizer.TT_NUMBER) {
            return Integer.toString((int) lexer.nval);
          } else {
            return new Character((char) lexer.ttype).toString();
          }
        } else {
          // "--" starts a comment that runs to the end of the line
          lineno = lexer.lineno();
          ttype = lexer.nextToken();
          if (lexer.ttype == '-'
              || lexer.ttype == StreamTokenizer.TT_NUMBER
              && lexer.nval <= 0) {
            while ((ttype = lexer.nextToken()) != StreamTokenizer.TT_EOF
                && lexer.lineno() <= lineno) {

            }
          }
          lexer.pushBack();
        }
      } else {
        return str;
      }
    }
  }

  private String readDelimited(char opening, char closing) throws IOException {
    return readDelimitedText(opening, closing, false);
  }

  private String readDelimitedText(char opening, char closing, boolean lastone) throws IOException {
    int ttype = lexer.nextToken();

    if (lexer.ttype == opening) {
      int opcnt = 1;
      String word = "";
      StringBuffer sb = new StringBuffer();
      sb.append(opening);
      int lineno = lexer.lineno();

      lexer.wordChars(' ', ' ');
      lexer.wordChars('\t', '\t');
      lexer.wordChars('.', '.');
      lexer.wordChars('-', '-');
      lexer.ordinaryChars('0', '9');
      lexer.disableNumbers();

      if (opening != '(') {
        lexer.wordChars('(', '(');
        lexer.wordChars(')', ')');
      }



      lexer.wordChars(',', ',');

      while (true) {
        ttype = lexer.nextToken();
        if (ttype == StreamTokenizer.TT_EOF) {
          break;
        }

        while (lineno < lexer.lineno()) {
          lineno++;

          int idx = word.indexOf("--");
          if (idx >= 0 && !lastone) {
            word = word.substring(0, idx);
          }
          if (word.length() > 0) {
            sb.append(word + '\n');
          }
          word = "";
        }
        if (lexer.ttype == StreamTokenizer.TT_WORD) {
          word += lexer.sval;
        } else if (lexer.ttype == StreamTokenizer.TT_NUMBER) {

          word += Integer.toString((int) lexer.nval);
        } else {
          word += new Character((char) lexer.ttype).toString();
        }


        if (lexer.ttype != closing) {
          if (lexer.ttype == opening) {
            opcnt++;
          }
        } else {
          opcnt--;
          if (opcnt == 0) {
            if (word.length() > 0) {

              int idx = word.indexOf("--");
              if (idx >= 0 && !lastone) {
                word = word.substring(0, idx);
              }
              if (word.length() > 0) {
                sb.append(word);
              }
            }
            break;
          }
        }
      }
      lexer.parseNumbers();
      lexer.whitespaceChars('\u0000', ' ');
      lexer.ordinaryChar('.');
      lexer.ordinaryChar('(');
      lexer.ordinaryChar(')');
      lexer.ordinaryChar(',');
      return sb.toString();
    } else {
      lexer.pushBack();
      return null;
    }
  }

  /**
   * Collapses the chain of single-child nodes below the root into one node
   * named by the joined path.
   */
  public void fixRootChain() {
    boolean acw = AppUtils.loopBreakFlag;
    if (treeRoot == null) {
      return;
    }
    MibTreeNode next = null;
    StringBuffer name = new StringBuffer();
    next = (MibTreeNode) treeRoot.getFirstChild();

    if (next == null) {
      return;
    }
    while (next != null && next.getChildCount() == 1) {
      name.append(next.getName()).append('.');
      next = (MibTreeNode) next.getFirstChild();

      if (acw) break;
    }

    name.append(next.getName());
    next.setName((Comparable) name.toString());
    treeRoot.replaceChild(treeRoot.getFirstChild(), next);
  }

  byte resolveTypeCode(String synName, String displayType, String nodeName)
      throws MibException {
    String typeName = synName.toUpperCase();
    String prevName = typeName;
    boolean acw = AppUtils.loopBreakFlag;


    Object obj = null;
    do {
      obj = basicTypes.get(typeName);
      if (obj == null) {
        break;
      }
      if (obj instanceof SyntaxType) {
        typeName = ((SyntaxType) obj).baseType;
        typeName = typeName.toUpperCase();
        if (acw) typeName = (String) obj;
      } else {
        typeName = (String) obj;
      }
      if (typeName == null) {
        break;
      }
      typeName = typeName.toUpperCase();

      if (acw) break;
    } while (true);

    // If it is not a number, the type has not been
    // resolved to a basic type yet.
    if (!StringUtil.isDigit(typeName)) {
      // Try the module that defined the type first.
      MibParser owner = (MibParser) typeOwners.get(prevName);
      if (owner != null) {
        owner.loadImport(typeName);
        if (acw) this.loadImport(typeName);
      } else {
        this.loadImport(typeName);
      }

      do {
        obj = basicTypes.get(typeName);
        if (obj != null) {
          if (obj instanceof String) {
            typeName = (String) obj;
            if (acw) typeName = ((SyntaxType) obj).baseType.toUpperCase();
          } else {
            typeName = ((SyntaxType) obj).baseType.toUpperCase();
          }
          typeName = typeName.toUpperCase();
          if (!acw) continue;
        }
        break;
      } while (true);
      if (!StringUtil.isDigit(typeName)) {
        String importingModule = this.findImportingModule(typeName);
        final String message1 = "Unknown SNMP data type: "
            + displayType
            + " (of node " + nodeName + ").";
        String message = message1 + "\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.";
        Logger.warn(message);
        if (!strictMode) {
          return -1;
        }
        throwParseErrorAt(message, false, importingModule, 1);
      }
    }
    return (byte) Integer.parseInt(typeName);
  }

  static boolean hasAncestor(MibParser mp, MibTreeNode tn, Comparable parentName) {
    return mp.hasAncestorNamed(tn, parentName);
  }

  static int countDepthOf(MibParser mp, MibTreeNode tn) {
    return mp.countDepth(tn);
  }

}
