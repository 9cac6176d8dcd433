package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibModule;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.StringParser;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * This class provides static methods for translating between numeric and name representation
 * of OIDs and values as well as for loading MIBs.
 */
public final class MibTranslator
{
    /**
     * Only static methods are offered, so no instances are created.
     */
    private MibTranslator()
    {
    }

    /**
     * Sets whether the syntax of MIB nodes is resolved.
     */
    public static void setResolveSyntax(boolean state)
    {
        MibParser.setResolveSyntax(state);
    }

    public static void loadMibs(String mibFiles[]) throws IOException,
            MibParseException
    {
        // Errors are ignored by default.
        loadMibs(mibFiles, true);
    }

    public static void loadMibs(String mibFiles[], boolean ignoreErrors) throws IOException,
            MibParseException
    {
        MibNodeIndex.loadMibs(mibFiles, ignoreErrors);
    }

    /**
     * Loads mibModule with path from mibDirs.
     *
     * @param mibFiles names of mib modules
     * @param mibDirs  comma separated list of directories where search mib
     */
    public static void loadMibs(String mibFiles[], String mibDirs) throws IOException,
            MibParseException
    {
        loadMibs(mibFiles, true, mibDirs);
    }

    /**
     * Loads mibModule with path from mibDirs.
     *
     * @param mibFiles     names of mib modules
     * @param ignoreErrors whether to ignore errors
     * @param mibDirs      comma separated list of directories where search mib
     */
    public static void loadMibs(String mibFiles[], boolean ignoreErrors,
                                String mibDirs) throws IOException,
            MibParseException
    {
        MibNodeIndex.loadMibs(mibFiles, ignoreErrors, mibDirs);
    }

    public static void loadMib(String mibFile) throws IOException,
            MibParseException
    {
        // A null directory list is passed when no directories are given.
        loadMib(mibFile, null);
    }

    /**
     * Loads a mib module with path from mibDirs
     *
     * @param mibFile the module to load
     * @param mibDirs comma separated list of directories where to search for mib
     */
    public static void loadMib(String mibFile, String mibDirs) throws IOException,
            MibParseException
    {
        loadMib(mibFile, true, mibDirs);
    }

    public static void loadMib(String mibFile, boolean ignoreErrors) throws IOException,
            MibParseException
    {
        loadMib(mibFile, ignoreErrors, null);
    }

    /**
     * Loads a mib module with path from mibDirs
     *
     * @param mibFile      the module to load
     * @param ignoreErrors whether to ignore errors encountered
     * @param mibDirs      comma separated list of directories where to search for mib
     */
    public static void loadMib(String mibFile, boolean ignoreErrors,
                               String mibDirs) throws IOException,
            MibParseException
    {
        MibNodeIndex.loadMib(mibFile, ignoreErrors, mibDirs);
    }

    /**
     * Loads a mib module from a reader
     *
     * @param mibFile      the reader to load from
     * @param ignoreErrors whether to ignore errors encountered
     */
    public static void loadMib(Reader mibFile, boolean ignoreErrors) throws IOException,
            MibParseException
    {
        MibNodeIndex.loadMib(mibFile, ignoreErrors, null);
    }

    /**
     * Loads a mib module from a reader with a specific name
     *
     * @param mibFile      the reader to load from
     * @param ignoreErrors whether to ignore errors encountered
     * @param newMibName   the new name of the mib module to load
     */
    public static void loadMib(Reader mibFile, boolean ignoreErrors,
                               String newMibName) throws IOException,
            MibParseException
    {
        MibNodeIndex.
                loadMib(mibFile, ignoreErrors, newMibName);
    }

    public static void loadMibs(Reader mibFile[], boolean ignoreErrors) throws IOException,
            MibParseException
    {
        MibNodeIndex.loadMibs(mibFile, ignoreErrors, null);
    }

    /**
     * Loads MIB-II, which is included in the jar file.
     */
    public static void loadMib2()
    {
        // Failures are logged and not thrown, so callers cannot tell from this method whether
        // MIB-II was loaded.
        try
        {
            // Both the reader and the URL of the bundled RFC1213.MIB are needed. The URL string is
            // passed to MibNodeIndex.loadMib along with the reader.
            Reader mibReader = ResourceLoader.getResourceAsReader("RFC1213.MIB");
            if (mibReader == null)
            {
                Logger2
                        .warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            URL url = ResourceLoader.getResource("RFC1213.MIB");
            if (url == null)
            {
                Logger2
                        .warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            MibNodeIndex.loadMib(mibReader, url.toString());
        }
        catch (Exception exception)
        {
            Logger2.error(exception);
        }
    }

    /**
     * Unload a module from the MIB tree.
     *
     * @param mibModuleName The module being unloaded.
     */
    public static void unloadMib(String mibModuleName)
    {
        MibNodeIndex.unloadMib(mibModuleName);
    }

    /**
     * Unload all modules from the MIB tree.
     */
    public static void unloadAllMibs()
    {
        MibNodeIndex.unloadAllMibs();
    }

    /**
     * Check if certain MIB file has already been loaded.
     *
     * @param mibFileName the name of MIB file
     * @return true if the MIB file has been loaded
     */
    public static boolean isMibFileLoaded(String mibFileName)
    {
        return MibParser.isMibFileLoaded(mibFileName);
    }

    /**
     * Check if any MIB files have already been loaded.
     *
     * @return true if some MIB files have been loaded
     */
    public static boolean isMibFileLoaded()
    {
        return MibParser.isMibFileLoaded();
    }

    /**
     * Converts the name form to numeric oid. The name may contain indexes.
     *
     * @param strOID the name OID
     * @return Oid object holding the numeric OID
     */
    public static Oid lookupOID(String strOID)
    {
        return lookupOID(strOID, null, true);
    }

    /**
     * Converts the name form to numeric oid. The name may contain indexes.
     *
     * @param strOID the name OID
     * @param isRow  whether ".0" is appended to the OID of a scalar node
     * @return Oid object holding the numeric OID
     */
    public static Oid lookupOID(String strOID, boolean isRow)
    {
        return lookupOID(strOID, null, isRow);
    }

    /**
     * Converts the name form to numeric oid. The name may contain indexes.
     *
     * @param name       the name OID
     * @param moduleName module name
     * @return Oid object holding the numeric OID
     */
    public static Oid lookupOID(String name, String moduleName)
    {
        return lookupOID(name, moduleName, true);
    }

    /**
     * Converts the name form to numeric oid. The name may contain indexes.
     *
     * @param lname the name OID
     * @param moduleName module name
     * @param isRow whether ".0" is appended to the OID of a scalar node
     * @return Oid object holding the numeric OID
     */
    public static Oid lookupOID(String lname, String moduleName, boolean isRow)
    {
        //whether the oid name starts with '.'
        boolean dotTail = lname.startsWith(".");
        // A leading dot is dropped before parsing, so .a.b and a.b resolve the same way.
        if (dotTail)
        {
            lname = lname.substring(1);
        }
        // ccitt.0 is answered directly as .0.0 without any MIB lookup.
        if (lname.equals("ccitt.0"))
        {
            return new Oid(".0.0");
        }
        int origIdx = lname.indexOf(".");
        if (origIdx < 0)
        {
            // A bare name with no dot. When a module name is given, it is passed as name:module.
            return moduleName == null ? MibNodeIndex.lookupOID(lname)
                    : MibNodeIndex.lookupOID(lname + ":" + moduleName);
        }
        else
        {
            String oName = lname.substring(0, origIdx);
            String idx = lname.substring(origIdx + 1);

            //it is a pure number oid, we just return it as a oid
            if (StringUtil.isDigit(oName))
            {
                return new Oid(lname);
            }

            if (!StringUtil.isDigit(idx))
            {
                int idxEnd = lname.indexOf(".", origIdx + 1);
                if (idxEnd < 0)
                {
                    idxEnd = lname.length();
                }
                String mnName = lname.substring(origIdx + 1,
                        idxEnd);
                // Two or more named parts lead to the tree walk. One name followed by index parts
                // uses the single lookup below.
                if (!StringUtil.isDigit(mnName))
                {
                    // more than one named part: walk the MIB trees part by part
                    String[] names = StringParser.parse(lname, '.', false, true);
                    // Each loaded root is tried in turn. The first name is searched from that
                    // root, and each later name must match, ignoring case, a direct child of the
                    // node found before it.
                    ArrayList roots = MibNodeIndex.getRoots();
                    int rootsSize = roots.size();
                    MibNode found = null;
                    maxLoop:
                    for (origIdx = 0; origIdx < rootsSize; origIdx++)
                    {
                        MibNode root = (MibNode) roots.get(origIdx);
                        found = root.searchIgnoreCase(names[0]);
                        if (found != null)
                        {
                            for (int i = 1; i < names.length; i++)
                            {
                                //0 is already found
                                if (StringUtil.isDigit(names[i]))
                                {
                                    // A numeric part ends the walk. Found stays on the last named
                                    // node, and trailing numeric parts are treated below as the
                                    // index.
                                    break maxLoop;
                                }
                                MibNode node = (MibNode) found.getFirstChild();
                                while (node != null
                                        && !names[i].equalsIgnoreCase(node.
                                                getName().toString()))
                                {
                                    node = (MibNode) node.getNextSibling();
                                }
                                found = node;
                                // No child matches, so found is now null and the next root is
                                // tried. If no root matches every name, null is returned below.
                                if (node == null)
                                {
                                    //break out the loop
                                    break;
                                }
                                if (i == names.length - 1)
                                {
                                    break maxLoop;
                                }
                            }
                        }
                    }

                    if (found == null)
                    {
                        return null;
                    }
                    Oid suffix = found.getOID();
                    // Only the run of numeric parts at the very end counts as the index. For
                    // example, a.b.c.3 gives names [a, b, c, 3], the walk stops on c, and .3 is
                    // appended to its OID. In a.1.b the walk stops at a, and since b is not
                    // numeric no index is appended.
                    origIdx = names.length - 1;

                    while (origIdx >= 0 && StringUtil.isDigit(names[origIdx]))
                    {
                        origIdx--;
                    }

                    //there are trailing index parts
                    if (origIdx != names.length - 1)
                    {
                        oName = "";
                        for (int j = origIdx + 1; j < names.length; j++)
                        {
                            oName = oName + "." + names[j];
                        }
                        suffix.append(oName);
                    }

                    // When isRow is false the walked OID is returned as is. When it is true, only
                    // a scalar node gets a trailing .0, and never a second one.
                    if (!isRow)
                    {
                        return suffix;
                    }
                    if (!found.isScalarNode())
                    {
                        return suffix;
                    }
                    if (!suffix.endsWith(".0"))
                    {
                        suffix.append(".0");
                    }
                    return suffix;
                }
            }

            //first lookup the root part of this name
            Oid oid = moduleName == null ? MibNodeIndex.lookupOID(oName) : MibNodeIndex.
                    lookupOID(oName + ":" + moduleName);

            oid = oid == null ? null : oid.append(idx);

            // For a scalar name, a result ending in .0.0 is cut back by one sub-identifier,
            // leaving a single trailing .0. A failed lookup gives null.
            return oid != null && MibNodeIndex.isScalarNode(oName) &&
                    oid.endsWith(".0.0") ? oid.suboid(0, oid.getLength() - 1)
                    : oid;
        } // end of name form that might include index
    }

    /**
     * OIDs that can be named even when no loaded MIB defines them, and several OIDs share one
     * name. Keys carry a leading dot, so only input in exactly that string form matches.
     */
    private static Hashtable knownOIDs = new Hashtable();

    static
    {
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

    /**
     * Translates a numeric oid to name form.
     *
     * @param originalOid    oid
     * @param translateIndex whether the full name of the node is used
     * @return translated oid, or null if the oid is unknown
     */
    public static String translateOID(String originalOid, boolean translateIndex)
    {
        String oid;

        // Order matters. An exact node from the loaded MIBs wins, then searchOther on the parsed
        // Oid, and only then the fixed knownOIDs table.
        MibNode node = MibNodeIndex.get(originalOid);
        if (node != null)
        {
            return getName(originalOid, node, translateIndex);
        }

        node = MibNodeIndex.searchOther(new Oid(originalOid));
        if (node != null)
        {
            return getName(originalOid, node, translateIndex);
        }

        //lets see if the oid is predefined
        oid = (String) knownOIDs.get(originalOid);
        if (oid == null)
        {
            return null;
        }
        else
        {
            return oid;
        }

    }

    /**
     * Translates a numeric oid to name form.
     *
     * @param oid            the oid
     * @param translateIndex whether the full name of the node is used
     * @return translated oid, or null if the oid is unknown
     */
    public static String translateOID(Oid oid,
                                      boolean translateIndex)
    {
        return translateOID(oid.toString(), translateIndex);
    }

    /**
     * Translates a V1 trap to name form.
     *
     * @param pdu SNMPv1 trap pdu
     * @return the name form of the trap
     */
    public static String translateSnmpV1Trap(V1TrapPdu pdu)
    {
        return translateSnmpV1Trap(pdu.getEnterprise(), pdu.getGeneric(),
                pdu.getSpecific());
    }

    /**
     * Translates a V1 trap to name form.
     *
     * @param enterpriseID A String which represents the enterprise ID.
     * @param generic      Generic trap code.
     * @param specific     Enterprise specific trap code.
     * @return the name form of the trap
     */
    public static String translateSnmpV1Trap(Oid enterpriseID,
                                             int generic, int specific)
    {
        // Generic codes 0 to 5 have fixed names. Code 6 and any other value, negative ones
        // included, go to the enterprise lookup.
        if (generic < 6)
        {
            switch (generic)
            {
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
            }
        }
        // The specific code is read as an unsigned 32-bit number, so -1 becomes 4294967295 in the
        // key enterprise.0.specific.
        return MibNodeIndex.
                getSnmpV1TrapName(enterpriseID.toString() + ".0." + (specific &
                        0xffffffffL));
    }

    /**
     * Translates a value of specific OID from numeric form.
     *
     * @param originalOid oid String
     * @param value       numeric form of the value
     * @return String The name form of the vaule, it might be a enum string.
     */
    public static String translateValue(String originalOid, String value)
    {
        // A null value gives null. A null node from MibNodeIndex.get leaves the value unchanged.
        if (value == null)
        {
            return null;
        }
        return translateValue(MibNodeIndex.get(originalOid), value);
    }

    /**
     * Translates a value of MIB node from numeric form.
     *
     * @param node  the MIB node
     * @param value numeric form of the value
     * @return the name form of the vaule, it might be a enum string.
     */
    public static String translateValue(MibNode node, String value)
    {
        String oidValue;
        // If there is no mapped name, the value is returned as given.
        if ((oidValue = getValue(value, node)) == null)
        {
            oidValue = value;
        }
        return oidValue;
    }

    /**
     * Translates a value of specific OID from numeric form.
     *
     * @param oid        the oid
     * @param oidValue   numeric form of the value
     * @return the name form of the value
     */
    public static String translateValue(Oid oid, String oidValue)
    {
        return translateValue(oid.toString(), oidValue);
    }

    public static MibNameValue translate(String oid,
            String oidValue, boolean translateIndex)
    {
        // An OID that cannot be translated keeps its numeric string as the name.
        String name = translateOID(oid, translateIndex);
        if (name == null)
        {
            name = oid;
        }

        oidValue = translateValue(oid, oidValue);
        return new MibNameValue(name, oidValue);
    }

    /**
     * Translates the specified oid and its value.
     *
     * @param oid        the oid to translate
     * @param oidValue   the original numeric value for the oid
     * @param translateIndex whether we translate its index as well
     * @return name and translated value pair
     */
    public static MibNameValue translate(Oid oid, String oidValue, boolean translateIndex)
    {
        return translate(oid.toString(), oidValue, translateIndex);
    }

    /**
     * Parses the specified MIB file
     *
     * @param mibFileName the MIB file
     * @throws IOException
     * @throws MibParseException
     */
    public static MibNode parseMib(String mibFileName) throws IOException,
            MibParseException
    {
        return parseMib(mibFileName, true);
    }

    public static MibNode parseMib(Reader mibFile,
                                   boolean ignoreErrors) throws IOException,
            MibParseException
    {
        MibParser mp = MibParser.loadMib(mibFile, ignoreErrors);
        MibModule mm = (MibModule) mp.getRoot();

        if (mm == null)
        {
            return mm;
        }

        mm.setTrapNodes(mp.getTraps());

        return mm;
    }

    public static MibNode parseMibs(Reader mibFile[],
                                    boolean ignoreErrors) throws IOException,
            MibParseException
    {
        // An empty array throws ArrayIndexOutOfBoundsException here. Every reader honours
        // ignoreErrors.
        MibParser mp = MibParser.loadMib(mibFile[0], ignoreErrors);
        //first reader is a match for module name
        MibModule mm = (MibModule) mp.getRoot();

        //the first module, we collect traps from it too
        Vector traps = new Vector();
        // Traps are gathered from every parser that is returned, even one whose root is null.
        traps.addAll(mp.getTraps());

        for (int i = 1; i < mibFile.length; i++)
        {
            MibParser mp2 = MibParser.loadMib(mibFile[i], ignoreErrors);
            if (mp2 == null)
            {
                continue;
            }
            traps.addAll(mp2.getTraps());

            MibNode mn = mp2.getRoot();
            if (mn == null)
            {
                continue;
            }

            // If the first file gave no root, the first later root becomes the module, and its
            // parser receives the later subtrees.
            if (mm == null)
            {
                mm = (MibModule) mn;
                mp = mp2;
                continue;
            }
            TreeNode2 firstChild = mn.getFirstChild();

            if (firstChild == null)
            {
                continue;
            }
            // Only the first child's first child of a later root is handed to the parser that
            // holds mm.
            mp.addOtherSubTree((MibNode) firstChild.getFirstChild());
        }

        if (mm == null)
        {
            return mm;
        }
        // The traps of all files are attached to the module that was kept.
        mm.setTrapNodes(traps);

        return mm;
    }

    /**
     * Parses the specified MIB file.
     *
     * @param mibFileName  the MIB file
     * @param ignoreErrors whether to ignore errors that occured
     * @throws IOException
     * @throws MibParseException
     */
    public static MibNode parseMib(String mibFileName, boolean ignoreErrors)
            throws IOException,
            MibParseException
    {
        MibParser mp = MibParser.loadMib(mibFileName, ignoreErrors);
        MibModule mm = (MibModule) mp.getRoot();

        if (mm == null)
        {
            return mm;
        }

        mm.setTrapNodes(mp.getTraps());

        return mm;
    }

    public static MibNode parseMibs(String mibFiles[]) throws IOException,
            MibParseException
    {
        return parseMibs(mibFiles, true);
    }

    /**
     * Loads MIB files to a single module specified by the first mib file.
     *
     * @param mibFiles     mibFiles to parse; the first file is the file with
     *                     module clause
     * @param ignoreErrors whether ignore errors
     * @throws IOException
     * @throws MibParseException
     */

    public static MibNode parseMibs(String mibFiles[], boolean ignoreErrors)
            throws IOException,
            MibParseException
    {
        MibParser mp = null;
        try
        {
            mp = MibParser.loadMib(mibFiles[0], ignoreErrors);
        }
        catch (MibParseException tee)
        {
            // A parse error without a module name is tagged with the file name before it is
            // rethrown, so the caller can tell which file failed.
            if (tee.getMibModuleName() == null)
            {
                tee.setMibModuleName(mibFiles[0]);
            }
            throw tee;
        }

        //first reader is a match for module name
        MibModule mm = (MibModule) mp.getRoot();

        //the first module, we collect traps from it too
        Vector traps = new Vector();
        traps.addAll(mp.getTraps());

        // Same merge rules as the Reader form. A parse error in any later file is tagged and
        // rethrown, so nothing is returned.
        for (int i = 1; i < mibFiles.length; i++)
        {

            try
            {
                MibParser mp2 = MibParser.loadMib(mibFiles[i], ignoreErrors);

                if (mp2 == null)
                {
                    continue;
                }
                traps.addAll(mp2.getTraps());


                MibNode mn = mp2.getRoot();

                if (mn != null)
                {
                    if (mm == null)
                    {
                        mm = (MibModule) mn;
                        mp = mp2;
                        continue;
                    }
                    TreeNode2 firstChild = mn.getFirstChild();

                    if (firstChild != null)
                    {
                        mp.addOtherSubTree((MibNode) firstChild.getFirstChild());
                    }
                }
            }
            catch (MibParseException ex)
            {
                if (ex.getMibModuleName() == null)
                {
                    ex.setMibModuleName(mibFiles[i]);
                }

                throw ex;
            }

        }

        if (mm == null)
        {
            return mm;
        }
        mm.setTrapNodes(traps);

        return mm;
    }

    public static MibNode[] parseMibsWithoutMerge(String mibFiles[]) throws
            IOException,
            MibParseException
    {
        return parseMibsWithoutMerge(mibFiles, true);
    }

    /**
     * Parses MIB files to MibNode roots.
     *
     * @param mibFiles
     * @param ignoreErrors
     * @return MIB nodes parsed from MIB files
     * @throws IOException
     * @throws MibParseException
     */
    public static MibNode[] parseMibsWithoutMerge(String mibFiles[],
            boolean ignoreErrors)
            throws IOException, MibParseException
    {
        // Each file is parsed on its own with no merging. An entry is null where a file yields no
        // root, and one exception discards all results.
        MibNode nodes[] = new MibNode[mibFiles.length];

        for (int i = 0; i < nodes.length; i++)
        {
            nodes[i] = parseMib(mibFiles[i], ignoreErrors);
        }

        return nodes;
    }

    public static Set getModulesInfo()
    {
        return MibParser.getModulesInfo();
    }

    // //////////////////////////////////////////////////////////////////////
    // Internal helpers
    // //////////////////////////////////////////////////////////////////////
    /**
     * Returns the name that the syntax of the MIB node defines for a numeric
     * value, or the value itself if no name is defined.
     * 
     * @param alias
     *            is the numeric value
     * @param parent
     *            is the MIB node we process the numeric representation for.
     * @return The name for that numeric value, or null if the node or its
     *         syntax type is missing
     */
    private static String getValue(String alias, MibNode parent)
    {
        if (parent == null)
        {
            return null;
        }
        SyntaxType md = parent.getSyntax();
        String syntaxType = parent.getSyntaxType();
        if (syntaxType == null)
        {
            return null;
        }
        // BITS and FcPortFCClass values become a brace list of bit names rather than a single enum
        // name.
        if (syntaxType.equals("BITS") || syntaxType.equals("FcPortFCClass"))
        {
            return handleBits(alias, parent);
        }
        if (md != null)
        {
            // The syntax maps the numeric string to its label. Values without a mapping pass
            // through unchanged.
            String tmp = md.get(alias);
            if (tmp != null)
                alias = tmp;
        }
        return alias;
    }

    private static String handleBits(String alias, MibNode parent)
    {
        // A value without braces is taken as octet-string bytes, rendered by BitStringValue, and
        // then searched again for the opening brace.
        int index = alias.indexOf("{");
        if (index < 0)
        {
            BitStringValue bitStr = new BitStringValue();
            bitStr.setValue(OctetString.getBytes(alias));
            alias = bitStr.toString();
            index = alias.indexOf("{");
        }
        int index2 = alias.indexOf("}");
        String strVal = alias.substring(index + 1, index2);
        String[] values = StringParser.parse(strVal, ',', true);
        SyntaxType syntax = parent.getSyntax();
        String toReturn = "{";
        boolean first = true;
        // Each comma-separated entry is replaced by its name from the syntax when one exists,
        // otherwise kept. Entries are joined with ", ".
        for (int i = 0; i < values.length; i++)
        {
            String toAppend = null;
            if (syntax != null)
            {
                toAppend = syntax.get(values[i]);
            }
            if (!first)
            {
                toReturn += ", ";
            }
            first = false;
            if (toAppend != null)
                toReturn += toAppend;
            else
                toReturn += values[i];
        }

        return toReturn + "}";
    }

    private static String getName( String oid, MibNode mibNode,
                                   boolean translateIndex )
    {
        MibNode node = mibNode;
        if( node == null )
        {
            return null;
        }
        
        String indexStr = "";
        Oid definedOID = node.getOID();
        Oid p = new Oid(oid);
        int definedLen = definedOID.getLength();
        // Sub-identifiers past the node's own OID become the index suffix. For example, a node OID
        // of 10 parts and an oid of 11 parts leaves one index part.
        if( definedLen < p.getLength() )
        {
            indexStr = p.suboid(definedOID.getLength(), p.getLength())
                .toString();
        }
        
        // When translateIndex is true the full name is used, otherwise the short name. The index
        // suffix is added either way.
        return translateIndex ? node.getFullName() + indexStr 
                             : node.getName().toString() + indexStr;

    }
}
