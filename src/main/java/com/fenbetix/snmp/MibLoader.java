package com.fenbetix.snmp;

import com.fenbetix.util.MibModule;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.TreeNode2;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Static entry point for MIB handling. Loading and lookup go to the shared MibNodeIndex and
 * MibParser state, so loads affect every caller in the process.
 */
public final class MibLoader {

    private MibLoader() {
    }

    public static void setResolveSyntax(boolean newResolveSyntax) {
        // The setting is made on MibParser as a whole, not per load call.
        MibParser.setResolveSyntax(newResolveSyntax);
    }

    public static void loadMibs(String[] mibFiles) throws IOException, MibParseException {
        loadMibs(mibFiles, true);
    }

    public static void loadMibs(String[] mibFiles, boolean resolveTypes)
        throws IOException, MibParseException {
        MibNodeIndex.loadMibs(mibFiles, resolveTypes);
    }

    public static void loadMibs(String[] mibFiles, String loadMode) throws IOException, MibParseException {
        loadMibs(mibFiles, true, loadMode);
    }

    public static void loadMibs(String[] mibFiles, boolean resolveTypes, String loadMode)
        throws IOException, MibParseException {
        MibNodeIndex.loadMibs(mibFiles, resolveTypes, loadMode);
    }

    public static void loadMib(String mibFile) throws IOException, MibParseException {
        // With loadMode null, resolveTypes ends up true through the loadMode overload.
        loadMib(mibFile, null);
    }

    public static void loadMib(String mibFile, String loadMode) throws IOException, MibParseException {
        loadMib(mibFile, true, loadMode);
    }

    public static void loadMib(String mibFile, boolean resolveTypes) throws IOException, MibParseException {
        loadMib(mibFile, resolveTypes, null);
    }

    public static void loadMib(String mibFile, boolean resolveTypes, String loadMode)
        throws IOException, MibParseException {
        MibNodeIndex.loadMib(mibFile, resolveTypes, loadMode);
    }

    public static void loadMib(Reader mibReader, boolean resolveTypes) throws IOException,
        MibParseException {
        MibNodeIndex.loadMib(mibReader, resolveTypes, null);
    }

    public static void loadMib(Reader mibReader, boolean resolveTypes, String loadMode)
        throws IOException, MibParseException {
        MibNodeIndex.loadMib(mibReader, resolveTypes, loadMode);
    }

    public static void loadMibs(Reader[] mibReaders, boolean resolveTypes)
        throws IOException, MibParseException {
        MibNodeIndex.loadMibs(mibReaders, resolveTypes, null);
    }

    public static void loadMib2() {
        try {
            // Loads MIB-II (RFC1213) from the resource bundle.
            Reader loadSeqMibStream = ResourceLoader.getResourceAsReader("RFC1213.MIB");
            if (loadSeqMibStream == null) {
                Logger2
                    .warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            // Both a reader and a URL are required; the URL string is handed to the index together
            // with the reader. Failures are only logged, so callers never see an exception.
            URL urlLoadSeq = ResourceLoader.getResource("RFC1213.MIB");
            if (urlLoadSeq == null) {
                Logger2
                    .warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }

            MibNodeIndex.loadMib(loadSeqMibStream, urlLoadSeq.toString());
        } catch (Exception e) {
            Logger2.error(e);
        }
    }



    public static void unloadMib(String mibFileName) {
        MibNodeIndex.unloadMib(mibFileName);
    }



    public static void unloadAllMibs() {
        MibNodeIndex.unloadAllMibs();
    }

    public static boolean isMibFileLoaded(String mibFileName) {
        return MibParser.isMibFileLoaded(mibFileName);
    }

    public static boolean isMibFileLoaded() {
        return MibParser.isMibFileLoaded();
    }

    public static Oid lookupOID(String mibObject) {
        return lookupOID(mibObject, null, true);
    }

    public static Oid lookupOID(String mibObject, boolean appendOne) {
        return lookupOID(mibObject, null, appendOne);
    }

    public static Oid lookupOID(String mibObject, String loadMode) {
        return lookupOID(mibObject, loadMode, true);
    }

    /**
     * Returns an OID matching the string mibObject.
     * A leading dot is ignored. A string whose first part is in decimal digits is taken as an OID. A MIB object name
     * followed by an instance part in digits is looked up by its name and gets the instance part appended. Otherwise
     * the string is split into fields separated with dot and matched field by field against the MIB trees; the
     * trailing digit fields are appended to the OID of the matching node.
     * <p>
     * If <code>appendOne</code> is true and the matching node is a scalar node, ".0" is appended unless the OID
     * already ends with it.
     * </p>
     *
     * @param mibObject The symbolic name for a MIB object, or an OID in dot-separated decimal digits.
     * @param loadMode Mib load mode, or <code>null</code>
     * @param appendOne Whether to append ".0" to the oid of scalar objects
     * @return The translated OID, or <code>null</code> if the match fails.
     */
    public static Oid lookupOID(String mibObject, String loadMode, boolean appendOne) {
        if (mibObject.startsWith(".")) {
            mibObject = mibObject.substring(1); // Remove the first dot, e.g. ".internet" -> "internet"
        }
        // "ccitt.0" is answered directly instead of through the index.
        if (mibObject.equals("ccitt.0")) {
            return new Oid(".0.0");
        }
        int dotIndex = mibObject.indexOf(".");
        // A string without a dot is a plain name. A load mode is passed to the index as
        // "name:mode".
        if (dotIndex < 0) { // Must be a MIB object name.
            if (loadMode == null) {
                return MibNodeIndex.lookupOID(mibObject);
            } else {
                mibObject = mibObject + ":" + loadMode;
                // lookup with specified load mode.
                return MibNodeIndex.lookupOID(mibObject);
            }
        }

        String root = mibObject.substring(0, dotIndex);
        String leaf = mibObject.substring(dotIndex + 1);

        // A first field in digits makes the whole string a numeric OID, used unchanged.
        if (StringUtil.isDigit(root)) { // Must be an OID.
            return new Oid(mibObject);
        }

        // A MIB object name whose second field is in digits is followed by an instance part.
        boolean nameWithInstance = StringUtil.isDigit(leaf);
        // Even when the whole leaf is not all digits, e.g. "ifDescr.1.2" with leaf "1.2", the
        // string still counts as name plus instance if its second field alone is digits.
        if (!nameWithInstance) {
            int nextDot = mibObject.indexOf(".", dotIndex + 1);
            if (nextDot < 0) {
                nextDot = mibObject.length();
            }
            nameWithInstance = StringUtil.isDigit(mibObject.substring(dotIndex + 1, nextDot));
        }
        if (nameWithInstance) {
            Oid nameOid;
            if (loadMode == null) {
                nameOid = MibNodeIndex.lookupOID(root);
            } else {
                nameOid = MibNodeIndex.lookupOID(root + ":" + loadMode);
            }
            if (nameOid != null) {
                nameOid = nameOid.append(leaf);
            }
            // A scalar object must not end up with a doubled ".0" instance.
            if (nameOid != null && MibNodeIndex.isScalarNode(root) && nameOid.endsWith(".0.0")) {
                nameOid = nameOid.suboid(0, nameOid.getLength() - 1);
            }
            return nameOid;
        }

        // Otherwise matches the fields of the name against the MIB trees.
        String[] obj = StringSplitter.parse(mibObject, '.', false, true);
        ArrayList rootNodes = MibNodeIndex.getRoots();
        int n = rootNodes.size();

        MibNode node = null;
        String rootStr = obj[0];

        // Scans through all the root nodes.
        search:
        for (int i = 0; i < n; ++i) {
            // The first field is matched case-insensitively against each root tree in order. The
            // first full match wins.
            node = ((MibNode) rootNodes.get(i)).searchIgnoreCase(rootStr);
            if (node != null) { // Found the root object.
                // Now follows the remaining name fields down this subtree.
                for (int j = 1; j < obj.length; ++j) {
                    // The first digit field ends the walk, leaving node at the last matched name.
                    // Digit fields are instance arcs, not child names.
                    if (StringUtil.isDigit(obj[j])) {
                        break search;
                    }
                    // Compares ignoring case.
                    MibNode child = (MibNode) node.getFirstChild();
                    while (child != null) {
                        if (obj[j].equalsIgnoreCase(child.getName().toString())) {
                            break;
                        }
                        child = (MibNode) child.getNextSibling();
                    }
                    node = child;
                    // On a mismatch node is null, so the walk moves on to the next root. If no
                    // root yields a full match, node stays null and the method returns null.
                    if (child == null) {
                        // No match in this subtree, tries the next root.
                        break;
                    }
                    if (j == obj.length - 1) {
                        break search;
                    }
                }
            }
        }
        if (node == null) {
            return null;
        }

        // At this point, the node is the matching node of the mibObject.
        Oid finalOid = node.getOID();

        // Finds the last field that is not in digits.
        int rest;
        // rest ends at the last non-digit field. For "system.sysDescr.0" split into
        // ["system","sysDescr","0"], rest is 1 and ".0" is appended. With no digit fields, rest
        // equals obj.length - 1 and nothing is appended.
        for (rest = obj.length - 1; rest >= 0; --rest) {
            if (!StringUtil.isDigit(obj[rest])) {
                break;
            }
        }

        if (rest != obj.length - 1) {
            // Appends the trailing digit fields.
            String append = "";
            for (int i = rest + 1; i < obj.length; ++i) {
                append += "." + obj[i];
            }
            finalOid.append(append);
        }

        // Only scalar nodes get ".0", and only when appendOne is set. An OID that already ends in
        // ".0" is left alone, so "sysDescr.0" does not become "sysDescr.0.0".
        if (appendOne && node.isScalarNode()) {
            // Appends ".0" if not already been appended.
            if (!finalOid.endsWith(".0")) {
                finalOid.append(".0");
            }
        }

        return finalOid;
    }


    /**
     * These are fallback names for protocol OIDs that may be absent from loaded MIBs. Two
     * different OIDs can map to the same name.
     */
    private static Hashtable knownOIDs = new Hashtable();

    static {
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.4", "SHA224");
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.5", "SHA256");
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.6", "SHA384");
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.7", "SHA512");

        knownOIDs.put(".1.3.6.1.6.3.10.1.2.4", "AES128");
        knownOIDs.put(".1.3.6.1.4.1.14832.1.2", "AES128");
        knownOIDs.put(".1.3.6.1.6.3.10.1.2.20", "AES192");
        knownOIDs.put(".1.3.6.1.4.1.14832.1.3", "AES192");
        knownOIDs.put(".1.3.6.1.6.3.10.1.2.21", "AES256");
        knownOIDs.put(".1.3.6.1.4.1.14832.1.4", "AES256");
    }

    public static String translateOID(String oid, boolean appendInstance) {
        MibNode node;

        node = MibNodeIndex.get(oid);
        if (node != null) {
            return getName(oid, node, appendInstance);
        }
        // A second lookup through MibNodeIndex.searchOther runs only when the exact index has no
        // entry for oid.
        node = MibNodeIndex.searchOther(new Oid(oid));
        if (node != null) {
            return getName(oid, node, appendInstance);
        }
        // knownOIDs is the last resort, used only when neither MIB lookup finds a node. Keys match
        // by exact string, so the oid string must use the same form, including the leading dot.
        String mibName = (String) knownOIDs.get(oid);
        if (mibName == null) {
            return null;
        }
        return mibName;
    }

    public static String translateOID(Oid oid, boolean appendInstance) {
        return translateOID(oid.toString(), appendInstance);
    }

    public static String translateSnmpV1Trap(SnmpV1Trap snmpV1Trap) {
        return translateSnmpV1Trap(snmpV1Trap.getEnterprise(), snmpV1Trap.getGeneric(), snmpV1Trap.getSpecific());
    }

    /**
     * Translates a generic trap to its name; otherwise looks up the name of the enterprise specific trap.
     */
    public static String translateSnmpV1Trap(Oid enterpriseOid, int genericTrap, int specificTrap) {
        // Generic traps 0 to 5 have fixed names. Any other value, including 6, is looked up as
        // enterprise specific.
        switch (genericTrap) {

            case 0:
                return "coldStart";
            case 1:
                return "warmStart";
            case 2:
                return "linkDown";
            case 3:
                return "linkUp";
            case 4:
                return "authenticationFailure";
            case 5:
                return "egpNeighborLoss";
            default:
        }
        return MibNodeIndex.getSnmpV1TrapName(enterpriseOid.toString() + ".0." +
                                 (specificTrap & 0xFFFFFFFFL));
    }

    public static String translateValue(String oid, String value) {
        // A null value returns null before any MIB lookup. The other overload returns the raw
        // value when no mapping is found.
        if (value == null) {
            return null;
        }
        MibNode node = MibNodeIndex.get(oid);
        return translateValue(node, value);
    }

    public static String translateValue(MibNode node, String value) {
        String valName = getValue(value, node);
        if (valName == null) {
            valName = value;
        }
        return valName;
    }

    public static String translateValue(Oid oid, String value) {
        return translateValue(oid.toString(), value);
    }

    /**
     * Translates the input by using MIB informations. This first translates the OID, and then translates the value with
     * the value in String.
     */
    public static MibClause translate(String oidStr, String value, boolean appendInstance) {
        String name = translateOID(oidStr, appendInstance);
        // When the OID has no known name, the numeric string itself is used as the name.
        if (name == null) {
            name = oidStr;
        }
        value = translateValue(oidStr, value);
        return new MibClause(name, value);
    }

    public static MibClause translate(Oid oid, String value, boolean appendInstance) {
        return translate(oid.toString(), value, appendInstance);
    }

    /**
     * Parses all MIB objects in the given MIB and returns the root of the tree. You can use
     * the nodes in the tree to traverse and query all nodes in the tree. See MibNode for more information.
     * 
     * @param containingString the MIB to be parsed.
     * @return a MibNode contains all the MIB objects in the MIB.
     * @throws IOException IO exceptions reading the MIB file.
     * @throws MibParseException Exceptions caused by MIB tree structure error.
     * @see MibNode
     */
    public static MibNode parseMib(String containingString) throws IOException, MibParseException {
        return parseMib(containingString, true);
    }

    public static MibNode parseMib(Reader reader, boolean appendInstance)
        throws IOException, MibParseException {
        MibParser parser = MibParser.loadMib(reader, appendInstance);
        // Traps are attached to the module root only when the parser produced one. A null root is
        // returned as is.
        MibModule mm = (MibModule) parser.getRoot();
        if (mm != null) {
            mm.setTrapNodes(parser.getTraps());
        }
        return mm;
    }

    public static MibNode parseMibs(Reader[] mibContainingReaders, boolean appendInstance)
        throws IOException, MibParseException {
        // The first reader is required. Every reader is parsed with appendInstance.
        MibParser mp = MibParser.loadMib(mibContainingReaders[0], appendInstance);
        MibModule root;
        MibNode otherNode;
        Vector traps = new Vector();
        root = ((MibModule) mp.getRoot());
        traps.addAll(mp.getTraps());
        for (int i = 1; i < mibContainingReaders.length; i++) {
            MibParser other = MibParser.loadMib(mibContainingReaders[i], appendInstance);
            if (other == null) {
                continue;
            }
            traps.addAll(other.getTraps());
            otherNode = other.getRoot();
            if (otherNode == null) {
                continue;
            }
            // If earlier readers produced no root, this one becomes the base, and its parser takes
            // over merging.
            if (root == null) {
                root = (MibModule) otherNode;
                mp = other;
                continue;
            }
            TreeNode2 child = otherNode.getFirstChild();
            if (child == null) {
                continue;
            }
            // Only the subtree two levels under the other parser's root is grafted into mp.
            // Parsers whose root has no child add nothing but still contribute their traps.
            mp.addOtherSubTree((MibNode) child.getFirstChild());
        }

        if (root != null) {
            root.setTrapNodes(traps);
        }
        return root;
    }

    /**
     * Parses all MIB objects in the <code>mibFileName</code> object and returns the root of the tree. You can use the
     * nodes in the tree to traverse and query all nodes in the tree. See MibNode for more information.
     * 
     * @param mibFileName the MIB to be parsed.
     * @param appendInstance passed on to the MIB parser. Default is true.
     * @return a MibNode contains all the MIB objects in the MIB file.
     * @throws IOException IO exceptions reading the MIB file.
     * @throws MibParseException Exceptions caused by MIB tree structure error.
     * @see MibNode
     */
    public static MibNode parseMib(String mibFileName, boolean appendInstance)
        throws IOException, MibParseException {
        MibParser parser = MibParser.loadMib(mibFileName, appendInstance);
        MibModule mm = (MibModule) parser.getRoot();
        if (mm != null) {
            mm.setTrapNodes(parser.getTraps());
        }
        return mm;
    }

    /**
     * Parses MIB files into a merged MIB tree, e.g. parseMibs(new String[]{"TCPIP.MIB","SNMP.MIB","RND.MIB"}).
     * 
     * @param mibFileNames one or more MIB file names which will be parsed.
     * @return a MibNode contains all the MIB objects in all the MIB files you passed.
     * @throws IOException IO exceptions reading the MIB file.
     * @throws MibParseException Exceptions caused by MIB tree structure error.
     * @see MibNode
     */
    public static MibNode parseMibs(String[] mibFileNames)
        throws IOException, MibParseException {
        return parseMibs(mibFileNames, true);
    }

    /**
     * Parses MIB files into a merged MIB tree, e.g. parseMibs(new String[]{"TCPIP.MIB","SNMP.MIB","RND.MIB"},true).
     * 
     * @param mibFileNames one or more MIB file names which will be parsed.
     * @param appendInstance passed on to the MIB parser for the first file.
     * @return a MibNode contains all the MIB objects in all the MIB files you passed.
     * @throws IOException IO exceptions reading the MIB file.
     * @throws MibParseException Exceptions caused by MIB tree structure error.
     * @see MibNode
     */
    public static MibNode parseMibs(String[] mibFileNames, boolean appendInstance)
        throws IOException, MibParseException {
        MibParser mp;
        try {
            // mibFileNames must hold at least one name; index 0 is read without a check.
            mp = MibParser.loadMib(mibFileNames[0], appendInstance);
        } catch (MibParseException mpe) {
            // The exception is tagged with the file name only when the parser gave no module name,
            // so the error always points at a source.
            if (mpe.getMibModuleName() == null) {
                mpe.setMibModuleName(mibFileNames[0]);
            }
            throw mpe;
        }

        MibModule root;

        root = ((MibModule) mp.getRoot());
        Vector traps = new Vector();
        traps.addAll(mp.getTraps());

        for (int i = 1; i < mibFileNames.length; i++) {
            try {
                // Files after the first are loaded with appendInstance too. Traps are collected
                // even from files whose root is null.
                MibParser other = MibParser.loadMib(mibFileNames[i], appendInstance);
                if (other == null) {
                    continue;
                }
                traps.addAll(other.getTraps());
                MibNode foo = other.getRoot();
                if (foo == null) {
                    continue;
                }
                // If earlier files produced no root, this file's root becomes the base, and its
                // parser takes over merging the files that follow.
                if (root == null) {
                    root = (MibModule) foo;
                    mp = other;
                    continue;
                }

                // merge trees
                TreeNode2 firstChild = foo.getFirstChild();
                if (firstChild == null) {
                    continue;
                }
                // Only the subtree two levels under the other root is grafted into mp, the parser
                // of the current base root.
                mp.addOtherSubTree((MibNode) firstChild.getFirstChild());
            } catch (MibParseException mpe2) {
                if (mpe2.getMibModuleName() == null) {
                    mpe2.setMibModuleName(mibFileNames[i]);
                }
                throw mpe2;
            }
        }

        if (root != null) {
            root.setTrapNodes(traps);
        }
        return root;
    }

    /**
     * Parse MibNode using specified MIBs, return an array of MibNode without merge
     * 
     * @param mibFileNames MIB file names
     * @return the parsed MibNode
     */
    public static MibNode[] parseMibsWithoutMerge(String[] mibFileNames)
        throws IOException, MibParseException {
        return parseMibsWithoutMerge(mibFileNames, true);
    }

    /**
     * Parse MibNode using specified MIBs, return an array of MibNode without merge
     * 
     * @param mibFileNames MIB file names
     * @param appendInstance passed on to the MIB parser.
     * @return the parsed MibNode
     */
    public static MibNode[] parseMibsWithoutMerge(String[] mibFileNames, boolean appendInstance)
        throws IOException, MibParseException {
        // Each file is parsed into its own tree. The result has one entry per name, and a failure
        // in any file aborts the whole call.
        MibNode[] treeNodes = new MibNode[mibFileNames.length];
        for (int i = 0; i < treeNodes.length; i++) {
            treeNodes[i] = parseMib(mibFileNames[i], appendInstance);
        }
        return treeNodes;
    }

    /**
     * Get a set of modules information from the MIB parser.
     * 
     * @return a Set of module information
     */
    public static Set getModulesInfo() {
        return MibParser.getModulesInfo();
    }

    private static String getValue(String val, MibNode node) {
        if (node == null) {
            return null;
        }
        SyntaxType syntaxVal = node.getSyntax();
        String syntaxValType = node.getSyntaxType();
        // A null return here makes translateValue fall back to the raw value.
        if (syntaxValType == null) {
            return null;
        }
        // BITS and FcPortFCClass values are lists of bits, so each element is mapped separately
        // instead of the whole string.
        if (syntaxValType.equals("BITS") || syntaxValType.equals("FcPortFCClass")) {
            return handleBits(val, node);
        }
        if (syntaxVal != null) {
            String mapped = syntaxVal.get(val);
            if (mapped != null) {
                val = mapped;
            }
        }
        return val;
    }

    private static String handleBits(String val, MibNode node) {
        int index = val.indexOf("{");
        BitStringValue bstr = new BitStringValue();
        // it is possible for the BITS value not to be given as in the form
		// of {concatenated-list-of-named-bits}. we do handle that here.
		if (index < 0) {
			// A value without braces is read as text bytes and rendered through BitStringValue to get a
			// braced list.
			bstr.setValue(OctetString.getBytes(val));
			val = bstr.toString();
			index = val.indexOf("{");
			// in case toString() still fails to conform to {...} syntax,
			// then this section of code still fails, which could lead to
			// exceptions.
		}
        int last = val.indexOf("}");

        String data = val.substring(index + 1, last);
        // Each comma-separated element is replaced by its syntax mapping when there is one.
        // Otherwise it is kept as given, and the list is rebuilt as "{a, b}".
        String[] bitstrs = StringSplitter.parse(data, ',', true);
        SyntaxType syntaxVal = node.getSyntax();
        String str = "{";
        boolean isFirst = true;
        for (int i = 0; i < bitstrs.length; i++) {
            String mapped = null;
            if (syntaxVal != null) {
                mapped = syntaxVal.get(bitstrs[i]);
            }
            if (!isFirst) {
                str += ", ";
            } else {
                isFirst = false;
            }
            if (mapped != null) {
                str += mapped;
            } else {
                str += bitstrs[i];
            }
        }
        str += "}";
        return str;
    }

    private static String getName(String oid, MibNode node, boolean appendInstance) {
        if (node == null) { //never happen
            return null;
        }
        // Arcs of oid beyond the node's own OID are appended to the name, so instance parts stay
        // visible. A node of length 10 and an oid of length 11 give suboid(10, 11), one arc.
        Oid nodeOid = node.getOID();
        Oid oidOid = new Oid(oid);
        String extra = "";
        if (nodeOid.getLength() < oidOid.getLength()) {
            extra = oidOid.suboid(nodeOid.getLength(), oidOid.getLength()).toString();
        }
        String ret;
        if (appendInstance) {
            ret = node.getFullName() + extra;
        } else {
            ret = node.getName().toString() + extra;
        }
        return ret;
    }
}
