/*
 * Checks each variable binding of an SNMP write request against the MIB tree before anything is
 * applied. validateVarBind checks the value type against the node's syntax and the node's access
 * level. For table cells it also checks whether the row has expired while under creation, and it
 * checks the status-column value. It collects rows for removal and records accepted bindings per
 * leaf. validateRowVarBind handles bindings resolved through their table rather than a leaf,
 * grouping them by table and checking column access and the status value. Both return 0 to accept
 * or 2 to reject, writing the error status and one-based index into the shared ErrorInfo, with
 * snmpVersion 0 choosing different codes.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.Logger2;
import java.util.ArrayList;
import java.util.Hashtable;

class RequestValidator
{
  /**
   * True when getRoot returns the leaf itself; validateVarBind uses this to keep such a leaf out
   * of the removal list.
   */
  static boolean isRootNode(MibLeafNode leafNode)
  {
    return leafNode.getRoot() == leafNode;
  }

  // Maps an exception raised while handling a request to an SNMP error status
  static int resolveErrorStatus(Exception exception, int snmpVersion)
  {
    // Default 5 covers any other exception type, and also a status exception whose own status is
    // zero or negative.
    int status = 5;
    // A cast failure means the supplied value had the wrong class for the node, so it is logged
    // and given a version-dependent code: 3 for version 0, 7 otherwise.
    if (exception instanceof ClassCastException)
    {
      if (snmpVersion == 0)
        status = 3;
      else
        status = 7;
      Logger2.error(exception);
    }
    else if (exception instanceof SnmpStatusException) {
      int errorStatus = ((SnmpStatusException)exception).getErrorStatus();
      if (errorStatus > 0) {
        status = errorStatus;
      }
    }
    return status;
  }

  /**
   * Table cells take their syntax from the parent column node, while scalar leaves carry it
   * themselves. Syntax 0 accepts only value type 6, syntaxes 1, 8 and 9 accept 64, 68 or 4,
   * syntaxes 2 to 7 accept 2, 65, 66, 67 or 70, and any other syntax accepts every type; for
   * example syntax 3 with value type 4 returns false.
   */
  static boolean isTypeCompatible(MibLeafNode leafNode, VarBind varBind)
  {
    MibNode node;
    if (leafNode.isTableLeafNode())
      node = (MibNode)leafNode.getParent();
    else {
      node = (MibNode)leafNode;
    }
    int syntaxType = node.getRealSyntaxType();
    int valueType = varBind.getValue().getType();

    if (syntaxType == 0) {
      return valueType == 6;
    }
    if ((syntaxType == 1) || (syntaxType == 8) || (syntaxType == 9)) {
      if (valueType == 64)
        return true;
      if (valueType == 68)
        return true;
      if (valueType == 4)
        return true;
      if (valueType == 4)
        return true;
      return false;
    }
    if ((syntaxType == 2) || (syntaxType == 3) || (syntaxType == 4) ||
      (syntaxType == 6) || (syntaxType == 5) || (syntaxType == 7)) {
      if (valueType == 2)
        return true;
      if (valueType == 70)
        return true;
      if (valueType == 65)
        return true;
      if (valueType == 66)
        return true;
      if (valueType == 67)
        return true;
      return false;
    }
    return true;
  }

  /**
   * Checks run in the order type, access, row expiry, status value, and the first failure returns
   * 2. A type failure leaves errorIndex as it was, while the other failures set it.
   */
  static int validateVarBind(int index, MibLeafNode leafNode, VarBind varBind, ErrorInfo errorInfo, Hashtable varBinds, ArrayList rowNodes, int snmpVersion)
  {
    Oid oid = varBind.getName();

    if (!isTypeCompatible(leafNode, varBind)) {
      if (snmpVersion != 0)
        errorInfo.errorStatus = 7;
      else
        errorInfo.errorStatus = 3;
      return 2;
    }

    int access;
    if (leafNode.isTableLeafNode())
      access = ((MibNode)leafNode.getParent()).getAccess();
    else
      access = leafNode.getAccess();

    // Access below 3 cannot be written; errorIndex is one-based, so binding 0 reports 1.
    if (access < 3) {
      errorInfo.errorIndex = (index + 1);

      if (snmpVersion != 0)
        errorInfo.errorStatus = 17;
      else {
        errorInfo.errorStatus = 2;
      }
      return 2;
    }

    if (leafNode.isTableLeafNode()) {
      // A cell sits under a column, which sits under an entry, which sits under the table, so
      // three steps up reach the table node.
      MibNode tableNode = (MibNode)leafNode.getParent().getParent().getParent();
      boolean isStatusColumn = oid.startsWith(tableNode.getRowStatusOID());
      if (tableNode.isEntryStatus())
      {
        Logger2.debug("Window:" + SnmpAgent.getDefaultConfig().getUnderCreationTimeWindow());

        // A row left under creation too long is handed back for removal
        if (leafNode.isReadyExpired(SnmpAgent.getDefaultConfig().getUnderCreationTimeWindow()))
        {
          // Every cell under the same column, from its first child on, is appended to rowNodes for
          // the caller, and the binding fails.
          TreeNode2 sibling = leafNode.getParent().getFirstChild();
          while (sibling != null) {
            rowNodes.add(sibling);
            sibling = sibling.getNextSibling();
          }
          if (snmpVersion == 0)
            errorInfo.errorStatus = 5;
          else
            errorInfo.errorStatus = 10;
          return 2;
        }
      }
      if (isStatusColumn) {
        SnmpValue value = varBind.getValue();
        if (value.getType() == 2)
        {
          int status = ((AsnInteger)value).getValue();
          boolean entryStatus = tableNode.isEntryStatus();

          // Tables without EntryStatus accept status 1 to 6 and EntryStatus tables accept 1 to 4;
          // out of range gives 10 or 3 regardless of version.
          if (!entryStatus)
          {
            if ((status < 1) || (status > 6)) {
              errorInfo.errorStatus = 10;
              errorInfo.errorIndex = (index + 1);
              return 2;
            }
          } else if ((status < 1) || (status > 4)) {
            errorInfo.errorStatus = 3;
            errorInfo.errorIndex = (index + 1);
            return 2;
          }

          // Creation requests are rejected for a row that already exists
          if (((entryStatus) && (status == 2)) ||
            ((!entryStatus) && ((status == 4) || (status == 5)))) {
            errorInfo.errorIndex = (index + 1);
            if (snmpVersion == 0)
              errorInfo.errorStatus = 5;
            else {
              errorInfo.errorStatus = 12;
            }
            return 2;
          }

          // Status 3 in a table without EntryStatus is refused with a version-dependent code.
          if ((!entryStatus) && (status == 3))
          {
            errorInfo.errorIndex = (index + 1);
            if (snmpVersion != 0)
              errorInfo.errorStatus = 10;
            else {
              errorInfo.errorStatus = 5;
            }
            return 2;
          }

          // Status 1 marks the addressed row ready in all columns before the binding is recorded.
          if (status == 1)
            markRowsReady(tableNode, oid);

          // Status 6 without EntryStatus, or 4 with it, queues this leaf in rowNodes, unless the
          // leaf is its own root.
          if (((!entryStatus) && (status == 6)) ||
            ((entryStatus) && (status == 4)))
          {
            if (!isRootNode(leafNode))
              rowNodes.add(leafNode);
          }
        }
      }
    }
    // Only the first binding for a leaf is stored; a later binding for the same leaf still returns
    // 0 but leaves the map unchanged.
    VarBind existing = (VarBind)varBinds.get(leafNode);
    if (existing == null)
      varBinds.put(leafNode, varBind);
    return 0;
  }

  static int validateRowVarBind(MibNode rootNode, int index, ArrayList tableNodes, VarBind varBind, ErrorInfo errorInfo, ArrayList rowVarBinds, Hashtable rowVarBindMap, int snmpVersion)
  {
    MibNode tableNode = null;
    Oid oid = varBind.getName();

    boolean found = false;
    // Tables collected from earlier bindings are matched by OID prefix first, so a repeat binding
    // skips the lookup and is not put into rowVarBindMap again.
    for (int i = 0; i < tableNodes.size(); i++) {
      tableNode = (MibNode)tableNodes.get(i);
      if (oid.startsWith((Oid)tableNode.getName())) {
        found = true;
        rowVarBinds.add(varBind);
        break;
      }
    }

    if (!found) {
      tableNode = rootNode.findTableForOid(oid);

      if (tableNode == null) {
        errorInfo.errorIndex = (index + 1);

        if (snmpVersion != 0)
          errorInfo.errorStatus = 11;
        else {
          errorInfo.errorStatus = 2;
        }
        return 2;
      }

      if (tableNode.getRowStatusOID() == null) {
        errorInfo.errorIndex = (index + 1);

        if (snmpVersion != 0)
          errorInfo.errorStatus = 11;
        else {
          errorInfo.errorStatus = 5;
        }
        return 2;
      }

      SnmpTable snmpTable = tableNode.getSnmpTable();
      // Tables whose SnmpTable handles requests directly are not added to tableNodes, so later
      // bindings for them repeat the lookup; the map key joins object name and OID with '#'.
      boolean direct = snmpTable != null ? snmpTable.isProcessSnmpRequestDirectly() : false;
      if (!direct) {
        tableNodes.add(tableNode);
      }
      rowVarBinds.add(varBind);

      rowVarBindMap.put(tableNode.getObjectName() + "#" + varBind.getName(), varBind);
    }

    // The addressed column must be read-create (RowStatus) or read-write (EntryStatus)
    MibNode column = (MibNode)((MibNode)tableNode.getFirstChild()).getFirstChild();
    boolean entryStatus = tableNode.isEntryStatus();

    // A binding whose OID matches no column leaves the loop without error.
    while (column != null) {
      Oid columnOid = (Oid)column.getName();
      if (oid.startsWith(columnOid)) {
        int access = column.getAccess();
        if (((!entryStatus) && (access == 4)) ||
          ((entryStatus) && (access == 3))) {
          break;
        }
        errorInfo.errorIndex = (index + 1);
        if (snmpVersion == 0)
          errorInfo.errorStatus = 5;
        else {
          errorInfo.errorStatus = 11;
        }
        return 2;
      }
      column = (MibNode)column.getNextSibling();
    }
    Oid rowStatusOid = tableNode.getRowStatusOID();

    // Bindings outside the status column are accepted here, and so is a status value that is not
    // of type 2.
    if (!oid.startsWith(rowStatusOid)) {
      return 0;
    }
    SnmpValue value = varBind.getValue();
    if (value.getType() != 2) {
      return 0;
    }

    int status = ((AsnInteger)value).getValue();
    boolean isEntryStatus = tableNode.isEntryStatus();
    // Reached this way, only status 2 in an EntryStatus table, or 4 or 5 otherwise, is allowed;
    // status 1 in a table without EntryStatus gets error 2.
    if (isEntryStatus) {
      if (status == 2) {
        return 0;
      }
    } else if ((status == 4) || (status == 5)) {
      return 0;
    }
    errorInfo.errorIndex = (index + 1);
    errorInfo.errorStatus = 2;
    return 2;
  }

  // Finds the row position addressed by the OID and marks that row's cells ready in every column
  static void markRowsReady(MibNode tableNode, Oid oid)
  {
    // rowIndex becomes the zero-based position of the first cell in the matching column whose name
    // prefixes the OID; the third cell gives 2.
    MibNode column = (MibNode)tableNode.getFirstChild().getFirstChild();
    int rowIndex = -1;

    while (column != null) {
      Oid columnOid = (Oid)column.getName();
      if (oid.startsWith(columnOid)) {
        rowIndex = -1;
        MibLeafNode cell = (MibLeafNode)column.getFirstChild();
        while (cell != null) {
          rowIndex++;
          if (oid.startsWith((Oid)cell.getName()))
            break;
          cell = (MibLeafNode)cell.getNextSibling();
        }
      }
      column = (MibNode)column.getNextSibling();
    }

    // Cells at the same position in every column are treated as one row, and the count check skips
    // columns holding fewer cells.
    if (rowIndex >= 0) {
      MibNode entryColumn = (MibNode)tableNode.getFirstChild().getFirstChild();
      while (entryColumn != null) {
        if (rowIndex < entryColumn.getChildNodeCount()) {
          MibLeafNode rowCell = (MibLeafNode)entryColumn.getChildNode(rowIndex);
          if (rowCell != null)
            rowCell.setReady(true);
        }
        entryColumn = (MibNode)entryColumn.getNextSibling();
      }
    }
  }
}
