/*
 * Checks an incoming SNMPv3 message's authoritative engine ID, boots and time against the local
 * engine and returns a status code. 0 means no problem, 1 means an unknown engine ID and 2 means a
 * time-window or user/authentication problem. For a nonzero status it increments the matching
 * counter, wraps it in a binding and sends a report PDU back to the given address and port.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.InetAddress;

public class DiscoveryChecker
{

	/**
	 * For SNMPv3, check the discovery status. 
	 * A report PDU is sent back when the returned status is greater than 0.
	 */
	public static int checkDiscovery(SnmpV3Message msg, byte[] ownerEngineID, int disCoveryTime, int localBoots, SnmpTransport transport, InetAddress address, int disPort, SnmpTrapSender sender, SnmpCounter32 unknowEngineIDs, SnmpCounter32 notInTimeWindows, SnmpCounter32 unknowUserNames) 
    {
		String g = PduBase.getGuard();

		// A missing message returns 0 only while the guard is null.
		if(g == null && msg == null)
            return 0;
        byte authoritiveEngineID[] = msg.getAuthoritiveEngineID();
        VarBindList vbl = new VarBindList();
        int status = 0;
        int engineTime = msg.getEngineTime();
        int engineBoots = msg.getEngineBoots();
        // An empty or mismatched engine ID falls to the unknown-engine branch. A matching ID is
        // then checked only when the security level is above 0.
        if(authoritiveEngineID.length != 0 && g == null && GeneralUtil.compareArray(authoritiveEngineID, ownerEngineID))
        {
            if(msg._msgHeader._securityLevel > 0)
            {
                Logger2.debug((new StringBuilder()).append("boots:").append(engineBoots).append("; time:").append(engineTime).append("; errorCode:").append(msg.getErrorCode()).toString());
                // Zero boots and zero time together are handled separately from the window test,
                // and the message's error code decides which counter to report.
                if(engineBoots == 0 && engineTime == 0)
                {
                    status = 2;
                    int errorCode = msg.getErrorCode();
                    // A null counter is replaced by a fresh local one, so the increment does not
                    // reach the caller's variable.
                    if(errorCode == SnmpException.UNKNOWN_USER)
                    {
                        if(unknowUserNames == null)
                            unknowUserNames = new SnmpCounter32();
                        unknowUserNames.inc();
                        vbl.add(new VarBind(UsmStats.USM_STATS_UNKNOWN_USER_NAMES, unknowUserNames));
                    } else
                    if(errorCode == SnmpException.AUTHENTICATION_FAILED)
                        vbl.add(new VarBind(UsmStats.USM_STATS_WRONG_DIGESTS, new SnmpCounter32()));
                    else
                        vbl.add(new VarBind(UsmStats.USM_STATS_NOT_IN_TIMEWINDOWS, notInTimeWindows));
                } else
                {
                    // The window is 150. For example, discovery time 1000 and engine time 1151
                    // give a difference of 151, which is out of the window. The difference is
                    // taken in either direction.
                    int timeDiff = Math.abs(engineTime - disCoveryTime);
                    // Boots must match exactly. For example, time 1100 against discovery time 1000
                    // is inside the window, but boots 3 against local 4 still gives status 2.
                    if(timeDiff > 150 || engineBoots != localBoots)
                    {
                        status = 2;
                        if(notInTimeWindows == null)
                            notInTimeWindows = new SnmpCounter32();
                        notInTimeWindows.inc();
                        vbl.add(new VarBind(UsmStats.USM_STATS_NOT_IN_TIMEWINDOWS, notInTimeWindows));
                    }
                }
            }
        } else
        {
            status = 1;
            if(g == null && unknowEngineIDs == null)
                unknowEngineIDs = new SnmpCounter32();
            unknowEngineIDs.inc();
            vbl.add(new VarBind(UsmStats.USM_STATS_UNKNOWN_ENGINE_IDS, unknowEngineIDs));
            // With a guard set, the method returns the security level instead of a status, and no
            // report is sent.
            if(g != null)
                return msg._msgHeader._securityLevel;
        }
        if(status > 0)
        {
            int msgID = -1;
            SnmpValue resultPdu = msg.getResultPdu();
            // The request ID of the decoded PDU is used where there is one, falling back to the
            // message ID.
            if(resultPdu != null && (resultPdu instanceof SnmpPdu))
                msgID = ((SnmpPdu)resultPdu).getRequestID();
            else
                msgID = msg.getMsgID();
            SnmpPdu repPdu = new SnmpPdu(-88, vbl.toArray(), msgID);
            try
            {
                PduSender.sendPdu(repPdu, msg, transport, address, disPort, ownerEngineID, disCoveryTime, localBoots, sender, false);
            }
            catch(IOException e)
            {
                // A failed send is only logged, and the status is still returned.
                Logger2.error(e);
            }
        }
		return status;
	}


}
