package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class MibParser
        implements Serializable
{
    MibNode _root = null;
    Hashtable _nodeList = new Hashtable<>(371);
    Vector _trapList = new Vector<>();
    /**
     * Transient, so a deserialized parser has no tokenizer until one is assigned again.
     */
    transient MibTokenizer _streamTokenizer;
    boolean _isStrict = true;

    // Walks up from the node to the root and reports whether any node on the way is unknown.
    private boolean isUnknownNode(MibNode node)
    {
        // When capabilitiesAlt() returns null, the walk stops after one pass and reports false.
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        boolean unknown = false;
        while (node != null) {
            MibNode current = node;
            if (flags != null) {
                // The root ends the walk before its own _isUnknown flag is read, so only nodes
                // below the root count. A null node gives false.
                if (current == this._root) {
                    return unknown;
                }
                if (current._isUnknown) {
                    unknown = true;
                    return unknown;
                }
                current = (MibNode)node.getParent();
            }
            node = current;
            if (flags == null) {
                break;
            }
        }
        return unknown;
    }

    // Returns the first node, among names not defined in this MIB, that an imported file defines.
    MibNode findFirstNode(String[] names)
    {
        int[] flags = MibBrowserUtil.capabilitiesAlt();

        if (names == null)
        {
            return null;
        }

        int i = 0;
        while (i < names.length)
        {
            // A name already in _nodeList is skipped. Only names missing from it are looked up in
            // the imported files.
            MibNode node = (MibNode)this._nodeList.get(names[i]);
            if (flags != null)
            {
                if (node == null)
                {
                    MibNode importedNode = checkImportsFiles(names[i]);
                    if (importedNode != null)
                    {
                        return importedNode;
                    }
                }
                i++;
            }
            if (flags == null) {
                break;
            }
        }
        return null;
    }

    private String[] findOIDByName(String[] names)
    {
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        String[] oids = new String[names.length];
        int i = 0;
        while (i < names.length)
        {
            MibNode node = (MibNode)this._root.search(names[i]);
            if ((flags == null) || (node != null))
            {
                // A name with no matching node leaves its entry null.
                oids[i] = node.getOID().toString();
            }
            i++;
            if (flags == null) {
                break;
            }
        }
        return oids;
    }

    private void parseTrap(String trapName)
            throws IOException, MibParseException
    {
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        TrapDefinition trap = new TrapDefinition();
        String value = null;

        String token = getNextToken();
        if (flags == null) {
            return;
        }
        // the TRAP-TYPE macro definition itself is skipped
        if (token.equals("MACRO"))
        {
            proceedUntil("END");
            return;
        }
        trap.setName(trapName);

        // reads the trap's clauses until the "::=" assignment
        while (token != null)
        {
            if (token.equals("VARIABLES"))
            {
                String section = getSection('{', '}');
                if (section == null) {
                    parseException("Error in mib node : " + trapName + ". Something is wrong with trap VARIABLES.", 2);
                }
                // Drops the enclosing braces returned by getSection.
                value = section.substring(1, section.length() - 1);

                trap._variables = StringSplitter.parse(value, ',', true);
                if (trap._variables != null)
                {
                    trap._variableOIDs = new String[trap._variables.length];
                    for (int i = 0; i < trap._variables.length; i++)
                    {
                        int dotIndex = trap._variables[i].indexOf(".");
                        // A qualified name keeps only the part after the first dot, e.g.
                        // "IF-MIB.ifIndex" becomes "ifIndex". A leading dot (index 0) is kept.
                        if (dotIndex > 0) {
                            trap._variables[i] = trap._variables[i].substring(dotIndex + 1);
                        }

                        MibNode node = findParentNode(trap._variables[i]);
                        // A variable that cannot be resolved keeps a null entry, so _variableOIDs
                        // always has the same length as _variables.
                        if (node != null) {
                            trap._variableOIDs[i] = node.getOID().toString();
                        }
                    }
                }
            }
            else
            {
                value = getNextToken();
                if (token.equals("ENTERPRISE"))
                {
                    trap._enterprise = value;
                    if (value.equals("snmp"))
                    {
                        // The snmp group in mib-2.
                        trap._enterpriseOID = ".1.3.6.1.2.1.11";
                    }
                    else
                    {
                        if (value.equals("{"))
                        {
                            // In the braced form "{ name }", this takes the name and the second
                            // call consumes the closing brace.
                            trap._enterprise = getNextToken();
                            getNextToken();
                        }
                        MibNode node = findParentNode(trap._enterprise);
                        if (node != null) {
                            trap._enterpriseOID = node.getOID().toString();
                        }
                    }
                }
                else if (token.equals("DESCRIPTION"))
                {
                    trap._description = value;
                }
            }
            // The value just read is examined as the next keyword. This lets a clause value, such
            // as a trap description, be checked before the following keyword.
            token = value;

            if (":".equals(value) && isAssign()) {
                break;
            }
        }

        String trapNumber = getNextToken();
        // The trap number must consist of digits only. Outside strict mode a missing number is
        // only logged, and the trap is still added.
        if ((trapNumber != null) && StringUtil.isDigit(trapNumber))
        {
            trap.setTrapNumber(Integer.parseInt(trapNumber));
        }
        else
        {
            Logger2.error("Trap number is missing for trap: " + trapName);
            if (this._isStrict) {
                parseException("Error in mib node : " + trapName + ". Trap number not found", 2);
            }
        }
        this._trapList.add(trap);
    }

    private String getNextToken()
            throws IOException
    {
        return fetchNextToken();
    }

    // Joins two-word type keywords ("OBJECT IDENTIFIER", "OCTET STRING", "SEQUENCE OF") into one token.
    private String fetchNextToken()
            throws IOException
    {
        int[] flags = MibBrowserUtil.capabilitiesAlt();
        String token = nextToken();
        if ((flags != null) && (token == null))
        {
            return null;
        }
        boolean matches = token.equals("OBJECT");
        if (flags != null)
        {
            if (matches)
            {
                String next = nextToken();
                if (next.startsWith("IDENTIFIER"))
                {
                    return new String(token + " " + next);
                }
                // Puts the second word back so the next call returns it again.
                this._streamTokenizer.pushBack();
            }
            matches = token.equals("OCTET");
            if (matches)
            {
                String next = nextToken();
                matches = next.startsWith("STRING");
                if (matches)
                {
                    return new String(token + " " + next);
                }
            }
            matches = token.equals("SEQUENCE");
        }
        if (matches)
        {
            String next = nextToken();
            if (flags == null) {
                return next;
            }
            if (next.equals("OF"))
            {
                return new String(token + " " + next);
            }
            // Not "SEQUENCE OF", so the word after SEQUENCE is put back for the next call.
            this._streamTokenizer.pushBack();
        }
        return token;
    }
}
