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

public class MibParser  implements Serializable{
    MibNode _root = null;

    Hashtable _fileScopeNodeList = new Hashtable();
    String _mibName;

    transient MibTokenizer _streamTokenizer;

    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
    String _mibFileName;
    int _depth=1000;

    static Hashtable _loadedMibFiles = new Hashtable();
    static Hashtable _checkedMibFiles = new Hashtable();
    static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());




    /**
     * pFile is either a path String or a Reader. For a Reader, pDescription is used as the cache
     * key.
     */
    private void start(Object pFile,String pDescription)
            throws IOException, MibParseException {
        Reader reader = null;
        try {
            createTopMibTreeNodes();
            if (pFile instanceof String) {
                File file = new File((String) pFile).getAbsoluteFile();
                _mibFileName = file.getAbsolutePath();
                if (_nonMibFiles.contains(_mibFileName)) {
                    Logger2.debug("Non-mib file:" + _mibFileName);
                    return;
                }
                // On a hit, this parser shares the cached parser's tree instead of reading the
                // file.
                MibParser mib = (MibParser) _checkedMibFiles.get(_mibFileName);
                if (mib != null) {
                    _root = mib._root;
                    return;
                }

                Logger2.debug(
                        "Start loading MIB file:" + file.getAbsolutePath()
                                + ", depth=" + _depth);
                if (FileUtil.getParentFile(file) != null) {
                    _mibDirectoryList.add(FileUtil.getParentFile(file).getAbsolutePath());
                }
                // Only the leading bytes are read to pick the charset. The file is then opened
                // again so decoding starts at byte 0.
                byte[] b = new byte[6];
                FileInputStream fis = new FileInputStream(file);
                fis.read(b);
                fis.close();
                String charset = getCharset(b);
                fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, charset);
                reader = new BufferedReader(isr);
                if ("UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
                    // skip the byte order mark if present
                    char[] bo = new char[1];
                    // The mark lets a first character that is not a byte order mark be pushed
                    // back.
                    reader.mark(100);
                    reader.read(bo, 0, 1);
                    if (bo[0] != '\ufeff') {
                        reader.reset();
                    }
                }
            } else if (pFile instanceof Reader) {
                Reader reader2 = (Reader) pFile;
                if (pDescription != null) {
                    _mibFileName = pDescription;
                    if (_nonMibFiles.contains(_mibFileName)) {
                        return;
                    }
                    if (_checkedMibFiles.containsKey(_mibFileName)) {
                        MibParser mib =
                                (MibParser) _loadedMibFiles.get(_mibFileName);
                        if (mib != null) {
                            _root = mib._root;
                            return;
                        }
                    }
                    File file = new File(pDescription).getAbsoluteFile();
                    if (FileUtil.getParentFile(file) != null) {
                        _mibDirectoryList.add(FileUtil.getParentFile(file).getAbsolutePath());
                    }
                }
                reader = reader2;
            }

            // Registered before parse() so that a nested start() on the same file during parsing
            // finds this entry and reuses this parser's tree instead of parsing the file again.
            if (_depth == 1000) {
                if (_mibFileName != null) {
                    Logger2.debug("Checked MIB file:" + _mibFileName);
                    _checkedMibFiles.put(_mibFileName, this);
                }
            }
            _streamTokenizer = new MibTokenizer(reader);
            _fileScopeNodeList.clear();
            try {
                parse();
            } catch (MibParseException e1) {
                // Recording the name as non-MIB makes later calls with the same name return at
                // once instead of parsing again.
                _nonMibFiles.add(_mibFileName);
                _checkedMibFiles.remove(_mibFileName);
                throw e1;
            }

            // A Reader with no description has no name to record, so parsing carries on without a
            // module name.
            if (getMibModuleName() == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                    throw new MibParseException("No MIB module name", 0);
                }
            }
            postParse();

            if (_depth == 1000) {
                fixModuleInfo4SMIv1();
            }
            cleanup();

            _fileScopeNodeList.clear();
            // Unlike the rejections above, this one returns without throwing.
            if (_mibName == null) {
                if (_mibFileName != null) {
                    _nonMibFiles.add(_mibFileName);
                    _checkedMibFiles.remove(_mibFileName);
                    return;
                }
            }
            if ((_depth == 1000 ) && _mibFileName != null) {
                Logger2.debug("Loaded MIB file:" + _mibFileName);
                _loadedMibFiles.put(_mibFileName, this);
            }

        } finally {
            // A Reader passed in by the caller is closed here as well, not only one opened from a
            // path.
            if (reader != null) {
                reader.close();
            }
        }
    }


}
