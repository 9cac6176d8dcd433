package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class MibParser implements Serializable {
    MibNode _root = null;
    Hashtable _fileScopeNodeList = new Hashtable();
    String _mibName;
    transient MibTokenizer _streamTokenizer;

    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
    String _mibFileName;
    int _depth = DEPTH_TOP;
    static final int DEPTH_TOP = 1000; //top level
    static Hashtable _loadedMibFiles = new Hashtable();
    static Hashtable _checkedMibFiles = new Hashtable();
    static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());


    private void start(Object paraInputStream, String mibFile) throws IOException, MibParseException {
        Reader ret = null;
        try {
            createTopMibTreeNodes();
            if (paraInputStream instanceof String) {
                // Keys in the static caches are absolute paths, so relative and absolute spellings
                // of one file share entries.
                File f = new File((String)paraInputStream).getAbsoluteFile();
                _mibFileName = f.getAbsolutePath();
                if (_nonMibFiles.contains(_mibFileName)) {
                    Logger2.debug("Non-mib file:" + _mibFileName);
                    return;
                }
                MibParser mibNodes = (MibParser) _checkedMibFiles.get(_mibFileName);
                if (mibNodes != null) {
                    _root = mibNodes._root;
                    return;
                }
                Logger2.debug("Start loading MIB file:" + f.getAbsolutePath() + ", depth=" + _depth);
                if (FileUtil.getParentFile(f) != null) {
                    // The directory is kept in a static set shared by all parsers.
                    _mibDirectoryList.add(FileUtil.getParentFile(f).getAbsolutePath());
                }
                byte byteOrderMark[] = new byte[6];
                FileInputStream fis = new FileInputStream(f);
                // Reads only up to 6 leading bytes to pick the charset, then reopens the file so
                // parsing starts at byte 0.
                fis.read(byteOrderMark);
                fis.close();
                String charset = getCharset(byteOrderMark);
                FileInputStream is = new FileInputStream(f);
                Reader reader = new InputStreamReader(is, charset);
                ret = new BufferedReader(reader);
                // Skip a leading byte order mark in UTF-16 files.
                if ("UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
                    char ch[] = new char[1];
                    // The byte order mark is skipped only if the first char is U+FEFF; otherwise
                    // reset returns to the start.
                    ret.mark(100);
                    ret.read(ch, 0, 1);
                    if (ch[0] != '\uFEFF') {
                        ret.reset();
                    }
                }
            } else if (paraInputStream instanceof Reader) {
                if (mibFile != null) {
                    _mibFileName = mibFile;
                    if (_nonMibFiles.contains(_mibFileName)) {
                        return;
                    } else if (_checkedMibFiles.containsKey(_mibFileName)) {
                        // For a Reader, the tree is reused only when this file finished loading,
                        // not merely when it was checked.
                        MibParser mibNodes = (MibParser) _loadedMibFiles.get(_mibFileName);
                        if (mibNodes != null) {
                            _root = mibNodes._root;
                            return; // all nodes in this mib has been loaded.
                        }
                    }
                    File f = new File(mibFile).getAbsoluteFile();
                    if (FileUtil.getParentFile(f) != null) {
                        _mibDirectoryList.add(FileUtil.getParentFile(f).getAbsolutePath());
                    }
                }
                ret = (Reader)paraInputStream;
            }

            if (_depth == DEPTH_TOP && _mibFileName != null) {
                Logger2.debug("Checked MIB file:" + _mibFileName);
                // Registered before parsing, so a repeat request for this file during or after the
                // parse reuses this tree.
                _checkedMibFiles.put(_mibFileName, this);
            }
            _streamTokenizer = new MibTokenizer(ret);
            _fileScopeNodeList.clear();

            try {
                parse();
            } catch (MibParseException e) {
                // A file that fails to parse is remembered as non-MIB, so later requests return at
                // once.
                _nonMibFiles.add(_mibFileName);
                _checkedMibFiles.remove(_mibFileName);
                throw e;
            }

            // Without a file name, a missing module name does not throw and parsing carries on.
            if (getMibModuleName() == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                    throw new MibParseException("No MIB module name", 0);
                }
            }
            postParse();
            if (_depth == DEPTH_TOP) {
                //Fix module info for SMIv1 mib.
                fixModuleInfo4SMIv1();
            }
            cleanup();
            _fileScopeNodeList.clear();
            if (_mibName == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                }
                return;
            }
            if (_depth == DEPTH_TOP && _mibFileName != null) {
                Logger2.debug("Loaded MIB file:" + _mibFileName);
                _loadedMibFiles.put(_mibFileName, this);
            }

        } finally {
            // This also closes a caller-supplied Reader; the caller owns it only until this call.
            if (ret != null) {
                ret.close();
            }
        }
    }

}
