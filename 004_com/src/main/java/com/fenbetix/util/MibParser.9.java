package com.fenbetix.util;

import com.fenbetix.snmp.Oid;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Parser to parse MIB files. Parsed nodes are stored in a MibNode tree.
 *
 * @see MibNode
 */
public class MibParser implements Serializable {
    MibNode _root = null;
    Hashtable _nodeList = new Hashtable(371);
    Hashtable _fileScopeNodeList = new Hashtable();
    Hashtable _unknownNodes = new Hashtable();
    static Hashtable _knownMibTreeNodes = new Hashtable();

    /**
     * Copies addNode and its missing ancestors into this tree, stopping at the first ancestor that
     * already exists here under a same-named parent. Returns the node registered under addNode's
     * name, or null if there is no root, a matched node has no parent, or the chain does not end
     * at iso or ccitt.
     */
    private MibNode addNodeFromOtherTree(MibNode addNode, String moduleName) {
        MibNode parentNode = _root;
        if (parentNode == null) {
            return null;
        }

        // Look up the parent of the added node in the current MIB tree
        if (addNode.getParent() != null) {
            parentNode = (MibNode) addNode.getParent();
            parentNode = (MibNode) _nodeList.get(parentNode.getName());
        }

        MibNode rootOfAddedTree = (MibNode) addNode.getRoot();
        String addNodeName = addNode.getName();
        MibNode curNode = addNode;
        MibNode newNode = null;
        MibNode beforeCurNodeInAddedTree = null;

        // Walk up from the added node, copying every node that has no
        // matching node in the current tree, until a matching ancestor is found
        while (curNode != null && curNode != rootOfAddedTree) {
            MibNode curNodeInparsedTree = (MibNode) _nodeList.get(curNode.getName());
            boolean foundInParsedTree = false;
            if (curNodeInparsedTree != null) {
                MibNode parentNodeInparsedTree = (MibNode) curNodeInparsedTree.getParent();
                MibNode parentNodeInAdded = (MibNode) curNode.getParent();

                if (parentNodeInparsedTree == null) {
                    return null;
                }

                Oid parentoidInparsedTree = parentNodeInparsedTree.getOID();
                // An "iso" node whose parent has a null or empty OID counts as matching whatever
                // its parent's name is.
                boolean parentoidInparsedTreeIsLengthZero = parentoidInparsedTree == null
                        || parentoidInparsedTree.getLength() == 0;

                // Nodes only match when their parents match as well
                if (("iso".equals(curNodeInparsedTree.getName()) && parentoidInparsedTreeIsLengthZero)
                        || parentNodeInAdded == null
                        || parentNodeInparsedTree.getName().equals(parentNodeInAdded.getName())) {
                    // A node with no parent in the added tree matches by name alone. Otherwise
                    // furtherCheckDiff must find no difference between the two parents.
                    foundInParsedTree = parentNodeInAdded == null
                            || !furtherCheckDiff(parentNodeInparsedTree, parentNodeInAdded);
                }
            }

            if (foundInParsedTree) {
                // Hang the copied branch under the matching node
                if (beforeCurNodeInAddedTree != null) {
                    curNodeInparsedTree.appendChild(beforeCurNodeInAddedTree, 2);
                    normalizeChildNodesOID(curNodeInparsedTree);
                }
                return (MibNode) _nodeList.get(addNodeName);
            }

            newNode = new MibNode(curNode.getName(), _root);
            MibNode.shallowCopy(curNode, newNode);
            // Known tree nodes always get "SNMPv2-SMI", even when a moduleName is given.
            if (_knownMibTreeNodes.containsKey(curNode.getName())) {
                newNode.setModuleName("SNMPv2-SMI");
            } else if (moduleName != null) {
                newNode.setModuleName(moduleName);
            }

            // A node with the same name replaces any earlier entry, so later lookups resolve to
            // this copy.
            _nodeList.put(newNode.getName(), newNode);
            _fileScopeNodeList.put(newNode.getName(), newNode);

            if (beforeCurNodeInAddedTree != null) {
                newNode.appendChild(beforeCurNodeInAddedTree, 1);
                processNodeToBeAppended(newNode, beforeCurNodeInAddedTree);
            }

            curNode = (MibNode) curNode.getParent();
            beforeCurNodeInAddedTree = newNode;
        }

        // The copied branch reached a top-level node: attach it to the root
        String topNodeName = newNode.getName();
        if (topNodeName.compareTo("iso") == 0) {
            _root.appendChild(newNode, 1);
            return (MibNode) _nodeList.get(addNodeName);
        } else if (topNodeName.compareTo("ccitt") == 0) {
            _root.appendChild(newNode, 1);
            return (MibNode) _nodeList.get(addNodeName);
        }

        return null;
    }

    private static void processNodeToBeAppended(MibNode frontNode, MibNode curNode) {
        Oid newOid = null;

        if (curNode._oid.getLength() < frontNode._oid.getLength()) {
            newOid = new Oid(frontNode._oid);
            newOid.append(new long[]{curNode._oid.get(curNode._oid.getLength() - 1)});

            curNode._oid = newOid;
            curNode._stroid = frontNode._stroid + "." + curNode.getName();
        }
    }

    /**
     * Recursively rebuilds the OIDs of child nodes that are shorter than
     * their parent's OID, keeping each child's last sub-identifier.
     */
    private static void normalizeChildNodesOID(MibNode node) {
        MibNode child = (MibNode) node._firstChild;
        while (child != null) {
            if (child._oid.getLength() < node._oid.getLength()) {
                Oid newOid = new Oid(node._oid);
                newOid.append(new long[]{child._oid.get(child._oid.getLength() - 1)});

                child._oid = newOid;
                child._stroid = node._stroid + "." + child.getName();
            }
            // Recurses into every child, changed or not, so grandchildren are checked against the
            // child's updated OID.
            normalizeChildNodesOID(child);
            child = (MibNode) child._nextSibling;
        }
    }

    /**
     * Parses the assignment of the given label, then sets the description and
     * module name of its node.
     */
    private void parseModuleIdentity(String label, String description)
            throws IOException, MibParseException {
        parseAssignmentLine(label);

        // The assignment is parsed first so the node can be looked up. If it is in neither table,
        // the description is dropped.
        MibNode node = getNodeByName(label);
        if (node == null) {
            node = (MibNode) _unknownNodes.get(label);
        }

        if (node != null) {
            node.setDescription(description);
            node.setModuleName(getMibModuleName());
        }

    }

}
