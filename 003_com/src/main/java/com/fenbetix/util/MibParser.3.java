package com.fenbetix.util;

import com.fenbetix.snmp.agent.Oid;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class MibParser implements Serializable {
    String _mibName;
    transient MibTokenizer _streamTokenizer;
    static int _directoryCount = -1;
    String _mibFileName;
    static Hashtable _knownMibTreeNodes = new Hashtable();
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());
    public static final String[] TOP_NODES_CHILD;
    public static final String[] TOP_NODES_PARENT;
    public static final String[] TOP_NODES_OIDS;

    // Guesses the encoding from a byte-order mark or from the pattern of zero bytes
    public static String getCharset(byte[] data) {
        String charset = "ISO-8859-1";
        // Byte values are signed, so -17,-69,-65 is the EF BB BF UTF-8 mark. The mark checks run
        // before the zero-byte checks. Without a mark, at least six bytes are needed.
        if (data[0] == -17 && data[1] == -69 && data[2] == -65) {
            charset = "UTF-8";
        } else if (data[0] == -1 && data[1] == -2) {
            charset = "UTF-16LE";
        } else if (data[1] == 0 && data[3] == 0 && data[5] == 0) {
            charset = "UTF-16LE";
        } else if (data[0] == -2 && data[1] == -1) {
            charset = "UTF-16BE";
        } else if (data[0] == 0 && data[2] == 0 && data[4] == 0) {
            charset = "UTF-16BE";
        }

        return charset;
    }

    private void fixModuleInfo4SMIv1() {
        if(_mibName != null) {
            // A module already recorded under this name is not added again.
            for(MibModuleInfo info : (Set<MibModuleInfo>) _moduleInfo) {
                if(_mibName.equals(info.getModuleName())) {
                    return;
                }
            }
            MibModuleInfo info = new MibModuleInfo(_mibFileName, _mibName, "", null, getImportsInfo());
            _moduleInfo.add(info);
        }
    }

    private void cleanup() {
    }

    public static void releaseStaticMem() {
        // Restores the initial value but leaves the node table and module set as they are.
        _directoryCount = -1;
    }

    private static void createTopMibTreeNodes() {
        // Builds the tree only once. Each parent name must appear earlier in TOP_NODES_CHILD, or
        // be "root", for the lookup to find it. The three arrays are read in parallel.
        if(_knownMibTreeNodes.isEmpty()) {
            MibNode node = new MibNode("root");
            _knownMibTreeNodes.put("root", node);
            for(int index = 0; index < TOP_NODES_CHILD.length; index++) {
                node = new MibNode(TOP_NODES_CHILD[index]);
                MibNode parent = (MibNode)_knownMibTreeNodes.get(TOP_NODES_PARENT[index].toString());
                node.setParent(parent);
                if(parent != null) {
                    parent.appendChild(node, 1);
                    // A parent OID "1" with entry "3" gives "1.3".
                    node._oid = new Oid(parent._oid.toString() + "." + TOP_NODES_OIDS[index]);
                    node._stroid = parent._stroid + "." + TOP_NODES_CHILD[index];
                    node.setModuleName("SNMPv2-SMI");
                    _knownMibTreeNodes.put(TOP_NODES_CHILD[index], node);
                }
                else
                    Logger2.error("error: " + TOP_NODES_CHILD[index]);
            }
        }
    }

    private void parseException(String errorDate, int errCode) throws MibParseException {
        this.parseException(errorDate, true, null, errCode);
    }

    private void parseException(String errorDate, boolean noNeededToShowLineNo, String importDate, int errCode) throws MibParseException {
        String mibModuleName = getMibModuleName();
        mibModuleName = mibModuleName == null ? "" : mibModuleName + ": ";
        int lineNo = -1;
        // The line number is read only when flagged; otherwise -1 is passed on.
        if(noNeededToShowLineNo)
            lineNo = this._streamTokenizer.lineno();
        if(noNeededToShowLineNo)
            errorDate = mibModuleName + errorDate + "; line: " + lineNo;
        else
            errorDate = mibModuleName + errorDate;
        MibParseException mpe = new MibParseException(errorDate, lineNo);
        mpe.setImportMibModuleName(importDate);
        mpe.setMibModuleName(getMibModuleName());
        mpe.setErrorCode(errCode);
        // This method always throws.
        throw mpe;
    }

    private void proceedUntil(String keyWord) throws IOException {
        do
        	;
        while(!getNextToken().equals(keyWord));
    }

    private boolean isAssign() throws IOException, MibParseException {
        boolean result = false;
        // "::=" arrives as three tokens. A mismatch throws, so the method only ever returns true.
        if(this.getNextToken().equals(":")) {
            if(this.getNextToken().equals("="))
                result = true;
            else
            	parseException("Equals expected", 2);
        } else
        	parseException("Colon expected", 2);
        result = true;
        return result;
    }

    private boolean verifyHeader() throws IOException, MibParseException {
        // Stops reading tokens at the first mismatch.
        return "DEFINITIONS".equals(getNextToken()) && ":".equals(getNextToken()) && ":".equals(getNextToken()) && "=".equals(getNextToken()) && "BEGIN".equals(getNextToken());
    }
}
