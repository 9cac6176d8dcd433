/*
 * Routes SNMP requests over an ordered Vector of SubtreeHandler objects. For single lookups the
 * first handler sets the mode: if it is a proxy, each handler answers OIDs in its own subtree;
 * otherwise the first handler answers, and OIDs inside any listed subtree are kept out of its
 * answers. dispatchRequest splits a varbind batch among the handlers, getValue2 and getNextValue
 * serve GET and GET-NEXT and report through a shared BooleanHolder flag, and checkSubtreeConflicts
 * only logs.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.Budget;
import com.fenbetix.util.Logger;

import java.util.Hashtable;
import java.util.Vector;

class HandlerRoutes
{
    /**
     * Logs warnings for each proxy handler whose subtree contains one of this agent's managed
     * objects; non-proxy handlers are skipped, and a null vector returns at once.
     */
    static void checkSubtreeConflicts(Vector subtrees, AgentContext context)
    {
        if (subtrees == null) return;

        int size = subtrees.size();
        ManagedObject[] objs = context.getManagedObjects();
        for (int i = 0; i < size; ++i)
        {
            SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);
            if (!handler.isProxy()) continue;

            for (int j = 0; j < objs.length; ++j)
            {
                SnmpOID oid = (SnmpOID)objs[j].getName();

                // A proxy's scan ends at the first conflict, or as soon as an object's OID
                // compares greater than the subtree, so objects after that point are not examined.
                if (oid.isInSubtree(handler.subtree))
                {
                    Logger.logWarning(
                        "Proxy\'s subtree conflicts with this agent\'s OID tree:"+
                        handler.subtree);
                    Logger.logWarning("The subtree conflict can result in " +
                        "unpredictable responses for SNMP queries.");
                    Logger.logWarning("You need to remove this proxy subtree from agent config");

                    break;
                } else if (oid.compareOid(handler.subtree) > 0)
                {
                    break;
                }
            }
        }
    }

    /**
     * Handlers are tried in list order, and the first whose dispatch returns a result decides the
     * returned status; 0 means no handler returned one.
     */
    static int dispatchRequest(Vector subtrees, SnmpVarBind[] vbs, Budget budget)
    {
        SnmpVarBindList vbList = new SnmpVarBindList();
        Hashtable indexMappings = new Hashtable();

        int handlerCount = subtrees.size();
        for (int i = 0; i < handlerCount; ++i)
        {
            SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);
            vbList.clear();
            indexMappings.clear();

            for (int vbIndex = 0; vbIndex < vbs.length; ++vbIndex)
            {
                SnmpVarBind vb = vbs[vbIndex];
                SnmpOID oid = vb.getName();
                boolean proxy = handler.isProxy();

                // A proxy gets the varbinds it covers and a plain handler gets those it does not,
                // so one varbind can reach several handlers.
                if ((proxy && handler.covers(oid)) ||
                    (!proxy && !handler.covers(oid)))
                {
                    // Maps batch position to request position: a batch built from request varbinds
                    // 0 and 2 stores 0->0 and 1->2, so a result index of 1 is recorded in the
                    // budget as 2, and an unmapped index records nothing.
                    indexMappings.put(new Integer(vbList.size()), new Integer(vbIndex));
                    vbList.add(vb);
                }
            }

            if (vbList.size() > 0)
            {
                ResponseResult result = handler.dispatch(vbList);

                if (result != null)
                {
                    Object originalIndex = indexMappings.get(new Integer(result.getIndex()));
                    if (originalIndex != null) budget.record(((Integer)originalIndex).intValue());

                    return result.getStatus();
                }
            }
        }

        return 0;
    }

    /**
     * Needs at least one handler, because element 0 is read without a size check.
     */
    static Object getValue2(Vector subtrees, SnmpOID oid, BooleanHolder oidDelta)
    {
        if (subtrees == null) return null;

        int handlerCount = subtrees.size();
        SubtreeHandler primaryHandler = (SubtreeHandler)subtrees.get(0);
        // Proxy mode: a covering handler that fails sets the flag and the next handler is tried; a
        // subtree that compares greater than the OID ends the search with null.
        if (primaryHandler.isProxy())
        {
            for (int i = 0; i < handlerCount; ++i)
            {
                SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);
                if (handler.covers( oid))
                {
                    SnmpPdu result = handler.getPdu(oid);
                    if (result == null || result.getErrorStatus() != 0)
                    {
                        oidDelta.setValue(true);
                        continue;
                    }

                    return result.firstVarBind().getValue();
                } else if (handler.subtree.compareOid(oid) > 0)
                    return null;
            }
            return null;
        } 

        // Plain mode: an OID inside any listed subtree, including the first handler's own, yields
        // null with the flag untouched. Otherwise the flag is set before the query, so it stays
        // set even when that query fails.
        boolean conflict = false;
        for (int i = 0; i < handlerCount; ++i)
        {
            SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);
            if (oid.isInSubtree(handler.subtree))
            {
                conflict = true;
                break;
            }
        }

        if (!conflict)
        {
            oidDelta.setValue(true);
            SnmpPdu result = primaryHandler.getPdu(oid);
            if (result == null || result.getErrorStatus() != 0) return null;

            return result.firstVarBind().getValue();
        }

        return null;
    }

    /**
     * Returns the value that follows prevOID and writes its name into prevOID. A non-null nextOID
     * is an inclusive upper limit, and a name past that limit returns null with prevOID unchanged.
     */
    static Object getNextValue(Vector subtrees, SnmpOID prevOID, SnmpOID nextOID, BooleanHolder oidDelta)
    {
        if (subtrees == null) return null;

        int handlerCount = subtrees.size();
        SubtreeHandler primaryHandler = (SubtreeHandler)subtrees.get(0);

        SnmpPdu result;  
        if (primaryHandler.isProxy())
        {
            for (int i = 0; i < handlerCount; ++i)
            {
                SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);

                SnmpOID localPrev = null;
                // For each handler, a subtree greater than prevOID is walked from its root, a
                // subtree containing prevOID is walked from prevOID, and any other subtree is
                // skipped; a subtree at or above nextOID ends the walk.
                if (handler.subtree.compareOid(prevOID) <= 0)
                {
                    if (prevOID.isInSubtree(handler.subtree))
                    {
                        localPrev = prevOID;    
                    } else 
                    {
                        continue;
                    }
                } else
                {
                    localPrev = handler.subtree;
                }

                result = null;
                if (nextOID != null)    
                {
                    if (handler.subtree.compareOid(nextOID) >= 0)
                        break;
                    result = handler.getNextPdu(localPrev);
                } else
                {
                    result = handler.getNextPdu(localPrev);
                }

                // A failed reply, or a name outside this handler's subtree, moves on to the next
                // handler.
                if (result == null || result.getErrorStatus() > 0)
                    continue;
                
                SnmpVarBind vb = result.firstVarBind();

                SnmpOID nextName = vb.getName();
                if (!handler.covers(nextName)) continue;

                if (nextOID != null)
                {
                    if (nextName.compareOid(nextOID) <= 0)
                    {
                        prevOID.copyFrom(nextName);
                        return vb.getValue();
                    } else
                    {
                        return null;
                    }
                }
                
                prevOID.copyFrom(nextName);
                return vb.getValue();
            }

            return null;
        } 

        // If nextOID lies in a listed subtree that also holds prevOID, null is returned without
        // any query; otherwise the first handler is asked.
        boolean conflict = false;
        if (nextOID != null)
        {
            for (int i = 0; i < handlerCount; ++i)
            {
                SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);
                if (nextOID.isInSubtree(handler.subtree))
                {
                    conflict = true;
                    if (prevOID == null || !prevOID.isInSubtree(handler.subtree))
                    {
                        break;  
                    }

                    return null;
                }
            }
        }

        result = primaryHandler.getNextPdu(prevOID);

        if (result != null && result.getErrorStatus() == 0)
        {
            SnmpVarBind vb = result.firstVarBind();

            SnmpOID nextName = vb.getName();
            // While the name lies in a listed subtree, that subtree's handler is asked for the
            // successor of its root plus an Integer.MAX_VALUE arc, and the scan restarts. For
            // example, 1.3.6.1.2.1.5 becomes 1.3.6.1.2.1.5.2147483647. Any failure in this loop
            // returns null.
            boolean go = true;
            while (go)
            {
                go = false;
                for (int i = 0; i < handlerCount; ++i)
                {
                    SubtreeHandler handler = (SubtreeHandler)subtrees.get(i);
                    if (nextName.isInSubtree(handler.subtree))
                    {
                        go = true;

                        SnmpOID endOID = new SnmpOID(handler.subtree);
                        endOID.appendIds( new int[] {Integer.MAX_VALUE});

                        result = handler.getNextPdu( endOID);

                        if (result == null || result.getErrorStatus() != 0)
                        {
                            return null;
                        } else
                        {
                            vb = result.firstVarBind();

                            nextName = vb.getName();
                        }

                        break;
                    }
                }
            }

            if (nextOID != null)
            {
                if (nextName.compareOid(nextOID) <= 0)
                {
                    prevOID.copyFrom(nextName);
                    return vb.getValue();
                } else
                {
                    return null;
                }
            }
            
            prevOID.copyFrom(nextName);
            return vb.getValue();
        }

        // The flag is set only when the first handler failed and nextOID lay in no listed subtree.
        if (!conflict)
        {
            oidDelta.setValue(true);
            return null;
        }

        return null;
    }
}
