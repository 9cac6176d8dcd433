package com.fenbetix.util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used for parsing a MIB file.
 */
public class MibParser implements Serializable {
	/**
	 * Root node
	 */
	MibNode _root = null;
	
	Hashtable _nodeList = new Hashtable(371);
	
	/**
	 * MIB modules required for parsing current MIB module
	 * MIB module name -> HashSet(identifier)
	 */
	Map _importsHashTable = Collections.synchronizedMap(new HashMap());

	/**
	 * MIB search directories
	 */
	static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());

	/**
	 * Name of the MIB file
	 */
	String _mibFileName;

	/**
	 * Unknown nodes
	 * id -> MibNode
	 */
	Hashtable _unknownNodes = new Hashtable();

	/**
	 * id -> MibNode
	 * MIB objects from known MIB modules
	 */
	static Hashtable _knownMibTreeNodes = new Hashtable();

	/**
	 * MIB module name -> MibParser
	 */
	static Hashtable _loadedMibModules = new Hashtable();

	/**
	 * Entries known not to be MIB modules
	 */
	static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
	
	/**
	 * "identifier@module" pairs that could not be resolved
	 */
	static Set _nonModules = Collections.synchronizedSet(new HashSet());
	
	static boolean _resolveSyntax = false;
	
	boolean _isStrict = true;
	
	static Hashtable _realSyntaxTypeMap = new Hashtable();

	/**
	 * Looks up the given identifier in the MIB modules imported by this module.
	 *
	 * @param mibIdentifier	imported identifier
	 * @return the node of the identifier, or null if it cannot be resolved
	 */
	private MibNode checkImportsFiles(String mibIdentifier) {
		String importedModule = getImportModuleName(mibIdentifier);

		if (importedModule == null) {
			return null;
		}
		
		// A key is added here only after a failed parse or a missing parser, so each failing
		// identifier/module pair is tried just once per process.
		if (_nonModules.contains(mibIdentifier + "@" + importedModule)) {
			Logger2.debug("Non-mib:"+importedModule);
			return null;
		}

		Set mibFiles = listMibFiles();
		Iterator filenameIterator = mibFiles.iterator();
		String filename = null;
		MibParser mibParser = null;
		// If no file's module name matches, filename is left at the last entry scanned rather than
		// null.
		while (filenameIterator.hasNext()) {
			filename = (String) filenameIterator.next();

			String mibModuleName = retrieveMibModuleName(filename);
			if (filename.equals(_mibFileName) || _nonMibFiles.contains(mibModuleName)) {
				continue;
			}
			
			if (importedModule.equals(mibModuleName)) {
				break;
			}
		}
		// A MIB loaded from a reader has no file of its own to compare with
		if (_mibFileName != "MIB loaded from reader" && (filename == null ||
				filename.equals(_mibFileName))) {
			return null;
		}

		List mibparserList = new ArrayList();
		
		HashSet mibIdentifiers = (HashSet) _importsHashTable.get(importedModule);
		if (mibIdentifiers != null) {
			// Modules parsed earlier by any parser are reused from the static cache before the
			// file is parsed again.
			mibParser = (MibParser) _loadedMibModules.get(importedModule);

			if (mibParser == null && filename != null) {
				try {
					Logger2.debug("Module " + importedModule
							+ " not found yet. To parse:"+filename+"; _mibFile:"+_mibFileName);
					mibParser = new MibParser(filename, false, _isStrict);
				}
				catch (Exception ex) {
					Logger2.error(ex);
					
					_nonModules.add(mibIdentifier + "@" + importedModule);
					
					return null;
				}
			}
			
			if (mibParser == null) {
				_nonModules.add(mibIdentifier + "@" + importedModule);
				
				return null;
			}

			Iterator it = mibIdentifiers.iterator();
			while (it.hasNext()) {
				String identifier = (String) it.next();

				// Identifiers already present in this parser are not copied again
				if (_nodeList.containsKey(identifier)) {
					continue;
				}

				MibNode tempNode = (MibNode) mibParser._nodeList.get(identifier);
				if (tempNode != null) {
					// A column is copied from its grandparent, so the whole table, not just the
					// one column, joins this tree.
					if (tempNode.isTableColumnNode()) {
						addOtherSubTree((MibNode) tempNode.getParent().getParent());
					}
					else {
						addOtherSubTree(tempNode);
					}
						
					// The parser is added once for each identifier it supplies, so the list can
					// hold it several times.
					mibparserList.add(mibParser);
				}
			}

			if (mibParser != null && mibParser.getMibModuleName() != null) {
				Logger2.debug("Add MIB module:" + mibParser.getMibModuleName());
				// Caching under its module name lets later imports of the same module skip
				// reparsing.
				_loadedMibModules.put(mibParser.getMibModuleName(), mibParser);
			}
		}

		if (_resolveSyntax) {
			// Loop through all parsers to merge their imports
			for (int ii = 0; ii < mibparserList.size(); ++ii) {
				Iterator it = ((MibParser) mibparserList.get(ii))._importsHashTable.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Object mibId = entry.getKey();
					HashSet mibranches = (HashSet) entry.getValue();
						
					HashSet idents = (HashSet) _importsHashTable.get(mibId);
					if (idents != null) {
						Iterator iterator =  mibranches.iterator();
						while (iterator.hasNext()) {
							idents.add(iterator.next());
						}
					}
					else {
						idents = mibranches;
					}
					
					_importsHashTable.put(mibId, idents);
				}
			}
		}
			
		MibNode res = (MibNode) _nodeList.get(mibIdentifier);
        // In strict mode, identifiers that name syntax types return null quietly. Any other miss
        // asks the user for a MIB directory and retries, as often as the user supplies one.
        if (_isStrict && res == null) {
        	if (_realSyntaxTypeMap.get(mibIdentifier.toUpperCase()) != null)
        		return res;
        	
        	if (MibFileDialog.askForMibPath(mibIdentifier, _mibDirectoryList))
                return   checkImportsFiles(mibIdentifier);
			else
				return null;
        }

		return res;
	}
	
	/**
	 * This method is used to add nodes from other trees to the current MIB
	 * tree. These nodes may be MIB objects from Table entry, table itself, or
	 * other subtrees.
	 */
	public MibNode addOtherSubTree(MibNode node) {
		String moduleName = node.getModuleName();
		MibNode newNodeCopy = addNodeFromOtherTree(node, moduleName);
		if (newNodeCopy == null)
			return null;
		newNodeCopy.setModuleName(moduleName);

		MibNode childNodeCopy = (MibNode) node.getFirstChild();
		if (childNodeCopy != null) {
			childNodeCopy = addOtherSubTree((MibNode) node.getFirstChild());
			if (childNodeCopy == null) {
				return null;
			}
		}

		MibNode siblingCopy = (MibNode) node.getNextSibling();
		if (siblingCopy == null)
			return newNodeCopy;
		siblingCopy = addOtherSubTree((MibNode) node.getNextSibling());
		if (siblingCopy == null)
			return null;
		return newNodeCopy;
	}

	/**
	 * Finds a parent node of a current MIB node. If not found, a new
	 * unknown node is created, if any objectId is matched, the unknown
	 * node that was added before is returned.
	 * 
	 * @param objectId
	 * @return Parent node
	 */
	private MibNode findParentNode(String objectId) throws MibParseException {
		// Lookup order: this tree, the shared known tree, imported modules, and only then a
		// placeholder.
		MibNode existing = getNodeByName(objectId);
		if (existing != null) {
			return existing;
		}

		MibNode known = (MibNode) _knownMibTreeNodes.get(objectId);
		if (known != null) {
			existing = addNodeFromOtherTree(known, known.getModuleName());
			return existing;
		}

		MibNode foundInExtFiles = checkImportsFiles(objectId);
		if (foundInExtFiles != null) {
				return foundInExtFiles;
		}

		MibNode unknown = (MibNode) _unknownNodes.get(objectId);
		
		if (unknown != null) {
			return unknown;
		}else {
			// Placeholders hang under the root and are cached by id, so repeated lookups of one
			// missing parent share a single node.
			unknown = new MibNode(objectId, _root);
			unknown._isUnknown = true;
			_unknownNodes.put(objectId, unknown);
		}
		return unknown;
	}
	
	/**
	 * Adds a directory to MIB search dirs.
	 *
	 * @param path	directory to add
	 */
	public static void addMibDirectory(String path) {
		// Nonexistent paths are ignored. Storing the absolute path keeps one entry per directory
		// however it was written.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		_mibDirectoryList.add(file.getAbsolutePath());
	}

}
