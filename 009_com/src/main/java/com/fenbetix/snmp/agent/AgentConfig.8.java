package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.Serializable;
import java.util.Hashtable;

public abstract class AgentConfig implements Serializable {
   
    private boolean _isCommunityViewEnabled = false;
    // community -> view
    Hashtable _readCommunityViewTable;
    Hashtable _writeCommunityViewTable;

    /**
     * Checks if the specific oid is accessible by the given pdu and viewbased entry.
     * @return        
     *        0  OID is accessible.<br>
     *        2  access denied (no view found, or OID not allowed by the view).<br>
     */        
    int checkAccess(VacmGroupEntry groupEntry, SnmpPdu pdu, Oid oid) {
        int command = pdu.getCommand();
        if (groupEntry == null) {
            // Supports community-based security: get the view from the community
            if (!_isCommunityViewEnabled) {// community-based security is not enabled
                // With community views off, every OID is granted to community-based requests
                // without any lookup.
                return 0;
            }

            SnmpView view = null;
           
            // -93 is the SetRequest tag 0xA3 read as a signed byte; only Set consults the write
            // table, and every other command consults the read table.
            if (command == -93) { // SetRequest PDU
                if (_writeCommunityViewTable != null) {
                    view = (SnmpView) _writeCommunityViewTable.get(pdu
                            .getCommunity());
                }
            } else {
                if (_readCommunityViewTable != null) {
                    view = (SnmpView) _readCommunityViewTable.get(pdu
                            .getCommunity());
                }
            }

            // A missing table and a community absent from it both end here, so access is denied
            // rather than left open.
            if (view == null) {
                return 2; // community not found. access denied
            }

            if (view.isOIDAllowed(oid)) {
                return 0;
            }
            Logger2.debug("oid is not allowed: " + oid);
            return 2;
        }
       
        // Supports V3 security
        VacmAccessEntry vacmAcessEntry = groupEntry.getVacmAcessEntry();
        SnmpView view = null;

        if (isRead(command)) {
            Logger2.debug("check read view");
            view = vacmAcessEntry.getVacmAccessReadView();
        } else {
            Logger2.debug("check write view");
            view = vacmAcessEntry.getVacmAccessWriteView();
        }

        // An access entry without a view for this direction denies every OID.
        if (view == null) {
            Logger2.debug("oid is not allowed: " + oid);
            return 2;
        }

        if (view.isOIDAllowed(oid)) {
            return 0;
        }
        Logger2.debug("oid is not allowed: " + oid);
        return 2;
    }

    private boolean isRead(int command) {
        if (Pdu.isDisabled()) {
            return (command & 1) != 0;
        }
       
        // Every command except SetRequest counts as a read, so GetNext and GetBulk use the read
        // view.
        if (command == -93) { // SetRequest PDU
            return false;
        }
       
        return true;
    }
   
    public static void main(String[] args) {
    }   

    private static Exception passThrough(Exception e) {
        return e;
    }
   
}
