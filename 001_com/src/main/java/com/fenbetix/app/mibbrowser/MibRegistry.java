/*
 * Loads MIB files on a background thread, splits each file into its modules, parses them, records
 * them in static registries, optionally serializes them into a cache directory, and builds Swing
 * tree nodes under a given root. The constructor fixes the file list, and in single-root mode it
 * merges that list with the files already loaded. run() decides whether to load at all, then calls
 * loadAllMibs, which calls loadMibFile for each file; loadMibFile uses loadMibInfo to split and
 * parse the text, then addToTree and addTrapNodes to build nodes. The static sets, lists and maps
 * are shared by every instance until cleanupMibs clears them. In single-root mode the first parsed
 * module becomes the root, later modules are grafted into it, and run attaches the consolidated
 * result.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.TrapDefinition;

import java.awt.Cursor;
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
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * MibRegistry loads MIB files, creates a tree representing the MIBs and adds the tree to a
 * DefaultMutableTreeNode. The loading runs in a separate thread.
 */
public class MibRegistry extends Thread
{
    /**
     * Joined with a module index to name the second and later modules of one file, both in cache
     * file names and parser paths; e.g. a file "A.mib" with three modules gives "A.mib",
     * "A.mib_#919#_1" and "A.mib_#919#_2".
     */
    public static final String DELIMITER = "_#919#_";

    /**
     * Paths to load, in order; in single-root mode the files loaded earlier come first, followed
     * by the new ones.
     */
    String[] mibFiles;

    DefaultMutableTreeNode rootNode;

    ExpandableTree tree;

    /**
     * Captured at construction and restored in the finally block of run.
     */
    final Cursor originalCursor;

    private static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * Ends with a separator so cache file names can be appended directly.
     */
    private static final String dataDir = MibBrowserUtil.getConfigDirectory() + File.separator
            + "data" + File.separator;

    public final static String MODULE_CACHE_FILE = dataDir + "MIB_#MODULE#_CACHE.DAT";

    /**
     * Compared with the size of loadedMibs only when a main frame exists.
     */
    public static final int MAX_NUM_OF_MIBS = 10;

    /**
     * Static set of loaded file paths; duplicates collapse, and as a HashSet it gives getMibs no
     * defined order.
     */
    static HashSet loadedMibs = new HashSet();

    private TreeNodeFactory2 nodeFactory;

    /**
     * First parser loaded by this instance; in single-root mode later modules' subtrees are added
     * into it.
     */
    private MibParser rootModule = null;

    /**
     * Tree node for rootModule in single-root mode; run attaches it to rootNode once loading ends.
     */
    private MibTreeNode rootTreeNode = null;

    private boolean singleTreeRoot = false;

    private boolean forceReload = false;

    /**
     * Set by loadAllMibs from MibLoader after every file has been processed.
     */
    private static Set modulesInfo = null;

    /**
     * Flat list of parsers from all files; removeMib uses parsedMibsByName to take one file's
     * parsers back out of it.
     */
    private static ArrayList loadedParsers = new ArrayList();

    /**
     * Maps a file path to the Vector of parsers produced from that file.
     */
    private static HashMap parsedMibsByName = new HashMap();

    public MibRegistry(String[] mibFiles, DefaultMutableTreeNode rootNode, ExpandableTree tree,
            TreeNodeFactory2 nodeFactory, boolean reload)
    {
        // Set before any parsing that this instance does.
        MibParser.setResolveSyntax(true);
        singleTreeRoot = MainFrame.getConfig().isSingleTreeRoot();
        if (singleTreeRoot)
        {
            // The root's children are removed and the registries cleared below, so the files
            // loaded earlier go ahead of the new ones and the whole set is loaded again; e.g.
            // existing {a} plus new {b, c} gives {a, b, c}.
            String[] existingMibs = getMibs();
            String[] newFiles = new String[existingMibs.length + mibFiles.length];
            for (int i = 0; i < newFiles.length; i++)
            {
                if (i < existingMibs.length)
                {
                    newFiles[i] = existingMibs[i];
                }
                else
                {
                    newFiles[i] = mibFiles[i - existingMibs.length];
                }
            }
            mibFiles = newFiles;
            // Has to follow getMibs, because cleanupMibs empties loadedMibs.
            rootNode.removeAllChildren();
            cleanupMibs();
        }
        this.mibFiles = mibFiles;
        this.rootNode = rootNode;
        this.tree = tree;

        TreeExpansionHandler treeExListener = new TreeExpansionHandler(tree);
        this.tree.addTreeExpansionListener(treeExListener);

        originalCursor = this.tree.getCursor();
        this.nodeFactory = nodeFactory;
        forceReload = reload;
    }

    public static void clearTree()
    {
        // Clears the shared tree model's root, which has to be a DefaultMutableTreeNode.
        DefaultMutableTreeNode currPrjNode = (DefaultMutableTreeNode) MibBrowserPanel.getTree()
                .getModel().getRoot();
        currPrjNode.removeAllChildren();
    }

    public static void repaintAll(String[] mibFiles)
    {
        Logger2.info("UIMibTree.repaintAll ...");
        // The list is merged before cleanupMibs runs, so the constructor's own getMibs call then
        // finds an empty set and no name is listed twice.
        String[] existMibs = getMibs();
        String[] mibs = new String[existMibs.length + mibFiles.length];
        System.arraycopy(existMibs, 0, mibs, 0, existMibs.length);
        System.arraycopy(mibFiles, 0, mibs, existMibs.length, mibFiles.length);
        cleanupMibs();
        clearTree();

        // Passing true as reload makes run call loadAllMibs whatever the cache setting is.
        MibRegistry uiMibTree = new MibRegistry(mibs, (DefaultMutableTreeNode) MibBrowserPanel
                .getTree().getModel().getRoot(), MibBrowserPanel.getTree(), new TreeNodeFactory(),
                true);
        // start runs run() on a new thread, so this method returns before loading finishes.
        uiMibTree.start();
    }

    public static String[] getMibs()
    {
        // The array is sized from the set and filled in iteration order.
        String[] mibs = new String[loadedMibs.size()];
        Iterator it = loadedMibs.iterator();
        for (int i = 0; it.hasNext(); i++)
        {
            mibs[i] = (String) it.next();
        }
        return mibs;
    }

    /**
     * Writes the whole set with Java serialization, replacing any earlier file content; an
     * IOException is only logged.
     */
    public static void writeModulesInfoToCacheFile(String fileName, Set modules)
    {
        try
        {
            File file = new File(fileName);
            boolean isExist = file.exists();
            if (!isExist)
            {
                file.createNewFile();
            }
            FileOutputStream fs = new FileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fs);
            out.writeObject(modules);
            out.flush();
        }
        catch (IOException ex)
        {
            Logger2.error(ex);
        }
    }

    /**
     * Only the registries change; tree nodes and configuration entries stay as they are.
     */
    public static void removeMib(String mibName)
    {
        loadedMibs.remove(mibName);
        Vector mibs = (Vector) parsedMibsByName.get(mibName);
        if (mibs != null)
        {
            loadedParsers.removeAll(mibs);
        }
    }

    public static void cleanupMibs()
    {
        // Empties all three shared registries; the next getMibs returns an empty array.
        loadedMibs.clear();
        loadedParsers.clear();
        parsedMibsByName.clear();
    }

    /*
     * Generate a tree in a swing specific way from the MibObjects
     */
    @Override
    public void run()
    {
        // A scan is needed when the data directory is missing or holds no files at all.
        Logger2.info("Created a UIMibTree. Thread:" + Thread.currentThread().getName());
        // the data directory is missing or empty, so the MIBs have to be loaded
        boolean needScan = false;
        File dataFile = new File(dataDir);
        if (!dataFile.exists())
        {
            needScan = true;
            dataFile.mkdir();
        }
        if (dataFile.listFiles().length == 0)
        {
            needScan = true;
        }

        String mibFile = null;
        MibBrowserConfig mibConfig = MainFrame.getConfig();
        // Reads the flag again, so the configuration in force when the thread runs is the one
        // used.
        singleTreeRoot = mibConfig.isSingleTreeRoot();
        Cursor lastCursor = originalCursor;
        try
        {
            long before = System.currentTimeMillis();
            // The wait cursor is shown only while the tree has focus, and it is restored only if
            // the tree still has focus at the end.
            if (tree.hasFocus())
            {
                tree.setCursor(waitCursor);
            }
            // With the cache enabled and neither a forced reload nor a scan needed, nothing is
            // loaded, rootTreeNode stays null and only the refresh below happens.
            if (!mibConfig.isMibCacheEnabled() || forceReload || needScan)
            {
                loadAllMibs();
            }
            // isNodeChild keeps the shared root node from being attached twice.
            if (singleTreeRoot && rootTreeNode != null && !rootNode.isNodeChild(rootTreeNode))
            {
                // Index 1 is treated as the trap node from addTrapNodes; it is taken out so that
                // consolidation follows the single-child chain of the OID tree, and then it is
                // re-added under the consolidated node. Without this step the root has two
                // children and consolidation stops at once.
                if (rootTreeNode.getChildCount() == 2)
                {
                    MibTreeNode rootTrap = (MibTreeNode) rootTreeNode.getChildAt(1);
                    rootTreeNode.remove(rootTrap);
                    rootTreeNode = consolidateTopNodes(rootTreeNode);

                    // modify the module name
                    String moduleName = rootTreeNode.getUserObject().toString();
                    // Drops the first dotted segment of the consolidated caption; e.g.
                    // "iso.org.dod.internet" becomes "org.dod.internet". A caption that starts
                    // with a dot is left as it is.
                    int i = moduleName.indexOf(".");
                    if ((i > 0) && (i < moduleName.length()))
                    {
                        moduleName = moduleName.substring(i + 1);
                        rootTreeNode.setUserObject(moduleName);
                    }

                    rootTreeNode.add(rootTrap);
                }
                else
                {
                    rootTreeNode = consolidateTopNodes(rootTreeNode);

                    // modify the module name
                    String moduleName = rootTreeNode.getUserObject().toString();
                    int i = moduleName.indexOf(".");
                    if ((i > 0) && (i < moduleName.length()))
                    {
                        moduleName = moduleName.substring(i + 1);
                        rootTreeNode.setUserObject(moduleName);
                    }

                }
                rootNode.add(rootTreeNode);

            }

            // The model is notified even when nothing was loaded, so the view matches rootNode.
            tree.nodeStructureChanged(rootNode);
            long t = System.currentTimeMillis();
            Logger2.info("Loading time = " + (t - before));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(),
                    "Error during loading MIB: " + mibFile, javax.swing.JOptionPane.ERROR_MESSAGE);
            Logger2.error(e);
        }
        finally
        {
            if (tree.hasFocus())
            {
                tree.setCursor(lastCursor);
            }
        }

    }

    public static void updateModulesInfo(Set modules)
    {
        modulesInfo = modules;
    }

    public static Set getModulesInfo()
    {
        return modulesInfo;
    }

    public static ArrayList getLoadedMibParsers()
    {
        return loadedParsers;
    }

    /**
     * Load all specified mib files and build up the OID tree
     */
    private synchronized void loadAllMibs() throws Exception
    {

        String mib = null;
        MibBrowserConfig mibConfig = MainFrame.getConfig();
        // Strict parsing is simply the opposite of the lenient setting.
        boolean strict = !mibConfig.isLenientParsing();
        boolean showLimitMessage = true;

        // loadedMibs grows as each loadMibFile call finishes, so the limit counts files loaded so
        // far; e.g. with 9 loaded and 3 listed, the first loads and the other two are removed from
        // the configuration, with the dialog shown once.
        for (String element : mibFiles)
        {
            mib = element;
            if (MainFrame.getFrame() != null)
            {
                int mibCount = loadedMibs.size();
                if (mibCount >= MAX_NUM_OF_MIBS)
                {
                    if (showLimitMessage)
                    {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                "The maximum number of MIBs can be loaded in personal edition is "
                                        + MAX_NUM_OF_MIBS + ".", "Info",
                                JOptionPane.INFORMATION_MESSAGE);
                        showLimitMessage = false;
                    }
                    mibConfig.removeMib(mib);
                }
                else
                {
                    loadedParsers.addAll(loadMibFile(mibConfig, strict, mib));
                }
            }
            else
            {
                // With no frame present, no limit applies.
                loadedParsers.addAll(loadMibFile(mibConfig, strict, mib));
            }
        }

        // Module info is written once more after all files, on top of the write made for each file
        // in saveModuleCache.
        if (mibConfig.isMibCacheEnabled())
        {
            writeModulesInfoToCacheFile(MODULE_CACHE_FILE, MibLoader.getModulesInfo());
        }
        updateModulesInfo(MibLoader.getModulesInfo());

    }

    /**
     * Serializes each parser into dataDir under the file's base name, with a module-index suffix
     * from the second one on. Any exception is printed and swallowed, so a failed write does not
     * stop loading.
     */
    private void saveModuleCache(String mibFile, Vector mibs)
    {
        MibBrowserConfig mibConfig = MainFrame.getConfig();
        if (!mibConfig.isMibCacheEnabled())
        {
            return;
        }
        try
        {
            // lastIndexOf returns -1 when no separator is present; adding 1 then keeps the whole
            // string.
            String file = mibFile.substring(mibFile.lastIndexOf(File.separator) + 1);

            int i = 0;
            for (int size = mibs.size(); i < size; i++)
            {

                // Index 0 keeps the bare name; index 1 and above add DELIMITER and the index.
                MibParser mib = (MibParser) mibs.get(i);
                String mibName = file;
                if (i >= 1)
                {
                    mibName += DELIMITER + i;
                }
                mibFile = dataDir + mibName;

                File f = new File(mibFile);
                if (!f.exists())
                {
                    f.createNewFile();
                }

                FileOutputStream fs = new FileOutputStream(mibFile);
                ObjectOutputStream out = new ObjectOutputStream(fs);
                out.writeObject(mib);
                out.flush();
            }

            if (mibConfig.isMibCacheEnabled())
            {
                writeModulesInfoToCacheFile(MODULE_CACHE_FILE, MibLoader.getModulesInfo());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file, decodes it with the charset MibParser detects, splits the text into
     * modules at standalone END lines and parses each one. For a missing file the dialog is shown
     * but reading continues, so FileInputStream throws FileNotFoundException to the caller.
     */
    public static Vector loadMibInfo(boolean strict, String mib) throws Exception
    {

        Logger2.info("Load raw mib:" + mib);
        Vector mibList = new Vector();
        byte[] sourceBytes;
        File mibFile = new File(mib);
        boolean fileExists = mibFile.exists();
        if (!fileExists)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + mib + ") does not exist",
                    MibBrowserUtil.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
        }
        int fileLength = (int) mibFile.length();
        sourceBytes = new byte[fileLength];
        FileInputStream fin = new FileInputStream(mib);
        fin.read(sourceBytes);
        fin.close();

        // The detected charset decides which byte order mark may be present below.
        String encoding = MibParser.getCharset(sourceBytes);
        String content = new String(sourceBytes, encoding);

        boolean isUTF16 = "UTF-16LE".equals(encoding);
        if (!isUTF16)
        {
            isUTF16 = "UTF-16BE".equals(encoding);
        }

        if (isUTF16 || "UTF-8".equals(encoding))
        {
            // strip the byte order mark
            if ((content.length() > 0) && (content.charAt(0) == 0xFEFF))
            {
                content = content.substring(1);
            }
        }

        boolean hasMore = true;
        int moduleCount = 0;
        // Each pass takes one module from the front of content and then shortens content.
        while (true)
        {
            // Offsets start at 0 again because content was cut at the end of the previous pass.
            int last = 0;
            int lastIndex = 0;
            int start;
            // skip MACRO definitions, which carry their own BEGIN ... END
            while ((start = content.indexOf(" MACRO ::=", last)) >= 1)
            {
                // For each " MACRO ::=", the BEGIN after it must be preceded by whitespace or '=',
                // and the next END must be preceded by whitespace; last then moves past that END
                // so the module search ignores it. Any failed check stops the macro skipping.
                int startIndex = content.indexOf("BEGIN", start + 6);
                if (startIndex <= 1)
                {
                    break;
                }
                // 0x9 is the tab character.
                char before = content.charAt(startIndex - 1);
                if (before != '\n' && before != '\r' && before != ' ' && before != '='
                        && before != ((char) 0x9))
                {
                    break;
                }
                startIndex = content.indexOf("END", startIndex);
                if (startIndex <= 1)
                {
                    break;
                }
                before = content.charAt(startIndex - 1);
                if (before != '\n' && before != '\r' && before != ' ' && before != ((char) 0x9))
                {
                    break;
                }
                last = startIndex + 3;
            }

            // look for the END that stands alone on its line and closes the module
            while (true)
            {
                // -1 means no END is left, so the modules found so far are returned; an END at
                // index 0 or 1 is treated the same way.
                lastIndex = content.indexOf("END", last);
                if (lastIndex < 2)
                {
                    return mibList;
                }
                int nextLine = -1;
                int nextNextLine = -1;
                // Scans back for the line break that starts END's line; if none is found after
                // last, nextLine stays -1 and the line starts at index 0.
                for (int j = lastIndex - 1; j > last; j--)
                {
                    if (content.charAt(j) == '\n' || content.charAt(j) == '\r')
                    {
                        nextLine = j;
                        break;
                    }
                }
                // Scans forward for the end of END's line; without one the line runs to the end of
                // content.
                for (int k = lastIndex + 3; k < content.length(); k++)
                {
                    if (content.charAt(k) == '\n' || content.charAt(k) == '\r')
                    {
                        nextNextLine = k;
                        break;
                    }
                }
                String theLastLine = "";
                if (nextNextLine > 0)
                {
                    theLastLine = content.substring(nextLine + 1, nextNextLine);
                }
                else
                {
                    theLastLine = content.substring(nextLine + 1);
                }

                // A line that begins with "--" is skipped as a whole; a trailing comment is cut
                // off first, so "END -- module end" closes the module, while "-- END" or "x END"
                // does not.
                int commentIndex = theLastLine.indexOf("--");
                if (commentIndex == 0)
                {
                    // the whole line is a comment
                    last = (nextNextLine > 0) ? nextNextLine : lastIndex + 3;
                    continue;
                }
                if (commentIndex > 0)
                {
                    theLastLine = theLastLine.substring(0, commentIndex);
                }

                if (theLastLine.trim().equals("END"))
                {
                    break;
                }
                // A non-closing END is stepped over and the search goes on after it.
                last = lastIndex + 3;
            }

            // Module text is everything up to and including END; the character right after END is
            // dropped as the line break, e.g. "...END\nB DEFINITIONS" continues with "B
            // DEFINITIONS".
            lastIndex += 3;
            String mibContent = content.substring(0, lastIndex).trim();
            if (lastIndex == content.length())
            {
                hasMore = false;
            }
            else
            {
                content = content.substring(lastIndex + 1);
            }

            // Empty module text ends splitting.
            if ((mibContent.length() == 0))
            {
                break;
            }

            StringReader mibReader = null;
            mibReader = new StringReader(mibContent);

            // moduleCount counts every extracted module, including ones that failed to parse, so
            // suffixes follow position in the file.
            String mibPath = mib;
            if (moduleCount > 0)
            {
                mibPath = mib + DELIMITER + moduleCount;
            }

            MibParser mibToAdd = null;
            try
            {
                mibToAdd = MibParser.loadMib(mibReader, strict, mibPath);
            }
            catch (Exception e)
            {
                String error = e.getMessage();
                if (mibToAdd != null)
                {
                    error = mibToAdd.getErrorString();
                }
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "MIB (" + mib + ") was not loaded successfully. Error:\n" + error,
                        MibBrowserUtil.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);

                Logger2.error(e);
            }
            moduleCount++;

            if (mibToAdd != null)
            {
                // If the index reports that processing should stop, this module is not added and
                // the rest of the file is not parsed.
                MibNodeIndex parser = new MibNodeIndex(mibToAdd, null);
                if (parser.stopFurtherProcessing())
                {
                    break;
                }
                mibList.addElement(mibToAdd);
            }
            mibReader.close();

            if (!hasMore)
            {
                break;
            }
        }

        return mibList;
    }

    /**
     * The first parser becomes rootModule. In single-root mode a later parser has the first
     * grandchild of its root grafted into rootModule, and its traps go to rootTreeNode; otherwise
     * each parser gets its own consolidated top node with traps.
     */
    private void addToTree(MibParser mibToAdd)
    {
        if (rootModule == null)
        {
            rootModule = mibToAdd;
        }
        else if (singleTreeRoot)
        {
            MibNode mibRoot = mibToAdd.getRoot();
            if (mibRoot != null)
            {
                TreeNode2 tmp = mibRoot.getFirstChild();
                if (tmp != null)
                {
                    rootModule.addOtherSubTree((MibNode) tmp.getFirstChild());
                }
            }
        }

        if (!singleTreeRoot)
        {
            MibTreeNode mt = nodeFactory.createTreeNode(mibToAdd.getRoot().getName().toString(),
                    mibToAdd.getRoot());
            mt = consolidateTopNodes(mt);
            addTrapNodes(mt, mibToAdd);
            rootNode.add(mt);
        }
        else
        {
            addTrapNodes(rootTreeNode, mibToAdd);
        }
    }

    /**
     * Parses the file, registers its parsers, writes the cache, adds each parser to the tree and
     * finally records the file in the configuration and in loadedMibs. If loadMibInfo throws,
     * nothing is recorded for this file and the exception reaches run, which ends the remaining
     * loading.
     */
    private Vector loadMibFile(MibBrowserConfig mibConfig, boolean strict, String mib)
            throws Exception
    {

        Logger2.info("To load MIB: " + mib);
        MibParser mibToAdd = null;
        Vector mibs = loadMibInfo(strict, mib);
        parsedMibsByName.put(mib, mibs);
        saveModuleCache(mib, mibs);

        int i = 0;
        for (int size = mibs.size(); i < size; i++)
        {
            mibToAdd = (MibParser) mibs.get(i);

            // Parse errors produce a warning only in strict mode; the parser is added to the tree
            // in either case.
            String error = mibToAdd.getErrorString();
            if (error != null)
            {
                if (!mibConfig.isLenientParsing())
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            "MIB (" + mib + ") was not loaded successfully. Error:\n" + error,
                            MibBrowserUtil.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
            if (!singleTreeRoot)
            {
                addToTree(mibToAdd);
            }
            else
            {
                // In single-root mode the first parser creates rootTreeNode from its own root and
                // receives its traps directly; later ones go through addToTree.
                if (rootModule == null)
                {
                    rootModule = mibToAdd;
                    if (mibToAdd != null)
                    {

                        rootTreeNode = nodeFactory.createTreeNode(mibToAdd.getRoot().getName()
                                .toString(), mibToAdd.getRoot());
                    }
                    addTrapNodes(rootTreeNode, mibToAdd);
                }
                else
                {
                    addToTree(mibToAdd);
                }
            }
        }

        mibConfig.addMib(mib);
        loadedMibs.add(mib);
        return mibs;
    }

    /**
     * Collects all traps defined in the given mib and attaches them to the given node.
     */
    private void addTrapNodes(MibTreeNode mt, MibParser mib)
    {
        if (mt == null)
        {
            // no node to attach the traps to
            return;
        }
        // Traps that already have a tree node are skipped. The first remaining trap finds or
        // creates the red "SNMPv1 TRAPs" child by comparing captions, so repeated calls on the
        // same node reuse one trap group.
        Vector traps = mib.getTraps();
        boolean snmpCreated = false;
        MibNode snmpV1TrapRoot = null;
        HashMap enterprise2oid = new HashMap();

        for (int i = 0; i < traps.size(); i++)
        {
            TrapDefinition t = (TrapDefinition) traps.get(i);
            if (t.getMibTreeNode() != null)
            {
                continue;
            }
            // the following code puts all v1 traps under the "SNMPv1 TRAPs" node
            if (!snmpCreated)
            {
                snmpCreated = true;
                String trapV1Caption = "<html><font color=\"red\">"
                        + MibBrowserUtil.getString("SNMPv1 TRAPs") + "</font>";
                MibTreeNode found = null;
                for (Enumeration e = mt.children(); e.hasMoreElements();)
                {
                    MibTreeNode child = (MibTreeNode) e.nextElement();
                    if (child.getUserObject().equals(trapV1Caption))
                    {
                        found = child;
                        break;
                    }
                }
                if (found != null)
                {
                    mt = found;
                    snmpV1TrapRoot = mt.getMibTreeNode();
                }
                else
                {
                    snmpV1TrapRoot = new TrapNode(trapV1Caption, true);
                    MibTreeNode n = nodeFactory.createTreeNode(trapV1Caption, snmpV1TrapRoot);
                    mt.add(n);
                    mt = n;
                }
            }

            TrapNode trapNode = null;
            long trapID = 0;
            String enterpriseOID = null;
            int genericTrapType = -1;
            String genericV2Prefix = null;
            String e = t.getEnterprise();
            // Enterprise "snmp" marks a generic trap whose number is the generic type; any other
            // enterprise gets type 6 and uses the number as the specific trap ID.
            if ("snmp".equals(e))
            {
                genericTrapType = t.getTrapNumber();
            }
            else
            {
                genericTrapType = 6;
                trapID = t.getTrapNumber();
            }

            // generic traps map to snmpTraps .1.3.6.1.6.3.1.1.5.x
            if (genericTrapType < 6)
            {
                genericV2Prefix = ".1.3.6.1.6.3.1.1.5." + (genericTrapType + 1);
            }
            // enterprise2oid caches OIDs per call, so a repeated enterprise name searches the tree
            // once; names that are not found are not cached and are searched each time.
            if (genericV2Prefix == null)
            {
                enterpriseOID = (String) enterprise2oid.get(e);
            }
            else
            {
                enterpriseOID = genericV2Prefix;
            }
            if (enterpriseOID == null)
            {
                // Case-insensitive lookup within this parser's own tree only.
                MibNode enterpriseNode = mib.getRoot().searchIgnoreCase(e);
                if (enterpriseNode != null)
                {
                    enterpriseOID = enterpriseNode.getOID().toString();
                    enterprise2oid.put(e, enterpriseOID);
                }
            }
            if (enterpriseOID != null)
            {
                // The caption gets the OID appended, e.g. "e (.1.3.6.1.4.1.99999)".
                e = e + " (" + enterpriseOID + ")";
            }

            trapNode = new TrapNode(t.getName(), e, genericTrapType, trapID, t.getDescription(),
                    t.getVariables());
            if (enterpriseOID != null)
            {
                // Enterprise-specific traps get enterprise OID + ".0." + ID, e.g.
                // ".1.3.6.1.4.1.99999" with ID 3 gives ".1.3.6.1.4.1.99999.0.3"; with no OID
                // found, no OID is set.
                if (genericTrapType == 6)
                {
                    trapNode.setOID(enterpriseOID + ".0." + trapID);
                }
                else
                {
                    trapNode.setOID(enterpriseOID);
                }
            }
            // Traps are appended to the MibNode behind the trap group, not to the Swing node.
            snmpV1TrapRoot.appendChild(trapNode);
        }

    }

    /**
     * Walks down while a node has exactly one child, joining String captions with dots, and
     * returns the deepest node renamed with the joined path; e.g. iso → org → dod → internet,
     * where internet has two children, returns internet captioned "iso.org.dod.internet". The
     * caller attaches the returned node, and the skipped ancestors are left behind.
     */
    public MibTreeNode consolidateTopNodes(MibTreeNode node)
    {
        StringBuffer sb = new StringBuffer();
        while (node != null && node.getChildCount() == 1)
        {
            sb.append((String) node.getUserObject()).append('.');
            node = (MibTreeNode) node.getFirstChild();
        }
        sb.append((String) node.getUserObject());
        node.setUserObject(sb.toString());
        return node;
    }

}
