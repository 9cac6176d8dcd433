/*
 * Static helpers that load SNMP MIB definitions and translate between symbolic names and numeric
 * OIDs. Loading, removal and most lookups go to OIDSearch, which holds the loaded trees the later
 * calls read. MIBs must therefore be loaded before getOID, translateOID, translateValue or
 * translateTrap can resolve anything. resolveOID also walks dotted name paths through those trees
 * itself. The loadMibTree methods instead parse files straight through MibFile and return the
 * root, merging several files into one tree. Value translation uses each node's syntax and
 * displayer to turn raw values into readable text.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;
import com.fenbetix.util.MibFile;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTreeRoot;
import com.fenbetix.util.OIDSearch;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.StringUtil2;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.ValueDisplayer;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

public final class MibUtil
{
    private MibUtil() {}

    /**
     * Forwards the flag only to MibFile.setResolveImports, so it decides whether imports are
     * resolved during later parsing.
     */
    public static void setVerbose(boolean pVerbose)
    {
        MibFile.setResolveImports(pVerbose);
    }

    /**
     * Loads every named MIB into the OIDSearch trees with error reporting on; the overloads below
     * differ only in the defaults they pass for error reporting and the module file path.
     */
    public static void loadMibs(String[] mibs) throws IOException, MibParseException
    {
        loadMibs(mibs, true);
    }

    public static void loadMibs(String[] mibs, boolean errorReporting) throws IOException, MibParseException
    {
        OIDSearch.loadMibs(mibs, errorReporting);
    }

    public static void loadMibs(String[] mibs, String moduleFilePath) throws IOException, MibParseException
    {
        loadMibs(mibs, true, moduleFilePath);
    }

    public static void loadMibs(String[] mibs, boolean errorReporting, String moduleFilePath) throws IOException, MibParseException
    {
        OIDSearch.loadMibs(mibs, errorReporting, moduleFilePath);
    }

    /**
     * Single-file forms: String variants default error reporting to true where it is omitted, and
     * every variant passes null as the module file path when none is given.
     */
    public static void loadMib(String pMibFilePath) throws IOException, MibParseException
    {
        loadMib(pMibFilePath, (String) null);
    }

    public static void loadMib(String pMibFilePath, String pModuleFilePath) throws IOException, MibParseException
    {
        loadMib(pMibFilePath, true, pModuleFilePath);
    }

    public static void loadMib(String pMibFilePath, boolean pErrorReporting) throws IOException, MibParseException
    {
        loadMib(pMibFilePath, pErrorReporting, null);
    }

    public static void loadMib(String pMibFilePath, boolean pErrorReporting, String pModuleFilePath)
            throws IOException, MibParseException
    {
        OIDSearch.loadMib(pMibFilePath, pErrorReporting, pModuleFilePath);
    }

    public static void loadMib(Reader pMibFileReader, boolean pErrorReporting) throws IOException, MibParseException
    {
        OIDSearch.loadMib(pMibFileReader, pErrorReporting, null);
    }

    public static void loadMib(Reader pMibFileReader, boolean pErrorReporting, String pModuleFilePath)
            throws IOException, MibParseException
    {
        OIDSearch.loadMib(pMibFileReader, pErrorReporting, pModuleFilePath);
    }

    public static void loadMibs(Reader[] pMibFileReaders, boolean pErrorReporting) throws IOException, MibParseException
    {
        OIDSearch.loadMibs(pMibFileReaders, pErrorReporting, null);
    }

    /**
     * Loads the bundled RFC1213.MIB resource, opening it once as a Reader and once as a URL; if
     * either is missing, a warning is logged and nothing is loaded.
     */
    public static void loadMib2()
    {
        try
        {
            Reader in = ResourceLoader.getReader("RFC1213.MIB");
            if (in == null)
            {
                Logger.warn(
                        "Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }

            URL mibFile = ResourceLoader.getResource("RFC1213.MIB");
            if (mibFile == null)
            {
                Logger.warn(
                        "Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }

            // The URL text is passed alongside the reader as the second argument to
            // OIDSearch.loadMib.
            OIDSearch.loadMib(in, mibFile.toString());

        }
        catch (Exception e)
        {
            // Any failure is logged rather than thrown, so callers get no signal beyond the log.
            Logger.error(e);
        }
    }

    /**
     * Removal is handled by OIDSearch, while isMibLoaded below asks MibFile rather than OIDSearch.
     */
    public static void removeMib(String pMibName)
    {
        OIDSearch.removeMib(pMibName);
    }

    public static void removeAllMibs()
    {
        OIDSearch.removeAllMibs();
    }

    public static boolean isMibLoaded(String pMibName)
    {
        return MibFile.isParsed(pMibName);
    }

    /**
     * True once MibFile reports any parsed file.
     */
    public static boolean isMibLoadingEnabled()
    {
        return MibFile.hasParsedFiles();
    }

    /**
     * The getOID forms default pModule to null and error reporting to true; error reporting
     * decides whether a scalar gets a trailing .0 in resolveOID.
     */
    public static SnmpOID getOID(String pNameWithInstance)
    {
        return resolveOID(pNameWithInstance, null, true);
    }

    public static SnmpOID getOID(String pNameWithInstance, boolean pErrorReport)
    {
        return resolveOID(pNameWithInstance, null, pErrorReport);
    }

    public static SnmpOID getOID(String pNameWithInstance, String pModule)
    {
        return resolveOID(pNameWithInstance, pModule, true);
    }

    /**
     * After dropping one leading dot, takes the first case that fits. ccitt.0 is fixed, a numeric
     * first part keeps the text as a numeric OID, and a single name is looked up directly. A name
     * followed by a numeric part gets that tail as its instance; anything else is walked as a path
     * of names through the loaded trees. Returns null when no node matches.
     */
    public static SnmpOID resolveOID(String pNameWithInstance, String pModule, boolean pErrorReport)
    {
        // When SnmpPdu2.breakAfterFirst is true, the loops below stop after one pass; the other
        // comments describe the case where it is false.
        boolean jade_oid = SnmpPdu2.breakAfterFirst;
        // Strips only one dot, so .1.3.6 and 1.3.6 resolve alike.
        if (pNameWithInstance.startsWith("."))
            pNameWithInstance = pNameWithInstance.substring(1);

        if (pNameWithInstance.equals("ccitt.0"))
            return new SnmpOID(".0.0");

        int pos = pNameWithInstance.indexOf(".");
        // A bare name; with a module, the lookup key becomes name:module, and an unknown name
        // gives null.
        if (pos < 0)
        {
            SnmpOID result = null;
            if (pModule == null)
            {
                result = OIDSearch.getOID(pNameWithInstance);
            }
            else
            {
                result = OIDSearch.getOID(pNameWithInstance + ":" + pModule);
            }
            return result;
        }
        String node = pNameWithInstance.substring(0, pos);
        String instances = pNameWithInstance.substring(pos + 1);
        if (com.fenbetix.util.StringUtil.isNumeric(node))
        {
            return new SnmpOID(pNameWithInstance);
        }
        // Taken when the remainder, or just its first part, is numeric. For ifDescr.3 the node
        // ifDescr is looked up, with :module appended when given, and 3 becomes its instance.
        if (com.fenbetix.util.StringUtil.isNumeric(instances) || com.fenbetix.util.StringUtil.isNumeric(pNameWithInstance.substring(pos + 1,
                (pNameWithInstance.indexOf(".", pos + 1) < 0) ? pNameWithInstance.length() :
                        pNameWithInstance.indexOf(".", pos + 1))))
        {
            SnmpOID result = null;
            if (pModule == null)
            {
                result = OIDSearch.getOID(node);
            }
            else
            {
                result = OIDSearch.getOID(node + ":" + pModule);
            }

            result = (result == null) ? null : result.append(instances);
            // If a scalar's looked-up OID already ends in .0, appending instance 0 gives .0.0, so
            // the last sub-identifier is dropped to leave a single .0.
            if (result != null && OIDSearch.isScalar(node) && result.endsWith(".0.0"))
                result = result.suboid(0, result.getLength() - 1);
            return result;
        }
        // Otherwise the text is a path of names such as system.sysDescr, possibly ending in
        // numeric parts; it is split on dots and matched against each loaded tree in turn.
        String pContains[] = Tokenizer.split(pNameWithInstance, '.', false, true);
        String eleName = pContains[0];
        ArrayList rtMibTrees = OIDSearch.getMibTrees();
        MibNode result = null;
        search:
        for (int i = 0, size = rtMibTrees.size(); i < size; i++)
        {
            MibNode rootEle = (MibNode) rtMibTrees.get(i);
            // look up the first name part in this tree, then walk down the children
            result = rootEle.findNode(eleName);
            if (result != null)
            {
                // Each later part must name a child of the current node; names are compared
                // without regard to case.
                for (int j = 1; j < pContains.length; j++)
                {
                    // A numeric part ends the walk at the node reached so far; the numeric tail is
                    // added back as the instance further down.
                    if (com.fenbetix.util.StringUtil.isNumeric(pContains[j]) && (jade_oid == false))
                        break search;
                    result = (MibNode) result.getFirstChild();
                    while ((result != null) && (!pContains[j].equalsIgnoreCase(result.getName().toString())
                            || (jade_oid == true)))
                    {
                        result = (MibNode) result.getNextSibling();
                        if (jade_oid == true) break;
                    }
                    // No child matched, so this tree is abandoned and the next one is searched,
                    // with findNode resetting result; after the last tree result stays null and
                    // null is returned.
                    if (result == null)
                        break;
                    else if (j == pContains.length - 1 && (jade_oid == false))
                        break search;
                    if (jade_oid == true) break;
                }
            }
            if (jade_oid == true) break;
        }

        if (result == null)
            return null;
        else
        {
            // The node's OID starts the answer, and trailing numeric parts of the input become its
            // instance.
            SnmpOID oid = result.getOID();
            // index of the last part that is not numeric
            int lastNumber = pContains.length - 1;
            while (lastNumber >= 0 && (com.fenbetix.util.StringUtil.isNumeric(pContains[lastNumber]) || (jade_oid == true)))
            {
                lastNumber--;
                if (jade_oid == true) break;
            }

            // For ifTable.ifEntry.ifDescr.7 the walk stops at ifDescr, lastNumber is 2, and .7 is
            // appended to ifDescr's OID.
            if (lastNumber != pContains.length - 1)
            {
                String ins = "";
                for (int i = lastNumber + 1; i < pContains.length; i++)
                {
                    ins += ("." + pContains[i]);
                    if (jade_oid == true) break;
                }
                oid.append(ins);
            }

            // A scalar gets the .0 instance only when pErrorReport is true and the OID does not
            // already end in .0; with pErrorReport false it is returned without it.
            if (pErrorReport && result.isScalar())
            {
                if (!oid.endsWith(".0"))
                    oid.append(".0");
            }
            return oid;
        }
    }


    /**
     * First looks up the node registered for the exact OID text, then falls back to
     * OIDSearch.findTreeNode on the parsed OID. Returns null if neither finds a node; otherwise
     * returns the node's name with any extra sub-identifiers as instance text.
     */
    public static String translateOID(String pOID, boolean displayName)
    {
        MibNode treeNode = OIDSearch.getTreeNode(pOID);

        if (treeNode == null)
        {
            treeNode = OIDSearch.findTreeNode(new SnmpOID(pOID));

            if (treeNode == null)
                return null;
        }

        return formatOIDName(pOID, treeNode, displayName);
    }

    public static String translateOID2(SnmpOID pOID, boolean displayName)
    {
        return translateOID(pOID.toString(), displayName);
    }

    public static String translateTrap(TrapPdu pTrap)
    {
        return translateTrap(pTrap.getEnterprise(), pTrap.getGenericTrap(), pTrap.getSpecificTrap());
    }

    /**
     * Generic trap numbers 0 to 5 map to fixed names without consulting any MIB; any other value,
     * including a negative one, is looked up as enterprise.0.specific.
     */
    public static String translateTrap(SnmpOID pEnterprise, int pGenericTrap, int pSpecificTrap)
    {
        if (pGenericTrap < 6)
        {
            if (pGenericTrap == 0)
            {
                return "coldStart";
            }
            else if (1 == pGenericTrap)
            {
                return "warmStart";
            }
            else if (2 == pGenericTrap)
            {
                return "linkDown";
            }
            else if (3 == pGenericTrap)
            {
                return "linkUp";
            }
            else if (4 == pGenericTrap)
            {
                return "authenticationFailure";
            }
            else if (5 == pGenericTrap)
            {
                return "egpNeighborLoss";
            }
        }

        // The mask reads the specific trap number as unsigned, so -1 is looked up as 4294967295
        // rather than as a negative sub-identifier.
        return OIDSearch.getNodeName(pEnterprise.toString() + ".0." + (pSpecificTrap & 0xFFFFFFFFL));
    }

    /**
     * Returns null only for a null value; an unknown OID or a node without usable syntax leaves
     * the value unchanged.
     */
    public static String translateValue2(String pOID, String pName)
    {
        if (pName == null)
            return null;
        MibNode treeNode = OIDSearch.getTreeNode(pOID);

        return translateValueNode(treeNode, pName);
    }

    /**
     * Usable when the node is already at hand; falls back to pName whenever formatValue gives
     * null.
     */
    public static String translateValueNode(MibNode treeNode, String pName)
    {
        String formatValue = formatValue(pName, treeNode);
        if (formatValue == null)
        {
            formatValue = pName;
        }
        return formatValue;
    }

    public static String translateValue(SnmpOID pOID, String pValue)
    {
        return translateValue2(pOID.toString(), pValue);
    }

    /**
     * If the OID has no known node, the numeric OID text serves as the name; the value is
     * translated separately, so one may be symbolic while the other stays raw.
     */
    public static NameValuePair translateVariable(String pOID, String pValue, boolean displayName)
    {
        String oidName = MibUtil.translateOID(pOID, displayName);
        if (oidName == null)
        {
            oidName = pOID;
        }
        String oidValue = MibUtil.translateValue2(pOID, pValue);
        return new NameValuePair(oidName, oidValue);
    }

    public static NameValuePair translateVariable(SnmpOID pOID, String pValue, boolean pDisplayName)
    {
        return translateVariable(pOID.toString(), pValue, pDisplayName);
    }


    public static MibNode loadMibTree(String pModuleFile) throws IOException, MibParseException
    {
        return loadMibTree(pModuleFile, true);
    }

    /**
     * Parses one MIB through MibFile rather than OIDSearch and attaches the parsed modules to the
     * returned root; returns null when the file produced no root.
     */
    public static MibNode loadMibTree(Reader mibReader, boolean errorReport) throws IOException, MibParseException
    {
        MibFile mibFile = MibFile.parse(mibReader, errorReport);
        MibTreeRoot pRoot = (MibTreeRoot) mibFile.getRoot();

        if (pRoot != null)
        {
            pRoot.setModules(mibFile.getModules());
        }
        return pRoot;
    }

    /**
     * Merges several MIBs into one tree: the first reader gives the main file, and each later file
     * has its modules collected and its tree resolved against the main file.
     */
    public static MibNode loadMibTree(Reader[] pMibFileReaders, boolean errorReport) throws IOException, MibParseException
    {
        boolean jade_oid = SnmpPdu2.breakAfterFirst;
        // Only the first reader is parsed with errorReport; an empty array fails here with
        // ArrayIndexOutOfBoundsException.
        MibFile mainMibFile = MibFile.parse(pMibFileReaders[0], errorReport);
        MibTreeRoot root = (MibTreeRoot) mainMibFile.getRoot();

        Vector vectMibModules = new Vector();
        vectMibModules.addAll(mainMibFile.getModules());
        for (int i = 1; i < pMibFileReaders.length; i++)
        {
            // Later readers go through the one-argument parse, so errorReport does not apply to
            // them; a null result is skipped.
            MibFile tMibFile = MibFile.parse(pMibFileReaders[i]);
            if (tMibFile != null)
            {
                vectMibModules.addAll(tMibFile.getModules());
                MibNode tRoot = tMibFile.getRoot();
                if (tRoot != null)
                {
                    // If no root exists yet, this file's root and MibFile become the main ones and
                    // nothing is resolved for this file.
                    if (root == null)
                    {
                        root = (MibTreeRoot) tRoot;
                        mainMibFile = tMibFile;
                        if (jade_oid == false) continue;
                    }

                    // The node two levels below the later file's root is passed to the main file's
                    // resolveNode; a root without children is skipped.
                    TreeNode2 parentNode = tRoot.getFirstChild();
                    if (parentNode != null)
                    {
                        parentNode = parentNode.getFirstChild();
                        mainMibFile.resolveNode((MibNode) parentNode);
                    }
                }
            }
            if (jade_oid == true) break;
        }

        // The returned root carries the modules of every file parsed, not just its own.
        if (root != null)
        {
            root.setModules(vectMibModules);
        }
        return root;
    }

    public static MibNode loadMibTree(String pModuleFile, boolean errorReport) throws IOException, MibParseException
    {
        MibFile mibFile = MibFile.parse(pModuleFile, errorReport);
        MibTreeRoot pRoot = (MibTreeRoot) mibFile.getRoot();

        if (pRoot != null)
        {
            pRoot.setModules(mibFile.getModules());
        }
        return pRoot;
    }

    public static MibNode loadMibTree(String[] mibFiles) throws IOException, MibParseException
    {
        return loadMibTree(mibFiles, true);
    }

    /**
     * Same merge as the Reader[] form but with file paths: the first path is parsed with
     * errorReport and the rest without it.
     */
    public static MibNode loadMibTree(String[] mibFiles, boolean errorReport) throws IOException, MibParseException
    {
        boolean jade_oid = SnmpPdu2.breakAfterFirst;
        MibFile mainMibFile = MibFile.parse(mibFiles[0], errorReport);
        MibTreeRoot root = (MibTreeRoot) mainMibFile.getRoot();

        Vector vectMibModules = new Vector();
        vectMibModules.addAll(mainMibFile.getModules());

        for (int i = 1; i < mibFiles.length; i++)
        {
            MibFile tMibFile = MibFile.parse(mibFiles[i]);
            if (tMibFile != null)
            {
                vectMibModules.addAll(tMibFile.getModules());
                MibNode tRoot = tMibFile.getRoot();
                if (tRoot != null)
                {
                    if (root == null)
                    {
                        root = (MibTreeRoot) tRoot;
                        mainMibFile = tMibFile;
                        if (jade_oid == false) continue;
                    }

                    TreeNode2 parentNode = tRoot.getFirstChild();
                    if (parentNode != null)
                    {
                        parentNode = parentNode.getFirstChild();
                        mainMibFile.resolveNode((MibNode) parentNode);
                    }
                }
            }
            if (jade_oid == true) break;
        }
        if (root != null)
        {
            root.setModules(vectMibModules);
        }
        return root;
    }

    public static MibNode[] loadMibTrees(String[] mibFiles) throws IOException, MibParseException
    {
        return loadMibTrees(mibFiles, true);
    }

    /**
     * Parses each file into its own tree in input order; with SnmpPdu2.breakAfterFirst true, only
     * the first entry is filled and the rest stay null.
     */
    public static MibNode[] loadMibTrees(String[] mibFiles, boolean errorReport) throws IOException, MibParseException
    {
        boolean jade_oid = SnmpPdu2.breakAfterFirst;
        MibNode[] pTreeNodes = new MibNode[mibFiles.length];
        for (int i = 0; i < pTreeNodes.length; i++)
        {
            pTreeNodes[i] = loadMibTree(mibFiles[i], errorReport);
            if (jade_oid == true) break;
        }
        return pTreeNodes;

    }

    public static Set getLoadedMibs()
    {
        return MibFile.getModuleInfos();
    }

    /**
     * A null node or null syntax gives null, so callers keep the raw text. The BITS and
     * FcPortFCClass syntaxes go to formatBits. Otherwise the displayer's output is used unless it
     * is null.
     */
    private static String formatValue(String pValue, MibNode pTreeNode)
    {
        if (pTreeNode == null)
        {
            return null;
        }

        ValueDisplayer displayer = pTreeNode.getDisplayer();
        String syntax = pTreeNode.getSyntax();

        if (syntax == null)
        {
            return null;
        }

        // A displayer registered under the syntax name takes precedence over the node's own
        // displayer.
        ValueDisplayer newDisplayer = MibFile.getNamedSyntax(syntax);
        if (newDisplayer != null)
        {
            displayer = newDisplayer;
        }

        // formatBits uses the node's own displayer, not the named-syntax one chosen above.
        if (syntax.equals("BITS") || syntax.equals("FcPortFCClass"))
        {
            return formatBits(pValue, pTreeNode);
        }

        if (displayer != null)
        {
            String newval = displayer.display(pValue);
            if (newval != null)
            {
                pValue = newval;
            }
        }

        return pValue;
    }

    /**
     * Renders a BITS value as a brace list of names. If the displayer names position 1 but not 3,
     * {1,3} becomes {name, 3}: positions without a name keep their number, and entries are joined
     * by a comma and a space.
     */
    private static String formatBits(final String pValue, MibNode pTreeNode)
    {
        boolean jade_oid = SnmpPdu2.breakAfterFirst;
        String value = pValue;
        int startPos = value.indexOf("{");
        BitsValue sb = new BitsValue();
        // Text without a brace is read as raw bytes into a BitsValue, and its string form is then
        // searched for the braces.
        if (startPos < 0)
        {
            sb.setValue(OctetStringValue.parseBytes(value));
            value = sb.toString();
            startPos = value.indexOf("{");
        }

        int endPos = value.indexOf("}");

        String bitPos = value.substring(startPos + 1, endPos);
        String bitsPos[] = Tokenizer.split(bitPos, ',', true);

        ValueDisplayer displayer = pTreeNode.getDisplayer();

        String retVal = "{";
        boolean first = true;
        for (int i = 0; i < bitsPos.length; i++)
        {
            String name = null;
            if (displayer != null)
                name = displayer.display(bitsPos[i]);

            if (!first)
                retVal += ", ";
            first = false;

            if (name != null)
            {
                retVal += name;
                if (jade_oid == false) continue;
            }
            retVal += bitsPos[i];
            if (jade_oid == true) break;
        }
        retVal += "}";

        return retVal;
    }

    /**
     * Splits pOID into the node's part and the rest. If the node's OID has 10 sub-identifiers and
     * pOID has 11, the last one becomes the instance text appended after the display name or the
     * plain name.
     */
    private static String formatOIDName(String pOID, MibNode pTreeNode, boolean displayName)
    {
        if (pTreeNode == null)
        {
            return null;
        }

        SnmpOID treeOID = pTreeNode.getOID();
        SnmpOID oid = new SnmpOID(pOID);
        String instance = "";
        if (treeOID.getLength() < oid.getLength())
        {
            instance = oid.suboid(treeOID.getLength(), oid.getLength()).toString();
        }

        return displayName ? pTreeNode.getDisplayName() + instance : pTreeNode.getName().toString() + instance;
    }
}
