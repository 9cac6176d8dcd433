package com.fenbetix.util;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * MibParser parses a mib and builds the mib tree
 */
public class MibParser implements Serializable {

    public static final String ZWNBSP = new String("\uFEFF");

    MibNode _root = null;

    Map _importsHashTable = Collections.synchronizedMap(new HashMap<>());
    String _mibName;

    transient MibTokenizer _streamTokenizer;

    int _depth = 1000;

    private void parse()
            throws IOException, MibParseException {
        // '#'..'z' covers ( ) , . : ; =, so those are made ordinary after this call to keep them
        // as separate tokens rather than parts of words.
        _streamTokenizer.wordChars('#', 'z');
        _streamTokenizer.ordinaryChar('"');
        _streamTokenizer.ordinaryChar(';');
        _streamTokenizer.ordinaryChar('(');
        _streamTokenizer.ordinaryChar(')');
        _streamTokenizer.ordinaryChar('.');
        _streamTokenizer.ordinaryChar(',');
        _streamTokenizer.ordinaryChar(':');
        _streamTokenizer.ordinaryChar('=');

        String token = this.getNextToken();
        if (token == null) {
            parseException("Expected token not found", 2);
        }
        // A leading U+FEFF byte order mark comes back as its own token, so it is skipped to reach
        // the module name.
        if (token.equals(ZWNBSP)) {
            token = this.getNextToken();
        }
        String str = this.getNextToken();

        // The token after the name is only peeked, to see whether an optional '{ ... }' block
        // comes before the header.
        this._streamTokenizer.pushBack();
        if (str == null) {
            parseException("ParseError. No content found. Expect  'DEFINITIONS ::= BEGIN'", 2);
        }
        if (str.equals("{")) {
            this.getSection('{', '}');
            if (!verifyHeader()) {
                parseException("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);
            }
        } else if (!verifyHeader()) {
            parseException("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);
        }

        _mibName = token;

        // SNMPv2-SMI stops here, before a module root is created.
        if ("SNMPv2-SMI".equals(_mibName)) {
            return;
        }

        // With _depth at 10, parsing stops after the header and module name.
        if (_depth == 10)
            return;

        _root = new MibModule(_mibName);

        // Scans token by token; symbol is the token read just before the current one
        while (token != null) {
            if (token.equals("END")) {
                return;
            }
            String symbol = token;

            // Names collect until FROM, and the next token is the module they come from. For
            // "IMPORTS a, b FROM M1 c FROM M2;", M1 maps to {a, b} and M2 to {c}, added to any
            // earlier set for that module.
            if (token.equals("IMPORTS")) {
                HashSet set = new HashSet();
                while (!token.equals(";")) {
                    token = this.getNextToken();
                    if (token == null)
                        break;
                    if (token.equals(",")) {
                        continue;
                    }
                    if (token.equals("FROM")) {
                        token = this.getNextToken();
                        HashSet set1 = (HashSet) _importsHashTable.get(token);
                        if (set1 != null) {
                            set.addAll(set1);
                        }
                        _importsHashTable.put(token, set);
                        set = new HashSet();
                    } else {
                        set.add(token);
                    }
                }
                // With _depth at 20, parsing stops after the first IMPORTS list.
                if (_depth == 20) {
                    Logger.debug("Parsing return after getting imports");
                    return;
                }
            }

            token = this.getNextToken();
            if (token == null) {
                return;
            }
            String tok = token;

            if (tok.equals("OBJECT IDENTIFIER")) {
                String next = this.getNextToken();

                // Only ':' followed by what isAssign accepts counts as an assignment.
                if (next.equals(":")) {
                    if (isAssign()) {
                        parseAssignmentLine(symbol);
                    }
                }
            } else if (tok.equals(":")) {
                if (isAssign()) {
                    parseTextualConvention(symbol);
                }
            } else if (tok.equals("MODULE-IDENTITY")) {
                parseStructure(token, symbol, (byte) 15);
                if (_root != null) {
                    // The root description is set to the MODULE-IDENTITY name.
                    _root.setDescription(symbol);
                }
            } else if (tok.equals("OBJECT-TYPE")) {
                parseStructure(token, symbol, (byte) 1);
            } else if (tok.equals("TRAP-TYPE")) {
                parseTrap(symbol);
            } else if (tok.equals("OBJECT-IDENTITY")) {
                parseStructure(token, symbol, (byte) 2);
            } else if (tok.equals("NOTIFICATION-TYPE")) {
                parseStructure(token, symbol, (byte) 3);
            } else if (tok.equals("MODULE-COMPLIANCE")) {
                parseStructure(token, symbol, (byte) 15);
            } else if (tok.equals("OBJECT-GROUP")) {
                parseStructure(token, symbol, (byte) 15);
            } else if (tok.equals("NOTIFICATION-GROUP")) {
                parseStructure(token, symbol, (byte) 4);
            } else if (tok.equals("TEXTUAL-CONVENTION")) {
                proceedUntil("END");
            } else if (tok.equals("EXPORTS")) {
                proceedUntil(";");
            }
        }
    }

}
