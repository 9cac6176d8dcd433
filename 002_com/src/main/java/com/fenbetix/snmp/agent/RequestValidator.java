package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNodeBase;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Validation and helper methods used when processing SNMP SET requests.
 */
class RequestValidator {

    /**
     * Check if the given node is the root of its subtree
     */
    static boolean isRoot(final TableLeafNode node) {
        // The root of a subtree refers to itself as its own root.
        return node.getRoot() == node;
    }

    /**
     * Resolve the SNMP error status code for an exception.
     * - ClassCastException -> wrongType (7) if defaultError is non-zero, otherwise badValue (3); the exception is logged
     * - SnmpException -> its errorStatus if > 0, otherwise genErr (5)
     * - Any other Exception -> genErr (5)
     * @param defaultError non-zero to report SNMPv2 error codes
     * @return the resolved error status code
     */
    static int resolveErrorStatus(final Exception ex, final int defaultError) {
        // genErr (5) is the fallback, including an SnmpException whose status is zero or negative.
        int errorStatus = 5;
        if (ex instanceof ClassCastException) {
            if (defaultError != 0) {
                errorStatus = 7;
            } else {
                errorStatus = 3;
            }
            Logger2.error(ex);
        } else if (ex instanceof SnmpException) {
            final int errorStatus2 = ((SnmpException) ex).getErrorStatus();
            if (errorStatus2 > 0) {
                errorStatus = errorStatus2;
            }
        }
        return errorStatus;
    }

    /**
     * Validate the value type of a VarBind against the syntax of its MIB node.
     */
    static boolean checkValueType(final TableLeafNode node, final VarBind vb) {
        final MibNode obj;
        if (node.isTableLeafNode()) {
            // A table cell takes syntax and access from its column node, which is its parent.
            obj = (MibNode) node.getParent();
        } else {
            obj = (MibNode) node;
        }
        final byte realSyntaxType = obj.getRealSyntaxType();
        final int type = vb.getValue().getType();
        // Any syntax not listed accepts every value type.
        switch (realSyntaxType) {
            case 0: {
                // BER tag 6 is OBJECT IDENTIFIER.
                return type == 6;
            }
            case 1:
            case 8:
            case 9: {
                // BER tags: IpAddress (64), Opaque (68), OCTET STRING (4).
                return type == 64 || type == 68 || type == 4;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // BER tags: INTEGER (2), Counter64 (70), Counter32 (65), Gauge32 (66), TimeTicks
                // (67).
                return type == 2 || type == 70 || type == 65 || type == 66 || type == 67;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Validate a SET varbind against its MIB node.
     * Checks value type and access, and handles RowStatus / EntryStatus columns of tables.
     * @param index the index of the varbind in the request
     * @param tableLeafNode the MIB node of the varbind
     * @param varBind the SetRequest varbind
     * @param agentXStatus receives error status and error index
     * @param hashtable nodes to be set, mapped to their varbinds
     * @param list collects nodes affected by the row operation
     * @param v2ErrorCodes non-zero to report SNMPv2 error codes
     * @return 2 on error, otherwise 0
     */
    static int validateSetVarBind(final int index, final TableLeafNode tableLeafNode, final VarBind varBind, final AgentXStatus agentXStatus, final Hashtable hashtable, final ArrayList list, final int v2ErrorCodes) {
        final ObjectId name = varBind.getName();
        if (!checkValueType(tableLeafNode, varBind)) {
            if (v2ErrorCodes != 0) {
                agentXStatus.errorStatus = 7;
            } else {
                agentXStatus.errorStatus = 3;
            }
            return 2;
        }
        final int access;
        if (tableLeafNode.isTableLeafNode()) {
            access = ((MibNode) tableLeafNode.getParent()).getAccess();
        } else {
            access = tableLeafNode.getAccess();
        }
        // Access below read-write (3) cannot be set. errorIndex is 1-based, so the varbind at
        // index 0 reports 1.
        if (access < 3) {
            agentXStatus.errorIndex = index + 1;
            if (v2ErrorCodes != 0) {
                agentXStatus.errorStatus = 17;
            } else {
                agentXStatus.errorStatus = 2;
            }
            return 2;
        }
        if (tableLeafNode.isTableLeafNode()) {
            // Climbs cell, column, entry, then table; the table node holds the RowStatus OID and
            // the EntryStatus flag.
            final MibNode parent = (MibNode) tableLeafNode.getParent().getParent().getParent();
            // True for any OID under the status column, whatever the row index.
            final boolean isRowStatus = name.startsWith(parent.getRowStatusOID());
            if (parent.isEntryStatus()) {
                Logger2.debug("Window:" + ConfigProvider.getDefaultConfig().getUnderCreationTimeWindow());
                // An EntryStatus row left under creation beyond the configured window is rejected.
                // Every cell of this cell's column is put into list first.
                if (tableLeafNode.isReadyExpired(ConfigProvider.getDefaultConfig().getUnderCreationTimeWindow())) {
                    MibNodeBase mibNodeBase = tableLeafNode.getParent().getFirstChild();
                    while (mibNodeBase != null) {
                        list.add(mibNodeBase);
                        mibNodeBase = mibNodeBase.getNextSibling();
                    }
                    if (v2ErrorCodes == 0) {
                        agentXStatus.errorStatus = 5;
                    } else {
                        agentXStatus.errorStatus = 10;
                    }
                    return 2;
                }
            }
            if (isRowStatus) {
                final SnmpValue rowValue = varBind.getValue();
                if (rowValue.getType() == 2) {
                    final int value = ((IntegerValue) rowValue).getValue();
                    final boolean entryStatus = parent.isEntryStatus();
                    // RowStatus accepts 1..6, EntryStatus accepts 1..4
                    if (!entryStatus && (value < 1 || value > 6)) {
                        agentXStatus.errorStatus = 10;
                        agentXStatus.errorIndex = index + 1;
                        return 2;
                    }
                    if (entryStatus && (value < 1 || value > 4)) {
                        agentXStatus.errorStatus = 3;
                        agentXStatus.errorIndex = index + 1;
                        return 2;
                    }
                    // row creation requests are not handled for an existing cell
                    if ((entryStatus && value == 2) || (!entryStatus && (value == 4 || value == 5))) {
                        agentXStatus.errorIndex = index + 1;
                        if (v2ErrorCodes == 0) {
                            agentXStatus.errorStatus = 5;
                        } else {
                            agentXStatus.errorStatus = 12;
                        }
                        return 2;
                    }
                    // notReady(3) is a state the agent reports and cannot be requested by a SET.
                    if (!entryStatus && value == 3) {
                        agentXStatus.errorIndex = index + 1;
                        if (v2ErrorCodes != 0) {
                            agentXStatus.errorStatus = 10;
                        } else {
                            agentXStatus.errorStatus = 5;
                        }
                        return 2;
                    }
                    // active(1) for RowStatus, or valid(1) for EntryStatus, marks every cell of
                    // the addressed row as ready.
                    if (value == 1) {
                        markReady(parent, name);
                    }
                    // row removal: invalid(4) for EntryStatus, destroy(6) for RowStatus
                    if ((entryStatus && value == 4) || (!entryStatus && value == 6)) {
                        // The root node is never queued for removal.
                        if (!isRoot(tableLeafNode)) {
                            list.add(tableLeafNode);
                        }
                    }
                }
            }
        }
        // The first varbind seen for a node wins, so a later duplicate in the same request does
        // not replace it.
        if (hashtable.get(tableLeafNode) == null) {
            hashtable.put(tableLeafNode, varBind);
        }
        return 0;
    }

    /**
     * Validate a SET varbind that addresses a table row not yet present in the MIB tree.
     * Finds the table, checks column access and the RowStatus / EntryStatus value.
     * @param mibNode the MIB tree used to look up the table
     * @param index the index of the varbind in the request
     * @param list tables already involved in this request
     * @param varBind the SetRequest varbind
     * @param agentXStatus receives error status and error index
     * @param varBindList collects varbinds handled as row creations
     * @param hashtable varbinds keyed by table name and varbind OID
     * @param v2ErrorCodes non-zero to report SNMPv2 error codes
     * @return 2 on error, otherwise 0
     */
    static int validateSetInTable(final MibNode mibNode, final int index, final ArrayList list, final VarBind varBind, final AgentXStatus agentXStatus, final ArrayList varBindList, final Hashtable hashtable, final int v2ErrorCodes) {
        boolean found = false;
        MibNode tableIdNode = null;
        final ObjectId name = varBind.getName();
        // list is shared across the varbinds of one request. A table already involved skips the
        // lookup, the access-to-table checks and the hashtable entry.
        for (int k = 0; k < list.size(); k++) {
            tableIdNode = (MibNode) list.get(k);
            if (name.startsWith((ObjectId) tableIdNode.getName())) {
                found = true;
                varBindList.add(varBind);
                break;
            }
        }
        if (!found) {
            tableIdNode = mibNode.findTable(name);
            if (tableIdNode == null) {
                agentXStatus.errorIndex = index + 1;
                if (v2ErrorCodes != 0) {
                    agentXStatus.errorStatus = 11;
                } else {
                    agentXStatus.errorStatus = 2;
                }
                return 2;
            }
            if (tableIdNode.getRowStatusOID() == null) {
                agentXStatus.errorIndex = index + 1;
                if (v2ErrorCodes != 0) {
                    agentXStatus.errorStatus = 11;
                } else {
                    agentXStatus.errorStatus = 5;
                }
                return 2;
            }
            final SnmpTable snmpTable = tableIdNode.getSnmpTable();
            // Tables that process requests directly are never added to list, so every later
            // varbind for them repeats the lookup and gets its own hashtable entry.
            final boolean processDirectly = snmpTable != null && snmpTable.isProcessSnmpRequestDirectly();
            if (!processDirectly) {
                list.add(tableIdNode);
            }
            varBindList.add(varBind);
            // Key is the table's object name, "#", then the varbind OID, so two varbinds on one
            // table get separate entries.
            hashtable.put(tableIdNode.getObjectName() + "#" + varBind.getName(), varBind);
        }
        // The table's first child is the entry node, and the entry's first child is the first
        // column.
        MibNode column = (MibNode) ((MibNode) tableIdNode.getFirstChild()).getFirstChild();
        final boolean entryStatus = tableIdNode.isEntryStatus();
        // If no column prefixes the OID, access is not checked at all.
        while (column != null) {
            final ObjectId name2 = (ObjectId) column.getName();
            if (name.startsWith(name2)) {
                final int access = column.getAccess();
                // EntryStatus tables need read-write (3) columns, RowStatus tables read-create (4)
                final boolean writable = entryStatus ? access == 3 : access == 4;
                if (!writable) {
                    agentXStatus.errorIndex = index + 1;
                    if (v2ErrorCodes == 0) {
                        agentXStatus.errorStatus = 5;
                    } else {
                        agentXStatus.errorStatus = 11;
                    }
                    return 2;
                }
                break;
            }
            column = (MibNode) column.getNextSibling();
        }
        final ObjectId name3 = tableIdNode.getRowStatusOID();
        // Only the status column decides creation; other columns pass here.
        if (!name.startsWith(name3)) {
            return 0;
        }
        final SnmpValue rowValue = varBind.getValue();
        // A non-INTEGER status value is not checked here.
        if (rowValue.getType() != 2) {
            return 0;
        }
        final int value = ((IntegerValue) rowValue).getValue();
        final boolean entryStatus2 = tableIdNode.isEntryStatus();
        // a new row may only be created by createRequest(2), or by createAndGo(4) / createAndWait(5)
        if (entryStatus2) {
            if (value == 2) {
                return 0;
            }
        } else {
            if (value == 4 || value == 5) {
                return 0;
            }
        }
        agentXStatus.errorIndex = index + 1;
        agentXStatus.errorStatus = 2;
        return 2;
    }

    /**
     * Marks every cell of the table row addressed by the given OID as ready.
     */
    static void markReady(final MibNode mibNode, final ObjectId objectId) {
        // First pass: find the column whose OID prefixes objectId, then count the position i of
        // the addressed cell within that column.
        MibNode nextSibling = (MibNode) mibNode.getFirstChild().getFirstChild();
        int i = -1;
        while (nextSibling != null) {
            final ObjectId name = (ObjectId) nextSibling.getName();
            if (objectId.startsWith(name)) {
                // Restarts the count for each column that prefixes objectId.
                i = -1;
                TableLeafNode cell = (TableLeafNode) nextSibling.getFirstChild();
                while (cell != null) {
                    i++;
                    if (objectId.startsWith((ObjectId) cell.getName())) {
                        break;
                    }
                    cell = (TableLeafNode) cell.getNextSibling();
                }
            }
            nextSibling = (MibNode) nextSibling.getNextSibling();
        }
        // i stays -1 when no column prefixes objectId, and then nothing is marked.
        if (i >= 0) {
            MibNode column = (MibNode) mibNode.getFirstChild().getFirstChild();
            while (column != null) {
                // Cells of one row are assumed to sit at the same child position in every column.
                // For example, position 2 in the status column marks the third child of each
                // column that has at least three children. Shorter columns are skipped.
                if (i < column.getChildNodeCount()) {
                    final TableLeafNode childNode = (TableLeafNode) column.getChildNode(i);
                    if (childNode != null) {
                        childNode.setReady(true);
                    }
                }
                column = (MibNode) column.getNextSibling();
            }
        }
    }
}
