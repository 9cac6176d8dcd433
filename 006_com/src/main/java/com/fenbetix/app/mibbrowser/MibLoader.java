/*
 * Loads MIB definitions into a Swing tree on a background thread, either by parsing the source
 * files or by deserializing per-module cache files kept in the config data directory. A caller
 * builds a loader with the paths, the root to fill and a node factory, then calls start(). run()
 * takes the cache path (findMibFiles, which calls loadCachedMibs and loadMibFromCache) or the
 * parse path (loadMibFiles, which calls loadMibFile, loadMibInfo and writeMibCache). Each module
 * then passes through addMibToTree, which adds its traps and either gives it its own top node or
 * merges it into one shared node. The set of loaded MIB paths, the modules-info set and the cache
 * directory are static and shared by all loaders, and the static helpers clear them before a
 * rebuild.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibModule;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibRegistry;
import com.fenbetix.util.ExpandableTree;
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

/**
 * A thread: construct it, then call start() so that run() does the loading off the caller's
 * thread.
 */
public class MibLoader extends Thread
{
   /**
    * Joins a MIB file's base name to a module index, both in cache file names (FOO.my_#919#_1) and
    * in the module names passed to the parser. Cutting at the last occurrence maps a name back to
    * its file.
    */
   public static final String DELIMITER = "_#919#_";

   /**
    * Paths read only by the parse path; the cache path works from the MIB list in the config
    * instead.
    */
   String[] mibNames;
   DefaultMutableTreeNode rootNode;
   ExpandableTree tree;
   /**
    * Captured at construction so that run() can restore it after showing the wait cursor.
    */
   final Cursor originalCursor;

   private final static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
   /**
    * Holds one serialized MibModule per file plus the modules-info file; run() creates it if it is
    * absent.
    */
   private static final String cacheDir = MibBrowserUtil.getConfigDirectory() +
      File.separator + "data" + File.separator;
   public static final String MODULE_CACHE_FILE = cacheDir +"MIB_#MODULE#_CACHE.DAT";
   static int loadCounter = 0;

   /**
    * Cap on the size of loadedMibs, enforced by loadMibFiles and findMibFiles only when
    * MainFrame.getFrame() is non-null.
    */
   public static final int MAX_NUM_OF_MIBS = 10;
   /**
    * Shared by all loaders: configured MIB source paths, not cache paths, so a file holding
    * several modules counts once.
    */
   static HashSet loadedMibs = new HashSet();

   
   private TreeNodeFactory2 nodeFactory;
   /**
    * In single-root mode, the first module loaded and its tree node; later modules merge into
    * these instead of getting top nodes of their own.
    */
   private MibModule currentMib = null;
   private MibBrowserTreeNode currentNode = null;

   /**
    * Set from the config at the start of run(), so it is false during construction.
    */
   private boolean singleTreeRoot = false;

   /**
    * When true, run() parses the MIB files even if the cache is usable.
    */
   private boolean forceReload = false;

   /**
    * Replaced as a whole by updateModulesInfo or readModulesInfoFromCacheFile; null until one of
    * them runs.
    */
   private static HashSet modulesInfo = null;

   public MibLoader(String[] mibNames,
                    DefaultMutableTreeNode node, 
                    ExpandableTree mibTree,
                    TreeNodeFactory2 nodeFactory,
                    boolean forceReload)
   {
      if (singleTreeRoot) 
      {
         String[] freeze = getMibs();
         String[] thaw = new String[freeze.length + mibNames.length];
         for (int i = 0; i < thaw.length; i++)
         {
            if (i < freeze.length)
            {
                thaw[i] = freeze[i];
            }
            else 
                thaw[i] = mibNames[i - freeze.length];
         }
         mibNames = thaw;
         node.removeAllChildren();
         cleanupMibs();
      }


      this.mibNames = mibNames;
      this.rootNode = node;
      this.tree = mibTree;
      // Each loader registers another expansion listener on the tree.
      TreeExpansionHandler teh = new TreeExpansionHandler(this.tree);
      this.tree.addTreeExpansionListener(teh);
      originalCursor = tree.getCursor();
      this.nodeFactory = nodeFactory; 
      this.forceReload = forceReload;
   }

   /**
    * Empties the shared tree's root without firing a model event; the loader started afterwards
    * calls nodeStructureChanged.
    */
   public static void clearTree()
   {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) MibTreeController.getTree().getModel().getRoot();
      root.removeAllChildren();
   }

   /**
    * Reloads every loaded MIB from source. The set and the cache files are cleared first, and
    * forceReload=true makes run() parse every file and write fresh caches.
    */
   public static void repaintAll()
   {
      // The snapshot must be taken before cleanupMibs empties loadedMibs.
      String[] curMibs = getMibs();
      cleanupMibs();
      clearTree();

      MibLoader mibLoader =
         new MibLoader(curMibs,
                       (DefaultMutableTreeNode) MibTreeController.getTree().getModel().getRoot(),
                       MibTreeController.getTree(),
                       new TreeNodeFactory(),
                       true);
      mibLoader.start();
   }
    
   public static void repaintAll(String[] mibArr)
   {
      // The current MIBs come first, then mibArr.
      String[] curMibs = getMibs();
      String[] newMibs = new String[curMibs.length + mibArr.length];

      System.arraycopy(curMibs, 0, newMibs, 0, curMibs.length);
      System.arraycopy(mibArr, 0, newMibs, curMibs.length, mibArr.length);

      cleanupMibs();
      clearTree();

      MibLoader mibLoader =
         new MibLoader(newMibs,
                       (DefaultMutableTreeNode) MibTreeController.getTree().getModel().getRoot(),
                       MibTreeController.getTree(),
                       new TreeNodeFactory(),
                       true);

      mibLoader.start();
   
   }

   public static String[] getMibs()
   {
      // The order follows HashSet iteration, not the order of loading.
      String[] mibs = new String[loadedMibs.size()];

      Iterator listOfMibs = loadedMibs.iterator();

      int mibCounter = 0;
      while(listOfMibs.hasNext())
      {
         mibs[mibCounter] = (String) listOfMibs.next();
         mibCounter++;
      }
      return mibs;
   }


   /**
    * Writes the whole set with Java serialization, overwriting the file; an IOException is only
    * printed, so callers are not told of a failed write.
    */
   public static void writeModulesInfoToCacheFile(String cacheFile, HashSet modulesInfo)
   {
      try
      {

         File file = new File(cacheFile);
         if(!file.exists())
         {
            file.createNewFile();
         }
         FileOutputStream fout = 
            new FileOutputStream( cacheFile);
                 
         ObjectOutputStream oos1 = 
            new ObjectOutputStream(fout);
         oos1.writeObject(modulesInfo);
         oos1.flush();
      }
      catch(IOException ioe)
      {
         ioe.printStackTrace();
      }

   }

   /**
    * On success replaces the static modulesInfo; if the file is missing or fails to deserialize,
    * modulesInfo keeps its old value.
    */
   public static void readModulesInfoFromCacheFile(String cacheFile)
   {
      try 
      {
         File moduleFile = new File(cacheFile);
         if(moduleFile.exists())
         {
            FileInputStream fin = new FileInputStream(cacheFile);
         
            ObjectInputStream ois = new ObjectInputStream(fin);
         
            modulesInfo = (HashSet) ois.readObject();
         }

      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

   }


   public static void removeMib(String mibFileName)
   {
      loadedMibs.remove( mibFileName);
      // clear cache
      removeCacheFilesFor( mibFileName);
   }
      
   /**
    * Forgets all loaded MIBs and deletes every file in the cache directory, the modules-info file
    * included.
    */
   public static void cleanupMibs()
   {
      loadedMibs.clear();
      // clear cache
      clearCacheFiles();
   }

   private static void removeCacheFilesFor( String mibFileName)
   {
      File cacheTop = new File( cacheDir);
      if( ! cacheTop.exists())
         return;
      
      File[] cacheFiles = cacheTop.listFiles();
      for( int i = 0, len = cacheFiles.length; i < len; i++) {
         File cacheFile = cacheFiles[i];
         String fn = cacheFile.getName();
         // A cache file is deleted when its name, cut at the last DELIMITER, occurs anywhere in
         // mibFileName: for /mibs/FOO.my, both FOO.my and FOO.my_#919#_1 match.
         int idx = fn.lastIndexOf( DELIMITER);
         if( idx > -1)
            fn = fn.substring( 0, idx);
         if( mibFileName.indexOf( fn) > -1)
            cacheFile.delete();
      }
   }

   private static void clearCacheFiles()
   {
      File cacheTop = new File( cacheDir);
      if( ! cacheTop.exists())
         return;
      
      File[] cacheFiles = cacheTop.listFiles();
      for( int i = 0, len = cacheFiles.length; i < len; i++) {
         File cacheFile = cacheFiles[i];
         cacheFile.delete();
      }
   }

   /** runs in background */
   public void run()
   {
      // create the MIB cache directory if needed
      File cacheDirFile = new File( cacheDir);
      // An absent or empty cache directory counts as new, which forces the parse path below
      // because there is nothing to deserialize.
      boolean cacheDirNewlyCreated = false;
      if( ! cacheDirFile.exists()) {
         cacheDirNewlyCreated = true;
         cacheDirFile.mkdir();
      }
      File[] cacheFiles = cacheDirFile.listFiles();
      if( cacheFiles.length == 0)
         cacheDirNewlyCreated = true;

      MibBrowserConfig config = MainFrame.getConfig();
      // Set before loading so that every load method sees the configured mode.
      singleTreeRoot = config.isSingleTreeRoot();

      final Cursor originalCursor = this.originalCursor;
      String mibName = null;
      try     
      {
         long start = System.currentTimeMillis();
         // The wait cursor is shown, and later restored, only when the tree has focus at that
         // moment.
         if(tree.hasFocus())
         {
                  tree.setCursor(waitCursor);
         }
                
         // The cache path needs caching enabled, no forced reload and a non-empty cache directory;
         // otherwise every name in mibNames is parsed.
         if( config.isMibCacheEnabled() && !forceReload && !cacheDirNewlyCreated)
         {
            loadAllMibs();
         }
         else
         {
            loadMibFiles();
         }

         if(singleTreeRoot)
         {
            // In single-root mode the load methods build the shared node without attaching it;
            // this check keeps it from being added to rootNode twice.
            if(currentNode != null && !rootNode.isNodeChild(currentNode))  
            {
               MibBrowserTreeNode supplement = null;
               // The second child may be the traps node added by addTraps. consolidateTopNodes
               // descends only through nodes with exactly one child, so this child is taken off
               // first and re-added to the node that consolidation returns.
               if(currentNode.getChildCount()==2)
               {
                  supplement =(MibBrowserTreeNode) currentNode.getChildAt(1);
                  currentNode.remove(supplement);
               }
            
               currentNode = consolidateTopNodes(currentNode);
       
               String nodeLabel = currentNode.getUserObject().toString();
               // Drops the first dotted segment of the merged label, so iso.org.dod.internet
               // becomes org.dod.internet; a label without a dot is kept.
               int dotIndex = nodeLabel.indexOf(".");
               if(dotIndex > 0 && dotIndex < nodeLabel.length())
               {
                  nodeLabel = nodeLabel.substring(dotIndex + 1);
                  currentNode.setUserObject(nodeLabel);
               }
       
               if(supplement != null)
               {
                  currentNode.add(supplement);
               }
               rootNode.add(currentNode);         
            }
         }
         // Tells the tree that rootNode's structure changed so that the newly added nodes are
         // shown.
         tree.nodeStructureChanged(rootNode);
         
         long end = System.currentTimeMillis();
         
         // Elapsed wall-clock time in milliseconds.
         Logger2.info("Loading time = " + (end - start));           
      }
      catch( Exception ioe)    
      {
         ioe.printStackTrace();
         JOptionPane.showMessageDialog(
            MainFrame.getFrame(),
            ioe.toString(),
            "Error during loading MIB: " + mibName,
            JOptionPane.ERROR_MESSAGE);
         Logger2.error( ioe);
      }
      finally
      {
         if(tree.hasFocus())
         {
                  tree.setCursor(originalCursor);
         }
      }
   }  

   /**
    * Cache path: findMibFiles returns modules from both cache files and freshly parsed files. In
    * single-root mode the first module seeds currentMib and currentNode before each module is
    * passed to addMibToTree.
    */
   private void loadAllMibs()   
   {
      List mibs = findMibFiles();
      for( int i = 0, len = mibs.size(); i < len; i++) {
         MibModule mib = (MibModule)mibs.get( i);
         if(singleTreeRoot)
         {
            if(currentMib == null)
            {
               currentMib = mib;
               if(mib != null)
               {
                  currentNode = 
                     nodeFactory.createTreeNode(mib.getRoot().getName().toString(), mib.getRoot());
               }
               addMibToTree(mib);
            }
            else
            {
               addMibToTree(mib);
            }
         }
         else addMibToTree(mib);
      }
   }


   public static void updateModulesInfo(HashSet modulesInfoIn)
   {
      modulesInfo = modulesInfoIn;
   }


   public static HashSet getModulesInfo()
   {
      return modulesInfo;
   }


   private void loadMibFiles( )  throws Exception
   {
      MibBrowserConfig config = MainFrame.getConfig();
      // Strict parsing is the inverse of the lenient setting.
      boolean isEnterprise = ! config.isLenientParsing();
      boolean showWarning = true;
      for( int i = 0; i < mibNames.length; i++) 
      {
         String mibFile = mibNames[i];
         // With a frame present, names beyond the cap are not loaded and are removed from the
         // cache and the config, with one notice per run; without a frame there is no cap.
         if( MainFrame.getFrame() != null ){
            int size = loadedMibs.size();
            if( size < MAX_NUM_OF_MIBS ){
               loadMibFile(config, isEnterprise, mibFile);
            }
            else {
               if( showWarning ){
                  JOptionPane.showMessageDialog(
                     MainFrame.getFrame(),
                     "The maximum number of MIBs can be loaded in personal " +
                     "edition is " + MAX_NUM_OF_MIBS + '.',
                     "Info",
                     JOptionPane.INFORMATION_MESSAGE);
                  showWarning = false;
               }
               removeCacheFilesFor( mibFile);
               config.removeMib( mibFile);
            }
         }
         else
            loadMibFile(config, isEnterprise, mibFile);
      }
      if( config.isMibCacheEnabled()) 
      {
         // The module info comes from com.fenbetix.snmp.MibLoader, a different class with the same
         // simple name; it is saved to disk and copied into the static field.
         writeModulesInfoToCacheFile(MODULE_CACHE_FILE, com.fenbetix.snmp.MibLoader.getModulesInfo());
      }
      updateModulesInfo(com.fenbetix.snmp.MibLoader.getModulesInfo());
   }

   /**
    * Writes each parsed module to its own file named after the MIB file's base name: module 0 as
    * FOO.my, module 1 as FOO.my_#919#_1, and so on. Does nothing when caching is off. An error is
    * printed and stops the remaining writes. The loadedMibs parameter hides the static field.
    */
   private void writeMibCache( String mibFile, Vector loadedMibs)
   {
      MibBrowserConfig config = MainFrame.getConfig();
      if( ! config.isMibCacheEnabled())
         return;
      try {
         mibFile = mibFile.substring( 
            mibFile.lastIndexOf( File.separator) + 1);
         for( int i = 0, len = loadedMibs.size(); i < len; i++) {
            MibModule mib = (MibModule)loadedMibs.get( i);
            String dn = mibFile;
            if( i >= 1)
               dn += DELIMITER + i;
            dn = cacheDir + dn;
            File dnFile = new File( dn);
            if( ! dnFile.exists())
               dnFile.createNewFile();
            FileOutputStream fos = new FileOutputStream( dn);
            ObjectOutputStream oos = new ObjectOutputStream( fos);
            oos.writeObject( mib);
            oos.flush();
         }
         boolean useCache = config.isMibCacheEnabled();
         if( useCache) {            
            writeModulesInfoToCacheFile(MODULE_CACHE_FILE, com.fenbetix.snmp.MibLoader.getModulesInfo());
         }
      }catch( Exception exc){
         exc.printStackTrace();
      }
   }
      
   /**
    * Read raw mib file and parse it, then return a vector that each element of the
    * vector is a MibModule instance that represents a MIB module within the raw mib file.
    * Usually there is only one module per file.
    * @param isEnterprise boolean true when lenient parsing is off
    * @param mibFile String represents the path to raw mib file
    * @return Vector each element of the vector is a MibModule instance.
    * @throws Exception indicates some error happens when load the raw mib
    */
   public static Vector loadMibInfo( boolean isEnterprise, String mibFile) throws Exception
   {                        
      Logger2.info("Load raw mib:" + mibFile);
      Vector mibVect = new Vector();
      File f = new File( mibFile);
      byte[] fileBytes = new byte[(int)f.length()];
      FileInputStream fin = new FileInputStream( mibFile);
      fin.read( fileBytes);
      fin.close();
      // MibModule.getCharset chooses the charset from the raw bytes before decoding.
      String charset = MibModule.getCharset(fileBytes); 
      String fileContent = new String( fileBytes, charset);

      // remove the BOM sequence if exist
      if( "UTF-8".equals( charset) || "UTF-16LE".equals( charset) || "UTF-16BE".equals( charset)) {
         // 65279 is U+FEFF, the byte order mark after decoding; it is dropped so that it does not
         // reach the parser.
         if( fileContent.length() > 0 && fileContent.charAt( 0) == 65279) {
            fileContent = fileContent.substring(1);
         }
      }

      // Splits the text into modules. Each pass of the outer loop finds the next line whose only
      // non-comment content is END, parses everything up to it, and continues on the rest. mibIdx
      // counts the modules; pos is where the END search resumes within the current remainder.
      int mibIdx = 0, pos = 0;
      String separator = DELIMITER;
      outer:
      while(true){
         pos = 0;
         while(true)
         {
            int idx = fileContent.indexOf("END", pos);
            // indexOf gives -1 when no END is left; a hit at index 0 or 1 also ends the split.
            if( idx < 2) break outer; // no "END"

            int startIdx = -1, endIdx = -1;

            // find the line that contains the END
            for( int i = idx - 1; i > pos; i--) {
               char c = fileContent.charAt(i);
               if( c == '\n') {
                  startIdx = i;
                  break;
               }
            }
            for( int i = idx + 3; i < fileContent.length(); i++) {
               char c = fileContent.charAt(i);
               if( c == '\n') {
                  endIdx = i;
                  break;
               }
            }
            // now startIdx and endIdx marks the beginning and end of the END line                  
            String mibPart = (endIdx > 0) ? fileContent.substring( startIdx + 1, endIdx) :
                             fileContent.substring( startIdx); // no newline after the END

            // strip comments
            int commentIdx = mibPart.indexOf( "--");
            // A line that starts with -- is a comment even if it contains END, as in "-- END OF
            // MIB"; the search resumes after that line.
            if( commentIdx == 0) {
               pos = endIdx; // process next "END"
               continue;
            }

            if( commentIdx > 0)
               mibPart = mibPart.substring( 0, commentIdx);

            mibPart = mibPart.trim();
            boolean isEND = mibPart.equals( "END");
            // Rejects END inside a longer token or line, such as ENDPOINT; the search resumes just
            // past those three letters.
            if( ! isEND) {
               pos = idx + 3;
               continue; // this may not actually be a END, continue processing
            }

            // The module text runs from the start of the remainder through END. The remainder then
            // starts one character past END, skipping the line break, or becomes null when END
            // closes the file.
            mibPart = fileContent.substring( 0, idx+3).trim();

            if( idx+3 != fileContent.length())
               fileContent = fileContent.substring( idx+3+1); // skip the newline
            else
               fileContent = null;

            if( mibPart.length() == 0) // a empty line, e.g. containing just whitespaces
               break outer;

            StringReader mibReader = new StringReader( mibPart);
                                 
            MibModule mib = null;
            String mibFileName = mibFile;
            // The second and later modules get DELIMITER and their index appended, e.g.
            // /mibs/FOO.my_#919#_1, the same scheme as the cache names in writeMibCache.
            if( mibIdx > 0) {
               mibFileName = mibFileName + separator + mibIdx;
            }
            mib = MibModule.loadMib( mibReader, isEnterprise, mibFileName);
            mibIdx++;
            // Every parsed module is registered. When the registry asks to stop, this module is
            // not returned and no more are parsed.
            MibRegistry reg = new MibRegistry( mib, null);

            if( reg.stopFurtherProcessing())
               break outer;

            mibReader.close();
                  
            mibVect.addElement( mib);

            if( fileContent == null)
               break outer;
            continue outer;
         }
      }
      return mibVect;
   }

   /**
    * Parse the MIB cache files located in the cache directory, return a list of
    * the loaded MIB modules
    * @return java.util.List a list of the loaded MIB modules
    */
   private List findMibFiles()
   {
      Vector mibFiles = new Vector();
      boolean ok = true;
      try 
      {
         // The array is taken before loadCachedMibs writes new cache files, so those files are not
         // read back in this call.
         File[] cacheFiles = 
            (new File(cacheDir)).listFiles(new FileOnlyFilter(this));
         // A stale cache is ignored entirely: with null, loadCachedMibs parses every configured
         // MIB and those modules are returned.
         if( isCacheStale( cacheFiles))
            cacheFiles = null;
               
         // First parse the mibs that have no cache files
         mibFiles.addAll( loadCachedMibs( cacheFiles));

         if( cacheFiles == null)
            return mibFiles;

         // then load the mibs from the cache files
         mibLoop:
         for( int i = 0; i < cacheFiles.length; i++) {
            // Each remaining cache file holds one module. With a frame present and the cap
            // reached, the file's cache entries and config entry are removed instead, with one
            // notice per call.
            File mibFile = cacheFiles[ i];
            if( mibFile == null)
               continue mibLoop;
            String fn = mibFile.getAbsolutePath();
            // if there are more than 10 mibs loaded in personal edition, just ignore
            if(MainFrame.getFrame()!=null)
            {
               int size = loadedMibs.size();
               if(size >= MAX_NUM_OF_MIBS)
               {
                  if(ok){
                     JOptionPane.showMessageDialog(
                        MainFrame.getFrame(),
                        "The maximum number of MIBs can be loaded in personal " +
                        "edition is " + MAX_NUM_OF_MIBS + '.',
                        "Info",
                        JOptionPane.INFORMATION_MESSAGE);
                        ok = false;
                  }
                  // clear cache
                  removeCacheFilesFor( fn);
                  MibBrowserConfig config = MainFrame.getConfig();
                  String mibName = mibNameForFile( fn);
                  config.removeMib( mibName);
                  continue mibLoop;
               }
            }
            String mibName = mibNameForFile( fn);
            // Cache files that map to no configured MIB are skipped.
            if( mibName == null)
               continue mibLoop;
               
            Vector mls = loadMibFromCache( fn);
            if( mls != null) {
               mibFiles.addAll( mls);
            }
         }
         // Module info is read last, replacing modulesInfo from disk when the file exists.
         readModulesInfoFromCacheFile(MODULE_CACHE_FILE);
      }
      catch( Exception e) {
         e.printStackTrace();
      }
      return mibFiles;
   }

   /**
    * Stale when any cache file is older than any configured MIB file, so editing one MIB after the
    * caches were written invalidates all of them. A missing MIB file has lastModified 0 and never
    * makes the cache stale.
    */
   private boolean isCacheStale( File[] cacheFiles)
   {
      MibBrowserConfig config = MainFrame.getConfig();
      String[] mns = config.getMibFileNames();
      mainLoop:
      for( int j = 0, nl = mns.length; j < nl; j++) {
         String mfn = mns[ j];
         File mnf = new File( mfn);
         long mnft = mnf.lastModified();

         subLoop2:
         for( int i = 0; i < cacheFiles.length; i++) {
            File cf = cacheFiles[ i];
            if( cf == null)
               continue subLoop2;
            long cfm = cf.lastModified();
            if( cfm < mnft)
               return true;
         }
      }
      return false;
   }
   
   /**
    * Returns modules parsed from the configured MIBs that have no cache file: isCached is true
    * when no cache file's name, cut at DELIMITER, equals the MIB's file name. Each such MIB is
    * parsed, cached and recorded in loadedMibs; with cacheFiles null, every configured MIB takes
    * this route.
    */
   private Vector loadCachedMibs( File[] cacheFiles)
   {
      Vector result = new Vector();
      MibBrowserConfig config = MainFrame.getConfig();
      boolean isEnterprise = ! config.isLenientParsing();

      String mns[] = config.getMibFileNames();
      mnLoop:
      for( int k = 0, len = mns.length; k < len; k++) {
         String mn = mns[ k];
         String nm = mn.substring( mn.lastIndexOf( File.separator) + 1);
         boolean isCached = true;
         cacheLoop:
         if( cacheFiles != null) {
            for( int j = 0; j < cacheFiles.length; j++) {
               File cache = cacheFiles[ j];
               String cn = cache.getName();
               int idx = cn.lastIndexOf( DELIMITER);
               if( idx > -1)
                  cn = cn.substring( 0, idx);
               if( nm.equals( cn)) {
                  isCached = false;
                  break;
               }
            }
         }
            
         if( isCached) {
            Vector mibs = parseMibFile( isEnterprise, mns[ k]);
            // cache the mibs
            writeMibCache( mns[ k], mibs);
                  
            loadedMibs.add( mns[ k]);
                  
            result.addAll( mibs);
         }
      }
      return result;
   }
   
   /**
    * Never throws: a parse failure is printed and an empty vector returned, so loadCachedMibs
    * still records the MIB but adds no modules.
    */
   private Vector parseMibFile( boolean isEnterprise, String fileName)
   {
      Vector mibs = new Vector();
      try{
         mibs = loadMibInfo( isEnterprise, fileName);
      }
      catch( Exception exc) {
         exc.printStackTrace();
      }
      return mibs;
   }

   /**
    * Loads the cached mib
    */
   private synchronized Vector loadMibFromCache( String cachedMibName)
   {
      // Deserializes one module and registers it. If reading fails or yields no MibModule, the
      // source MIB is found through mibNameForFile, reparsed and recached, and every module of
      // that file is returned. Returns null only if the reparse throws.
      Vector result = new Vector();
      MibModule mib = null;
      try{            
         String fn = cachedMibName;
         FileInputStream fis = new FileInputStream(fn);
         ObjectInputStream ois = new ObjectInputStream(fis);
         Object obj = ois.readObject();
         if(obj instanceof MibModule)
         {
            mib = (MibModule)obj;
            // Registration is needed as in loadMibInfo; the registry object itself is not kept.
            new MibRegistry(mib, null);
            result.add(mib);
         }
         ois.close();
      }catch(Exception e)
      {
         e.printStackTrace();
      }
      if( mib == null) {
         // the cache file could not be read, so parse the mib file again and re-construct the cache
         String mibFileName = mibNameForFile( cachedMibName);
         boolean isEnterprise = ! MainFrame.getConfig().isLenientParsing();
         try{
            result = loadMibInfo( isEnterprise, mibFileName);
            writeMibCache( mibFileName, result);
         }
         catch( Exception exc) 
         {
            exc.printStackTrace();
            return null;
         }
      }
      registerLoadedMib( cachedMibName);
      return result;
   }

   /**
    * Records the configured source path, not the cache path, so all cache files of one MIB count
    * once in loadedMibs.
    */
   private void registerLoadedMib( String cachedMibName)
   {
      String mn = mibNameForFile( cachedMibName);
      if( mn != null)
         loadedMibs.add( mn);
   }

   /**
    * Given the mib cache file, get the corresponding mib file name
    */
   private String mibNameForFile( String mibCacheFileName)
   {
      // The directory and any module suffix are dropped, and the result is the first configured
      // MIB path whose file name equals the remaining name. The method returns null when no configured MIB
      // matches.
      mibCacheFileName = mibCacheFileName.substring(
         mibCacheFileName.lastIndexOf(File.separator)+1);
      // FOO.my_#919#_2 becomes FOO.my here.
      int idx = mibCacheFileName.lastIndexOf( DELIMITER);
      if( idx > - 1)
         mibCacheFileName = mibCacheFileName.substring( 0, idx);

      String[] mibs = MainFrame.getConfig().getMibFileNames();
      if( mibs == null)
         return null;

      for( int i = 0, len = mibs.length; i < len; i++) {
         String mib = mibs[ i];
         if( mib.substring( mib.lastIndexOf( File.separator) + 1).equals( mibCacheFileName))
            return mib;
      }
      return null;
   }

   /**
    * Outside single-root mode each module gets its own top node: its root becomes a tree node, is
    * collapsed by consolidateTopNodes, gets its traps and is added to rootNode. In single-root
    * mode the module's subtree (the first child of its root's first child) is grafted onto
    * currentMib, and its traps go under the shared currentNode, which run() attaches later.
    */
   private void addMibToTree(MibModule mib)
   {
      if(currentMib == null)
      {
         currentMib = mib;
      }
      else if(singleTreeRoot)
      {
              
         if(mib.getRoot() != null)
         {
            MibNode supplement = mib.getRoot().getFirstChild();
            if(supplement != null)
            {
               currentMib.addOtherSubTree((MibNode)supplement.getFirstChild());
            }
         }
      }
      if(singleTreeRoot)
      {
         addTraps(currentNode, mib);
      }
      else
      {
         MibBrowserTreeNode mibBrowserTreeNode =
            consolidateTopNodes(nodeFactory.createTreeNode(mib.getRoot().getName().toString(), mib.getRoot()));
         addTraps(mibBrowserTreeNode, mib);
         rootNode.add(mibBrowserTreeNode);
      }
   }

   /**
    * Parses one file, caches its modules and adds each one to the tree. A module's parse error is
    * shown only in strict mode, and the module is added either way. The path is then recorded in
    * the config and in loadedMibs. Returns the last module, or null when there is none.
    */
   private MibModule loadMibFile(MibBrowserConfig config, boolean isEnterprise, String mibFile) 
      throws Exception
   {
      Logger2.info("To load MIB: " + mibFile);
      Vector mibs = loadMibInfo( isEnterprise, mibFile);
      // create a cache file for this mib
      writeMibCache( mibFile, mibs);
      MibModule ret = null;            
      for( int j = 0, len2 = mibs.size(); j < len2; j++) {
         ret = (MibModule)mibs.get(j);
         
         String error = ret.getErrorString();

         if(error != null )
         {
            if(!config.isLenientParsing()){
               JOptionPane.showMessageDialog(
                  MainFrame.getFrame(),
                  "MIB ("+mibFile+") was not loaded successfully. Error:\n" + error,
                  MibBrowserUtil.getString("Warning"),
                  JOptionPane.INFORMATION_MESSAGE);
            }
         }
         if(singleTreeRoot)
         {
            if(currentMib == null)
            {
               currentMib = ret;
               if(ret != null)
               {
                  currentNode = 
                     nodeFactory.createTreeNode(ret.getRoot().getName().toString(), ret.getRoot());
               }
               addMibToTree(ret);
            }
            else
            {
               addMibToTree(ret);
            }
         }
         else addMibToTree(ret);
      }
      config.addMib( mibFile);
      loadedMibs.add( mibFile);
      return ret;  // return the last loaded mib instance
   }
 
   /**
    * Adds the SNMPv1 traps of a mib under a "SNMPv1 TRAPs" node.
    *
    */
   private void addTraps(MibBrowserTreeNode mibBrowserTreeNode, MibModule mib)
   {
      if(mibBrowserTreeNode == null)
      {
         return;
      }
      Vector mibTraps = mib.getTraps();
      // Traps already placed in the MIB tree are skipped. The rest go under one SNMPv1 TRAPs
      // child, which is looked up or created when the first such trap appears.
      boolean trapV1Node = false;
      MibNode v1TrapsNode = null;
      HashMap map = new HashMap();

      // add each trap that has no node in the mib tree yet
      for(int i=0;i<mibTraps.size();i++)
      {
         TrapDefinition trap = (TrapDefinition)mibTraps.get(i);
         if(trap.getMibTreeNode() == null)
         {
            if(!trapV1Node)
            {
               trapV1Node = true;
               MibBrowserTreeNode down = null;

               String trapV1DefultLabel = "<html><font color=\"red\">" + 
                  MibBrowserUtil.getString("SNMPv1 TRAPs") + 
                  "</font>";

               Enumeration children = mibBrowserTreeNode.children();
               while(children.hasMoreElements()) {
                  MibBrowserTreeNode mbtn = (MibBrowserTreeNode) children.nextElement();
                  Object userObject = mbtn.getUserObject();

                  // Matching is on the exact HTML label, so an existing traps node, such as one
                  // from an earlier module under the shared single-root node, is reused.
                  if(userObject.equals(trapV1DefultLabel)) {
                     down = mbtn;
                     break;
                  }
               }
               
               if(down == null) {
                  v1TrapsNode = new NotificationEntry(trapV1DefultLabel, true);
                  MibBrowserTreeNode defentry = nodeFactory.createTreeNode(trapV1DefultLabel, v1TrapsNode);
                  mibBrowserTreeNode.add(defentry);
                  // From here mibBrowserTreeNode is the traps node, and v1TrapsNode is the MibNode
                  // that each trap is appended to.
                  mibBrowserTreeNode = defentry;
               }
               else {
                  mibBrowserTreeNode = down;
                  v1TrapsNode = mibBrowserTreeNode.getMibTreeNode();
               }

            }
            String enterprise = trap.getEnterprise();
            int generic = 6;
            long specific = 0x0;
            // Enterprise "snmp" marks a generic trap: its number is the generic type and specific
            // stays 0. Any other enterprise gives generic 6, with the trap number as the specific
            // type.
            if("snmp".equals(enterprise))
            {
               generic = trap.getTrapNumber();
            }
            else
            {
               generic = 6;
               specific = trap.getTrapNumber();
            }

            String defOid = null;
            // OID of a generic trap
            if(generic<6)
            {
               // Generic types 0 to 5 map to fixed OIDs; generic 2, for example, gives
               // .1.3.6.1.6.3.1.1.5.3.
               defOid = ".1.3.6.1.6.3.1.1.5."+(generic+1);
            }
            if(defOid == null) {
               // Otherwise the enterprise OID comes from this call's map, or from a
               // case-insensitive search of the module tree whose result is stored for later traps
               // of the same enterprise.
               defOid = (String)map.get(enterprise);
            }
            if(defOid == null) {
               MibNode n = mib.getRoot().searchIgnoreCase( enterprise);
               if( n != null) {
                  defOid = n.getOID().toString();
                  map.put( enterprise, defOid);
               }
            }
            
            if(defOid != null)
            {
               // The enterprise label shows its OID when known, e.g. "myEnterprise
               // (.1.3.6.1.4.1.99999)".
               enterprise = enterprise + " (" + defOid + ")";
            }

            // node for this trap
            NotificationEntry trapTypeNode = new NotificationEntry(
               trap.getName(),
               enterprise,
               generic,
               specific,
               trap.getDescription(),
               trap.getVariables());
            if(defOid != null)
            {
               // Enterprise-specific traps get the enterprise OID, then 0, then the specific
               // number: .1.3.6.1.4.1.99999 with specific 5 gives .1.3.6.1.4.1.99999.0.5. If no
               // OID was found, none is set.
               if(generic==6)
               {
                  trapTypeNode.setOID(defOid+".0." +specific);
               }
               else trapTypeNode.setOID(defOid);
            }
            v1TrapsNode.appendChild(trapTypeNode);
         }
      }
   }

   /**
    * Walks down while a node has exactly one child, joining the labels with dots, and puts the
    * joined label on the first node with zero or several children, which it returns. For iso, org,
    * dod, internet (two children) it returns internet labelled iso.org.dod.internet. Callers
    * attach that node, so the single-child ancestors are left out. Labels must be Strings, or the
    * casts fail.
    */
   public MibBrowserTreeNode consolidateTopNodes(MibBrowserTreeNode currentNode)
   {
      StringBuffer buf = new StringBuffer();
      while(currentNode != null)
      {
         if(currentNode.getChildCount() == 1)
         {
            buf.append((String) currentNode.getUserObject()).append('.');
            currentNode =(MibBrowserTreeNode) currentNode.getFirstChild();
         }
         else break;
      }
      buf.append((String)currentNode.getUserObject());
      currentNode.setUserObject(buf.toString());
      return currentNode;
   }
}
