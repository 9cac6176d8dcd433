/*
 * Validates the varbinds of an SNMP SET request against MIB tree nodes: it checks value types,
 * writability, row-status values for existing table rows and creation rules for new rows.
 * validateVarBind handles instances that resolve to an existing leaf, and validateTableVarBind
 * handles instances that may create a table row. Failures are reported by filling the shared
 * SnmpError with a 1-based varbind index and status, and returning 2; success returns 0. Across
 * calls for one request, the same instanceNodeList, leaf2vb and instance2check collections
 * accumulate affected rows and accepted varbinds. Version 0 selects the SNMPv1 statuses; any other
 * version selects the v2 ones.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.TreeNode2;
import java.util.ArrayList;
import java.util.Hashtable;

class SnmpRowChecker {
    /**
     * Checks run in a fixed order: value type, then access, then (for table leaves) expiry of an
     * entry-status row under creation, then the row-status value. The first failure sets
     * err.errorIndex to i+1 and returns 2. If every check passes, the varbind is recorded in
     * leaf2vb, keyed by the leaf node.
     */
    static int validateVarBind(int i, MibLeafNode leafNode, VarBind vb, SnmpError err, Hashtable leaf2vb,
                               ArrayList instanceNodeList, int version) {
        Oid instance = vb.getName();
        //check type
        boolean typeOK = isValueTypeAllowed(leafNode, vb);
        if (!typeOK) {
            err.errorIndex = i + 1;
            if (version == 0) {
                err.errorStatus = 3; // badValue
            } else {
                err.errorStatus = 7; // wrongType
            }
            return 2;
        }

        //check access
        int access;
        // A table leaf has no access of its own, so the access of its parent column node is used;
        // any value below 3 is refused as not writable.
        if (leafNode.isTableLeafNode()) {
            access = ((MibTreeNode) leafNode.getParent()).getAccess();
        } else {
            access = leafNode.getAccess();
        }

        if (access < 3) {
            err.errorIndex = i + 1;
            if (version == 0) {
                err.errorStatus = 2; // noSuchName
            } else {
                err.errorStatus = 17; // notWritable
            }
            return 2;
        }

        if (leafNode.isTableLeafNode()) {
            // The node three levels above the leaf supplies the table's row-status OID and whether
            // the table uses EntryStatus instead of RowStatus.
            MibTreeNode e = (MibTreeNode) leafNode.getParent().getParent().
                    getParent();
            // whether this varbind sets the row status column
            boolean middleState = instance.startsWith(e.getRowStatusOID());

            if (e.isEntryStatus()) {
                Logger2.debug("Window:" + AgentConfig.getDefaultConfig().
                              getUnderCreationTimeWindow());
                // For an EntryStatus table, if the leaf's ready flag has outlived the configured
                // under-creation window, every sibling of the leaf (the leaf included) is queued
                // in instanceNodeList before the error is returned.
                boolean readyExpired = leafNode.isReadyExpired(AgentConfig.
                        getDefaultConfig().getUnderCreationTimeWindow());
                if (readyExpired) {
                    TreeNode2 head = leafNode.getParent().getFirstChild();
                    while (head != null) {
                        instanceNodeList.add(head);
                        head = head.getNextSibling();
                    }
                    err.errorIndex = i + 1;
                    if (version == 0) {
                        err.errorStatus = 5; // genErr
                    } else {
                        err.errorStatus = 10; // wrongValue
                    }
                    return 2;
                }
            }

            // Only a varbind addressing the row-status column with an INTEGER value is checked
            // further; any other value type falls through to be recorded.
            if (middleState) {
                SnmpValue value = vb.getValue();
                if (value.getType() == 2) { // INTEGER
                    int state = ( (AsnInteger) value).getValue();
                    boolean entryStatus = e.isEntryStatus();
                    // RowStatus values lie in 1..6
                    if (!entryStatus) {
                        if ( (state < 1) || (state > 6)) {
                            err.errorStatus = 10; // wrongValue
                            err.errorIndex = i + 1;
                            return 2;
                        }
                    }

                    // EntryStatus values lie in 1..4
                    if (entryStatus) {
                        if ( (state < 1) || (state > 4)) {
                            err.errorStatus = 3; // badValue
                            err.errorIndex = i + 1;
                            return 2;
                        }
                    }

                    // The creation values (EntryStatus 2, RowStatus 4 or 5) are refused for an
                    // existing leaf; validateTableVarBind accepts only these same values on the
                    // row-status column. Example: RowStatus 5 with version 1 sets status 12, index
                    // i+1, and returns 2.
                    if ( (entryStatus && state == 2) ||
                        (!entryStatus && (state == 4 || state == 5))) {
                        err.errorIndex = i + 1;
                        if (version == 0) {
                            err.errorStatus = 5; // genErr
                        } else {
                            err.errorStatus = 12; // inconsistentValue
                        }
                        return 2;
                    }

                    // RowStatus 3 cannot be written, so it is answered with wrongValue (genErr
                    // under version 0).
                    if (!entryStatus && state == 3) {
                        err.errorIndex = i + 1;
                        if (version == 0) {
                            err.errorStatus = 5; // genErr
                        } else {
                            err.errorStatus = 10; // wrongValue
                        }
                        return 2;
                    }

                    // Setting status 1 marks the column at this instance's position ready in every
                    // row of the table.
                    if (state == 1) {
                        setRowsReady(e, instance);
                    }

                    // RowStatus 6 or EntryStatus 4 queues the leaf in instanceNodeList, unless the
                    // leaf is the root of its own tree.
                    if ( (!entryStatus && state == 6) || (entryStatus && state == 4)) {
                        if (!isRootNode(leafNode)) {
                            instanceNodeList.add(leafNode);
                        }
                    }
                }
            }
        }

        // the first varbind for a leaf node is kept
        VarBind vb2 = (VarBind) leaf2vb.get(leafNode);
        // Only the first varbind per leaf is kept; a later duplicate in the same request does not
        // overwrite it.
        if (vb2 == null) {
            leaf2vb.put(leafNode, vb);
        }
        return 0;

    } //end of validateVarBind

    /* whether the node is the root of its tree */
    static boolean isRootNode(MibLeafNode leafNode) {
        boolean rowSet = false;

        // Compares by reference, so this is true only when getRoot hands back this very node.
        rowSet = leafNode.getRoot() == leafNode;

        return rowSet;
    }

    /**
     * Maps an exception to an SNMP error status.
     *
     * @param e the exception.
     * @param version the SNMP version.
     * @return the error status.
     */
    static int getErrorStatus(Exception e, int version) {
        // The default is genErr. A ClassCastException becomes badValue (version 0) or wrongType
        // and is logged. An SnmpStatusException passes its own status through only when that
        // status is positive, so a zero status still yields 5.
        int status = 5; // genErr
        if (e instanceof ClassCastException) {
            if (version == 0) {
                status = 3; // badValue
            } else {
                status = 7; // wrongType
            }
            Logger2.error(e);
        } else if (e instanceof SnmpStatusException) {
            int errorStatus = ( (SnmpStatusException) e).getErrorStatus();
            if (errorStatus > 0) {
                status = errorStatus;
            }
        }
        return status;
    }

    /**
     * Checks if the specified value type is allowed for the leaf node.
     *
     * @param leafNode the leaf node.
     * @param vb the varbind.
     * @return whether the value type is allowed for the leaf node.
     */
    static boolean isValueTypeAllowed(MibLeafNode leafNode, VarBind vb) {
        // The syntax is read from the column node for table leaves. Syntax code 0 accepts only tag
        // 6; codes 1, 8 and 9 accept tags 64, 68 and 4; codes 2 to 7 accept tags 2, 65, 66, 67 and
        // 70; any other code accepts every value type.
        MibTreeNode node = leafNode.isTableLeafNode() ? (MibTreeNode) leafNode.
                getParent() : (MibTreeNode) leafNode;
        byte type = node.getRealSyntaxType();
        int realType = vb.getValue().getType();
        boolean result;
        if (type == 0) {
            // OBJECT IDENTIFIER
            result = realType == 6;
        } else if (type == 1 || type == 8 || type == 9) {
            // IpAddress, Opaque, OCTET STRING
            result = realType == 64 || realType == 68 || realType == 4 ||
                realType == 4;
        } else if (type == 2 || type == 3 || type == 4 || type == 6 ||
                   type == 5 || type == 7) {
            // INTEGER, Counter64, Counter32, Gauge32, TimeTicks
            result = realType == 2 || realType == 70 || realType == 65 ||
                realType == 66 || realType == 67;
        } else {
            result = true;
        }

        return result;
    }

    static int validateTableVarBind(MibTreeNode tableNode, int i,
                                    ArrayList instanceNodeList, VarBind vb, SnmpError err,
                                    ArrayList instance2check, Hashtable leaf2vb, int version) {
        boolean rowJustCreated = false;
        MibTreeNode justCreatedRow = null;

        Oid instance = vb.getName();
        // First it looks for a row already queued in this request whose name prefixes the
        // instance. A match reuses that row and records the varbind in instance2check without a
        // new lookup.
        for (int k = 0; k < instanceNodeList.size(); k++) {
            MibTreeNode rowNode = (MibTreeNode) instanceNodeList.get(k);
            if (instance.startsWith( (Oid) rowNode.getName())) {
                rowJustCreated = true;
                justCreatedRow = rowNode;
                instance2check.add(vb);
                break;
            }
        }
        if (! (rowJustCreated)) {
            // Otherwise the table must locate the target row and the row must carry a row-status
            // OID. Without both, no row can be created, so noCreation is returned (noSuchName or
            // genErr under version 0).
            MibTreeNode tableLeafNode = tableNode.findTableNode(instance);
            if (tableLeafNode == null) {
                err.errorIndex = i + 1;
                if (version == 0) {
                    err.errorStatus = 2; // noSuchName
                } else {
                    err.errorStatus = 11; // noCreation
                }
                return 2;
            }

            if (tableLeafNode.getRowStatusOID() == null) {
                err.errorIndex = i + 1;
                if (version == 0) {
                    err.errorStatus = 5; // genErr
                } else {
                    err.errorStatus = 11; // noCreation
                }
                return 2;
            }

            SessionContext snmpTable = tableLeafNode.
                                getSnmpTable();
            boolean processSnmpDirect = false;
            if (snmpTable != null) {
                if (snmpTable.isProcessSnmpRequestDirectly()) {
                    processSnmpDirect = true;
                }
            }
            // When the row's session context processes requests directly, the row is not queued.
            // The varbind is still added to instance2check.
            if (!processSnmpDirect) {
                instanceNodeList.add(tableLeafNode);
            }
            instance2check.add(vb);

            // Unlike validateVarBind, this key is a string made of the object name, "#" and the
            // instance OID, so each instance gets its own entry.
            String ObjectNameWithIndex = tableLeafNode.getObjectName()+"#"+ vb.getName();
            leaf2vb.put(ObjectNameWithIndex, vb);
            justCreatedRow = tableLeafNode;
        }

        // Column nodes sit two levels below the row. The first column whose name prefixes the
        // instance must have access 4 (RowStatus tables) or 3 (EntryStatus tables). If no column
        // matches, the loop ends without an error.
        MibTreeNode objectNode = (MibTreeNode) ( (MibTreeNode) justCreatedRow.getFirstChild()).getFirstChild();

        int asn_Entry_Status = justCreatedRow.isEntryStatus() ? 1 : 0;
        // check the access of the column the instance belongs to
        while (objectNode != null) {
            Oid rowNodeName = (Oid) objectNode.getName();
            if (instance.startsWith(rowNodeName)) {
                int access = objectNode.getAccess();
                if ( (asn_Entry_Status == 0 && access != 4) ||
                    (asn_Entry_Status != 0 && access != 3)) {
                    err.errorIndex = i + 1;
                    if (version == 0) {
                        err.errorStatus = 5; // genErr
                    } else {
                        err.errorStatus = 11; // noCreation
                    }
                    return 2;
                }
                break;
            }

            objectNode = (MibTreeNode) objectNode.getNextSibling();
        }

        Oid rowStatusOid = justCreatedRow.getRowStatusOID();
        // A row-status varbind with an INTEGER value must carry a creation value: EntryStatus 2,
        // or RowStatus 4 or 5. Any other value gets noSuchName, whatever the version. Non-INTEGER
        // values and other columns return 0.
        boolean rowStatusFound = instance.startsWith(rowStatusOid);

        if (rowStatusFound) {
            SnmpValue sVal = vb.getValue();
            if (sVal.getType() == 2) { // INTEGER
                int status = ( (AsnInteger) sVal).getValue();
                boolean entryStatus = justCreatedRow.isEntryStatus();
                if (entryStatus) {
                    if (status == 2) {
                        return 0;
                    }
                } else if (status == 4 || status == 5) {
                    return 0;
                }
                err.errorIndex = i + 1;
                err.errorStatus = 2; // noSuchName
                return 2;
            }
        }

        return 0;
      }

    static void setRowsReady(MibTreeNode rootNode, Oid ObjectName) {
        // The first pass finds idx, the position of the matching leaf among the children of a row
        // node whose name prefixes ObjectName. If several row nodes match, the last one decides
        // idx.
        MibTreeNode rowNode = (MibTreeNode) rootNode.getFirstChild().getFirstChild();
        int idx = -1;

        // find the column index of ObjectName
        while (rowNode != null) {
            Oid name = (Oid) rowNode.getName();
            if (ObjectName.startsWith(name)) {
                idx = -1;
                MibLeafNode leaf = (MibLeafNode) rowNode.getFirstChild();
                while (leaf != null) {
                    idx++;
                    if (ObjectName.startsWith( (Oid) leaf.getName())) {
                        break;
                    }
                    leaf = (MibLeafNode) leaf.getNextSibling();
                }
            }
            rowNode = (MibTreeNode) rowNode.getNextSibling();
        }

        // The second pass sets ready on the leaf at idx in every row with enough children.
        // Example: a match on the third leaf gives idx 2, so child 2 of each row with at least 3
        // children is marked ready, and shorter rows are skipped.
        if (idx >= 0) {
            rowNode = (MibTreeNode) rootNode.getFirstChild().getFirstChild();
            while (rowNode != null) {
                if (idx < rowNode.getChildNodeCount()) {
                    MibLeafNode leaf = (MibLeafNode) rowNode.getChildNode(idx);
                    if (leaf != null) {
                        leaf.setReady(true);
                    }
                }
                rowNode = (MibTreeNode) rowNode.getNextSibling();
            } //endof while
        }

    }

}
