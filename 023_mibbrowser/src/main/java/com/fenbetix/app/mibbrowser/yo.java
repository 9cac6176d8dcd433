/*
 * Loads MIB files on a background thread and turns them into Swing tree nodes under a given parent
 * node. run uses the configuration and the state of the cache directory to decide whether to parse
 * raw files. loadRawMibs then sends each distinct existing file through addMibNode, which calls
 * loadMibInfo to split the text into modules and parse each one, serializes the parsers into the
 * cache directory, and builds tree nodes plus an SNMPv1 trap group. Static collections hold the
 * loaded file paths and their parsers across all loader threads, so getMibs, removeMib,
 * cleanupMibs and repaintAll act on everything loaded so far. A constructed instance does no work
 * until start is called.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.a.se;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ce;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.md;
import com.fenbetix.util.ud;
import com.fenbetix.util.ve;
import com.fenbetix.util.Logger2;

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
import javax.swing.tree.TreeModel;

public class yo extends Thread
{
    //separates a MIB file name from the index of a module parsed out of that file
    public static final String DELIMITER = "_#919#_";
    /**
     * File names as passed in; loadRawMibs skips the ones that do not exist and resolves the rest
     * to canonical paths.
     */
    String[] _fileNames;
    /**
     * Node that receives the built tree nodes; run reports the change on it through
     * nodeStructureChanged.
     */
    DefaultMutableTreeNode _parent;
    com.fenbetix.util.ug _tree;
    /**
     * Cursor the tree had at construction, put back in run's finally block after a wait cursor.
     */
    final Cursor DEFAULT_CURSOR;
    private static final Cursor WAIT_CURSOR = new Cursor(3);
    /**
     * Directory under the configuration directory, ending in a separator, holding one serialized
     * parser per module and the module cache file.
     */
    private static final String MIB_CACHE_PATH;
    public static final String MODULE_CACHE_FILE;
    public static final int MAX_NUM_OF_MIBS = 10;
    /**
     * Canonical paths of files loaded by any instance; shared by every loader thread and emptied
     * by cleanupMibs.
     */
    static HashSet _loadedMibs;
    /**
     * Builds the tree nodes for parser roots and for the trap group.
     */
    private yg _factory;
    /**
     * First parser seen during this load; in single-root mode the subtrees of later modules are
     * grafted onto it.
     */
    private md _firstMib;
    /**
     * In single-root mode, the one tree node built from the first parser; every module's trap
     * group goes under it, and run attaches it to the parent.
     */
    private ss _rootNode;
    /**
     * Set from the configuration at the start of run; it chooses between one shared root node and
     * one node per module.
     */
    private boolean _isSingleRoot;
    /**
     * When true, run parses the raw files even if the cache is enabled and not empty.
     */
    private boolean _isLoadMib;
    private static Set _moduleInfo;
    /**
     * Parsers of all loaded files in load order; removeMib takes out the parsers of one file.
     */
    private static ArrayList _loadedMibParsers;
    /**
     * Maps a canonical file path to the Vector of parsers that came from it, so removeMib can find
     * them.
     */
    private static HashMap _fileNameParsersMap;
    
    /**
     * Only stores its inputs and registers a tree expansion listener; parsing waits until start.
     * needLoadMib forces run to parse raw files.
     */
    public yo(String[] fileNames, DefaultMutableTreeNode parent, com.fenbetix.util.ug tree, yg factory, boolean needLoadMib) {
        super();
        this._firstMib = null;
        this._rootNode = null;
        this._isSingleRoot = false;
        this._isLoadMib = false;
        md.setResolveSyntax(true);
        if (this._isSingleRoot) {
            final String[] mibs = getMibs();
            final String[] newFileNames = new String[mibs.length + fileNames.length];
            for (int i = 0; i < newFileNames.length; ++i) {
                if (i < mibs.length) {
                    newFileNames[i] = mibs[i];
                }
                else {
                    newFileNames[i] = fileNames[i - mibs.length];
                }
            }
            fileNames = newFileNames;
            parent.removeAllChildren();
            cleanupMibs();
        }
        this._fileNames = fileNames;
        this._parent = parent;
        this._tree = tree;
        final in listener = new in(this._tree);
        this._tree.addTreeExpansionListener(listener);
        // Taken now so that the same cursor can be restored after the wait cursor.
        this.DEFAULT_CURSOR = this._tree.getCursor();
        this._factory = factory;
        this._isLoadMib = needLoadMib;
    }
    
    /**
     * Removes every child of the shared tree's root without notifying the model; repaintAll relies
     * on the new loader thread's nodeStructureChanged call to update the view.
     */
    public static void clearTree() {
        final TreeModel model = qd.getTree().getModel();
        ((DefaultMutableTreeNode)model.getRoot()).removeAllChildren();
    }
    
    /**
     * Reloads everything: the files already loaded come first, then the new ones, after which the
     * static records and the tree are cleared and a fresh thread with needLoadMib set parses the
     * combined list. A file listed twice is parsed once, because loadRawMibs skips repeated
     * canonical paths: loaded {A} plus new [B, A] gives [A, B, A], and A is loaded only once.
     */
    public static void repaintAll(final String[] fileNames) {
        Logger2.info("UIMibTree.repaintAll ...");
        final String[] mibs = getMibs();
        final String[] newFileNames = new String[mibs.length + fileNames.length];
        System.arraycopy(mibs, 0, newFileNames, 0, mibs.length);
        System.arraycopy(fileNames, 0, newFileNames, mibs.length, fileNames.length);
        // getMibs must run before this, because cleanupMibs empties the set it reads.
        cleanupMibs();
        clearTree();
        final TreeModel model = qd.getTree().getModel();
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        new yo(newFileNames, root, qd.getTree(), new bi(), true).start();
    }
    
    /**
     * Copies the loaded paths into a new array; the order is the HashSet's, not the load order.
     */
    public static String[] getMibs() {
        final String[] fileNames = new String[yo._loadedMibs.size()];
        int i = 0;
        final Iterator it = yo._loadedMibs.iterator();
        while (it.hasNext()) {
            fileNames[i++] = (String)it.next();
        }
        return fileNames;
    }
    
    /**
     * Serializes the whole set as one object and replaces the file's contents; an IOException,
     * including one for a set that cannot be serialized, is logged and not rethrown.
     */
    public static void writeModulesInfoToCacheFile(final String path, final Set moduleInfo) {
        try {
            final File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            final FileOutputStream fos = new FileOutputStream(path);
            final ObjectOutputStream output = new ObjectOutputStream(fos);
            output.writeObject(moduleInfo);
            output.flush();
        }
        catch (IOException e) {
            Logger2.error(e);
        }
    }
    
    /**
     * Forgets one file. The name must be the canonical absolute path under which addMibNode
     * recorded it, or nothing is removed. The file's parsers leave the shared parser list, and its
     * tree nodes are not touched here.
     */
    public static void removeMib(final String mib) {
        yo._loadedMibs.remove(mib);
        final Vector mibParsers = (Vector)yo._fileNameParsersMap.get(mib);
        if (mibParsers != null) {
            yo._loadedMibParsers.removeAll(mibParsers);
        }
    }
    
    /**
     * Empties all three shared records; the tree is left as it is.
     */
    public static void cleanupMibs() {
        yo._loadedMibs.clear();
        yo._loadedMibParsers.clear();
        yo._fileNameParsersMap.clear();
    }
    
    /**
     * Decides whether to parse raw files, then in single-root mode attaches the consolidated root,
     * and finally tells the tree that the parent's structure changed. Raw files are parsed when
     * the cache is disabled, when the instance was built with needLoadMib, or when the cache
     * directory was missing or empty; otherwise nothing is parsed here.
     */
    public void run() {
        Logger2.info("Created a UIMibTree. Thread:" + Thread.currentThread().getName());
        // Marks a cache with nothing in it, which forces a raw load even when the cache is
        // enabled.
        boolean stateInit = false;
        final File cacheDirectory = new File(yo.MIB_CACHE_PATH);
        boolean b = cacheDirectory.exists();
        if (!b) {
            stateInit = true;
            cacheDirectory.mkdir();
        }
        final int fileNum = cacheDirectory.listFiles().length;
        if (fileNum == 0) {
            stateInit = true;
        }
        String fileName = null;
        final xb config = MainFrame.getConfig();
        // Read before loading, because addMibNode builds different trees in the two modes.
        this._isSingleRoot = config.isSingleTreeRoot();
        try {
            final long t1 = System.currentTimeMillis();
            // The wait cursor is shown only while the tree has focus, and finally restores the
            // default under the same test.
            b = this._tree.hasFocus();
            if (b) {
                this._tree.setCursor(yo.WAIT_CURSOR);
            }
            if (!config.isMibCacheEnabled()) {
                this.loadRawMibs();
            }
            else if (this._isLoadMib || stateInit) {
                this.loadRawMibs();
            }
            // The isNodeChild test keeps a root that is already under the parent from being added
            // a second time.
            if (this._isSingleRoot && this._rootNode != null && !this._parent.isNodeChild(this._rootNode)) {
                DefaultMutableTreeNode noOidRoot = null;
                // With exactly two children the second one is set aside, because
                // consolidateTopNodes only descends through nodes that have one child; afterwards
                // it is put back under the consolidated node.
                if (this._rootNode.getChildCount() == 2) {
                    noOidRoot = (ss)this._rootNode.getChildAt(1);
                    this._rootNode.remove(noOidRoot);
                }
                // Example: iso whose only child is org, whose only child dod has several children,
                // collapses to dod renamed iso.org.dod; the next step drops the first segment and
                // gives org.dod.
                this._rootNode = this.consolidateTopNodes(this._rootNode);
                final String nodeName = this._rootNode.getUserObject().toString();
                final int index = nodeName.indexOf(".");
                if (index > 0 && index < nodeName.length()) {
                    final String newName = nodeName.substring(index + 1);
                    this._rootNode.setUserObject(newName);
                }
                if (noOidRoot != null) {
                    this._rootNode.add(noOidRoot);
                }
                // DefaultMutableTreeNode.add first detaches the node from the ancestor it was
                // collapsed out of.
                this._parent.add(this._rootNode);
            }
            this._tree.nodeStructureChanged(this._parent);
            final long t2 = System.currentTimeMillis();
            Logger2.info("Loading time = " + (t2 - t1));
        }
        catch (se me) {
            Logger2.error(me);
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error during loading MIB: " + fileName, 0);
            Logger2.error(e);
        }
        finally {
            if (this._tree.hasFocus()) {
                this._tree.setCursor(this.DEFAULT_CURSOR);
            }
        }
    }
    
    public static void updateModulesInfo(final Set moduleInfo) {
        yo._moduleInfo = moduleInfo;
    }
    
    public static Set getModulesInfo() {
        return yo._moduleInfo;
    }
    
    public static ArrayList getLoadedMibParsers() {
        return yo._loadedMibParsers;
    }
    
    /**
     * Loads each listed file once. Missing names are skipped, and the rest are resolved to
     * canonical absolute paths, so two spellings of one file are parsed only once. Strict parsing
     * is the inverse of the lenient option. A failure in one file is logged and the loop goes on,
     * so later files still load. After the loop, the set returned by gb.getModulesInfo() is stored
     * statically and, with the cache enabled, written to the module cache file.
     */
    private synchronized void loadRawMibs() throws Exception {
        String fileName = null;
        final xb config = MainFrame.getConfig();
        boolean strict = config.isLenientParsing();
        strict = !strict;
        final HashSet files = new HashSet();
        boolean exist = true;
        for (int i = 0; i < this._fileNames.length; ++i) {
            try {
                fileName = this._fileNames[i];
                final File mibFile = new File(fileName);
                exist = mibFile.exists();
                if (!exist) {
                    continue;
                }
                fileName = mibFile.getCanonicalFile().getAbsolutePath();
                exist = files.contains(fileName);
                if (!exist) {
                    if (MainFrame.getFrame() != null) {}
                    files.add(fileName);
                    // Builds the tree nodes and records the file; its parsers are then appended to
                    // the shared list.
                    final Vector parsers = this.addMibNode(config, strict, fileName);
                    yo._loadedMibParsers.addAll(parsers);
                }
            }
            catch (Exception e) {
                Logger2.error("Error occurred when loading MIB: " + fileName);
            }
        }
        final boolean isCacheEnabled = config.isMibCacheEnabled();
        if (isCacheEnabled) {
            writeModulesInfoToCacheFile(yo.MODULE_CACHE_FILE, com.fenbetix.c.a.gb.getModulesInfo());
        }
        updateModulesInfo(com.fenbetix.c.a.gb.getModulesInfo());
    }
    
    /**
     * Serializes each module's parser to its own file in the cache directory, named after the MIB
     * file's base name; modules after the first get DELIMITER and their position. Example:
     * /mibs/X.txt with three modules gives X.txt, X.txt_#919#_1 and X.txt_#919#_2. Any exception
     * is printed, and the remaining modules are not written.
     */
    private void saveMibToCache(final String mibFileName, final Vector fileParsers) {
        final xb config = MainFrame.getConfig();
        if (!config.isMibCacheEnabled()) {
            return;
        }
        try {
            // lastIndexOf returns -1 for a name without a separator, so the whole name is used.
            final String temeName = mibFileName.substring(mibFileName.lastIndexOf(File.separator) + 1);
            for (int i = 0, size = fileParsers.size(); i < size; ++i) {
                final md fileParser = (md)fileParsers.get(i);
                String fileName = temeName;
                if (i >= 1) {
                    fileName = fileName + DELIMITER + i;
                }
                final File cacheFile = new File(yo.MIB_CACHE_PATH + fileName);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                final FileOutputStream fos = new FileOutputStream(yo.MIB_CACHE_PATH + fileName);
                final ObjectOutputStream output = new ObjectOutputStream(fos);
                output.writeObject(fileParser);
                output.flush();
            }
            final boolean isCacheEnabled = config.isMibCacheEnabled();
            if (isCacheEnabled) {
                writeModulesInfoToCacheFile(yo.MODULE_CACHE_FILE, com.fenbetix.c.a.gb.getModulesInfo());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads a whole MIB file, decodes it with the charset from md.getCharset and removes its
     * comments with a. It then cuts the text into modules, each ending at an END that stands alone
     * on its line after any MACRO definitions, and parses each module on its own. It returns the
     * parsers in order, and modules that fail to parse are reported and left out. A missing file
     * gets a warning dialog and then fails at the read, which shows a second dialog and throws se.
     */
    public static Vector loadMibInfo(final boolean strict, final String fileName) throws Exception {
        Logger2.info("Load raw mib:" + fileName);
        final Vector loadedParsers = new Vector();
        final File mibFile = new File(fileName);
        boolean flag = mibFile.exists();
        if (!flag) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + fileName + ") does not exist", MibBrowserUtil.getString("Warning"), 1);
        }
        // The whole file goes into one array sized from the file's length.
        final int mibLength = (int)mibFile.length();
        final byte[] mibCharacters = new byte[mibLength];
        try {
            final FileInputStream fis = new FileInputStream(fileName);
            fis.read(mibCharacters);
            fis.close();
        }
        catch (IOException ex) {
            String msg = "";
            // On Windows, when the version starts with 6 or higher, the message adds advice about
            // running with administrator rights.
            if (qr.isWindows()) {
                String ver = System.getProperty("os.version");
                if (ver != null) {
                    final String firstChar = ver.substring(0, 1);
                    if (ce.isDigit(firstChar)) {}
                    ver = firstChar;
                    if (Integer.parseInt(ver) >= 6) {
                        msg = "If UAC is enabled, try starting MIB browser by right clicking the MIB browser icon and selecting \"Run as administrator\".";
                    }
                }
            }
            final String err = "Cannot read MIB file:" + fileName + "; Error:" + ex.getMessage();
            Logger2.error(err);
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + fileName + ") cannot be read. Probably it is a file permission issue. " + msg, MibBrowserUtil.getString("Warning"), 1);
            throw new se("Cannot read file:" + fileName);
        }
        final String charset = com.fenbetix.util.md.getCharset(mibCharacters);
        String str = new String(mibCharacters, charset);
        // For UTF-16 text a leading byte order mark is dropped first; every branch ends by passing
        // the text through a.
        boolean isUtf16 = "UTF-16LE".equals(charset);
        if (!isUtf16) {
            isUtf16 = "UTF-16BE".equals(charset);
        }
        if (!isUtf16) {
            str = a(str);
        }
        else {
            final int count = str.length();
            if (count > 0) {
                final char first = str.charAt(0);
                if (first == '\ufeff') {
                    str = str.substring(1);
                }
                str = a(str);
            }
            else {
                str = a(str);
            }
        }
        int parserIndex = 0;
        boolean hasMore = true;
        // Each pass removes one module from the front of str and parses it.
        while (true) {
            final String macrosName = " MACRO ::=";
            int start = 0;
            // skip MACRO definitions, each one running from its "BEGIN" to its "END"
            while (true) {
                final int indexOfMacrosName = str.indexOf(macrosName, start);
                if (indexOfMacrosName < 1) {
                    break;
                }
                // A macro counts only if its BEGIN follows whitespace or '=' and its END follows
                // whitespace. The first test that fails stops the skipping, and the search for the
                // module's END starts from the last accepted position.
                final int indexOfBegin = str.indexOf("BEGIN", indexOfMacrosName + 6);
                if (indexOfBegin <= 1) {
                    break;
                }
                char beforeChar = str.charAt(indexOfBegin - 1);
                if (beforeChar != '\n' && beforeChar != '\r' && beforeChar != ' ' && beforeChar != '=' && beforeChar != '\t') {
                    break;
                }
                final int indexOfEnd = str.indexOf("END", indexOfBegin);
                if (indexOfEnd <= 1) {
                    break;
                }
                beforeChar = str.charAt(indexOfEnd - 1);
                if (beforeChar != '\n' && beforeChar != '\r' && beforeChar != ' ' && beforeChar != '\t') {
                    break;
                }
                start = indexOfEnd + 3;
            }
            // find the "END" that stands alone on its line and closes the module
            int macrosEnd;
            while (true) {
                macrosEnd = str.indexOf("END", start);
                // If there is no further END, there is no further module, so the parsers found so
                // far are returned.
                if (macrosEnd < 2) {
                    return loadedParsers;
                }
                // lineNumber holds the index of the line break before END, not a line count;
                // lineEnd holds the break after it.
                int lineNumber = -1;
                for (int k = macrosEnd - 1; k > start; --k) {
                    final char ch = str.charAt(k);
                    if (ch == '\n' || ch == '\r') {
                        lineNumber = k;
                        break;
                    }
                }
                int lineEnd = -1;
                for (int k = macrosEnd + 3; k < str.length(); ++k) {
                    final char ch = str.charAt(k);
                    if (ch == '\n' || ch == '\r') {
                        lineEnd = k;
                        break;
                    }
                }
                String moduleContent = "";
                if (lineEnd <= 0) {
                    moduleContent = str.substring(lineNumber);
                }
                else {
                    moduleContent = str.substring(lineNumber + 1, lineEnd);
                }
                // A line that starts with a comment is passed over. A trailing comment is cut
                // before the test, so a line holding END -- done still closes the module, while
                // ENDS or x END does not.
                final int commentIndex = moduleContent.indexOf("--");
                if (commentIndex == 0) {
                    start = lineEnd;
                    continue;
                }
                if (commentIndex > 0) {
                    moduleContent = moduleContent.substring(0, commentIndex);
                }
                if (moduleContent.trim().equals("END")) {
                    break;
                }
                start = macrosEnd + 3;
            }
            // macrosEnd now points just past END. The text before it is this module, and the
            // remainder starts one character later, skipping part of the line break that a writes
            // after every line.
            macrosEnd += 3;
            final String mibContent = str.substring(0, macrosEnd).trim();
            if (macrosEnd != str.length()) {
                str = str.substring(macrosEnd + 1);
            }
            else {
                hasMore = false;
            }
            if (mibContent.length() == 0) {
                break;
            }
            final StringReader strReader = new StringReader(mibContent);
            // Later modules of the same file get DELIMITER and their index, so the third module of
            // X.mib is named X.mib_#919#_2; failed modules count toward the index too.
            String newMibFileName = fileName;
            if (parserIndex > 0) {
                newMibFileName = fileName + DELIMITER + parserIndex;
            }
            md parser = null;
            try {
                parser = com.fenbetix.util.md.loadMib(strReader, strict, newMibFileName);
            }
            catch (Exception ex2) {
                String msg2 = ex2.getMessage();
                if (parser != null) {
                    msg2 = parser.getErrorString();
                }
                // The error goes to the event thread through kn and is logged; the module is
                // dropped and parsing moves on to the next one.
                SwingUtilities.invokeLater(new kn(fileName, msg2));
                Logger2.error(ex2);
            }
            ++parserIndex;
            if (parser != null) {
                final ud info = new ud(parser, null);
                // When stopFurtherProcessing is true, the rest of the file is abandoned and this
                // parser is not returned.
                if (info.stopFurtherProcessing()) {
                    break;
                }
                loadedParsers.addElement(parser);
            }
            strReader.close();
            if (!hasMore) {
                break;
            }
        }
        return loadedParsers;
    }
    
    /**
     * Adds one parsed module to the tree. Outside single-root mode, each module gets its own node,
     * with single-child chains collapsed and its trap group attached, and that node goes straight
     * under the parent. In single-root mode, the first grandchild of the module's root is grafted
     * onto the first parser, and the module's traps go into the shared root node.
     */
    private void addMibNode(final md parser) {
        if (this._firstMib == null) {
            this._firstMib = parser;
        }
        else if (this._isSingleRoot) {
            final MibNode mibroot = parser.getRoot();
            if (mibroot != null) {
                final com.fenbetix.util.gb root = mibroot.getFirstChild();
                if (root != null) {
                    this._firstMib.addOtherSubTree((MibNode)root.getFirstChild());
                }
            }
        }
        if (!this._isSingleRoot) {
            final ss treeNode = this.consolidateTopNodes(this._factory.createTreeNode(parser.getRoot().getName().toString(), parser.getRoot()));
            this.addSnmpV1TrapNodes(treeNode, parser);
            this._parent.add(treeNode);
        }
        else {
            this.addSnmpV1TrapNodes(this._rootNode, parser);
        }
    }
    
    /**
     * Parses one file, records its parsers under the file path, writes them to the cache and hands
     * each parser to the one-parser addMibNode. Parse error strings are shown through ln on the
     * event thread unless lenient parsing is on. In single-root mode the first parser of the run
     * also becomes _firstMib and the source of _rootNode. The path goes to config.addMib and into
     * the loaded set only at the end, so if loadMibInfo throws, neither happens.
     */
    private Vector addMibNode(final xb config, final boolean strict, final String fileName) throws Exception {
        Logger2.info("To load MIB: " + fileName);
        final Vector parsers = loadMibInfo(strict, fileName);
        yo._fileNameParsersMap.put(fileName, parsers);
        this.saveMibToCache(fileName, parsers);
        for (int count = parsers.size(), i = 0; i < count; ++i) {
            final md parser = (md)parsers.get(i);
            final String errorMsg = parser.getErrorString();
            if (errorMsg != null && !config.isLenientParsing()) {
                SwingUtilities.invokeLater(new ln(this, fileName, errorMsg));
            }
            if (this._isSingleRoot) {
                if (this._firstMib == null) {
                    this._firstMib = parser;
                    if (parser != null) {
                        this._rootNode = this._factory.createTreeNode(parser.getRoot().getName().toString(), parser.getRoot());
                    }
                    this.addMibNode(parser);
                }
                else {
                    this.addMibNode(parser);
                }
            }
            else {
                this.addMibNode(parser);
            }
        }
        config.addMib(fileName, false);
        yo._loadedMibs.add(fileName);
        return parsers;
    }
    
    /**
     * Puts the module's traps that have no MIB tree node into a red SNMPv1 TRAPs group below
     * parent. The group is created for the first such trap, or an existing child with exactly that
     * label is reused, so modules that share one root also share one group. Nothing is added when
     * no trap qualifies, and a null parent means nothing to do.
     */
    private void addSnmpV1TrapNodes(final ss parent, final md parser) {
        if (parent == null) {
            return;
        }
        final Vector traps = parser.getTraps();
        boolean addedRoot = false;
        MibNode rootNode = null;
        final String v1NodeName = "<html><font color=\"red\">" + MibBrowserUtil.getString("SNMPv1 TRAPs") + "</font>";
        final HashMap ent2OID = new HashMap();
        for (int i = 0; i < traps.size(); ++i) {
            final ve trap = (ve)traps.get(i);
            if (trap.getMibTreeNode() == null) {
                if (!addedRoot) {
                    addedRoot = true;
                    ss v1Node = null;
                    final Enumeration children = parent.children();
                    while (children.hasMoreElements()) {
                        final ss child = (ss)children.nextElement();
                        if (child.getUserObject().equals(v1NodeName)) {
                            v1Node = child;
                            break;
                        }
                    }
                    if (v1Node == null) {
                        rootNode = new ao(v1NodeName, true);
                        v1Node = this._factory.createTreeNode(v1NodeName, rootNode);
                        parent.add(v1Node);
                    }
                    else {
                        rootNode = v1Node.getMibTreeNode();
                    }
                }
                long specificTrap = 0L;
                // A trap whose enterprise is named snmp uses its number as the generic trap, with
                // specific 0; any other trap is generic 6 with its number as the specific trap.
                int genereicTrap = 6;
                final String ent = trap.getEnterprise();
                if ("snmp".equals(ent)) {
                    genereicTrap = trap.getTrapNumber();
                }
                else {
                    genereicTrap = 6;
                    specificTrap = trap.getTrapNumber();
                }
                String enterpriseOID = null;
                // Generic traps 0 to 5 get the fixed prefix .1.3.6.1.6.3.1.1.5 followed by generic
                // + 1, so generic 2 gives .1.3.6.1.6.3.1.1.5.3, with no enterprise lookup.
                if (genereicTrap < 6) {
                    enterpriseOID = ".1.3.6.1.6.3.1.1.5." + (genereicTrap + 1);
                }
                if (enterpriseOID == null) {
                    // Other enterprises are resolved once per call by a case-insensitive search of
                    // the module's tree and then reused from ent2OID; a name that cannot be found
                    // stays without an OID.
                    enterpriseOID = (String)ent2OID.get(ent);
                }
                if (enterpriseOID == null) {
                    final MibNode entNode = parser.getRoot().searchIgnoreCase(ent);
                    if (entNode != null) {
                        enterpriseOID = entNode.getOID().toString();
                        ent2OID.put(ent, enterpriseOID);
                    }
                }
                String name = ent;
                if (enterpriseOID != null) {
                    name = ent + " (" + enterpriseOID + ")";
                }
                final ao node2 = new ao(trap.getName(), name, genereicTrap, specificTrap, trap.getDescription(), trap.getVariables());
                if (enterpriseOID != null) {
                    // Enterprise-specific traps get the enterprise OID, then 0, then the specific
                    // number: enterprise .1.2.3 with trap 5 gives .1.2.3.0.5.
                    if (genereicTrap == 6) {
                        node2.setOID(enterpriseOID + ".0." + specificTrap);
                    }
                    else {
                        node2.setOID(enterpriseOID);
                    }
                }
                // rootNode was set when the group was found or created for the first qualifying
                // trap, so it is not null here.
                rootNode.appendChild(node2);
            }
        }
    }
    
    /**
     * Walks down from oneNode while each node has exactly one child, and returns the first node
     * that has zero or several children, renamed to the dot-joined names along the way. Every user
     * object on the path must be a String, and the argument must not be null. The skipped
     * ancestors stay attached above the returned node until it is added somewhere else.
     */
    public ss consolidateTopNodes(ss oneNode) {
        final StringBuffer prefix = new StringBuffer();
        while (oneNode != null && oneNode.getChildCount() == 1) {
            prefix.append((String)oneNode.getUserObject()).append('.');
            oneNode = (ss)oneNode.getFirstChild();
        }
        prefix.append((String)oneNode.getUserObject());
        oneNode.setUserObject(prefix.toString());
        return oneNode;
    }
    
    /**
     * Rewrites MIB text line by line: each line is trimmed, blank lines are dropped, ASN.1
     * comments opened by -- are removed, and each kept line ends with \r\n. inMultiComment is true
     * while inside a quoted string that spans lines. Such lines are copied without comment removal
     * up to the line that holds the closing quote.
     */
    static String a(final String str) {
        final BufferedReader reader = new BufferedReader(new StringReader(str));
        final int l = str.length();
        final StringBuffer contents = new StringBuffer(l);
        boolean inMultiComment = false;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                boolean isCommentOut = false;
                boolean quoteClosed = false;
                final int p1 = line.indexOf("\"");
                if (!inMultiComment) {
                    final int p2 = line.indexOf("--");
                    // Quote tracking starts only when no -- comes before the quote and the quote
                    // either opens the line or follows a single token with no space or tab. A
                    // quote after several words is not tracked, so a -- inside it is treated as a
                    // comment.
                    if (p2 < 0 || p2 > p1) {
                        int index = p1;
                        if (index > 0) {
                            final String preString = line.substring(0, p1).trim();
                            index = preString.indexOf(" ");
                            if (index < 0) {
                                index = preString.indexOf("\t");
                                if (index < 0) {
                                    isCommentOut = true;
                                }
                            }
                            index = p1;
                        }
                        if (index == 0 || isCommentOut) {
                            final int p3 = line.indexOf("\"", p1 + 1);
                            // Example: DESCRIPTION "a -- b" -- note keeps the quoted text, because
                            // the closing quote lies past the first --. The comment after the
                            // closing quote is cut, and quoteClosed ends the string state at the
                            // end of this line.
                            if (p3 < 0 || p3 > p2) {
                                inMultiComment = true;
                                if (p3 >= 0) {
                                    quoteClosed = true;
                                    final int p4 = line.lastIndexOf("--");
                                    if (p4 > p3) {
                                        line = line.substring(0, p4);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (p1 >= 0) {
                    inMultiComment = false;
                    contents.append(line.substring(0, p1 + 1)).append("\r\n");
                    line = line.substring(p1 + 1);
                    if (line.trim().length() == 0) {
                        continue;
                    }
                }
                if (!inMultiComment) {
                    final int p2 = line.indexOf("--");
                    // A comment ends at the next -- or at the end of the line, so a -- x -- b
                    // becomes "a  b".
                    if (p2 >= 0) {
                        final int p5 = line.indexOf("--", p2 + 2);
                        if (p5 > 0) {
                            line = line.substring(0, p2) + line.substring(p5 + 2);
                        }
                        else {
                            line = line.substring(0, p2);
                        }
                    }
                }
                if (quoteClosed) {
                    inMultiComment = false;
                }
                contents.append(line).append("\r\n");
            }
            reader.close();
        }
        catch (IOException ex) {
            Logger2.error(ex);
        }
        return contents.toString();
    }
    
    static {
        // The cache paths are fixed when the class loads, from the configuration directory at that
        // moment.
        MIB_CACHE_PATH = MibBrowserUtil.getConfigDirectory() + File.separator + "data" + File.separator;
        MODULE_CACHE_FILE = yo.MIB_CACHE_PATH + "MIB_#MODULE#_CACHE.DAT";
        yo._loadedMibs = new HashSet();
        yo._moduleInfo = null;
        yo._loadedMibParsers = new ArrayList();
        yo._fileNameParsersMap = new HashMap();
    }
}
