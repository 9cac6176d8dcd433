package com.fenbetix.util;

import com.fenbetix.snmp.MibClause;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class MibParser implements Serializable {
   /**
    * Shared by all parser instances, so access goes through a synchronized set.
    */
   static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
   Vector _trapList = new Vector();
   HashMap _impliedNodeMap = null;
   String _mibName;
   String _mibFileName;
   /**
    * Not serialized; only needed while parsing.
    */
   transient MibTokenizer _streamTokenizer;

   private void parseStructure(String mibStructureType, String parent, byte nodeType) throws IOException, MibParseException {
      // only the first token read after the structure type is checked for MACRO
      boolean checkMacro = true;
      String descText = null;
      String accessText = null;
      String defText = null;
      String units = null;
      String statusText = null;
      String syntaxName = null;
      String syntaxText = null;
      String augments = null;
      SyntaxType syntax = null;
      String[] indices = null;
      String[] objects = null;
      ArrayList moduleClauses = null;
      boolean isTable = false;
      String tmp = mibStructureType;
      boolean isModuleIdentity = "MODULE-IDENTITY".equals(mibStructureType);

      while(true) {
         if (isModuleIdentity) {
            // every clause of a MODULE-IDENTITY is kept as a keyword/text pair
            if (tmp != mibStructureType) {
               if (moduleClauses == null) {
                  moduleClauses = new ArrayList();
               }

               String sec = this.getSection('"', '"', false);
               if (sec != null) {
                  if (sec.startsWith("\"") && sec.endsWith("\"")) {
                     sec = sec.substring(1, sec.length() - 1);
                  }

                  moduleClauses.add(new MibClause(tmp, sec));
               }
            }
         } else if (tmp.equals("DESCRIPTION")) {
            String sec = this.getSection('"', '"', true, "::=");
            // only the first DESCRIPTION is kept
            if (descText == null) {
               descText = sec;
               if (descText != null && descText.startsWith("\"") && descText.endsWith("\"")) {
                  descText = descText.substring(1, descText.length() - 1);
               }
            }
         } else if (tmp.equals("ACCESS") || tmp.equals("MAX-ACCESS")) {
            accessText = this.getNextToken();
         } else if (tmp.equals("STATUS")) {
            statusText = this.getNextToken();
         } else if (tmp.equals("SYNTAX")) {
            syntaxName = this.getNextToken();
            String tmp2 = this.getNextToken();
            // For a table the name becomes e.g. "SEQUENCE OF ifEntry", and the node is flagged as
            // a table.
            if (syntaxName.equals("SEQUENCE OF")) {
               isTable = true;
               syntaxName = syntaxName + " " + tmp2;
            }

            // tmp2 goes back to the stream so it is read again, either as the opening bracket by
            // getSection or, when it is neither "{" nor "(", as the next clause keyword at 143.
            this._streamTokenizer.pushBack();
            SyntaxType st = this.getSyntaxFromMap(syntaxName);
            if (st != null) {
               syntax = st.copy();
               syntax.setDerivedType(syntaxName);
            }

            if (tmp2.equals("{")) {
               syntaxText = this.getSection('{', '}');
            } else if (tmp2.equals("(")) {
               syntaxText = this.getSection('(', ')');
            }

            if (syntax == null) {
               syntax = new SyntaxType(syntaxName, syntaxText);
            } else if (syntaxText != null) {
               syntax.setSyntaxString(syntaxText);
            }

            if (syntax != null) {
               syntax.setDerivedType(syntaxName);
            }
         } else if (tmp.equals("INDEX")) {
            String idxText = this.getSection('{', '}');
            // The braces are stripped before splitting, e.g. "{ ifIndex, ifType }" gives "ifIndex"
            // and "ifType".
            idxText = idxText.substring(1, idxText.length() - 1);
            indices = StringSplitter.parse(idxText, ',', true);
            String idxLast = indices[indices.length - 1];
            // Only the last index is checked for IMPLIED; "IMPLIED name" is stored as "name" and
            // mapped to this structure's parent.
            if (idxLast.indexOf("IMPLIED") >= 0) {
               indices[indices.length - 1] = StringUtil.remove(idxLast, "IMPLIED").trim();
               if (this._impliedNodeMap == null) {
                  this._impliedNodeMap = new HashMap();
               }

               this._impliedNodeMap.put(indices[indices.length - 1], parent);
            }
         } else if (tmp.equals("AUGMENTS")) {
            String augIndexText = this.getSection('{', '}');
            augments = augIndexText.substring(1, augIndexText.length() - 1).trim();
            this.findNode(new String[]{augments});
         } else if (tmp.equals("OBJECTS")) {
            String objText = this.getSection('{', '}');
            objects = StringSplitter.parse(objText.substring(1, objText.length() - 1), ',', true);
         } else if (tmp.equals("UNITS")) {
            tmp = this.getNextToken();
            // Surrounding quotes are dropped, e.g. "\"seconds\"" gives "seconds".
            if (tmp.startsWith("\"")) {
               tmp = tmp.substring(1, tmp.length() - 1);
            }

            units = tmp.trim();
         } else if (tmp.equals("DEFVAL")) {
            tmp = this.getNextToken();
            // A quoted default loses its quotes, a braced one its braces, e.g. "{ 0 }" gives "0";
            // any other token is kept as read.
            if (!tmp.startsWith("\"")) {
               if (tmp.equals("{")) {
                  // The "{" is returned to the stream so getSection starts at it.
                  this._streamTokenizer.pushBack();
                  String tmpDef = this.getSection('{', '}');
                  tmp = tmpDef.substring(1, tmpDef.length() - 1);
               }
            } else {
               tmp = tmp.substring(1, tmp.length() - 1);
            }

            defText = tmp.trim();
         }

         tmp = this.getNextToken();
         if (checkMacro && tmp.equals("MACRO")) {
            // A MACRO definition is skipped whole up to its END, with nothing recorded.
            this.proceedUntil("END");
            return;
         }

         checkMacro = false;
         // End of input before "::=" leaves no node built.
         if (tmp == null) {
            return;
         }

         // The loop ends at "::=", seen as ":" followed by the rest of the assignment, so every
         // clause must come before it.
         if (tmp.equals(":") && this.isAssign()) {
            break;
         }
      }

      if (isModuleIdentity) {
         this.parseModuleIdentity(parent, descText);
         if (moduleClauses != null) {
            MibModuleInfo mi = new MibModuleInfo(this._mibFileName, this._mibName, parent, moduleClauses, this.getImportsInfo());
            _moduleInfo.add(mi);
         }

         return;
      }

      // Parents of "::=" or "zeroDotZero" produce no node.
      if (parent.equals("::=") || parent.equals("zeroDotZero")) {
         return;
      }

      MibNode node = this.parseAssignmentLine(parent);
      if (node == null) {
         return;
      }

      MibNode parentNode = (MibNode)node.getParent();
      node.setNodeType(nodeType);
      node.setDescription(descText);
      node.setAccess(accessText);
      node.setDefVal(defText);
      node.setUnits(units);
      node.setStatus(statusText);
      if (syntaxName != null) {
         boolean isEntryStatus = syntaxName.equals("EntryStatus");
         if (syntaxName.equals("RowStatus") || isEntryStatus) {
            // the row status column is recorded on the table, two levels up
            MibNode tableNode = (MibNode)parentNode.getParent();
            if (tableNode != null) {
               tableNode.setRowStatusOID(node.getOID());
               tableNode.setEntryStatus(isEntryStatus);
            }
         }
      }

      node.setSyntax(syntax);
      node.setTableNode(isTable);
      node.setAugments(augments);
      node.setIndice(indices);
      this.findNode(indices);
      node.setObjects(objects);

      // only nodes of type 3 are recorded as traps
      if (node.getNodeType() != 3) {
         return;
      }

      if (objects != null) {
         // Object names are resolved to OIDs before the trap entry is built.
         String[] objectOIDs = this.findOIDByName(objects);
         node.setObjectsOIDs(objectOIDs);
      }

      TrapInfo trapInfo = new TrapInfo(node);
      this._trapList.add(trapInfo);
   }
}
