/*
 * Thread that starts one MacIpResolverThread per switch listed in SwitchConfig, pairing each host
 * with its community. The resolver threads read the shared targets map back through getTargets.
 * getArpTable performs the SNMP subtree walk, and getIpAddress formats index parts as a dotted
 * address.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.EngineAddress;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;

import java.util.Map;

public class ArpScanner extends Thread {
	private Map targets;

	public ArpScanner(Map targets) {
		this.targets = targets;
	}

	@Override
	public void run() {
		this.runArp();
	}

	public void runArp() {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		// 获取单例对象
		SwitchConfig config = SwitchConfig.getInstance();

		String[] hosts = config.getHosts();
		String[] communities = config.getCommunities();

		// Hosts and communities are paired by index, so the communities array must be at least as
		// long as the hosts array.
		for (int i = 0; i < hosts.length; ++i) {
			String host = hosts[i];
			String community = communities[i];
			(new MacIpResolverThread(this, host, community)).start();
			// With MainFrame.flowFlag set, only the first host gets a resolver thread.
			if (runningPrevLeafNode) {
				break;
			}
		}

	}

	// 获取指定机器的arp表
	public static VarBind[] getArpTable(String host, String community) {
		// 构造一个snmp代理
		EngineAddress address = new EngineAddress(host, 161, community, (String) null);

		// Queries port 161 with version 1, a 5-second timeout and no retries on the
		// ipNetToMediaPhysAddress column; any exception is logged and null is returned, so callers
		// must check for null.
		try {
			Session2 session = new Session2(address);
			session.setVersion(1);
			session.setTimeout(5000);
			session.setRetries(0);
			return session.snmpGetSubtree(".1.3.6.1.2.1.4.22.1.2");
		} catch (Exception ex) {
			Logger2.error(ex);
			return null;
		}
	}

	public static String getIpAddress(int[] parts) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		String ip = "";

		for (int i = 0; i < parts.length; ++i) {
			ip = ip + parts[i];
			if (runningPrevLeafNode) {
				break;
			}

			if (i != parts.length - 1) {
				ip = ip + ".";
			}
		}

		return ip;
	}

	/**
	 * Static accessor that lets the resolver threads reach the shared targets map.
	 */
	static Map getTargets(ArpScanner scanner) {
		return scanner.targets;
	}
}
