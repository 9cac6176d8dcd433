package com.fenbetix.util;

import com.fenbetix.snmp.agent.Oid;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This class parses the mibs. It populates and builds the MibTree. A mibparser instance is associated with one mibModule.
 *
 */
public class MibParser implements Serializable {
    String _mibName;
    transient MibTokenizer _streamTokenizer;

    static int _directoryCount = -1;
    String _mibFileName;
    static Hashtable _knownMibTreeNodes = new Hashtable(); // In each entry: key=(String) name, value=(MibNode) node
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
    public static final String[] TOP_NODES_CHILD;
    public static final String[] TOP_NODES_PARENT;
    public static final String[] TOP_NODES_OIDS;

    public static String getCharset(byte[] contents) {
        String encoding = "ISO-8859-1";
        // Needs at least six bytes, since the checks read up to contents[5]. A byte order mark is
        // tested first; without one, ISO-8859-1 is kept unless the zero-byte pattern below
        // matches.
        if (contents[0] == (byte) 0xEF && contents[1] == (byte) 0xBB && contents[2] == (byte) 0xBF) {
            encoding = "UTF-8";
        } else if (contents[0] == (byte) 0xFF && contents[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
        } else if (contents[1] == (byte) 0x00 && contents[3] == (byte) 0x00 && contents[5] == (byte) 0x00) {
            encoding = "UTF-16LE";
        } else if (contents[0] == (byte) 0xFE && contents[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
        } else if (contents[0] == (byte) 0x00 && contents[2] == (byte) 0x00 && contents[4] == (byte) 0x00) {
            encoding = "UTF-16BE";
        }
        return encoding;
    }

    private void fixModuleInfo4SMIv1() {
        if (_mibName == null) return;
        // check if the moduleInfo for the module already exists
        for (Iterator it = _moduleInfo.iterator(); it.hasNext(); ) {
            MibModuleInfo info = (MibModuleInfo) it.next();
            if (_mibName.equals(info.getModuleName())) {
                return;
            }
        }
        MibModuleInfo info = new MibModuleInfo(_mibFileName, _mibName, "", null, getImportsInfo());
        boolean added = _moduleInfo.add(info);
    }

    private void cleanup() {
        // currently don't do anything
    }

    public static void releaseStaticMem() {
        MibParser._directoryCount = -1;
    }

    private static void createTopMibTreeNodes() {
        // Static and filled once; later parsers reuse the same nodes.
        if (!_knownMibTreeNodes.isEmpty()) {
            return;
        }

        MibNode root = new MibNode("root");
        _knownMibTreeNodes.put("root", root);

        // Each parent is looked up in the map while looping, so it must be listed before its
        // children in TOP_NODES_PARENT order or the child is only logged.
        for (int i = 0; i < TOP_NODES_CHILD.length; i++) {
            MibNode child = new MibNode(TOP_NODES_CHILD[i]);
            MibNode parent = (MibNode) _knownMibTreeNodes.get(TOP_NODES_PARENT[i].toString());
            child.setParent(parent);

            if (parent != null) {
                parent.appendChild(child, 1);
                // The child OID is the parent OID plus its own arc, e.g. parent "1.3" with arc "6"
                // gives "1.3.6".
                child._oid = new Oid(parent._oid.toString() + "." + TOP_NODES_OIDS[i]);
                child._stroid = parent._stroid + "." + TOP_NODES_CHILD[i];
                child.setModuleName("SNMPv2-SMI");

                _knownMibTreeNodes.put(TOP_NODES_CHILD[i], child);
            } else {
                Logger2.error("error: " + TOP_NODES_CHILD[i]);
            }
        }
    }

    private void parseException(String reason, int errorCode) throws MibParseException {
        parseException(reason, true, null, errorCode);
    }

    private void parseException(String reason, boolean includeLine,
                                String importModuleName, int errorCode) throws MibParseException {
        String mibModuleName = getMibModuleName();
        mibModuleName = mibModuleName != null ? mibModuleName + ": " : "";
        // Stays -1 when the line is left out of the message.
        int lineNo = -1;
        if (includeLine) {
            lineNo = _streamTokenizer.lineno();
            reason = mibModuleName + reason + "; line: " + lineNo;
        } else {
            reason = mibModuleName + reason;
        }

        MibParseException ex = new MibParseException(reason, lineNo);

        ex.setImportMibModuleName(importModuleName);
        ex.setMibModuleName(getMibModuleName());
        ex.setErrorCode(errorCode);
        throw ex;
    }

    private void proceedUntil(String token) throws IOException {
        // The matching token is consumed as well.
        while (!getNextToken().equals(token)) {
            // do nothing
        }
    }

    private boolean isAssign() throws IOException, MibParseException {
        boolean ok = getNextToken().equals(":");
        if (!ok) {
            parseException("Colon expected", 2);
        }
        ok = getNextToken().equals("=");
        if (!ok) {
            parseException("Equals expected", 2);
        }
        return true;  // parseException() always throws, so reaching here means "::=" was read
    }

    private boolean verifyHeader() throws IOException, MibParseException {

        // Expects "DEFINITIONS ::= BEGIN", with "::=" read as three tokens. On a mismatch, tokens
        // already read are not put back.
        boolean ok = ("DEFINITIONS".equals(getNextToken()));

        if (ok) {
            ok = (":".equals(getNextToken()));
        } else {
            return false;
        }
        if (ok) {
            ok = (":".equals(getNextToken()));
        } else {
            return false;
        }

        if (ok) {
            ok = ("=".equals(getNextToken()));
        } else {
            return false;
        }

        if (ok) {
            ok = ("BEGIN".equals(getNextToken()));
        } else {
            return false;
        }

        if (!ok) {
            return false;
        }

        return true;
    }
}
