/*
 * Worker thread that sweeps one block of up to 25 consecutive IPv4 addresses. It runs the system
 * ping command once for each address and parses the output. For each host that answers, it sends
 * an SNMP get for six MIB-2 system-group objects, reads the host's MAC from ArpReader's IP-to-MAC
 * map and appends a row to the owner panel's result table. Several of these threads share one
 * SubnetScanPanel: each ending thread calls nextThreadIndex under the panel's lock, and only the
 * one that finds threadCounterOf equal to THREAD_POOL_SIZE restores the cursor, sets the final
 * status and re-enables the start button. end sets a flag that the loop checks after each address.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTargetUtil;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Container;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

class PingSweepThread extends Thread
{
    /**
     * s is the start address in dotted form, whose last octet begins the block; s1 is the SNMP
     * community used when probing hosts that answer.
     */
    public PingSweepThread(SubnetScanPanel subnetscanpanel, String s, String s1)
    {
        stopRequested = false;
        owner = subnetscanpanel;
        address = s;
        community = s1;
    }

    @Override
    public void run()
    {
        boolean isShowing = MainFrame.flowFlag;

        if (!isShowing)
        {
            // Cursor type 3 is Cursor.WAIT_CURSOR, shown on the table's parent during the sweep;
            // type 0, Cursor.DEFAULT_CURSOR, restores it afterwards.
            SubnetScanPanel.resultTableOf(owner).getParent().setCursor(new Cursor(3));
        }

        if (!isShowing && SubnetScanPanel.IS_WINDOWS)
        {
            String s = address.substring(0, address.lastIndexOf("."));

            int vInt = Integer.parseInt(address.substring(address.lastIndexOf(".") + 1));

            // At most 25 addresses, never past octet 254: a start of 230 checks 230 to 254, which
            // is 25 hosts, while a start of 240 checks only 15.
            for (int i = 0; i < 25 && vInt + i <= 254; i++)
            {
                try
                {
                    String s1 = s + "." + (vInt + i);
                    SubnetScanPanel.statusPanelOf(owner).setStatusMessage(MibBrowserUtil.getString("Checking ") + s1 + MibBrowserUtil.getString("..."));
                    // On Windows, -n 1 sends one echo request and -w 2000 waits up to 2000 ms for
                    // the reply; the array form passes the address as one argument, without a
                    // shell.
                    Process process = Runtime.getRuntime().exec(new String[]{"ping", "-n", "1", "-w", "2000", s1});
                    InputStream inputstream = process.getInputStream();
                    InputStreamReader inputstreamreader = new InputStreamReader(inputstream);

                    if (!isShowing)
                    {
                        // Only addresses whose ping output does not report full loss get an SNMP
                        // probe and a table row.
                        if (!pingFailed(inputstreamreader))
                        {
                            probeHost(s1);
                        }
                        inputstreamreader.close();
                    }
                } catch (IOException ioexception)
                {
                    // An IOException, such as one from exec when ping cannot be started, is logged
                    // and the sweep moves on to the next address.
                    Logger2.error(ioexception);
                }

                // The stop flag is checked only after an address is finished, so end takes effect
                // once the current ping and probe complete.
                if (!stopRequested)
                {
                    continue;
                }

                // Serialised on the owner so that sweep threads ending at the same time do not
                // update the panel's thread counter together.
                synchronized (owner)
                {
                    SubnetScanPanel.nextThreadIndex(owner);
                }
                // Threads that are not the last to stop exit here and leave the shared controls
                // alone.
                if (SubnetScanPanel.threadCounterOf(owner) != THREAD_POOL_SIZE)
                {
                    return;
                }
                SubnetScanPanel.statusPanelOf(owner).setStatusMessage(MibBrowserUtil.getString("Stopped. "));
                SubnetScanPanel.resultTableOf(owner).getParent().setCursor(new Cursor(0));
                SubnetScanPanel.startButtonOf(owner).setEnabled(true);
                return;
            }
        }
        else
        {
            String s2 = address.substring(0, address.lastIndexOf("."));
            int j = Integer.parseInt(address.substring(address.lastIndexOf(".") + 1));

            for (int vS = 0; vS < 25 && j + vS <= 254; vS++)
            {
                try
                {
                    String s3 = s2 + "." + (j + vS);
                    SubnetScanPanel.statusPanelOf(owner).setStatusMessage(MibBrowserUtil.getString("Checking ") + s3 + MibBrowserUtil.getString(" ... "));
                    Object obj = null;

                    if (SubnetScanPanel.IS_MAC)
                    {
                        // On macOS, -c 1 sends one packet; elsewhere -w 2 also caps the whole ping
                        // run at 2 seconds.
                        obj = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", s3});
                    } else
                    {
                        obj = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", s3});
                    }
                    InputStream inputstream1 = ((Process) (obj)).getInputStream();
                    InputStreamReader inputstreamreader1 = new InputStreamReader(inputstream1);
                    if (!isShowing)
                    {
                        if (!pingFailed(inputstreamreader1))
                        {
                            probeHost(s3);
                        }
                        inputstreamreader1.close();
                    }
                } catch (IOException ioexception1)
                {
                    Logger2.error(ioexception1);
                }

                if (!isShowing && !stopRequested)
                {
                    continue;
                }

                synchronized (owner)
                {
                    SubnetScanPanel.nextThreadIndex(owner);
                }
                if (!isShowing)
                {
                    if (SubnetScanPanel.threadCounterOf(owner) != THREAD_POOL_SIZE)
                    {
                        return;
                    }
                    SubnetScanPanel.statusPanelOf(owner).setStatusMessage(MibBrowserUtil.getString("Stopped. "));
                    SubnetScanPanel.resultTableOf(owner).getParent().setCursor(new Cursor(0));
                }
                SubnetScanPanel.startButtonOf(owner).setEnabled(true);
                return;
            }
        }


        // Reached when the block is done without a stop; the last thread to finish reports
        // Finished and hands the cursor back.
        synchronized (owner)
        {
            SubnetScanPanel.nextThreadIndex(owner);
        }
        Container container = owner;
        if (!isShowing)
        {
            if (SubnetScanPanel.threadCounterOf(owner) != THREAD_POOL_SIZE)
            {
                return;
            }

            SubnetScanPanel.statusPanelOf(owner).setStatusMessage(MibBrowserUtil.getString("Finished. "));
            SubnetScanPanel.startButtonOf(owner).setEnabled(true);
            container = SubnetScanPanel.resultTableOf(owner).getParent();
        }
        container.setCursor(new Cursor(0));
    }

    /**
     * Builds one 8-column row: column 0 is the host, column 1 its MAC and columns 2 to 7 the six
     * SNMP values; cells whose lookup fails or never runs stay null.
     */
    private void probeHost(String vHost)
    {
        boolean isShowing = MainFrame.flowFlag;
        final String[] vRowValues = new String[8];
        vRowValues[0] = vHost;
        // Port 161 is the standard SNMP agent port; community is the one given to this thread.
        SnmpTargetUtil vTarget = new SnmpTargetUtil(vHost, 161, community, "public");
        if (!isShowing)
        {
            try
            {
                SnmpSession vSnmpSession = new SnmpSession(vTarget);
                // A 2000 ms timeout with no retries limits the wait to about two seconds for a
                // host that answers ping but not SNMP.
                vSnmpSession.setTimeout(2000);
                vSnmpSession.setRetries(0);
                String vHostName = ".1.3.6.1.2.1.1.";
                String vSuffix = ".0";
                String[] vVar = new String[6];
                // Builds .1.3.6.1.2.1.1.1.0 through .1.3.6.1.2.1.1.6.0, the scalar instances of
                // the first six MIB-2 system objects.
                for (int i = 1; i <= 6; i++)
                {
                    String s3 = vHostName + i + vSuffix;
                    vVar[i - 1] = s3;
                }

                try
                {
                    // A ReceiveException is dropped, so a host that does not answer SNMP still
                    // gets a row with its address and, if known, its MAC.
                    SnmpPdu vSnmpPdu = vSnmpSession.snmpGetRequest(vVar);
                    fillRowValues(vSnmpPdu, vRowValues);
                } catch (ReceiveException _ex)
                {
                }
            } catch (IOException vIoException)
            {
                Logger2.error(vIoException);
            }

            try
            {
                // The ARP table is read again for each probed host, after packets to it have been
                // sent; failures are logged and the row is still added.
                ArpReader.runArp();
            } catch (Exception vException)
            {
                Logger2.error(vException);
            }
        }

        Map m = ArpReader.getIp2MacMap();

        // Column 1 is filled only when the map has an entry for this host.
        if (m != null && (isShowing || m.get(vHost) != null))
        {
            vRowValues[1] = m.get(vHost).toString();
        }

        // Sweep threads append while holding the table model's lock, so concurrent addRow calls
        // happen one at a time.
        synchronized (SubnetScanPanel.resultTableOf(owner).getModel())
        {
            ((DefaultTableModel) SubnetScanPanel.resultTableOf(owner).getModel()).addRow(vRowValues);
        }

    }

    // Returns true when the ping output reports total packet loss.
    private boolean pingFailed(InputStreamReader inputstreamreader)
    {
        boolean isShowing = MainFrame.flowFlag;

        // On Windows only a line containing "100% " counts as failure, and an IOException while
        // reading also counts as failure.
        if (SubnetScanPanel.IS_WINDOWS)
        {
            boolean vFlag = false;

            try
            {
                BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
                for (String vS3; (vS3 = bufferedreader.readLine()) != null; )
                {
                    vS3 = vS3.toLowerCase();
                    if (vS3.indexOf("100% ") >= 0)
                    {
                        vFlag = true;
                        return vFlag;
                    }
                }

            } catch (IOException ioexception)
            {
                Logger2.error(ioexception);
                vFlag = true;
            }
            return vFlag;
        }

        try
        {
            BufferedReader bufferedreader1 = new BufferedReader(inputstreamreader);
            for (String vS; (vS = bufferedreader1.readLine()) != null; )
            {
                vS = vS.toLowerCase();
                int j = vS.indexOf("100% ");
                if (isShowing)
                {
                    return (j & 1) != 0;
                }
                // A line such as "1 packets transmitted, 0 received, 100% packet loss" matches
                // here; the next checks cover the "100.0% " form and lines with "0 packet".
                if (j >= 0)
                {
                    return true;
                }
                j = vS.indexOf("100.0% ");
                if (j >= 0)
                {
                    return true;
                }
                j = vS.indexOf("0 packet");
                if (j >= 0)
                {
                    return true;
                }
            }

        } catch (IOException ioexception1)
        {
            Logger2.error(ioexception1);

            return true;
        }
        // Output that ends with no loss line counts as a reply.
        return false;
    }

    /**
     * Copies the PDU's values into the row so that varbind i lands in column i + 2; a positive
     * error status instead blanks columns 1 to 7 and returns, and a null value becomes an empty
     * string.
     */
    private void fillRowValues(SnmpPdu par1SnmpPdu, String[] par2ArrayOfStr)
    {
        boolean isShowing = MainFrame.flowFlag;

        int errorIndex = par1SnmpPdu.getErrorStatus();
        if (!isShowing)
        {
            if (errorIndex > 0)
            {
                for (int k = 1; k < par2ArrayOfStr.length; k++)
                {
                    par2ArrayOfStr[k] = "";
                }
                return;
            }

            errorIndex = 0;
        }

        for (int i = errorIndex; i < par1SnmpPdu.getVarBindCount(); i++)
        {
            SnmpValue vSnmpValue = par1SnmpPdu.getVarBind(i).getValue();
            String vS = null;
            if (!isShowing)
            {
                if (vSnmpValue == null)
                {
                    vS = "";
                } else
                {
                    vS = vSnmpValue.toString();
                }
            } else
            {
                vS = vSnmpValue.toString();
            }

            par2ArrayOfStr[i + 2] = vS;
            if (isShowing)
            {
                break;
            }
        }

    }

    /**
     * Sets the flag that run checks after each address; the sweep stops only at that point.
     */
    public void end()
    {
        stopRequested = true;
    }


    /**
     * Number of sweep threads the panel expects; the thread that finds the counter at this value
     * is treated as the last one.
     */
    static final int THREAD_POOL_SIZE = 11;
    String address;
    String community;
    boolean stopRequested;
    final SubnetScanPanel owner;
}
