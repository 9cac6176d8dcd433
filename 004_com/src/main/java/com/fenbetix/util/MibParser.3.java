package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import com.fenbetix.snmp.Oid;

/**
 * <code>MibParser</code> parses MIB files into MIB trees.
 */
public class MibParser implements Serializable
{
    /**
     * MIB name
     */
    String _mibName;

    /**
     * Tokenizer used to parse the file
     */
    transient MibTokenizer _streamTokenizer;

    static int _directoryCount = -1;

    /**
     * MIB file name
     */
    String _mibFileName;

    /**
     * Known MIB tree nodes, keyed by node name
     */
    static Hashtable _knownMibTreeNodes = new Hashtable();

    /**
     * Stores module information of the parsed MIBs
     */
    static Set _moduleInfo = Collections.synchronizedSet(new HashSet());

    public static final String[] TOP_NODES_CHILD;

    public static final String[] TOP_NODES_PARENT;

    public static final String[] TOP_NODES_OIDS;

    public static String getCharset(byte[] data)
    {
        // Used when no mark or zero-byte pattern matches.
        String charset = "ISO-8859-1";

        // Reads up to data[5] when no UTF-8 or UTF-16LE mark matches, so data needs at least six
        // bytes. Marks are checked before the zero-byte guesses so that a file with a mark is not
        // misread.
        if (data[0] == (byte) 0xef && data[1] == (byte) 0xbb && data[2] == (byte) 0xbf)
        {
            charset = "UTF-8";
        }
        else if (data[0] == (byte) 0xff && data[1] == (byte) 0xfe)
        {
            charset = "UTF-16LE";
        }
        else if (data[1] == 0x00
                  && data[3] == 0x00
                  && data[5] == 0x00)
        {
            // no byte order mark, but every second byte is zero
            charset = "UTF-16LE";
        }
        else if (data[0] == (byte) 0xfe && data[1] == (byte) 0xff)
        {
            charset = "UTF-16BE";
        }
        else if (data[0] == 0x00
                  && data[2] == 0x00
                  && data[4] == 0x00)
        {
            // no byte order mark, but every first byte is zero
            charset = "UTF-16BE";
        }
        return charset;
    }

    private void fixModuleInfo4SMIv1()
    {
        // MODULE-IDENTITY is not used pre-smiv2, create a mib module info here
        if (_mibName == null)
        {
            return;
        }
        boolean found = false;
        // Adds at most one entry per module name, so parsing the same module again does not
        // duplicate it.
        Iterator iter = _moduleInfo.iterator();
        MibModuleInfo mmi;
        while (iter.hasNext())
        {
            mmi = (MibModuleInfo) iter.next();
            if (_mibName.equals(mmi.getModuleName()))
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            mmi = new MibModuleInfo(_mibFileName, _mibName, "", null, getImportsInfo());
            _moduleInfo.add(mmi);
        }
    }

    private void cleanup()
    {
    }

    /**
     * Resets the cached directory count.
     */
    public static void releaseStaticMem()
    {
        _directoryCount = -1;
    }

    private static void createTopMibTreeNodes()
    {
        // Builds the top nodes only once per class.
        if (!_knownMibTreeNodes.isEmpty())
        {
            return;
        }

        MibNode top = new MibNode("root");
        _knownMibTreeNodes.put("root", top);
        MibNode cur;
        MibNode parent;
        // Parents are looked up among nodes already registered, so each TOP_NODES_PARENT entry
        // must appear earlier as a child or be "root". If it does not, only an error is logged and
        // the node stays unregistered.
        for (int i = 0, n = TOP_NODES_CHILD.length; i < n; i++)
        {
            cur = new MibNode(TOP_NODES_CHILD[i]);
            parent = (MibNode) _knownMibTreeNodes.get(TOP_NODES_PARENT[i].toString());
            cur.setParent(parent);
            if (parent == null)
            {
                ErrorLogger.error("error: " + TOP_NODES_CHILD[i]);
            }
            else
            {
                parent.appendChild(cur, 1);
                // Each OID extends the parent's OID. For example, parent "1.3" with TOP_NODES_OIDS
                // entry "6" gives "1.3.6".
                cur._oid = new Oid(parent._oid.toString() + "." + TOP_NODES_OIDS[i]);
                cur._stroid = parent._stroid + "." + TOP_NODES_CHILD[i];
                cur.setModuleName("SNMPv2-SMI");
                _knownMibTreeNodes.put(TOP_NODES_CHILD[i], cur);
            }
        }
    }

    private void parseException(String error, int errCode) throws MibParseException
    {
        parseException(error, true, null, errCode);
    }

    private void parseException(String error, boolean throwException, String importName, int errCode)
         throws MibParseException
    {
        String desp = getMibModuleName();
        if (desp == null)
        {
            desp = "";
        }
        else
            desp += ": ";

        int lineno = -1;
        // The tokenizer is read only when throwException is true. Otherwise the line stays -1 and
        // is left out of the message.
        if (throwException)
        {
            lineno = _streamTokenizer.lineno();
        }

        if (throwException)
        {
            error = desp + error + "; line: " + lineno;
        }
        else
            error = desp + error;

        MibParseException ex = new MibParseException(error, lineno);
        ex.setImportMibModuleName(importName);
        ex.setMibModuleName(getMibModuleName());
        ex.setErrorCode(errCode);
        // Always throws, so callers never continue after this call.
        throw ex;
    }

    private void proceedUntil(String end) throws IOException
    {
        while (true)
        {
            String token = getNextToken();
            if (token.equals(end))
            {
                return;
            }
        }
    }

    private boolean isAssign() throws IOException, MibParseException
    {
        // Consumes exactly two tokens. It never returns false, because a mismatch throws.
        boolean b = getNextToken().equals(":");
        if (!b)
        {
            parseException("Colon expected", 2);
        }
        b = getNextToken().equals("=");
        if (!b)
        {
            parseException("Equals expected", 2);
        }
        return true;
    }

    private boolean verifyHeader() throws IOException, MibParseException
    {
        // Short-circuits, so it stops consuming tokens at the first mismatch.
        return "DEFINITIONS".equals(getNextToken())
                 && (":".equals(getNextToken()))
                 && (":".equals(getNextToken()))
                 && ("=".equals(getNextToken()))
                 && ("BEGIN".equals(getNextToken()));
    }
}
