package com.fenbetix.util;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Parses MIB files and maintains the resulting MIB node tree.
 */
public class MibParser implements Serializable
{
    MibNode _root = null;
    Hashtable _nodeList = new Hashtable(371);
    Map _importsHashTable = Collections.synchronizedMap(new HashMap()); //maps module name to HashSet of imported names

    static Set _mibDirectoryList = Collections.synchronizedSet(new HashSet());
    String _mibFileName;
    Hashtable _unknownNodes = new Hashtable();

    static Hashtable _knownMibTreeNodes = new Hashtable(); //maps name to nodes, not to MibParsers
    static Hashtable _loadedMibModules = new Hashtable(); //maps name to MibParsers
    static Set _nonMibFiles = Collections.synchronizedSet(new HashSet());
    static Set _nonModules = Collections.synchronizedSet(new HashSet());

    static boolean _resolveSyntax = false;

    boolean _isStrict = true;

    static Hashtable _realSyntaxTypeMap = new Hashtable();

    /**
     * Resolves nodeName through the module it is imported from, copying the imported nodes into
     * this tree. Returns null when no module or file provides the name.
     */
    private MibNode checkImportsFiles(String nodeName)
    {
        String moduleName = getImportModuleName(nodeName);

        if(moduleName == null)
        {
            return null;
        }

        // Failed lookups are cached as "nodeName@moduleName", so a later request for the same name
        // from the same module returns null without scanning the files again.
        if(_nonModules.contains(nodeName+"@"+moduleName))
        {
            Logger2.debug("Non-mib:"+moduleName);
            return null;
        }
        String mibFileName = null;
        String importMibModuleName;

        //Searching the explicitly known directory list for the MIB file that defines moduleName
        for(Iterator iterator = listMibFiles().iterator(); iterator.hasNext();)
        {
            mibFileName = (String) iterator.next();
            importMibModuleName = retrieveMibModuleName(mibFileName);

            //Skip this MIB's own file and files known not to be MIBs
            if((mibFileName.equals(_mibFileName)) || (_nonMibFiles.contains(importMibModuleName)))
            {
                continue;
            }

            if(moduleName.equals(importMibModuleName))
            {
                break;
            }
        }

        if(_mibFileName != "MIB loaded from reader")
        {
            if((mibFileName == null) || (mibFileName.equals(_mibFileName)))
            {
                return null;
            }
        }
        ArrayList importsList = new ArrayList();
        //Check whether we have already parsed this MIB file
        HashSet namesSet = (HashSet) _importsHashTable.get(moduleName);

        // A null set means nothing is imported from that module, and only the local node list is
        // checked.
        if(namesSet != null)
        {
            MibParser importedMibParser = (MibParser) _loadedMibModules.get(moduleName);

            //It was not parsed yet
            if(importedMibParser == null)
            {
                if(mibFileName != null)
                {
                    try
                    {
                        Logger2.debug("Module " + moduleName + " not found yet. To parse:"+mibFileName + "; _mibFile:"+_mibFileName);
                        //Parse the MIB file
                        importedMibParser = new MibParser(mibFileName, false, _isStrict);
                    }
                    catch(Exception e)
                    {
                        Logger2.error(e);
                        _nonModules.add(nodeName+"@"+moduleName);
                        return null;
                    }
                }

                if(importedMibParser == null)
                {
                    _nonModules.add(nodeName+"@"+moduleName);
                    return null;
                }

            }

            //Add nodes from other tree
            MibNode node = null;

            String importedNodeName = null;

            for(Iterator i = namesSet.iterator(); i.hasNext();)
            {
                importedNodeName = (String) i.next();

                // Names already in this tree are kept, not replaced by the imported copy.
                if(_nodeList.containsKey(importedNodeName))
                {
                    continue;
                }
                else
                {
                    node = (MibNode) importedMibParser._nodeList.get(importedNodeName);
                }

                if(node == null)
                {
                    continue;
                }
                //A table column is added through its table node
                if(node.isTableColumnNode())
                {
                    // For a table column, its grandparent is added. That is the table node, and
                    // its subtree brings the column in with it.
                    addOtherSubTree(((MibNode)(node.getParent().getParent())));
                }
                else
                {
                    addOtherSubTree(node);
                }
                // The parser is added once per name copied, so it can appear several times. The
                // merge below only adds to sets, so the repeats change nothing.
                importsList.add(importedMibParser);
            }

            if(importedMibParser != null)
            {
                if((importedMibParser.getMibModuleName() != null))
                {
                    Logger2.debug("Add MIB module:"+importedMibParser.getMibModuleName());
                    // The parser is cached by its module name, so later imports from that module
                    // reuse it instead of parsing the file again.
                    _loadedMibModules.put(importedMibParser.getMibModuleName(), importedMibParser);
                }
            }
        }
        if(_resolveSyntax)
        {
            //Merge the imports of the imported modules into this one
            for(int i = 0; i < importsList.size(); i++)
            {
                for(Iterator iterator1 = ((MibParser) importsList.get(i))._importsHashTable.entrySet().iterator(); iterator1.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) iterator1.next();
                    Object key = entry.getKey();
                    HashSet hashSet = (HashSet) entry.getValue();
                    HashSet hashset1 = (HashSet) _importsHashTable.get(key);

                    if(hashset1 != null)
                    {
                        for(Iterator iterator2 = hashSet.iterator(); iterator2.hasNext();)
                        {
                            hashset1.add(iterator2.next());
                        }

                    }
                    else
                    {
                        // The imported parser's own set object is stored here, not a copy. Names
                        // added later through this map also appear in the imported parser's map.
                        hashset1 = hashSet;
                    }
                    _importsHashTable.put(key, hashset1);
                }
            }
        }
        MibNode node = (MibNode) _nodeList.get(nodeName);

        if(_isStrict && (node == null))
        {
            // A name that matches a known syntax type, ignoring case, returns null without
            // prompting.
            if(_realSyntaxTypeMap.get(nodeName.toUpperCase())!=null){
                return node;
            }
            // Strict mode prompts for a MIB location. If one is given, the whole lookup reruns,
            // because the directory list may have grown. This repeats until the name resolves or
            // the prompt returns false.
            if(!MibFileLocator.askForMibLocation(nodeName, _mibDirectoryList))
            {
                return null;
            }
            return checkImportsFiles(nodeName);

        }
        return node;
    }

    /**
     * Adds the given node tree, together with its following siblings, to this tree.
     * @param mibNode The node tree to be inserted into this tree
     * @return the node added for mibNode, or null if a node could not be added
     */
    public MibNode addOtherSubTree(MibNode mibNode)
    {
        MibNode firstNewNode;
        String moduleName = mibNode.getModuleName();

        // Recurses over the first child and then the next sibling, so one call covers the node's
        // subtree and all its later siblings. Any failure makes the whole call return null.
        if((firstNewNode = addNodeFromOtherTree(mibNode, moduleName)) == null)
            return null;

        firstNewNode.setModuleName(moduleName);

        MibNode child = null;

        if((child = (MibNode) mibNode.getFirstChild()) != null)
        {
            if(addOtherSubTree(child) == null)
                return null;
        }

        MibNode sibling;
        sibling = (MibNode) mibNode.getNextSibling();

        if((sibling != null) && (addOtherSubTree(sibling) == null))
            return null;

        return firstNewNode;
    }

    /**
     * Find the parent node of the MIB tree defined by nodeName.
     */
    private MibNode findParentNode(String nodeName) throws MibParseException
    {
        // The lookup order is this tree, then nodes known from other trees, then imports, then the
        // unknown-node placeholders.
        MibNode parentNode = getNodeByName(nodeName);

        if(parentNode != null)
            return parentNode;

        parentNode = (MibNode) _knownMibTreeNodes.get(nodeName);
        if(parentNode != null)
        {
            parentNode = addNodeFromOtherTree(parentNode, parentNode.getModuleName());
        }
        else if((parentNode = checkImportsFiles(nodeName)) != null)
        {
            return parentNode;
        }
        else
        {
            parentNode = (MibNode) _unknownNodes.get(nodeName);
            if(parentNode != null)
            {
                return parentNode;
            }
            else //Create a new node and add it to the _unknownNodes list.
            {
                (parentNode = new MibNode(nodeName, _root))._isUnknown = true;

                _unknownNodes.put(nodeName, parentNode);
            }
        }

        return parentNode;
    }

    /**
     *  Adds a directory to the set of directories searched for MIB files.
     *  Directories that do not exist are ignored.
     *
     *  @param  directory  a directory with MIB files
     */
    public static void addMibDirectory(String directory)
    {
        File f = new File(directory);
        if (!f.exists())
            return;

        // The absolute path is stored, so one directory given as a relative and an absolute path
        // is recorded only once.
        _mibDirectoryList.add(f.getAbsolutePath());
    }
}
