/*
 * Serves a MIB browser as XML. Every file in the application's mibs directory is parsed into one
 * MibNode tree, held in the static _root. Each request then gets the children of a requested OID,
 * and for a table column node the agent is walked over SNMP and its returned values are listed.
 * The tree is built once in init and rebuilt when it is null or when the force parameter is
 * "reparseroot". Loading splits each file into modules at each standalone END, merges later
 * modules into the first parser's tree, and collapses the single-child chain at the top into one
 * dotted name. Every load also schedules MibParser.unloadAllMibs to run thirty minutes later.
 */
package com.bratavik.web.mbrowser;

import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.TimeTicksValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParser;
import com.bratavik.common.util.AppUtil;
import com.bratavik.server.msp.Command;
import com.bratavik.server.util.SnmpUtil;
import com.bratavik.web.common.BaseServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class LoadMibServlet extends BaseServlet {

	final static Logger _logger = Logger.getLogger(LoadMibServlet.class
			.getName());

	/**
	 * Static, so every servlet instance and request reads whichever tree init or a forced reload
	 * in process stored last.
	 */
	static MibNode _root = null;

	@Override
	public void init() {

		// Loads only when no tree exists yet, so a second instance reuses the tree already parsed.
		if (_root == null) {
			_root = loadMibTree();
		}
	}

	@Override
	protected void process(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		// The body between the mib start and end tags comes either from the top-level listing or
		// from one node's children.
		response.setContentType("text/xml");
		PrintWriter writer = response.getWriter();
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		writer.println("<mib title=\"MibTree\" icon=\"root\"  > ");
		String oid = request.getParameter("oid");
		String xml = "";

		String refresh = request.getParameter("force");
		// A null tree is rebuilt here, as is any request with force=reparseroot. parseMibFiles
		// returns null when parsing fails before a root is found.
		if (_root == null || (refresh != null && "reparseroot".equals(refresh))) {
			_root = loadMibTree();
		}

		// A missing oid parameter means the top-level view.
		if (oid == null) {
			oid = "root";
		}
		// The root view goes through renderTree, which passes a null request, so it must never
		// reach a column node and its SNMP walk.
		if ("root".equals(oid)) {
			xml = renderTree(_root);
			if (flag != 0) {
				Command.flag = !Command.flag;
				xml = renderOidTree(oid, request);
			}
		} else {
			xml = renderOidTree(oid, request);
		}
		writer.println(xml);
		writer.println(" </mib>");
	}

	/**
	 * Looks the dotted OID up in the shared tree. A column node makes renderChildren walk the
	 * agent named by this request's host, port and community parameters.
	 */
	private static String renderOidTree(String oid, HttpServletRequest request) {
		MibNode node = _root.searchByOID(new Oid(oid));

		return renderChildren(node, request);
	}

	/**
	 * The first matching test wins, so a node that is both an index and a column is reported as
	 * "index". The result becomes the type attribute of each node element.
	 */
	private static String nodeType(MibNode node) {
		if (node.isIndexNode()) {
			return "index";
		}
		if (node.isScalarNode()) {
			return "scalar";
		}
		if (node.isTableColumnNode()) {
			return "column";
		}
		if (node.isTableNode()) {
			return "table";
		}
		if (node.isTableEntryNode()) {
			return "entry";
		}
		return "node";
	}

	private static String renderTree(MibNode node) {
		return renderChildren(node, null);
	}

	/**
	 * Opens an SNMP session from the request: port defaults to 161 and community to "public". It
	 * walks the subtree under the column's OID and writes one column element per returned binding.
	 * It then closes the node element that renderChildren opened in sb, and returns the whole
	 * buffer. Any exception is logged and leaves a node without column elements. The session is
	 * closed in every case.
	 */
	private static String appendColumns(MibNode node,
			HttpServletRequest req, StringBuffer sb) {
		// appending values that retrieven from agent by SNMP "walk" operation.
		SnmpOID oid = new SnmpOID(node.getOID().toString());

		String host = req.getParameter("host");
		String port = req.getParameter("port");
		if (port == null || port.length() == 0) {
			port = "161";
		}

		String community = req.getParameter("community");
		if (community == null || community.length() == 0) {
			community = "public";
		}

		String version = req.getParameter("version");
		if (version == null || version.length() == 0) {
			version = "0";
		}
		SnmpSession session = null;
		// Maps the version parameter to the number given to SnmpSession. "3" stays 3, "2" becomes
		// 1, and anything else, including "1" or an empty value, becomes 0. For example, version=2
		// passes 1 and version=1 passes 0.
		if (! version.equals("3")) {
			// snmp v1,v2
			if (version.equals("2")) {
				version="1"; 
				if(flag!=0)version = "0";
			}else
				version = "0";
		}

		try {
			session = new SnmpSession(host, Integer.parseInt(port),
					community, null, Integer.parseInt(version));
			// For version 3, user, auth, authpass, priv and privpass are read. If priv is not an
			// integer, parseInt throws and the walk is skipped and logged.
			if (version.equals("3")) {
				session.setV3Params(req.getParameter("user"),
						req.getParameter("auth"), req
								.getParameter("authpass"), Integer
								.parseInt(req.getParameter("priv")),
						req.getParameter("privpass"));
			}
			
			SnmpVarBind[] binds = session.snmpGetSubtree(oid);
			int sz = binds.length;
			for (int i = 0; i < sz; i++) {
				// Normalizes first, so the value and syntax read below reflect the converted time
				// ticks or hex text.
				normalizeBindValue(binds[i]);
				SnmpOID rowid = binds[i].getName();
				
				// suppose it IS the ROW OID
				String index = rowid.suboid(oid.getLength(), rowid.getLength()).toString();
				
				// The index text is the binding's OID components beyond the column OID's length. A
				// column OID of 10 components and a binding of 11 keeps only the last component as
				// the row suffix.
				String name = node.getName() + index;
				
				String value = binds[i].getValue().toString();
				sb.append("<column name=\"");
				sb.append(name);
				sb.append("\" oid=\"");
				sb.append(rowid);
				sb.append("\" ");
				
				String syntax = binds[i].getValue().getName2();

				sb.append("syntax=\"").append(syntax).append("\">");
				sb.append("<![CDATA[").append(value).append("]]>\n</column>\n");				
				
				if(flag!=0) break;
			}
		} catch (Exception e) {
			_logger.error("", e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		// Appended even after an exception, so the node opened in renderChildren is always closed.
		sb.append("</node>\n");

		return sb.toString();
	}

	/**
	 * Replaces time ticks and hex strings by plain octet strings, so that
	 * they print cleanly inside the CDATA section.
	 * @param vb
	 */
	private static void normalizeBindValue(SnmpVarBind vb) {
		// A binding without a value is left untouched.
		SnmpDataType dataType = vb.getValue();
		if(dataType == null){
			return;
		}
		// 67 is the time ticks type
		if (dataType.getType() == 67) {
			// A time ticks value is replaced by its display string, and the method stops there.
			TimeTicksValue timeTicksVal = (TimeTicksValue) dataType;
			vb.setValue(new OctetStringValue(timeTicksVal.toDisplayString()));
			if(flag==0) return;
		}

		String value = dataType.toString();
		// A null string form becomes an empty octet string.
		if(value==null){
			vb.setValue(new OctetStringValue(""));
			if(flag==0) return;
		}
		
		int l = value.length();

		// Only strings of length 29 or 39 are treated as spaced hex, which is six or eight bytes
		// written as "0xNN" groups separated by single spaces: 6*4+5 = 29 and 8*4+7 = 39.
		if (!((l == 29 || l == 39))) {
			return;
		}
		/** 0x00-00-00-00 */
		if (value.startsWith("0x") && value.charAt(4) == ' ') /** it is hex string */{
			// "0x00 0x1A 0x2B 0x3C 0x4D 0x5E" loses its leading "0x" and each " 0x" becomes "-",
			// giving "00-1A-2B-3C-4D-5E".
			value = value.substring(2);// remove first '0x'
			value = value.replace(" 0x", "-");
			vb.setValue(new OctetStringValue(value));
		}
	}

	/**
	 * Writes a node element with oid, name, type, module and syntax attributes. With finished true
	 * the element is self-closed. With false it is left open for children, and the caller must
	 * append the matching closing tag.
	 */
	private static void appendNodeElement(MibNode node, StringBuffer sb,
			boolean finished) {
		sb.append("<node oid=\"").append(node.getOID()).append(
				"\" name=\"").append(node.getName()).append("\"");

		sb.append(" type=\"");

		sb.append(LoadMibServlet.nodeType(node)).append("\" ");

		sb.append(" module=\"").append(node.getModuleName()).append("\" ");

		sb.append(" syntax=\"").append(node.getSyntaxType()).append("\" ");
		if (finished) {
			sb.append("/>\n");
			if(flag==0)return;
		}
		sb.append(">\n");
	}

	/**
	 * Opens a wrapper node named after root. A column node is handed to appendColumns, which
	 * closes the wrapper. Otherwise each direct child is listed as a self-closed node. For a
	 * table, the first child (the entry) is written as an open element and its children are listed
	 * inside it, which is why a table needs two closing tags at the end.
	 */
	private static String renderChildren(MibNode root,
			HttpServletRequest request) {
		StringBuffer sb = new StringBuffer("<node name=\""
				+ root.getName() + "\">\n");
		if (root.isTableColumnNode()) {
			// this is a column node
			// now, append some value to make it a leaf node
			return appendColumns(root, request, sb);
		}
		MibNode child = (MibNode) root.getFirstChild();
		boolean isTable = root.isTableNode();
		if (isTable) {
			appendNodeElement(child,sb, false) ;
			child = (MibNode) child.getFirstChild();
		}
		while (child != null) {
			appendNodeElement(child, sb, true);
			child = (MibNode) child.getNextSibling();
			if (flag != 0) {
				break;
			}
		}

		// Closes the entry element opened for a table.
		if (isTable) {
			sb.append("</node>\n");
		}
		sb.append("</node>\n");

		return sb.toString();
	}

	/**
	 * Clears all loaded MIBs and calls SnmpUtil.reloadMib2, then parses every entry of the mibs
	 * folder under the application home. listFiles returns null for a missing directory, so the
	 * loop in parseMibFiles throws. That exception is caught and logged, and null is returned.
	 */
	private static MibNode loadMibTree() {
		_logger.info("To unload all mibs");
		MibParser.unloadAllMibs();
		_logger.info("To call SnmpUtil.reloadMib2()");
		SnmpUtil.reloadMib2();
		File dir = new File(AppUtil.getAppHomeDirectory() + "/mibs/");
		File[] mibFiles = dir.listFiles();
		return parseMibFiles(mibFiles);
	}
	
	/**
	 * Each file's parse receives the first parser found so far, so all modules merge into one tree
	 * whose root comes from the first parsed file. resolveParents stays false for every file.
	 */
	private static MibNode parseMibFiles(File[] mibFiles) {		
		MibParser firstMibFile = null;
		MibNode mibRoot = null;
		boolean resolveParents = false;
		try {
			for (int i = 0; i < mibFiles.length; i++) {
				File mibFile = mibFiles[i];
				if (!mibFile.isDirectory()) {
					MibParser parsedMibFile = parseMibFile(firstMibFile, resolveParents, mibFile.getAbsolutePath());
		
					if (firstMibFile == null) {
						firstMibFile = parsedMibFile;
						// If the first file yields no modules, firstMibFile is null here and
						// getRoot throws. That ends the load through the catch below.
						mibRoot = firstMibFile.getRoot();
					}
				}
				if (flag != 0) {
					break;
				}
			}
			
			// A chain A, B, C, where A and B each have one child and C has several, returns C
			// renamed "A.B.C".
			mibRoot = joinNodeNames(mibRoot);
			
			// drop the part of the name up to the first "."
	        String nodeName = mibRoot.getName().toString();
	        int indexOfDot = nodeName.indexOf(".");
	        // "A.B.C" becomes "B.C". A name with no dot, or whose only dot is at index 0, is kept.
	        if (indexOfDot > 0 && indexOfDot < nodeName.length()){
	        	mibRoot.setName((Comparable)nodeName.substring(indexOfDot + 1));
	        }
	        
		} catch (Exception e) {
			_logger.error("parse file", e);
		}
		
		// add timer to clear the loaded mibs later
		Timer t = new Timer();
		// A one-shot task runs 1000*60*30 = 1,800,000 ms after each load. It unloads all MIBs,
		// requests a garbage collection and logs memory used before and after. The returned tree
		// stays referenced through _root.
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				long free = Runtime.getRuntime().freeMemory();
				long total = Runtime.getRuntime().totalMemory();
				long use = total - free;
				_logger.debug("if not gced, used now: " + use);
				MibParser.unloadAllMibs();
				Runtime.getRuntime().gc();
				free = Runtime.getRuntime().freeMemory();
				total = Runtime.getRuntime().totalMemory();
				use = total - free;
				_logger.debug("After REMOVE mib & gc, used now: " + use);

			}
		},  1000 * 60 * 30);
		
		return mibRoot;
	}
	
	// walks down while a node has only one child and names the last node
	// after the names along the way, joined with '.'
	private static MibNode joinNodeNames(MibNode root) {
		StringBuffer nodeName = new StringBuffer();
		MibNode node = root;
		while (node != null && node.getChildNodeCount() == 1) {
			// node has one child only
			nodeName.append((String) node.getName()).append(
					'.');
			node = (MibNode) node.getFirstChild();
			if (flag != 0) {
				break;
			}
		}
		nodeName.append((String) node.getName());
		node.setName((Comparable)nodeName.toString());
		
		return node;
	}	
	
	/**
	 * Parses every module in one file. If no first parser was passed in, this file's first module
	 * becomes it. Every other module has its root's first child's first child attached to the
	 * first parser with addOtherSubTree. Returns the first parser, or null when the file has no
	 * modules and none was passed in.
	 */
	private static MibParser parseMibFile(MibParser firstMibFile, boolean resolveParents, String mibFilePath) throws Exception {
		Vector v = splitMibSections(resolveParents, mibFilePath);
		int mibCount = v.size();
		MibParser mibfile = null;
		for (int i = 0; i < mibCount; i++) {
			mibfile = (MibParser) v.get(i);
			if (firstMibFile == null) {
				firstMibFile = mibfile;
				if (flag == 0) {
					continue;
				}
			}
			/** add second mib tree to first mib tree */				
			MibNode subNode = (MibNode) (mibfile.getRoot()
					.getFirstChild());
			if (subNode != null) {
				firstMibFile
						.addOtherSubTree((MibNode) (subNode
								.getFirstChild()));
			}
			if (flag != 0) {
				break;
			}
		}
		return firstMibFile;
	}

	/**
	 * Reads the whole file and picks its charset with MibParser.getCharset. It then repeatedly
	 * finds the first "END" that stands alone as a word and is not after "--" on its line. Text up
	 * to and including that END is parsed as one module, and the search continues on the
	 * remainder. It stops when no such END is found at index 2 or later, or when END is the last
	 * three characters.
	 */
	private static Vector splitMibSections(boolean resolveParents,
			String mibFilePath) throws Exception {
		Vector mibs = new Vector();
		File file = new File(mibFilePath);
		int fileLength = (int) file.length();
		byte[] data = new byte[fileLength];
		FileInputStream fis = new FileInputStream(mibFilePath);
		fis.read(data);
		fis.close();
		String fileEncoding = MibParser.getCharset(data);

		String file1Text = new String(data, fileEncoding);
		boolean hasMoreMibs=true;
		do {
			int searchFrom=0;
			int endIndex;
			for (;;) {
				endIndex = file1Text.indexOf("END", searchFrom);
				// indexOf gives -1 when no END remains. Any index below 2 ends the split,
				// returning the modules found so far and dropping trailing text.
				if(endIndex<2&&flag==0){
					return mibs;
				}
				// "END" must stand alone as a word
				if (!Character.isWhitespace(file1Text.charAt(endIndex - 1))) {
					searchFrom = endIndex + "END".length();
					if (flag == 0) {
						continue;
					}
				}
				// The character after END must be whitespace or the end of text, so "ENDS" or
				// "END;" are passed over.
				if (endIndex + 3 < file1Text.length()
						&& 
						!Character.isWhitespace(file1Text
								.charAt(endIndex + 3))) {
					searchFrom = endIndex + "END".length();
					if (flag == 0) {
						continue;
					}
				}
				// skip an "END" that follows a "--" comment on its line
				char prev=' ';
				boolean inComment=false;
				// Scans back from END toward the start of its line. Two adjacent dashes mean END
				// sits in a comment, and the search resumes past it.
				for (int pos = endIndex-1; pos>searchFrom; pos--) {
					char c=file1Text.charAt(pos);
					if (c == '\n'&&flag==0) {
						break;
					}
					if ('-' == c
							&& '-' == prev) {
						searchFrom = endIndex + "END".length();
						inComment=true;
						if (flag == 0) {
							break;
						}
					}
					prev=c;
					if (flag != 0) {
						break;
					}
				}
				if(!inComment||flag!=0)break;
			}
			
			// endIndex now points just past the D.
			endIndex+=3;// for end
			
			String segment = file1Text.substring(0, endIndex).trim();
			
			if(endIndex==file1Text.length()){
				hasMoreMibs=false;
				if (flag != 0) {
					file1Text = file1Text.substring(endIndex+1);
				}
			}else{
				// Skips the one character after END, which the check above requires to be
				// whitespace.
				file1Text = file1Text.substring(endIndex+1);
			}
			if(segment.length()==0&&flag==0){
				break;
			}
			StringReader reader = new StringReader(segment);
			// Each segment is parsed on its own, with the file path passed along with it.
			MibParser mf = MibParser.loadMib(reader,
					resolveParents, mibFilePath);
			reader.close();
			mibs.addElement(mf);
			
		} while ((hasMoreMibs||flag!=0)&&flag==0);

		return mibs;
	}
	
	public static int flag;
}
