/*
 * Parses SMI MIB module text into a tree of MibTreeNode objects and resolves names imported from
 * other modules by finding and parsing the files that define them. A load enters through one of
 * the static parse methods, which check the per-path caches, build an instance and run loadFrom;
 * that picks the charset, tokenizes, and calls parseModule, which hands each definition to
 * parseOidValue, parseTypeDef, parseObjectMacro or parseTrapType. Names that cannot be placed yet
 * become placeholder nodes in pendingNodes, and resolveReferences links them once the whole module
 * is read. Many static tables (parsed files, module names, type syntaxes, display hints, search
 * paths and the built-in top of the OID tree) are shared by every instance, so one load can
 * trigger nested loads of other files and fill caches that later loads reuse.
 */
package com.fenbetix.util;

import com.fenbetix.protocol.snmp.MibRevision;
import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Instances come only from the static parse methods, since every constructor is private.
 */
public class MibFile implements Serializable {
    private static final long serialVersionUID = -68497944707546670L;
    public static final String KEY_SEPARATOR = "_#919#_";
    public static final String ASSIGN_SYMBOL = "::=";
    public static final String COLON_SYMBOL = ":";
    /**
     * Depth levels; the parser compares depth with the literals 1000, 10 and 20. At 1000 a file is
     * fully parsed and recorded in checkedFiles, parsedFiles and moduleInfos, 10 stops right after
     * the module header and 20 stops after the IMPORTS clause.
     */
    public static final int TOP_DEPTH = 1000;
    public static final int ROOT_ONLY_DEPTH = 10;
    public static final int IMPORTS_ONLY_DEPTH = 20;
    /**
     * parseModule compares this with the first token and drops it, which covers Reader sources,
     * where loadFrom does not strip a leading mark itself.
     */
    public static final String BYTE_ORDER_MARK = new String("\ufeff");
    /**
     * Node type codes; parseObjectMacro receives the same numbers as byte literals, and
     * OBJECT-GROUP and MODULE-COMPLIANCE are also given 15.
     */
    public static final byte TYPE_OBJECT = 1;
    public static final byte TYPE_OBJECT_IDENTITY = 2;
    public static final byte TYPE_NOTIFICATION = 3;
    public static final byte TYPE_NOTIFICATION_GROUP = 4;
    public static final byte TYPE_MODULE = 15;
    /**
     * Top of this module's tree, a ModuleRootNode made in parseModule; it stays null for
     * SNMPv2-SMI, root-only parses and skipped non-MIB paths, and while it is null linkNode
     * returns null.
     */
    MibTreeNode rootNode = null;
    /**
     * Every node of this module's tree by name, whether defined here or linked in from imports or
     * the built-in tree; resolveImport reads another instance's table to find imported symbols.
     */
    Hashtable nodesByName = new Hashtable(371);
    /**
     * Nodes added during the current load; findNode looks here before nodesByName, and loadFrom
     * clears it before and after parsing.
     */
    Hashtable localNodes = new Hashtable();
    /**
     * Module name to a HashSet of symbol names imported from it, filled from the IMPORTS clause; a
     * second FROM for the same module merges into the earlier set.
     */
    Map importsByModule = Collections.synchronizedMap(new HashMap());
    /**
     * TrapInfo entries for both TRAP-TYPE and NOTIFICATION-TYPE definitions, in the order they are
     * read.
     */
    Vector traps = new Vector();
    String moduleName;
    transient MibTokenizer tokenizer;
    /**
     * Absolute directories and files searched when an import is resolved; each loaded file adds
     * its parent directory and addSourcePath adds more.
     */
    static Set sourcePaths = Collections.synchronizedSet(new HashSet());
    /**
     * Number of search paths seen at the last collectSourceFiles call, or -1 after a reset.
     */
    static int sourceCount = -1;
    String fileName;
    /**
     * 1000 unless a constructor asks for a partial parse.
     */
    int depth = 1000;
    /**
     * Placeholder nodes by name for names not yet known; resolveReferences links them after the
     * module is fully read and then empties the table.
     */
    Hashtable pendingNodes = new Hashtable();
    /**
     * Built-in top of the OID tree, filled once by initRootNodes and then shared by every
     * instance.
     */
    static Hashtable treeNodesByName = new Hashtable();
    /**
     * Absolute path to module name, filled by lookupModuleName so a file's header is read at most
     * once while the entry lasts.
     */
    static Hashtable moduleNameByFile = new Hashtable();
    /**
     * Module name to the MibFile that defines it, set at the end of resolveReferences and when
     * resolveImport loads a module.
     */
    static Hashtable loadedModules = new Hashtable();
    /**
     * Absolute path to a fully loaded MibFile; only depth-1000 loads that produced a module name
     * are stored.
     */
    static Hashtable parsedFiles = new Hashtable();
    /**
     * Absolute path to the instance whose full load has begun; stored before parsing so a nested
     * load of the same path returns early, and removed again if parsing fails.
     */
    static Hashtable checkedFiles = new Hashtable();
    /**
     * Type name to display-hint text from TEXTUAL-CONVENTION definitions, with quotes turned into
     * spaces and the text trimmed.
     */
    static Hashtable displayHints = new Hashtable();
    /**
     * Index name marked IMPLIED to the name of the object whose INDEX clause carries it; created
     * on first use.
     */
    HashMap impliedIndexes = null;
    /**
     * Absolute paths that failed to parse or produced no module name; loads of these paths return
     * at once until unloadFile removes the entry, because clearCaches leaves this set alone.
     */
    static Set nonMibFiles = Collections.synchronizedSet(new HashSet());
    /**
     * Keys of the form symbol@module for imports that could not be loaded, so resolveImport gives
     * up on them at once next time.
     */
    static Set failedLookups = Collections.synchronizedSet(new HashSet());
    /**
     * MibModuleInfo entries: one per module from registerModuleInfo, plus one carrying revisions
     * for each MODULE-IDENTITY that lists any.
     */
    static Set moduleInfos = Collections.synchronizedSet(new HashSet());
    /**
     * When set, resolveImport copies the import lists of the modules it loads into the importing
     * module.
     */
    static boolean resolveImports = false;
    /**
     * Type name to SyntaxType for types declared with an enumeration in braces; parseObjectMacro
     * reuses these by the exact SYNTAX name.
     */
    static Hashtable namedSyntaxes = new Hashtable();
    /**
     * Nodes made for a number that directly follows another number in an OID value, keyed by OID,
     * so a later definition at that OID takes over the node and its name; cleared at the end of
     * resolveReferences.
     */
    private Hashtable nodesByOid = new Hashtable();
    /**
     * When false, unresolved nodes, missing trap numbers and unknown types are logged rather than
     * thrown, with one case in resolveReferences that still throws.
     */
    boolean strict = true;
    /**
     * Makes resolveReferences return at once; lookupModuleName sets it for header-only parses.
     */
    private boolean skipResolve = false;
    /**
     * Upper-case type name to either a numeric code string or a SyntaxType; type definitions add
     * an entry only when the name is absent, so the first definition of a name is kept.
     */
    static Hashtable typeSyntaxes = new Hashtable();
    /**
     * Upper-case textual-convention name to the MibFile that defined it, stored when its base type
     * was not yet a known key, so toTypeCode can resolve that base through the defining module's
     * imports.
     */
    static Hashtable typeParsers = new Hashtable();
    /**
     * Parallel arrays for the built-in tree: entry i is named NODE_NAMES[i], hangs under
     * PARENT_NAMES[i] and adds NODE_NUMBERS[i] as its last OID arc, so all three must keep the
     * same length and order.
     */
    public static final String[] NODE_NAMES;
    public static final String[] PARENT_NAMES;
    public static final String[] NODE_NUMBERS;
    private String lastError = null;

    static {
        // Keys are upper-case type names. Values here are numeric codes that toTypeCode parses
        // into a byte. Textual conventions add SyntaxType values whose baseType leads on to another
        // key.
        typeSyntaxes.put("INTEGER", "2");
        typeSyntaxes.put("INTEGER32", "2");
        typeSyntaxes.put("ROWSTATUS", "2");
        typeSyntaxes.put("UNSIGNED32", "3");
        typeSyntaxes.put("GAUGE", "4");
        typeSyntaxes.put("GAUGE32", "4");
        typeSyntaxes.put("COUNTER", "5");
        typeSyntaxes.put("COUNTER32", "5");
        typeSyntaxes.put("COUNTER64", "6");
        typeSyntaxes.put("TIMETICKS", "7");
        typeSyntaxes.put("TIMESTAMP", "7");
        typeSyntaxes.put("OPAQUE", "10");
        typeSyntaxes.put("OBJECT IDENTIFIER", "0");
        typeSyntaxes.put("OCTET STRING", "1");
        typeSyntaxes.put("DISPLAYSTRING", "1");
        typeSyntaxes.put("PHYSADDRESS", "1");
        typeSyntaxes.put("IPADDRESS", "8");
        typeSyntaxes.put("NETWORKADDRESS", "8");
        typeSyntaxes.put("BITS", "9");
        typeSyntaxes.put("TESTANDINCR", "2");
        typeSyntaxes.put("SNMPADMINSTRING", "1");
        NODE_NAMES = new String[]{"ccitt", "iso", "org", "dod", "internet", "directory", "mgmt", "experimental",
                "private", "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules", "system",
                "interfaces", "at", "ip", "icmp", "tcp", "udp", "egp", "transmission", "snmp"};
        PARENT_NAMES = new String[]{"root", "root", "iso", "org", "dod", "internet", "internet", "internet", "internet",
                "internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2", "mib-2", "mib-2", "mib-2", "mib-2",
                "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2"};
        NODE_NUMBERS = new String[]{"0", "1", "3", "6", "1", "1", "2", "3", "4", "6", "1", "1", "1", "2", "3", "1", "2",
                "3", "4", "5", "6", "7", "8", "10", "11"};
    }

    private MibFile(final Reader source) throws IOException, MibParseException {
        this(source, true);
    }

    private MibFile(final Reader source, final boolean strict)
            throws IOException, MibParseException {
        this(source, strict, null);
    }

    /**
     * The placeholder file name remains only when no name is given; loadFrom replaces it with the
     * absolute path otherwise, and an unnamed reader's load is cached under that placeholder text.
     */
    private MibFile(final Reader source, final boolean strict,
                    final String fileName) throws IOException, MibParseException {
        this.fileName = "MIB loaded from reader";
        this.strict = strict;
        this.depth = 1000;
        this.loadFrom(source, fileName);
    }

    private MibFile(final String file, final boolean skipResolve,
                    final boolean strict) throws IOException, MibParseException {
        this(file, 1000, skipResolve, strict);
    }

    private MibFile(final String file, final int depth)
            throws IOException, MibParseException {
        this(file, depth, false, true);
    }

    /**
     * Loads from a path; depth decides how far parseModule reads, and skipResolve makes
     * resolveReferences return at once.
     */
    private MibFile(final String file, final int depth,
                    final boolean skipResolve, final boolean strict)
            throws IOException, MibParseException {
        this.depth = depth;
        this.strict = strict;
        this.skipResolve = skipResolve;
        this.load((Object) file);
    }

    /**
     * Builds a new instance with no cache lookup; the reader is closed when loading ends.
     */
    public static MibFile parse(final Reader source)
            throws IOException, MibParseException {
        return new MibFile(source);
    }

    public static MibFile parse(final Reader source, final boolean strict)
            throws IOException, MibParseException {
        return parse(source, strict, null);
    }

    /**
     * When fileName names a path that is already loaded, the cached instance is returned without
     * reading the source; otherwise the reader is parsed and then closed.
     */
    public static MibFile parse(final Reader source, final boolean strict,
                                final String fileName) throws IOException, MibParseException {
        MibFile mibFile = findParsed(fileName);
        if (mibFile == null) {
            mibFile = new MibFile(source, strict, fileName);
        }
        return mibFile;
    }

    public static MibFile parse(final String fileName)
            throws IOException, MibParseException {
        return parse(fileName, true);
    }

    /**
     * Cached by absolute path; a fresh parse resolves references and may load imported files on
     * the way.
     */
    public static MibFile parse(final String fileName, final boolean strict)
            throws IOException, MibParseException {
        MibFile mibFile = findParsed(fileName);
        if (mibFile == null) {
            mibFile = new MibFile(fileName, false, strict);
        }
        return mibFile;
    }

    /**
     * Skips the cache check; depth 10 or 20 gives a partial parse that is not recorded in the path
     * caches.
     */
    public static MibFile parseWithDepth(final String fileName,
                                         final int depth) throws IOException, MibParseException {
        return new MibFile(fileName, depth);
    }

    /**
     * Drops one file from the path-keyed caches and its module from loadedModules so a later parse
     * reads it again; type syntaxes, display hints and nodes already linked into other modules
     * stay in place.
     */
    public static void unloadFile(final String fileName) {
        int verbose = Logger.verbose;
        final String absolutePath = new File(fileName).getAbsolutePath();
        final MibFile file = findParsed(absolutePath);
        String moduleName = null;
        if (file != null) {
            moduleName = file.getModuleName();
        }
        if (moduleName != null) {
            loadedModules.remove(moduleName);
        }
        moduleNameByFile.remove(absolutePath);
        parsedFiles.remove(absolutePath);
        Logger.debug("_checkedMibFiles .remove:<" + absolutePath + ">");
        checkedFiles.remove(absolutePath);
        nonMibFiles.remove(absolutePath);
        // Entries are removed through the iterator, since removing from the set directly while
        // iterating it would fail.
        final Iterator i = moduleInfos.iterator();
        while (i.hasNext()) {
            if (absolutePath.equals(((MibModuleInfo) i.next())
                    .getFileName())) {
                i.remove();
            }
            if (verbose != 0) {
                return;
            }
        }
    }

    /**
     * Clears the per-file and per-module caches; typeSyntaxes, namedSyntaxes, typeParsers,
     * sourcePaths, nonMibFiles and the built-in tree survive.
     */
    public static void clearCaches() {
        parsedFiles.clear();
        checkedFiles.clear();
        loadedModules.clear();
        moduleNameByFile.clear();
        failedLookups.clear();
        moduleInfos.clear();
        displayHints.clear();
        resetSourceCount();
    }

    public static Hashtable getDisplayHints() {
        return displayHints;
    }

    /**
     * Keys are absolute paths, so relative and absolute spellings of one file match.
     */
    public static boolean isParsed(final String fileName) {
        final String key = new File(fileName).getAbsolutePath();
        return parsedFiles.containsKey(key);
    }

    public static boolean hasParsedFiles() {
        return !parsedFiles.isEmpty();
    }

    /**
     * A null name gives null, which is how unnamed reader parses bypass the cache.
     */
    public static MibFile findParsed(final String fileName) {
        String key = null;
        if (fileName == null) {
            return null;
        }
        key = new File(fileName).getAbsolutePath();
        return (MibFile) parsedFiles.get(key);
    }

    public String getModuleName() {
        return moduleName;
    }

    public MibTreeNode getRootNode() {
        return rootNode;
    }

    public Vector getTraps() {
        return traps;
    }

    private void load(final Object source) throws IOException, MibParseException {
        this.loadFrom(source, null);
    }

    /**
     * Closes the reader in the finally block even when it was a Reader supplied by the caller. A
     * failure in parseModule, or a module without a name, marks the path as non-MIB before the
     * exception propagates.
     */
    private void loadFrom(final Object source, final String fileName)
            throws IOException, MibParseException {
        Reader reader = null;
        try {
            // The built-in tree must exist before any OID value can be linked to it.
            initRootNodes();
            if (source instanceof String) {
                final File file = new File((String) source).getAbsoluteFile();
                this.fileName = file.getAbsolutePath();
                // A known non-MIB path returns with rootNode still null.
                if (nonMibFiles.contains(this.fileName)) {
                    Logger.debug("Non-mib file:" + this.fileName);
                    return;
                }
                // A full load of this path has already begun or finished, so its root is shared
                // instead of parsing again; this also ends import cycles that lead back to a file
                // still being parsed.
                final MibFile ck = (MibFile) checkedFiles.get(this.fileName);
                if (ck != null && ck != null) {
                    rootNode = ck.rootNode;
                    return;
                }
                Logger.debug("Start loading MIB file:" + file.getAbsolutePath()
                        + ", depth=" + depth);
                // The file's directory joins the search path so modules beside it can satisfy
                // imports.
                if (PathUtil.getParentDir(file) != null) {
                    sourcePaths.add(PathUtil.getParentDir(file)
                            .getAbsolutePath());
                }
                // The first six bytes choose the charset, then the stream is reopened so reading
                // starts at the beginning again.
                final byte[] head = new byte[6];
                FileInputStream in = new FileInputStream(file);
                in.read(head);
                in.close();
                String encoding = detectEncoding(head);
                in = new FileInputStream(file);
                final InputStreamReader isr = new InputStreamReader(in,
                        encoding);
                reader = new BufferedReader(isr);
                // skip a leading byte order mark in UTF-8 and UTF-16 files
                if ("UTF-8".equals(encoding) || "UTF-16LE".equals(encoding) || "UTF-16BE".equals(encoding)) {
                    final char[] buf = new char[1];
                    ((BufferedReader) reader).mark(100);
                    ((BufferedReader) reader).read(buf, 0, 1);
                    if (buf[0] != 65279) {
                        ((BufferedReader) reader).reset();
                    }
                }
            } else if (source instanceof Reader) {
                // Named readers use the same path caches as files; unnamed ones skip them
                // entirely.
                if (fileName != null) {
                    this.fileName = new File(fileName).getAbsolutePath();
                    if (nonMibFiles.contains(this.fileName)) {
                        return;
                    }
                    if (checkedFiles.containsKey(this.fileName)) {
                        final MibFile file2 = (MibFile) parsedFiles.get(this.fileName);
                        if (file2 != null) {
                            rootNode = file2.rootNode;
                            return;
                        }
                    }
                    final File file = new File(fileName).getAbsoluteFile();
                    if (PathUtil.getParentDir(file) != null) {
                        sourcePaths.add(PathUtil.getParentDir(file)
                                .getAbsolutePath());
                    }
                }
                reader = (Reader) source;
            }
            // Registered before parsing, so a nested load of this path during import resolution
            // finds it in checkedFiles.
            if (depth == 1000 && this.fileName != null) {
                Logger.debug("Checked MIB file:" + this.fileName);
                checkedFiles.put(this.fileName, this);
            }
            tokenizer = new MibTokenizer(reader);
            // localNodes must start empty so findNode sees only nodes from this load.
            localNodes.clear();
            try {
                parseModule();
            } catch (final MibParseException e) {
                nonMibFiles.add(this.fileName);
                checkedFiles.remove(this.fileName);
                throw e;
            }
            // A named source that yields no module name is treated as non-MIB.
            if (getModuleName() == null && this.fileName != null) {
                nonMibFiles.add(this.fileName);
                checkedFiles.remove(this.fileName);
                throw new MibParseException("No MIB module name", 0);
            }
            // Links pending names, fills trap OIDs and resolves types before the module is
            // registered.
            resolveReferences();
            if (depth == 1000) {
                registerModuleInfo();
            }
            afterLoad();
            localNodes.clear();
            if (moduleName == null && this.fileName != null) {
                nonMibFiles.add(this.fileName);
                checkedFiles.remove(this.fileName);
            } else if (depth == 1000 && this.fileName != null) {
                Logger.debug("Loaded MIB file:" + this.fileName);
                // Only after a complete load is the instance returned by parse and findParsed.
                parsedFiles.put(this.fileName, this);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    // guesses the charset from a byte order mark or from the position of zero bytes
    public static String detectEncoding(final byte[] head) {
        // Bytes EF BB BF give UTF-8, FF FE or zeros at positions 1, 3 and 5 give UTF-16LE, FE FF
        // or zeros at 0, 2 and 4 give UTF-16BE, and anything else falls back to ISO-8859-1. Java
        // bytes are signed, so 0xEF is tested as -17; a short file leaves its unread tail at zero.
        String encoding = "ISO-8859-1";
        if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
            encoding = "UTF-8";
        } else if (head[0] == -1 && head[1] == -2) {
            encoding = "UTF-16LE";
        } else if (head[1] == 0 && head[3] == 0 && head[5] == 0) {
            encoding = "UTF-16LE";
        } else if (head[0] == -2 && head[1] == -1) {
            encoding = "UTF-16BE";
        } else if (head[0] == 0 && head[2] == 0 && head[4] == 0) {
            encoding = "UTF-16BE";
        }
        return encoding;
    }

    /**
     * Adds one MibModuleInfo per module name, with an empty identity name and no revisions;
     * nothing is added when an entry for the name exists, such as one parseObjectMacro added for a
     * MODULE-IDENTITY with revisions.
     */
    private void registerModuleInfo() {
        if (moduleName == null) {
            return;
        }
        for (final MibModuleInfo info : (Set<MibModuleInfo>) moduleInfos) {
            if (moduleName.equals(info.getModuleName())) {
                return;
            }
        }
        final MibModuleInfo info2 = new MibModuleInfo(fileName, moduleName, "",
                null, getImports());
        if (moduleInfos.add(info2)) {
        }
    }

    private void afterLoad() {
    }

    public static void resetSourceCount() {
        MibFile.sourceCount = -1;
    }

    /**
     * Runs its body only once: later calls see the filled table and return.
     */
    private static void initRootNodes() {
        if (!treeNodesByName.isEmpty()) {
            return;
        }
        final MibTreeNode root = new MibTreeNode("root");
        treeNodesByName.put("root", root);
        for (int i = 0; i < MibFile.NODE_NAMES.length; ++i) {
            final MibTreeNode node = new MibTreeNode(MibFile.NODE_NAMES[i]);
            final MibTreeNode parent = (MibTreeNode) treeNodesByName
                    .get(MibFile.PARENT_NAMES[i].toString());
            node.setParent(parent);
            if (parent != null) {
                parent.addChild(node, true);
                // Each built-in OID is the parent's OID plus this entry's arc, and namePath grows
                // the same way with names.
                node.oid = new SnmpOID(parent.oid.toString()
                        + "." + MibFile.NODE_NUMBERS[i]);
                node.namePath = parent.namePath + "."
                        + MibFile.NODE_NAMES[i];
                treeNodesByName.put(MibFile.NODE_NAMES[i], node);
            } else {
                // Reached only when a parent name is missing or listed after its child.
                Logger.error("error: " + MibFile.NODE_NAMES[i]);
            }
        }
    }

    private void fail(final String msg, final int errType)
            throws MibParseException {
        this.failParse(msg, true, null, errType);
    }

    private void failParse(final String msg, final boolean lineNrAdd,
                           final String importFrom, final int errType) throws MibParseException {
        final String name = getModuleName();
        String lineNr;
        if (name == null) {
            lineNr = "";
        } else {
            lineNr = name + ": ";
        }
        int lineNum = -1;
        if (lineNrAdd) {
            lineNum = tokenizer.lineno();
        }
        String errMsg = null;
        if (lineNrAdd) {
            errMsg = lineNr + msg + "; line: " + lineNum;
        } else {
            errMsg = lineNr + msg;
        }
        final MibParseException e = new MibParseException(errMsg, lineNum);
        e.setImportModule(importFrom);
        e.setModuleName(getModuleName());
        e.setErrorType(errType);
        throw e;
    }

    /**
     * Consumes tokens up to and including sym.
     */
    private void skipUntil(final String sym) throws IOException {
        do {
        } while (!nextToken().equals(sym));
    }

    /**
     * Reads the ':' '=' tail of '::=' after the caller consumed the first ':'; it returns true or
     * throws, so it can sit inside a condition.
     */
    private boolean expectAssign() throws IOException, MibParseException {
        if (!nextToken().equals(":")) {
            this.fail("Colon expected", 2);
        }
        if (!nextToken().equals("=")) {
            this.fail("Equals expected", 2);
        }
        return true;
    }

    /**
     * The tokenizer returns ':' and '=' singly, so '::=' is three tokens here; reading stops at
     * the first mismatch, leaving later tokens unread.
     */
    private boolean expectDefinitionsBegin() throws IOException, MibParseException {
        if ("DEFINITIONS".equals(nextToken()) && ":".equals(nextToken())
                && ":".equals(nextToken()) && "=".equals(nextToken())
                && "BEGIN".equals(nextToken())) {
            return true;
        }
        return false;
    }

    /**
     * Reads the header, then walks the body with a two-token window: key holds the previous token
     * and tok the current one, so a definition is recognised by the keyword after its name, as in
     * "fooTable OBJECT-TYPE". Tokens that match no keyword just shift the window along.
     */
    private void parseModule() throws IOException, MibParseException {
        // Characters '#' through 'z' build words, so names with '-' such as OBJECT-TYPE stay
        // whole; the listed punctuation is made ordinary so each comes back as a single character.
        tokenizer.wordChars(35, 122);
        tokenizer.ordinaryChar((int) '\"');
        tokenizer.ordinaryChar((int) ';');
        tokenizer.ordinaryChar((int) '(');
        tokenizer.ordinaryChar((int) ')');
        tokenizer.ordinaryChar((int) '.');
        tokenizer.ordinaryChar((int) ',');
        tokenizer.ordinaryChar((int) ':');
        tokenizer.ordinaryChar((int) '=');
        String key = null;
        String tok = null;
        String s = null;
        // The first token, after an optional byte order mark, is the module name.
        if ((tok = nextToken()) == null) {
            this.fail("Expected token not found", 2);
        }
        if (tok.equals(MibFile.BYTE_ORDER_MARK)) {
            tok = nextToken();
        }
        // Peeks one token: a '{' here is an object identifier written after the module name and is
        // skipped.
        s = nextToken();
        tokenizer.pushBack();
        if (s == null) {
            this.fail("ParseError. No content found. Expect  'DEFINITIONS ::= BEGIN'", 2);
        }
        if (s.equals("{")) {
            readBracketed('{', '}');
        }
        if (!expectDefinitionsBegin()) {
            this.fail("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);
        }
        moduleName = tok;

        // SNMPv2-SMI leaves rootNode null and reads no definitions.
        if ("SNMPv2-SMI".equals(moduleName)) {
            return;
        }

        // Root-only depth: the module name is all that was wanted.
        if (depth == 10) {
            return;
        }
        rootNode = new ModuleRootNode(moduleName);
        while (tok != null && tok.equals("END") == false) {
            key = tok;
            // Names collect until each FROM, and the token after FROM is their module. Example:
            // "IMPORTS a, b FROM M1 c FROM M2;" gives M1 -> {a, b} and M2 -> {c}.
            if (tok.equals("IMPORTS")) {
                HashSet importedSyms = new HashSet();
                while (!tok.equals(";")) {
                    tok = nextToken();
                    if (tok == null) {
                        break;
                    }
                    if (tok.equals(",")) {
                        continue;
                    }
                    if (tok.equals("FROM")) {
                        tok = nextToken();
                        final HashSet vtemp = (HashSet) importsByModule.get(tok);
                        if (vtemp != null) {
                            importedSyms.addAll(vtemp);
                        }
                        importsByModule.put(tok, importedSyms);
                        importedSyms = new HashSet();
                    } else {
                        importedSyms.add(tok);
                    }
                }
                // Imports-only depth ends parsing here with importsByModule filled.
                if (depth == 20) {
                    Logger.debug("Parsing return after getting imports");
                    return;
                }
            }
            if ((tok = nextToken()) == null) {
                continue;
            }
            // "name OBJECT IDENTIFIER ::= { ... }": the first ':' is read here and expectAssign
            // reads the rest.
            if (tok.equals("OBJECT IDENTIFIER")) {
                if (nextToken().equals(":") && expectAssign()) {
                    parseOidValue(key);
                }
            } else if (tok.equals(":")) {
                // "Name ::= type" is a type definition.
                if (expectAssign()) {
                    parseTypeDef(key);
                }
            } else if (tok.equals("MODULE-IDENTITY")) {
                // The root node's description is set to the identity's own name.
                parseObjectMacro(tok, key, (byte) 15);
                if (rootNode != null) {
                    rootNode.setDescription(key);
                }
            } else if (tok.equals("OBJECT-TYPE")) {
                parseObjectMacro(tok, key, (byte) 1);
            } else if (tok.equals("TRAP-TYPE")) {
                parseTrapType(key);
            } else if (tok.equals("OBJECT-IDENTITY")) {
                parseObjectMacro(tok, key, (byte) 2);
            } else if (tok.equals("NOTIFICATION-TYPE")) {
                parseObjectMacro(tok, key, (byte) 3);
            } else if (tok.equals("MODULE-COMPLIANCE")) {
                parseObjectMacro(tok, key, (byte) 15);
            } else if (tok.equals("OBJECT-GROUP")) {
                parseObjectMacro(tok, key, (byte) 15);
            } else if (tok.equals("NOTIFICATION-GROUP")) {
                parseObjectMacro(tok, key, (byte) 4);
            } else if (tok.equals("TEXTUAL-CONVENTION")) {
                // A TEXTUAL-CONVENTION not preceded by '::=' is skipped through the next END.
                skipUntil("END");
            } else {
                // Any other token only moves the window; an EXPORTS clause is skipped to its ';'.
                if (!tok.equals("EXPORTS")) {
                    continue;
                }
                skipUntil(";");
            }
        }
    }

    private int ancestorCount(MibTreeNode t) {
        int verbose = Logger.verbose;
        int count = 0;
        while (t != null) {
            count++;
            t = (MibTreeNode) t.getParent();
            if (verbose != 0) {
                break;
            }
        }
        return count;
    }

    private boolean hasAncestorNamed(MibTreeNode t, final Comparable name) {
        int verbose = Logger.verbose;
        while (t != null) {
            if (t.getName()
                    .compareTo(name) == 0) {
                return true;
            }
            t = (MibTreeNode) t.getParent();
            if (verbose != 0) {
                return false;
            }
        }
        return false;
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Runs after the whole module is read: pending placeholders are linked first, then trap
     * variable OIDs are filled in, then a TypeResolvingVisitor walks the tree, and last the module
     * is stored in loadedModules. In non-strict mode an unresolved name is logged and kept in
     * lastError, except when the placeholder's parent has no parent, which still throws with that
     * parent's import module.
     */
    private void resolveReferences() throws MibParseException {
        if (skipResolve) {
            return;
        }

        if (pendingNodes.size() > 0) {
            final Collection values = pendingNodes.values();
            // Copied into a list so the pending nodes can be sorted with NodeComparator before
            // they are resolved.
            final ArrayList v = new ArrayList(values);
            Collections.sort(v, new NodeComparator(this, null));

            final Iterator e = v.iterator();
            while (e.hasNext()) {
                final MibTreeNode node = (MibTreeNode) e.next();
                final String pendingName = (String) node.getName();
                final MibTreeNode resolved = resolveNode(node);
                if (resolved == null) {
                    final String pendingFrom = findImportModule(pendingName);
                    String msg = fileName + " contains unknown MIB node: "
                            + pendingName + " (from module " + pendingFrom + ")"
                            + ".\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                    if (!strict) {
                        if (node.getParent() != null
                                && node.getParent().getParent() == null) {
                            final String parentFrom = findImportModule(node.getParent()
                                    .getName()
                                    .toString());
                            msg = fileName + " contains unknown MIB node: "
                                    + pendingName + " (from module " + parentFrom
                                    + ")"
                                    + ".\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                            failParse(msg, false, parentFrom, 1);
                        }
                        lastError = msg;
                        Logger.error(msg);
                    } else {
                        failParse(msg, false, pendingFrom, 1);
                    }
                } else if (node.isNotification()) {
                    if (traps != null) {
                        for (int t = 0; t < traps.size(); ++t) {
                            final TrapInfo trap = (TrapInfo) traps.get(t);
                            if (trap.node.getName()
                                    .equals(resolved.getName())) {
                                trap.update(resolved);
                            }
                        }
                    }
                }
            }
            pendingNodes.clear();
        }
        // A trap with any null variable OID has its OIDs recomputed from its variable names
        // against the finished tree.
        if (traps != null) {
            for (int t = 0; t < traps.size(); ++t) {
                final TrapInfo trap = (TrapInfo) traps.get(t);
                final String[] refs = trap.getVariableOids();
                if (refs != null) {
                    for (int v2 = 0; v2 < refs.length; ++v2) {
                        if (refs[v2] == null) {
                            final String[] oids = oidsOf(trap.getVariableNames());
                            if (trap.node != null) {
                                trap.node.setObjectOids(oids);
                                trap.update(trap.node);
                            }
                        }
                    }
                }
            }
        }
        if (rootNode != null) {
            final TypeResolvingVisitor visitor = new TypeResolvingVisitor(this);
            try {
                MibTreeNode.traverse(rootNode, visitor);
            } catch (final RuntimeException e2) {
                // The visitor stops with an unchecked exception; a MibParseException it recorded
                // is rethrown in its place.
                if (visitor.error != null) {
                    throw visitor.error;
                }
                throw e2;
            }
        }
        Logger.info("MIB module " + getModuleName() + " has been added");
        loadedModules.put(getModuleName(), this);
        // nodesByOid is needed only while OID values are parsed.
        nodesByOid.clear();
    }

    /**
     * Static, so the setting applies to every instance and every later load.
     */
    public static void setResolveImports(final boolean resolveImports) {
        MibFile.resolveImports = resolveImports;
    }

    /**
     * Handles "Name ::= ...". A TEXTUAL-CONVENTION is scanned clause by clause until its SYNTAX,
     * which registers the type and returns; a plain type registers Name with its syntax and any
     * range or enumeration; a SEQUENCE registers nothing and its body is left to parseModule's
     * loop.
     */
    private void parseTypeDef(final String key) throws IOException, MibParseException {
        boolean seq = false;
        String syms = null;
        String tok = nextToken();
        // nextWord already merges OCTET STRING; this covers an OCTET that arrives alone.
        if (tok.equals("OCTET")) {
            if (!nextToken().equals("STRING")) {
                this.fail("Expect STRING", 2);
            }
            tok = "OCTET STRING";
        } else if (tok.equals("SEQUENCE")) {
            seq = true;
        } else if (tok.equals("TEXTUAL-CONVENTION")) {
            final TypeDefinition type = new TypeDefinition();
            type.name = key;
            int lineNum = -1;
            String tok2 = null;
            String s = null;
            tok2 = nextToken();
            do {
                // only the first token of each line starts a clause
                if (tokenizer.lineno() != lineNum) {
                    lineNum = tokenizer.lineno();
                    if (tok2.equals("DESCRIPTION")) {
                        tok2 = (s = readBracketed('\"', '\"'));
                        type.description = tok2;
                    } else if (tok2.equals("SYNTAX")) {
                        // SYNTAX ends the scan, so clauses after it are not read here and pass
                        // through parseModule's loop instead.
                        tok2 = nextToken();
                        if (tok2.equals("OCTET")) {
                            if (!nextToken().equals("STRING")) {
                                this.fail("Expect STRING", 2);
                            }
                            tok2 = "OCTET STRING";
                        }
                        final String syntax2 = tok2;
                        type.syntax = syntax2;
                        tok2 = nextToken();
                        tokenizer.pushBack();
                        s = null;
                        SyntaxType named = null;
                        // Braces mean an enumeration, which is also kept in namedSyntaxes under
                        // the type name; parentheses hold a size or range constraint.
                        if (tok2.equals("{")) {
                            s = readBracketed('{', '}');
                            named = new SyntaxType(syntax2, s);
                            namedSyntaxes.put(key, named);
                        } else if (tok2.equals("(")) {
                            s = readBracketed('(', ')');
                            named = new SyntaxType(syntax2, s);
                        } else {
                            named = new SyntaxType(syntax2, null);
                        }
                        type.syntaxInfo = named;
                        tok2 = type.name.toUpperCase();
                        final String syntax = type.syntax.toUpperCase();
                        // Example: "MyName ::= TEXTUAL-CONVENTION ... SYNTAX DisplayString" stores
                        // MYNAME -> SyntaxType with base DisplayString, and since DISPLAYSTRING is
                        // already a key, no parser is recorded in typeParsers.
                        if (!MibFile.typeSyntaxes.containsKey(tok2)) {
                            MibFile.typeSyntaxes.put(tok2, type.syntaxInfo);
                        }
                        if (!MibFile.typeSyntaxes.containsKey(syntax)) {
                            MibFile.typeParsers.put(tok2, this);
                        }
                        return;
                    } else if (tok2.equals("DISPLAY-HINT")) {
                        // The hint is stored by the type name as written, with quotes turned into
                        // spaces and trimmed.
                        tok2 = (s = readBracketed('\"', '\"')).replace('\"',
                                ' ').trim();
                        MibFile.displayHints.put(key, tok2);
                    }
                } else {
                    lineNum = tokenizer.lineno();
                }
                tok2 = nextToken();
            } while (tok2 != null);
            // Reached only when input ends before a SYNTAX clause.
            Logger.warn("This MIB is not well-formed. " + getModuleName());
            return;
        }
        // Example: "Index ::= INTEGER (1..100)" stores INDEX -> SyntaxType(INTEGER, "(1..100)"),
        // brackets included; with braces the enumeration also goes into namedSyntaxes under Index.
        if (!seq) {
            SyntaxType namedSyntax = null;
            final TypeDefinition type2 = new TypeDefinition();
            type2.name = key;
            type2.syntax = tok;
            String tok3 = nextToken();
            tokenizer.pushBack();
            syms = null;
            if (tok3.equals("(")) {
                syms = readBracketed('(', ')');
                namedSyntax = new SyntaxType(tok, syms);
            } else if (tok3.equals("{")) {
                syms = readBracketed('{', '}');
                namedSyntax = new SyntaxType(tok, syms);
                namedSyntaxes.put(key, namedSyntax);
            } else {
                namedSyntax = new SyntaxType(tok, null);
            }
            type2.syntaxInfo = namedSyntax;
            tok3 = type2.name.toUpperCase();
            if (!MibFile.typeSyntaxes.containsKey(tok3)) {
                MibFile.typeSyntaxes.put(tok3, type2.syntaxInfo);
            }
        }
    }

    /**
     * Lookup uses the exact name, while typeSyntaxes keys are upper case.
     */
    public static SyntaxType getNamedSyntax(final String name) {
        if (name == null) {
            return null;
        }
        return (SyntaxType) namedSyntaxes.get(name);
    }

    /**
     * Finds a file's module name by trying the name cache, the non-MIB set and the parsed files,
     * then a header-only parse at depth 10 with resolution skipped. Any exception gives null, and
     * only non-null names are cached.
     */
    private String lookupModuleName(final String fileName) {
        String moduleName = null;
        moduleName = (String) moduleNameByFile.get(fileName);
        if (moduleName != null) {
            return moduleName;
        }
        if (nonMibFiles.contains(fileName)) {
            return null;
        }
        MibFile file = null;
        file = findParsed(fileName);
        if (file != null) {
            return file.getModuleName();
        }
        try {
            file = new MibFile(fileName, 10, true, strict);
        } catch (final Exception e) {
            return null;
        }
        moduleName = file.getModuleName();
        Logger.debug("retrieve Mib Module Name. fileName:" + fileName);
        if (moduleName != null) {
            moduleNameByFile.put(fileName, moduleName);
        }
        return moduleName;
    }

    /**
     * Case-insensitive, so the upper-case names from toTypeCode still match. If several modules
     * list the symbol, the first met in the map's iteration order is returned; null when no
     * IMPORTS entry names it.
     */
    private String findImportModule(final String symbol) {
        for (final Map.Entry entry : (Set<Map.Entry>) importsByModule.entrySet()) {
            final String module = (String) entry.getKey();
            for (final String sym : (HashSet<String>) entry.getValue()) {
                if (sym.equalsIgnoreCase(symbol)) {
                    return module;
                }
            }
        }
        return null;
    }

    public static Set getModuleInfos() {
        return moduleInfos;
    }

    /**
     * Returns the live map, so callers see later merges.
     */
    public Map getImports() {
        return importsByModule;
    }

    /**
     * Expands every search path into file paths, directories through FileLister and plain files as
     * themselves, and records how many paths were scanned.
     */
    static HashSet collectSourceFiles() {
        MibFile.sourceCount = MibFile.sourcePaths.size();
        final HashSet files = new HashSet();
        for (final String path : (Set<String>) MibFile.sourcePaths) {
            final File file = new File(path);
            if (file.isDirectory()) {
                final String[] dirFiles = FileLister.listFiles(path, true);
                files.addAll(Arrays.asList(dirFiles));
            } else if (file.isFile()) {
                files.add(file.getAbsolutePath());
            }
        }
        return files;
    }

    /**
     * Finds the module the name is imported from, picks a file in the search paths whose module
     * name matches, loads that module unless loadedModules has it, and links every symbol imported
     * from it that this module lacks. The result is this module's node for the name, possibly
     * null. Learning module names may header-parse each file in the search paths, and
     * lookupModuleName caches what it learns.
     */
    private MibTreeNode resolveImport(final String moduleName) {
        final String from = findImportModule(moduleName);
        if (from == null) {
            return null;
        }
        // A pair that failed before is not retried.
        if (failedLookups.contains(moduleName + "@" + from)) {
            Logger.debug("Non-mib:" + from);
            return null;
        }
        final Iterator fn = collectSourceFiles().iterator();
        String candidate = null;
        // The first file whose module matches and which is not this file is taken.
        while (fn.hasNext()) {
            final String scanned = (String) fn.next();
            final String moduleName2 = lookupModuleName(scanned);
            if (!scanned.equals(fileName)
                    && !nonMibFiles.contains(moduleName2)
                    && from.equals(moduleName2)) {
                candidate = scanned;
                break;
            }
        }
        // For a file-backed module, finding no other file that provides the module ends the
        // lookup; a reader-loaded module can still use one already in loadedModules.
        if (fileName != "MIB loaded from reader"
                && (candidate == null || candidate.equals(fileName))) {
            return null;
        }
        final ArrayList filesFromReader = new ArrayList();
        final HashSet symbols = (HashSet) importsByModule.get(from);
        if (symbols != null) {
            MibFile mibFile = (MibFile) loadedModules.get(from);
            if (mibFile == null && candidate != null) {
                try {
                    Logger.debug("Module " + from + " not found yet. To parse:" + candidate
                            + "; _mibFile:" + fileName);
                    // A full parse of the candidate, which may resolve that module's own imports
                    // in turn.
                    mibFile = new MibFile(candidate, false, strict);
                } catch (final Exception e) {
                    Logger.error(e);
                    failedLookups.add(moduleName + "@" + from);
                    return null;
                }
            }
            if (mibFile == null) {
                failedLookups.add(moduleName + "@" + from);
                return null;
            }
            final Iterator it = symbols.iterator();
            while (it.hasNext()) {
                final String symName = (String) it.next();
                if (!nodesByName.containsKey(symName)) {
                    final MibTreeNode node = (MibTreeNode) mibFile.nodesByName.get(symName);
                    if (node != null) {
                        // A column is linked through the node two levels up, and resolveNode's
                        // recursion into children and following siblings brings the nodes under it
                        // along.
                        if (node.isColumn()) {
                            resolveNode((MibTreeNode) node.getParent().getParent());
                        } else {
                            resolveNode(node);
                        }
                        filesFromReader.add(mibFile);
                    }
                }
            }
            if (mibFile != null && mibFile.getModuleName() != null) {
                Logger.debug("Add MIB module:" + mibFile.getModuleName());
                loadedModules.put(mibFile.getModuleName(), mibFile);
            }
        }
        // Merges the loaded modules' import lists into this module's, adding symbols to existing
        // sets or adding whole entries.
        if (MibFile.resolveImports) {
            for (int i = 0; i < filesFromReader.size(); ++i) {
                for (final Map.Entry entry : (Set<Map.Entry>) ((MibFile) filesFromReader.get(i)).importsByModule
                        .entrySet()) {
                    final Object module = entry.getKey();
                    final HashSet importedSyms = (HashSet) entry.getValue();
                    HashSet thisSyms = (HashSet) importsByModule.get(module);
                    if (thisSyms != null) {
                        for (final Object sym : importedSyms) {
                            thisSyms.add(sym);
                        }
                    } else {
                        thisSyms = importedSyms;
                    }
                    importsByModule.put(module, thisSyms);
                }
            }
        }
        final MibTreeNode resolved = (MibTreeNode) nodesByName.get(moduleName);
        // In strict mode, a name still unknown that is not a type name triggers MibLocator, and
        // when it reports success the lookup runs again.
        if (strict && resolved == null
                && MibFile.typeSyntaxes.get(moduleName.toUpperCase()) == null) {
            if (MibLocator.locate(moduleName, MibFile.sourcePaths)) {
                return resolveImport(moduleName);
            }
            return null;
        }
        return resolved;
    }

    /**
     * Links node into this module's tree through linkNode, then recurses into its first child and
     * its next sibling, so one call covers node's subtree plus every later sibling and their
     * subtrees. Returns null as soon as any of them cannot be linked, while nodes linked before
     * that stay in nodesByName. The source module of the original node is copied onto the linked
     * one.
     */
    public MibTreeNode resolveNode(final MibTreeNode node) {
        final String sourceModule = node.getSourceModule();
        final MibTreeNode nodeFromTable = linkNode(node);
        if (nodeFromTable == null) {
            return null;
        }
        nodeFromTable.setSourceModule(sourceModule);
        final MibTreeNode child = (MibTreeNode) node.getFirstChild();
        if (child != null && resolveNode(child) == null) {
            return null;
        }
        final MibTreeNode sibling = (MibTreeNode) node.getNextSibling();
        if (sibling != null && resolveNode(sibling) == null) {
            return null;
        }
        return nodeFromTable;
    }

    /**
     * Tries, in order, this module's nodes, the built-in tree (linked in on first use), an import,
     * and an existing placeholder; failing all, it makes a placeholder child of rootNode and
     * registers it in pendingNodes.
     */
    private MibTreeNode findOrCreateNode(final String name)
            throws MibParseException {
        MibTreeNode node = findNode(name);
        if (node == null) {
            final MibTreeNode importedNode = (MibTreeNode) treeNodesByName.get(name);
            if (importedNode == null) {
                MibTreeNode nodeFromImport = resolveImport(name);
                if (nodeFromImport == null) {
                    nodeFromImport = (MibTreeNode) pendingNodes.get(name);
                    if (nodeFromImport != null) {
                        return nodeFromImport;
                    }
                    // placeholder until the defining module is loaded
                    nodeFromImport = new MibTreeNode(name, rootNode);
                    nodeFromImport.placeholder = true;
                    pendingNodes.put(name, nodeFromImport);
                }
                return nodeFromImport;
            }
            node = linkNode(importedNode);
        }
        return node;
    }

    /**
     * Paths that do not exist are ignored; stored paths are absolute.
     */
    public static void addSourcePath(final String fileOrDirname) {
        final File file = new File(fileOrDirname);
        if (file.exists()) {
            MibFile.sourcePaths.add(file.getAbsolutePath());
        }
    }

    // copies the ancestor chain of a node from another tree into this module's tree
    private MibTreeNode linkNode(final MibTreeNode importedNode) {
        if (rootNode == null) {
            return null;
        }
        final MibTreeNode top = (MibTreeNode) importedNode.getRoot();
        final Comparable childName = importedNode.getName();
        MibTreeNode t = importedNode;
        MibTreeNode copy = null;
        MibTreeNode previous = null;
        // Walks up from the imported node; each ancestor missing here is copied with its
        // properties into nodesByName and localNodes, and the copy made one step earlier hangs
        // under it.
        while (t != null && t != top) {
            final MibTreeNode node = (MibTreeNode) nodesByName.get(t.getName());
            if (node != null) {
                final MibTreeNode existingParent = (MibTreeNode) node.getParent();
                final MibTreeNode parent = (MibTreeNode) t.getParent();
                // An existing node without a parent cannot take the copied chain.
                if (existingParent == null) {
                    return null;
                }
                final SnmpOID oid = existingParent.getOid();
                // top2 marks an existing parent with an empty OID, which lets an existing iso node
                // take the chain even when the parent names differ.
                final boolean top2 = oid == null || oid.getLength() == 0;
                if ("iso".equals(node.getName()) && top2 || parent == null
                        || (parent != null && existingParent != null
                        && existingParent.getName().equals(parent.getName()))) {
                    if (previous != null) {
                        fixOid(node, previous);
                        node.addChild(previous, true);
                    }
                    return (MibTreeNode) nodesByName.get(childName);
                }
            }
            copy = new MibTreeNode(t.getName(), rootNode);
            MibTreeNode.copyProperties(t, copy);
            nodesByName.put(copy.getName(), copy);
            localNodes.put(copy.getName(), copy);
            if (previous != null) {
                copy.addChild(previous, true);
                fixOid(copy, previous);
            }
            t = (MibTreeNode) t.getParent();
            previous = copy;
        }
        // The walk reached the top without meeting an existing ancestor: only a chain that starts
        // at iso or ccitt is hung under rootNode.
        final Comparable name = copy.getName();
        if (name.compareTo("iso") == 0) {
            this.rootNode.addChild(copy, true);
            return (MibTreeNode) nodesByName.get(childName);
        }
        if ((name.compareTo("ccitt") == 0)) {
            this.rootNode.addChild(copy, true);
            return (MibTreeNode) nodesByName.get(childName);
        }
        return null;
    }

    /**
     * When the child's OID is shorter than its new parent's, the child gets the parent's OID plus
     * its own last arc and a rebuilt namePath. Example: parent 1.3.6.1.4.1 and child OID 7 give
     * the child 1.3.6.1.4.1.7.
     */
    private static void fixOid(final MibTreeNode copy, final MibTreeNode previous) {
        if (previous.oid.getLength() < copy.oid.getLength()) {
            final SnmpOID oid = new SnmpOID(copy.oid);
            final SnmpOID prevoid = previous.oid;
            final long lastSubid = prevoid.get(prevoid.getLength() - 1);
            oid.append(new long[]{lastSubid});
            previous.oid = oid;
            previous.namePath = copy.namePath + "."
                    + previous.getName();
        }
    }

    /**
     * The node may still be a pending placeholder, so pendingNodes is checked when findNode
     * misses.
     */
    private void defineOidNode(final String name, final String comment)
            throws IOException, MibParseException {
        parseOidValue(name);
        MibTreeNode node1 = findNode(name);
        if (node1 == null) {
            node1 = (MibTreeNode) pendingNodes.get(name);
        }
        if (node1 != null) {
            node1.setDescription(comment);
        }
    }

    /**
     * Reads the "{ ... }" after '::=' and finds or builds the chain of nodes down to oidDefName.
     * The first element names the starting node, later numbers become child arcs, and a name just
     * before a number labels that arc. Example: "{ enterprises 42 }" for foo links enterprises and
     * adds foo with enterprises' OID plus .42. Returns the node for oidDefName, a pending
     * placeholder, or null for skipped forms.
     */
    private MibTreeNode parseOidValue(final String oidDefName)
            throws IOException, MibParseException {
        String oidName = null;
        String tok = null;
        String tok2 = null;
        nextToken();
        oidName = nextToken();
        tok = nextToken();
        tok2 = nextToken();
        // A first element written as "name(number)": the number and ')' are dropped and reading
        // continues after them.
        if (tok.equals("(")) {
            nextToken();
            tok = nextToken();
            tok2 = nextToken();
        }
        Vector tempVec = new Vector();
        tempVec.add(oidName);
        tempVec.add(tok);
        boolean hasParen = false;
        tok = tok2;
        while (!tok.equals("}")) {
            if (tok.equals("(") || tok.equals(")")) {
                hasParen = true;
            } else {
                // join a number with a following name written without a separator
                if (!StringUtil.isDigit(tok) && !hasParen) {
                    final String last = (String) tempVec
                            .get(tempVec.size() - 1);
                    if (StringUtil.isDigit(last)) {
                        tempVec.remove(tempVec.size() - 1);
                        tok = last + tok;
                    }
                }
                tempVec.add(tok);
                hasParen = false;
            }
            tok = nextToken();
        }
        // iso defined as { 1 } is left to the built-in tree.
        if (oidDefName.equals("iso") && oidName.equals("1")) {
            return null;
        }
        String rootName = (String) tempVec.get(0);
        // A value that starts with a number must start at 1 and is rewritten with names for the
        // known prefix. Example: { 1 3 6 1 2 1 5 } becomes iso org 3 dod 6 internet 1 mgmt 2 1 5,
        // pairing each known arc with its built-in name; the final element never gets a name
        // inserted.
        if (StringUtil.isDigit(rootName)) {
            if (!rootName.equals("1")) {
                return null;
            }
            rootName = "iso";
            final int size = tempVec.size();
            final Vector newTempVec = new Vector();
            newTempVec.add("iso");
            for (int i = 1; i < size; ++i) {
                String s = (String) tempVec.get(i);
                if (i != size - 1) {
                    if (i == 1 && s.equals("3")) {
                        newTempVec.add("org");
                    } else if (i == 2 && s.equals("6")) {
                        newTempVec.add("dod");
                    } else if (i == 3 && s.equals("1")) {
                        newTempVec.add("internet");
                    } else if (i == 4 && s.equals("2")) {
                        newTempVec.add("mgmt");
                    }
                }
                newTempVec.add(s);
            }
            tempVec.clear();
            tempVec = newTempVec;
        }
        MibTreeNode lastNode = findOrCreateNode(rootName);
        if (lastNode == null) {
            this.fail("Error in mib node : " + oidName + " not found", 2);
            return null;
        }
        String curName = rootName;
        String integName = null;
        final int size2 = tempVec.size();
        // A name sets integName for the number after it. A number with a name before it uses that
        // name; a number without one gets a made-up name of the current name, '-', and the number,
        // and is kept in nodesByOid; a final number takes oidDefName. In the rewritten example, 1
        // becomes mgmt-1 and 5 becomes the defined node under it.
        for (int j = 1; j < size2; ++j) {
            boolean integSymbol = false;
            String name = (String) tempVec.get(j);
            if (StringUtil.isDigit(name)) {
                if (j != size2 - 1) {
                    if (integName == null) {
                        integSymbol = true;
                        curName = curName + "-" + name;
                    } else {
                        curName = integName;
                    }
                } else {
                    curName = oidDefName;
                }
                MibTreeNode newNode = findNode(curName);
                // A node found by name but under a parent with another name is not reused.
                if (newNode != null && lastNode != null) {
                    final MibTreeNode parent = (MibTreeNode) newNode.getParent();
                    if (parent != null
                            && !lastNode.getName().equals(parent.getName())) {
                        newNode = null;
                    }
                }
                if (newNode == null) {
                    boolean nodeFound = false;
                    final SnmpOID oid = new SnmpOID(lastNode.oid
                            + "." + name);
                    // A node made earlier for a bare number at the same OID is renamed and taken
                    // over.
                    if (!integSymbol) {
                        final MibTreeNode byOid = (MibTreeNode) nodesByOid.get(oid);
                        if (byOid != null) {
                            byOid.setName((Comparable) curName);
                            newNode = byOid;
                            nodeFound = true;
                        }
                    }
                    if (!nodeFound) {
                        newNode = new MibTreeNode(curName);
                        lastNode.addChild(newNode, true);
                        newNode.oid = oid;
                        newNode.namePath = lastNode.namePath
                                + "." + curName;
                    }
                    if (integSymbol) {
                        nodesByOid.put(oid, newNode);
                    }
                    // Nodes under a placeholder stay pending. When a pending name is defined for
                    // real, the children of its placeholder are linked and dropped from
                    // pendingNodes.
                    if (!isPlaceholder(newNode)) {
                        localNodes.put(curName, newNode);
                        nodesByName.put(curName, newNode);
                        final MibTreeNode pendingNode = (MibTreeNode) pendingNodes
                                .get(curName);
                        if (pendingNode != null) {
                            final int childCount = pendingNode.getChildCount();
                            for (int n = 0; n < childCount; ++n) {
                                final MibTreeNode pendingChild = (MibTreeNode) pendingNode
                                        .getChildAt(n);
                                resolveNode(pendingChild);
                                pendingNodes.remove(pendingChild.getName());
                            }
                            pendingNodes.remove(curName);
                        }
                    } else {
                        pendingNodes.put(curName, newNode);
                    }
                }
                lastNode = newNode;
                integName = null;
            } else {
                integName = name;
            }
        }
        // Falls back to the pending table when the defined node sits under a placeholder.
        final MibTreeNode result = findNode(oidDefName);
        if (result == null) {
            return (MibTreeNode) pendingNodes.get(oidDefName);
        }
        return result;
    }

    /**
     * localNodes is checked first, so nodes from the current load take precedence over same-named
     * entries in nodesByName.
     */
    private MibTreeNode findNode(final String name) {
        MibTreeNode node = (MibTreeNode) localNodes.get(name);
        if (node != null) {
            return node;
        }
        return (MibTreeNode) nodesByName.get(name);
    }

    /**
     * Reads the clauses of one macro use such as OBJECT-TYPE up to '::=', then parses the OID
     * value and copies the clauses onto the node. Each keyword is matched on the current token and
     * consumes its own value; other tokens are passed over. MACRO right after the type marks a
     * macro definition, which is skipped through END.
     */
    private void parseObjectMacro(final String type, final String oidDefName,
                                  final byte nodeType) throws IOException, MibParseException {
        String description = null;
        String access = null;
        String status = null;
        String defVal = null;
        String units = null;
        String syntax = null;
        String parsedSymbols = null;
        SyntaxType namedSyntax = null;
        String augments = null;
        String[] indexNames = null;
        String[] objectList = null;
        boolean flag = false;
        boolean firstLine = true;
        String tok = type;
        final boolean isModuleIdentity = "MODULE-IDENTITY".equals(type);
        ArrayList revHistoryList = null;
        do {
            // Inside MODULE-IDENTITY, every token after the first that is directly followed by a
            // quoted string becomes a MibRevision of that token and the string.
            if (isModuleIdentity) {
                if (tok != type) {
                    if (revHistoryList == null) {
                        revHistoryList = new ArrayList();
                    }
                    final String desc = readBracketed('\"', '\"', false);
                    if (desc != null) {
                        revHistoryList.add(new MibRevision(tok, desc));
                    }
                }
            } else if (tok.equals("DESCRIPTION")) {
                String s = null;
                // Reading stops early at a '::=' that starts a line, so a description missing its
                // closing quote does not swallow the OID value. Only the first DESCRIPTION is
                // kept.
                s = readBracketed('\"', '\"', true, "::=");
                if (description == null) {
                    description = s;
                }
            } else if (tok.equals("ACCESS") || tok.equals("MAX-ACCESS")) {
                access = nextToken();
            } else if (tok.equals("STATUS")) {
                status = nextToken();
            } else if (tok.equals("SYNTAX")) {
                syntax = nextToken();
                final String tokNext = nextToken();
                // "SEQUENCE OF Entry" marks a table and keeps the entry name in the syntax text.
                if (syntax.equals("SEQUENCE OF")) {
                    flag = true;
                    syntax = syntax + " " + tokNext;
                }
                tokenizer.pushBack();
                // An enumerated type declared earlier is reused by its exact name before any
                // inline braces are read.
                final SyntaxType namedSyntax2 = (SyntaxType) MibFile.namedSyntaxes
                        .get(syntax);
                if (namedSyntax2 != null) {
                    namedSyntax = namedSyntax2;
                } else if (tokNext.equals("{")) {
                    parsedSymbols = readBracketed('{', '}');
                    namedSyntax = new SyntaxType(syntax,
                            parsedSymbols);
                } else if (tokNext.equals("(")) {
                    parsedSymbols = readBracketed('(', ')');
                    namedSyntax = new SyntaxType(syntax,
                            parsedSymbols);
                } else {
                    namedSyntax = new SyntaxType(syntax,
                            null);
                }
            } else if (tok.equals("INDEX")) {
                String s = null;
                s = readBracketed('{', '}');
                // Example: "{ aIndex, IMPLIED aName }" gives aIndex and aName, and impliedIndexes
                // records aName -> this object's name.
                indexNames = Tokenizer.split(s.substring(1, s.length() - 1), ',', true);
                final String lastIndexName = indexNames[indexNames.length - 1];
                if (lastIndexName.indexOf("IMPLIED") >= 0) {
                    indexNames[indexNames.length
                            - 1] = StringUtil.removeWord(lastIndexName, "IMPLIED")
                            .trim();
                    if (impliedIndexes == null) {
                        impliedIndexes = new HashMap();
                    }
                    impliedIndexes.put(indexNames[indexNames.length - 1],
                            oidDefName);
                }
            } else if (tok.equals("AUGMENTS")) {
                String s = null;
                s = readBracketed('{', '}');
                augments = s.substring(1, s.length() - 1).trim();
                // The augmented row's name is imported if missing, so it can be found later.
                resolveMissing(new String[]{augments});
            } else if (tok.equals("OBJECTS")) {
                String s = null;
                s = readBracketed('{', '}');
                objectList = Tokenizer.split(s.substring(1, s.length() - 1), ',', true);
            } else if (tok.equals("UNITS")) {
                String s = null;
                s = nextToken();
                // Surrounding quotes are removed before trimming.
                if (s.startsWith("\"")) {
                    s = s.substring(1, s.length() - 1);
                }
                units = s.trim();
            } else if (tok.equals("DEFVAL")) {
                String s = null;
                s = nextToken();
                // A quoted value loses its quotes; a braced value keeps only the text between the
                // outer braces.
                if (s.startsWith("\"")) {
                    s = s.substring(1, s.length() - 1);
                } else if (s.equals("{")) {
                    this.tokenizer.pushBack();
                    s = readBracketed('{', '}');
                    s = s.substring(1, s.length() - 1);
                }
                defVal = s.trim();
            }
            // The loop ends at '::='; a ':' not followed by ':=' makes expectAssign throw.
            tok = nextToken();
            if (firstLine && tok.equals("MACRO")) {
                skipUntil("END");
                return;
            }
            firstLine = false;
            if (tok == null) {
                return;
            }
        } while (!tok.equals(":") || !expectAssign());
        // Description is null here, since every MODULE-IDENTITY clause went to the revision
        // branch.
        if (isModuleIdentity) {
            defineOidNode(oidDefName, description);
            if (revHistoryList != null) {
                final MibModuleInfo revHistory = new MibModuleInfo(fileName,
                        moduleName, oidDefName, revHistoryList,
                        getImports());
                if (moduleInfos.add(revHistory)) {
                }
            }
            return;
        }

        // Some MIBs define no object before '::=' (the window's key is '::=' itself) or define
        // zeroDotZero; both are ignored.
        if (oidDefName.equals("::=")) {
            return;
        }
        if (oidDefName.equals("zeroDotZero")) {
            return;
        }
        final MibTreeNode node = parseOidValue(oidDefName);
        if (node == null) {
            return;
        }
        final MibTreeNode old = (MibTreeNode) node.getParent();
        node.setNodeType(nodeType);
        node.setDescription(description);
        node.setAccess(access);
        node.setDefVal(defVal);
        node.setUnits(units);
        node.setStatus(status);

        if (syntax != null) {
            final boolean isEntryStatus = syntax.equals("EntryStatus");
            // For RowStatus or EntryStatus, the column's OID is recorded on the node two levels
            // up, with a flag telling which of the two it was.
            if (syntax.equals("RowStatus") || isEntryStatus) {
                final MibTreeNode row = (MibTreeNode) old.getParent();
                row.setRowStatusOid(node.getOid());
                row.setEntryStatus(isEntryStatus);
            }
        }
        node.setSyntax(namedSyntax);
        node.setTable(flag);
        node.setAugments(augments);
        node.setIndexes(indexNames);
        resolveMissing(indexNames);
        node.setObjects(objectList);

        // A notification's object list is turned into OIDs and the notification is added to traps.
        if (node.getNodeType() == 3) {
            if (objectList != null) {
                node.setObjectOids(oidsOf(objectList));
            }
            final TrapInfo trap = new TrapInfo(node);
            traps.add(trap);
        }
    }

    /**
     * True when t or any ancestor below rootNode is a placeholder.
     */
    private boolean isPlaceholder(MibTreeNode t) {
        boolean rval = false;
        while (t != null && t != rootNode) {
            if (t.placeholder) {
                rval = true;
                break;
            }
            t = (MibTreeNode) t.getParent();
        }
        return rval;
    }

    /**
     * Imports each listed name absent from nodesByName, stopping at the first import that yields a
     * node and returning it; the linking done by the import is the main effect. Null input or
     * nothing imported gives null.
     */
    MibTreeNode resolveMissing(final String[] compNames) {
        if (compNames == null) {
            return null;
        }
        for (int i = 0; i < compNames.length; ++i) {
            final MibTreeNode node = (MibTreeNode) nodesByName.get(compNames[i]);
            if (node == null) {
                final MibTreeNode imp = resolveImport(compNames[i]);
                if (imp != null) {
                    return imp;
                }
            }
        }
        return null;
    }

    /**
     * Entries stay null for names not found in this module's tree; scalar OIDs get .0, the
     * instance suffix for scalars. Example: a scalar at 1.3.6.1.4.1.5.1 gives 1.3.6.1.4.1.5.1.0.
     */
    private String[] oidsOf(final String[] symbolicNames) {
        final String[] oids = new String[symbolicNames.length];
        for (int i = 0; i < symbolicNames.length; ++i) {
            final MibTreeNode node = (MibTreeNode) rootNode.findDescendant((Comparable) symbolicNames[i]);
            if (node != null) {
                oids[i] = node.getOid()
                        .toString();
                if (node.isScalar()) {
                    oids[i] += ".0";
                }
            }
        }
        return oids;
    }

    /**
     * Reads an SMIv1 TRAP-TYPE. Each token is examined as a keyword while the next token is its
     * value, so tokens alternate roles: in 'ENTERPRISE foo DESCRIPTION "x" ::= 3', foo sets the
     * enterprise, then DESCRIPTION is read as foo's value and next as a keyword whose value is the
     * text. The loop ends at '::=' and the trap number follows.
     */
    private void parseTrapType(final String trapName) throws IOException, MibParseException {
        final TrapInfo trapInfo = new TrapInfo();
        String tok = nextToken();
        if (tok.equals("MACRO")) {
            skipUntil("END");
            return;
        }
        trapInfo.setName(trapName);
        while (tok != null) {
            String value;
            if (tok.equals("VARIABLES")) {
                final String slist = readBracketed('{', '}');
                value = slist.substring(1, slist.length() - 1);
                trapInfo.variables = Tokenizer.split(value, ',', true);
                if (trapInfo.variables != null) {
                    trapInfo.variableOids = new String[trapInfo.variables.length];
                    for (int i = 0; i < trapInfo.variables.length; ++i) {
                        final int dotPos = trapInfo.variables[i].indexOf(".");
                        // A qualified name such as MOD.var keeps only the part after the first
                        // dot.
                        if (dotPos > 0) {
                            trapInfo.variables[i] = trapInfo.variables[i]
                                    .substring(dotPos + 1);
                        }
                        final MibTreeNode node = findOrCreateNode(trapInfo.variables[i]);
                        if (node != null) {
                            trapInfo.variableOids[i] = node.getOid()
                                    .toString();
                        }
                    }
                }
            } else {
                value = nextToken();
                if (tok.equals("ENTERPRISE")) {
                    trapInfo.enterprise = value;
                    // The snmp enterprise maps to a fixed OID without a lookup.
                    if (value.equals("snmp")) {
                        trapInfo.enterpriseOid = ".1.3.6.1.2.1.11";
                    } else {
                        // "{ name }" form: the name is taken and the closing brace consumed.
                        if (value.equals("{")) {
                            trapInfo.enterprise = nextToken();
                            nextToken();
                        }
                        final MibTreeNode node = findOrCreateNode(trapInfo.enterprise);
                        if (node != null) {
                            trapInfo.enterpriseOid = node.getOid()
                                    .toString();
                        }
                    }
                } else if (tok.equals("DESCRIPTION")) {
                    trapInfo.description = value;
                }
            }
            tok = value;
            if (":".equals(value) && expectAssign()) {
                break;
            }
        }

        final String number = nextToken();
        // Only an all-digit token is taken as the trap number.
        if (number != null && StringUtil.isDigit(number)) {
            trapInfo.setTrapNumber(Integer.parseInt(number));
        } else {
            Logger.error("Trap number is missing for trap: " + trapName);
            if (strict) {
                this.fail("Error in mib node : " + trapName + ". Trap number not found", 2);
            }
        }
        traps.add(trapInfo);
    }

    private String nextToken() throws IOException {
        return nextWord();
    }

    // merges the two-word keywords OBJECT IDENTIFIER, OCTET STRING and SEQUENCE OF
    private String nextWord() throws IOException {
        final String tok = readToken();
        if (tok == null) {
            return null;
        }
        if (tok.equals("OBJECT")) {
            final String t2 = readToken();
            if (t2.startsWith("IDENTIFIER")) {
                return new String(tok + " " + t2);
            }
            tokenizer.pushBack();
        }
        if (tok.equals("OCTET")) {
            final String t2 = readToken();
            if (t2.startsWith("STRING")) {
                return new String(tok + " " + t2);
            }
        }
        if (tok.equals("SEQUENCE")) {
            final String t2 = readToken();
            if (t2.equals("OF")) {
                return new String(tok + " " + t2);
            }
            tokenizer.pushBack();
        }
        return tok;
    }

    /**
     * Returns the next logical token: a whole quoted string with its quotes, a word, a number as
     * decimal text, or a single character; null at end of input. Comments are skipped inside the
     * loop.
     */
    private String readToken() throws IOException {
        while (true) {
            final String s = readBracketed('\"', '\"');
            if (s != null) {
                return s;
            }
            if (tokenizer.nextToken() == -1) {
                return null;
            }
            // The codes -3 and -2 are handled as word and number tokens, and -1 above as end of
            // input; 45 is '-'.
            if (tokenizer.ttype != 45) {
                if (tokenizer.ttype == -3) {
                    return tokenizer.sval;
                }
                if (tokenizer.ttype == -2) {
                    return Integer.toString((int) tokenizer.nval);
                }
                return new Character((char) this.tokenizer.ttype).toString();
            }
            // "--" starts a comment that runs to the end of the line
            final int curLine = tokenizer.lineno();
            tokenizer.nextToken();
            // A '-' followed by '-', or by a number of zero or less, starts a comment, and tokens
            // are dropped until one appears on a later line. The token that ended the scan is
            // pushed back, so a lone '-' is dropped and the token after it is read again.
            if (tokenizer.ttype == 45 || tokenizer.ttype == -2 && tokenizer.nval <= 0.0) {
                while (tokenizer.nextToken() != -1) {
                    if (tokenizer.lineno() > curLine) {
                        break;
                    }
                }
            }
            tokenizer.pushBack();
        }
    }

    private String readBracketed(final char bracketBegin, final char bracketEnd)
            throws IOException {
        return readBracketed(bracketBegin, bracketEnd, false);
    }

    private String readBracketed(final char bracketBegin, final char bracketEnd,
                                 final boolean keepComment) throws IOException {
        return readBracketed(bracketBegin, bracketEnd, keepComment, null);
    }

    /**
     * Returns the bracketed span as text with both brackets, or pushes the token back and returns
     * null when the next token is not bracketBegin, which is how callers probe for optional parts.
     * Inside, spaces, tabs, '.', '-' and ',' join words, digits are plain characters and numbers
     * are not parsed, so the text comes back as written; the tokenizer settings are restored
     * before returning.
     */
    private String readBracketed(final char bracketBegin, final char bracketEnd,
                                 final boolean keepComment, final String until)
            throws IOException {
        this.tokenizer.nextToken();
        if (tokenizer.ttype == bracketBegin) {
            int rlevel = 1;
            final StringBuffer rval = new StringBuffer();
            rval.append(bracketBegin);
            int lineNum = tokenizer.lineno();
            tokenizer.wordChars(32, 32);
            tokenizer.wordChars(9, 9);
            tokenizer.wordChars(46, 46);
            tokenizer.wordChars(45, 45);
            tokenizer.ordinaryChars(48, 57);
            tokenizer.disableNumbers();
            if (bracketBegin != '(') {
                tokenizer.wordChars(40, 40);
                tokenizer.wordChars(41, 41);
            }
            tokenizer.wordChars(44, 44);
            String lline = "";
            while (tokenizer.nextToken() != -1) {
                // Each finished line is added with a newline, minus any '--' comment unless
                // keepComment is set; empty lines are dropped.
                while (lineNum < tokenizer.lineno()) {
                    ++lineNum;
                    final int dashPos = lline.indexOf("--");
                    if (dashPos >= 0 && !keepComment) {
                        lline = lline.substring(0, dashPos);
                    }
                    if (lline.length() > 0) {
                        rval.append(lline).append('\n');
                    }
                    lline = "";
                }
                if (tokenizer.ttype == -3) {
                    lline += tokenizer.sval;
                } else {
                    if (tokenizer.ttype == -2) {
                        lline += Integer.toString((int) tokenizer.nval);
                    } else {
                        lline += new Character((char) tokenizer.ttype).toString();
                    }
                }
                // End is tested before begin, so for quotes, where both are the same character,
                // the first quote after the opening one closes the span with no nesting. Example:
                // "{ a { b } }" reaches depth 2 and ends at the outer '}'.
                if (tokenizer.ttype == bracketEnd) {
                    if (--rlevel == 0) {
                        if (lline.length() > 0) {
                            final int dashPos2 = lline.indexOf("--");
                            if (dashPos2 >= 0 && !keepComment) {
                                lline = lline.substring(0, dashPos2);
                            }
                            if (lline.length() > 0) {
                                rval.append(lline);
                            }
                        }
                        break;
                    }
                } else {
                    if (tokenizer.ttype == bracketBegin) {
                        ++rlevel;
                    }
                }
                // stop early when the terminator string follows
                if (until != null && until.length() > 0 && lline.length() == 1
                        && lline.charAt(0) == until.charAt(0)) {
                    // peekChars looks ahead without consuming; on a match the current character is
                    // pushed back so the caller reads the terminator itself. Example: with until
                    // "::=", a line that starts with ':' followed by ":=" stops the read.
                    final char[] rest = tokenizer.peekChars(until
                            .length() - 1);
                    boolean until_broken = true;
                    for (int i = 0; i < rest.length; ++i) {
                        if (rest[i] != until.charAt(i + 1)) {
                            until_broken = false;
                            break;
                        }
                    }
                    if (until_broken) {
                        tokenizer.pushBack();
                        break;
                    }
                }
            }
            // Restores the settings changed above so later tokens are split normally again.
            tokenizer.parseNumbers();
            tokenizer.whitespaceChars(0, 32);
            tokenizer.ordinaryChar(46);
            tokenizer.ordinaryChar(40);
            tokenizer.ordinaryChar(41);
            tokenizer.ordinaryChar(44);
            return rval.toString();
        }
        tokenizer.pushBack();
        return null;
    }

    /**
     * Maps a type name to its numeric code by following typeSyntaxes: string values are codes and
     * SyntaxType values lead to their base type, until a lookup finds nothing. Example: a
     * convention MyStr with SYNTAX DisplayString goes MYSTR, DISPLAYSTRING, 1 and returns 1. When
     * the chain ends in a name, imports are resolved and the chain is followed again; still no
     * code throws, or returns -1 when not strict.
     */
    private byte toTypeCode(final String name, final String varbindName,
                            final String nodeName) throws MibParseException {
        int verbose = Logger.verbose;
        String next = null;
        final String origName = name;
        String tokenUpper = name.toUpperCase();
        do {
            final Object tv = MibFile.typeSyntaxes.get(tokenUpper);
            if (tv instanceof SyntaxType) {
                next = ((SyntaxType) tv).baseType.toUpperCase();
                if (verbose != 0) {
                    next = (String) tv;
                }
            } else {
                next = (String) tv;
            }
            if (next == null) {
                break;
            }
            tokenUpper = next.toUpperCase();
        } while (verbose == 0);
        if (!StringUtil.isDigit(tokenUpper)) {
            // typeParsers holds the defining module when its base type was unknown at definition
            // time, since that module's imports can define it.
            final MibFile mp = (MibFile) MibFile.typeParsers.get(origName.toUpperCase());
            Logger.debug("Type:" + origName + "; parser is null? " + (mp == null));
            if (mp != null) {
                mp.resolveImport(tokenUpper);
                if (verbose != 0) {
                    this.resolveImport(tokenUpper);
                }
            } else {
                resolveImport(tokenUpper);
            }
            do {
                final Object tv2 = MibFile.typeSyntaxes
                        .get(tokenUpper);
                if (tv2 == null) {
                    break;
                }
                if (tv2 instanceof String) {
                    next = (String) tv2;
                    if (verbose != 0) {
                        next = ((SyntaxType) tv2).baseType.toUpperCase();
                    }
                } else {
                    next = ((SyntaxType) tv2).baseType.toUpperCase();
                }
                tokenUpper = next.toUpperCase();
            } while (verbose == 0);
        }
        if (!StringUtil.isDigit(tokenUpper)) {
            // The import module goes into the exception so callers can tell which MIB is missing.
            final String importFrom = findImportModule(tokenUpper);
            final String msg = "Unknown SNMP data type: " + varbindName
                    + " (of node " + nodeName + ").";
            final String errMsg = msg + "\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.";
            Logger.error(errMsg);
            if (!strict) {
                return -1;
            }
            this.failParse(errMsg, false, importFrom, 1);
        }
        return (byte) Integer.parseInt(tokenUpper);
    }
}
