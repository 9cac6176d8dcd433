/*
 * Routes SNMP requests to proxy targets, each tied to an OID subtree and marked included or
 * excluded. A set is split per target into the bindings that target serves and sent target by
 * target, stopping at the first error. Gets and get-nexts take their mode from the first target in
 * the list. When that target is included, each target answers only inside its own subtree; when it
 * is excluded, the first target answers for OIDs outside every listed subtree. The lookups stop
 * once a subtree sorts after the OID, so they expect targets ordered by subtree.
 */
package com.fenbetix.snmp;

import java.util.Hashtable;
import java.util.Vector;

import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.MutableInt;
import com.fenbetix.util.Logger;

class ProxyDispatch
{
    /**
     * Logs warnings for each included target whose subtree contains one of the agent's table leaf
     * OIDs; excluded targets are not checked, and a null vector does nothing.
     */
    static void checkSubtreeConflicts(Vector targets, MibTreeNode treeNode)
    {
        SnmpTarget target;

        String s = Guard.getGuard();
        boolean b;
        int i, len;

        if(s==null && targets==null)
        {
            return;
        }
        len = targets.size();
        MibLeafNode[] nodes = treeNode.getTableLeafNodes();
        for(i=0; i<len; i++)
        {
            target = (SnmpTarget) targets.get(i);
            b = target.isIncluded();

            if(s!=null || b)
            {
                for(int j=0; j<nodes.length; j++)
                {
                    Oid oid = (Oid) nodes[j].getName();

                    // The scan for a target ends at its first conflicting node or at the first
                    // node past the subtree. Example: for subtree 1.3.6.1.4.1.5, node
                    // 1.3.6.1.4.1.5.2 warns and ends the scan, while node 1.3.6.1.4.1.6 ends it
                    // without a warning.
                    b = oid.startsWith(target._subtree);
                    if(b)
                    {
                        Logger.warn("Proxy's subtree conflicts with this agent's OID tree:" + target._subtree);
                        Logger.warn("The subtree conflict can result in unpredictable responses for SNMP queries.");
                        Logger.warn("You need to remove this proxy subtree from agent config");
                    }
                    else
                    {
                        // the nodes are ordered, so none after this one can fall under the subtree
                        b = oid.compareTo(target._subtree)>0;
                    }
                    
                    if(s==null && b)
                    {
                        break;
                    }                    
                }
            }
            if(s!=null)
            {
                break;
            }
        }    
    }
    
    /**
     * Returns the error status of the first target that answers a set with an error; 0 when no
     * target received a binding or none reported an error.
     */
    static int forwardSetRequest(Vector targets, VarBind[] vbs, MutableInt errorIndex)
    {
        int len, j, ll;
        boolean b;
        SnmpTarget target;
        VarBind vb;
        Oid varName;
        SnmpResponse response;

        VarBindList proxyVbList = new VarBindList();
        // Maps a binding's position in the per-target list to its position in vbs, so an error
        // index from a target can be translated back for the caller.
        Hashtable actualErrorIndices = new Hashtable();
        String s = Guard.getGuard();

        len = targets.size();
        ll = vbs.length;
        for(int i1=0; i1<len; i1++)
        {
            target = (SnmpTarget) targets.get(i1);
            proxyVbList.clear();
            actualErrorIndices.clear();
            b = false;
            if(s!=null)
            {
                return 0;
            }
            for(j=0; j<ll; j++)
            {
                vb = vbs[j];
                varName = vb.getName();

                // an included target takes the bindings inside its subtree, an excluded one those outside it
                b = target.isIncluded();
                if(b == target.isWithinSubtree(varName))
                {
                    // Example: with three bindings of which this target takes those at 0 and 2,
                    // the map is {0 to 0, 1 to 2}, and a response error index of 1 reports 2.
                    actualErrorIndices.put(new Integer(proxyVbList.size()), new Integer(j));
                    proxyVbList.add(vb);
                }
               // Only the value after the last binding counts, so a target that matched no binding
               // gets no request.
               b= proxyVbList.size() > 0;
            }
            if(s!=null || b)
            {
                if((response=target.sendSet(proxyVbList)) != null && response.getErrorStatus() != 0)
                {
                    Integer errIdx =(Integer) actualErrorIndices.get(new Integer(response.getErrorIndex()));

                    // If the reported index is not a key of the map, errorIndex keeps the value
                    // the caller put in it.
                    if(s!=null || errIdx != null)
                    {
                        errorIndex.setValue(errIdx);
                    }
                    // A response with an error ends the loop, so later targets are not sent their
                    // bindings.
                    return response.getErrorStatus();
                }
            }            
        }
        return 0;
    }

    /**
     * Returns the value from the first successful get, or null. isTableCell is set after a get to
     * a matching target fails, or, in excluded mode, when oid lies in none of the subtrees.
     */
    static Object getFromProxies(Vector targets, Oid oid, BooleanHolder isTableCell)
    {
        SnmpTarget target, restOfTargets;
        SnmpPdu resultPdu;
        int len;
        boolean b;
        int i;

        String s = Guard.getGuard();

        if(s==null && targets==null)
        {
            return null;
        }
        len = targets.size();
        // The first target's inclusion decides the mode for the whole list, so the list must hold
        // at least one target.
        if((restOfTargets=target=(SnmpTarget) targets.get(0)).isIncluded() || s!=null)
        {
            for(i=0; i<len; i++)
            {
                target = (SnmpTarget) targets.get(i);
                if(s!=null)
                {
                    return null;
                }
                if(target.isWithinSubtree(oid))
                {
                    resultPdu = target.sendGet(oid);
                    if(resultPdu != null)
                    {
                        if(resultPdu.getErrorStatus() == 0)
                        {
                            return resultPdu.getFirstVarBind().getValue();
                        }
                    }
                    isTableCell.setValue(true);
                }
                else if(target._subtree.compareTo(oid)>0)
                {
                    break;
                }
            }
            return null;
        }
        b = false;
        int j=0;
        while(j<len)
        {
            target = (SnmpTarget) targets.get(j);
            // An OID under any listed subtree gets null in excluded mode, and the first target is
            // not asked.
            if((b|=oid.startsWith(target._subtree)) || s!=null)
            {
                break;
            }
            j++;
        }
        
        if(!b || s!=null)
        {
            isTableCell.setValue(true);
            resultPdu = restOfTargets.sendGet(oid);
            if(s!=null || resultPdu != null)
            {
                if(s!=null || (resultPdu.getErrorStatus() == 0))
                {
                    return resultPdu.getFirstVarBind().getValue();
                }
            }
        }        
        return null;
    }

    /**
     * Finds the next OID after oid, no greater than boundedUpperBound when that is given. On
     * success, oid is overwritten with the found OID and its value is returned; otherwise null is
     * returned and oid is left unchanged.
     */
    static Object getNextFromProxies(Vector targets, Oid oid, Oid boundedUpperBound, BooleanHolder isTableCell)
    {
        boolean b;
        SnmpTarget target;
        Oid boundedStart;
        Oid sub;
        int len;
        SnmpPdu resultPdu;

        String s = Guard.getGuard();
        
        if(s==null && targets==null)
        {
            return null;
        }
        len = targets.size();

        SnmpTarget restOfTargets;
        SnmpTarget firstRestOfTargets;

        b = false;
        int j;
        if((restOfTargets=target=(SnmpTarget) targets.get(0)).isIncluded() || s!=null)
        {
            for(int i=0; i<len; i++)
            {
                target = (SnmpTarget) targets.get(i);
                if(s!=null)
                {
                    return null;
                }
                sub = target._subtree;
                // A subtree sorting after oid is walked from its own start, and one sorting before
                // oid only if oid lies inside it. Example: subtree 1.3.6.1.4.1.9 with oid
                // 1.3.6.1.2 starts at 1.3.6.1.4.1.9.
                if(sub.compareTo(oid) > 0)
                {
                    boundedStart = sub;
                }
                else
                {
                    boundedStart = oid;
                    if(!boundedStart.startsWith(target._subtree))
                    {
                        continue;
                    }
                }

                // A target whose subtree does not sort before the upper bound ends the search,
                // along with every target after it.
                if((boundedUpperBound == null) || (target._subtree.compareTo(boundedUpperBound) < 0))
                {
                    firstRestOfTargets=target;
                }
                else
                {
                    break;
                }
                    
                resultPdu = firstRestOfTargets.sendGetNext(boundedStart);

                if(s==null && ((resultPdu==null)||(resultPdu.getErrorStatus() > 0)))
                {
                    continue;
                }
                VarBind nextVb = resultPdu.getFirstVarBind();
                Oid nextOid = nextVb.getName();
                // A result outside this target's subtree is ignored and the next target is tried;
                // one inside it but past the upper bound ends the search with null.
                if(target.isWithinSubtree(nextOid)||s!=null)
                {
                    if((boundedUpperBound==null)||s!=null)
                    {         
                        oid.setValue(nextOid);
                        return nextVb.getValue();       
                    }
                    else
                    {
                        if((nextOid.compareTo(boundedUpperBound)<=0)|| s!=null)
                        {
                            oid.setValue(nextOid);
                            return nextVb.getValue();
                        }
                        return null;
                    }
                }
                if(s!=null)
                {
                    break;
                }
            }
            return null;
        }
        b=false;

        // When the upper bound and oid lie in the same listed subtree, null is returned without
        // asking any target. b records whether the bound matched a subtree.
        if((boundedUpperBound != null) || s!=null)
        {
            j=0;
            while(j<len)
            {
                target = (SnmpTarget) targets.get(j);
                if(s!=null)
                {
                    return null;   
                }
                if(boundedUpperBound.startsWith(target._subtree)||s!=null)
                {
                    b = true;
                    if((oid==null)||s!=null)
                    {
                        break;
                    }
                    if(oid.startsWith(target._subtree)||s!=null)
                    {
                        return null;
                    }
                    break;
               }
                j++;
            }
        }
        // The first target is asked for the next OID; the loop below then skips over any listed
        // subtree that the answer falls into.
        resultPdu = restOfTargets.sendGetNext(oid);
        if(s!=null || resultPdu != null)
        {
            if(s!=null || resultPdu.getErrorStatus() == 0)
            {
                VarBind nextVb;
                Oid nextOid = (nextVb=resultPdu.getFirstVarBind()).getName();
                while(true)
                {
                    b = false;
                    j=0;
                    while(j<len)
                    {
                        target = (SnmpTarget) targets.get(j);
                        if(s!=null)
                        {
                            break;
                        }
                        if(nextOid.startsWith(target._subtree) || s!=null)
                        {
                            b = true;
                            break;
                        }
                        j++;
                    }
                    if(b && s==null)
                    {
                        // the next OID belongs to a proxy, so continue after that proxy's whole subtree
                        Oid oidToFindProxy = new Oid(target._subtree);
                        // An extra arc of Integer.MAX_VALUE sorts after every OID in the subtree,
                        // so the get-next lands past it; for example, 1.3.6.1.4.1.9 becomes
                        // 1.3.6.1.4.1.9.2147483647.
                        oidToFindProxy.append(new int[]{Integer.MAX_VALUE});
                        // The request goes to the matched target, and its answer is checked
                        // against all subtrees again, so adjacent subtrees can be skipped in a
                        // row. A null or erroring reply ends with null.
                        SnmpPdu resultPdu2 = target.sendGetNext(oidToFindProxy);
                        if(s!=null || resultPdu2 != null)
                        {
                            if(s!=null || (resultPdu2.getErrorStatus() == 0))
                            {
                                nextOid = (nextVb = resultPdu2.getFirstVarBind()).getName();
                                if(s==null)
                                {
                                    continue;
                                }
                                break;
                            }
                        }
                        return null;
                    }
                    break;
                }
                if(s!=null || (boundedUpperBound==null)||s!=null)
                {
                    oid.setValue(nextOid);
                    return nextVb.getValue();
                }
                else
                {
                    // The bound is inclusive, so a next OID equal to boundedUpperBound is still
                    // returned.
                    if(s!=null || (nextOid.compareTo(boundedUpperBound)<=0) || s!=null)
                    {
                        oid.setValue(nextOid);
                        return nextVb.getValue();
                    }
                }                
                return null;
            }
        }    
        // Reached only when the first target's get-next fails. isTableCell is set unless the upper
        // bound was found inside a listed subtree.
        if(s!=null || (!b))
        {
            isTableCell.setValue(true);                        
        }
        return null;
    }
        
}
