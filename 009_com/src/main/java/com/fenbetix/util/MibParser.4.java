package com.fenbetix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MibParser implements Serializable {
    MibNode _root = null;
    Vector _trapList = new Vector();
    String _mibFileName;
    Hashtable _unknownNodes = new Hashtable();
    static Hashtable _loadedMibModules = new Hashtable();
    static boolean _resolveSyntax = false;
    private Hashtable _nameUnknownNodes = new Hashtable();
    boolean _isStrict = true;
    private boolean _intermediate = false;
    private Hashtable _localRealSyntaxMap = new Hashtable();

    /**
     * Counts the node and all its ancestors: a root alone gives 1, and null gives 0.
     */
    final int getLayerCount(MibNode mnode) {
        int count = 0;

        while (mnode != null) {
            ++count;
            mnode = (MibNode) mnode.getParent();
        }

        return count;
    }

    /**
     * The starting node itself is checked too, so a matching name on current returns true.
     */
    final boolean isUpstreamNode(MibNode current, Comparable nodeName) {
        while (current != null) {
            if (current.getName().compareTo(nodeName) == 0) {
                return true;
            }

            current = (MibNode) current.getParent();
        }

        return false;
    }

    private String _errorString = null;

    public String getErrorString() {
        return this._errorString;
    }

    /**
     * Intermediate parsers skip all resolution and registration, so unknown nodes and traps stay
     * unresolved until a non-intermediate parse runs this.
     */
    private void postParse() throws MibParseException {
        if (_intermediate) {
            return;
        }

        if (this._unknownNodes.size() > 0) {
            ArrayList nodes = new ArrayList(this._unknownNodes.values());
            // Unknown nodes are resolved in NodeComparator order rather than hashtable order, so
            // the results do not depend on hash iteration.
            Collections.sort(nodes, new NodeComparator(this));
            Iterator iterator = nodes.iterator();

            while (iterator.hasNext()) {
                MibNode node = (MibNode) iterator.next();
                String nodeName = (String) node.getName();
                MibNode subTree = this.addOtherSubTree(node);

                if (subTree == null) {
                    // a node without grandchildren is not referenced by anything else
                    boolean nodeUnused = false;
                    MibNode child = (MibNode) node.getFirstChild();
                    if (child == null || (child = (MibNode) child.getFirstChild()) == null) {
                        nodeUnused = true;
                    }

                    if (nodeUnused) {
                        AppLogger.info("Node was not defined correctly but it is not in use: " + nodeName);
                    } else {
                        String moduleName = this.getImportModuleName(nodeName);
                        String message = this._mibFileName + " contains unknown MIB node: " + nodeName + " (from module " + moduleName + ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                        if (!this._isStrict) {
                            // only a parent directly below the top gets reported as a parse error
                            MibTreeNode par = node.getParent();
                            if (par != null) {
                                par = node.getParent().getParent();
                                if (par == null) {
                                    moduleName = this.getImportModuleName(node.getParent().getName().toString());
                                    message = this._mibFileName + " contains unknown MIB node: " + nodeName + " (from module " + moduleName + ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                                    this.parseException(message, false, moduleName, 1);
                                }
                            }

                            this._errorString = message;
                            AppLogger.error(message);
                        } else {
                            this.parseException(message, false, moduleName, 1);
                        }
                    }
                } else {
                    // A resolved SNMPv2 trap node replaces the node of every TrapInfo whose node
                    // has the same name.
                    if (node.isSnmpV2TrapNode() && this._trapList != null) {
                        for (int i = 0; i < this._trapList.size(); ++i) {
                            TrapInfo trap = (TrapInfo) this._trapList.get(i);
                            if (trap._mibNode.getName().equals(subTree.getName())) {
                                trap.setValue(subTree);
                            }
                        }
                    }
                }
            }

            // Cleared only after every unknown node has been handled, including when one was
            // merely logged.
            this._unknownNodes.clear();
        }

        if (this._trapList != null) {
            for (int i = 0; i < this._trapList.size(); ++i) {
                TrapInfo trap = (TrapInfo) this._trapList.get(i);
                String[] variableOIDs = trap.getVariableOIDs();
                if (variableOIDs != null) {
                    for (int j = 0; j < variableOIDs.length; ++j) {
                        // Any single unresolved variable OID makes the whole variable list get
                        // looked up again by name.
                        if (variableOIDs[j] == null) {
                            String[] oids = this.findOIDByName(trap.getVariables());
                            if (trap._mibNode != null) {
                                trap._mibNode.setObjectsOIDs(oids);
                                trap.setValue(trap._mibNode);
                            }
                        }
                    }
                }
            }
        }

        if (this._root != null) {
            NodeResolver resolver = new NodeResolver(this);
            try {
                MibNode.traverse(this._root, resolver);
            } catch (RuntimeException e) {
                // a parse error recorded by the resolver takes precedence
                if (resolver.parseEx != null) {
                    throw resolver.parseEx;
                }
                throw e;
            }
        }

        AppLogger.info("MIB module " + this.getMibModuleName() + " has been added");
        // The module table is static, so a later parse with the same module name replaces this
        // entry for every instance.
        _loadedMibModules.put(this.getMibModuleName(), this);

        // These tables only serve the current parse; registration above must come first.
        this._nameUnknownNodes.clear();
        this._localRealSyntaxMap.clear();
    }

    /**
     * This is static and affects every parser created afterwards.
     */
    public static void setResolveSyntax(boolean b) {
        _resolveSyntax = b;
    }

    static {
        initSyntaxMap();
    }

    /**
     * The three TOP_NODES arrays are parallel: index i gives a child name, its parent's name and
     * its arc under that parent, e.g. index 11 is "mib-2" under "mgmt" with arc "1". All three
     * must keep the same length and order.
     */
    public static final String[] TOP_NODES_CHILD = new String[]{"ccitt", "iso", "org", "dod", "internet", "directory", "mgmt", "experimental", "private", "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules", "system", "interfaces", "at", "ip", "icmp", "tcp", "udp", "egp", "transmission", "snmp"};
    public static final String[] TOP_NODES_PARENT = new String[]{"root", "root", "iso", "org", "dod", "internet", "internet", "internet", "internet", "internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2"};
    public static final String[] TOP_NODES_OIDS = new String[]{"0L", "1", "3", "6", "1", "1", "2", "3", "4", "6", "1", "1", "1", "2", "3", "1", "2", "3", "4", "5", "6", "7", "8", "10", "11"};
}
