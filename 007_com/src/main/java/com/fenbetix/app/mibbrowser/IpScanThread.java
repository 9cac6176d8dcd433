/*
 * Checks one block of addresses on a subnet and adds a table row for each host that answers. For
 * every address the thread runs the system ping command and reads its output with isHostDown. For
 * live hosts, scanHost queries SNMP system values and the ARP table, then appends the row to the
 * owner's shared table model. Progress goes through the owning SubnetScanPanel: its finishedCount
 * is bumped once per thread, and the thread that brings it to 11 restores the cursor, re-enables
 * the start button and posts the final status. cancel sets a flag that the loop checks after each
 * address.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

class IpScanThread extends Thread {

    /**
     * Dotted address whose last octet is where the block begins; the part before the last dot is
     * the prefix of every probed address.
     */
    String startAddress;
    String community;

    /**
     * Set by cancel and read after each address; once the thread sees it, it counts itself
     * finished and stops.
     */
    boolean cancelled = false;

    final SubnetScanPanel owner;

    public IpScanThread( SubnetScanPanel owner, String startAddress, String community ) {
        this.owner = owner;
        this.startAddress = startAddress;
        this.community = community;
    }

    public void run() {
      // Control flag read once. While it is zero every loop in this method runs to its normal end;
      // otherwise each loop stops after its first pass and the second block also runs.
      int x = MainFrame.controlFlag;
        owner.resultTable.getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

        // Shortcut mode probes in this first loop, and its ping flags go with the '100% loss'
        // wording that isHostDown checks in the same mode.
        if( SubnetScanPanel.shortcutEnabled ){
            String baseAddress = startAddress.substring( 0, startAddress.lastIndexOf( "." ) );
            // A non-numeric last octet throws NumberFormatException here, which ends the thread
            // before finishedCount is bumped.
            int startIp = Integer.parseInt( startAddress.substring( startAddress.lastIndexOf( "." ) + 1 ) );

            int i=0;
            while (true) {
                if( i >= 25 || (startIp + i) > 254 ) break;
                try {
                    String ip = baseAddress + "." + ( startIp + i );
                    owner.statusPanel.showMessage( AppUtils.getMessage("Checking ") + ip + AppUtils.getMessage("...") );

                    String executeCommand = "ping -n 1 -w 2000 " + ip;
                    Process process = Runtime.getRuntime().exec( executeCommand );

                    InputStream input = process.getInputStream();
                    InputStreamReader reader = new InputStreamReader( input );
                    // Only hosts whose ping output does not report total loss are queried; an I/O
                    // failure from the command skips just this address.
                    if( !isHostDown( reader ) ) {
                        scanHost( ip );
                    }
                    reader.close();
                } catch( IOException e ) {
                    Logger.error( e );
                }

                // Cancellation still counts this thread as finished so the count can reach 11. The
                // early return skips the final increment below, so each thread adds exactly one.
                if( cancelled ) {
                    synchronized( owner ) {
                        owner.finishedCount++;
                    }

                    if( owner.finishedCount == 11 ) {
                        owner.statusPanel.showMessage( AppUtils.getMessage("Stoped. ") );
                        owner.resultTable.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
                        owner.startButton.setEnabled( true );
                    }
                    return;
                }
                if( x != 0 )
                    break;
                i++;
            }
        }
        // Runs when the shortcut is off, or as a follow-up when the control flag is nonzero; with
        // the shortcut on and the flag zero, the first loop has already covered the block.
        if( !SubnetScanPanel.shortcutEnabled || x != 0 ){
            String baseAddress = startAddress.substring( 0, startAddress.lastIndexOf( "." ) );
            int startIp = Integer.parseInt( startAddress.substring( startAddress.lastIndexOf( "." ) + 1 ) );


            int i=0;
            while (true){
                if( i >= 25 || (startIp + i) > 254 ) break;
                try {
                    String ip = baseAddress + "." + ( startIp + i );
                    owner.statusPanel.showMessage( AppUtils.getMessage("Checking ") + ip + AppUtils.getMessage(" ... ") );

                    String executeCommand = null;
                    // legacyMode sends a single probe with -c 1 and leaves out the two-second -w
                    // deadline.
                    if( SubnetScanPanel.legacyMode ) {
                        executeCommand = "ping -c 1 " + ip;
                    }
                    else {
                        executeCommand = "ping -c 1 -w 2 " + ip;
                    }

                    Process process = Runtime.getRuntime().exec( executeCommand );

                    InputStream input = process.getInputStream();
                    InputStreamReader reader = new InputStreamReader( input );
                    if( !isHostDown( reader ) ) {
                        scanHost( ip );
                    }
                    reader.close();
                } catch( IOException e ) {
                    Logger.error( e );
                }


                if( cancelled ) {
                    synchronized( owner ) {
                        owner.finishedCount++;
                    }

                    if( owner.finishedCount == 11 ) {
                        owner.statusPanel.showMessage( AppUtils.getMessage("Stoped. ") );
                        owner.resultTable.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
                        owner.startButton.setEnabled( true );
                    }
                    return;
                }
                 if( x != 0 )
                    break;
                i++;
            }
        }


        // Normal completion: the increment is done under the owner's lock so increments from other
        // scan threads of the same owner are not lost.
        synchronized( owner ) {
            owner.finishedCount++;
        }

        // Only the thread whose increment makes the count 11 posts Finished, re-enables the start
        // button and restores the cursor.
        if( owner.finishedCount == 11 ) {
            owner.statusPanel.showMessage( AppUtils.getMessage("Finished. ") );
            owner.startButton.setEnabled( true );
            owner.resultTable.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
        }

    }



    /**
     * Builds one result row of eight columns: 0 is the address, 1 the MAC from the ARP table, 2 to
     * 7 the SNMP values. Columns with no data stay null.
     */
    private void scanHost( String ipAddress ) {
      int x = MainFrame.controlFlag;
        String[] row = new String[8];
        row[0] = ipAddress;

        // SNMP target on the standard agent port 161, using the community typed for this scan.
        CommunityTarget sessionInfo = new CommunityTarget( ipAddress, 161, community, "public" );

        try {
            SnmpSession session = new SnmpSession( sessionInfo );
            // A timeout of 2000 with no retries keeps a silent agent from stalling the scan loop.
            session.setTimeout( 2000 );
            session.setRetries( 0 );

            String oidPrefix = ".1.3.6.1.2.1.1.";

            String oidSuffix = ".0";
            // Asks for .1.3.6.1.2.1.1.1.0 through .1.3.6.1.2.1.1.6.0, the first six scalars of the
            // MIB-II system group, in one get request.
            String[] oid = new String[6];
            int i = 1;
            while( i <= 6 ) {
                oid[i - 1] = oidPrefix + i + oidSuffix;
                i++;
                if( x != 0 )
                    break;
            }

            try {
                // A timeout is swallowed, so the host is still listed with only its address and
                // MAC.
                SnmpPdu result = session.snmpGetRequest( oid );
                fillSysInfo( result, row );
            } catch( TimeoutException e ) {
            }
        } catch( IOException e ) {
            Logger.error( e );
        }

        try {
            // Refreshes the ARP data before the lookup; a failure is logged and the map is still
            // consulted.
            ArpTableReader.executeArpCommand();
        } catch( Exception e ) {
            Logger.error( e );
        }

        Map ipMacMap = ArpTableReader.getIpToMacMap();
        if( ipMacMap != null && ipMacMap.get( ipAddress ) != null ) {
            row[1] = ipMacMap.get( ipAddress ).toString();
        }

        // Locks the model because other scan threads may add rows at the same time, and Swing
        // table models do no locking of their own.
        synchronized( owner.resultTable.getModel() ) {
            DefaultTableModel model = (DefaultTableModel) owner.resultTable.getModel();
            model.addRow( row );
        }
    }

    /**
     * Reads the ping output and returns true when it reports 100% loss
     * or when the output cannot be read.
     */
    private boolean isHostDown(InputStreamReader xreader) {
        boolean isDown = false;

        // The two modes match different summary wording. Output with no match, including empty
        // output, counts as a live host.
        if (SubnetScanPanel.shortcutEnabled) {
            String line = null;
            try {
                BufferedReader reader = new BufferedReader(xreader);
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().indexOf("100% loss") != -1) {
                        isDown = true;
                        break;
                    }
                }
            } catch (IOException e) {
                Logger.error(e);
                isDown = true;
            }
        } else {
            String line = null;
            try {
                BufferedReader reader = new BufferedReader(xreader);
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().indexOf("100% packet loss") != -1) {
                        isDown = true;
                        break;
                    }
                }
            } catch (IOException e) {
                Logger.error(e);
                isDown = true;
            }
        }
        return isDown;
    }

    private void fillSysInfo( SnmpPdu pdu, String[] row ) {
      int x = MainFrame.controlFlag;
        // A nonzero error status blanks columns 1 to 7 and keeps the address; scanHost fills the
        // MAC column again afterwards.
        if( pdu.getErrorStatus() > 0 ) {
            int i = 1;
            while( i < row.length ) {
                row[i] = "";
                i++;
                if( x != 0 )
                    break;
            }

            return;
        }
        int i=0;
        while (true){
            if( i >= pdu.getVarBindCount() )
                break;
            SnmpDataType data = pdu.getVarBind( i ).getValue();
            // Varbind i goes to column i + 2, so the six system values land in columns 2 to 7; a
            // null value becomes an empty string.
            row[i + 2] = ( data == null ? "" : data.toString() );
            i++;
            if( x != 0 )
                break;
        }
    }

    /**
     * Only raises the flag; the thread stops after it finishes the address it is on.
     */
    public void cancel() {
        cancelled = true;
    }

}
