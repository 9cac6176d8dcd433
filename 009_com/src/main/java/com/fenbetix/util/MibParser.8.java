package com.fenbetix.util;

import com.fenbetix.snmp.agent.Oid;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * MIB Parser.
 *
 * @see MibNode
 */
public class MibParser implements Serializable {
    MibNode _root = null;
    Hashtable _nodeList = new Hashtable(371);
    /* Nodes that are defined in a MIB file can be retrived using the symbolic
     names as keys */
    Hashtable _fileScopeNodeList = new Hashtable();
    /* Used to hold the unknown nodes referred in a MIB file. */
    Hashtable _unknownNodes = new Hashtable();

    /* ==========
      ============= Static members
      ========== */
    static Hashtable _knownMibTreeNodes = new Hashtable();

    /**
     * Copies n and its ancestors into this tree, bottom-up, until it reaches a name already
     * present under the same parent, then hangs the copied branch there. It returns the node
     * stored under n's name, or null when there is no tree, no join point is found, or the top is
     * neither iso nor ccitt.
     */
    private MibNode addNodeFromOtherTree(MibNode n, String moduleName) {
        MibNode root;

        if (_root == null) {
            return null;
        }
        if (n.getParent() != null) {
            MibNode parent = (MibNode) n.getParent();
            _nodeList.get(parent.getName());
        }
        root = (MibNode) n.getRoot();

        String key = n.getName();
        MibNode current = n, prev = null,
           tmp = null;
        // The root of n's tree is never copied; the walk stops just below it.
        while (current != null && current != root) {
            MibNode existing = (MibNode) _nodeList.get(current.getName());
            if (existing != null) {
                MibNode existingParent = (MibNode) existing.getParent();
                MibNode currentParent = (MibNode) current.getParent();
                if (existingParent == null) {
                    return null;
                }
                Oid parentOid = existingParent.getOID();
                boolean emptyParentOid = parentOid == null || parentOid.getLength() == 0;
                // An existing iso whose parent has an empty OID counts as the same parent.
                boolean sameParent = ("iso".equals(existing.getName()) && emptyParentOid)
                        || currentParent == null
                        || existingParent.getName().equals(currentParent.getName());
                if (sameParent && (currentParent == null || !furtherCheckDiff(existingParent, currentParent))) {
                    // the rest of the path already exists: hang the copied branch under it
                    if (prev != null) {
                        existing.appendChild(prev, 2);
                        normalizeChildNodesOID(existing);
                    }
                    return (MibNode) _nodeList.get(key);
                }
            }

            // create a new one
            tmp = new MibNode(current.getName(), _root);
            MibNode.shallowCopy(current, tmp);

            if (_knownMibTreeNodes.containsKey(current.getName()))
            {
                // Names in the static known-node table always take this module name, even when
                // moduleName is given.
                tmp.setModuleName("SNMPv2-SMI");
            } else {
                if (moduleName != null) {
                    tmp.setModuleName(moduleName);
                }
            }

            // This overwrites any same-named entry whose parent did not match.
            _nodeList.put(tmp.getName(), tmp);
            _fileScopeNodeList.put(tmp.getName(), tmp);

            if (prev != null) {
                tmp.appendChild(prev, 1);
                processNodeToBeAppended(tmp, prev);
            }

            prev = tmp;
            current = (MibNode) current.getParent();
        }

        String topName = tmp.getName();
        if (topName.compareTo("iso") == 0) {
            _root.appendChild(tmp, 1);
            return (MibNode) _nodeList.get(key);
        } else if (topName.compareTo("ccitt") == 0) {
            _root.appendChild(tmp, 1);
            return (MibNode) _nodeList.get(key);
        }

        return null;
    }

    private static void processNodeToBeAppended(MibNode parent, MibNode newChild) {
        // Child OIDs already at least as long as the parent's are kept as they are.
        if (newChild._oid.getLength() >= parent._oid.getLength()) {
            return;
        }

        Oid oid = new Oid(parent._oid);
        Oid tmpOid = newChild._oid;

        // Only the child's last arc is kept, e.g. parent 1.3.6.1.4 and child 9 give 1.3.6.1.4.9.
        long lastIndex = tmpOid.get(tmpOid.getLength() - 1);
        oid.append(new long[]{lastIndex});

        newChild._oid = oid;
        newChild._stroid = parent._stroid + "." + newChild.getName();
    }

    private static void normalizeChildNodesOID(MibNode parent) {
        MibNode mn = (MibNode) parent._firstChild;
        while (mn != null) {
            if (mn._oid.getLength() < parent._oid.getLength()) {
                Oid oid = new Oid(parent._oid);
                Oid tmpOid = mn._oid;

                long lastIndex = tmpOid.get(tmpOid.getLength() - 1);
                oid.append(new long[]{lastIndex});

                mn._oid = oid;
                mn._stroid = parent._stroid + "." + mn.getName();
            }

            // The parent is fixed before recursing, so each grandchild extends its parent's
            // corrected OID.
            normalizeChildNodesOID(mn);
            mn = (MibNode) mn._nextSibling;
        }
    }

    private void parseModuleIdentity(String name, String description) throws IOException, MibParseException {
        parseAssignmentLine(name);
        MibNode n = getNodeByName(name);
        if (n == null) {
            // Names not yet placed in the tree can still get the description.
            n = (MibNode) _unknownNodes.get(name);
        }
        if (n != null) {
            n.setDescription(description);
            n.setModuleName(getMibModuleName());
        }
    }
}
