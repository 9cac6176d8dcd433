package com.bratavik.common.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The VLANs the discovery found: for each VLAN ID, the IDs of the beans that are members of it.
 */
public class VlanData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, List<String>> _members = new LinkedHashMap<String, List<String>>();

	public synchronized void addMember(String vlanID, String beanID) {
		List<String> members = _members.get(vlanID);
		if (members == null) {
			members = new ArrayList<String>();
			_members.put(vlanID, members);
		}
		if (!members.contains(beanID)) {
			members.add(beanID);
		}
	}

	public synchronized Map<String, List<String>> getVlans() {
		return new LinkedHashMap<String, List<String>>(_members);
	}
}
