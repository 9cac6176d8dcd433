/*
 * Parses MIB files on a background thread and hangs the resulting nodes under a parent node of a
 * Swing tree. Each file's text is decoded, stripped of "--" comments and cut into modules at lines
 * holding only END. Each module becomes a MibParser, which is serialized to the cache directory
 * and turned into tree items, and traps with no tree node are grouped under an SNMPv1 trap item.
 * Static collections record loaded files and parsers across all loader instances, which is why
 * repaintAll clears them before re-parsing. A caller constructs a loader and calls start(), and
 * run then loads the files and refreshes the tree.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpErrorException;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TrapInfo;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * MibTreeLoader loads MIB files into the MIB tree in a separate thread.
 */
public class MibTreeLoader extends Thread
{
    /**
     * Joins a file name and a counter for the second and later modules of one file, in parser
     * names and cache file names alike; the third module of "A.mib" is parsed as "A.mib_#919#_2".
     */
    public static final String DELIMITER = "_#919#_";
    String[] _fileNames;
    DefaultMutableTreeNode _parent;
    ExpandableTree _tree;
    final Cursor DEFAULT_CURSOR;
    private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * Holds one serialized parser per module plus the module cache file; run treats a missing or
     * empty directory as a reason to parse raw files.
     */
    private static final String MIB_CACHE_PATH = MibBrowserUtil.getConfigDirectory() + File.separator + "data" + File.separator;
    public static final String MODULE_CACHE_FILE = MIB_CACHE_PATH + "MIB_#MODULE#_CACHE.DAT";
    public static final int MAX_NUM_OF_MIBS = 10;

    /**
     * Canonical paths of files that loaded without an exception, shared by every loader; a path is
     * stored once however often it loads, and iteration order is not load order.
     */
    static HashSet _loadedMibs = new HashSet();
    
    private TreeNodeFactory _factory;
    private MibParser _firstMib = null;
    /**
     * Built from the first parser's root in single-root mode; every parser's trap group goes under
     * it, and run attaches it to _parent after loading.
     */
    private MibTreeNodeItem _rootNode = null;

    private boolean _isSingleRoot = false;
    /**
     * When true, run parses the raw files even if the cache is enabled and filled; repaintAll
     * always passes true.
     */
    private boolean _isLoadMib = false;
    
    private static Set _moduleInfo = null;
    /**
     * Parsers from all loaded files in load order; removeMib uses _fileNameParsersMap to take out
     * one file's parsers.
     */
    private static ArrayList _loadedMibParsers = new ArrayList();
    private static HashMap _fileNameParsersMap = new HashMap();
    
    /**
     * Only stores state and prepares the tree; nothing is parsed until start() runs run. The
     * resolve-syntax switch on MibParser is static, and each new loader registers one more
     * expansion listener on the tree.
     */
    public MibTreeLoader(String[] mibFileNames, DefaultMutableTreeNode parent, ExpandableTree tree, TreeNodeFactory treeFactory, boolean isLoadMib)
    {
        MibParser.setResolveSyntax(true);

        if (_isSingleRoot)
        {
            String[] MIBs = getMibs();
            int len = MIBs.length;
            String[] totalMibFileNames = new String[len + mibFileNames.length];

            for (int i = 0; i < totalMibFileNames.length; i++)
            {
                if (i < len)
                {
                    totalMibFileNames[i] = MIBs[i];
                }
                else
                {
                    totalMibFileNames[i] = mibFileNames[i - len];
                }
            }

            mibFileNames = totalMibFileNames;

            parent.removeAllChildren();

            cleanupMibs();
        }

        _fileNames = mibFileNames;
        _parent = parent;
        _tree = tree;

        TreeExpansionHandler h = new TreeExpansionHandler(_tree);
        _tree.addTreeExpansionListener(h);

        DEFAULT_CURSOR = _tree.getCursor();
        _factory = treeFactory;

        _isLoadMib = isLoadMib;
    }

    public static void clearTree()
    {
        ((DefaultMutableTreeNode) MibBrowserMain.getTree().getModel().getRoot()).removeAllChildren();
    }
    
    /**
     * Files already loaded are placed before the new ones, the static records and the root are
     * cleared, and a loader with isLoadMib true re-parses all of them. With A loaded and [B]
     * passed, the list is [A, B]; if B was loaded already it appears twice, and loadRawMibs skips
     * the second copy by canonical path.
     */
    public static void repaintAll(String[] mibFileNames) {
        Logger2.info("UIMibTree.repaintAll ...");

        String[] MIBs = getMibs();
        
        String[] totalMibFileNames = new String[MIBs.length + mibFileNames.length];

        System.arraycopy(MIBs, 0, totalMibFileNames, 0, MIBs.length);
        System.arraycopy(mibFileNames, 0, totalMibFileNames, MIBs.length, mibFileNames.length);

        mibFileNames = totalMibFileNames;
        cleanupMibs();

        clearTree();

        MibTreeLoader loader = new MibTreeLoader(mibFileNames, (DefaultMutableTreeNode) MibBrowserMain.getTree().getModel().getRoot(), MibBrowserMain.getTree(), new TreeNodeFactory2(), true);

        loader.start();
    }

    public static String[] getMibs()
    {
        Iterator it = _loadedMibs.iterator();
        String[] result = new String[_loadedMibs.size()];
        for (int i = 0; it.hasNext(); i++)
            result[i] = (String) it.next();
        return result;
    }

    
    /**
     * Replaces the file's content with the Java-serialized set; the parameter hides the constant
     * of the same name, and I/O failures are logged, not rethrown.
     */
    public static void writeModulesInfoToCacheFile(String MODULE_CACHE_FILE,
                                                   Set moduleInfo) {
        try {
            File mcf = new File(MODULE_CACHE_FILE);
            if (!mcf.exists())
                mcf.createNewFile();
            
            FileOutputStream fis = new FileOutputStream(MODULE_CACHE_FILE);
            ObjectOutputStream ois = new ObjectOutputStream(fis);
            ois.writeObject(moduleInfo);
            ois.flush();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }


      /**
       * Drops the path from _loadedMibs and, if parsers were recorded for it, removes them from
       * the shared list; the tree itself is not changed.
       */
      public static void removeMib(String mibFileName)
      {
        _loadedMibs.remove(mibFileName);
        Vector vec = (Vector) _fileNameParsersMap.get(mibFileName);
        if (vec != null)
        {
          _loadedMibParsers.removeAll(vec);
        }
      }
    
      public static void cleanupMibs()
    {
        _loadedMibs.clear();
        _loadedMibParsers.clear();
        _fileNameParsersMap.clear();
    }

      @Override
      public void run()
      {
        Logger2.info("Created a UIMibTree. Thread:" + Thread.currentThread().getName());

        boolean needLoadMibs = false;
        File fMibCache = new File(MIB_CACHE_PATH);

        if (!fMibCache.exists())
        {
          needLoadMibs = true;
          fMibCache.mkdir();
        }

        File[] cachedMibs = fMibCache.listFiles();
        if (needLoadMibs || cachedMibs == null || cachedMibs.length == 0)
        {
          needLoadMibs = true;
        }
        
        String mibName = null;
        MibBrowserConfig conf = MainFrame.getConfig();

        _isSingleRoot = conf.isSingleTreeRoot();

        try
        {
          long time = System.currentTimeMillis();

          if (_tree.hasFocus()) _tree.setCursor(WAIT_CURSOR);

          boolean isCacheEnabled = conf.isMibCacheEnabled();

          if (!isCacheEnabled || _isLoadMib || needLoadMibs)
          {
            loadRawMibs();
          }

          // The merge runs once, when the root exists but is not yet under _parent. A second child
          // of the root, such as the trap group from addSnmpV1TrapNodes, is set aside so
          // consolidateTopNodes can follow the one-child chain, then re-added. For iso, org, dod,
          // internet the label becomes "iso.org.dod.internet", then "org.dod.internet" once the
          // text up to the first dot is cut.
          if (_isSingleRoot && _rootNode != null && !_parent.isNodeChild(_rootNode))
          {
            MibTreeNodeItem lastChild = null;
            if (_rootNode.getChildCount() == 2)
            {
              lastChild = (MibTreeNodeItem) _rootNode.getChildAt(1);
              _rootNode.remove(lastChild);
            }
            _rootNode = consolidateTopNodes(_rootNode);
            String rootName = _rootNode.getUserObject().toString();
            int pos = rootName.indexOf(".");
            if (pos > 0 && pos < rootName.length()) {
              _rootNode.setUserObject(rootName.substring(pos + 1));
            }
            if (lastChild != null) _rootNode.add(lastChild);
            _parent.add(_rootNode);
          }

          _tree.nodeStructureChanged(_parent);

          Logger2.info("Loading time = " + (System.currentTimeMillis() - time));
        }
        catch (SnmpErrorException e)
        {
          Logger2.error(e);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                        e.toString(),
                                        "Error during loading MIB: " + mibName,
                                        JOptionPane.ERROR_MESSAGE);
          Logger2.error(e);
        }
        finally
        {
          if (_tree.hasFocus()) {
            _tree.setCursor(DEFAULT_CURSOR);
          }
        }
      }

      public static void updateModulesInfo(Set modulesInfo) {
        _moduleInfo = modulesInfo;
      }
    
      public static Set getModulesInfo() {
        return _moduleInfo;
      }

      public static ArrayList getLoadedMibParsers()
      {
        return _loadedMibParsers;
      }

      /**
       * Nonexistent names are skipped and the rest are made canonical, so two spellings of one
       * path load once per call. An exception for one file is logged and the loop moves on, so
       * that file contributes no parsers. Module info is written to the cache file when caching is
       * on and stored in _moduleInfo.
       */
      private synchronized void loadRawMibs() throws Exception
      {
        String fileName = null;
        MibBrowserConfig conf = MainFrame.getConfig();

        boolean strictParsing = !conf.isLenientParsing();

        HashSet mibFullPaths = new HashSet();
        for (int i = 0; i < _fileNames.length; i++)
        {
          try
          {
            fileName = _fileNames[i];

            File f = new File(fileName);
            if (!f.exists())
              continue;

            fileName = f.getCanonicalFile().getAbsolutePath();

            if (mibFullPaths.contains(fileName))
            {
              continue;
            }
            if (MainFrame.getFrame() != null)
            {
            }

            mibFullPaths.add(fileName);

            Vector mibInfo = addMibNode(conf, strictParsing, fileName);
            
            _loadedMibParsers.addAll(mibInfo);
          }
          catch (Exception ex)
          {
            Logger2.error("Error occurred when loading MIB: " + fileName);
          }
        }

        if (conf.isMibCacheEnabled())
        	writeModulesInfoToCacheFile(MODULE_CACHE_FILE, MibLoader.getModulesInfo());
        
        updateModulesInfo(MibLoader.getModulesInfo());
      }
    
      /**
       * Serializes each parser under the file's base name, adding DELIMITER and i for position i >
       * 0: two parsers from "IF-MIB.txt" give "IF-MIB.txt" and "IF-MIB.txt_#919#_1". Same-named
       * files in different directories share cache names; existing files are overwritten and
       * exceptions are printed and ignored.
       */
      private void saveMibToCache(String mibFileName, Vector mibParsers)
      {
        MibBrowserConfig conf = MainFrame.getConfig();

        if (!conf.isMibCacheEnabled())
          return;

        try
        {
          mibFileName = mibFileName.substring(mibFileName.lastIndexOf(File.separator) + 1);
            for (int i = 0, size = mibParsers.size(); i < size; i++)
            {
              MibParser parser = (MibParser) mibParsers.get(i);
              String cahceFileName = mibFileName;
              if (i > 0) cahceFileName += DELIMITER + i;
              cahceFileName = MIB_CACHE_PATH + cahceFileName;

              File cacheFile = new File(cahceFileName);
              if (!cacheFile.exists())
                cacheFile.createNewFile();

              FileOutputStream fos = new FileOutputStream(cahceFileName);
              ObjectOutputStream oos = new ObjectOutputStream(fos);
              oos.writeObject(parser);
              oos.flush();
            }

            if (conf.isMibCacheEnabled())
            writeModulesInfoToCacheFile(MODULE_CACHE_FILE, MibLoader.getModulesInfo());
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    
      /**
       * Returns the file's parsers in module order. Parsing stops at the first empty module, when
       * no further END line is found, or when a parser's index asks to stop.
       */
      public static Vector loadMibInfo(boolean strictParsing, String mibFileName) throws Exception
      {
        Logger2.info("Load raw mib:" + mibFileName);
        Vector mibInfo = new Vector();

        String fileName = mibFileName;
        File file = new File(fileName);
        if (!file.exists()) {
        	JOptionPane.showMessageDialog(MainFrame.getFrame(),
        			"MIB (" + mibFileName + ") does not exist", 
        			MibBrowserUtil.getString("Warning"),
        			JOptionPane.INFORMATION_MESSAGE);
        }
    	int fileLen = (int) file.length();
    	
    	byte[] inBytes = new byte[fileLen];
        try {
    		FileInputStream fileStream = new FileInputStream(fileName);
    		fileStream.read(inBytes);
    		fileStream.close();
        } catch (IOException e) {
        	// On Windows, when os.version starts with a digit of 6 or more, a hint about running
        	// elevated is added; the error is logged, shown, and thrown as SnmpErrorException for
        	// the caller's per-file handler.
        	String hint = "";
        	if (PingTracePanel.isWindows()) {
				String osVer = System.getProperty("os.version");
				if (osVer != null) {
					String majorVer = osVer.substring(0, 1);
					if (StringUtil.isDigit(majorVer)) {
					}
					if (Integer.parseInt(majorVer) >= 6) {
						hint = "If UAC is enabled, try starting MIB browser by right clicking the MIB browser icon and selecting \"Run as administrator\".";
					}
				}
			}
			Logger2.error("Cannot read MIB file:" + fileName + "; Error:" + e.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"MIB (" + mibFileName + ") cannot be read. Probably it is a file permission issue. " + hint,
					MibBrowserUtil.getString("Warning"),
					JOptionPane.INFORMATION_MESSAGE);
        	throw new SnmpErrorException("Cannot read file:" + fileName);
        }

        String charset = MibParser.getCharset(inBytes);
        String mibText = new String(inBytes, charset);
        // Java's UTF-8, UTF-16LE and UTF-16BE decoders keep a leading U+FEFF as a character, so it
        // is removed before parsing.
        if ("UTF-8".equals(charset) || "UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
			if (mibText.length() > 0 && mibText.charAt(0) == 0xfeff) {
				// drop the byte order mark
				mibText = mibText.substring(1);
			}
		}
        mibText = stripComments(mibText);

        boolean hasNextMIB = true;
        int count = 0;
        while (true)
        {
          // skip MACRO definitions, their BEGIN/END pairs do not end a module
          int startIndex = 0;
          while (true)
          {
            // A MACRO whose BEGIN and END both follow whitespace (or "=" before BEGIN) moves
            // startIndex past that END; the offset 6 skips " MACRO". The first macro failing these
            // checks ends the skipping.
            int macroIndex = mibText.indexOf(" MACRO ::=", startIndex);
            if (macroIndex < 1) {
              break;
            }
            int beginIndex = mibText.indexOf("BEGIN", macroIndex + 6);
            if (beginIndex <= 1) {
              break;
            }
            char ch = mibText.charAt(beginIndex - 1);
            if (ch != '\n' && ch != '\r' && ch != ' ' && ch != '=' && ch != '\t') {
              break;
            }
            int macroEnd = mibText.indexOf("END", beginIndex);
            if (macroEnd <= 1) {
              break;
            }
            ch = mibText.charAt(macroEnd - 1);
            if (ch != '\n' && ch != '\r' && ch != ' ' && ch != '\t') {
              break;
            }
            startIndex = macroEnd + 3;
          }

          // find the END line that closes the module
          int endMIBIndex;
          while (true)
          {
            endMIBIndex = mibText.indexOf("END", startIndex);
            if (endMIBIndex < 2) {
              return mibInfo;
            }

            // labelIndex is the last line break before END (or -1) and mibEnd the first break
            // after it, so endLine is the whole line holding END.
            int labelIndex = -1;
            for (int i = endMIBIndex - 1; i > startIndex; i--)
            {
              char c = mibText.charAt(i);
              if (c == '\n' || c == '\r')
              {
                labelIndex = i;
                break;
              }
            }

            int mibEnd = -1;
            for (int j = endMIBIndex + 3; j < mibText.length(); j++)
            {
              char c = mibText.charAt(j);
              if (c == '\n' || c == '\r')
              {
                mibEnd = j;
                break;
              }
            }

            String endLine;
            if (mibEnd > 0)
            {
              endLine = mibText.substring(labelIndex + 1, mibEnd);
            }
            else
            {
              endLine = mibText.substring(labelIndex);
            }

            // A line starting with "--" is passed over by jumping to its end, and a trailing "--"
            // part is cut. Only a line that trims to "END" closes the module; "ENDING ::=" does
            // not, so the search resumes three characters later.
            int referIndex2 = endLine.indexOf("--");
            if (referIndex2 == 0)
            {
              startIndex = mibEnd;
              continue;
            }
            if (referIndex2 > 0)
            {
              endLine = endLine.substring(0, referIndex2);
            }
            if (endLine.trim().equals("END"))
            {
              break;
            }
            startIndex = endMIBIndex + 3;
          }

          // The module is all text through END, trimmed, so header lines before DEFINITIONS stay
          // with the first module. Because stripComments ends every line with "\r\n", text usually
          // remains: the "\r" is dropped and the rest feeds the next pass, so the loop normally
          // ends on a failed END search rather than through hasNextMIB.
          endMIBIndex += 3;
          String oneMib = mibText.substring(0, endMIBIndex).trim();
          if (endMIBIndex == mibText.length())
          {
            hasNextMIB = false;
          }
          else
          {
            mibText = mibText.substring(endMIBIndex + 1);
          }

          if (oneMib.length() == 0)
          {
            return mibInfo;
          }

          StringReader reader = new StringReader(oneMib);

          String mibName = mibFileName;
          if (count > 0) {
            mibName = mibFileName + DELIMITER + count;
          }

          MibParser mp = null;
          // A module that fails to parse is reported in a dialog queued on the event thread and
          // skipped; count still advances, so later modules keep position-based names.
          try
          {
            mp = MibParser.loadMib(reader, strictParsing, mibName);
          }
          catch (Exception ex)
          {
          	String errorReason = ex.getMessage();
          	if (mp != null) {
				errorReason = mp.getErrorString();
			}
            SwingUtilities.invokeLater(new MibLoadErrorDialog(mibFileName, errorReason));

            Logger2.error(ex);
          }

          count++;

          if (mp != null)
          {
            // When the index signals stopFurtherProcessing, the method returns without this parser
            // or any later module.
            MibNodeIndex index = new MibNodeIndex(mp, null);
            if (index.stopFurtherProcessing())
            {
              return mibInfo;
            }
            mibInfo.addElement(mp);
          }
          reader.close();

          if (!hasNextMIB)
          {
            return mibInfo;
          }
        }
    }

    /**
     * Outside single-root mode, each parser gets its own top item: the root chain is folded, traps
     * are added, and the item goes under _parent. In single-root mode a later parser's first root
     * grandchild is grafted into _firstMib and its traps join _rootNode; the first parser is
     * already _firstMib here, so it grafts nothing.
     */
    private void addMibNode(MibParser mp)
    {
      if (_firstMib == null)
      {
        _firstMib = mp;

      }
      else if (_isSingleRoot && mp != _firstMib)
      {
        MibNode root = mp.getRoot();
        TreeNode2 firstChild = null;
        if (root != null)
        {
          firstChild = root.getFirstChild();
        }

        TreeNode2 node = firstChild;
        if (node != null)
        {
          _firstMib.addOtherSubTree((MibNode) node.getFirstChild());
        }
      }

      if (_isSingleRoot)
      {
        addSnmpV1TrapNodes(_rootNode, mp);
        return;
      }

      MibTreeNodeItem treeNode = consolidateTopNodes(_factory.createTreeNode(mp.getRoot().getName().toString(), mp.getRoot()));
      addSnmpV1TrapNodes(treeNode, mp);
      _parent.add(treeNode);
    }
    
      /**
       * Parsers are recorded by path and cached before any tree work; under strict parsing each
       * one with an error string gets a queued warning dialog. The file is registered in the
       * configuration and in _loadedMibs only after all parsers are added, so a file whose parse
       * throws is recorded in neither.
       */
      private Vector addMibNode(MibBrowserConfig conf, boolean strictParsing, String fileName) throws Exception
      {
          Logger2.info("To load MIB: " + fileName);
        Vector mibs = loadMibInfo(strictParsing, fileName);
        _fileNameParsersMap.put(fileName, mibs);

        saveMibToCache(fileName, mibs);

        int count = mibs.size();
        for (int i = 0; i < count; i++)
        {
          MibParser mp = (MibParser) mibs.get(i);
          String errString = mp.getErrorString();
          if (errString != null && !conf.isLenientParsing())
          {
            SwingUtilities.invokeLater(new MibLoadWarningDialog(this, fileName, errString));
          }
          if (_isSingleRoot && _firstMib == null)
          {
            _firstMib = mp;
            if (mp != null)
            {
              _rootNode = _factory.createTreeNode(mp.getRoot().getName().toString(), mp.getRoot());
            }
          }
          addMibNode(mp);
        }

        conf.addMib(fileName, false);
        _loadedMibs.add(fileName);

        return mibs;
      }

    /**
     * The group item is found among the node's children by its exact label, so repeated calls for
     * one node, as with _rootNode in single-root mode, share a group. It is looked up or made at
     * the first trap without a tree node, so a parser with none adds no empty group.
     */
    private void addSnmpV1TrapNodes(MibTreeNodeItem node, MibParser mp)
    {
      if (node == null) {
		return;
	}

      Vector traps = mp.getTraps();

      MibNode trapNode = null;
      boolean added = false;

      HashMap enterpriseMap = new HashMap();
      MibNode treeNode;
      for (int i = 0; i < traps.size(); i++)
      {

        TrapInfo ti = (TrapInfo) traps.get(i);

        treeNode = ti.getMibTreeNode();
        if (treeNode != null)
        {
          // only traps without a MIB tree node are listed under the SNMPv1 traps node
          continue;
        }
        if (!added)
        {
          added = true;

          MibTreeNodeItem snmpV1Trap = null;
          String trapLabel = "<html><font color=\"red\">" + MibBrowserUtil.getString("SNMPv1 TRAPs") + "</font>";

          Enumeration en = node.children();
          while (en.hasMoreElements())
          {
            MibTreeNodeItem item = (MibTreeNodeItem) en.nextElement();
            if (item.getUserObject().equals(trapLabel))
            {
              snmpV1Trap = item;
              break;
            }
          }

          if (snmpV1Trap == null)
          {
            trapNode = new TrapNode(trapLabel, true);

            snmpV1Trap = _factory.createTreeNode(trapLabel, trapNode);

            node.add(snmpV1Trap);
          }
          else
          {
            trapNode = snmpV1Trap.getMibTreeNode();
          }
        }

        // For enterprise "snmp" the trap number becomes trapVersion and number stays 0; any other
        // enterprise gets trapVersion 6 and keeps the trap number. Values below 6 map to a fixed
        // OID ending in trapVersion + 1, so 0 gives ".1.3.6.1.6.3.1.1.5.1".
        int trapVersion = 0;

        String ename = ti.getEnterprise();

        long number = 0L;
        if ("snmp".equals(ename))
        {
          trapVersion = ti.getTrapNumber();
        }
        else
        {
          trapVersion = 6;

          number = ti.getTrapNumber();
        }

        Object eObj = null;
        String enterpriseName;
        if (trapVersion < 6) {
			eObj = ".1.3.6.1.6.3.1.1.5." + (trapVersion + 1);
		}

        if (eObj == null)
        {
          // Other enterprises are searched case-insensitively under the parser's root and found
          // OIDs are kept in enterpriseMap for this call; an unknown name leaves the label bare
          // and no OID is set.
          eObj = enterpriseMap.get(ename);
        }

        if (eObj == null)
        {
          MibNode enterprise = mp.getRoot().searchIgnoreCase(ename);
          if (enterprise != null)
          {
            eObj = enterprise.getOID().toString();

            enterpriseMap.put(ename, eObj);
          }

        }

        if (eObj != null)
        {
          enterpriseName = ename + " (" + eObj + ")";
        }
        else {
			enterpriseName = ename;
		}

        TrapNode tn = new TrapNode(ti.getName(),
                                   enterpriseName,
                                   trapVersion,
                                   number,
                                   ti.getDescription(),
                                   ti.getVariables());

        if (eObj != null)
        {
          // The OID is the enterprise OID, then 0, then the trap number: enterprise X with number
          // 5 gives "X.0.5".
          if (trapVersion == 6) {
				tn.setOID(eObj + "." + 0 + "." + number);
			} else {
				tn.setOID((String) eObj);
			}
        }

        trapNode.appendChild(tn);
      }
    }

    /**
     * Walks down while the node has exactly one child, joining labels with dots, and returns the
     * first node with zero or several children, relabelled. That node keeps its parent until
     * DefaultMutableTreeNode.add moves it elsewhere.
     */
    public MibTreeNodeItem consolidateTopNodes(MibTreeNodeItem node)
    {
      StringBuffer prefix = new StringBuffer();
      while ((node != null) && (node.getChildCount() == 1))
      {
        prefix.append((String) node.getUserObject()).append('.');
        node = (MibTreeNodeItem) node.getFirstChild();
      }
      prefix.append((String) node.getUserObject());
      node.setUserObject(prefix.toString());
      return node;
    }

    /**
     * Each line is trimmed, blank lines are dropped, and the rest are joined with "\r\n". Text
     * after "--" is removed unless it lies in a quoted string; inComment stays true while a string
     * runs across lines, and those lines keep their dashes.
     */
    static String stripComments(String s)
    {
      BufferedReader reader = new BufferedReader(new StringReader(s));
      StringBuffer sb = new StringBuffer(s.length());
      try
      {
        String line = null;
        boolean inComment = false;
        while ((line = reader.readLine()) != null)
        {
          line = line.trim();
          if (line.length() == 0) {
				continue;
			}
          boolean inQuome = false;
          boolean quomeClosed = false;
          int quome = line.indexOf("\"");
          
          if (!inComment)
          {
            int dash = line.indexOf("--");

            // A "--" before the first quote means the quote lies inside a comment, so quote
            // handling is skipped and the cut below removes it.
            if (dash < 0 || dash > quome)
            {
              // A quote opens a string when it starts the line or follows one token with no space
              // or tab, as in DESCRIPTION "text.
              if (quome > 0)
              {
                String lineHead = line.substring(0, quome).trim();
                int space = lineHead.indexOf(" ");
                if ((space < 0) && ((space = lineHead.indexOf("\t")) < 0))
                {
                  inQuome = true;
                }
              }

              if ((quome == 0) || (inQuome))
              {
                int closeQuome = line.indexOf("\"", quome + 1);

                // An unclosed string, or one closing after a "--", keeps the line's dashes; an
                // unclosed one carries inComment to later lines, while one closed here sets
                // quomeClosed so inComment resets after writing, and a "--" after the closing
                // quote still cuts the tail.
                if (closeQuome > dash || closeQuome < 0)
                {
                  // the quoted text continues to a later line
                  inComment = true;
                  if (closeQuome >= 0) {
					quomeClosed = true;
				}
                }

                if (quomeClosed)
                {
                  int lastDash = line.lastIndexOf("--");
                  if (lastDash > closeQuome)
                  {
                    line = line.substring(0, lastDash);
                  }
                }
              }
            }
          }
          else if (quome >= 0)
          {
            // closing quote of a multi-line text
            inComment = false;
            // Text through the closing quote becomes its own line, and a non-blank remainder goes
            // on to normal "--" removal.
            sb.append(line.substring(0, quome + 1)).append("\r\n");
            line = line.substring(quome + 1);
            if (line.trim().length() == 0) {
				continue;
			}
          }

          if (!inComment)
          {
            int dash = line.indexOf("--");
            // A second "--" closes the comment, so only the text between is removed: "a -- x -- b"
            // becomes "a  b"; without one, everything from the first "--" is cut.
            if (dash >= 0)
            {
              int dash2 = line.indexOf("--", dash + 2);
              if (dash2 > 0)
              {
                line = line.substring(0, dash) + line.substring(dash2 + 2);
              }
              else
              {
                line = line.substring(0, dash);
              }
            }
          }

          if (quomeClosed) {
				inComment = false;
			}
          sb.append(line).append("\r\n");
        }
        reader.close();
      }
      catch (IOException ioe)
      {
        Logger2.error(ioe);
      }

      return sb.toString();
    }

}
