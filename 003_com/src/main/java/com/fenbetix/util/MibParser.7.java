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
 * MibParser parses MIBs and produces a MibNode tree which maps to the MIB
 * tree.
 *
 * @see MibNode
 */

public class MibParser implements Serializable
{
    MibNode _root =null;
    /*
     * Nodes of this tree, keyed by name
     */
    Hashtable _nodeList = new Hashtable(371);

    /*
     * key is imported module name, value is the set of symbol names imported from it.
     */
    Map/*<String, Set<String>>*/ _importsHashTable =Collections.synchronizedMap(new HashMap() );


    /*
     * List of directories in which we can find MIB files
     */
    static Set/*<String>*/ _mibDirectoryList = Collections.synchronizedSet(new HashSet());

    /**
     * The name of the MIB file being parsed.
     */

    String _mibFileName;
    Hashtable _unknownNodes =new Hashtable(); //key: node name, value: placeholder MibNode created for it

    static Hashtable _knownMibTreeNodes = new Hashtable();//key: node name, value: MibNode object
                                                 // Hashtable has synchronization

    static Hashtable _loadedMibModules = new Hashtable(); //key:module name, value: MibParser object
                                                        //Hashtable has synchronization

    static Set /*<String>*/ _nonMibFiles = Collections.synchronizedSet(new HashSet());

    static Set /*<String>*/ _nonModules =Collections.synchronizedSet(new HashSet()); //entries: "symbol@module"

    /**
     * Static, so this setting applies to every parser at once.
     */
    static boolean _resolveSyntax=false;
    boolean _isStrict=true;
    static Hashtable _realSyntaxTypeMap = new Hashtable();//Map from syntax name to real type object


    /**
     * For parsing imports clause in a mib
     */
    private MibNode checkImportsFiles(String moduleSymbolName)
    {
        String moduleName=getImportModuleName(moduleSymbolName);
        // A null here means this symbol is not listed in any imports clause of this MIB.
        if(moduleName==null)
        {
            return null;
        }
        // Failed lookups are remembered as "symbol@module", so a module that could not supply a
        // symbol is not searched or parsed again.
        if(_nonModules.contains(moduleSymbolName+"@"+moduleName))
        {
            Logger2.debug("Non-mib:"+moduleName);
            return null;
        }
        Set /*<String>*/ mibfiles= getMibFilePaths();
        String mibFilePath= null;
        Iterator it=mibfiles.iterator();
        while(it.hasNext())
        {
            mibFilePath=(String)it.next();
            String realName=retrieveMibModuleName(mibFilePath);
            if(mibFilePath.equals(_mibFileName))
            {
                continue;//skip the file being parsed
            }
            if(_nonMibFiles.contains(realName))
            {
                continue;
            }
            if(moduleName.equals(realName))
            {
                break;
            }
        }
        // without a match, the last file listed is the one tried below
        if(_mibFileName!="MIB loaded from reader"
                &&(mibFilePath==null||mibFilePath.equals(_mibFileName)))
        {
            return null;
        }

        ArrayList importsVector =new ArrayList();
        HashSet importedSymbols=(HashSet)_importsHashTable.get(moduleName);
        if(importedSymbols!=null)
        {
            MibParser parser = (MibParser)_loadedMibModules.get(moduleName);

            if (parser == null &&mibFilePath!=null)
            {
                try
                {
                    Logger2.debug("Module " + moduleName + " not found yet. To parse:"+ mibFilePath+
                    	"; _mibFile:"+_mibFileName);
                    parser =new MibParser(mibFilePath,false,_isStrict);
                }
                catch(Exception e)
                {
                    Logger2.error(e);
                    // Recording the failure stops every later lookup of this symbol from reparsing
                    // a file that does not parse.
                    _nonModules.add(moduleSymbolName+"@"+moduleName);
                    return null;
                }
            }

            if(parser==null)
            {
                _nonModules.add(moduleSymbolName+"@"+moduleName);
                return null;
            }
            Iterator importingList = importedSymbols.iterator();
            while (importingList.hasNext())
            {
                String symbolName = (String)importingList.next();
                // Symbols already in this tree are skipped so no node is added twice.
                if(_nodeList.containsKey(symbolName))
                {
                    continue;//symbol is already in this tree
                }
                MibNode currNode = (MibNode)parser._nodeList.get(symbolName);
                // A symbol the imported module does not define is skipped without marking the
                // module as failing.
                if (currNode == null)
                {
                    continue;
                }
                // A table column is never copied alone; its grandparent table node is added so the
                // whole table subtree comes along.
                if (currNode.isTableColumnNode())
                {
                    MibNode tableNode = (MibNode)currNode.getParent().getParent();
                    addOtherSubTree(tableNode);
                }
                else
                {
                    addOtherSubTree(currNode);//also searches for subtrees
                }
                // The same parser is listed once per copied symbol; the merge below only adds to
                // sets, so repeats change nothing.
                importsVector.add(parser);
            }

            if (parser!=null && parser.getMibModuleName()!=null)
            {
                Logger2.debug("Add MIB module:" + parser.getMibModuleName());
                // The parsed module is cached under its declared module name, so later imports of
                // it reuse this parser.
                _loadedMibModules.put(parser.getMibModuleName(), parser);

            }
        }

        /*
         * Merge the imports of the imported modules into this one
         */
        if(_resolveSyntax)
        {
            int i=0;
            for(;i<importsVector.size();i++)
            {
                Iterator iter=((MibParser)importsVector.get(i))._importsHashTable.entrySet().iterator();
                while(iter.hasNext())
                {
                    Map.Entry entry=(Map.Entry)iter.next();
                    Object key=entry.getKey();
                    HashSet frhash=(HashSet)entry.getValue();
                    HashSet tohash=(HashSet)_importsHashTable.get(key);
                    if(tohash!=null)
                    {
                        Iterator keyIter=frhash.iterator();
                        while(keyIter.hasNext())
                        {
                            tohash.add(keyIter.next());
                        }
                    }
                    else
                    {
                        tohash=frhash;
                    }
                    _importsHashTable.put(key,tohash);
                }
            }
        }
        MibNode result=(MibNode)_nodeList.get(
          moduleSymbolName);

        // In strict mode a symbol that is neither in this tree nor a known syntax type starts a
        // fresh lookup, but only when a file for it turns up in the MIB directories.
        if(_isStrict&&result==null
                &&_realSyntaxTypeMap.get(moduleSymbolName.toUpperCase())==null)
        {
            if(!MibFileLocator.findFile(moduleSymbolName,_mibDirectoryList))
            {
                return null;
            }
            else
            {
                return checkImportsFiles(moduleSymbolName);
            }

        }
        return result;
    }



    /*
     * Adds the given node, its children and its following siblings from another tree.
     * Returns null if any of them could not be added.
     */
    public MibNode addOtherSubTree(MibNode moduleRootNode)
    {
        String moduleName=moduleRootNode.getModuleName();
        MibNode returnNode=addNodeFromOtherTree(moduleRootNode, moduleName);
        if(returnNode==null)
        {
            return null;
        }
        returnNode.setModuleName(moduleName);

        MibNode currNode=(MibNode)moduleRootNode.getFirstChild();
        // A null result anywhere below aborts the whole copy and is passed up to the caller.
        if(currNode!=null&&addOtherSubTree(currNode)==null)
        {
            return null;
        }
        currNode=(MibNode)moduleRootNode.getNextSibling();
        if(currNode==null)
        {
            return returnNode;
        }
        // Siblings are walked by recursion, not a loop, so stack depth grows with the length of
        // each sibling chain.
        if(addOtherSubTree(currNode)==null)
        {
            return null;
        }
        return returnNode;
    }


    /**
     * Finds the parent node of a new node. If it cannot be found in this tree,
     * the known nodes or the imported MIBs, a placeholder node marked as unknown
     * is created under the root.
     */
    private MibNode findParentNode(String parentName) throws MibParseException
    {
        MibNode retNode = getNodeByName(parentName);
        if(retNode!=null)
        {
            return retNode;
        }
        retNode = (MibNode)_knownMibTreeNodes.get(parentName);
        if(retNode!=null)
        {
            // A node known from another tree is copied into this tree, so the parent returned
            // always belongs to this tree.
            return addNodeFromOtherTree(retNode, retNode.getModuleName());
        }
        retNode = checkImportsFiles(parentName);
        if(retNode!=null )
        {
            return  retNode;
        }

        retNode = (MibNode)_unknownNodes.get(parentName);
        if(retNode!=null)
        {
            return retNode;
        }
        else
        {
            // The placeholder is cached by name, so every child naming the same missing parent
            // hangs under one shared node.
            retNode = new MibNode(parentName,_root);
            retNode._isUnknown = true;
            _unknownNodes.put(parentName,retNode);
            return retNode;
        }
    }






    /**
     * Add a directory containing mib files.
     * <p>
     * Directories that do not exist are ignored.
     */
    public static void addMibDirectory(String dir)
    {
        File f = new File(dir);
        if(f.exists())
        {
            // Absolute paths are stored so one directory given by different relative paths is kept
            // as a single entry.
            _mibDirectoryList.add(f.getAbsolutePath());
        }
    }
}
