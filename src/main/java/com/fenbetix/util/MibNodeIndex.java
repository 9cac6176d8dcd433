package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The MIB modules loaded into the program and the indexes over their trees: nodes by OID and by
 * name, and SNMPv1 trap names by enterprise OID and trap number. The state is shared by the
 * whole process.
 * <p>
 * Making an instance for a parsed module adds that module's tree to the indexes.
 * </p>
 */
public class MibNodeIndex {
    /**
     * Root nodes of the loaded modules, in load order.
     */
    private static final ArrayList _roots = new ArrayList();

    /**
     * Parsers of the loaded modules by the name they were loaded under (file name or reader
     * name).
     */
    private static final Hashtable _parsersByFile = new Hashtable();

    /**
     * Node by OID in dotted form with a leading dot. The first module loaded for an OID keeps it.
     */
    private static final Hashtable _nodesByOid = new Hashtable();

    /**
     * Vector of nodes by node name.
     */
    private static final Hashtable _nodesByName = new Hashtable();

    /**
     * Trap name by "enterpriseOID.0.trapNumber".
     */
    private static final Hashtable _v1TrapNames = new Hashtable();

    private final MibParser _parser;

    /**
     * Adds the tree of a parsed module to the indexes.
     *
     * @param parser the parsed module
     * @param loadName the name the module was loaded under, or null to use the parser's file name
     */
    public MibNodeIndex(MibParser parser, String loadName) {
        _parser = parser;
        if (parser != null) {
            register(parser, loadName != null ? loadName : parser._mibFileName);
        }
    }

    /**
     * True when the parse produced no MIB module, so the rest of the text is not MIB text either.
     */
    public boolean stopFurtherProcessing() {
        return _parser == null || _parser.getMibModuleName() == null;
    }

    public static void loadMibs(String[] mibFiles, boolean isStrict) throws IOException, MibParseException {
        loadMibs(mibFiles, isStrict, null);
    }

    /**
     * Loads the MIB files, each looked up in mibDir when it is not found as given.
     */
    public static void loadMibs(String[] mibFiles, boolean isStrict, String mibDir)
        throws IOException, MibParseException {
        for (int i = 0; i < mibFiles.length; i++) {
            loadMib(mibFiles[i], isStrict, mibDir);
        }
    }

    /**
     * Loads one MIB file. A relative name not found from the working directory is looked up in
     * mibDir; mibDir also becomes a place to look for imported modules.
     */
    public static void loadMib(String mibFile, boolean isStrict, String mibDir)
        throws IOException, MibParseException {
        String path = mibFile;
        if (mibDir != null) {
            MibParser.addMibDirectory(mibDir);
            File file = new File(mibFile);
            if (!file.exists() && !file.isAbsolute()) {
                path = new File(mibDir, mibFile).getPath();
            }
        }
        MibParser parser = MibParser.loadMib(path, isStrict);
        register(parser, new File(mibFile).getAbsolutePath());
    }

    public static void loadMib(Reader mibReader, boolean isStrict, String name)
        throws IOException, MibParseException {
        MibParser parser = MibParser.loadMib(mibReader, isStrict, name);
        register(parser, name);
    }

    public static void loadMib(Reader mibReader, String name) throws IOException, MibParseException {
        loadMib(mibReader, true, name);
    }

    public static void loadMibs(Reader[] mibReaders, boolean isStrict, String name)
        throws IOException, MibParseException {
        for (int i = 0; i < mibReaders.length; i++) {
            loadMib(mibReaders[i], isStrict, name == null ? null : (i == 0 ? name : name + MibParser.DELIMITER + i));
        }
    }

    /**
     * Drops the modules loaded from the file from the indexes and from the parser caches.
     */
    public static synchronized void unloadMib(String mibFileName) {
        String key = new File(mibFileName).getAbsolutePath();
        Vector parsers = (Vector) _parsersByFile.remove(key);
        if (parsers == null) {
            parsers = (Vector) _parsersByFile.remove(mibFileName);
        }
        MibParser.unloadMib(mibFileName);
        if (parsers == null) {
            return;
        }
        for (int i = 0; i < parsers.size(); i++) {
            MibNode root = ((MibParser) parsers.get(i)).getRoot();
            _roots.remove(root);
        }
        rebuild();
    }

    public static synchronized void unloadAllMibs() {
        MibParser.unloadAllMibs();
        _roots.clear();
        _parsersByFile.clear();
        _nodesByOid.clear();
        _nodesByName.clear();
        _v1TrapNames.clear();
    }

    /**
     * @return the root nodes of the loaded modules, in load order
     */
    public static synchronized ArrayList getRoots() {
        return new ArrayList(_roots);
    }

    /**
     * The OID of the named node, with ".0" appended for a scalar object. The name may be
     * qualified with its module as "name:MODULE".
     *
     * @return the OID, or null for an unknown name
     */
    public static Oid lookupOID(String name) {
        MibNode node = find(name);
        if (node == null) {
            return null;
        }
        Oid oid = node.getOID();
        if (node.isScalarNode()) {
            oid.append(0);
        }
        return oid;
    }

    public static boolean isScalarNode(String name) {
        MibNode node = find(name);
        return node != null && node.isScalarNode();
    }

    /**
     * @return the table node of the name, or null when there is none
     */
    public static MibNode lookupTableNode(String tableName) {
        Vector nodes = nodesNamed(tableName);
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            MibNode node = (MibNode) nodes.get(i);
            if (node.isTableNode()) {
                return node;
            }
        }
        return null;
    }

    /**
     * Finds a node by name ignoring case, in the name index first and then in the module trees.
     */
    public static MibNode searchIgnoreCase(String name) {
        if (name == null) {
            return null;
        }
        MibNode node = find(name);
        if (node != null) {
            return node;
        }
        ArrayList roots = getRoots();
        for (int i = 0; i < roots.size(); i++) {
            node = ((MibNode) roots.get(i)).searchIgnoreCase(name);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * The node of this OID: the node with exactly this OID or, for the OID of an instance, the
     * object it is an instance of (ifDescr.3 gives ifDescr).
     *
     * @param oid dotted OID, with or without the leading dot
     */
    public static MibNode get(String oid) {
        String key = normalize(oid);
        if (key == null) {
            return null;
        }
        MibNode node = (MibNode) _nodesByOid.get(key);
        return node != null ? node : searchOther(new Oid(key));
    }

    public static MibNode get(Oid oid) {
        return oid == null ? null : get(oid.toString());
    }

    /**
     * The node with the longest OID that the given OID starts with, for OIDs of instances below a
     * known node (ifDescr.3 gives ifDescr).
     */
    public static MibNode searchOther(Oid oid) {
        if (oid == null) {
            return null;
        }
        for (int len = oid.getLength(); len > 0; len--) {
            MibNode node = (MibNode) _nodesByOid.get(oid.suboid(0, len).toString());
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * @param key enterprise OID + ".0." + specific trap number
     * @return the TRAP-TYPE name, or null
     */
    public static String getSnmpV1TrapName(String key) {
        String normalized = normalize(key);
        return normalized == null ? null : (String) _v1TrapNames.get(normalized);
    }

    private static String normalize(String oid) {
        if (oid == null) {
            return null;
        }
        try {
            return new Oid(oid).toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static synchronized Vector nodesNamed(String name) {
        return (Vector) _nodesByName.get(name);
    }

    /**
     * Node by plain name, or by "name:MODULE" for the node defined in that module.
     */
    private static synchronized MibNode find(String name) {
        if (name == null) {
            return null;
        }
        String module = null;
        int colon = name.indexOf(':');
        if (colon > 0) {
            module = name.substring(colon + 1);
            name = name.substring(0, colon);
        }
        Vector nodes = (Vector) _nodesByName.get(name);
        if (nodes == null || nodes.isEmpty()) {
            return null;
        }
        if (module == null) {
            return (MibNode) nodes.get(0);
        }
        for (int i = 0; i < nodes.size(); i++) {
            MibNode node = (MibNode) nodes.get(i);
            if (module.equals(node.getModuleName())) {
                return node;
            }
        }
        return null;
    }

    private static synchronized void register(MibParser parser, String loadName) {
        MibNode root = parser.getRoot();
        if (root == null || _roots.contains(root)) {
            return;
        }
        if (root instanceof MibModule) {
            ((MibModule) root).setTrapNodes(parser.getTraps());
        }
        _roots.add(root);
        if (loadName != null) {
            Vector parsers = (Vector) _parsersByFile.get(loadName);
            if (parsers == null) {
                parsers = new Vector();
                _parsersByFile.put(loadName, parsers);
            }
            parsers.add(parser);
        }
        index(root, parser.getTraps());
    }

    private static void rebuild() {
        _nodesByOid.clear();
        _nodesByName.clear();
        _v1TrapNames.clear();
        for (int i = 0; i < _roots.size(); i++) {
            MibNode root = (MibNode) _roots.get(i);
            index(root, root.getTrapNodes());
        }
    }

    private static void index(MibNode root, Vector traps) {
        final MibNode moduleRoot = root;
        TreeNode2.traverse(root, new NodeVisitor() {
            public void handleNode(TreeNode2 treeNode) {
                if (treeNode == moduleRoot) {
                    return;
                }
                MibNode node = (MibNode) treeNode;
                String name = node.getName().toString();
                Vector nodes = (Vector) _nodesByName.get(name);
                if (nodes == null) {
                    nodes = new Vector(1);
                    _nodesByName.put(name, nodes);
                }
                nodes.add(node);
                Oid oid = node.getOID();
                if (oid != null && oid.getLength() > 0) {
                    String key = oid.toString();
                    if (!_nodesByOid.containsKey(key)) {
                        _nodesByOid.put(key, node);
                    }
                }
            }
        });
        if (traps == null) {
            return;
        }
        for (Iterator it = traps.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof TrapInfo)) {
                continue;
            }
            TrapInfo trap = (TrapInfo) o;
            if (trap.getEnterpriseOID() == null || trap.getName() == null) {
                continue;
            }
            String key = normalize(trap.getEnterpriseOID() + ".0." + trap.getTrapNumber());
            if (key != null && !_v1TrapNames.containsKey(key)) {
                _v1TrapNames.put(key, trap.getName());
            }
        }
    }
}
