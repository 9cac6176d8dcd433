/*
 * Routes SNMP operations to proxy entries that either take over a subtree (inclusive) or serve
 * everything outside a set of excluded subtrees. Each helper is static and works on a Vector of
 * ProxyEntry; getProxyValue and getNextProxyValue choose the mode from the first entry alone, and
 * several scans stop early on the assumption that entries are in ascending subtree order.
 * forwardBindings splits a binding list per entry and maps a proxy's error index back to the
 * caller's list. getNextProxyValue writes the found OID into startingOid, so callers must pass an
 * object they expect to change.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorFlag;
import com.fenbetix.util.MutableInt;
import com.fenbetix.util.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Helps compose SNMP responses from proxy subtrees.
 */
class ProxyTreeHelper {

    /**
     * check that proxy's subtree doesn't conflict with this agent's OID tree.
     */
    static void checkSubtreeConflicts(Vector proxyList, MibTree root) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        if (proxyList == null) {
            return;
        }
        int n = proxyList.size();
        ProxyEntry proxy;
        SnmpMibNode[] topNodes = root.getTopNodes();
        for (int i = 0; i < n; i++) {
            // Only inclusive entries are checked; exclusive ones are skipped.
            proxy = (ProxyEntry) proxyList.get(i);
            if (proxy.isInclusive()) {
                for (int j = 0; j < topNodes.length; j++) {
                    SnmpOID nodeOid = (SnmpOID) topNodes[j].getName();
                    // A conflict is a top node lying under the proxy subtree; with the flag clear,
                    // one set of warnings is logged per proxy and its scan ends.
                    if (nodeOid.startsWith(proxy.subtree)) {
                        Logger.warn("Proxy's subtree conflicts with this agent's OID tree:" + proxy.subtree);
                        Logger.warn("The subtree conflict can result in unpredictable responses for SNMP queries.");
                        Logger.warn("You need to remove this proxy subtree from agent config");
                        if (breakAfterFirst == false) {
                            break;
                        }
                    }

                    // Once a node sorts after the subtree, no later node can fall under it, but
                    // only if getTopNodes returns nodes in ascending OID order.
                    if (nodeOid.compare(proxy.subtree) > 0) //no subtree conflicts for the remaining top-level nodes.
                    {
                        break;
                    }

                    if (breakAfterFirst) {
                        break;
                    }
                }
            }

            if (breakAfterFirst) {
                break;
            }
        }
    }

    /**
     * Forwards the variable bindings to the proxies. For each proxy, the bindings
     * inside its subtree (or outside it, for an excluding proxy) are forwarded.
     * @param proxyList the proxy list that holds all proxy subtrees.
     * @param varbindlist the variable bindings.
     * @param previousTemps receives the original index of the failed binding.
     * @return the error status of the first proxy result, or 0.
     */
    static int forwardBindings(Vector proxyList, SnmpVarBind[] varbindlist, MutableInt previousTemps) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        SnmpVarBindList vbTempList = new SnmpVarBindList();
        // Maps a binding's position in vbTempList to its index in varbindlist; both are cleared
        // for each proxy.
        Hashtable map = new Hashtable();
        int n = proxyList.size();
        ProxyEntry proxy;
        for (int i = 0; i < n; i++) {
            proxy = (ProxyEntry) proxyList.get(i);
            vbTempList.clear();
            map.clear();
            for (int v = 0; v < varbindlist.length; v++) {
                SnmpVarBind oldVb = varbindlist[v];
                SnmpOID oid = (SnmpOID) oldVb.getName();
                boolean partial = proxy.isInclusive();
                // Inclusive entries take the bindings inside their subtree, and exclusive ones
                // take the bindings outside it.
                if (((partial == true) && proxy.contains(oid) == true)
                    || ((partial == false) && (proxy.contains(oid) == false))) {
                    // Example: if bindings 0 and 2 match, the map holds 0 to 0 and 1 to 2, so an
                    // error index of 1 from the proxy is set back as 2.
                    map.put(new Integer(vbTempList.size()), new Integer(v));
                    vbTempList.add(oldVb);
                }
                if (breakAfterFirst) {
                    break;
                }
            }

            if (vbTempList.size() > 0) {
                // A null result moves on to the next proxy; any non-null result ends the whole
                // call with its status, so later proxies are not forwarded to.
                ProcessResult2 result = proxy.forward(vbTempList);
                if (result != null) {
                    Integer objIndex = (Integer) map.get(new Integer(result.getErrorIndex()));
                    // previousTemps is left unchanged when the reported index has no mapping.
                    if (objIndex != null) {
                        previousTemps.setValue(objIndex.intValue());
                    }
                    return result.getErrorStatus();
                }

            }

            if (breakAfterFirst) {
                break;
            }
        }
        // Also returned when no proxy matched any binding.
        return 0;
    }

    /**
     * Get the variable value on proxy.
     * @param proxyList the proxy list that holds all proxy subtrees.
     * @param oid the OID to get.
     * @param errput used to carry error flag.
     * @return proxy variable value.
     */
    static Object getProxyValue(Vector proxyList, SnmpOID oid, ErrorFlag errput) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        if (proxyList == null) {
            return null;
        }
        int n = proxyList.size();

        // The list must not be empty; the first entry's mode is applied to all entries.
        ProxyEntry proxy0 = (ProxyEntry) proxyList.get(0);
        boolean partial = proxy0.isInclusive();

        if (partial == true) {
            ProxyEntry proxy;
            for (int i = 0; i < n; i++) {
                proxy = (ProxyEntry) proxyList.get(i);
                // The first entry whose subtree holds the OID is asked; on a missing or error
                // response the flag is set and the scan moves on to later entries.
                if (proxy.contains(oid)) {
                    SnmpPdu rspPdu = proxy.get(oid);
                    if (rspPdu == null || rspPdu.getErrorStatus() != 0) {
                        errput.setFlag(true);
                    } else {
                        SnmpVarBind vb = rspPdu.getFirstVarBind();
                        Object value = vb.getValue();
                        return value;
                    }
                    if (breakAfterFirst == false) {
                        continue;
                    }
                }

                // With entries sorted, once a subtree sorts after the OID no later entry can
                // contain it.
                if (proxy.subtree.compare(oid) > 0) {
                    return null;
                }

                if (breakAfterFirst) {
                    break;
                }
            }

            if (breakAfterFirst == false) {
                return null;
            }
        }

        boolean isConflict = false;
        for (int i = 0; i < n; i++) {
            // In exclusive mode, an OID under any listed subtree is excluded, and null is returned
            // without setting the flag.
            if (oid.startsWith(((ProxyEntry) proxyList.get(i)).subtree)) {
                isConflict = true;
                if (breakAfterFirst == false) {
                    break;
                }
            }

            if (breakAfterFirst) {
                break;
            }
        }

        if (isConflict == false) {
            // Otherwise the first entry serves the request.
            SnmpPdu rspPdu = proxy0.get(oid);
            if (rspPdu == null || rspPdu.getErrorStatus() != 0) {
                errput.setFlag(true);
            } else {
                SnmpVarBind vb = rspPdu.getFirstVarBind();
                Object value = vb.getValue();
                return value;
            }
        }
        return null;
    }

    /**
     * Get the next variable value of specified node on proxy.
     * @param proxyList the proxy list that holds all proxy subtrees.
     * @param startingOid the oid to get the next variable from.
     * @param prunedLimit the max variable extracted in a proxy subtree.
     * @param errput used to carry error flag.
     * @return the next value.
     */
    static Object getNextProxyValue(Vector proxyList, SnmpOID startingOid, SnmpOID prunedLimit, ErrorFlag errput) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        if (proxyList == null) {
            return null;
        }
        int n = proxyList.size();
        ProxyEntry proxy0 = (ProxyEntry) proxyList.get(0);
        boolean partial = proxy0.isInclusive();

        if (partial == true) {
            //we support nested proxy. That means we support mixed proxy subtree and exclude proxy subtree.
            ProxyEntry proxy;
            for (int i = 0; i < n; i++) {
                proxy = (ProxyEntry) proxyList.get(i);

                SnmpOID searchId = null;
                // Picks the GETNEXT start: a subtree after the starting OID is searched from its
                // root, one containing the OID from the OID itself, and one lying wholly before it
                // is skipped. Example: subtree 1.3.6.1.4.1.9 with start 1.3.6.1.2 searches from
                // 1.3.6.1.4.1.9.
                if (proxy.subtree.compare(startingOid) > 0) {
                    searchId = proxy.subtree;
                } else if (startingOid.startsWith(proxy.subtree)) {
                    searchId = startingOid;
                } else {
                    if (breakAfterFirst) {
                        break;
                    } else {
                        continue;
                    }
                }
                SnmpPdu rspPdu = null;
                if (prunedLimit != null) {
                    // A subtree at or beyond the pruning limit ends the search with null, as any
                    // later sorted entry would too.
                    if (proxy.subtree.compare(prunedLimit) >= 0) {
                        if (breakAfterFirst) {
                            break;
                        } else {
                            return null;
                        }
                    }

                    rspPdu = proxy.getNext(searchId);

                } else {
                    rspPdu = proxy.getNext(searchId);

                }

                // With the flag clear, an error status above zero counts as no answer, and the
                // scan goes on to the next entry.
                if (rspPdu != null && (rspPdu.getErrorStatus() <= 0 || breakAfterFirst)) {
                    SnmpVarBind vb = rspPdu.getFirstVarBind();
                    SnmpOID vbId = vb.getName();

                    // A returned OID outside the entry's subtree means the subtree is exhausted,
                    // so the next entry is tried.
                    if (proxy.contains(vbId)) {
                        if (prunedLimit != null) {
                            if (vbId.compare(prunedLimit) > 0) {
                                return null;
                            }

                            // startingOid is overwritten in place with the found OID before the
                            // value is returned.
                            startingOid.copyFrom(vbId);
                            Object value = vb.getValue();
                            return value;
                        }

                        startingOid.copyFrom(vbId);
                        Object value = vb.getValue();
                        return value;
                    }
                }

                if (breakAfterFirst) {
                    break;
                }
            }

            if (breakAfterFirst == false) {
                return null;
            }
        }

        boolean isConflict = false;
        if (prunedLimit != null) {
            ProxyEntry proxy;
            for (int i = 0; i < n; i++) {
                proxy = (ProxyEntry) proxyList.get(i);

                // In exclusive mode, a pruning limit inside an excluded subtree marks a conflict;
                // if the start lies in that same subtree, there is nothing to return.
                if (prunedLimit.startsWith(proxy.subtree)) {
                    isConflict = true;
                    if (startingOid != null && startingOid.startsWith(proxy.subtree)) {
                        return null;
                    }
                    break;
                }

                if (breakAfterFirst) {
                    break;
                }
            }
        }

        SnmpPdu rspPdu = proxy0.getNext(startingOid);
        // A failed GETNEXT sets the error flag only when no conflict was found; otherwise null
        // alone is returned.
        if (rspPdu == null || rspPdu.getErrorStatus() != 0) {

            if (isConflict == false) {
                errput.setFlag(true);
                return null;
            }

            return null;
        }
        SnmpVarBind vb = rspPdu.getFirstVarBind();
        SnmpOID nextId = vb.getName();
        ProxyEntry proxy;
        // Skips over excluded subtrees: when the returned OID falls under one, the search restarts
        // from that subtree extended by a final arc of 0x7fffffff, the largest int, so GETNEXT
        // lands on the first OID after it. The loop repeats until the OID lies under no listed
        // subtree.
        while (true) {
            boolean ruleout = false;
            for (int i = 0; i < n; i++) {
                proxy = (ProxyEntry) proxyList.get(i);
                if (nextId.startsWith(proxy.subtree)) {
                    ruleout = true;
                    SnmpOID searchId = new SnmpOID(proxy.subtree);
                    searchId.append(new int[] {
                        0x7fffffff
                    }
                    );

                    // The matching entry is asked; a failure here returns null without setting the
                    // flag.
                    rspPdu = proxy.getNext(searchId);
                    if (rspPdu == null || rspPdu.getErrorStatus() != 0) {
                        return null;
                    }

                    vb = rspPdu.getFirstVarBind();
                    nextId = vb.getName();

                    if (breakAfterFirst == false) {
                        break;
                    }
                    return null;
                }

                if (breakAfterFirst) {
                    break;
                }
            }

            if (ruleout == false || breakAfterFirst) {
                break;
            }
        }

        if (prunedLimit != null) {
            // An OID past the pruning limit is discarded, and startingOid is left as it was.
            if (nextId.compare(prunedLimit) > 0) {
                return null;
            }

            startingOid.copyFrom(nextId);
            Object value = vb.getValue();
            return value;
        }

        startingOid.copyFrom(nextId);
        Object value = vb.getValue();
        return value;
    }
}
