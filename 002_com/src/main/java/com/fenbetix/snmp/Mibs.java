package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.DelimitedParser;
import com.fenbetix.util.MibModule;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.ResourceLoader;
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
 * To use a MIB file, first call one of the loadMib methods to parse the MIB and load
 * it into the internal MIB tree, then use the OID lookup and translate methods to look up or
 * translate an OID, or call the unloadMib or unloadAllMibs methods to unload a MIB module
 * or all MIB modules.
 * 
 * <b> Loading MIB-II bundled as a resource</b>
 * 
        Mibs.loadMib2();

 * 
 * <b> Loading a MIB in some arbitrary directory</b>
 * 
       String mibDir = "/etc/mib";
       Mibs.loadMib("RFC1213.MIB", true, mibDir);

 * 
 * <b> Loading a set of MIB files </b>
 * You can also load a set of MIB files in a single call.
 * 
       Mibs.loadMibs(new String[] {"RFC1213.MIB", "IF-MIB" , "ENTITY-MIB" });

 * 
 * <b>Translating OID to a name</b>
 * Call translate to translate an OID and its value, for example 
 * ".1.3.6.1.2.1.2.2.1.6.1", to a {@link MibAttribute MibAttribute}.
 * 
 *     MibAttribute translator = Mibs.translate(".1.3.6.1.2.1.2.2.1.6.1", value, false);
 * 
 * <b>Looking up OID from name :</b>
 * Call {@link #lookupOID(String) lookupOID(String name)} to lookup an OID of type
 * {@link Oid}.
 * 
        Oid oid = Mibs.lookupOID("system");
       	oid = Mibs.lookupOID("sysDescr.0");

 */
public final class Mibs {
    /**
     * The class has only static methods and cannot be instantiated.
     */
    private Mibs() {}; 

    /**
     * Sets whether the MIB parser resolves syntax definitions.
     */
    public static void setResolveSyntax(boolean set) {
        // This is a static setting of MibParser, not a parameter of a single load.
        MibParser.setResolveSyntax(set);
    }

    /**
     * Loads all specified MIB files, same as calling
     * {@link #loadMibs(String[], boolean) loadMibs(mibFiles, true)}.
     * 
     * @param mibFiles
     *            MIB file names, such as {"RFC1213.MIB", "IF-MIB" }
     * @throws IOException
     *             When a MIB file can not be located or read, this will be
     *             thrown.
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMibs(String[] mibFiles) throws IOException,
            MibParseException {
        Mibs.loadMibs(mibFiles, true);
    }

    /**
     * Loads specified MIB files. 
     * @param mibFiles
     *            MIB file names, such as {"RFC1213.MIB", "IF-MIB" }
     * @param syntaxCheck
     *            whether to check MIB syntax while loading
     * @throws IOException
     *             When a MIB file can not be located or read, this will be
     *             thrown.
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMibs(String[] mibFiles, boolean syntaxCheck)
            throws IOException, MibParseException {
    	MibNodeIndex.loadMibs(mibFiles, syntaxCheck);
    }

    
    /**
     * Loads specified MIB files in the specified MIB directory. 
     * @throws IOException
     *             When a MIB file can not be located or read, this will
     *             be thrown.
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMibs(String[] mibFiles, String mibDir) throws IOException,
            MibParseException {
        Mibs.loadMibs(mibFiles, true, mibDir);
    }

    /**
     * Loads specified MIB files in the specified MIB directory. 
     * @throws IOException
     *             When a MIB file can not be located or read, this will
     *             be thrown.
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMibs(String[] mibFiles, boolean syntaxCheck, String mibDir)
            throws IOException, MibParseException {
    	
    	MibNodeIndex.loadMibs(mibFiles, syntaxCheck, mibDir);
    }

    /**
     * Loads a single MIB file.
     * 
     * @param mibFile
     *            name of the MIB file, like RFC1213.MIB
     * @throws IOException
     *             When the MIB file can not be located or read
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMib(String mibFile) throws IOException,
            MibParseException {
        loadMib(mibFile, null);
    }

    /**
     * Loads a single MIB file from the specified directory.
     * To load several MIB files, use 
     * {@link #loadMibs(String[] mibFiles, boolean syntaxCheck) loadMibs(String[] mibFiles, boolean syntaxCheck); }
     * 
     * @param mibFile
     *            the file name
     * @param mibDir
     *            the mib file directory, like /etc/mib
     * @throws IOException
     *             When the MIB file can not be located or read
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMib(String mibFile, String mibDir)
            throws IOException, MibParseException {
        loadMib(mibFile, true, mibDir);
    }

    /**
     * Loads a single MIB file.
     * 
     * @param mibFile
     *            name of the MIB file, like RFC1213.MIB
     * @param parseSyntax
     *            whether to parse syntax definitions
     * @throws IOException
     *             When the MIB file can not be located or read
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMib(String mibFile, boolean parseSyntax)
            throws IOException, MibParseException {
        loadMib(mibFile, parseSyntax, null);
    }

    /**
     * Loads a single MIB file from the specified directory.
     * To load several MIB files, use 
     * {@link #loadMibs(String[] mibFiles, boolean syntaxCheck) loadMibs(String[] mibFiles, boolean syntaxCheck); }
     * 
     * @param mibFile
     *            the file name
     * @param parseSyntax
     *            whether to parse syntax definitions
     * @param mibDir
     *            the mib file directory, like /etc/mib
     * @throws IOException
     *             When the MIB file can not be located or read
     * @throws MibParseException
     *             When error occurs parsing MIB
     */
    public static void loadMib(String mibFile, boolean parseSyntax,
            String mibDir) throws IOException, MibParseException {
    	MibNodeIndex.loadMib(mibFile, parseSyntax, mibDir);
    }

    /**
     * Loads a single MIB from specified reader.
     * @param in
     *            Open reader storing MIB data.
     * @param parseSyntax
     *            whether to parse syntax definitions
     * @throws MibParseException
     *             When error occurs parsing MIB.
     * @throws IOException
     *             When reading fails
     */
    public static void loadMib(Reader in, boolean parseSyntax) throws IOException, MibParseException {
        MibNodeIndex.loadMib(in, parseSyntax, null);
    }

    /**
     * Loads a single MIB from specified reader.
     * @param in
     *            Open reader storing MIB data.
     * @param parseSyntax
     *            whether to parse syntax definitions
     * @throws MibParseException
     *             When error occurs parsing MIB.
     * @throws IOException
     *             When reading fails
     */
    public static void loadMib(Reader in, boolean parseSyntax,
            String mibNameAndDate) throws IOException, MibParseException {
    	MibNodeIndex.loadMib(in, parseSyntax, mibNameAndDate);
    }

    /**
     * Loads multiple MIBs from a Reader array.
     * @param in
     *            Open reader array for multiple MIB resources.
     * @throws MibParseException
     *             When error occurs parsing MIB.
     * @throws IOException
     *             When reading fails
     */
    public static void loadMibs(Reader[] in, boolean parseSyntax)
            throws IOException, MibParseException {

    	MibNodeIndex.loadMibs(in, parseSyntax, null);
    }

    /**
     * Loads MIB-II (RFC1213.MIB) from the bundled resource.
     */
    public static void loadMib2() {
        Reader defaultMib = null;
        try {
            // The resource is fetched twice. The reader supplies the content, and the URL string
            // labels the loaded MIB. If either one is missing, a warning is logged and nothing is
            // loaded.
            defaultMib = ResourceLoader.getResourceAsReader("RFC1213.MIB");
            if (defaultMib == null) {
            	 	Logger2.warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            URL url = ResourceLoader.getResource("RFC1213.MIB");
            if (url == null) {
            	 	Logger2.warn("Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            
            MibNodeIndex.loadMib(defaultMib, url.toString());
        } catch (Exception e) {
            // Failures are logged and never thrown, so callers learn whether MIB-II loaded only
            // through isMibFileLoaded.
            Logger2.error(e);
        }
    }

    /**
     * Unloads the specified MIB module.
     * 
     * @param mibName
     *            the name of the MIB module.
     */
    public static void unloadMib(String mibName) {
    	MibNodeIndex.unloadMib(mibName);

    }

    /**
     * Unloads all MIB modules.
     */
    public static void unloadAllMibs() {
    	MibNodeIndex.unloadAllMibs();
    }

    /**
     * Returns whether specified MIB module has been loaded.
     * 
     * @param mibName
     *            MIB module name.
     */
    public static boolean isMibFileLoaded(String mibName) {
        return MibParser.isMibFileLoaded(mibName);
    }

    /**
     * Returns whether a MIB file has been loaded.
     */
    public static boolean isMibFileLoaded() {
        return MibParser.isMibFileLoaded();
    }

    /**
     * Looks up the object ID in the internal MIB tree according to the node's
     * name. Example of usage:
     * 
     * Oid oid = lookupOID("sysContact"); Oid oid =
     * lookupOID("sysContact.0");
     * 
     * @param oid
     *            the OID name, such as "sysContact", "system.sysContact.0"
     *            or a numeric OID; a leading '.' is ignored
     * @return The object ID, or null if not found.
     */
    public static Oid lookupOID(String oid) {
        // Defaults are any module and tryScalar on.
        return lookupOID(oid, null, true);
    }

    /**
     * Overloading convenience function for {@link #lookupOID(String, String, boolean) lookupOID}
     * @param oid
     *            the OID name, such as "sysContact", "system.sysContact.0"
     *            or a numeric OID; a leading '.' is ignored
     * @param tryScalar
     *            Whether to append '.0' to scalar nodes
     * @return The object ID, or null if not found.
     */
    public static Oid lookupOID(String oid, boolean tryScalar) {
        return lookupOID(oid, null, tryScalar);
    }

    /**
     * Overloading convenience method for {@link #lookupOID(String, String, boolean) lookupOID}
     * 
     * @param oid
     *            the OID name, such as "sysContact", "system.sysContact.0"
     *            or a numeric OID; a leading '.' is ignored
     * @param moduleName
     *            Specify the name of MIB module.
     * @return The object ID, or null if not found.
     */
    public static Oid lookupOID(String oid, String moduleName) {
        return lookupOID(oid, moduleName, true);
    }

    /**
     * Looks up an object id which corresponds to the specified OID name, optionally
     * in a given MIB module. This is useful when the same symbol is defined
     * in different MIBs. For example
     * <code>lookupOID("sysDescr.0", "SNMPv2-MIB")</code>.
     * 
     * @param oid
     *            the OID name, such as "sysContact", "system.sysContact.0"
     *            or a numeric OID; a leading '.' is ignored
     * @param moduleName
     *            Specify the name of MIB module.
     * @param tryScalar
     *            Whether to append '.0' to scalar nodes
     * @return The object ID, or null if not found.
     */
    public static Oid lookupOID(String oid, String moduleName,
            boolean tryScalar) {
        boolean success = false;

        // A leading dot is dropped so that ".sysDescr.0" and "sysDescr.0" resolve alike.
        boolean startsWithDot = oid.startsWith(".");
        if (startsWithDot) {
            oid = oid.substring(1);
        }

        // This exact name is checked before any splitting and maps to .0.0. Every other input goes
        // through the general rules below.
        success = oid.equals("ccitt.0");
        if (success) {
            // ccitt.0.0
            return new Oid(".0.0");
        }

        int dot = oid.indexOf(".");
        if (dot < 0) {
            // A bare name is looked up as is, or as "name:module" when a module is given.
            // tryScalar does not apply here.
            oid = moduleName == null ? oid : (oid + ":" + moduleName);
            return MibNodeIndex.lookupOID(oid);
        }
        String before = oid.substring(0, dot);
        String after = oid.substring(dot + 1);
        success = StringUtil.isDigit(before);
        if (success) {
            return new Oid(oid);
        }

        // A name followed by a number is resolved through the name alone. For "ifDescr.3", before
        // is "ifDescr" and after is "3". When after holds more parts, the first part after the
        // name is tested instead.
        success = StringUtil.isDigit(after);
        if (!success) {
            int end = oid.indexOf(".", dot + 1);
            if (end < 0) {
                end = oid.length();
            }
            String sub = oid.substring(dot + 1, end);
            success = StringUtil.isDigit(sub);
        }
        if (success) {
            // A name followed by numbers: look up the name and append the rest.
            oid = moduleName == null ? before : (before + ":" + moduleName);
            Oid oidObj = MibNodeIndex.lookupOID(oid);
            // An unknown name yields null, not an OID built from the numbers alone.
            oidObj = oidObj == null ? null : oidObj.append(after);
            // For a scalar name, a result ending in .0.0 is cut by one sub-identifier, which
            // leaves a single trailing .0.
            if (oidObj != null && MibNodeIndex.isScalarNode(before)
                    && oidObj.endsWith(".0.0")) {
                oidObj = oidObj.suboid(0, oidObj.getLength() - 1);
            }
            return oidObj;
        }

        MibNode mn = null;
        success = false;
        ArrayList roots = MibNodeIndex.getRoots();
        int rootn = roots.size();

        String[] parts = DelimitedParser.parse(oid, '.', false, true);
        String syntaxPart = parts[0];
        // Roots are tried in order and the first one whose walk succeeds wins. The first part is
        // searched case-insensitively under the whole root, and each later part only among the
        // direct children of the previous match. moduleName is not used on this path.
        for (int i = 0; i < rootn && !success; i++) {
            mn = ((MibNode) roots.get(i)).searchIgnoreCase(syntaxPart);
            if (mn != null) {
                // Walk down the children matching each name part until a
                // number or the last part is reached.
                for (int j = 1; j < parts.length; j++) {
                    // The first numeric part ends the walk, and neither it nor any later part is
                    // matched as a name.
                    if (StringUtil.isDigit(parts[j])) {
                        success = true;
                        break;
                    }
                    mn = (MibNode) mn.getFirstChild();
                    while (mn != null && !parts[j].equalsIgnoreCase(mn.getName()
                            .toString())) {
                        mn = (MibNode) mn.getNextSibling();
                    }
                    if (mn == null) {
                        break;
                    }
                    if (j == parts.length - 1) {
                        success = true;
                        break;
                    }
                }
            }
        }
        // After the walk, mn is non-null only when some root matched every name part or reached a
        // number, so null means the name was not found.
        if (mn == null) {
            return null;
        }

        // Convert mn to OID object.
        Oid oidObj = mn.getOID();

        // For nodes like system(1), we can directly append
        // some integers like oid is system.sysDescr.0, sysDescr(1) is mn.
        int lastStringIndex = parts.length - 1;
        // This finds the last non-numeric part, since everything after it is a numeric index. For
        // "system.sysDescr.0" the parts are system, sysDescr and 0, so lastStringIndex is 1 and
        // ".0" is appended.
        for (; lastStringIndex >= 0; lastStringIndex--) {
            boolean number = StringUtil.isDigit(parts[lastStringIndex]);
            if (!number) {
                break;
            }
        }

        if (lastStringIndex != parts.length - 1) {
            // Digits left over at the end are appended to the node's OID.
            String digits = "";
            for (int i = lastStringIndex + 1; i < parts.length; i++) {
                digits += ("." + parts[i]);
            }

            oidObj.append(digits);
        }

        // If requested, check whether the node is a scalar object.
        // If so, append a ".0" on the OID.
        if (!tryScalar) {
            // tryScalar matters only on this tree-walk path. A bare name, or a name followed
            // directly by a number, returns earlier without it.
            return oidObj;
        }

        if (!mn.isScalarNode()) {
            return oidObj;
        }

        // Append .0 unless the OID already ends with it.
        if (!oidObj.endsWith(".0")) {
            // The endsWith guard keeps "sysDescr.0" from gaining a second .0.
            oidObj.append(".0");
        }
        return oidObj;
    }

    /**
     * These are fallback names for OIDs that the loaded MIBs may not define. Keys are exact
     * strings with a leading dot, and translateOID matches them only by string equality.
     */
    private static Hashtable knownOIDs = new Hashtable();

    static {
        // SHA-224, 256, 384, 512 when MIBs have no corresponding OIDs.
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.4", "SHA224");
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.5", "SHA256");
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.6", "SHA384");
        knownOIDs.put(".1.3.6.1.6.3.10.1.1.7", "SHA512");

        // AES-s when MIBs have no corresponding OIDs.
        // AES-128
        knownOIDs.put(".1.3.6.1.6.3.10.1.2.4", "AES128");
        knownOIDs.put(".1.3.6.1.4.1.14832.1.2", "AES128");

        // AES-192
        knownOIDs.put(".1.3.6.1.6.3.10.1.2.20", "AES192");
        knownOIDs.put(".1.3.6.1.4.1.14832.1.3", "AES192");

        // AES-256
        knownOIDs.put(".1.3.6.1.6.3.10.1.2.21", "AES256");
        knownOIDs.put(".1.3.6.1.4.1.14832.1.4", "AES256");
    }

    /**
     * Looks up name of the object ID from the internal MIB tree.
     * 
     * @param oid
     *            the object ID
     * @param fullName
     *            whether the full path name (such as "mib-2.system.sysDescr")
     *            or only the node name (such as "sysDescr") should be returned
     * @return the name followed by any remaining sub-identifiers, or null if
     *         no matching node or known OID is found.
     */
    public static String translateOID(String oid, boolean fullName) {
        // The direct lookup in the loaded MIBs comes first, then searchOther with the parsed OID,
        // and the fixed table last.
        MibNode mn = MibNodeIndex.get(oid);
        String name = mn != null ? getName(oid, mn, fullName) : null;

        if (name != null) {
            return name;
        }

        mn = MibNodeIndex.searchOther(new Oid(oid));
        name = mn != null ? getName(oid, mn, fullName) : null;
        if (name != null) {
            return name;
        }

        // Fall back to well-known OIDs not defined in the loaded MIBs.
        name = (String) knownOIDs.get(oid);
        if (name == null) {
            return null;
        }
        return name;
    }

    /**
     * Translate oid. Overloading convenient method for
     * {@link #translateOID(java.lang.String,boolean) translateOID}
     */
    public static String translateOID(Oid oid, boolean fullName) {
        return translateOID(oid.toString(), fullName);
    }

    /**
     * Translate V1 trap.
     */
    public static String translateSnmpV1Trap(V1Trap v1trap) {
        return translateSnmpV1Trap(v1trap.getEnterprise(), v1trap.getGeneric(),
                v1trap.getSpecific());
    }

    /**
     * Convenience method for
     * {@link #translateSnmpV1Trap(V1Trap) translateSnmpV1Trap}
     */
    public static String translateSnmpV1Trap(Oid enterprise, int generic, int specific) {
        // Generic codes 0 to 5 are the standard traps and are named here without any MIB. Any
        // other generic code falls through to the lookup by enterprise and specific code.
        switch (generic) {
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
        // The specific code is read as an unsigned 32-bit value, so an int of -1 becomes
        // 4294967295 in the key rather than a negative number.
        long s = 0xffffffffL & specific;
        // The trap name is looked up by the enterprise OID followed by .0 and the specific code;
        // with enterprise E and specific code 5 the key is E.0.5.
        String eo = enterprise.toString() + ".0." + s;

        return MibNodeIndex.getSnmpV1TrapName(eo);
    }

    /**
     * Translates a value of the specified MIB node to its readable form,
     * such as an enumeration label.
     * 
     * @param nodeName
     *            MIB node name
     * @param syntaxString
     *            the value to translate
     * @return the translated value, the value itself if there is no
     *         translation, or null if the value is null
     */
    public static String translateValue(String nodeName, String syntaxString) {

        // A null value returns null before any node lookup.
        if (syntaxString == null) {
            return null;
        }

        MibNode mn = MibNodeIndex.get(nodeName);
        return translateValue(mn, syntaxString);
    }

    /**
     * Overloading convenience method to avoid mn look up in class MibNodeIndex
     * 
     * @param mn
     *            MIB node
     * @param syntaxString
     *            the value to translate
     */
    public static String translateValue(MibNode mn, String syntaxString) {

        String str = getValue(syntaxString, mn);

        // A missing node, a missing syntax type or a missing mapping all fall back to the original
        // string.
        if (str == null) {
            str = syntaxString;
        }

        return str;
    }

    /**
     * Overloading convenience method for
     * {@link #translateValue(String, String) translateValue}
     */
    public static String translateValue(Oid oid, String syntaxString) {
        return translateValue(oid.toString(), syntaxString);
    }

    /**
     * Convenient translation method combining {@link #translateOID translateOID} and
     * {@link #translateValue translateValue} and return its result in
     * {@link MibAttribute}
     */
    public static MibAttribute translate(String oid, String value, boolean fullName) {
        String name = translateOID(oid, fullName);
        // An OID that cannot be translated keeps its own string as the name, so the attribute
        // always has a name.
        if (name == null) {
            name = oid;
        }
        // The OID string itself serves as the node name for the value lookup.
        value = translateValue(oid, value);
        return new MibAttribute(name, value);
    }

    /**
     * Convenient translation method combining {@link #translateOID translateOID} and
     * {@link #translateValue translateValue} and return its result in
     * {@link MibAttribute}
     */
    public static MibAttribute translate(Oid oid, String value,
            boolean fullName) {
        return translate(oid.toString(), value, fullName);
    }

    /**
     * Parses a single MIB file and returns the root node.
     * 
     * @param file
     *            MIB file name.
     * @return Root node of the parsed MIB tree.
     */
    public static MibNode parseMib(String file) throws IOException,
            MibParseException {
        return parseMib(file, true);
    }

    /**
     * Parses a single MIB file and returns the root node.
     * 
     * @param file
     *            MIB file name.
     * @param parseSyntax
     *            whether to parse syntax definitions
     * @return Root node of the parsed MIB tree.
     */
    public static MibNode parseMib(String file, boolean parseSyntax)
            throws IOException, MibParseException {
        MibParser mp = MibParser.loadMib(file, parseSyntax);
        MibModule mm = (MibModule) mp.getRoot();
        // A parse with no root returns null, and trap nodes are attached only to a real module.
        if (mm == null) {
            return mm;
        }
        mm.setTrapNodes(mp.getTraps());
        return mm;
    }

    /**
     * Parses a single MIB from specified reader.
     * 
     * Example of calling method:
     *   
                  Reader reader = new FileReader("RFC1213.MIB");
       			  Mibs.parseMib(reader, true);

     * @param in
     *            Open reader storing MIB data.
     * @param parseSyntax
     *            whether to parse syntax definitions
     * @throws MibParseException
     *             When error occurs parsing MIB.
     * @throws IOException
     *             When reading fails
     */
    public static MibNode parseMib(Reader in, boolean parseSyntax) throws IOException, MibParseException 
    {
        MibParser mp = MibParser.loadMib(in, parseSyntax);
        MibModule mm = (MibModule) mp.getRoot();
        if (mm == null) {
            return mm;
        }
        mm.setTrapNodes(mp.getTraps());
        return mm;
    }

    
    /**
     * Parses multiple MIBs from the specified readers and merges them into
     * one tree.
     * 
     * @param in
     *            Open readers storing MIB data.
     * @throws MibParseException
     *             When error occurs parsing MIB.
     * @throws IOException
     *             When reading fails
     */
    public static MibNode parseMibs(Reader[] in, boolean parseSyntax) throws IOException, MibParseException 
    {
        // At least one reader is required, because in[0] is read before any check. This parser
        // stays the merge target unless its root is null, in which case the first later parser
        // with a root takes over.
        MibParser mp = MibParser.loadMib(in[0], parseSyntax);
        MibModule root = (MibModule) mp.getRoot();
        
        Vector vec = new Vector();
        // Traps are gathered from every parser, including those whose tree has no root.
        vec.addAll(mp.getTraps());

        for(int i = 1; i < in.length; i++)
        {
        	MibParser tmp = MibParser.loadMib(in[i], parseSyntax);
        	if(tmp != null)
        	{
        		vec.addAll(tmp.getTraps());
        		
        		MibNode roottmp = tmp.getRoot();
        		if(roottmp != null)
        		{
	        		if(root == null)
	        		{
	        			root = (MibModule) roottmp;
	        			mp = tmp;
	        		}
	        		else
	        		{
	        			// Each later module contributes the first child of its root's first child,
	        			// attached as another subtree of the target parser.
	        			TreeNode2 node = roottmp.getFirstChild();
	        			if(node!= null)
	        				mp.addOtherSubTree((MibNode)node.getFirstChild());
	        		}
        		}
        	}
        	
        }
        
        // If no reader produced a root, null is returned and the collected traps are dropped.
        if (root == null) {
            return root;
        }

        root.setTrapNodes(vec);
        return root;
    }

    /**
     * Parses multiple MIB files and merges them into one tree.
     * 
     * @param mibFiles MIB file names.
     * @return Root node of the merged MIB tree. 
     */
    public static MibNode parseMibs(String[] mibFiles) throws IOException, MibParseException {
        return parseMibs(mibFiles, true);
    }

    /**
     * Parses multiple MIB files and merges them into one tree.
     * 
     * @param mibFiles MIB file names.
     * @param parseSyntax whether to parse syntax definitions
     * @return Root node of the merged MIB tree. 
     */
    public static MibNode parseMibs(String[] mibFiles, boolean parseSyntax)
            throws IOException, MibParseException {
        MibParser mp = null;
        try {
            mp = MibParser.loadMib(mibFiles[0], parseSyntax);
        } catch (MibParseException me) {
            // A parse error that carries no module name is tagged with the file name before it is
            // rethrown, so the caller can tell which file failed.
            if (me.getMibModuleName() == null) {
                me.setMibModuleName(mibFiles[0]);
            }
            throw me;
        }
        MibModule root = (MibModule) mp.getRoot();

        Vector vec = new Vector();
        vec.addAll(mp.getTraps());

        // Files after the first are merged by the same rules as the reader version: traps from all
        // of them, the first non-null root as the target, and the grandchild subtree of every
        // later root.
        for (int i = 1; i < mibFiles.length; i++) {
            try {
                MibParser tmp = MibParser.loadMib(mibFiles[i], parseSyntax);
                if (tmp != null) {
                    vec.addAll(tmp.getTraps());
    
                    MibNode roottmp = tmp.getRoot();
                    if (roottmp != null) {
                        if (root == null) {
                            root = (MibModule) roottmp;
                            mp = tmp;
                        } else {
                            TreeNode2 node = roottmp.getFirstChild();
                            if (node != null)
                                mp.addOtherSubTree((MibNode)node
                                        .getFirstChild());
                        }
                    }
                }
            } catch (MibParseException me) {
                if (me.getMibModuleName() == null) {
                    me.setMibModuleName(mibFiles[i]);
                }
                throw me;
            }
        }

        if (root == null)
            return root;

        root.setTrapNodes(vec);
        return root;
    }

    /**
     * Parse multiple MIB files. 
     * 
     * @param mibFiles MIB file names.
     * @return Array of root nodes. The MIBs are parsed independent of each other.
     */
    public static MibNode[] parseMibsWithoutMerge(String[] mibFiles) throws IOException, MibParseException {
        return parseMibsWithoutMerge(mibFiles, true);
    }

    /**
     * Parse multiple MIB files.
     * 
     * @param mibFiles MIB file names.
     * @param parseSyntax whether to parse syntax definitions
     * @return Array of root nodes. The MIBs are parsed independent of each other.
     */
    public static MibNode[] parseMibsWithoutMerge(String[] mibFiles, boolean parseSyntax) throws IOException, MibParseException {
        MibNode[] rootNodes = new MibNode[mibFiles.length];
        for (int i = 0; i < rootNodes.length; i++) {
            // Each file is parsed on its own, so the array follows the order of mibFiles, and an
            // entry is null when its file yields no root.
            rootNodes[i] = parseMib(mibFiles[i], parseSyntax);
        }
        return rootNodes;
    }

    /**
     * Returns information about the loaded MIB modules.
     */
    public static Set getModulesInfo() {
        return MibParser.getModulesInfo();
    }

    private static String getValue(String valueString, MibNode mn) {
        if (mn == null) {
            return null;
        }

        SyntaxType syntax = mn.getSyntax();

        String typeName = mn.getSyntaxType();

        // Without a syntax type nothing is translated, and the null returned here makes
        // translateValue return the input unchanged.
        if (typeName == null) {
            return null;
        }

        // BITS values and values of type FcPortFCClass are lists of bit labels and go through
        // handleBits. All other types map one whole value through the node's syntax.
        if (typeName.equals("BITS") || typeName.equals("FcPortFCClass")) {
            return handleBits(valueString, mn);
        }

        if (syntax != null) {
            // A value with no entry in the syntax map is returned as given.
            String str = syntax.get(valueString);
            if (str != null) {
                valueString = str;
            }
        }
        return valueString;
    }

    private static String handleBits(String valueString, MibNode mn) {
        int begin = valueString.indexOf("{");
        BitStringValue b = new BitStringValue();
        // A value without braces is taken as raw octets and rendered by BitStringValue, and the
        // brace search is repeated on that rendering.
        if (begin < 0) {
            b.setValue(OctetString.getBytes(valueString));
            valueString = b.toString();
            begin = valueString.indexOf("{");
        }
        int end = valueString.indexOf("}");

        String sub = valueString.substring(begin + 1, end);
        String[] values = DelimitedParser.parse(sub, ',', true);

        String ret = "{";
        boolean first = true;

        SyntaxType syntax = mn.getSyntax();
        String name = null;
        // Each comma-separated entry is replaced by its syntax label when one exists and kept
        // otherwise. Entries are joined with ", " inside braces, for example {a, b}.
        for (int i = 0; i < values.length; i++) {
            name = null;
            if (syntax != null) {
                name = syntax.get(values[i]);
            }
            if (!first) {
                ret += ", ";
            }
            first = false;
            if (name != null) {
                ret += name;
            } else {
                ret += values[i];
            }
        }
        ret += "}";
        return ret;
    }

    private static String getName(String oid, MibNode mn, boolean fullName) {

        if (mn == null) {
            return null;
        }
        Oid oidObj = mn.getOID();

        Oid fullOid = new Oid(oid);
        String suffix = "";

        // Sub-identifiers of the queried OID beyond the node's own OID are appended, so an
        // instance below a node is reported as the node's name plus its index. An OID no longer
        // than the node's gets no suffix.
        if (oidObj.getLength() < fullOid.getLength()) {
            suffix = fullOid.suboid(oidObj.getLength(), fullOid.getLength())
                    .toString();
        }

        // fullName chooses the path name from getFullName over the node's own name, and the suffix
        // is added in both cases.
        return fullName ? (mn.getFullName() + suffix) : mn.getName().toString()
                + suffix;
    }

}
