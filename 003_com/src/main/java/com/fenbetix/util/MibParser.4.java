package com.fenbetix.util;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MibParser implements Serializable
{
    
    // <editor-fold defaultstate="collapsed" desc="Members">
    MibNode _root = null;
    Vector _trapList = new Vector();
    String _mibFileName;
    Hashtable _unknownNodes = new Hashtable();
    static Hashtable _loadedMibModules = new Hashtable();
    private Hashtable _localRealSyntaxMap = new Hashtable();
    /**
     * This is static, so it applies to every parser.
     */
    static boolean _resolveSyntax = false;
    private Hashtable _nameUnknownNodes = new Hashtable();
    boolean _isStrict = true;    
    private boolean _intermediate = false;    
    
    static
    {
        initSyntaxMap();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Constants for top level MIB nodes">
    public static final String TOP_NODES_CHILD[] =
    {
        "ccitt", "iso", "org", "dod", "internet", "directory", "mgmt",
        "experimental", "private", "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules",// SNMP V2
        "system", "interfaces", "at", "ip", "icmp", "tcp", "udp", "egp", "transmission", "snmp"        // MIB II
    };
    
    /** for every node from the "TOP_NODES_CHILD" array, its parent node
     */
    public static final String TOP_NODES_PARENT[] =
    {
        "root","root", "iso", "org", "dod", "internet","internet","internet","internet","internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2",// SNMP V2        
        "mib-2","mib-2", "mib-2", "mib-2", "mib-2","mib-2", "mib-2", "mib-2", "mib-2","mib-2"// MIB-II
    };
    
    /**
     * Index i lines up with TOP_NODES_CHILD and TOP_NODES_PARENT, so the three arrays must stay
     * the same length. For example, "dod" at index 3 has parent "org" and OID "6".
     */
    public static final String TOP_NODES_OIDS[] =
    {
        "0L","1", "3", "6", "1", "1", "2",
        "3", "4", "6", "1", "1", "1", "2", "3",
        "1", "2", "3", "4", "5",
        "6", "7", "8", "10", "11"
    };
    // </editor-fold>
    private String _errorString = null;
    
    public String getErrorString()
    {
        return _errorString;
    }
    
    // </editor-fold>
    
    /** Things we need to do before leaving a MIB file
     */
    private void postParse() throws MibParseException
    {
        // Intermediate modules need no resolving
        if (_intermediate)
            return;
        
        // Sorted copy of the unresolved nodes, so they are resolved in NodeComparator order rather
        // than in Hashtable order.
        if (_unknownNodes.size() > 0)
        {
            
            Collection c = (Collection)_unknownNodes.values();
            ArrayList l = new ArrayList(c);
            Collections.sort(l, new NodeComparator(this));
            for (Iterator lit = l.iterator();lit.hasNext();){
                MibNode n = (MibNode)lit.next();
                String nName = (String)n.getName();
                
                MibNode mNode = addOtherSubTree(n);
                if (mNode == null)
                {
                    MibNode child = (MibNode)n.getFirstChild();
                    boolean nodeNotUsed = false;
                    // A node counts as unused when it has no child, or when its first child has no
                    // child itself.
                    if (child == null || (MibNode)child.getFirstChild() == null)
                        nodeNotUsed = true;                    
                    if (nodeNotUsed)
                        Logger2.info("Node was not defined correctly but it is not in use: " + nName);
                    else
                    {
                        String importModuleName = getImportModuleName(nName);
                        String errorMessage =_mibFileName + " contains unknown MIB node: " + nName +
                                " (from module " + importModuleName +
                                ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                        // In non-strict mode only an unknown node whose parent has no parent of
                        // its own raises an exception; any other unknown node is just logged and
                        // stored in _errorString, and parsing goes on.
                        if (!_isStrict){
                            if (n.getParent() != null){
                                if (n.getParent().getParent() == null){
                                    importModuleName = getImportModuleName(n.getParent().getName().toString());
                                    errorMessage =_mibFileName + " contains unknown MIB node: " + nName +
                                            " (from module " + importModuleName +
                                            ").\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";
                                    parseException(errorMessage,false,importModuleName,1);
                                }
                            }
                            _errorString = errorMessage;
                            Logger2.error(errorMessage);
                        }
                        else
                            parseException(errorMessage,false,importModuleName,1);
                    }
                }
                else if (n.isSnmpV2TrapNode())
                {
                    // Trap definitions whose node has the same name as the resolved node are
                    // pointed at the resolved node.
                    for (int i = 0; _trapList != null && i < _trapList.size(); i++)
                    {
                        TrapDefinition td = (TrapDefinition)_trapList.get(i);
                        if (td._mibNode.getName().equals(mNode.getName()))
                        {
                            //If trap defn has resolved node earlier then reset it
                            td.setValue(mNode);
                        }
                    }
                }
            }
            _unknownNodes.clear();
        }
        
        if (_trapList != null)
        {
            for (int i = 0; _trapList != null && i < _trapList.size(); i++)
            {
                TrapDefinition trapDef = (TrapDefinition)_trapList.get(i);
                
                String[] varOIDs = trapDef.getVariableOIDs();
                if (varOIDs == null)
                    continue;
                
                int j = 0;
                for (j = 0; j < varOIDs.length; ++j)
                {
                    if (varOIDs[j] == null)
                    {
                        // One null entry causes the whole variable list to be resolved again, not
                        // just entry j.
                        String[] resolvedOIDs = findOIDByName(trapDef.getVariables());
                        if (trapDef._mibNode != null)
                        {
                            trapDef._mibNode.setObjectsOIDs(resolvedOIDs);
                            trapDef.setValue(trapDef._mibNode);
                        }
                    }
                }
            }
        }
        
        if (_root != null)
        {
            //Report resolve failures to the caller
            ParseExceptionCollector collector = new ParseExceptionCollector(this);
            // The collector may stop the traversal with a RuntimeException; if it recorded a parse
            // exception, that is thrown to the caller instead.
            try
            {
                MibNode.traverse(_root, collector);
            }
            catch (RuntimeException e)
            {
                if (collector.parseEx != null)
                    throw collector.parseEx;
                throw e;
            }
        }
        Logger2.info("MIB module " + getMibModuleName() + " has been added");
        // This table is static and shared by all parsers, so a later module with the same name
        // replaces this one.
        _loadedMibModules.put(getMibModuleName(), this);
        _nameUnknownNodes.clear();
        _localRealSyntaxMap.clear();
    }
    
    public static void setResolveSyntax(boolean resolve){
        _resolveSyntax = resolve;
    }    
    
    /**
     * Counts the node and all of its ancestors. A node whose parent's parent is null gives 3.
     */
    final int getLayerCount(MibNode node){
        int count = 0;
        while (node != null){
            count ++;
            node = (MibNode)node.getParent();
        }
        return count;
    }
    //upStream 이면 true, downstream 이면 false;
    final boolean isUpstreamNode(MibNode n, Comparable s){
        while (n != null){            
            if (n.getName().compareTo(s) == 0)
                return true;
            else{
                n = (MibNode)n.getParent();
            }
        }
        return false;
    }        
}
