package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibManager;
import com.fenbetix.util.MibModule;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.TreeElement;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Static entry point over MibManager and MibParser; the private constructor keeps it from being
 * instantiated.
 */
public final class MibFacade
{
	private MibFacade()
	{
	}

	/**
	 * Enables or disables resolving <code>SYNTAX</code> to
	 * its <code>BASE TYPE</code>.
	 */
	public static void setResolveSyntax(boolean bResolve)
	{
		MibParser.setResolveSyntax(bResolve);
	}

	/**
	 * Loads the MIBs from the specified files.<br/>
	 * The input stream will be closed automatically.
	 * @param mibFiles files that contains MIB.
	 * @throws IOException
	 * @throws MibParseException
	 */
	public static void loadMibs(String[] mibFiles) throws IOException, MibParseException
	{
		loadMibs(mibFiles,true);
	}
	
	/**
	 * Loads the MIBs from the specified files.<br/>
	 * The input stream will be closed automatically.
	 * @param mibFiles files that contains MIB.
	 * @throws IOException
	 * @throws MibParseException
	 */
	public static void loadMibs(String[] mibFiles, boolean strict) throws IOException, MibParseException
	{
		MibManager.loadMibs(mibFiles, strict);
	}

	/**
	 * Loads the specified MIB files and assign the module name.
	 * <br/>The input stream will be closed automatically.
	 * @param mibFiles files that contains MIB.
	 * @param moduleName the name of the module.
	 * @throws IOException
	 * @throws MibParseException
	 */
	public static void loadMibs(String[] mibFiles, String moduleName)
			throws IOException, MibParseException
	{
		loadMibs(mibFiles, true, moduleName);
	}

	/**
	 * Loads the specified MIB files and assign the module name.
     * <br/>The input stream will be closed automatically.
     * @param mibFiles files that contains MIB
     * @param moduleName the name of the module.
     * @throws IOException
     * @throws MibParseException
     */	
	public static void loadMibs(String[] mibFiles, boolean strict,
			String moduleName) throws IOException, MibParseException
	{
		MibManager.loadMibs(mibFiles, strict, moduleName);
	}

	/**
	 * Loads a MIB from the specified file.<br/>
	 * The input stream will be closed automatically.
	 * @param mibFile A MIB file that contains MIB.
	 * @throws IOException
	 * @throws MibParseException
	 */
	public static void loadMib(String mibFile) throws IOException,
			MibParseException
	{
		loadMib(mibFile, null);
	}

	/**
	 * Loads a MIB from the specified file and assign the module name.<br/>
	 * The input stream will be closed automatically.
	 * @param mibFile File that contains MIB.
	 * @param moduleName The name of the module.
	 * @throws IOException
	 * @throws MibParseException
	 */	
	public static void loadMib(String mibFile, String moduleName)
			throws IOException, MibParseException
	{
		loadMib(mibFile,true,moduleName);
	}
	
	/**
	 * Loads a MIB from the specified file.<br/>
	 * The input stream will be closed automatically.
	 * @param mibFile File that contains MIB.
     * @throws IOException
     * @throws MibParseException
	 */
	public static void loadMib(String mibFile, boolean strict)
			throws IOException, MibParseException
	{
		loadMib(mibFile, strict, null);
	}
	
	/**
	 * Loads a MIB from the specified file and assign the module name.<br/>
	 * The input stream will be closed automatically.
	 * @param mibFile File that contains MIB.
     * @param moduleName The name of the module.
     * @throws IOException
     * @throws MibParseException
	 */
	public static void loadMib(String mibFile, boolean strict,
			String moduleName) throws IOException, MibParseException
	{
		MibManager.loadMib(mibFile, strict, moduleName);
	}
	
	/**
	 * Loads a MIB from the specified reader.<br/>
	 * The reader will be closed automatically.
	 * @param reader File reader of MIB file.
	 * @throws IOException
	 * @throws MibParseException
	 */
	public static void loadMib(Reader reader,boolean strict) throws IOException,
			MibParseException
	{
		MibManager.loadMib(reader, strict, null);
	}
	
	/**
	 * Loads a MIB from the specified reader.<br/>
	 * The reader will be closed automatically.
	 * @param reader File reader of MIB file.
     * @throws IOException
     * @throws MibParseException
	 */
	public static void loadMib(Reader reader, boolean strict, String moduleName) throws IOException,
			MibParseException
	{
		MibManager.loadMib(reader, strict, moduleName);
	}

	/**
	 * Loads a MIB from the specified reader.<br/>
	 * All readers will be closed automatically.
	 * @param readers File readers of MIB file.
     * @throws IOException
     * @throws MibParseException
	 */
	public static void loadMibs(Reader[] readers,boolean strict) throws IOException,
			MibParseException
	{
		MibManager.loadMibs(readers, strict, null);
	}
	/**
	 * Loads the MIB-II module.
	 *
	 */
	public static void loadMib2()
	{
		try {
			// Both the reader and the URL of the bundled resource are needed, because the URL
			// string is passed on as the source name. Any failure is logged and never thrown, so
			// callers get no signal beyond the log.
			Reader reader = ResourceLoader.getResourceAsReader("RFC1213.MIB");
			if (reader == null) {
				Logger2.warn("Loading MIB-II from resource bundle failed. "
						+ "You may need to use loadMib method to load MIB-II explicitly.");
				return;
			}
			URL resrce = ResourceLoader.getResource("RFC1213.MIB");
			if (resrce == null) {
				Logger2.warn("Loading MIB-II from resource bundle failed. "
						+ "You may need to use loadMib method to load MIB-II explicitly.");
				return;
			}
			MibManager.loadMib(reader, resrce.toString());
			return;
		}
		catch (Exception e) {
			Logger2.error(e);
		}
	}

	/**
	 * Unloads information from the specified MIB module.
	 * @param moduleName Name of the MIB module to unload.
	 */
	public static void unloadMib(String moduleName)
	{
		MibManager.unloadMib(moduleName);
	}

	/**
	 * Unloads information from all the MIB modules loaded by the MIB parser.
	 */
	public static void unloadAllMibs()
	{
		MibManager.unloadAllMibs();
	}

	/**
	 * Checks if the specified MIB file has been loaded.
	 * @param mibFile MIB file to check.
	 * @return <code>true</code> if the specified file has been loaded,
	 *         <code>false</code> otherwise.
	 */
	public static boolean isMibFileLoaded(String mibFile)
	{
		return MibParser.isMibFileLoaded(mibFile);
	}

	/**
	 * Checks if any MIB files have been loaded.
	 * @return <code>true</code> if any MIB files have been loaded,
	 *         <code>false</code> otherwise.
	 */
	public static boolean isMibFileLoaded()
	{
		return MibParser.isMibFileLoaded();
	}

	/**
	 * Returns the complete OID that corresponds to the specified name.
	 * @param name Name to look up.
	 * @return <code>OID</code>.
	 */
	public static Oid lookupOID(String name)
	{
		return lookupOID(name, null, true);
	}

	public static Oid lookupOID(String name, boolean isScalar)
	{
		return lookupOID(name, null, isScalar);
	}

	/**
	 * Returns the complete OID that corresponds to the specified name.
	 * @param name Name to look up.
	 * @param moduleName name of the associated MIB module.
	 * @return <code>OID</code>.
	 */
	public static Oid lookupOID(String name, String moduleName)
	{
		return lookupOID(name, moduleName, true);
	}

	/**
	 * Returns the complete OID that corresponds to the specified name.
	 * @param name Name to look up.
	 * @param moduleName name of the associated MIB module.
	 * @return <code>OID</code>.
	 */
	public static Oid lookupOID(String name, String moduleName, boolean isScalar)
	{
		// A leading dot is dropped so ".sysDescr.0" and "sysDescr.0" resolve alike.
		if (name.startsWith(".")) {
			name = name.substring(1);
		}
		// This name is answered with a fixed OID before any MIB lookup.
		if (name.equals("ccitt.0")) {
			return new Oid(".0.0");
		}
		int index = name.indexOf(".");
		if (index < 0) {
			// A bare name with a module is looked up under the key "name:module".
			if (moduleName == null) { 
				return MibManager.lookupOID(name);
			}
			else { // moduleName specified
				return MibManager.lookupOID(name + ":" + moduleName);
			}
		}
		String firstPart = name.substring(0, index);
		String secondPart = name.substring(index + 1);
		// When the first component is numeric, the whole string is handed to Oid unchanged, even
		// if later components are names.
		if (StringUtil.isDigit(firstPart)) {
			return new Oid(name);
		}
		if (!StringUtil.isDigit(secondPart)) {
			// secondPart may hold several components. Only the component right after the first dot
			// picks the path: "ifDescr.1.2" has "1" there, so it goes to the first-name lookup
			// further down and gets ".1.2" appended.
			int end = name.indexOf(".", index + 1);
			if (end < 0) {
				end = name.length();
			}
			String namePart = name.substring(index + 1, end);
			// a numeric second component is resolved from the first name below
			if (!StringUtil.isDigit(namePart)) {
				namePart = name;
				// Example: "system.sysDescr.0" splits into [system, sysDescr, 0]. The walk stops
				// at sysDescr and the trailing "0" is appended afterwards.
				String names[] = StringSplitter.parse(namePart, '.', false, true);
				ArrayList roots = MibManager.getRoots();
				int size = roots.size();
				MibNode node = null;
				String firstName = names[0];
				// follows the dotted names down each root until a full match or a numeric part
				search:
				for (int i = 0; i < size; i++) {
					// Each root is tried in turn and names match ignoring case. A failed walk
					// leaves node null, and the next root is tried.
					node = ((MibNode) roots.get(i)).searchIgnoreCase(firstName);
					if (node != null) {
						for (int j = 1; j < names.length; j++) {
							// A numeric component ends the name walk. node keeps the last matched
							// name, and the numbers are appended below.
							if (StringUtil.isDigit(names[j])) { 
								break search;
							}
							MibNode child = (MibNode) node.getFirstChild();
							while (child != null) {
								if (names[j].equalsIgnoreCase(child.getName().toString())) { 
									break;
								}
								child = (MibNode) child.getNextSibling();
							}
							node = child;
							if (child == null) { 
								break;
							}
							// Every name matched down to the last component, so no other root is
							// tried.
							if (j == names.length - 1) { // is also leaf node
								break search;
							}
						}
					}
				}
				if (node == null) {
					return null;
				}
				Oid oid = node.getOID(); 
				int l = names.length - 1;
				// This scans back from the end over numeric components only. For [a, b, 1, 2], l
				// stops at 1 and ".1.2" is appended.
				while (l >= 0 && StringUtil.isDigit(names[l])) {
					l--;
				}
				if (l != names.length - 1) { // has trailing numeric parts
					String upperName = "";
					for (int k = l + 1; k < names.length; k++) {
						upperName += "." + names[k]; // need to append numeric
					}
					oid.append(upperName);
				}
				// A scalar gets ".0" added only if its OID does not already end in ".0", so
				// "sysDescr" and "sysDescr.0" give the same OID.
				if (isScalar) {
					if ( node.isScalarNode()) {
						if (!oid.endsWith(".0")) {
							oid.append(".0");
						}
					}
				}
				return oid;
			}
		}
		Oid oid1 = null;
		if (moduleName == null) {
			oid1 = MibManager.lookupOID(firstPart);
		}
		else {
			String part = firstPart + ":" + moduleName;
			oid1 = MibManager.lookupOID(part);
		}
		Oid oid2 = null;
		if (oid1 != null) {
			oid2 = oid1.append(secondPart);
		}
		if (oid2 != null) {
			// If the looked-up OID of a scalar already ends in ".0", appending "0" would give
			// ".0.0". The last component is dropped so the instance suffix appears once.
			if (MibManager.isScalarNode(firstPart) && oid2.endsWith(".0.0")) {
				oid2 = oid2.suboid(0, oid2.getLength() - 1);
			}
		}
		return oid2;
	}

	/**
	 * Last-resort names for OIDs that no loaded MIB node covers. Each AES name is reached from two
	 * different OIDs. Keys carry a leading dot and are matched as exact strings.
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

	/**
	 * Translates a specified OID into a hierarchical name.
	 * @param oid Input in string representation.
	 * @param scalarMode <code>true</code> for an OID of a scalar node,
	 *        <code>false</code> for an OID of a tabular node.
	 * @return Hierarchical node in string representation or <code>null</code>
	 *         if the <code>MibManager</code> class does not support the
	 *         specified OID.
	 */
	public static String translateOID(String oid, boolean scalarMode)
	{
		// The lookup order is exact node, then searchOther, then the knownOIDs table. The result
		// is null when none of them match.
		String name = null;
		MibNode node = MibManager.get(oid);
		if (node != null) {
			name = getName(oid, node, scalarMode);
		}
		else {
			MibNode node1 = MibManager.searchOther(new Oid(oid));
			if (node1 != null)
				name = getName(oid, node1, scalarMode);
			else {
				Object protocol = knownOIDs.get(oid);
				if (protocol != null) {
					name = (String) protocol;
				}
			}
		}
		return name;
	}

	/**
	 * Translates a specified OID into a hierarchical name.
	 * @param oid OID in <code>OID</code> object representation.
	 * @param scalarMode <code>true</code> for an OID of a scalar node,
	 *        <code>false</code> for an OID of a tabular node.
	 * @return Hierarchical node in string representation or <code>null</code>
	 *         if the <code>MibManager</code> class does not support the
	 *         specified OID.
	 */
	public static String translateOID(Oid oid, boolean scalarMode)
	{
		return translateOID(oid.toString(), scalarMode);
	}

	/**
	 * Translates an <code>SNMPv1Trap</code>.
	 */
	public static String translateSnmpV1Trap(TrapPdu trap)
	{
		return translateSnmpV1Trap(trap.getEnterprise(), trap.getGeneric(),
				trap.getSpecific());
	}

	/**
	 * Translates an <code>SNMPv1Trap</code>.
	 */
	public static String translateSnmpV1Trap(Oid enterprise, int generic,
			int specific) {
		// Generic values 0 to 5 have fixed names. 6 and above, and negative values, fall through
		// to the enterprise lookup.
		if (generic < 6) {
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
			}
		}
		int val = specific;
		// The key is "<enterprise>.0.<specific>". The mask reads specific as unsigned, so -1
		// becomes 4294967295 rather than "-1".
		String key = enterprise.toString() + ".0." + (val & 0x00000000FFFFFFFFL);
		String mirageName = MibManager.getSnmpV1TrapName(key);
		return mirageName;

	}

	/**
	 * Converts a MIB value of an OID into a value that is more readable.
	 * For example, <code>1</code> could be converted into <code>up</code>.
	 * @param oid OID for the specified value.
	 * @param value MIB value.
	 * @return Translated value in string representation or <code>null</code>
	 *         if the specified value is <code>null</code>.
	 */
	public static String translateValue(String oid, String value)
	{
		if (value == null) {
			return null;
		}
		MibNode node = MibManager.get(oid);
		return translateValue(node, value);
	}

	public static String translateValue(MibNode node, String value)
	{
		String mirageStr = getValue(value, node);
		// With no node, no syntax type or no mapping, the raw value is returned unchanged.
		if (mirageStr == null) {
			mirageStr = value;
		}
		return mirageStr;
	}

	/**
	 * Converts a MIB value of an OID into a value that is more readable.
	 * For example, <code>1</code> could be converted into <code>up</code>.
	 * @param oid OID for the specified value, in <code>Oid</code>
	 *            representation.
	 * @param value MIB value.
	 * @return Translated value in string representation or <code>null</code>
	 *         if the specified value is <code>null</code>.
	 */
	public static String translateValue(Oid oid, String value)
	{
		return translateValue(oid.toString(), value);
	}

	/**
	 * Translates a MIB value of an OID (both node name and value) into
	 * information that is more readable. For example,
	 * <code>sysDescr.0 juniper.bsd</code> may be converted into
	 * <code>system.sysDescr.0 juniper.bsd</code>.
	 * @param oid OID to translate.
	 * @param value MIB value.
	 * @param scalarMode <code>true</code> for an OID of a scalar node,
	 *        <code>false</code> for an OID of a tabular node.
	 * @return Object.
	 */

	public static ModuleClause translate(String oid, String value,
			boolean scalarMode) {
		String name = translateOID(oid, scalarMode);
		if (name == null) {
			// When the OID has no known name, the OID string itself is used as the name.
			name = oid;
		}
		String mirageValue = translateValue(oid, value);
		ModuleClause per = new ModuleClause(name, mirageValue);
		return per;
	}

	/**
	 * Translates a MIB value of an OID (both node name and value) into
	 * information that is more readable. For example sysDescr.0
	 * juniper.bsd may be converted into system.sysDescr.0 juniper.bsd.
	 * @param oid OID to translate.
	 * @param value MIB value.
	 * @param scalarMode <code>true</code> for an OID of a scalar node,
	 *        <code>false</code> for an OID of a tabular node.
	 * @return <code>Object</code>
	 */
	public static ModuleClause translate(Oid oid, String value,
			boolean scalarMode) {
		return translate(oid.toString(), value, scalarMode);
	}

	/**
	 * Parses a MIB file.
     * @param filename MIB file.
     * @throws IOException
     * @throws MibParseException
     * @return Root node of this MIB;if parse failed,returns null
     */
	public static MibNode parseMib(String filename) throws IOException,
			MibParseException {
		return parseMib(filename, true);
	}

	/**
	 * Parses a MIB.
	 * @param reader Reader of MIB file.
     * @throws IOException
     * @throws MibParseException
     * @return Root node of this MIB;if parse failed,returns null
	 */
	public static MibNode parseMib(Reader reader, boolean strict)
			throws IOException, MibParseException {
		MibParser parser= MibParser.loadMib(reader, strict);
		// The parser's trap nodes are attached to the module so they can be reached from the
		// returned tree.
		MibModule m = (MibModule) parser.getRoot();
		if (m != null) {
			m.setTrapNodes(parser.getTraps());
		}
		return m;
	}

	/**
	 * Parses MIB files and merges them together to form a huge tree.
     * @param readers Reader's array of MIB file.
     * @throws IOException
     * @throws MibParseException
     * @return Root node of this MIB;if parse failed,returns null
	 */
	public static MibNode parseMibs(Reader[] readers, boolean strict) throws IOException,
			MibParseException
	{
		// readers must have at least one element. Every reader is parsed in the given strict mode.
		MibParser firstParser = MibParser.loadMib(readers[0],strict);
		MibModule root = (MibModule) firstParser.getRoot();
		Vector trapNodes = new Vector();
		trapNodes.addAll(firstParser.getTraps());
		// Traps are collected from every parsed reader, including those whose root is null.
		for (int i = 1; i < readers.length; i++) {
			MibParser parser = MibParser.loadMib(readers[i], strict);
			if (parser == null) {
				continue;
			}
			trapNodes.addAll(parser.getTraps());
			MibNode secondRoot = parser.getRoot();
			if (secondRoot != null) {
				// The first non-null root becomes the merge target, and its parser is the one
				// later subtrees are added to.
				if (root == null) {
					root = (MibModule) secondRoot;
					firstParser = parser;
					continue;
				}
				TreeElement secondSub = (TreeElement) secondRoot.getFirstChild();
				if (secondSub == null) {
					continue;
				}
				// Only the first child of the module's first child is grafted onto the merge
				// target.
				firstParser.addOtherSubTree((MibNode) secondSub.getFirstChild());
			}
		}
		if ( root != null) {
			root.setTrapNodes(trapNodes);
		}
		return root;
	}

	/**
	 * Parses a MIB file.
     * @param filename MIB file.
     * @throws IOException
     * @throws MibParseException
     * @return Root node of this MIB;if parse failed,returns null
	 */
	public static MibNode parseMib(String filename, boolean strict)
			throws IOException, MibParseException {
		MibParser parser = MibParser.loadMib(filename, strict);
		MibModule m = (MibModule) parser.getRoot();
		if (m != null) {
			m.setTrapNodes(parser.getTraps());
		}
		return m;
	}

	/**
	 * Parses MIB files and merge them together to form a huge tree.
     * @param filenames MIB files.
     * @throws IOException
     * @throws MibParseException
     * @return Root node of this MIB.
	 */
	public static MibNode parseMibs(String[] filenames) throws IOException,
			MibParseException
	{
		return parseMibs(filenames, true);
	}

	/**
	 * Parses MIB files and merges them together to form a huge tree.
     * @param filenames MIB files.
     * @throws IOException
     * @throws MibParseException
     * @return Root node of this MIB.
	 */
	public static MibNode parseMibs(String[] filenames,boolean strict)
			throws IOException, MibParseException
	{
		MibParser firstParser = null;
		try {
			// An error without a module name is tagged with the file name so the caller can tell
			// which file failed.
			firstParser = MibParser.loadMib(filenames[0],
					strict);

		}
		catch (MibParseException ex) {
			if (ex.getMibModuleName() == null) {
				ex.setMibModuleName(filenames[0]);
			}
			throw ex;
		}
		MibModule root = (MibModule) firstParser.getRoot();
		Vector trapNodes = new Vector();
		trapNodes.addAll(firstParser.getTraps());
		for (int i = 1; i < filenames.length; i++) {
			try {
				MibParser parser = MibParser
						.loadMib(filenames[i], strict);
				if (parser == null) {
					continue;
				}
				trapNodes.addAll(parser.getTraps());
				MibNode secondRoot = parser.getRoot();
				if (secondRoot != null) {
					if (root == null) {
						root = (MibModule) secondRoot;
						firstParser = parser;
						continue;
					}
					TreeElement secondSub = (TreeElement) secondRoot.getFirstChild();
					if (secondSub == null) {
						continue;
					}
					firstParser.addOtherSubTree((MibNode) secondSub.getFirstChild());
				}
			}
			catch (MibParseException ex) {
				if (ex.getMibModuleName() == null) {
					// Same tagging for the later files. The first failure aborts the whole merge.
					ex.setMibModuleName(filenames[i]);
				}
				throw ex;
			}
		}
		if (root != null) {
			root.setTrapNodes(trapNodes);
		}
		return root;
	}

	/**
	 * Parses MIB files independently and returns a <code>MibNode</code> array
	 * representing each individual parse result.
     * @param filenames MIB files.
     * @throws IOException
     * @throws MibParseException
     * @return array of root node of this MIB.
	 */
	public static MibNode[] parseMibsWithoutMerge(String[] filenames)
			throws IOException, MibParseException {
		return parseMibsWithoutMerge(filenames, true);
	}

	/**
	 * Parses MIB files independently and returns a <code>MibNode</code> array
	 * representing each individual parse result.
     * @param filenames MIB files.
     * @throws IOException
     * @throws MibParseException
     * @return array of root node of this MIB.
	 */
	public static MibNode[] parseMibsWithoutMerge(String[] filenames,
			boolean strict) throws IOException,
			MibParseException {
		// Each file is parsed on its own. Any exception stops the loop and no partial array is
		// returned.
		MibNode[] mibs = new MibNode[filenames.length];
		for (int i = 0; i < mibs.length; i++) {
			mibs[i] = parseMib(filenames[i], strict);
		}
		return mibs;
	}

	/**
	 * Returns names of all parsed MIB modules.
	 * @return Names of all parsed MIB modules.
	 */
	public static Set getModulesInfo() {
		return MibParser.getModulesInfo();
	}

	private static String getValue(String value, MibNode node)
	{
		if (node == null) {
			return null;
		}
		SyntaxType t = node.getSyntax();
		String type = node.getSyntaxType();
		if (type == null) {
			return null;
		}
		// BITS values and FcPortFCClass values are rendered as "{...}" lists. Other types are
		// mapped one-to-one through the syntax table, for example an enumeration number to its
		// label.
		if (type.equals("BITS")
				|| type.equals("FcPortFCClass")) {
			return handleBits(value, node);
		}
		else {
			String v;
			if (t != null && ((v = t.get(value)) != null)) {
				value = v;
			}
		}

		return value;
	}

	private static String handleBits(String value, MibNode node)
	{
		SyntaxType t = node.getSyntax();
		String v;
		int index = value.indexOf("{");
		BitStringValue stringVal = new BitStringValue();
		// A value without "{" is treated as raw octets and rendered through BitStringValue, which
		// supplies the braces parsed below.
		if (index < 0) {
			stringVal.setValue(OctetString.getBytes(value));
			value = stringVal.toString();
			index = value.indexOf("{");
		}
		String partVal = value.substring(index + 1, value.indexOf("}"));
		String par[] = StringSplitter.parse(partVal, ',', true);
		String val = "";
		boolean first = true;
		val += "{";
		// Each comma-separated item is mapped by the syntax table if possible, otherwise kept as
		// is. For example "{0, 2}" becomes "{a, c}" when 0 and 2 are named a and c.
		for (int i = 0; i < par.length; i++) {
			v = null;
			if (t != null) {
				v = t.get(par[i]);
			}
			if (!first) {
				val += ", ";
			}
			first = false;
			if (v != null) {
				val += v;
			}
			else {
				val += par[i];
			}
		}
		val += "}";
		return val;
	}

	private static String getName(String oid, MibNode node, boolean scalarMode)
	{
		if (node == null) {
			return null;
		}
		
		Oid nodeOID = node.getOID();
		Oid oid1 = new Oid(oid);
		String upper = "";
		// The components of the OID beyond the node's own OID form the tail. For a node of length
		// 8 and an OID of length 9, the last component is appended to the name.
		if (nodeOID.getLength() < oid1.getLength()) {
			upper = oid1.suboid(nodeOID.getLength(), oid1.getLength())
					.toString();
		}
		String name = null;
		// Scalar mode uses the node's full hierarchical name, and tabular mode uses its short
		// name. Both keep the same tail.
		if (scalarMode) {
			name = node.getFullName();
			name += upper; // should append the tail
		}
		else {
			name = node.getName().toString() + upper;
		}
		return name;
	}

}
