package com.fenbetix.util;

import com.fenbetix.snmp.agent.Oid;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Parse MIB files.
 */
public class MibParser implements Serializable {
	MibNode _root = null;

	Hashtable _nodeList = new Hashtable(371);
	Hashtable _fileScopeNodeList = new Hashtable();
	Hashtable _unknownNodes = new Hashtable();

	static Hashtable _knownMibTreeNodes = new Hashtable();

	/**
	 * Copies tnode and its ancestors into this tree, stopping at the first node already known here
	 * under a matching parent. Returns this tree's node named like tnode, or null when the chain
	 * tops out at neither iso nor ccitt.
	 */
	private MibNode addNodeFromOtherTree(MibNode tnode, String moduleName) {
		if (_root == null) {
			return null;
		}
		if (tnode.getParent() != null) {
			MibNode parent = (MibNode) tnode.getParent();
			MibNode knownParent = (MibNode) _nodeList.get(parent.getName());
		}
		MibNode root = (MibNode) tnode.getRoot();

		String nodeName = tnode.getName();
		MibNode node = tnode;
		MibNode newNode = null; // copy of the current node
		MibNode childNode = null; // copy made in the previous step
		// Walk up from tnode, copying nodes until a known node with a
		// matching parent is found
		while (node != null && node != root) {
			MibNode kNode = (MibNode) _nodeList.get(node.getName()); // known node
			if (kNode != null) {
				MibNode kParentNode = (MibNode) kNode.getParent();
				MibNode parentNode = (MibNode) node.getParent();
				if (kParentNode == null) {
					return null;
				}
				Oid kParentOID = kParentNode.getOID();
				boolean kParentOIDEmpty = kParentOID == null
						|| kParentOID.getLength() == 0;
				// An iso node whose parent has an empty OID matches regardless of the parent's
				// name.
				if (("iso".equals(kNode.getName()) && kParentOIDEmpty)
						|| parentNode == null
						|| kParentNode.getName().equals(parentNode.getName())) {
					if (parentNode == null
							|| !furtherCheckDiff(kParentNode, parentNode)) {
						// attach the copied branch under the known node
						if (childNode != null) {
							kNode.appendChild(childNode, 2);
							normalizeChildNodesOID(kNode);
						}
						return (MibNode) _nodeList.get(nodeName);
					}
				}
			}
			newNode = new MibNode(node.getName(), _root);
			MibNode.shallowCopy(node, newNode);
			// Names in _knownMibTreeNodes are credited to SNMPv2-SMI rather than to moduleName.
			if (_knownMibTreeNodes.containsKey(node.getName())) {
				newNode.setModuleName("SNMPv2-SMI");
			} else if (moduleName != null) {
				newNode.setModuleName(moduleName);
			}
			_nodeList.put(newNode.getName(), newNode);
			_fileScopeNodeList.put(newNode.getName(), newNode);
			if (childNode != null) {
				newNode.appendChild(childNode, 1);
				processNodeToBeAppended(newNode, childNode);
			}
			node = (MibNode) node.getParent();
			childNode = newNode;
		}

		String topName = newNode.getName();
		// newNode is the topmost copy, so the whole copied chain hangs under _root.
		if (topName.compareTo("iso") == 0) {
			_root.appendChild(newNode, 1);
			return (MibNode) _nodeList.get(nodeName);
		} else if (topName.compareTo("ccitt") == 0) {
			_root.appendChild(newNode, 1);
			return (MibNode) _nodeList.get(nodeName);
		} else {
			return null;
		}
	}

	/*
	 * Update OID if necessary.
	 */
	private static void processNodeToBeAppended(MibNode parent, MibNode child) {
		if (child._oid.getLength() < (parent._oid.getLength())) {
			Oid oid = new Oid(parent._oid);
			oid.append(new long[] { child._oid.get(child._oid.getLength() - 1) });
			child._oid = oid;
			child._stroid = parent._stroid + '.' + child.getName();
		}
	}

	/*
	 * Go through the children nodes, and update OIDs if necessary.
	 */
	private static void normalizeChildNodesOID(MibNode parent) {
		MibNode child = (MibNode) parent._firstChild;
		while (child != null) {
			if (child._oid.getLength() < (parent._oid.getLength())) {
				Oid oid = new Oid(parent._oid);
				oid.append(new long[] { child._oid.get(child._oid.getLength() - 1) });
				child._oid = oid;
				child._stroid = parent._stroid + '.' + child.getName();
			}
			// Recurses so every descendant is rebased, not just direct children.
			normalizeChildNodesOID(child);
			child = (MibNode) child._nextSibling;
		}
	}

	private void parseModuleIdentity(String moduleIdentity, String description)
			throws IOException, MibParseException {
		parseAssignmentLine(moduleIdentity);
		MibNode node = getNodeByName(moduleIdentity);
		if (node == null) {
			// Falls back to _unknownNodes when the name is not found in the tree.
			node = (MibNode) _unknownNodes.get(moduleIdentity);
		}
		if (node != null) {
			node.setDescription(description);
			node.setModuleName(getMibModuleName());
		}
	}
}
