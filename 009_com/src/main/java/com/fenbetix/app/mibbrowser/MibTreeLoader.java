/*
 * Loads MIB files on a background thread, splits each file into modules, parses them and adds the
 * results as nodes to a Swing tree. run decides whether raw files must be parsed. loadRawMibs
 * turns paths into canonical form, drops duplicates and hands each file to addMibNode. addMibNode
 * calls loadMibInfo to strip "--" comments and cut the text at standalone END lines, serializes
 * each parser to the cache directory, and builds tree nodes plus an SNMPv1 trap group. Static
 * collections hold the loaded file names, all parsers and a file-to-parsers map; every loader and
 * the static helpers share them, and cleanupMibs empties them. In single-root mode all modules
 * feed one root node, which run attaches to the parent after loading.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.agent.SnmpStatusException;
import com.fenbetix.util.BaseTreeNode;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLoadFilter;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.OidTreeNode;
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
 * Used as a thread: a caller constructs it with the file names and the target node, then calls
 * start(), as repaintAll does.
 */
public class MibTreeLoader extends Thread {
    /**
     * Separator between a file name and a module index for the second and later modules of one
     * file; saveMibToCache and loadMibInfo spell the same text inline, so all three must stay
     * equal.
     */
    public static final String DELIMITER = "_#919#_";
    String[] _fileNames;
    DefaultMutableTreeNode _parent;
    ExpandableTree _tree;
    final Cursor DEFAULT_CURSOR;
    /**
     * Type 3 is the AWT wait cursor; run shows it only while the tree has focus.
     */
    private static final Cursor WAIT_CURSOR = new Cursor(3);

    /**
     * Ends with a separator so cache file names can be appended directly.
     */
    private static final String MIB_CACHE_PATH = MibBrowserUtil.getConfigDirectory() + File.separator + "data" + File.separator;

    /**
     * Holds the serialized module info set written by writeModulesInfoToCacheFile.
     */
    public static final String MODULE_CACHE_FILE = MIB_CACHE_PATH + "MIB_#MODULE#_CACHE.DAT";

    public static final int MAX_NUM_OF_MIBS = 10;
    /**
     * File names of every MIB loaded by any loader; loadRawMibs stores canonical absolute paths
     * here. Being a HashSet it keeps no load order.
     */
    static HashSet _loadedMibs = new HashSet();

    private TreeNodeFactory _factory;
    /**
     * First parser handled by this loader; in single-root mode later subtrees are grafted into it.
     */
    private MibParser _firstMib;
    /**
     * Single-root mode only: node built from the first parser's root, which collects trap nodes
     * and which run attaches to the parent.
     */
    private MibNode _rootNode;
    /**
     * Set from the config at the start of run; before that it holds false.
     */
    private boolean _isSingleRoot;
    /**
     * True makes run parse the raw files even when the cache could be used.
     */
    private boolean _isLoadMib;
    private static Set _moduleInfo = null;
    /**
     * Every parser from every loaded file, in load order; shared by all loaders.
     */
    private static ArrayList _loadedMibParsers = new ArrayList();
    /**
     * Maps each canonical file name to the Vector of parsers its modules produced, so removeMib
     * can remove exactly those objects from the shared list.
     */
    private static HashMap _fileNameParsersMap = new HashMap();

    /**
     * Keeps the tree's current cursor to restore after loading and registers an expansion handler
     * on the tree; no loading happens until start().
     */
    public MibTreeLoader(String[] fileNames, DefaultMutableTreeNode parent, ExpandableTree tree, TreeNodeFactory factory, boolean loadMib) {
        this._firstMib = null;
        this._rootNode = null;
        this._isSingleRoot = false;
        this._isLoadMib = false;

        MibParser.setResolveSyntax(true);
        if (this._isSingleRoot) {
            // prepend the already loaded MIBs and rebuild the tree from scratch
            String[] loadedMibs = getMibs();
            String[] allFileNames = new String[loadedMibs.length + fileNames.length];
            for (int i = 0; i < allFileNames.length; i++) {
                if (i < loadedMibs.length) {
                    allFileNames[i] = loadedMibs[i];
                } else {
                    allFileNames[i] = fileNames[i - loadedMibs.length];
                }
            }
            fileNames = allFileNames;
            parent.removeAllChildren();
            cleanupMibs();
        }
        this._fileNames = fileNames;
        this._parent = parent;
        this._tree = tree;
        TreeExpansionHandler expansionHandler = new TreeExpansionHandler(this._tree);
        this._tree.addTreeExpansionListener(expansionHandler);

        this.DEFAULT_CURSOR = this._tree.getCursor();
        this._factory = factory;
        this._isLoadMib = loadMib;
    }

    /**
     * Removes only the root's children and fires no model event, so a structure refresh must
     * follow; the run of a new loader provides it.
     */
    public static void clearTree() {
        ExpandableTree tree = MibBrowserMain.getTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        root.removeAllChildren();
    }

    /**
     * Rebuilds everything: with {A, B} loaded and [B, C] passed, the new loader gets [A, B, B, C],
     * with A and B in set order. loadRawMibs later drops the repeated B by canonical path. Shared
     * state and the tree are cleared before the thread starts, and loadMib true forces a raw
     * parse.
     */
    public static void repaintAll(String[] fileNames) {
        Logger2.info("UIMibTree.repaintAll ...");
        String[] loadedMibs = getMibs();
        String[] allFileNames = new String[loadedMibs.length + fileNames.length];
        System.arraycopy(loadedMibs, 0, allFileNames, 0, loadedMibs.length);
        System.arraycopy(fileNames, 0, allFileNames, loadedMibs.length, fileNames.length);
        cleanupMibs();
        clearTree();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) MibBrowserMain.getTree().getModel().getRoot();

        MibTreeLoader loader = new MibTreeLoader(allFileNames, root, MibBrowserMain.getTree(), new TreeNodeFactory2(), true);
        loader.start();
    }

    /**
     * Returns a snapshot array of the loaded names in HashSet iteration order.
     */
    public static String[] getMibs() {
        String[] mibs = new String[_loadedMibs.size()];
        Iterator iterator = _loadedMibs.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            mibs[i] = (String) iterator.next();
            i++;
        }
        return mibs;
    }

    /**
     * Creates the file when missing, then writes the whole set with Java serialization; an
     * IOException is logged and swallowed, so callers never see a failed write.
     */
    public static void writeModulesInfoToCacheFile(String fileName, Set modulesInfo) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileStream = new FileOutputStream(fileName);
            ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
            objectStream.writeObject(modulesInfo);
            objectStream.flush();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    /**
     * Forgets one file: drops its name and removes all of its parsers from the shared list. Tree
     * nodes are not touched.
     */
    public static void removeMib(String fileName) {
        _loadedMibs.remove(fileName);
        Vector parsers = (Vector) _fileNameParsersMap.get(fileName);
        if (parsers != null)
            _loadedMibParsers.removeAll(parsers);
    }

    /**
     * Empties all three shared collections; tree nodes and the module info set stay as they are.
     */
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
        // A missing or empty cache directory forces a raw parse; the directory is created first if
        // absent.
        boolean needsRawLoad = false;
        File cacheDir = new File(MIB_CACHE_PATH);
        if (!cacheDir.exists()) {
            needsRawLoad = true;
            cacheDir.mkdir();
        }
        File[] cachedFiles = cacheDir.listFiles();
        if ((cachedFiles == null) || (cachedFiles.length == 0)) {
            needsRawLoad = true;
        }
        String fileName = null;
        MibBrowserConfig config = MainFrame.getConfig();
        // Read here, on the loading thread, so the mode holds for this whole load.
        this._isSingleRoot = config.isSingleTreeRoot();
        try {
            long startTime = System.currentTimeMillis();
            if (this._tree.hasFocus()) {
                this._tree.setCursor(WAIT_CURSOR);
            }
            // Parsing runs when caching is off, when the caller forced it, or when the cache is
            // empty. With a filled cache and no force, this thread only refreshes the tree.
            if ((!config.isMibCacheEnabled()) || (this._isLoadMib) || (needsRawLoad)) {
                loadRawMibs();
            }
            if (this._isSingleRoot) {
                // Acts only when a root was built and is not yet under the parent.
                if ((this._rootNode != null) && (!this._parent.isNodeChild(this._rootNode))) {
                    DefaultMutableTreeNode secondChild = null;
                    // A root with exactly two children is first cut down to one so
                    // consolidateTopNodes can walk the single-child chain; the detached child is
                    // added back under the consolidated node.
                    if (this._rootNode.getChildCount() == 2) {
                        secondChild = (MibNode) this._rootNode.getChildAt(1);
                        this._rootNode.remove(secondChild);
                    }
                    this._rootNode = consolidateTopNodes(this._rootNode);
                    String rootName = this._rootNode.getUserObject().toString();
                    // Drops the first dot-separated label: a consolidated name "a.b.c" becomes
                    // "b.c"; a name with no dot or with a dot at index 0 is kept.
                    int dotIndex = rootName.indexOf(".");
                    if ((dotIndex > 0) && (dotIndex < rootName.length())) {
                        String shortName = rootName.substring(dotIndex + 1);
                        this._rootNode.setUserObject(shortName);
                    }
                    if (secondChild != null) {
                        this._rootNode.add(secondChild);
                    }
                    this._parent.add(this._rootNode);
                }
            }

            // Tells the tree model that everything under the parent changed, which also shows the
            // per-parser nodes added outside single-root mode.
            this._tree.nodeStructureChanged(this._parent);

            long endTime = System.currentTimeMillis();
            Logger2.info("Loading time = " + (endTime - startTime));
        } catch (SnmpStatusException e) {
            Logger2.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error during loading MIB: " + fileName, 0);
            Logger2.error(e);
        } finally {
            // Restores the cursor under the same focus check used when the wait cursor was set.
            if (this._tree.hasFocus())
                this._tree.setCursor(this.DEFAULT_CURSOR);
        }
    }

    /**
     * Replaces the shared module info set; loadRawMibs calls this after every raw load.
     */
    public static void updateModulesInfo(Set modulesInfo)
    {
        _moduleInfo = modulesInfo;
    }

    public static Set getModulesInfo() {
        return _moduleInfo;
    }

    /**
     * Returns the shared list itself, so callers see later loads and clears.
     */
    public static ArrayList getLoadedMibParsers() {
        return _loadedMibParsers;
    }

    private synchronized void loadRawMibs()
            throws Exception
    {
        String fileName = null;
        MibBrowserConfig config = MainFrame.getConfig();
        boolean strictParsing = !config.isLenientParsing();
        HashSet loadedPaths = new HashSet();
        // Missing files are skipped silently. Names are turned into canonical paths so
        // "x/../A.mib" and "A.mib" count as one, and a path already handled in this call is
        // skipped.
        for (int i = 0; i < this._fileNames.length; i++) {
            try {
                fileName = this._fileNames[i];
                File file = new File(fileName);
                if (!file.exists()) {
                    continue;
                }
                fileName = file.getCanonicalFile().getAbsolutePath();
                if (loadedPaths.contains(fileName)) continue;
                if (MainFrame.getFrame() != null) {
                }
                loadedPaths.add(fileName);
                _loadedMibParsers.addAll(addMibNode(config, strictParsing, fileName));
            } catch (Exception e) {
                Logger2.error("Error occurred when loading MIB: " + fileName);
            }
        }
        // After the batch, module info is written to the cache file when caching is on and is
        // always published through updateModulesInfo.
        if (config.isMibCacheEnabled())
            writeModulesInfoToCacheFile(MODULE_CACHE_FILE, MibFacade.getModulesInfo());
        updateModulesInfo(MibFacade.getModulesInfo());
    }

    /**
     * Stores each parser under the file's base name: "/mibs/FOO.txt" with three parsers gives
     * cache files "FOO.txt", "FOO.txt_#919#_1" and "FOO.txt_#919#_2". Does nothing when caching is
     * off.
     */
    private void saveMibToCache(String fileName, Vector parsers) {
        MibBrowserConfig config = MainFrame.getConfig();
        if (!config.isMibCacheEnabled()) {
            return;
        }
        try {
            int separatorIndex = fileName.lastIndexOf(File.separator);
            String baseName = fileName.substring(separatorIndex + 1);
            int size = parsers.size();
            for (int i = 0; i < size; i++) {
                MibParser parser = (MibParser) parsers.get(i);
                String cacheName = baseName;
                if (i >= 1)
                    cacheName = cacheName + "_#919#_" + i;
                String cachePath = MIB_CACHE_PATH + cacheName;
                File file = new File(cachePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileStream = new FileOutputStream(cachePath);
                ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
                objectStream.writeObject(parser);
                objectStream.flush();
            }
            // The module info file is rewritten after each MIB's parsers are stored.
            if (config.isMibCacheEnabled())
                writeModulesInfoToCacheFile(MODULE_CACHE_FILE, MibFacade.getModulesInfo());
        }
        catch (Exception e) {
            // Any failure, such as an unwritable cache directory, is printed and ignored, and
            // loading goes on.
            e.printStackTrace();
        }
    }

    /**
     * Reads one file and returns one parser per module it contains, in file order. A missing file
     * only warns: its length is 0, opening it then fails, and that leads to the read-error dialog
     * and a SnmpStatusException.
     */
    public static Vector loadMibInfo(boolean strictParsing, String fileName) throws Exception {
        Logger2.info("Load raw mib:" + fileName);
        Vector parsers = new Vector();
        File file = new File(fileName);
        if (!file.exists()) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + fileName + ") does not exist",
                    MibBrowserUtil.getString("Warning"), 1);
        }
        // The whole file is read into one array sized by file.length(), using a single read call.
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            inputStream.read(bytes);
            inputStream.close();
        } catch (IOException e) {
            String hint = "";
            // On Windows, when the first character of os.version is 6 or above, the dialog adds a
            // hint about running with elevated rights.
            if (PingTracePanel.isWindows()) {
                String osVersion = System.getProperty("os.version");
                if (osVersion != null) {
                    String majorVersion = osVersion.substring(0, 1);
                    if (StringUtil.isDigit(majorVersion)) {
                    }
                    if (Integer.parseInt(majorVersion) >= 6)
                        hint = "If UAC is enabled, try starting MIB browser by right clicking the MIB browser icon and selecting \"Run as administrator\".";
                }
            }
            Logger2.error("Cannot read MIB file:" + fileName + "; Error:" + e.getMessage());
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "MIB (" + fileName + ") cannot be read. Probably it is a file permission issue. " + hint,
                    MibBrowserUtil.getString("Warning"), 1);
            throw new SnmpStatusException("Cannot read file:" + fileName);
        }

        // The charset is chosen from the raw bytes before decoding.
        String charset = MibParser.getCharset(bytes);
        String text = new String(bytes, charset);
        if (("UTF-8".equals(charset)) || ("UTF-16LE".equals(charset)) || ("UTF-16BE".equals(charset))) {
            // drop the byte order mark
            if ((text.length() > 0) && (text.charAt(0) == 65279)) {
                text = text.substring(1);
            }
        }
        // The module-splitting loop works on text whose "--" comments stripMibComments has already
        // removed.
        text = stripMibComments(text);
        boolean moreToParse = true;
        int mibIndex = 0;
        // Each pass cuts one module, from the start of the remaining text through its closing END,
        // and parses it; text is then cut down to what follows.
        while (true) {
            int searchFrom = 0;
            // skip MACRO definitions, their END does not close the module
            while (true) {
                // Each MACRO definition found from searchFrom is passed over. Its BEGIN must
                // follow a line break, space, tab or '=', its END must follow whitespace, and
                // searchFrom then moves past that END. If any check fails, the END search starts
                // from the current searchFrom.
                int macroIndex = text.indexOf(" MACRO ::=", searchFrom);
                if (macroIndex < 1) {
                    break;
                }
                int beginIndex = text.indexOf("BEGIN", macroIndex + 6);
                if (beginIndex <= 1) {
                    break;
                }
                char beforeBegin = text.charAt(beginIndex - 1);
                if ((beforeBegin != 10) && (beforeBegin != 13) && (beforeBegin != 32) && (beforeBegin != 61) && (beforeBegin != 9)) {
                    break;
                }
                int macroEnd = text.indexOf("END", beginIndex);
                if (macroEnd <= 1) {
                    break;
                }
                char beforeEnd = text.charAt(macroEnd - 1);
                if ((beforeEnd != 10) && (beforeEnd != 13) && (beforeEnd != 32) && (beforeEnd != 9)) {
                    break;
                }
                searchFrom = macroEnd + 3;
            }

            // find the END that stands alone on its line
            int endIndex;
            while (true) {
                endIndex = text.indexOf("END", searchFrom);
                // No END at index 2 or later means no further complete module: the parsers
                // gathered so far are returned and any trailing text is ignored.
                if (endIndex < 2) {
                    return parsers;
                }
                int lineStart = -1;
                int lineEnd = -1;
                // The line holding END is found by scanning back to the previous CR or LF, not
                // going below searchFrom, and forward to the next one; lineStart stays -1 when
                // there is none.
                for (int i = endIndex - 1; i > searchFrom; i--) {
                    char c = text.charAt(i);
                    if ((c == 10) || (c == 13)) {
                        lineStart = i;
                        break;
                    }
                }
                for (int i = endIndex + 3; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if ((c == 10) || (c == 13)) {
                        lineEnd = i;
                        break;
                    }
                }
                String endLine = lineEnd > 0 ? text.substring(lineStart + 1, lineEnd) : text.substring(lineStart);

                // A line starting with "--" is skipped whole; a trailing comment is cut before the
                // test.
                int commentIndex = endLine.indexOf("--");
                if (commentIndex == 0) {
                    searchFrom = lineEnd;
                    continue;
                }
                if (commentIndex > 0) {
                    endLine = endLine.substring(0, commentIndex);
                }
                // Only a line reading exactly END after trimming closes the module. An END inside
                // a word such as "DEFEND" fails, and the search resumes three characters later.
                if (endLine.trim().equals("END")) {
                    break;
                }
                searchFrom = endIndex + 3;
            }

            // endIndex now points just past END; the module text is everything before it, trimmed.
            endIndex += 3;
            String mibText = text.substring(0, endIndex).trim();
            if (endIndex == text.length()) {
                moreToParse = false;
            } else {
                // The single character after END, normally a line break, is skipped too.
                text = text.substring(endIndex + 1);
            }
            // Module text that is only whitespace ends parsing.
            if (mibText.length() == 0) {
                return parsers;
            }

            StringReader mibReader = new StringReader(mibText);
            String mibName = fileName;
            // The first module keeps the file name; later ones become fileName_#919#_1,
            // fileName_#919#_2 and so on, matching the cache names.
            if (mibIndex > 0)
                mibName = fileName + "_#919#_" + mibIndex;
            MibParser mibParser = null;
            try {
                mibParser = MibParser.loadMib(mibReader, strictParsing, mibName);
            } catch (Exception e) {
                String message = e.getMessage();
                String errorMessage = mibParser != null ? mibParser.getErrorString() : message;
                SwingUtilities.invokeLater(new MibLoadWarningTask(fileName, errorMessage));
                Logger2.error(e);
            }
            // The index grows even for failed modules, so names follow position in the file.
            mibIndex++;
            if (mibParser != null) {
                MibLoadFilter loadFilter = new MibLoadFilter(mibParser, null);
                // When the filter says stop, the remaining modules are dropped and this parser is
                // not returned.
                if (loadFilter.stopFurtherProcessing()) {
                    return parsers;
                }
                parsers.addElement(mibParser);
            }
            mibReader.close();
            if (!moreToParse) {
                return parsers;
            }
        }
    }

    /**
     * Puts one parser's tree on display. Outside single-root mode each parser gets its own
     * consolidated node with its trap group under _parent. In single-root mode only trap nodes are
     * added here.
     */
    private void addMibNode(MibParser parser)
    {
        if (this._firstMib == null) {
            this._firstMib = parser;
        } else if (this._isSingleRoot) {
            OidTreeNode root = parser.getRoot();
            if (root != null) {
                BaseTreeNode firstChild = root.getFirstChild();
                if (firstChild != null) {
                    // Grafts the grandchild of the parser's root (its first child's first child)
                    // into the first MIB's tree, if the root and that first child exist.
                    this._firstMib.addOtherSubTree((OidTreeNode) firstChild.getFirstChild());
                }
            }
        }
        if (this._isSingleRoot) {
            // _rootNode may be null here; addSnmpV1TrapNodes then returns without adding anything.
            addSnmpV1TrapNodes(this._rootNode, parser);
        } else {
            MibNode treeNode = consolidateTopNodes(this._factory.createTreeNode(parser.getRoot().getName().toString(), parser.getRoot()));
            addSnmpV1TrapNodes(treeNode, parser);
            this._parent.add(treeNode);
        }
    }

    /**
     * Loads, caches and shows every module of one file, then records the file in the config and in
     * the shared name set. The returned Vector is the one stored in _fileNameParsersMap, so
     * removeMib later removes these same objects from the shared list.
     */
    private Vector addMibNode(MibBrowserConfig config, boolean strictParsing, String fileName)
            throws Exception
    {
        Logger2.info("To load MIB: " + fileName);
        Vector parsers = loadMibInfo(strictParsing, fileName);
        _fileNameParsersMap.put(fileName, parsers);
        saveMibToCache(fileName, parsers);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            MibParser parser = (MibParser) parsers.get(i);
            String errorString = parser.getErrorString();
            // Parser errors get a dialog only in strict mode.
            if ((errorString != null) && (!config.isLenientParsing())) {
                SwingUtilities.invokeLater(new MibLoadErrorTask(this, fileName, errorString));
            }
            // In single-root mode the first parser of this loader sets _firstMib and builds
            // _rootNode from its root before addMibNode(parser) runs.
            if ((this._isSingleRoot) && (this._firstMib == null)) {
                this._firstMib = parser;
                if (parser != null) {
                    this._rootNode = this._factory.createTreeNode(parser.getRoot().getName().toString(), parser.getRoot());
                }
            }
            addMibNode(parser);
        }
        config.addMib(fileName, false);
        _loadedMibs.add(fileName);
        return parsers;
    }

    private void addSnmpV1TrapNodes(MibNode parentNode, MibParser parser) {
        if (parentNode == null) {
            return;
        }
        // Only traps without their own MIB tree node are listed under the SNMPv1 group.
        Vector traps = parser.getTraps();
        boolean trapsNodeReady = false;
        OidTreeNode trapsNode = null;
        HashMap enterpriseOids = new HashMap();
        for (int i = 0; i < traps.size(); i++) {
            TrapInfo trap = (TrapInfo) traps.get(i);
            OidTreeNode trapTreeNode = trap.getMibTreeNode();
            if (trapTreeNode != null) {
                continue;
            }
            // The group node is found or created at the first such trap, so a MIB without any adds
            // no group. An existing child with the same label is reused, keeping one group per
            // parent.
            if (!trapsNodeReady) {
                trapsNodeReady = true;
                MibNode existingNode = null;
                String trapsLabel = "<html><font color=\"red\">" + MibBrowserUtil.getString("SNMPv1 TRAPs") + "</font>";
                Enumeration children = parentNode.children();
                while (children.hasMoreElements()) {
                    MibNode child = (MibNode) children.nextElement();
                    if (child.getUserObject().equals(trapsLabel)) {
                        existingNode = child;
                        break;
                    }
                }
                if (existingNode != null) {
                    parentNode = existingNode;
                    trapsNode = parentNode.getMibTreeNode();
                } else {
                    trapsNode = new MibTreeNode(trapsLabel, true);
                    MibNode newNode = this._factory.createTreeNode(trapsLabel, trapsNode);
                    parentNode.add(newNode);
                    parentNode = newNode;
                }
            }
            int genericType = 0;
            long specificType = 0L;
            String enterprise = trap.getEnterprise();
            // Enterprise "snmp" marks a generic trap whose number is the generic type. Any other
            // enterprise makes the trap enterprise-specific, generic type 6, with the trap number
            // as the specific type.
            if ("snmp".equals(enterprise)) {
                genericType = trap.getTrapNumber();
            } else {
                genericType = 6;
                specificType = trap.getTrapNumber();
            }
            String oid = null;
            // Generic types 0 to 5 map to fixed OIDs; for example type 2 gives
            // .1.3.6.1.6.3.1.1.5.3.
            if (genericType < 6)
                oid = ".1.3.6.1.6.3.1.1.5." + (genericType + 1);

            // For other traps the enterprise OID comes from the per-call map or from a
            // case-insensitive search of the parser's tree. The result is stored, so each
            // enterprise is searched at most once per call.
            if (oid == null) {
                oid = (String) enterpriseOids.get(enterprise);
            }
            if (oid == null) {
                OidTreeNode enterpriseNode = parser.getRoot().searchIgnoreCase(enterprise);
                if (enterpriseNode != null) {
                    oid = enterpriseNode.getOID().toString();
                    enterpriseOids.put(enterprise, oid);
                }
            }

            // When found, the OID is shown after the enterprise name.
            if (oid != null) {
                enterprise = enterprise + " (" + oid + ")";
            }
            MibTreeNode trapNode = new MibTreeNode(trap.getName(), enterprise, genericType, specificType, trap.getDescription(), trap.getVariables());
            if (oid != null) {
                // Enterprise-specific traps get the OID enterprise + ".0." + specific type:
                // enterprise .1.2.3 with trap 5 gives .1.2.3.0.5. Without an OID the node gets
                // none.
                if (genericType == 6) {
                    trapNode.setOID(oid + ".0." + specificType);
                } else {
                    trapNode.setOID(oid);
                }
            }
            trapsNode.appendChild(trapNode);
        }
    }

    /**
     * Collapses a chain of single-child nodes: a with only child b, whose only child c has three
     * children, returns c labelled "a.b.c". Labels must be Strings.
     */
    public MibNode consolidateTopNodes(MibNode node) {
        StringBuffer nameBuffer = new StringBuffer();
        while ((node != null) &&
                (node.getChildCount() == 1)) {
            nameBuffer.append((String) node.getUserObject()).append('.');
            node = (MibNode) node.getFirstChild();
        }

        // The loop stops at the first node with zero or several children; that node takes the
        // joined label and replaces the chain above it for the caller.
        nameBuffer.append((String) node.getUserObject());
        node.setUserObject(nameBuffer.toString());
        return node;
    }

    // Removes "--" comments line by line while keeping quoted text, which may span several lines.
    static String stripMibComments(String text) {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        StringBuffer buffer = new StringBuffer(text.length());
        try {
            boolean inQuote = false;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Blank lines are dropped, and every kept line is trimmed and ended with CRLF, so
                // indentation is lost, inside quoted text too.
                if (trimmed.length() == 0) {
                    continue;
                }
                boolean singleTokenPrefix = false;
                boolean quoteClosed = false;
                int quoteIndex = trimmed.indexOf("\"");
                // Outside quoted text, a quote opens it only when it starts the line or follows a
                // single word, as in DESCRIPTION "text; other quotes are not tracked.
                if (!inQuote) {
                    int dashIndex = trimmed.indexOf("--");
                    if ((dashIndex < 0) || (dashIndex > quoteIndex)) {
                        if (quoteIndex > 0) {
                            String prefix = trimmed.substring(0, quoteIndex).trim();
                            if ((prefix.indexOf(" ") < 0) && (prefix.indexOf("\t") < 0)) {
                                singleTokenPrefix = true;
                            }
                        }
                        if ((quoteIndex == 0) || (singleTokenPrefix)) {
                            int closeIndex = trimmed.indexOf("\"", quoteIndex + 1);
                            // A quote opened here counts only if it is not closed on this line or
                            // closes after the first "--".
                            if ((closeIndex > dashIndex) || (closeIndex < 0)) {
                                inQuote = true;
                                if (closeIndex >= 0) {
                                    quoteClosed = true;
                                }
                            }
                            // For a string closed on the same line, only a "--" after the closing
                            // quote is cut: DESCRIPTION "a--b" -- note becomes DESCRIPTION "a--b"
                            // with the note removed.
                            if (quoteClosed) {
                                int lastDashIndex = trimmed.lastIndexOf("--");
                                if (lastDashIndex > closeIndex) {
                                    trimmed = trimmed.substring(0, lastDashIndex);
                                }
                            }
                        }
                    }
                } else if (quoteIndex >= 0) {
                    // Inside quoted text the first quote closes it; everything up to it goes out
                    // as its own line, and the rest is handled as normal text below.
                    inQuote = false;
                    buffer.append(trimmed.substring(0, quoteIndex + 1)).append("\r\n");
                    trimmed = trimmed.substring(quoteIndex + 1);
                    if (trimmed.trim().length() == 0) {
                        continue;
                    }
                }

                // Outside quotes, text from the first "--" to the next "--" is cut, or to line end
                // if there is no second one: a -- x -- b becomes "a  b".
                if (!inQuote) {
                    int commentStart = trimmed.indexOf("--");
                    if (commentStart >= 0) {
                        int commentEnd = trimmed.indexOf("--", commentStart + 2);
                        if (commentEnd > 0) {
                            trimmed = trimmed.substring(0, commentStart) + trimmed.substring(commentEnd + 2);
                        } else {
                            trimmed = trimmed.substring(0, commentStart);
                        }
                    }
                }

                // A quote opened and closed on the same line ends here, after general comment
                // stripping was skipped for that line.
                if (quoteClosed) {
                    inQuote = false;
                }
                buffer.append(trimmed).append("\r\n");
            }
            reader.close();
        } catch (IOException e) {
            // The reader works on a String; an IOException is logged and the text built so far is
            // returned.
            Logger2.error(e);
        }
        return buffer.toString();
    }
}
