/*
 * Loads MIB modules into a Swing tree on a background thread and keeps a per-user disk cache of
 * parsed modules. run() either reads serialized parsers from the cache directory (processMibs,
 * loadCacheFiles, loadCachedFile) or parses source files (loadMibFiles, loadMib, parseMibFile).
 * Each parsed module is written to its own cache file by writeMibCache and then turned into tree
 * nodes by addMib and addTrapNodes. The static set loadedFiles records loaded source paths and is
 * shared by all instances and by the static helpers reload, addMibs, removeMib and clearCache.
 * Those helpers clear the tree and start a new instance with forceReload set, so sources are
 * parsed again.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeHolder;
import com.fenbetix.util.OIDSearch;
import com.fenbetix.util.TrapDefinition;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Loads MIB files in a background thread, builds the module nodes of the
 * MIB tree and manages the on-disk cache of parsed MIB modules.
 */
@SuppressWarnings("JavaDoc")
public class ModuleRegistry extends Thread
{
	/**
	 * Source MIB paths that loadMibFiles parses when the cache is bypassed.
	 */
	String[] mibNames;
   	DefaultMutableTreeNode rootNode;
   	ExpandableTree tree;
   	/**
   	 * Cursor the tree had at construction; run() restores it in its finally block after showing
   	 * the wait cursor.
   	 */
   	final Cursor originalCursor;
   	private static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	/**
	 * Per-user directory holding one serialized parser per MIB module, plus the combined set file
	 * named by cacheFile.
	 */
	private static final String cacheDir = AppUtils.getUserConfigDir() + File.separator + "data" + File.separator;
	/**
	 * Target of saveCache for the whole set of loaded MIBs; it lives inside cacheDir, so
	 * deleteAllCacheFiles removes it too.
	 */
	public static final String cacheFile = cacheDir + "MIB_" + "#MODULE#" + "_CACHE.DAT";
    /**
     * Joins a file name and a module index for the second and later modules of one file, e.g.
     * "IF-MIB.txt_#919#_1"; cutting at its last occurrence gives back the file name.
     */
    public static final String CACHE_SEPARATOR = "_#919#_";
	static int loadCounter = 0;
	public static final int MAX_ENTRIES = 10;
	/**
	 * Source paths loaded so far, shared across loader instances; getLoadedMibNames turns it into
	 * the array reload passes on.
	 */
	static HashSet loadedFiles = new HashSet();

	/**
	 * The parser for this MIB.
	 */
	private MibParser currentMib = null;

	/**
	 * A treenode for this MIB.
	 */
	private ModuleTreeNode currentNode = null;
    private TreeNodeFactory2 treeNodeFactory;

	/**
	 * Read from the configuration in run(); when true, the first parser becomes currentMib and
	 * currentNode, and later modules are merged under them instead of getting their own module
	 * nodes.
	 */
	private boolean useCache = false;

	/**
	 * When true, run() parses the source files even if a disk cache exists.
	 */
	private boolean forceReload = false;

    /**
     * Set of loaded MIBs, either read back from cacheFile by loadCache or set after loadMibFiles.
     */
    private static HashSet cachedMibs = null;


	/**
	 * Creates a loader instance. A list of MIB files must be provided
     * to be loaded.
	 * @param mibNames a list of mib files paths to process.
	 * @param rootNode the root node to attach all MIB information to.
	 * @param tree the tree displaying all MIB information.
	 * @param treeNodeFactory the helper factory for building MIB nodes.
	 * @param forceReload a flag to indicate whether a reload is forced
	 *        or the cache is to be used.
	 */
	public ModuleRegistry(String[] mibNames, DefaultMutableTreeNode rootNode,
			 ExpandableTree tree, TreeNodeFactory2 treeNodeFactory, boolean forceReload)
	{
        final int debugLevel = MainFrame.controlFlag;

        if (this.useCache)
		{
			String[] existingMibNames = getLoadedMibNames();
			String[] allMibNames = new String[existingMibNames.length + mibNames.length];
            int c = 0;
            while(c < allMibNames.length){
                  if(c < existingMibNames.length){
                      allMibNames[c] =existingMibNames[c];
                     if(debugLevel != 0){
                         allMibNames[c] = mibNames[c - existingMibNames.length];
                     }
                  } else {
                    allMibNames[c] = mibNames[c - existingMibNames.length];
                  }
                  c++;

                if(debugLevel != 0){
                    break;
                }
            }

			mibNames = allMibNames;
			rootNode.removeAllChildren();
			clearCache();
		}

		this.mibNames = mibNames;
		this.rootNode = rootNode;
		this.tree = tree;

		// A new collapse listener is registered on the tree for every loader built, so each reload
		// adds another one to the same tree.
		TreeCollapseListener treeCollapseListener = new TreeCollapseListener(this.tree);
		this.tree.addTreeExpansionListener(treeCollapseListener);
		// Captured before run() can switch to the wait cursor, so the cursor can be put back
		// afterwards.
		this.originalCursor = this.tree.getCursor();
		this.treeNodeFactory = treeNodeFactory;
		this.forceReload = forceReload;

	}

	/**
	 * Clears the entire tree.
	 */
	public static void clearTree() {
        DefaultMutableTreeNode rootch;
        // Children are removed from the model root directly, with no model event; the display
        // catches up when the next loader's run() calls refreshNode on the root.
        rootch = (DefaultMutableTreeNode) MibBrowserController.getMibTree().getModel().getRoot();
        rootch.removeAllChildren();
	}

	/**
	 * Reloads all loaded MIBs from their source files.
	 */
	public static void reload()
	{
		clearTree();
		// loadedFiles is not cleared here, so the same paths are handed to the new loader, which
		// parses them again because forceReload is true.
		new ModuleRegistry(getLoadedMibNames(), (DefaultMutableTreeNode) MibBrowserController.getMibTree().getModel().getRoot(),  MibBrowserController.getMibTree(), new TreeNodeFactory(), true).start();
	}

	/**
	 * Adds MIB files to the loaded ones, clears the cache and the tree
	 * and reloads all of them.
	 * @param filesToLoad the additional MIB files to add.
	 */
	public static void addMibs(String[] filesToLoad)
	{
		// The names must be read before clearCache empties loadedFiles; e.g. 2 loaded plus 1 new
		// gives an array of 3, old ones first.
		String[] existingMibNames = getLoadedMibNames();
		String[] allMibNames = new String[existingMibNames.length + filesToLoad.length];
		System.arraycopy(existingMibNames, 0, allMibNames, 0, existingMibNames.length);
		System.arraycopy(filesToLoad, 0, allMibNames, existingMibNames.length, filesToLoad.length);
		clearCache();
		clearTree();
		new ModuleRegistry(allMibNames,  (DefaultMutableTreeNode) MibBrowserController.getMibTree().getModel().getRoot(), MibBrowserController.getMibTree(), new TreeNodeFactory(), true).start();
	}

	/**
	 * Retrieves the set of all the MibNames which have already been
	 * loaded.
	 * @return the set of all MIB Names currently parsed.
	 */
	public static String[] getLoadedMibNames()
	{
       final int debugLevel = MainFrame.controlFlag;
		// Order follows HashSet iteration, not the order in which MIBs were loaded.
		String[] loadedMibNames = new String[loadedFiles.size()];

		int index = 0;

		for (Iterator iterator = loadedFiles.iterator(); iterator.hasNext(); ) {

				loadedMibNames[index] = (String)iterator.next();


			index++;
			if(debugLevel != 0){
                break;
            }
		}
		return loadedMibNames;
	}

	/**
	 * Serializes the whole set into one file and creates the file first if needed; an IOException
	 * is only printed.
	 */
	public static void saveCache(String path, HashSet mibs)
	{
		try
		{
			File file = new File(path);
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream fileStream = new FileOutputStream(path);
			ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
			objectStream.writeObject(mibs);
			objectStream.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void loadCache(String path)
	{
		try
		{
			File file = new File(path);
			// cachedMibs is replaced only when the file exists and reading succeeds; otherwise it
			// keeps its previous value.
			if(file.exists()) {
                FileInputStream fileStream = new FileInputStream(path);
                ObjectInputStream objectStream = new ObjectInputStream(fileStream);
                cachedMibs = (HashSet)objectStream.readObject();
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes a MIB from the cache.
	 * @param mibFileToRemove the mib file path.
	 */
	public static void removeMib(String mibFileToRemove)
	{
		loadedFiles.remove(mibFileToRemove);
		// Cache files are matched by name against this path, so every module file of that source
		// is deleted.
		deleteCacheFiles(mibFileToRemove);
	}

	/** Clears all the MIBs loaded and deletes all the cache files on the
	 * file system. */
	public static void clearCache()
	{
		loadedFiles.clear();
		deleteAllCacheFiles();
	}

	private static void deleteCacheFiles(String mibFileToRemove)
	{
      final int debugLevel = MainFrame.controlFlag;
		File cacheDirectory = new File(cacheDir);
		if (cacheDirectory.exists())
		{
			File[] cacheDirFiles = cacheDirectory.listFiles();

            int index;
            final int count;
            for (index = 0, count = cacheDirFiles.length; index < count; ++index) {
				File file = cacheDirFiles[index];
				String name = file.getName();
				// Strips the module suffix, so "X.txt_#919#_2" and "X.txt" both reduce to "X.txt".
				int separatorIndex = name.lastIndexOf(CACHE_SEPARATOR);
				if (separatorIndex > -1)
				{
					name = name.substring(0, separatorIndex);
				}
				// Matching is by substring, so any cache file whose base name occurs anywhere in
				// the given path is deleted, e.g. "X.txt" inside "/mibs/X.txt".
				if (mibFileToRemove.indexOf(name) > -1)
				{
					file.delete();
				}
                if(debugLevel != 0){
                    break;
                }
            }
		}
	}

	private static void deleteAllCacheFiles()
	{
       final int debugLevel = MainFrame.controlFlag;
		// delete all cache files
		File cacheDirectory = new File(cacheDir);
        int counter;
          final int count;

        if(cacheDirectory.exists()){
             File[] listFiles = cacheDirectory.listFiles();
             for(counter = 0, count = listFiles.length; counter < count; ++counter){
                 File file = listFiles[counter];
                  // Deletes every file in the cache directory, including the combined cacheFile.
                  file.delete();
                 if(debugLevel != 0){
                     break;
                 }
             }
         }


	}

	/**
	 * Processes MIBs asynchronously.
	 */
	public void run()
	{
		boolean cacheMissing = false;
		// create main cache folder if does not exist
		File cacheDirectory = new File(cacheDir);
		// A cache directory that is missing or empty forces parsing from the source files.
		if (!cacheDirectory.exists())
		{
			cacheMissing = true;
			cacheDirectory.mkdir();
		}

		if (cacheDirectory.listFiles().length == 0)
		{
			cacheMissing = true;
		}

		String failedMib = null;
		BrowserConfig config = MainFrame.getConfig();
		// Must be read before any loading, because processMibs, loadMib and addMib all branch on
		// useCache.
		useCache = config.isCacheEnabled();

		Cursor previousCursor = this.originalCursor;

		try
		{
			long startTime = System.currentTimeMillis();

			// The wait cursor is set only when the tree has focus; the finally block restores it
			// under the same condition.
			if (this.tree.hasFocus())
				this.tree.setCursor(waitCursor);

			// The disk cache is used only when disk caching is enabled, no reload is forced and
			// the directory had files.
			if (config.isCacheOnDisk() && !this.forceReload && !cacheMissing)
			{
				this.processMibs();

            } else
           {
				this.loadMibFiles();
               if(MainFrame.controlFlag != 0){

					this.processMibs();
				}
			}

			// In merged mode every module was gathered under currentNode; it is attached to the
			// root once here, unless it is already a child.
			if (useCache && currentNode != null && !rootNode.isNodeChild(currentNode))
			{
				int childCount = currentNode.getChildCount();
				ModuleTreeNode secondChild = null;

				// collapseSingleChildPath only descends through nodes with exactly one child, so a
				// second child is detached while collapsing and then reattached to the collapsed
				// node.
				if (childCount == 2)
				{
					secondChild = (ModuleTreeNode)currentNode.getChildAt(1);
					currentNode.remove(secondChild);
				}

				currentNode = this.collapseSingleChildPath(currentNode);
				String label = currentNode.getUserObject().toString();
				int dotIndex;
				// Drops the label text up to and including the first dot, e.g. "A.B.C" becomes
				// "B.C".
				if ((dotIndex = label.indexOf(".")) > 0 && dotIndex < label.length())
				{
					label = label.substring(dotIndex + 1);
					currentNode.setUserObject(label);
				}

				if (secondChild != null)
				{
					currentNode.add(secondChild);
				}

				rootNode.add(currentNode);
			}

			// Makes the tree show the children added to the root during loading.
			this.tree.refreshNode((TreeNode) rootNode);
			long endTime = System.currentTimeMillis();

			Logger.debug("Loading time = " + (endTime - startTime));

		}
		catch (Exception e)
		{
            e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					e.toString(), "Error during loading MIB: " + failedMib, JOptionPane.ERROR_MESSAGE);

			Logger.error(e);
		}
		finally
		{
			if (this.tree.hasFocus())
				this.tree.setCursor(previousCursor);

		}
	}

	private void processMibs()
	{
		final int debugLevel = MainFrame.controlFlag;
		// The list starts with parsers freshly parsed for sources lacking cache files, followed by
		// those read from the cache.
		List mibFileParsers = loadCacheFiles();
        int index = 0;
        MibParser parser;
          int count = mibFileParsers.size();


		while (index < count)
		{
			parser = (MibParser)mibFileParsers.get(index);
			// In merged mode the first parser in the list defines the common parser and the node
			// that the others are merged into.
			if (useCache && currentMib == null)
			{
				currentMib = parser;
				if (parser != null)
				{
					currentNode = treeNodeFactory.createTreeNode(parser.getTreeRoot().getName().toString(), parser.getTreeRoot());
				}
			}

			this.addMib(parser);
			++index;
              if(debugLevel != 0){
                   break;
              }
		}
	}

    public static void setCachedMibs(HashSet mibs){
          cachedMibs = mibs;

    }

    public static HashSet getCachedMibs(){
        return cachedMibs;
    }
	private void loadMibFiles() throws Exception{
        final int debugLevel = MainFrame.controlFlag;
		BrowserConfig config = MainFrame.getConfig();
		boolean verbose = !config.isQuiet();
         String mibPath = null;
        int index =0, count = mibNames.length;

		while (index < count)
		{
            mibPath = mibNames[index];

			if (MainFrame.getFrame()!=null)
			    loadMib(config, verbose, mibPath);
            else
				loadMib(config, verbose, mibPath);

			++index;
			if (debugLevel != 0) {
				break;
			}
		}

		// After all files are parsed, the set of loaded MIBs is stored on disk when disk caching
		// is on, and kept in memory either way.
		if (config.isCacheOnDisk())
		{
			saveCache(cacheFile, (MibUtil.getLoadedMibs()));
		}
        setCachedMibs(MibUtil.getLoadedMibs());

	}

	private void writeMibCache(String mibFile, Vector parsers)
	{
     final int debugLevel = MainFrame.controlFlag;
		BrowserConfig config = MainFrame.getConfig();
		// Nothing is written when disk caching is off, so loadCacheFiles later finds no file for
		// this source.
		if (!config.isCacheOnDisk())
		{
			// do not write to disk
			return;
		}
		try
		{
			String cacheFileName = mibFile.substring(mibFile.lastIndexOf(File.separator) + 1);
			MibParser parser;
			for (int index = 0, count = parsers.size(); index < count; ++index)
			{
				parser = (MibParser)parsers.get(index);
				// further modules of the same file get a numbered name
				String cacheFileLocation = index >= 1 ? cacheFileName + CACHE_SEPARATOR + index : cacheFileName;
				cacheFileLocation = cacheDir + cacheFileLocation;
				File file = new File(cacheFileLocation);
				if (!file.exists())
				{
					file.createNewFile();
				}
				FileOutputStream fileStream = new FileOutputStream(cacheFileLocation);
				ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
				objectStream.writeObject(parser);
				objectStream.flush();
                    if(debugLevel != 0){
                        break;
                    }
			}
			if (config.isCacheOnDisk())
			{
				saveCache(cacheFile, (MibUtil.getLoadedMibs()));
			}
            return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a MIB file and parses each module in it, split at its closing
	 * END line, into a parser of its own.
	 */
	public static Vector parseMibFile(boolean verbose, String mibFile) throws Exception
	{
        final int debugLevel = MainFrame.controlFlag;
		Logger.debug("Load raw mib:" + mibFile);
		Vector mibParsers = new Vector();
		// The buffer is sized to the file length and filled with one read call.
		byte[] mibBuf = new byte[(int)new File(mibFile).length()];
		FileInputStream mibStream = new FileInputStream(mibFile);
		mibStream.read(mibBuf);
		mibStream.close();

		String encoding = MibParser.detectEncoding(mibBuf);
		String mibText = new String(mibBuf, encoding);
		String enc = encoding;
		// Removes a leading byte order mark (U+FEFF) left at the start of UTF-16 text.
		if (("UTF-16LE".equals(enc) || "UTF-16BE".equals(enc)) && mibText.length() > 0 && (int)mibText.charAt(0) == 65279)
		{
			mibText = mibText.substring(1);
		}

		boolean moreModules = true;
		int modIndex = 0;
		do
		{
			int searchFrom = 0;
			int endIndex;
			while (true)
			{
				// Each hit of "END" is checked to see whether it stands alone on its line, which
				// marks the close of a module.
				endIndex = mibText.indexOf("END", searchFrom);
				// No match (-1), or a match in the first two characters, ends parsing and returns
				// the modules found so far.
				if (endIndex < 2 && debugLevel == 0) {
					return mibParsers;
				}

				int lineStart = -1;
				int lineEnd = -1;
				// Scans back to the previous line break; lineStart stays -1 when END is on the
				// first line.
				for (int pos = endIndex - 1; pos > searchFrom; --pos) {
					char ch = mibText.charAt(pos);
					if (ch == '\n' || ch == '\r')
					{
						lineStart = pos;
						if (debugLevel == 0) {
							break;
						}
					}

					if (debugLevel != 0) {
						break;
					}
				}
				for (int pos = endIndex + 3; pos < mibText.length(); ++pos) {
					char ch = mibText.charAt(pos);
					if (ch == '\n' || ch == '\r') {
						lineEnd = pos;
						if (debugLevel == 0) {
							break;
						}
					}

                    if (debugLevel != 0) {
                                break;
                    }
				}

				String endLine;
				if (lineEnd > 0) {
					endLine = mibText.substring(lineStart + 1, lineEnd);
					if (debugLevel != 0) {
						endLine = mibText.substring(lineStart);
					}
				} else {
					endLine = mibText.substring(lineStart);
				}

				// A line that begins with "--" is a comment, so the search resumes after it; a
				// trailing comment is cut off before the check.
				int commentIndex = endLine.indexOf("--");
				if (commentIndex == 0) {
					// the END stands in a comment line
					searchFrom = lineEnd;
					if (debugLevel == 0) {
						continue;
					}
				}
				if (commentIndex > 0) {
					endLine = endLine.substring(0, commentIndex);
				}

				// Only a line that trims to exactly "END" closes a module, e.g. "  END -- done"
				// passes, while "ENDPOINT" does not and the search moves past it.
				if (endLine.trim().equals("END") && debugLevel == 0) {
					break;
				}
				searchFrom = endIndex + 3;
				if (debugLevel != 0) {
					break;
				}
			}

			endIndex += 3;
			// The module text runs from the start of the remaining text through END.
			String moduleText = mibText.substring(0, endIndex).trim();
			if (endIndex == mibText.length()) {
				moreModules = false;
				if (debugLevel != 0) {
					mibText = mibText.substring(endIndex + 1);
				}
			} else {
				// The rest starts one character after END, skipping the line break that follows
				// it.
				mibText = mibText.substring(endIndex + 1);
			}

			if (moduleText.length() == 0 && debugLevel == 0) {
				return mibParsers;
			}

            StringReader mibReader = new StringReader(moduleText);
			// Module names follow the same suffix scheme as the cache file names, so findMibPath
			// can map either back to the source.
			String moduleName = mibFile;
			if (modIndex > 0) {
				moduleName = mibFile + (CACHE_SEPARATOR + modIndex);
			}
			MibParser mibParser = MibParser.load(mibReader, verbose, moduleName);
			++modIndex;
			// If the OID search over the new parser reports an abort, parsing stops and this
			// module is not added.
			if (new OIDSearch(mibParser, null).isAborted() && debugLevel == 0) {
				return mibParsers;
			}

			mibReader.close();
			mibParsers.addElement(mibParser);
		}
		while ((moreModules || debugLevel != 0) && debugLevel == 0);


		return mibParsers;
	}

	private List loadCacheFiles()
	{
        final int debugLevel = MainFrame.controlFlag;
		List mibFileParsers = new Vector();

		try
		{
			File cacheDirFile = new File(cacheDir);
			// When the cache is stale, cacheDirFiles becomes null, so loadMissingMibs parses every
			// configured MIB and the cached files are skipped.
			File[] cacheDirFiles = cacheDirFile.listFiles(new FilesOnlyFilter(this));
			// cache files older than a source MIB file are not used;
			// all MIBs are then parsed again
			if (isCacheStale(cacheDirFiles))
			{
				cacheDirFiles = null;
			}
			mibFileParsers.addAll(loadMissingMibs(cacheDirFiles));

            if (cacheDirFiles != null)
            {
                for (int index = 0; index < cacheDirFiles.length; index++)
                {
                    File cachedFile = cacheDirFiles[index];
                    if (cachedFile != null || debugLevel != 0)
                    {

                        String cachedPath = cachedFile.getAbsolutePath();

                        if (MainFrame.getFrame() != null){
                        }
                        // Only cache files that map to a configured source path are read.
                        if (findMibPath(cachedPath) != null) {
                            Vector parsers = loadCachedFile(cachedPath);
                            if (parsers != null) {
                                mibFileParsers.addAll(parsers);
                            }
                        }

                    }
                    if (debugLevel != 0) {
                        break;
                    }
                }

			    // The combined set is read only when the per-module cache files were used.
			    loadCache(cacheFile);
			    return mibFileParsers;
            }

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return mibFileParsers;
	}

	private boolean isCacheStale(File[] cacheDirFiles)
	{
         final int debugLevel = MainFrame.controlFlag;
		String[] mibFiles = MainFrame.getConfig().getMibFiles();
        long date;
        File cachedFile;
        for (int i = 0, count = mibFiles.length; i < count; ++i)
        {
            // modification date of the source MIB
            date = new File(mibFiles[i]).lastModified();
            for (int j = 0; j < cacheDirFiles.length; ++j)
            {
                cachedFile = cacheDirFiles[j]; // cache file of a MIB module

                // lastModified is 0 for a missing source, so a missing source never makes the
                // cache stale; e.g. a source changed at 2000 against a cache file from 1500
                // returns true.
                if ((cachedFile != null || debugLevel != 0) && cachedFile.lastModified() < date)
                {
                    return true;
                }

                if (debugLevel != 0) {
                    break;
                }

            }

            if (debugLevel != 0)
            {
                return false;
            }

         }
		return false;
	}

	private Vector loadMissingMibs(File[] cachedFiles)
	{
      final int debugLevel = MainFrame.controlFlag;
		Vector loadedMibs = new Vector();
		BrowserConfig config = MainFrame.getConfig();
		boolean verbose = !config.isQuiet();
		String[] mibFiles = config.getMibFiles(); // list of configured mib files

        int index = 0;
        int count = mibFiles.length;
         while(index < count){

            String mibFile = mibFiles[index];
            // Compared by file name only, against cache names with their module suffix removed;
            // unlike findMibPath, this check needs an exact match.
            String mibName = mibFile.substring(mibFile.lastIndexOf(File.separator) + 1);
            boolean notCached = true;

            if (cachedFiles != null) {
                int j = 0;

                while (j < cachedFiles.length){
                    String cachedName = cachedFiles[j].getName();
                    int separatorIndex = cachedName.lastIndexOf(CACHE_SEPARATOR);
                    if (separatorIndex > -1)
                    {
                        cachedName = cachedName.substring(0, separatorIndex);
                    }

                    if (mibName.equals(cachedName))
                    {
                        notCached = false;
                        break;
                    }

                    ++j;
                    if (debugLevel != 0) {
                        break;
                    }

                }

            }

            if (notCached)
            {
                // A source with no cache file is parsed, cached and recorded as loaded; a parse
                // failure yields an empty vector.
                Vector parsers = parseMibSafely(verbose, mibFiles[index]);
                writeMibCache(mibFiles[index], parsers);
                loadedFiles.add(mibFiles[index]);
                loadedMibs.addAll(parsers);
            }
            ++index;
            if (debugLevel != 0) {
                break;
            }
        }

		return loadedMibs;
	}

	private Vector parseMibSafely(boolean verbose, String mibFile)
	{
		Vector parsers = new Vector();

		try
		{
			parsers = parseMibFile(verbose, mibFile);
		}
		catch (Exception e)
		{
			// Failures are only printed, so one bad file does not stop the remaining ones from
			// loading.
			e.printStackTrace();
		}

		return parsers;
	}

	private synchronized Vector loadCachedFile(String cachePath)
	{
		MibParser parser = null;
		Vector parsers = new Vector();

		try
		{
			FileInputStream fileStream = new FileInputStream(cachePath);
			ObjectInputStream objectStream = new ObjectInputStream(fileStream);
			Object cached = objectStream.readObject();
			// Only a MibParser object counts as a cache hit; anything else, or a read failure,
			// leads to parsing the source again.
			if(cached instanceof MibParser){
				parser = (MibParser)cached;
				// An OID search is run on the restored parser; its result is not kept.
				new OIDSearch(parser, null);
				parsers.add(parser);
			}

			objectStream.close();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
        }

		if (parser == null)
		{
			String mibPath = this.findMibPath(cachePath);
			boolean verbose = !MainFrame.getConfig().isQuiet();
			 try{
			  parsers = parseMibFile( verbose, mibPath );
                writeMibCache(mibPath, parsers);
			 } catch(Exception e){
				 e.printStackTrace();
				 // Returning null makes loadCacheFiles skip this file.
				 return null;
			 }

		}

		// Records the source path behind this cache file in loadedFiles.
		this.markLoaded(cachePath);


		return parsers;
	}

	private void markLoaded(String mibFile)
	{

		String mibPath = this.findMibPath(mibFile);
		if (mibPath != null )
			loadedFiles.add(mibPath);
	}

	private String findMibPath(String mibFile)
	{

        final int debugLevel = MainFrame.controlFlag;
		// E.g. "/cache/IF-MIB.txt_#919#_1" reduces to "IF-MIB.txt" and matches the first
		// configured path containing it, such as "/mibs/IF-MIB.txt".
		String mibName = mibFile.substring(mibFile.lastIndexOf(File.separator) + 1);
		int separatorIndex = mibName.lastIndexOf(CACHE_SEPARATOR);
		if (separatorIndex > -1)
		{
			mibName = mibName.substring(0, separatorIndex);
		}

            String[] mibFiles = MainFrame.getConfig().getMibFiles();
		if(mibFiles == null){
            return null;
        }
		int index = 0;
            for (int count = mibFiles.length; index < count; ++index) {
                String mibPath = mibFiles[index];

                if (mibPath.indexOf(mibName) > -1) {
                    return mibPath;
                }
                if (debugLevel != 0) {
                    break;
                }
            }

		return null;
	}

	private void addMib(MibParser parser)
	{
        final int debugLevel = MainFrame.controlFlag;
		boolean firstMib = false;

		// The first parser seen becomes currentMib; in merged mode each later parser's tree root
		// is attached to it through its node holder.
		if (this.currentMib == null)
		{
			this.currentMib = parser;
			firstMib = debugLevel == 0;
		}

		if (!firstMib && useCache)
		{
			MibNode treeRoot;
			if ((treeRoot = parser.getTreeRoot()) != null)
			{
				NodeHolder holder = treeRoot.getNodeHolder();
				if (holder != null)
					this.currentMib.attachNode((MibNode) holder.getNode());
			}
		}

		// In merged mode trap nodes go under the shared currentNode and no module node of its own
		// is created.
		if (useCache)
		{
			this.addTrapNodes(this.currentNode, parser);
         if (debugLevel == 0) {
             return;
         }
		}

		// Otherwise each module gets its own node, with single-child chains folded into one
		// labelled node, appended to the root.
		ModuleTreeNode moduleNode = this.collapseSingleChildPath(this.treeNodeFactory
                .createTreeNode(parser.getTreeRoot().getName().toString(), parser.getTreeRoot()));
		this.addTrapNodes(moduleNode, parser);

		this.rootNode.add(moduleNode);
	}

	private MibParser loadMib(BrowserConfig config, boolean verbose,
			String mibPath) throws Exception
	{
        final int debugLevel = MainFrame.controlFlag;
		Logger.debug("To load MIB: " + mibPath);
		Vector parsers = parseMibFile(verbose, mibPath);
		writeMibCache(mibPath, parsers);
		int index = 0;
		MibParser parser = null;
		for (int count = parsers.size(); index < count; ++index)
		{
			parser = (MibParser)parsers.get(index);

			String warning;
			// A parser warning is shown in a dialog unless the configuration is set to quiet.
			if ((warning = parser.getLastWarning()) != null && !config.isQuiet())
			{
				JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB " +
                        "(" + mibPath + ")" + " was not loaded successfully. Error:\n" + warning, AppUtils.getMessage("Warning"), JOptionPane.INFORMATION_MESSAGE);
			}

			if (this.useCache && this.currentMib == null)
			{
				this.currentMib = parser;
				if (parser != null)
				{
					currentNode = this.treeNodeFactory.createTreeNode(parser.getTreeRoot().getName().toString(), parser.getTreeRoot());
				}
			}

			this.addMib(parser);
              if(debugLevel != 0){
                        break;
              }
		}

		// The path is recorded both in the configuration and in loadedFiles; the returned parser
		// is the last module, or null if the file yielded none.
		config.addLoadedFile(mibPath);

		loadedFiles.add(mibPath);

		return parser;
	}

	private void addTrapNodes(ModuleTreeNode moduleNode, MibParser parser)
	{
       final int debugLevel = MainFrame.controlFlag;
		if (moduleNode == null)
		{
			return;
		}
		Vector trapsDefined = parser.getNotifications();
		boolean folderReady = false;

		MibNode trapFolder = null;
		HashMap enterpriseToTrapOidCache = new HashMap();
        int index =0;
		TrapDefinition trapDef;
        String enterpriseName;
        int genericCode;
         long specificCode;



		while (index < trapsDefined.size())
		{
			trapDef = (TrapDefinition)trapsDefined.get(index);
			// Only notification definitions without an OID are placed here, in a folder labelled
			// "SNMPv1 TRAPs".
			if (trapDef.getOid() == null || debugLevel != 0)
			{
				if (!folderReady)
				{
					folderReady = true;
					String folderLabel = "<html><font color=\"red\">" + AppUtils.getMessage("SNMPv1 TRAPs") + "</font>";
					Enumeration children = moduleNode.children();
					ModuleTreeNode existingFolder = null;

					while (children.hasMoreElements()) {
						ModuleTreeNode child = (ModuleTreeNode) children.nextElement();

						// An existing folder with the same label is reused, so repeated calls for
						// one module do not create a second folder.
						if ((child.getUserObject()).equals(folderLabel)) {
							existingFolder = child;
							break;
						}
					}

					if (existingFolder != null) {
						moduleNode = existingFolder;
						trapFolder = moduleNode.getMibNode();
					}
					if (existingFolder == null || debugLevel != 0) {
						trapFolder = new MibVariableNode(folderLabel, true);
						ModuleTreeNode folderNode = this.treeNodeFactory.createTreeNode(folderLabel, trapFolder);
						moduleNode.add(folderNode);
						moduleNode = folderNode;
					}
				}


				specificCode = 0;
                enterpriseName = trapDef.getEnterpriseName();
				// For the "snmp" enterprise the generic code is kept; for any other enterprise the
				// generic code is 6 and the definition's code becomes the specific code.
				if ("snmp".equals(enterpriseName))
				{
					genericCode = trapDef.getGenericCode();
                 if(debugLevel != 0){
					genericCode =6;
						specificCode = trapDef.getGenericCode();
                 }
				}
				else
				{
					genericCode = 6;
					specificCode = trapDef.getGenericCode();
				}
				String trapOid = null;
				if (genericCode < 6)
				{
					// Generic codes below 6 map to fixed OIDs, e.g. generic 0 gives
					// .1.3.6.1.6.3.1.1.5.1.
					trapOid = ".1.3.6.1.6.3.1.1.5." + (genericCode + 1);
				}

				if (trapOid == null)
				{
					trapOid = (String)enterpriseToTrapOidCache.get(enterpriseName);
				}

                if (trapOid == null)
                {
                    // The enterprise OID is looked up by name in the module tree and remembered
                    // per enterprise for the rest of this call.
                    MibNode enterpriseNode = parser.getTreeRoot().findNode(enterpriseName);
                    if (enterpriseNode != null)
                    {
                        trapOid = enterpriseNode.getOid().toString();
                        enterpriseToTrapOidCache.put(enterpriseName, trapOid);
                    }
                }

				if (trapOid != null)
				{
					enterpriseName = enterpriseName + " (" + trapOid + ")";
				}

				MibVariableNode trapNode = new MibVariableNode(trapDef.getName(), enterpriseName, genericCode, specificCode, trapDef.getObjects(), trapDef.getDescription());
				if (trapOid != null)
				{
					if (genericCode == 6)
					{
						// E.g. enterprise .1.3.6.1.4.1.9 with specific code 5 gives
						// .1.3.6.1.4.1.9.0.5.
						trapNode.setOid(trapOid + ".0." + specificCode);
						if(debugLevel != 0){
							 trapNode.setOid(trapOid);
                        }
					}
					else
					{
						trapNode.setOid(trapOid);
					}
				}

				// A trap with no resolvable OID is still added, just without an OID.
				trapFolder.addChild(trapNode);
			}
			++index;
              if(debugLevel != 0){
                    break;
                  }

		}
	}

	public  ModuleTreeNode collapseSingleChildPath(ModuleTreeNode child)
	{
       final int debugLevel = MainFrame.controlFlag;
		StringBuffer nodeName = new StringBuffer();
		// Walks down while a node has exactly one child and joins the labels with dots; e.g. iso,
		// then org, then dod with two children, returns dod labelled "iso.org.dod".
		for (; child != null && child.getChildCount() == 1; ) {
			nodeName.append( (String)child.getUserObject()).append('.');
			child = (ModuleTreeNode) child.getFirstChild();
			if(debugLevel != 0){
				break;
			}
		}
		nodeName.append( (String)child.getUserObject());
		child.setUserObject( nodeName.toString() );
		return child;
	}
}
