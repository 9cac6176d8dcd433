/*
 * Answers AgentX requests from a session by turning them into the agent's own SnmpPdu and VarBind
 * model and writing back a ResponsePdu. handleAgentXRequest first has callCheckPdu build a check
 * PDU from the request and pass it to the second SnmpAgent. Only a NO_ERROR result lets dispatch
 * by PDU type go on. Get, get-next and get-bulk walk the request's paired start/end OIDs through
 * snmpGet and snmpGetNext, which query the owning agent and append results to one shared vector.
 * Test-set checks all varbinds in one call. The session's registered subtrees are copied into a
 * field on every request and used to filter get-next walks.
 */
package com.fenbetix.snmp.agentx;

import com.fenbetix.agentx.pdu.GetNextPdu;
import com.fenbetix.agentx.pdu.GetPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.TestSetPdu;
import com.fenbetix.agentx.pdu.SnmpVariable;
import com.fenbetix.snmp.AgentXHandler;
import com.fenbetix.snmp.AgentxSession;
import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.snmp.agent.SnmpAgent;
import com.fenbetix.util.Logger2;
import java.util.ArrayList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds two agents in separate roles: _owner answers value lookups and set checks, while
 * _subagentx only approves or rejects whole PDUs.
 */
public class AgentXRequestHandler implements AgentXHandler
{
    /**
     * The argument order matters: the first agent becomes _owner and the second _subagentx.
     */
    public AgentXRequestHandler(SnmpAgent op, SnmpAgent sm)
    {
        _owner = op;
        _subagentx = sm;
    }
    
    /**
     * Builds a fresh check PDU for the request type and asks _subagentx to approve it;
     * handleAgentXRequest stops without replying unless this returns NO_ERROR.
     */
    private ErrorInfo callCheckPdu(com.fenbetix.agentx.pdu.SnmpPdu pdu)
    {
        boolean bslImpl = PduBase.getGuard() == null;
        
        SnmpPdu sCheckPdu = new SnmpPdu(0);
        
        Enumeration eIVs = null;


        // The get, get-next and get-bulk branches apply only while bslImpl is true; test-set below
        // is filled regardless.
        if ( bslImpl && pdu.getType() == 5 ) // get
        {
            sCheckPdu.setCommand(-96);
            eIVs = ((GetPdu)pdu).elements();
        }

        if ( bslImpl && pdu.getType() == 6 ) // get next
        {
            sCheckPdu.setCommand(-95);
            eIVs = ((GetNextPdu)pdu).elements();
        }

        if ( bslImpl && pdu.getType() == 7 ) // get bulk
        {
            sCheckPdu.setCommand(-91);
            // Bulk requests are read through the same GetNextPdu element layout of paired start
            // and end OIDs, and the repetition fields are copied so the checker sees them.
            eIVs = ((GetNextPdu)pdu).elements();
            sCheckPdu.setNonRepeaters(pdu.getNonRepeaters());
            sCheckPdu.setMaxRepetitions(pdu.getMaxRepetitions());
        }
        
        // Test-set variables are already SnmpVariable objects and are added to the check PDU as
        // they are.
        if ( pdu.getType() == 8 ) // test set
        {
            sCheckPdu.setCommand(-93);
            Vector vbs = ((TestSetPdu)pdu).getVarBindList();
            for ( int i=0; i<vbs.size(); i++ )
            {
                SnmpVariable curVar = (SnmpVariable) vbs.get(i);
                sCheckPdu.addVarBind(curVar);
            }
        }
        
        // Test-set and unknown types arrive here with no enumeration, so the check runs on only
        // the varbinds added above, which is none for unknown types.
        if ( bslImpl && eIVs == null )
        {
            return _subagentx.checkPdu(sCheckPdu, null);
        }
        
        // Elements come in start/end pairs, so [a, a_end, b, b_end] adds VarBinds for a and b
        // only.
        while( eIVs.hasMoreElements() )
        {
            com.fenbetix.protocol.snmp.agentx.Oid curOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            // skip the paired end oid
            eIVs.nextElement();
            
            Oid sCurOid = new Oid( curOid.getValue() );
            sCheckPdu.addVarBind( new VarBind(sCurOid) );
            
            // With a guard present, only the first start OID is added.
            if(!bslImpl) break;
        }
        return _subagentx.checkPdu(sCheckPdu, null);
    }
    
    @Override
    public void handleAgentXRequest(AgentxSession session, com.fenbetix.agentx.pdu.SnmpPdu pdu)
    {
        // The session's subtree list is stored in a field because snmpGetNext reads it; it always
        // holds the list of the most recent session handled.
        _registerSubtrees = session._registerSubtrees;
        int pduType = pdu.getType();
        SnmpPdu sCheckPdu = new SnmpPdu(0);
        
        boolean bslImpl = PduBase.getGuard() == null;
        // This check PDU is separate from the one callCheckPdu builds; it gathers a varbind for
        // every lookup made while answering.
        sCheckPdu.setVersion(1);
        
        ResponsePdu response = null;
        Enumeration eIVs = null;
        Vector vbs = new Vector();
        int nonRepeaters = 0, 
            maxRepetitions = 0;
        
        ErrorInfo se = callCheckPdu(pdu);
        // When the guard is present, no response is written at all.
        if ( !bslImpl )
        {
            return;
        }
        // A rejected request also gets no response.
        if ( se != ErrorInfo.NO_ERROR )
        {
            Logger2.debug("packet rejected, stop processing this pdu.");
            return;
        }

        // The response is created before the handlers run so that the catch below can set an error
        // on it.
        response = new ResponsePdu();
        
        try
        {
            if(bslImpl && pduType == 8) // test set
            {
                handleSnmpSet(response, pduType, pdu, sCheckPdu);
            }
            else if(bslImpl && (pduType == 10 || pduType == 9 || pduType == 11) ) // remaining set phases
            {
                handleSnmpSet(response, pduType, pdu, sCheckPdu);
            }
            else
            {
                if (bslImpl && pduType == 5) // get
                {
                    sCheckPdu.setCommand(-96);
                    eIVs = ((GetPdu)pdu).elements();
                }
                else if (bslImpl && pduType == 6) // get next
                {
                    sCheckPdu.setCommand(-95);
                    eIVs = ((GetNextPdu)pdu).elements();
                }
                else if (pduType == 7) // get bulk
                {
                    sCheckPdu.setCommand(-91);
                    eIVs = ((GetNextPdu)pdu).elements();
                    nonRepeaters = pdu.getNonRepeaters();
                    maxRepetitions = pdu.getMaxRepetitions();
                }
                else
                {
                    // Unknown types are logged and dropped without any reply.
                    Logger2.info("Received Unknown AgentX PDU");
                    return;
                }

                if ( bslImpl && pduType == 5 )
                {
                    handleSnmpGet(eIVs,sCheckPdu,vbs);
                }

                if ( bslImpl && pduType == 6 )
                {
                    handleSnmpGetNext(eIVs, sCheckPdu, vbs);
                }

                if ( pduType == 7 )
                {
                    handleSnmpGetBulk(eIVs, sCheckPdu, vbs, nonRepeaters, maxRepetitions);
                }   
            }
        }
        catch(Throwable bslCatchAll)
        {
            Logger2.error(bslCatchAll);
            response.setError(268); // processing error
        }
        
        // Transaction and packet IDs are echoed from the request so that the reply can be matched
        // to it.
        response.setTransactionID( pdu.getTransactionID() );
        response.setPacketID( pdu.getPacketID() );
        response.setVarBindList(vbs);
        
        // A failed write closes the session, passing false to closeSession.
        try
        {
            session.write(response);
        }
        catch (IOException e)
        {
            Logger2.error(e);
            session.closeSession(false);
        }
        
    }

    /**
     * Only test-set does any work: its variables are copied into a VarBind array and checked
     * together by _owner.checkVarBinds. The varbind list of the reply is left to the caller, which
     * sets it empty.
     */
    private void handleSnmpSet(ResponsePdu response, int pduType,
            com.fenbetix.agentx.pdu.SnmpPdu pdu, SnmpPdu sCheckPdu)
    {
        boolean bslImpl = PduBase.getGuard() == null;
        if(bslImpl && pduType == 8)
        {
            ErrorInfo se= new ErrorInfo();
            int errorSt;
            
            Vector vbs = ((TestSetPdu)pdu).getVarBindList();
            VarBind[] varBinds = new VarBind[vbs.size()];
            for ( int i=0; i<vbs.size(); i++ )
            {
                SnmpVariable varBind = (SnmpVariable) vbs.get(i);
                varBinds[i] = varBind;
            }
            
            VarBindList rvbl = new VarBindList();
            
            errorSt = _owner.checkVarBinds( sCheckPdu, null, varBinds, rvbl, se );
            // A status of zero or below leaves the response's error fields as they were; a
            // positive status copies errorStatus and errorIndex from se.
            if ( errorSt > 0 )
            {
                response.setError(se.errorStatus);
                response.setIndex(se.errorIndex);

            }
            return;
        }

        // Types 10 and 9 return at once, and type 11 reaches the end with no action, so none of
        // them changes the response.
        if ( bslImpl && pduType == 10 )
        {
            return;
        }

        if ( bslImpl && pduType == 9 )
        {
            return;
        }       
    }
    
    /**
     * The end OID of each pair is read only to keep the enumeration aligned, since a get ignores
     * range ends. One result is appended per pair, in request order.
     */
    private void handleSnmpGet(Enumeration eIVs, SnmpPdu sCheckPdu, Vector vbs)
    {
        boolean bslImpl = PduBase.getGuard() == null;
        
        while(eIVs.hasMoreElements())
        {
            com.fenbetix.protocol.snmp.agentx.Oid curOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            com.fenbetix.protocol.snmp.agentx.Oid exCurOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            
            snmpGet(curOid, sCheckPdu,vbs);
            if(!bslImpl)
            {
                break;
            }
        }
    }
    
    /**
     * Each start OID is passed with its own end bound, and one result is appended per pair.
     */
    private void handleSnmpGetNext(Enumeration eIVs, SnmpPdu sCheckPdu, Vector vbs)
    {
        boolean bslImpl = PduBase.getGuard() == null;
        
        while(eIVs.hasMoreElements())
        {
            com.fenbetix.protocol.snmp.agentx.Oid curOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            com.fenbetix.protocol.snmp.agentx.Oid exCurOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            
            snmpGetNext(curOid, exCurOid, sCheckPdu,vbs);
            if(!bslImpl)
            {
                break;
            }
        }
    }
    
    /**
     * The first nonRepeaters pairs get one get-next each, and the rest become repeaters. Up to
     * maxRepetitions rounds then run a get-next for every repeater that has not ended yet. For
     * example, with nonRepeaters=1, maxRepetitions=2 and pairs A, B and C, A is read once and then
     * B, C, B, C, which gives 5 results; if C ends in round one, the order is B, C(130), B, which
     * gives 4.
     */
    private void handleSnmpGetBulk(Enumeration eIVs, SnmpPdu sCheckPdu, Vector vbs , int nonRepeaters,  int maxRepetitions )
    {
        boolean bslImpl = PduBase.getGuard() == null;
        

        int _nonRepeaters = nonRepeaters;
        int _count =0;
        // A nonRepeaters count above the number of pairs stops at the end of the enumeration, and
        // zero or a negative count skips this loop.
        while(eIVs.hasMoreElements() && _count < _nonRepeaters )
        {
            //calls snmpGetNext for the non-repeaters
            com.fenbetix.protocol.snmp.agentx.Oid curOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            com.fenbetix.protocol.snmp.agentx.Oid exCurOid = (com.fenbetix.protocol.snmp.agentx.Oid) eIVs.nextElement();
            
            snmpGetNext(curOid, exCurOid, sCheckPdu, vbs);
            _count ++;
            if(!bslImpl) break;
        }
        
        // calls snmpGetNext for the repeaters
        Vector voids = new Vector();
        Vector vexOids = new Vector();
        boolean booleans [];
        
        
        // Collecting the oids and end oids in separate vectors for easy iteration
        
        while(eIVs.hasMoreElements())
        {
            voids.add(eIVs.nextElement());
            vexOids.add(eIVs.nextElement());
            if(!bslImpl) break;
        }
        

        //This keeps track of whether an instance of snmpGetBulk on a repeater is done.
        booleans = new boolean [voids.size()];
        // A maxRepetitions of zero or below yields no repeater results.
        for(int i = 0 ; i < maxRepetitions ; i++)
        {
            for(int j =0 ; j < voids.size() ; j++)
            {
                
                if(booleans[j]) continue;
                
                com.fenbetix.protocol.snmp.agentx.Oid curOid  = (com.fenbetix.protocol.snmp.agentx.Oid)( voids.get(j));
                com.fenbetix.protocol.snmp.agentx.Oid exCurOid  = (com.fenbetix.protocol.snmp.agentx.Oid)( vexOids.get(j));
                
                if(!snmpGetNext(curOid, exCurOid, sCheckPdu, vbs))
                {                   
                    // A failed repeater still appended its variable of type 130, but it is skipped
                    // in all later rounds.
                    booleans[j] = true;
                }
                else
                {
                    // the next repetition continues after the OID just returned
                    voids.set(j, ((SnmpVariable) vbs.lastElement()).getOID());
                }
            }
        }
    }
    
    /**
     * Every lookup adds its VarBind to the shared sCheckPdu. A positive status appends a typed
     * empty variable and returns false; otherwise the first returned value is appended under the
     * requested OID and true is returned.
     */
    private boolean snmpGet(com.fenbetix.protocol.snmp.agentx.Oid aiop, SnmpPdu sCheckPdu, Vector vbs)
    {
        Oid sCurOid = new Oid( aiop.getValue() );
        VarBind vb = new VarBind(sCurOid);
        sCheckPdu.addVarBind(vb);
        ArrayList oid = new ArrayList();
        ErrorInfo se= new ErrorInfo();
        VarBindList rvbl = new VarBindList();
        int errorSt = _owner.checkVarBind( 0, oid, -96, 1,sCheckPdu, null, vb, rvbl, se );

        if ( errorSt > 0 )
        {
            SnmpVariable snmpVar = null;
            // For example, 1.3.6.1.2.1.1.1.0 gets type 128, while 1.3.6.1.2.1.2.2.1.2.1 gets type
            // 129.
            if(sCurOid.endsWith(".0"))// must be scalar
            {
                snmpVar = new SnmpVariable(aiop, 128);
            }
            else
            {
                snmpVar = new SnmpVariable(aiop, 129);
            }
            vbs.add(snmpVar);
            
            return false;
        }
        else
        {
            vbs.add(new SnmpVariable(aiop, rvbl.get(0).getValue()));
            return true;
        }
    }
    
    /**
     * When the start OID is marked included, an exact lookup is tried first. Otherwise, or if that
     * lookup fails, next-lookups step forward until the OID falls inside a registered subtree. The
     * result is then checked against the end bound. It returns true only when a value was appended
     * under the new OID.
     */
    private boolean snmpGetNext(com.fenbetix.protocol.snmp.agentx.Oid aiop, com.fenbetix.protocol.snmp.agentx.Oid exAios, SnmpPdu sCheckPdu, Vector vbs)
    {

        ArrayList oid = new ArrayList();
        Oid sCurOid = new Oid( aiop.getValue() );
        VarBind vb = new VarBind(sCurOid);
        int errorSt = 1;
        sCheckPdu.addVarBind(vb);
        ErrorInfo se= new ErrorInfo();
        VarBindList rvbl = new VarBindList();
        boolean found = false;
        if(aiop.isIncluded())
        {
            errorSt = _owner.checkVarBind( 0, oid, -96, 1, sCheckPdu, null, vb, rvbl, se );
            int sz = rvbl.size();
            if(sz > 0)
            {
                sCurOid = vb.getName();
                int varType = rvbl.get(0).getValue().getType();
                // A returned value of type 128 or 129 counts as no exact match, so the walk below
                // runs instead.
                if (varType == 129 || varType == 128)
                {
                    errorSt = 1;
                }
            }
            else
            {
                errorSt = 1;
            }
            
        }
        
        if( errorSt > 0 )
        {
            // step forward until the next oid lies in a registered subtree
            while( !found )
            {
                // The list is cleared so that rvbl.get(0) always refers to the latest lookup.
                rvbl.clear();
                // The name is copied before the call so that a change made to vb's name by
                // checkVarBind can be detected afterwards.
                Oid oldOid = new Oid(vb.getName());
                errorSt = _owner.checkVarBind( 0, oid, -95, 1, sCheckPdu, null, vb, rvbl, se );
                
                // A nonzero status ends the walk, and the check below reports it as type 130.
                if(errorSt != 0) break;

                sCurOid = vb.getName();
                
                // If the name did not advance, the walk has no further step, and this stops it
                // from repeating forever.
                if(oldOid.equals(sCurOid))
                {
                    vbs.add(new SnmpVariable(aiop, 130));
                    return false;
                }

                // An OID outside every registered subtree causes another step from that OID. With
                // an empty subtree list, the walk only ends through an error or a lack of
                // progress.
                for(int i = 0; i < _registerSubtrees.size() ; i++)
                {
                    Oid thisOid = (Oid)_registerSubtrees.get(i);
                    found = sCurOid.startsWith(thisOid);
                    if(found) break;
                }
            }
        }
        
        // Status zero here means either an exact hit on an included OID or a walk that stopped
        // inside a registered subtree.
        if( errorSt != 0)
        {
            vbs.add(new SnmpVariable(aiop, 130 ));
            return false;
        }
        else
        {
            com.fenbetix.protocol.snmp.agentx.Oid newOids = new com.fenbetix.protocol.snmp.agentx.Oid(sCurOid);
            // An empty end OID means no bound; otherwise the end must compare greater than the
            // result, so a result equal to the end is rejected.
            if(exAios.getLength() == 0)
                found = true;
            else
                found = exAios.compareTo(newOids) > 0;
            
            if( found)
            {
                // The result is reported under the OID that was found, not the one requested,
                // which is what lets get-bulk continue from it.
                vbs.add(new SnmpVariable(newOids, rvbl.get(0).getValue()));
                return true;
            }
            
            vbs.add(new SnmpVariable(aiop, 130));
            return false;
        }
        
    }
    
    
    /**
     * Set from the session on every request and null until the first one. Its elements are read as
     * Oid prefixes.
     */
    Vector _registerSubtrees;
    /**
     * Used only to approve whole PDUs in callCheckPdu, and never reassigned after construction.
     */
    SnmpAgent _subagentx;
    final SnmpAgent _owner;
}
