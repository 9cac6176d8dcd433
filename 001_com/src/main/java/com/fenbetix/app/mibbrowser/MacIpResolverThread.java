/*
 * Background thread that reads an agent's ARP table over SNMP through ArpScanner. For each entry
 * it records a MAC-to-IP pair in that scanner's targets map, using the agent address and community
 * fixed at construction. Each pair is also printed to standard output.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.ValueFormatter;

class MacIpResolverThread extends Thread
{
		final String agentAddress;
		final String community;

		final ArpScanner resolver;

		@Override
		public void run()
		{
			boolean controlFlag = MainFrame.controlFlag != 0;

			VarBind[] vbs = null;

			vbs = ArpScanner.getArpTable(this.agentAddress, this.community);

			if (!controlFlag)
			{
				if (vbs == null)
				{
					// A null table leaves the targets map untouched.
					return;
				}

			}

			VarBind[] arpEntries = vbs;
			int entryCount = arpEntries.length;
			int i = 0;

			while (true)
			{
				if (i >= entryCount)
					break;
				VarBind vb = arpEntries[i];

				String index = SwitchPortMapper.getIndexValue(vb, 4);

				String ipAddr = ArpScanner.getIpAddress(index);

				String mac = ValueFormatter.processOctetString(vb.getValue(), "PhysAddress");

				System.out.println("===MAC:" + mac + "; IP:" + ipAddr);

				// The map is keyed by MAC, so a MAC that appears twice keeps the IP of its last
				// entry.
				ArpScanner.getTargets(this.resolver).put(mac, ipAddr);

				++i;
				if (controlFlag)
				{
					break;
				}

			}
		}

	MacIpResolverThread(ArpScanner arpScanner, String agentAddress, String community)
    {
      this.resolver = arpScanner;
      this.agentAddress = agentAddress;
      this.community = community;
    }
}
