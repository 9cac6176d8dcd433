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
  static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
  
  /**
   * 1000 marks a top-level load; the caching and SMIv1 fix-up apply only at this depth.
   */
  int _depth = 1000;
  
  static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
  
  String _mibFileName;
  
  MibNode _root = null;
  
  Hashtable _fileScopeNodeList = new Hashtable();
  
  String _mibName;
  
  transient MibTokenizer _streamTokenizer;
  
  static Hashtable _loadedMibFiles = new Hashtable();
  
  static Hashtable _checkedMibFiles = new Hashtable();
  
  // Loads a MIB either from a file path (String) or from a Reader named by fileName.
  private void start(Object source, String fileName) throws IOException, MibParseException {
    createTopMibTreeNodes();
    Reader reader = null;
    try {
      if (source instanceof String) {
        File file = new File((String)source).getAbsoluteFile();
        this._mibFileName = file.getAbsolutePath();
        if (_nonMibFiles.contains(this._mibFileName)) {
          Logger2.debug("Non-mib file:" + this._mibFileName);
          return;
        } 
        MibParser checked = (MibParser)_checkedMibFiles.get(this._mibFileName);
        if (checked != null) {
          this._root = checked._root;
          return;
        } 
        Logger2.debug("Start loading MIB file:" + file.getAbsolutePath() + ", depth=" + this._depth);
        if (FileUtil.getParentFile(file) != null)
          _mibDirectoryList.add(FileUtil.getParentFile(file).getAbsolutePath()); 
        // Only the first six bytes are read to choose the charset; a shorter file leaves the rest
        // zero.
        byte[] header = new byte[6];
        FileInputStream headerStream = new FileInputStream(file);
        headerStream.read(header);
        headerStream.close();
        String charset = getCharset(header);
        FileInputStream fileStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileStream, charset);
        reader = new BufferedReader(inputStreamReader);
        if ("UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
          // skip a leading byte order mark
          char[] firstChar = new char[1];
          // The mark lets the reader rewind when the first character is not a byte order mark.
          reader.mark(100);
          reader.read(firstChar, 0, 1);
          if (firstChar[0] != '\ufeff')
            reader.reset(); 
        } 
      } else if (source instanceof Reader) {
        if (fileName != null) {
          this._mibFileName = fileName;
          if (_nonMibFiles.contains(this._mibFileName))
            return; 
          // A name that is checked but not yet loaded is parsed again from the given reader.
          if (_checkedMibFiles.containsKey(this._mibFileName)) {
            MibParser loaded = (MibParser)_loadedMibFiles.get(this._mibFileName);
            if (loaded != null) {
              this._root = loaded._root;
              return;
            } 
          } 
          File file = new File(fileName).getAbsoluteFile();
          if (FileUtil.getParentFile(file) != null)
            _mibDirectoryList.add(FileUtil.getParentFile(file).getAbsolutePath()); 
        } 
        reader = (Reader)source;
      } 
      // Only a top-level parse (depth still 1000) is registered, and before parsing, so a later
      // start on the same path takes this root at the cache check instead of reading the file
      // again.
      if (this._depth == 1000 && this._mibFileName != null) {
        Logger2.debug("Checked MIB file:" + this._mibFileName);
        _checkedMibFiles.put(this._mibFileName, this);
      } 
      this._streamTokenizer = new MibTokenizer(reader);
      this._fileScopeNodeList.clear();
      try {
        parse();
      } catch (MibParseException mibParseException) {
        // A failed path goes into the non-MIB set, so later loads of it return quietly without an
        // error.
        _nonMibFiles.add(this._mibFileName);
        if (this._mibFileName != null)
          _checkedMibFiles.remove(this._mibFileName); 
        throw mibParseException;
      } 
      if (getMibModuleName() == null && this._mibFileName != null) {
        _nonMibFiles.add(this._mibFileName);
        _checkedMibFiles.remove(this._mibFileName);
        throw new MibParseException("No MIB module name", 0);
      } 
      postParse();
      if (this._depth == 1000)
        fixModuleInfo4SMIv1(); 
      cleanup();
      this._fileScopeNodeList.clear();
      // A missing module name at this point returns without throwing, unlike the earlier check.
      if (this._mibName == null && this._mibFileName != null) {
        _nonMibFiles.add(this._mibFileName);
        _checkedMibFiles.remove(this._mibFileName);
        return;
      } 
      if (this._depth == 1000 && this._mibFileName != null) {
        Logger2.debug("Loaded MIB file:" + this._mibFileName);
        _loadedMibFiles.put(this._mibFileName, this);
      } 
    } finally {
      // The reader is closed even when the caller supplied it, so a passed-in Reader cannot be
      // reused afterwards.
      if (reader != null)
        reader.close(); 
    } 
  }
}
