package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;

public class MibParser implements Serializable {
    transient MibTokenizer _streamTokenizer;
    /**
     * These tables are static, so every parser instance and MIB module shares them; the first
     * module to define a name wins here.
     */
    static Hashtable _displayHint = new Hashtable();
    static Hashtable _realSyntaxTypeMap = new Hashtable();
    private Hashtable _localRealSyntaxMap = new Hashtable();
    static Hashtable _realSyntaxTypeParserMap = new Hashtable();

    private void parseTextualConvention(String name) throws IOException, MibParseException {
        boolean sequence = false;
        String type = getNextToken();
        if (type.equals("OCTET")) {
            String nextToken = getNextToken();
            if (!nextToken.equals("STRING")) {
                parseException("Expect STRING", 2);
            }
            type = "OCTET STRING";
        } else if (type.equals("SEQUENCE")) {
            sequence = true;
        } else if (type.equals("TEXTUAL-CONVENTION")) {
            ObjectDescriptor objectDescriptor = new ObjectDescriptor();
            objectDescriptor._name = name;
            int iLineno = -1;
            String str4 = null;
            String nextToken = getNextToken();
            while (true) {
                boolean z;
                if (this._streamTokenizer.lineno() != iLineno) {
                    iLineno = this._streamTokenizer.lineno();
                    z = false;
                } else {
                    z = true;
                }
                // only the first token of each line is treated as a clause keyword
                if (z) {
                    iLineno = this._streamTokenizer.lineno();
                } else if (nextToken.equals("DESCRIPTION")) {
                    objectDescriptor._description = getSection('\"', '\"');
                } else if (nextToken.equals("SYNTAX")) {
                    String nextToken2 = getNextToken();
                    if (nextToken2.equals("OCTET")) {
                        String nextToken3 = getNextToken();
                        if (!nextToken3.equals("STRING")) {
                            parseException("Expect STRING", 2);
                        }
                        nextToken2 = "OCTET STRING";
                    }
                    objectDescriptor._type = nextToken2;
                    String nextToken4 = getNextToken();
                    // The peeked token is pushed back so that getSection, or the next read, sees
                    // it again.
                    this._streamTokenizer.pushBack();
                    SyntaxType syntaxType;
                    if (nextToken4.equals("{")) {
                        syntaxType = new SyntaxType(nextToken2, getSection('{', '}'));
                    } else if (nextToken4.equals("(")) {
                        syntaxType = new SyntaxType(nextToken2, getSection('(', ')'));
                    } else {
                        syntaxType = new SyntaxType(nextToken2, null);
                    }
                    objectDescriptor._syntax = syntaxType;
                    String upperCase = objectDescriptor._name.toUpperCase();
                    String upperCase2 = objectDescriptor._type.toUpperCase();
                    if (objectDescriptor._syntax != null) {
                        // A DISPLAY-HINT counts only if it came before SYNTAX, because parsing
                        // stops at SYNTAX and any clause after it is never read.
                        objectDescriptor._syntax.setDisplayHint(str4);
                    }
                    // If the name is already registered globally, this module's definition goes
                    // only into its own local map, and the global entry stays as it was.
                    if (!_realSyntaxTypeMap.containsKey(upperCase)) {
                        _realSyntaxTypeMap.put(upperCase, objectDescriptor._syntax);
                    } else {
                        this._localRealSyntaxMap.put(upperCase, objectDescriptor._syntax);
                    }
                    // This parser is recorded for the convention only when its base type is not
                    // itself a registered convention.
                    if (!_realSyntaxTypeMap.containsKey(upperCase2)) {
                        _realSyntaxTypeParserMap.put(upperCase, this);
                    }
                    // Tokens after the SYNTAX clause are left unread for the caller.
                    return;
                } else if (nextToken.equals("DISPLAY-HINT")) {
                    String strReplace = getSection('\"', '\"').replace('\"', ' ').trim();
                    str4 = strReplace;
                    _displayHint.put(name, strReplace);
                }
                nextToken = getNextToken();
                // A null token means the input ended before SYNTAX was found, so nothing is
                // registered.
                if (nextToken == null) {
                    Logger2.warn("This MIB is not well-formed. " + getMibModuleName());
                    return;
                }
            }
        }
        // SEQUENCE types are not registered, and their body is left unread.
        if (sequence) {
            return;
        }
        ObjectDescriptor objectDescriptor2 = new ObjectDescriptor();
        objectDescriptor2._name = name;
        objectDescriptor2._type = type;
        String nextToken5 = getNextToken();
        this._streamTokenizer.pushBack();
        SyntaxType syntaxType2;
        if (nextToken5.equals("(")) {
            syntaxType2 = new SyntaxType(type, getSection('(', ')'));
        } else if (nextToken5.equals("{")) {
            syntaxType2 = new SyntaxType(type, getSection('{', '}'));
        } else {
            syntaxType2 = new SyntaxType(type, null);
        }
        objectDescriptor2._syntax = syntaxType2;
        String upperCase3 = objectDescriptor2._name.toUpperCase();
        if (!_realSyntaxTypeMap.containsKey(upperCase3)) {
            _realSyntaxTypeMap.put(upperCase3, objectDescriptor2._syntax);
            return;
        }
        this._localRealSyntaxMap.put(upperCase3, objectDescriptor2._syntax);
    }

    /**
     * The local map is checked first so that this module's redefinition hides the global
     * first-wins entry.
     */
    public SyntaxType getSyntaxFromMap(String name) {
        if (name == null) {
            return null;
        }
        String strUpperCase = name.toUpperCase();
        SyntaxType syntaxType = (SyntaxType) this._localRealSyntaxMap.get(strUpperCase);
        if (syntaxType != null) {
            return syntaxType;
        }
        return (SyntaxType) _realSyntaxTypeMap.get(strUpperCase);
    }

    /**
     * Only the global map is used. For example, if A has type B, B has type INTEGER, and INTEGER
     * is unregistered, the result is A's syntax with B's metadata merged in.
     */
    public static SyntaxType getResolvedSyntax(String str) {
        if (str == null) {
            return null;
        }
        SyntaxType syntaxType = null;
        HashSet visited = new HashSet();
        String strUpperCase = str;
        // follow the chain of type aliases, stopping on cycles or unknown types
        while (strUpperCase != null) {
            String str2 = strUpperCase;
            String strUpperCase2 = str2.trim().toUpperCase();
            if (strUpperCase2.length() == 0) {
                break;
            }
            // The visited set ends cycles such as A to B to A.
            if (!visited.add(strUpperCase2)) {
                break;
            }
            SyntaxType syntaxType2 = (SyntaxType) _realSyntaxTypeMap.get(strUpperCase2);
            if (syntaxType2 == null) {
                break;
            }
            if (syntaxType == null) {
                // Merges go into this copy, not into the stored map entry.
                syntaxType = syntaxType2.copy();
            } else {
                mergeSyntaxMetadata(syntaxType, syntaxType2);
            }
            String type = syntaxType2.getType();
            if (type == null) {
                break;
            }
            // A type naming itself would loop, so the chain stops here.
            if (type.equalsIgnoreCase(str2)) {
                break;
            }
            strUpperCase = type;
        }
        return syntaxType;
    }
}
