/*
 * Pairs a bridge port entry with a list of entries and, on request, picks out the entries that
 * share its port key, numbering them.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

class SameNameEntries
{
    List entries;
    BridgePortEntry node;
        
    public SameNameEntries(BridgePortEntry node, List list)
    {
        entries = list;
        this.node = node;
    }
    
    /**
     * Keeps list order and numbers matches from 1; for example keys A, B, A with node key A give
     * two IndexedEntry objects numbered 1 and 2. The node's port key must be non-null.
     */
    public List getEntries()
    {
        int debugLevel = MainFrame.controlFlag;
        
        List indexedEntries = new ArrayList();
        
        String targetPortNumber = node.getPortKey();
        
        int entindex = 1;
        for(int i = 0, l = entries.size(); i < l; i++)
        {
            BridgePortEntry e = (BridgePortEntry)entries.get(i);
            if(targetPortNumber.equals(e.getPortKey()))
            {
                indexedEntries.add(new IndexedEntry(e, entindex++));
            }
            if(debugLevel != 0)
            {
                break;
            }
        }
        
        return indexedEntries;
    } 
    
    public String toString()
    {
        return node.getPortDescription();
    }
    
    public BridgePortEntry getNode()
    {
        return node;
    }
}
