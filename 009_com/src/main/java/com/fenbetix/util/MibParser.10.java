package com.fenbetix.util;

import com.fenbetix.snmp.agent.NameValuePair;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class MibParser implements Serializable {
    Vector _trapList = new Vector<>();
    String _mibName;
    /**
     * The tokenizer is not serialized, so a deserialized parser has none.
     */
    transient MibTokenizer _streamTokenizer;
    String _mibFileName; // MIB文件名
    HashMap _impliedNodeMap = null;
    /**
     * One set is shared by every parser and wrapped for concurrent use.
     */
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet<>());

    private void parseStructure(String token, final String name, byte nodeType) throws IOException, MibParseException {
        final String keyword = token;
        String status = null;
        String description = null;
        String maxaccess = null;
        String defVal = null;
        String units = null;
        String augments = null; // 表里面索引的指向
        String[] indice = null;
        String[] objectNodes = null;
        String syntaxString = null;
        String syntaxName = null;
        SyntaxType syntax = null;
        ArrayList identityValues = null;

        boolean isTableNode = false;
        boolean firstToken = true;
        // 解析结构内部的语法标识关键字所对应的结构，并保存到表或树结构中
        boolean isModuleIdentity = "MODULE-IDENTITY".equals(token); // MODULE-IDENTITY这个特殊的结构体需要专门处理
        while (true) {
            if (isModuleIdentity) {
                // 第一次循环时token仍是关键字本身，直接读取下一个token
                if (token != keyword) {
                    if (identityValues == null) identityValues = new ArrayList();
                    String value = getSection('"', '"', false);
                    if (value != null) {
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        identityValues.add(new NameValuePair(token, value));
                    }
                }
            } else {
                if (token.equals("DESCRIPTION")) {
                    token = getSection('"', '"', true, "::=");
                    // 只保留第一个DESCRIPTION
                    if (description == null) {
                        description = token;
                        if (description != null && (description.startsWith("\"") && description.endsWith("\""))) {
                            description = description.substring(1, description.length() - 1);
                        }
                    }
                } else if (token.equals("ACCESS") || token.equals("MAX-ACCESS")) {
                    maxaccess = getNextToken();
                } else if (token.equals("STATUS")) {
                    status = getNextToken();
                } else if (token.equals("SYNTAX")) {
                    syntaxName = token = getNextToken();
                    String subName = getNextToken();

                    if (syntaxName.equals("SEQUENCE OF")) {
                        isTableNode = true;
                        syntaxName += " " + subName;
                    }
                    // Puts the token after the type name back, so getSection starts at its opening
                    // bracket, or the next clause keyword is read again by the loop instead of
                    // being lost.
                    _streamTokenizer.pushBack();
                    SyntaxType map = getSyntaxFromMap(syntaxName);
                    if (map != null) {
                        syntax = map.copy();
                        syntax.setDerivedType(syntaxName);
                    }

                    if (subName.equals("{")) syntaxString = getSection('{', '}');
                    else if (subName.equals("(")) syntaxString = getSection('(', ')');

                    if (syntax == null) syntax = new SyntaxType(syntaxName, syntaxString);
                    else if (syntaxString != null) syntax.setSyntaxString(syntaxString);
                    if (syntax != null) syntax.setDerivedType(syntaxName);
                } else if (token.equals("INDEX")) {
                    String indexString = getSection('{', '}');
                    // The braces are stripped before splitting, so "{ ifIndex, IMPLIED name }"
                    // gives ["ifIndex", "IMPLIED name"].
                    indice = StringSplitter.parse(indexString.substring(1, indexString.length() - 1), ',', true);

                    // 去掉最后一个索引上的IMPLIED关键字
                    String lastOID = indice[indice.length - 1];
                    // Only the last index is checked for IMPLIED; its bare name is mapped to this
                    // row's name.
                    if (lastOID.indexOf("IMPLIED") >= 0) {
                        indice[indice.length - 1] = StringUtil.remove(lastOID, "IMPLIED").trim();
                        if (_impliedNodeMap == null) _impliedNodeMap = new HashMap();
                        _impliedNodeMap.put(indice[indice.length - 1], name); // 记录此类型的IMPLIED
                    }
                } else if (token.equals("AUGMENTS")) {
                    String augementsString = getSection('{', '}');
                    augments = augementsString.substring(1, augementsString.length() - 1).trim();
                    lookupNode(new String[]{augments});
                } else if (token.equals("OBJECTS")) {
                    String objectString = getSection('{', '}');
                    objectNodes = StringSplitter.parse(objectString.substring(1, objectString.length() - 1), ',', true);
                } else if (token.equals("UNITS")) {
                    String unit = getNextToken();
                    if (unit.startsWith("\"")) {
                        unit = unit.substring(1, unit.length() - 1);
                    }
                    units = unit.trim();
                } else if (token.equals("DEFVAL")) {
                    String value = getNextToken();
                    if (value.startsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    } else if (value.equals("{")) // 形如 DEFVAL { ... }
                    {
                        // The "{" is pushed back so getSection reads the whole braced default,
                        // braces included, before they are stripped.
                        _streamTokenizer.pushBack();
                        String section = getSection('{', '}');
                        value = section.substring(1, section.length() - 1);
                    }
                    defVal = value.trim();
                }
            }

            token = getNextToken();

            // 只在关键字后的第一个token处检查MACRO定义
            if (firstToken && token.equals("MACRO")) {
                proceedUntil("END");
                return;
            }
            firstToken = false;

            // At end of input, the clauses read so far are dropped and no node is made.
            if (token == null) return;

            // 结构结束判断
            if (!token.equals(":") || !isAssign()) continue;

            if (isModuleIdentity) {
                parseModuleIdentity(name, description);
                // A module identity with no clauses still goes through parseModuleIdentity but
                // adds no MibModuleInfo.
                if (identityValues == null) return;

                MibModuleInfo mi = new MibModuleInfo(_mibFileName, _mibName, name, identityValues, getImportsInfo());
                _moduleInfo.add(mi);
                return;
            }

            if (name.equals("::=") || name.equals("zeroDotZero")) return;

            MibNode newnode = parseAssignmentLine(name);
            if (newnode == null) return;

            MibNode baseNode = (MibNode) newnode.getParent();
            newnode.setNodeType(nodeType);
            newnode.setDescription(description);
            newnode.setAccess(maxaccess);
            newnode.setDefVal(defVal);
            newnode.setUnits(units);
            newnode.setStatus(status);
            if (syntaxName != null) {
                boolean entryStatus = syntaxName.equals("EntryStatus");
                boolean rowStatus = syntaxName.equals("RowStatus");

                if (rowStatus || entryStatus) {
                    // 行状态列记录到表结点上
                    MibNode tableNode = (MibNode) baseNode.getParent();
                    if (tableNode != null) {
                        tableNode.setRowStatusOID(newnode.getOID());
                        tableNode.setEntryStatus(entryStatus);
                    }
                }
            }

            newnode.setSyntax(syntax);
            newnode.setTableNode(isTableNode);
            newnode.setAugments(augments);
            newnode.setIndice(indice);
            lookupNode(indice);
            newnode.setObjects(objectNodes);

            // Only nodes of type 3 have their OBJECTS names resolved to OIDs and are added to
            // _trapList.
            if (newnode.getNodeType() != 3) return;

            if (objectNodes != null) {
                newnode.setObjectsOIDs(findOIDByName(objectNodes));
            }
            TrapInfo tif = new TrapInfo(newnode);
            _trapList.add(tif);
            return;
        }
    }
}
