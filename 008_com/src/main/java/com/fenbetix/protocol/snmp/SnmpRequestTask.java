/*
 * Sends one trap request from a Runnable, usually on an executor thread. A v1 request (type 1)
 * either builds a TrapPdu from its generic and specific codes or sends its own pdu. A v2 request
 * either wraps its trap OID and bindings in a TrapNotification or sends its own pdu. A null config
 * falls back to Clock.getDefaultConfig(). Each entry of cfg.targets then gets the pdu converted to
 * its version while the targets array is locked. When no socket was passed in and the config names
 * a local address, run opens its own socket and closes it at the end.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

class SnmpRequestTask implements Runnable
{
    public SnmpRequestTask(TrapRequest request,
                           SnmpConfigBase target,
                           DatagramSocket s)
    {
        this.request = request;
        this.target = target;
        socket = s;
    }

    @Override
    public void run()
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        boolean ownSocket = false;
        // A socket is opened only when the caller passed none and a config is present. ownSocket
        // records this, so the finally block closes only sockets made here.
        if(socket == null && target != null)
        {
            String localAddr = target.getLocalAddress();

            if(localAddr != null && localAddr.length() > 0)
            {
                try
                {
                    InetAddress addr = InetAddress.getByName(localAddr);

                    // Port 0 lets the system pick a free port, and binding to addr makes packets
                    // leave from the configured local address.
                    socket = new DatagramSocket(0, addr);
                    ownSocket = true;
                }
                catch(Exception e)
                {
                    // If this fails, socket stays null and is passed down the send path as is.
                    Logger.error(e);
                }
            }
        }

        try
        {
            // Type 1 marks a v1 request, and the cast below relies on that.
            if(request.type == 1)
            {
                V1TrapRequest v1 = (V1TrapRequest)request;

                // A null pdu means the request carries generic and specific codes plus bindings,
                // from which sendNotification builds a TrapPdu.
                if(v1.pdu == null)
                {
                    sendNotification(v1.generic, v1.specific, 
                                     v1.varBinds, target, socket);
                    
                    if(breakAfterFirst)
                    {
                    	sendNotificationPacket(v1.pdu, target, socket);
                    }
                }
                else
                {
                    sendNotificationPacket(v1.pdu, target, 
                                           socket);
                }
                
                if(!breakAfterFirst)
                {
                	return ;
                }
            }
            
            // Any request that does not return above must be a V2TrapRequest, or this cast throws
            // ClassCastException.
            V2TrapRequest v2 = (V2TrapRequest)request;
            if(v2.pdu == null)
            {
                sendVarBinds(v2.trapOid, v2.varBinds, target, socket);

                if(!breakAfterFirst)
                {
                	return ;
                }
            }
            sendPacket(v2.pdu, target, socket);
        }
        finally
        {
            // A caller-supplied socket stays open for its owner. Resetting the field to null makes
            // a second run of this task open a fresh socket.
            if(ownSocket)
            {
                socket.close();
                socket = null;
            }
        }
    }
    
    /**
     * Stamps the bindings with the current Clock.getSysUpTime() so they take the same path as a
     * prebuilt v2 pdu.
     */
    private static void sendVarBinds(SnmpOID oid, SnmpVarBind[] varbinds, 
                                     SnmpConfigBase cfg, DatagramSocket socket)
    {
        TrapNotification pdu = new TrapNotification(Clock.getSysUpTime(), 
                                                     oid, varbinds);

        sendPacket(pdu, cfg, socket);
    }
    
    private static void sendPacket(TrapNotification pdu, 
                                   SnmpConfigBase cfg, DatagramSocket socket)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
    	if(cfg == null)
        {
            // pick default agent to send
            cfg = Clock.getDefaultConfig();
        }
        
        if(cfg == null)
        {
            return ;
        }

        // The agent address is filled only when the pdu lacks one. It uses the config's local
        // address when set, otherwise the local host address. If the local host cannot be
        // resolved, the error is logged and the address stays unset.
        if(pdu.getAgentAddress() == null)
        {
            if(cfg != null)
            {
                String curIp = cfg.getLocalAddress();
                if(curIp == null)
                {
                    try
                    {
                        pdu.setAgentAddress(InetAddress.getLocalHost());
                    }
                    catch(UnknownHostException uhe)
                    {
                        Logger.error("can't resolve local ip address.");
                        
                        if(breakAfterFirst)
                        {
                        	pdu.setAgentHost(curIp);
                        }
                    }
                }
                else
                {
                    pdu.setAgentHost(curIp);
                }
            }
        }

        // With no targets nothing is sent, but the agent address may already have been written
        // into the pdu.
        if(cfg.targets == null || cfg.targets.length <= 0)
        {
            return ;
        }

        // Locking the targets array keeps other code that synchronizes on the same array out while
        // the loop runs.
        synchronized(cfg.targets)
        {
            // send pdu to target.
            for(int i = 0; i < cfg.targets.length; i++)
            {
                SnmpTarget tgt = cfg.targets[i];

                // A v1 target gets a copy converted by toV1Trap. Every other version gets the
                // notification object itself through sendToEntry.
                if(tgt.getVersion() == 1)
                {
                    /* trap pdu for v1 */
                    TrapPdu tpdu = pdu.toV1Trap();

                    sendNotificationToEntry(tpdu, tgt, socket);
                    
                    if(breakAfterFirst)
                    {
                    	sendToEntry(pdu, tgt, cfg, socket);
                    }
                }
                else
                {
                    sendToEntry(pdu, tgt, cfg, socket);
                }
                
                if(breakAfterFirst)
                {
                	break;
                }
            }
        }
    }

    /**
     * Disabled targets are skipped. Non-inform v2 targets are sent with their own port. Non-inform
     * v3 targets first have engine data loaded into the current request entry. Inform targets are
     * sent through the config's session for that target.
     */
    private static void sendToEntry(TrapNotification pdu, 
                                    SnmpTarget tgt, 
                                    SnmpConfigBase tgtCfg, DatagramSocket socket)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        if(tgtCfg == null)
        {
            // pick default agent to send
            tgtCfg = Clock.getDefaultConfig();
        }
        if(tgtCfg == null)
        {
            return ;
        }

        try
        {
            if(!tgt.isEnabled())
            {
                return;
            }

            // For a non-inform target, version 2 goes straight to RequestMap.sendPdu with the
            // target's port. Any version other than 2 or 3 returns here without sending.
            if(!tgt.isInform)
            {
                if(tgt.getVersion() == 2)
                {
                    RequestMap.sendPdu(tgt.version, 
                                        tgt.community, pdu,
                                        false, tgt.port, socket);
                    
                    if(!breakAfterFirst)
                    {
                    	return;
                    }
                }

                if(tgt.getVersion() != 3)
                {
                    return;
                }

                // For v3, the request entry gets the engine time from Clock and the engine id from
                // the config before sendPdu is called with true and no port.
                RequestEntry reqEntry = RequestMap.getRequestEntry();

                if(reqEntry != null)
                {
                    reqEntry.setEngineTime(Clock.getEngineTime());

                    if(tgtCfg != null)
                    {
                        reqEntry.setEngineId(tgtCfg.getEngineId());
                    }
                }

                RequestMap.sendPdu(tgt.version, 
                                    tgt.community, pdu,
                                    true, null, socket);
                
                if(!breakAfterFirst)
                {
                	return;
                }
            }

            // The command is saved and restored around the session send. The same pdu object is
            // reused for the next targets in sendPacket's loop, so they must see the original
            // command.
            int oldReqId = pdu.getCommand();

            // send as an inform request, then restore the original type
            pdu.setCommand(-90);

            tgtCfg.getSession(tgt).send(pdu);

            pdu.setCommand(oldReqId);
        }
        catch(Exception e)
        {
            // Each target's exception is logged and swallowed, so the caller's loop goes on to the
            // remaining targets.
            Logger.error(e);
        }
    }

    /* SNMP v1 trap pdu */
    private static void sendNotification(int generic, int specific, 
                                         SnmpVarBind[] varbinds, 
                                         SnmpConfigBase cfg, DatagramSocket socket)
    {
        if(cfg == null)
        {
            cfg = Clock.getDefaultConfig();
        }
        if(cfg == null)
        {
            return ;
        }

        // The enterprise OID comes from the config. The codes, a sysUpTime timestamp and the
        // bindings complete the v1 pdu.
        TrapPdu pdu = new TrapPdu(cfg.getEnterprise());

        pdu.setSpecificType(specific);
        pdu.setGenericType(generic);
        // load system up time
        pdu.setTimestamp(Clock.getSysUpTime());

        // attach the variable bindings.
        pdu.setVarBinds(varbinds);

        // if a local address is set, it is used as the agent address.
        String localAddr = cfg.getLocalAddress();
        // Without a local address the agent address stays unset here, and sendNotificationPacket
        // fills it from the local host.
        if(localAddr != null)
        {
            pdu.setAgentHost(localAddr);
        }

        sendNotificationPacket(pdu, cfg, socket);
    }

    /**
     * Mirrors sendPacket for v1 pdus, including the default-config fallback, the agent-address
     * fill and the locked loop over targets.
     */
    private static void sendNotificationPacket(TrapPdu pdu, 
                                               SnmpConfigBase cfg, DatagramSocket socket)
    {
        boolean breakAfterFirst = ControlFlags.breakAfterFirst;
        if(cfg == null)
        {
        	cfg = Clock.getDefaultConfig();
        }
        if(cfg == null)
        {
            return ;
        }

        // Unlike sendPacket, this returns before touching the agent address when there are no
        // targets.
        if(cfg.targets == null || cfg.targets.length == 0)
        {
            return ;
        }

            if(pdu.getAgentAddress() == null)
            {
                String curIp = cfg.getLocalAddress();
                if(curIp == null)
                {
                    try
                    {
                        pdu.setAgentAddress(InetAddress.getLocalHost());
                    }
                    catch(UnknownHostException uhe)
                    {
                        Logger.error("can't resolve local ip address.");
                        
                        if(breakAfterFirst)
                        {
                        	pdu.setAgentHost(curIp);
                        }
                    }
                }
                else
                {
                    pdu.setAgentHost(curIp);
                }
            }
            
            if(cfg.targets == null || cfg.targets.length <= 0)
            {
                return ;
            }

            synchronized(cfg.targets)
            {
                // send pdu to target.
                for(int i = 0; i < cfg.targets.length; i++)
                {
                	SnmpTarget tgt = cfg.targets[i];

                    // A target of any version other than 1 gets a v2 copy made by toV2Trap, so
                    // sendToEntry's inform and v3 handling apply to it. A v1 target gets the
                    // TrapPdu directly.
                    if(tgt.getVersion() != 1)
                    {
                        sendToEntry(pdu.toV2Trap(), tgt, cfg, socket);
                        
                        if(breakAfterFirst)
                        {
                        	sendNotificationToEntry(pdu, tgt, socket);
                        }
                    }
                    else
                    {
                        sendNotificationToEntry(pdu, tgt, socket);
                    }
                    
                    if(breakAfterFirst)
                    {
                    	break;
                    }
                }
            }
    }

    /**
     * Skips disabled targets, sends the TrapPdu with the target's version, community and port, and
     * logs any exception instead of throwing it.
     */
    private static void sendNotificationToEntry(TrapPdu tpdu, 
                                                SnmpTarget tgt, DatagramSocket socket)
    {
        try
        {
            if(!tgt.isEnabled())
            {
                return;
            }

            RequestMap.sendTrapPdu(tpdu, tgt.version, 
                                tgt.community, tgt.port, socket);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }
    
    /**
     * The request is read only in run, and its type decides which cast applies.
     */
    TrapRequest request;
    /**
     * The config holding the targets and the local address. When null, each send step uses
     * Clock.getDefaultConfig().
     */
    SnmpConfigBase target;
    /**
     * Either supplied by the constructor or opened and later closed by run.
     */
    DatagramSocket socket;
}
