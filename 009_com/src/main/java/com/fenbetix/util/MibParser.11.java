package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the parsed tree under _root, nodes indexed by name in _nodeList, and the traps collected
 * by parseTrap.
 */
public class MibParser implements Serializable {
    MibNode _root = null;
    Hashtable _nodeList = new Hashtable(371);
    Vector _trapList = new Vector();
    /**
     * Transient, so a deserialized parser has no tokenizer until one is assigned again.
     */
    transient MibTokenizer _streamTokenizer;
    boolean _isStrict = true;

    /**
     * Checks the node and its ancestors, stopping before the root; a null node gives false.
     */
    private boolean isUnknownNode(MibNode mibNode) {
        while (mibNode != null && mibNode != this._root) {
            if (mibNode._isUnknown) {
                return true;
            }
            mibNode = (MibNode) mibNode.getParent();
        }
        return false;
    }

    // Names already present in the node list are skipped; only a node resolved
    // through the imported files is returned.
    MibNode lookupNode(String[] names) {
        if (names == null) {
            return null;
        }
        for (String name : names) {
            MibNode mibNode = (MibNode) this._nodeList.get(name);
            if (mibNode == null) {
                MibNode importedNode = checkImportsFiles(name);
                if (importedNode != null) {
                    return importedNode;
                }
            }
        }
        return null;
    }

    /**
     * The result has one slot per name, left null where the tree has no match.
     */
    private String[] findOIDByName(String[] names) {
        String[] oids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            MibNode mibNode = (MibNode) this._root.search(names[i]);
            if (mibNode != null) {
                oids[i] = mibNode.getOID().toString();
            }
        }
        return oids;
    }

    private void parseTrap(String trapName) throws IOException, MibParseException {
        TrapInfo trapInfo = new TrapInfo();
        String value = null;
        String keyword = getNextToken();
        // A trap MACRO definition is skipped through END and records no trap.
        if (keyword.equals("MACRO")) {
            proceedUntil("END");
            return;
        }
        trapInfo.setName(trapName);
        // Walks the clauses of the trap definition until "::=" is reached.
        while (keyword != null) {
            if (keyword.equals("VARIABLES")) {
                String section = getSection('{', '}');
                if (section == null) {
                    parseException("Error in mib node : " + trapName
                            + ". Something is wrong with trap VARIABLES.", 2);
                }
                // Drops the enclosing braces, so "{ a, b }" becomes " a, b ".
                value = section.substring(1, section.length() - 1);
                trapInfo._variables = StringSplitter.parse(value, ',', true);
                if (trapInfo._variables != null) {
                    trapInfo._variableOIDs = new String[trapInfo._variables.length];
                    for (int i = 0; i < trapInfo._variables.length; i++) {
                        // A qualified name keeps what follows the first dot, so "M.ifIndex"
                        // becomes "ifIndex"; a leading dot is kept.
                        int indexOf = trapInfo._variables[i].indexOf(".");
                        if (indexOf > 0) {
                            trapInfo._variables[i] = trapInfo._variables[i].substring(indexOf + 1);
                        }
                        MibNode variableNode = findParentNode(trapInfo._variables[i]);
                        if (variableNode != null) {
                            trapInfo._variableOIDs[i] = variableNode.getOID().toString();
                        }
                    }
                }
            } else {
                value = getNextToken();
                if (keyword.equals("ENTERPRISE")) {
                    trapInfo._enterprise = value;
                    if (value.equals("snmp")) {
                        trapInfo._enterpriseOID = ".1.3.6.1.2.1.11";
                    } else {
                        // Braced form "{ name }": takes the name and discards the closing brace.
                        if (value.equals("{")) {
                            trapInfo._enterprise = getNextToken();
                            getNextToken();
                        }
                        MibNode enterpriseNode = findParentNode(trapInfo._enterprise);
                        if (enterpriseNode != null) {
                            trapInfo._enterpriseOID = enterpriseNode.getOID().toString();
                        }
                    }
                } else if (keyword.equals("DESCRIPTION")) {
                    trapInfo._description = value;
                }
            }
            // The token just read is tested as the next clause keyword; a ":" that isAssign()
            // confirms as "::=" ends the clauses.
            keyword = value;
            if (":".equals(value) && isAssign()) {
                break;
            }
        }
        String trapNumber = getNextToken();
        // The trap number must be all digits; in non-strict mode the trap is still added without
        // one.
        if (trapNumber != null && StringUtil.isDigit(trapNumber)) {
            trapInfo.setTrapNumber(Integer.parseInt(trapNumber));
        } else {
            Logger.error("Trap number is missing for trap: " + trapName);
            if (_isStrict) {
                parseException("Error in mib node : " + trapName + ". Trap number not found", 2);
            }
        }
        this._trapList.add(trapInfo);
    }

    private String getNextToken() throws IOException {
        return fetchNextToken();
    }

    // Joins the multi-word type keywords into a single token.
    private String fetchNextToken() throws IOException {
        String token = nextToken();
        if (token == null) {
            return null;
        }
        if (token.equals("OBJECT")) {
            String following = nextToken();
            if (following.startsWith("IDENTIFIER")) {
                return new StringBuffer(token).append(" ").append(following).toString();
            }
            // Not a pair, so the following token is pushed back to be read again.
            this._streamTokenizer.pushBack();
        }
        if (token.equals("OCTET")) {
            String following = nextToken();
            if (following.startsWith("STRING")) {
                return new StringBuffer(token).append(" ").append(following).toString();
            }
        }
        if (token.equals("SEQUENCE")) {
            String following = nextToken();
            if (following.equals("OF")) {
                return new StringBuffer(token).append(" ").append(following).toString();
            }
            this._streamTokenizer.pushBack();
        }
        return token;
    }
}
