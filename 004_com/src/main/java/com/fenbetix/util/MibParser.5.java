package com.fenbetix.util;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The MibParser class parses Mib files.
 */
public class MibParser implements Serializable {
    MibNode _root = null;

    Vector _trapList = new Vector();

    String _mibFileName;

    Hashtable _unknownNodes = new Hashtable();

    static Hashtable _loadedMibModules = new Hashtable();

    static boolean _resolveSyntax = false;

    private Hashtable _nameUnknownNodes = new Hashtable();

    /**
     * true for standard MIB-compliant parsing
     * false for more flexible parsing
     */
    boolean _isStrict = true;

    private boolean _intermediate = false;

    private Hashtable _localRealSyntaxMap = new Hashtable();

    // number of nodes from the given node up to the top of its tree
    final int getLayerCount(MibNode node) {
        // The starting node and the top node are both counted, so a node directly under the top
        // gives 2.
        int c = 0;
        while (node != null) {
            c++;
            node = (MibNode) node.getParent();
        }
        return c;
    }

    // true if the given node or one of its ancestors has the given name
    final boolean isUpstreamNode(MibNode node, Comparable name) {
        for (;;) {
            if (node == null) return false;
        	// The starting node itself is checked before its ancestors.
        	if (node.getName().compareTo(name) == 0) return true;
        	node = (MibNode)node.getParent();
        }
    }

    /**
     * Gets parsing error information.
     */
    private String _errorString = null;

    public String getErrorString() {
        return _errorString;
    }

    private void postParse()
            throws MibParseException {
        // Intermediate parses skip resolution and registration, so unresolved nodes stay pending
        // until a non-intermediate parse runs.
        if (_intermediate) return;

        if (_unknownNodes.size() > 0) {
            Collection values = _unknownNodes.values();
            ArrayList list = new ArrayList(values);
            // Unknown nodes are resolved in NodeComparator order, not in hash order.
            Collections.sort(list, new NodeComparator(this));

            for (Iterator it = list.iterator(); it.hasNext();) {
                MibNode node = (MibNode) it.next();
                Object obj = node.getName();
                String unknown_name = (String) obj;
                MibNode n0 = null;
                // A null result means the node could not be attached to any known subtree.
                if ((n0 = addOtherSubTree(node)) == null) {
                    boolean isOK = false;
                    //if node which is not connected to the tree is not in use
                    //then it can be ignored
                    MibNode firstChild = (MibNode) node.getFirstChild();
                    // The node counts as unused when it has no child, or when its first child has
                    // no child of its own.
                    if (firstChild != null) {
                        firstChild = (MibNode) firstChild.getFirstChild();
                        if (firstChild == null)
                            isOK = true;
                    } else
                        isOK = true;
                    if (isOK) {
                        ErrorLogger.info("Node was not defined correctly but it is not in use: " + unknown_name);
                        continue;
                    }
                    String module = getImportModuleName(unknown_name);
                    String err = _mibFileName + " contains unknown MIB node: " +
                            unknown_name + " (from module " + module + ")." +
                            "\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";

                    if (_isStrict) {
                        parseException(err, false, module, 1);
                    } else {
                        //try its parent
                        if (node.getParent() != null && node.getParent().getParent() == null) {
                            module = getImportModuleName(node.getParent().getName().toString());
                            err = _mibFileName + " contains unknown MIB node: " +
                                    unknown_name + " (from module " + module + ")." +
                                    "\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                            parseException(err, false, module, 1);
                        }
                        // In non-strict mode the error is also kept for getErrorString and logged.
                        _errorString = err;
                        ErrorLogger.error(err);
                    }
                } else if (node.isSnmpV2TrapNode()) {
                    if (_trapList == null)
                        continue;
                    // Every trap whose node name matches takes the resolved node.
                    for (int i = 0; i < _trapList.size(); i++) {
                        TrapInfo ti = (TrapInfo) _trapList.get(i);
                        if (ti._mibNode.getName().equals(n0.getName())) {
                            ti.setValue(n0);
                        }
                    }
                }
            }
            // Cleared so that a later call does not try to resolve these nodes again.
            _unknownNodes.clear();
        }
        if (_trapList != null) {
            for (int i = 0; i < _trapList.size(); i++) {
                TrapInfo ti = (TrapInfo) _trapList.get(i);
                String[] vars = ti.getVariableOIDs();
                if (vars != null) {
                    for (int j = 0; j < vars.length; j++) {
                        // Any single missing OID triggers a lookup of all the trap's variables by
                        // name.
                        if (vars[j] == null) {
                            String[] oids = findOIDByName(ti.getVariables());

                            if (ti._mibNode != null) {
                                ti._mibNode.setObjectsOIDs(oids);
                                ti.setValue(ti._mibNode);
                            }
                        }
                    }

                }
            }
        }
        //traverse the mib tree to check for errors
        if (_root != null) {
            NodeHandler traverseHandler = new NodeHandler(this);
            try {
                MibNode.traverse(_root, traverseHandler);
            } catch (RuntimeException e) {
                // The handler stores its MibParseException before raising a RuntimeException, so
                // the parse exception is rethrown in preference.
                MibParseException ex = traverseHandler.parseEx;
                if (ex != null)
                    throw ex;
                throw e;
            }
        }
        ErrorLogger.info("MIB module " + getMibModuleName() + " has been added");
        // This map is static and shared by every parser, so a module with the same name replaces
        // the earlier entry.
        _loadedMibModules.put(getMibModuleName(), this);
        // These lookups are only needed during this parse.
        _nameUnknownNodes.clear();
        _localRealSyntaxMap.clear();
    }

    static {
        initSyntaxMap();
    }

    /**
     * TOP_NODES_CHILD, TOP_NODES_PARENT and TOP_NODES_OIDS are parallel arrays of equal length.
     * For example, index 4 gives "internet" with parent "dod" and number "1".
     */
    public static final String[] TOP_NODES_CHILD = {
            "ccitt",
            "iso",
            "org",
            "dod",
            "internet",
            "directory",
            "mgmt",
            "experimental",
            "private",
            "snmpV2",
            "enterprises",
            "mib-2",
            "snmpDomains",
            "snmpProxys",
            "snmpModules",
            "system",
            "interfaces",
            "at",
            "ip",
            "icmp",
            "tcp",
            "udp",
            "egp",
            "transmission",
            "snmp"
    };

    public static final String[] TOP_NODES_PARENT = {
            "root",
            "root",
            "iso",
            "org",
            "dod",
            "internet",
            "internet",
            "internet",
            "internet",
            "internet",
            "private",
            "mgmt",
            "snmpV2",
            "snmpV2",
            "snmpV2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2",
            "mib-2"
    };

    public static final String[] TOP_NODES_OIDS = {
            "0L",
            "1",
            "3",
            "6",
            "1",
            "1",
            "2",
            "3",
            "4",
            "6",
            "1",
            "1",
            "1",
            "2",
            "3",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "10",
            "11"
    };

    /**
     * This is static, so it applies to every parser instance.
     */
    public static void setResolveSyntax(boolean z) {
        _resolveSyntax = z;
    }

}
