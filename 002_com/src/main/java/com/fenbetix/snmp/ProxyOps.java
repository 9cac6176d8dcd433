/*
 * Static helpers that route SNMP work to a Vector of ProxyForwarder objects, each covering the OID
 * subtree held in its _subtree field. For single lookups, the isIncluded flag of the first proxy
 * picks the mode. In included mode, each proxy answers only the OIDs it contains. In excluded
 * mode, the first proxy answers everything outside all listed subtrees. checkSubtreeConflicts
 * compares that configuration with the local MIB, sendRequestToProxies splits a varbind batch by
 * proxy, and getProxyValue and getNextProxyValue serve get and get-next lookups; the comments
 * follow the path taken when PduBase.getGuard() returns null.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.MutableInt;
import java.util.Hashtable;
import java.util.Vector;

class ProxyOps {
   // Warns when an included proxy subtree overlaps OIDs that this agent serves itself.
   static void checkSubtreeConflicts(Vector proxies, MibNode node) {
      // Nonzero only when PduBase.getGuard() returns null. On that path a null vector returns at
      // once and every included proxy is checked; with a guard present, no warning is ever logged.
      int debugIndex = (PduBase.getGuard() == null ? 125 : 0);
      Vector list = proxies;
      if(debugIndex != 0) {
         if(list == null) {
            return;
         }

         list = proxies;
      }

      int numProxies = list.size();
      // For each proxy, the leaf OIDs are scanned in array order, and the early stop below treats
      // them as ascending.
      TableLeafNode[] leafs = node.getLeafNodes();
      int i = 0;

      while(true) {
         int k = i;

         proxyLoop:
         while(true) {
            if(k < numProxies) {
               // The proxy is indexed by i, not k; k was set equal to i at the top of the outer
               // loop and is reused for the leaf tests below.
               ProxyForwarder proxy = (ProxyForwarder)proxies.get(i);
               int included = proxy.isIncluded() ? 1 : 0;

               checkLeafs: {
                  if(debugIndex != 0) {
                     // Excluded proxies skip the leaf scan and go straight to ++i.
                     if(included == 0) {
                        break checkLeafs;
                     }

                     // Reset to 0 so it can serve as the starting leaf index j.
                     included = 0;
                  }

                  int j = included;
                  while(j < leafs.length) {
                     Oid oid = (Oid)leafs[j].getName();
                     // k becomes 1 when the leaf lies inside the proxy's subtree. The first such
                     // leaf logs the warnings and ends the scan, so each proxy warns at most once.
                     k = oid.startsWith(proxy._subtree) ? 1 : 0;
                     if(debugIndex == 0) {
                        continue proxyLoop;
                     }

                     if(debugIndex != 0) {
                        if(k != 0) {
                           Logger2.warn("Proxy\'s subtree conflicts with this agent\'s OID tree:" + proxy._subtree);
                           Logger2.warn("The subtree conflict can result in unpredictable responses for SNMP queries.");
                           Logger2.warn("You need to remove this proxy subtree from agent config");
                           if(debugIndex != 0) {
                              break;
                           }
                        }

                        // For a leaf outside the subtree, k becomes its ordering against the
                        // subtree. A positive result ends the scan for this proxy, on the
                        // assumption that later leaves sort even higher.
                        k = oid.compareTo(proxy._subtree);
                     }

                     if(k > 0) {
                        break;
                     }

                     ++j;
                     if(debugIndex == 0) {
                        break;
                     }
                  }
               }

               // After each proxy, control breaks out to the outer loop, which copies i into k and
               // tests it against numProxies again.
               ++i;
               if(debugIndex != 0) {
                  break;
               }
            }

            // Reached once k is no longer below numProxies.
            return;
         }
      }
   }

   // Forwards to each proxy the varbinds it handles; returns the first error status, or 0.
   static int sendRequestToProxies(Vector proxies, VarBind[] varbinds, MutableInt index) {
      // vblist collects the varbinds forwarded to the current proxy, and ht maps each position in
      // vblist back to its position in varbinds; both are cleared for every proxy.
      VarBindList vblist = new VarBindList();
      Hashtable ht = new Hashtable();
      // Nonzero when PduBase.getGuard() returns null; with a guard present, the call returns 0
      // without sending anything.
      int debugIndex = (PduBase.getGuard() == null ? 125 : 0);
      int numProxies = proxies.size();
      int i = 0;

      while(i < numProxies) {
         ProxyForwarder proxy = (ProxyForwarder)proxies.get(i);
         vblist.clear();
         ht.clear();
         if(debugIndex == 0) {
            return 0;
         }

         int j = 0;
         int k;
         while(true) {
            if(j < varbinds.length) {
               VarBind vb = varbinds[j];
               Oid oid = vb.getName();
               // The choice is made per proxy: an included proxy takes the varbinds for which
               // containsOid is true, and an excluded proxy takes those for which it is false.
               int included = proxy.isIncluded() ? 1 : 0;
               k = included;
               if(debugIndex == 0) {
                  break;
               }

               skip: {
                  add: {
                     mapped: {
                        if(debugIndex != 0) {
                           if(k != 0) {
                              if(debugIndex == 0) {
                                 break add;
                              }

                              // Included proxy that contains the OID: break mapped records the
                              // position in ht and then adds the varbind.
                              if(proxy.containsOid(oid)) {
                                 break mapped;
                              }
                           }

                           // Included proxy that does not contain the OID: k stays 1, so the test
                           // below skips the varbind.
                           k = included;
                        }

                        if(debugIndex != 0) {
                           if(k != 0) {
                              break skip;
                           }

                           if(debugIndex == 0) {
                              break add;
                           }

                           // Excluded proxy: k becomes 1 when the proxy contains the OID, and such
                           // varbinds are skipped.
                           k = proxy.containsOid(oid) ? 1 : 0;
                        }

                        if(k != 0) {
                           break skip;
                        }
                     }

                     // remembers the position of this varbind in the caller's array
                     ht.put(new Integer(vblist.size()), new Integer(j));
                  }

                  vblist.add(vb);
               }

               ++j;
               if(debugIndex != 0) {
                  continue;
               }
            }

            // Every varbind has been sorted for this proxy, and k now holds the batch size; a
            // proxy with an empty batch is not contacted.
            k = vblist.size();
            break;
         }

         if(k > 0) {
            // Any non-null status ends the call with its error status, so proxies after this one
            // get no request. A null status moves on to the next proxy.
            AgentXStatus status = proxy.sendVarBinds(vblist);
            if(debugIndex != 0) {
               if(status != null) {
                  // The proxy's error index is looked up as a position in vblist; when ht has no
                  // such key, index keeps its old value. Example: forwarding varbinds 0, 2 and 5
                  // makes them positions 0, 1 and 2, so a key of 1 yields 2.
                  Object errorIndex = ht.get(new Integer(status.getErrorIndex()));
                  if(debugIndex != 0) {
                     if(errorIndex != null) {
                        index.setValue((Integer)errorIndex);
                     }
                  } else {
                     index.setValue((Integer)errorIndex);
                  }

                  return status.getErrorStatus();
               }

               ++i;
            }
         } else {
            ++i;
         }

         if(debugIndex == 0) {
            break;
         }
      }

      // Returned when every contacted proxy gave a null status.
      return 0;
   }

   // Looks up id through the proxies; returns null when no proxy answers it.
   static Object getProxyValue(Vector proxies, Oid id, BooleanHolder flag) {
      // Here debugIndex is 0 when PduBase.getGuard() returns null, the reverse of the other
      // methods, so the path described is the one where it equals 0.
      int debugIndex = PduBase.getGuard() == null ? 0 : 1;
      Vector list = proxies;
      if(debugIndex == 0) {
         if(list == null) {
            return null;
         }

         list = proxies;
      }

      int numProxies = list.size();
      // The first proxy is read before any size check, so a non-null vector must hold at least one
      // proxy. Its isIncluded flag sets the mode for the whole lookup.
      ProxyForwarder proxy = (ProxyForwarder)proxies.get(0);
      boolean included = proxy.isIncluded();
      if(debugIndex == 0) {
         if(included) {
            int i = 0;
            // Included mode: proxies are tried in order until one whose containsOid accepts id
            // returns a value.
            while(i < numProxies) {
               ProxyForwarder proxy1 = (ProxyForwarder)proxies.get(i);
               if(debugIndex != 0) {
                  return null;
               }

               int cmp = proxy1.containsOid(id) ? 1 : 0;
               next: {
                  if(debugIndex == 0) {
                     if(cmp != 0) {
                        // A null reply or a nonzero error status sets flag and moves on to the
                        // next proxy instead of ending the lookup.
                        SnmpPdu pdu = proxy1.sendGet(id);
                        if(debugIndex == 0) {
                           if(pdu != null) {
                              Object value = pdu;
                              if(debugIndex != 0) {
                                 return value;
                              }

                              if(((SnmpPdu)value).getErrorStatus() == 0) {
                                 value = pdu.getFirstVarBind().getValue();
                                 return value;
                              }
                           }

                           flag.setValue(true);
                        }

                        if(debugIndex == 0) {
                           break next;
                        }
                     }

                     // A proxy that does not contain id but whose subtree compares greater than id
                     // ends the search with null, which relies on the proxies being ordered by
                     // subtree.
                     cmp = proxy1._subtree.compareTo(id);
                  }

                  if(cmp > 0) {
                     return null;
                  }
               }

               ++i;
               if(debugIndex != 0) {
                  break;
               }
            }

            if(debugIndex == 0) {
               return null;
            }
         }

         included = false;
      }

      // Excluded mode: found turns true as soon as id falls under any proxy's subtree, and that
      // ends the scan.
      boolean found = included;
      int i = 0;
      boolean result;
      while(true) {
         scan: {
            if(i < numProxies) {
               ProxyForwarder proxy1 = (ProxyForwarder)proxies.get(i);
               if(debugIndex == 0) {
                  result = id.startsWith(proxy1._subtree);
                  if(debugIndex != 0) {
                     break;
                  }

                  if(result) {
                     found = true;
                     if(debugIndex == 0) {
                        break scan;
                     }
                  }

                  ++i;
               }

               if(debugIndex == 0) {
                  continue;
               }
            }
         }

         result = found;
         break;
      }

      // id lies outside every excluded subtree, so the first proxy is asked
      if(!result) {
         // flag is set before the request, so it stays set even when the first proxy then returns
         // null or an error.
         flag.setValue(true);
         SnmpPdu pdu = proxy.sendGet(id);
         Object value = pdu;
         if(debugIndex == 0) {
            if(value == null) {
               return null;
            }

            value = pdu;
         }

         if(debugIndex == 0) {
            if(((SnmpPdu)value).getErrorStatus() != 0) {
               return null;
            }

            value = pdu.getFirstVarBind().getValue();
         }

         return value;
      }

      // id lies in an excluded subtree, so no request is made and flag is left unchanged.
      return null;
   }

   // Finds the next value after oid through the proxies, not past newoid when that is given; stores the found OID in oid.
   static Object getNextProxyValue(Vector proxies, Oid oid, Oid newoid, BooleanHolder flag) {
      // Nonzero when PduBase.getGuard() returns null, which is the path described below.
      int debugIndex = (PduBase.getGuard() == null ? 125 : 0);
      Vector list = proxies;
      if(debugIndex != 0) {
         if(list == null) {
            return null;
         }

         list = proxies;
      }

      int numProxies = list.size();
      // As in getProxyValue, the first proxy's isIncluded flag sets the mode, and the vector must
      // not be empty.
      ProxyForwarder proxy = (ProxyForwarder)proxies.get(0);
      int included = proxy.isIncluded() ? 1 : 0;
      if(debugIndex != 0) {
         if(included != 0) {
            int i = 0;

            while(true) {
               pastEnd: {
                  if(i < numProxies) {
                     ProxyForwarder proxy1 = (ProxyForwarder)proxies.get(i);
                     if(debugIndex == 0) {
                        return null;
                     }

                     Oid subtree = proxy1._subtree;
                     nextProxy: {
                        Oid start;
                        if(debugIndex != 0) {
                           // This sets the start point for the proxy. A subtree at or before oid
                           // is used only when oid lies inside it, and the search starts from oid;
                           // a subtree after oid starts from its own root. Example: with oid
                           // 1.3.6.1.2 and subtree 1.3.6.1.4, the proxy is asked for the OID after
                           // 1.3.6.1.4.
                           if(subtree.compareTo(oid) <= 0) {
                              Oid from = oid;
                              if(debugIndex != 0) {
                                 if(!from.startsWith(proxy1._subtree)) {
                                    break nextProxy;
                                 }

                                 from = oid;
                              }

                              start = from;
                           } else {
                              subtree = proxy1._subtree;
                              start = subtree;
                           }
                        } else {
                           start = subtree;
                        }

                        // newoid, when given, is an upper bound; with a null bound the proxy is
                        // asked straight away.
                        Oid cmpOid = newoid;
                        SnmpPdu pdu;
                        query: {
                           ProxyForwarder target;
                           compare: {
                              if(debugIndex != 0) {
                                 if(cmpOid == null) {
                                    pdu = proxy1.sendGetNext(start);
                                    break query;
                                 }

                                 target = proxy1;
                                 if(debugIndex == 0) {
                                    break compare;
                                 }

                                 cmpOid = target._subtree;
                              }

                              // At this point cmpOid holds the proxy's subtree, and a subtree at
                              // or past newoid ends the whole call with null through pastEnd.
                              if(cmpOid.compareTo(newoid) >= 0) {
                                 break pastEnd;
                              }

                              target = proxy1;
                           }

                           pdu = target.sendGetNext(start);
                        }

                        SnmpPdu response = pdu;
                        if(debugIndex != 0) {
                           if(response == null) {
                              break nextProxy;
                           }

                           response = pdu;
                        }

                        if(debugIndex != 0) {
                           // A null reply or a positive error status skips to the next proxy.
                           if(response.getErrorStatus() > 0 && debugIndex != 0) {
                              break nextProxy;
                           }

                           response = pdu;
                        }

                        VarBind vb = response.getFirstVarBind();
                        Oid roid = vb.getName();
                        // A returned OID outside this proxy's subtree is ignored, and the search
                        // goes on to the next proxy.
                        if(proxy1.containsOid(roid)) {
                           Object result = newoid;
                           if(debugIndex != 0) {
                              if(result != null) {
                                 Oid left = roid;
                                 Oid right = newoid;
                                 if(debugIndex != 0) {
                                    // A result past newoid returns null and leaves oid unchanged;
                                    // a result equal to newoid is still accepted.
                                    if(left.compareTo(right) > 0) {
                                       return null;
                                    }

                                    left = oid;
                                    right = roid;
                                 }

                                 left.setValue(right);
                                 return vb.getValue();
                              }

                              oid.setValue(roid);
                              result = vb.getValue();
                           }

                           return result;
                        }
                     }

                     ++i;
                     if(debugIndex != 0) {
                        continue;
                     }
                  }
               }

               if(debugIndex == 0) {
                  break;
               }

               // Reached when no proxy produced a result inside its own subtree.
               return null;
            }
         }

         included = 0;
      }

      // Excluded mode: found records whether newoid lies under an excluded subtree.
      int found = included;
      if(newoid != null) {
         int j = 0;

         do {
            if(j >= numProxies) {
               break;
            }

            ProxyForwarder proxy1 = (ProxyForwarder)proxies.get(j);
            if(debugIndex == 0) {
               return null;
            }

            if(debugIndex != 0) {
               // Only the first subtree that holds newoid counts. If oid lies under that same
               // subtree, the call returns null without any request.
               if(newoid.startsWith(proxy1._subtree)) {
                  found = 1;
                  Oid start = oid;
                  if(debugIndex != 0) {
                     if(start == null) {
                        break;
                     }

                     start = oid;
                  }

                  if(start.startsWith(proxy1._subtree)) {
                     return null;
                  }

                  break;
               }

               ++j;
            }
         } while(debugIndex != 0);
      }

      // Excluded mode asks the first proxy for the OID after oid.
      SnmpPdu pdu = proxy.sendGetNext(oid);
      SnmpPdu response = pdu;
      int status;
      done: {
         if(debugIndex != 0) {
            if(response == null) {
               // A null reply and a nonzero error status both reach the flag test below with
               // status set to found, so flag is set only when newoid is null or lies outside
               // every excluded subtree.
               status = found;
               break done;
            }

            response = pdu;
         }

         status = response.getErrorStatus();
         if(debugIndex != 0) {
            if(status == 0) {
               VarBind vb = pdu.getFirstVarBind();
               Oid roid = vb.getName();
               boolean inProxy;
               // skips past every excluded subtree the result falls into
               do {
                  boolean matched = false;
                  int k = 0;

                  while(true) {
                     rescan: {
                        if(k < numProxies) {
                           ProxyForwarder proxy1 = (ProxyForwarder)proxies.get(k);
                           if(debugIndex != 0) {
                              // Each match restarts the scan from the first proxy with the new
                              // OID, so the loop ends only when roid lies under no excluded
                              // subtree.
                              inProxy = roid.startsWith(proxy1._subtree);
                              if(debugIndex == 0) {
                                 break;
                              }

                              if(inProxy) {
                                 matched = true;
                                 // Appending Integer.MAX_VALUE builds an OID past the subtree's
                                 // ordinary members, so get-next from it lands beyond the subtree;
                                 // the request goes to the matching proxy, not the first one.
                                 // Example: subtree 1.3.6.1.4.1.9 gives 1.3.6.1.4.1.9.2147483647.
                                 Oid last = new Oid(proxy1._subtree);
                                 last.append(new int[]{Integer.MAX_VALUE});
                                 SnmpPdu next = proxy1.sendGetNext(last);
                                 SnmpPdu nextResponse = next;
                                 if(debugIndex != 0) {
                                    if(nextResponse == null) {
                                       // A failure while skipping a subtree ends the call with
                                       // null and leaves flag unchanged.
                                       return null;
                                    }

                                    nextResponse = next;
                                 }

                                 if(debugIndex != 0) {
                                    if(nextResponse.getErrorStatus() != 0) {
                                       return null;
                                    }

                                    nextResponse = next;
                                 }

                                 vb = nextResponse.getFirstVarBind();
                                 roid = vb.getName();
                                 if(debugIndex != 0) {
                                    break rescan;
                                 }

                                 return null;
                              }

                              ++k;
                           }

                           if(debugIndex != 0) {
                              continue;
                           }
                        }
                     }

                     inProxy = matched;
                     break;
                  }
               } while(inProxy && debugIndex != 0);

               // The same newoid bound as in included mode applies, and on success oid is
               // overwritten with the returned OID.
               Object result = newoid;
               if(debugIndex != 0) {
                  if(result != null) {
                     Oid left = roid;
                     Oid right = newoid;
                     if(debugIndex != 0) {
                        if(left.compareTo(right) > 0) {
                           return null;
                        }

                        left = oid;
                        right = roid;
                     }

                     left.setValue(right);
                     return vb.getValue();
                  }

                  oid.setValue(roid);
                  result = vb.getValue();
               }

               return result;
            }

            status = found;
         }
      }

      if(status == 0) {
         // flag is set only when status ended as 0; the return value is null either way.
         flag.setValue(true);
         return null;
      }

      return null;
   }
}
