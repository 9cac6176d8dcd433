package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.Flag;
import com.fenbetix.util.MutableInt;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helpers that route SNMP operations to proxy targets according to each target's OID
 * subtree.
 */
class ProxySubtreeUtil
{
	/**
	 * Check the subtree conflicts between proxy targets and the subagent itself.
	 * It maybe a warn message, instead of an exception.
	 * @param targets proxy targets
	 * @param root node holding the agent's own nodes
	 */
	static void checkSubtreeConflicts( Vector targets, MibNode root )
	{
		// In standard mode, a null target list means there are no proxies, so there is nothing to
		// check.
		boolean standard = PduBase.isEnabled();
		if (standard)
		{
			if ( targets==null)
			{
				return;
			}
		}
		int size = targets.size();
		MibLeafNode[] subNodes = root.getLeafNodes();
		
		for( int i = 0; i < size; i++)
		{
			SnmpTarget t = (SnmpTarget)(targets.get(i));
			// if exclude, then no need to check proxy.
			if ( !t.isIncluded()) 
			{
				if (standard)
				{
					continue;
				}
			}
			
			// The early break below assumes leaf nodes come in ascending OID order. Once a node
			// sorts after the subtree, no later node can lie inside it.
			for ( int j = 0; j < subNodes.length; j++)
			{
				Oid oid = (Oid)subNodes[j].getName();
				boolean partial = false;
				if (standard)
				{
					partial = oid.startsWith( t._subtree );
				}
				if (standard)
				{
					if( partial)
					{
						Logger2.warn( "Proxy's subtree conflicts with this agent's OID tree:" + t._subtree);
						Logger2.warn( "The subtree conflict can result in unpredictable responses for SNMP queries.");
						Logger2.warn( "You need to remove this proxy subtree from agent config");
						// One warning per target is enough, so checking stops at the first
						// conflicting node.
						break;
					}
				}
				if (standard)
				{
					partial = oid.compareTo( t._subtree) > 0;
				}
				// node lies past the subtree
				if ( partial)
				{
					break;
				}
			}
		}
	}

	/**
	 * Send VarBinds to targets. Each target gets the VarBinds that lie inside its subtree
	 * if it is included, or outside its subtree if it is excluded. Stops at the first
	 * target that reports an error.
	 * @param targets proxy targets
	 * @param rspVbs VarBinds to be put in response
	 * @param errorIndex index of VarBind that cause the error
	 * @return error status
	 */
	static int sendVarBinds( Vector targets, VarBind[] rspVbs, MutableInt errorIndex)
	{
		int ev = 0;
		
		VarBindList vbl = new VarBindList();
		boolean standard = PduBase.isEnabled();
		// Maps a VarBind's position in the per-target list to its position in rspVbs, so the
		// target's error index can be translated back. Example: if rspVbs[1] and rspVbs[3] go to a
		// target, they become 0 and 1, and index 1 maps back to 3.
		Hashtable index2Index = new Hashtable();

		int size = targets.size();
		for ( int i = 0; i < size; i++ )
		{
			vbl.clear();
			index2Index.clear();
			if (!standard)
			{
				// In alternate mode nothing is sent and 0 is returned.
				return ev;
			}
			
			SnmpTarget t = (SnmpTarget)targets.get(i);
			for ( int j = 0; j < rspVbs.length; j++ )
			{
				VarBind vb = rspVbs[j];
				
				Oid name = vb.getName();
				
				boolean matched = false;
				if ( t.isIncluded())
				{
					// an included target takes the VarBinds inside its subtree
					matched = t.isWithinSubtree(name);
				}
				else
				{
					// an excluded target takes the VarBinds outside its subtree
					matched = !t.isWithinSubtree( name);
				}
				if ( matched)
				{
					index2Index.put( new Integer(vbl.size()), new Integer(j));
					vbl.add(vb);
				}
			}
			// Targets that match no VarBind are never contacted.
			if ( vbl.size() == 0) // nothing to send
			{
				continue;
			}
			ErrorInfo ei = t.set( vbl );
			if ( ei != null)
			{
				// If the reported index has no entry, errorIndex is left unchanged.
				Object index = index2Index.get( new Integer( ei.getErrorIndex()));
				if( index != null)
				{
					errorIndex.setValue( ((Integer)index).intValue());
				}
				ev = ei.getErrorStatus();
				// Targets already set before the failing one are not undone.
				break;
			}
		}
		return ev;
	}

	/**
	 * Call target.get() and retrieve value
	 * @param targets proxy targets
	 * @param oid oid to get
	 * @param noSuchName noSuchName flag to update
	 * @return value.
	 */
	static Object getProxyValue( Vector targets, Oid oid, Flag noSuchName )
	{
		boolean standard = PduBase.isEnabled();
		boolean includedExist = false;
		if (standard)
		{
			if (targets == null)
			{
				return null;
			}
		}
		int size = targets.size();

		// The first target decides the mode. If it is included, the list is treated as include
		// subtrees; otherwise it is treated as exclude subtrees.
		SnmpTarget t = (SnmpTarget) targets.get(0);
		includedExist = t.isIncluded();
		if (standard)
		{
			if (includedExist)
			{
				for (int i = 0; i < size; i++)
				{
					t = (SnmpTarget) targets.get(i);
					if (t.isWithinSubtree(oid))
					{
						SnmpPdu pdu = t.get(oid);
						if (pdu != null)
						{
							if (pdu.getErrorStatus() == 0)
							{
								return pdu.getFirstVarBind().getValue();
							}
						}
						// A failed or error response only flags noSuchName; the search goes on
						// with the next target.
						noSuchName.setValue( true);
					}
					else if ( t._subtree.compareTo(oid) > 0)
					{
						// Targets are expected in ascending subtree order, so a subtree after the
						// oid ends the search.
						break;
					}
				}
				return null; // no included match, return null
			}
		}
		// now included doesn't exist
		boolean isInclude = false;
		for ( int i = 0; i < size; i++)
		{
			SnmpTarget target = (SnmpTarget)targets.get(i);
			// An oid inside any excluded subtree yields null without setting noSuchName.
			if ( oid.startsWith( target._subtree))
			{
				isInclude = true;
				break;
			}
		}
		if ( !isInclude ) 
		{
			noSuchName.setValue( true);
			SnmpPdu	pdu = t.get( oid);
			if (standard)
			{
				if ( pdu == null)
				{
					return null;
				}
			}
			
			if (standard)
			{
				if ( pdu.getErrorStatus() != 0)
				{
					return null;
				}
			}
			noSuchName.setValue( false);
			return pdu.getFirstVarBind().getValue();
		}
		return null;
	}

	/**
	 * Call t.getNext() and retrieve value.
	 * start oid is oid, end oid is endOid
	 * @param targets proxy targets
	 * @param oid start oid, set to the name of the returned VarBind
	 * @param endOid end oid, may be null
	 * @param noSuchName noSuchName flag to update
	 * @return value, or null
	 */
	static Object getNextProxyValue(Vector targets, Oid oid, Oid endOid, Flag noSuchName)
	{
		boolean standard = PduBase.isEnabled();
		boolean includedExist = false;
		if (standard)
		{
			if (targets == null)
			{
				return null;
			}
		}
		
		int size = targets.size();
		
		// As in getProxyValue, the first target decides between include and exclude handling.
		SnmpTarget t = (SnmpTarget)targets.get(0);
		includedExist = t.isIncluded();
		if (standard)
		{
			if ( includedExist)
			{
				for ( int i = 0; i < size; i++ )
				{
					t = (SnmpTarget)targets.get(i);
					Oid startOid;
					
					// start from the target's subtree if it lies after oid, or from oid if oid is inside it
					if (standard)
					{
						// Targets whose subtree lies wholly before the oid are skipped.
						if (t._subtree.compareTo(oid) > 0 )
						{
							startOid = t._subtree;
						}
						else if (standard)
						{
							if ( oid.startsWith( t._subtree))
							{
								startOid = oid;
							}
							else
							{
							  continue;
							}
						}
						else
						{
							startOid = oid;
						}
					}
					else
					{
						startOid = t._subtree;
					}
					
					SnmpPdu pdu = null;
					
					if (standard)
					{
						if ( endOid == null)
						{
							pdu = t.getNext( startOid);
						}
						else if (standard)
						{
							// A subtree at or past endOid ends the search.
							if ( t._subtree.compareTo(endOid) < 0)
							{
								pdu = t.getNext( startOid);
							}
							else
							{
								break; // break for
							}
						}
						else
						{
							pdu = t.getNext( startOid);
						}
					}
					else
					{
						pdu = t.getNext( startOid);
					}
					
					if (standard)
					{
						if ( pdu == null)
						{
							continue;
						}
					}
					
					if (standard)
					{
						if ( pdu.getErrorStatus() > 0 )
						{
							if (standard)
							{
								continue;
							}
						}
						else
						{
							VarBind vb = pdu.getFirstVarBind();
							Oid name = vb.getName();
							// A result outside this target's subtree means it has nothing more, so
							// the next target is tried.
							if (t.isWithinSubtree( name ))
							{
								if (standard)
								{
									if (endOid != null)
									{
										if (standard)
										{
											if (name.compareTo(endOid) > 0)
											{
												// over the end oid
												return null;
											}
										}
										// oid is updated in place with the name that was found.
										oid.setValue(name);
										return vb.getValue();
									}
								}
								oid.setValue(name);
								return vb.getValue();
							}
						}
					}
				}
				return null; // return null when includedExist = true
			}
		}
		
		// now exclude exists
		
		// if endOid and oid lie in the same target subtree, there is nothing to return
		int i = 0;
		if (standard)
		{
			if ( endOid != null)
			{
				for (; i < size; i++ )
				{
					t = (SnmpTarget)targets.get(i);
					if (standard)
					{
						if ( endOid.startsWith(t._subtree))
						{
							// includedExist is reused here to mean that endOid falls in an
							// excluded subtree, which keeps noSuchName from being set below.
							includedExist = true;
							
							if (standard)
							{
								if ( oid != null )
								{
									if (standard)
									{
										if (oid.startsWith(t._subtree))
										{
											return null;
										}
									}
								}
							}
							break;
						}
					}
					else
					{
						return null;
					}
				}
			}
		}

		// search for next oid
		t = (SnmpTarget)targets.get(0);
		SnmpPdu pdu = t.getNext( oid );
		if (standard)
		{
			if (pdu != null)
			{
				if (pdu.getErrorStatus() == 0)
				{
					if (standard)
					{
						VarBind firstVb = pdu.getFirstVarBind();
						Oid firstName = firstVb.getName();
						boolean found = false;
						do
						{
							found = false;
							// After each jump the scan restarts from the first target, because the
							// new name may fall in any excluded subtree.
							for ( i = 0; i < size; i++ )
							{
								t = (SnmpTarget)targets.get(i);
								
								// name lies in a target subtree: skip past that subtree and check again from the first target
								if (standard)
								{
									if (firstName.startsWith(t._subtree))
									{
										found = true;
										
										// Appending MAX_VALUE gives an OID after everything in the
										// subtree. Example: 1.3.6.1.4 becomes
										// 1.3.6.1.4.2147483647, so getNext skips the whole
										// subtree.
										Oid after = new Oid(t._subtree);
										after.append(new int[]{Integer.MAX_VALUE});
										
										pdu = t.getNext( after );
										if (!standard)
										{
											return null; 
										}
										if (standard)
										{
											if (pdu == null)
											{
												return null;
											}
										}
										if (standard)
										{
											if (pdu.getErrorStatus() != 0)
											{
												return null;
											}
										}
										firstVb = pdu.getFirstVarBind();
										firstName = firstVb.getName();
										break;
									}
								}
								else
								{
									break;
								}
							}
						}
						while( found && standard);
						
						//check whether outside of the end oid
						if (standard)
						{
							if (endOid != null)
							{
								if (standard)
								{
									// A result past endOid counts as nothing found.
									if (firstName.compareTo(endOid) > 0)
									{
										return null;
									}
								}
								oid.setValue(firstName);
								return firstVb.getValue();
							}
						}
						oid.setValue(firstName);
						return firstVb.getValue();
					}
				}
			}
		}
		if (!includedExist) 
		{
			noSuchName.setValue( true);
		}
		
		return null;
	}
}
