package com.fenbetix.snmp;

import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.MutableInt;
import com.fenbetix.util.Logger2;
import java.util.Hashtable;
import java.util.Vector;

class SubtreeProxyHelper
{
  /**
   * Warns once per included target whose subtree contains one of this agent's leaf-node OIDs.
   * Excluded targets are never checked, and a null list does nothing.
   */
  static void checkSubtreeConflicts( Vector all , MibNode node )
  {
    if( all == null )
      return ;

    int len = all.size();

    MibLeafNode[] roots = node.getLeafNodes();

    for( int i=0 ; i<len ; i++ )
    {
      SnmpTarget tar = ( SnmpTarget )all.get(i);

      if( !tar.isIncluded() )
        continue;
      
      for( int j = 0 ; j < roots.length ; j++ )
      {
        Oid rootOid =(Oid)roots[j].getName();

        if( rootOid.startsWith( tar._subtree ) )
        {
          Logger2.warn(  "Proxy's subtree conflicts with this agent's OID tree:" + tar._subtree ) ;
          Logger2.warn(  "The subtree conflict can result in unpredictable responses for SNMP queries." ) ;
          Logger2.warn(  "You need to remove this proxy subtree from agent config" ) ;

          break ;
        }

        // stop once the roots have passed this subtree
        if( rootOid.compareTo( tar._subtree ) > 0 )
          break ;
      }
	  }
  }

  /**
   * Sends each target a set of the varbinds it takes: those inside its subtree when included,
   * those outside it when excluded. The first target that answers ends the call with its error
   * status; 0 means no target answered or none took a varbind.
   */
  static int sendRequestAndReportErrorIndex( Vector all , VarBind[] varBinds , MutableInt errorIndexHolder )
  {
    // the varbinds delegated to a target
    VarBindList proxyVarBinds = new VarBindList();
    // position in proxyVarBinds -> index in varBinds
    Hashtable discardedVarBinds = new Hashtable() ;

    int len = all.size();
    for( int i=0 ; i<len ; i++ )
    {
      SnmpTarget tar = ( SnmpTarget )all.get(i);

      proxyVarBinds.clear();
      discardedVarBinds.clear() ;

      int x = 0 ;

      for( int k=0 ; k < varBinds.length ; k ++ )
      {
        VarBind vb = varBinds[k] ;
        Oid name = vb.getName() ;

        boolean tapped = false ;
        boolean handling = tar.isIncluded() ;

        // included mode
        if( handling && tar.isWithinSubtree( name ) )
          tapped = true ;

        // excluded mode
        if( !handling && !tar.isWithinSubtree( name ) )
          tapped = true ;

        if( tapped )
        {
          // Lets the error index of the proxy response map back to the varbind's position in
          // varBinds; an index with no entry leaves the holder unchanged.
          discardedVarBinds.put( new Integer( proxyVarBinds.size() ) , new Integer( k ) ) ;
          proxyVarBinds.add( vb ) ;
        }
  	  }

      x = proxyVarBinds.size();

      if( x > 0 )
      {
        SnmpResponse pdu = tar.set( proxyVarBinds ) ;

        // request is sent to a proxy

        if( pdu != null )
        {
          // got response
          Object n = discardedVarBinds.get( new Integer(pdu.getErrorIndex()) ) ;

          if( n != null )
            errorIndexHolder.setValue( (Integer)n ) ;

          return pdu.getErrorStatus() ;
        }

      }

	  }

    return 0;
  }

  // Fetches the value of oid through the proxies; noProxy is set when the
  // proxies could not deliver it.
	 static Object getNextValue( Vector all , Oid oid , BooleanHolder noProxy )
	 {
	   if( all == null )
	     return null ;

	   int len = all.size();

	   // The mode comes from the first target only, so all targets are expected to share it; an
	   // empty list fails here.
	   SnmpTarget waitFor = (SnmpTarget)all.get(0);

	   boolean exclusive = waitFor.isIncluded();

     // included mode: ask the target whose subtree holds the OID
     if ( exclusive )
     {
       for (int i = 0; i < len; i++)
       {
         SnmpTarget tar = (SnmpTarget) all.get(i);

         if (!tar.isWithinSubtree(oid))
         {
           // Subtrees are expected in ascending order, so once one sorts after the OID no later
           // target can hold it.
           if (tar._subtree.compareTo(oid) > 0)
             return null;
           continue;
         }

         SnmpPdu pdu = tar.get(oid);

         // request is sent to a proxy

         if (pdu != null)
         {
           // got response
           int error = pdu.getErrorStatus() ;

           if( error == 0 )
           {
             // got value
             Object v = pdu.getFirstVarBind().getValue() ;

             return v ;
           }
         }

         // report noProxy flag
         noProxy.setValue( true ) ;
       }

       return null ;
     }

	  // excluded mode: the first target answers every OID outside the listed subtrees
	  SnmpPdu pdu = null ;
	  boolean notSubOfProxy = false ;
	  for( int i=0 ; i<len ; i++ )
	  {
		SnmpTarget tar = ( SnmpTarget )all.get(i) ;

		// True here means the OID lies inside a listed subtree, and then null is returned without
		// touching noProxy.
		notSubOfProxy = oid.startsWith( tar._subtree ) ;

		if (notSubOfProxy)
			break;
	  }

	  if( notSubOfProxy == false )
	  {
		// set by reference
		noProxy.setValue( true ) ;

		// qry proxy
		pdu = waitFor.get( oid ) ;

		// request is sent to a proxy

		if( pdu == null )
		  return null ;

		// got response
		int error = pdu.getErrorStatus() ;

		if( error != 0 )
		  return null ;

		{
		  // got value
		  Object v = pdu.getFirstVarBind().getValue() ;

		  return v ;
		}
	  }

     return null ;
	}


	/**
	 * GETNEXT counterpart of getNextValue: the OID found is written into oid itself, and a result
	 * past boundOid gives null, so the bound is inclusive.
	 */
	static Object getNextValueInRange( Vector all , Oid oid , Oid boundOid , BooleanHolder noProxy )
	 {
		 if( all == null )
		   return null ;

		 int len = all.size() ;

		 boolean endWithin = false ;

	   SnmpTarget waitFor = (SnmpTarget)all.get(0) ;

		 boolean included = waitFor.isIncluded() ;

	   if( included )
	   {
		 for( int i=0 ; i<len ; i++ )
		 {
		   SnmpTarget tar = (SnmpTarget)all.get(i) ;

		   Oid query = tar._subtree ;

		   // start at the OID when it lies in this subtree, else at the subtree root
		   if( query.compareTo( oid ) <= 0 )
		   {
			 if( !oid.startsWith( tar._subtree ) )
			   continue ;
			 query = oid ;
		   }

		   SnmpPdu pdu ;

		   if( boundOid == null )
			 pdu = tar.getNext( query ) ;
		   else if( tar._subtree.compareTo( boundOid ) >= 0 )
			 return null ;
		   else
			 pdu = tar.getNext( query ) ;

		   // request is sent to a proxy

		   if( pdu == null )
			 continue ;

		   // got response
		   if ( pdu.getErrorStatus() > 0 )
					 continue;

			 // got value
			 VarBind vb = pdu.getFirstVarBind() ;
			 Oid n = vb.getName() ;

			 // The agent walked past the end of this subtree, so the next target is tried.
			 if( !tar.isWithinSubtree( n ) )
			   continue ;

			 if( boundOid != null )
			 {
			   if ( n.compareTo( boundOid ) > 0 )
			   {
				 return null ;
			   }

			   oid.setValue( n ) ;
			   return vb.getValue();
			 }

			 oid.setValue( n ) ;

			 return vb.getValue() ;
		 }

			 return null;
	   }

	   if( boundOid != null )
	   {
		   for( int i=0 ; i<len ; i++ )
		   {
			 SnmpTarget tar = (SnmpTarget)all.get(i) ;

			 // When oid and the bound share one excluded subtree, the whole range is excluded.
			 if( boundOid.startsWith( tar._subtree ) )
			 {
			   endWithin = true ;
			   if( oid != null && oid.startsWith( tar._subtree ) )
				 return null ;
			   break ;
			 }
		   }
	   }

	   // general logic
	   SnmpPdu pdu = waitFor.getNext(oid) ;

	   if ( pdu == null )
	   {
		 // noProxy is set only when the bound lies outside every excluded subtree.
		 if( endWithin == false )
		 {
		   // report noproxy flag
		   noProxy.setValue( true ) ;
		   return null ;
		 }

			 return null ;
	   }

	   if( pdu.getErrorStatus() != 0 )
	   {
	     if( endWithin == false )
		 {
		   // report noproxy flag
		   noProxy.setValue( true ) ;
		   return null ;
		 }

		   return null ;
	   }

	   {
			 VarBind vb = pdu.getFirstVarBind() ;
			 Oid myIndex = vb.getName() ;

			 boolean validate = false ;

			 // skip every excluded subtree the result falls into
			 do
			 {
				   // Repeats because the jump past one excluded subtree can land inside another.
				   validate = false ;

				   for( int i=0 ; i<len ; i++ )
				   {
					   SnmpTarget tar = ( SnmpTarget )all.get(i) ;

					   if( myIndex.startsWith( tar._subtree ) == false )
						 continue ;

					   validate = true ;

					   // query past the end of this subtree
					   Oid testBound = new Oid( tar._subtree ) ;
					   // For example, subtree 1.3.6.1.4 becomes 1.3.6.1.4.2147483647, so GETNEXT
					   // returns the first OID after the whole subtree.
					   testBound.append( new int[]{ Integer.MAX_VALUE } ) ;

					   pdu = tar.getNext( testBound ) ;

					   // request is sent to a proxy

					   if( pdu == null )
						 return null;

					   // got response
					   // trouble found
					   if ( pdu.getErrorStatus() != 0 )
					   {
					   return null;
					   }

					   vb = pdu.getFirstVarBind() ;
					   myIndex = vb.getName() ;

					   break ;
				   }

			 }
			 while( validate ) ;

		 if( boundOid == null || myIndex.compareTo( boundOid ) <= 0 )
		 {
		   oid.setValue( myIndex ) ;

		   return vb.getValue() ;
		 }

			 return null ;
		 }
	 }
}
