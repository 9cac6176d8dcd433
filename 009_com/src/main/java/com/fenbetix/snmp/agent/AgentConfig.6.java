package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This class contains the configuration properties for an SNMP Agent
 * and methods that allow to access and manage these properties.</p>
 */
public abstract class AgentConfig implements Serializable {
	transient Hashtable _configMibValueTable = new Hashtable();
	transient Hashtable _configMibValueTable2 = new Hashtable();
	private boolean _isEncrypt;
	private boolean _encryptDebugMode;

	/**
	 * Gets the IP address of the agent.
	 * @return the <code>ipAddress</code> property, or <code>null</code> if it is not set or blank
	 */
	public String getIpAddress() {
		if (_agentIpAddress == null)
			return null;
		String str = _agentIpAddress.trim();
		if (str.length() == 0)
			return null;
		return _agentIpAddress;
	}

	/**
	 * Sets the value of the <code>ipAddress</code> property
	 * @param ipAddr the value to set
	 */
	public void setIpAddress(String ipAddr) {
		setProperty("ipAddress", ipAddr);
	}

	/**
	 * Helper method which increments the engineBoots attribute
	 */
	void incrementEngineBoots() {
		_engineBoots ++;
		setProperty("engineBoots", "" + _engineBoots);
	}

	/**
	 * Gets the configured value of the MIB object with the given OID
	 * @param oid oid of the MIB object
	 * @return the value of the MIB object, or <code>null</code> if there is none
	 */
	SnmpValue getMibValue(Oid oid) {
		return (SnmpValue) _configMibValueTable.get(new Oid(oid));
	}

	/**
	 * Sets the value of the MIB object that corresponds to a configuration item
	 * and updates the matching property. Does nothing for an unknown OID.
	 */
	void setMibValue(Oid oid, SnmpValue value) {
		Object obj = getMibValue(oid);
		if (obj == null) return;
		_configMibValueTable.put(oid, value);
		obj = _configMibValueTable2.get(oid);
		setProperty((String) obj, "" + value);
	}

	/**
	 * Walks the MIB subtree below the given node and loads its objects using the given map
	 */
	private void addMibObjects(MibNode startNode, Map mibNodes) {
		if (startNode == null) return;
		MibNode.traverse(startNode, new MibValueLoader(this, mibNodes));
	}

	/**
	 * Sets the values of properties in a Map and processes community
	 * definitions.
	 */
	private void setPropertyValue(Map map) {
		Iterator it = map.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			setPropertyValue((String) entry.getKey(), (String) entry.getValue());
		}
		processCommunities();
	}

	/**
	 * Helper method which processes read and write communities.
	 */
	private void processCommunities() {
		processCommunities(_readCommunities, "readCommunity");
		processCommunities(_writeCommunities, "writeCommunity");
	}

	/**
	 * Helper method which decrypts the encrypted communities of the array in place
	 * and, depending on the encryption settings, stores the comma-joined list
	 * under the given property key.
	 */
	private void processCommunities(String[] array, String key) {
		String communities = "";
		boolean hasEncryptedComm = false;
		boolean hasUnencryptedComm = false;
		for(int i = 0; i < array.length; i++) {
			String comm = array[i];
			boolean encrypted = isEncrypted(comm);
			if (!encrypted) {
				comm = encrypt(comm);
				hasUnencryptedComm = true;
			} else {
				array[i] = decrypt(array[i]);
				comm = array[i];
				hasEncryptedComm = true;
			}
			communities += comm;
			if (i != array.length - 1) {
				communities += ",";
			}
		}
		if (_isEncrypt) {
			if (hasUnencryptedComm) {
				setAttributeValue("properties", EMPTY_MAP, key, communities);
			}
		} else if (hasEncryptedComm && _encryptDebugMode) {
			setAttributeValue("properties", EMPTY_MAP, key, communities);
		}
	}

	/**
	 * Creates a VACM access entry for a group from the Map and registers it
	 * in the group table.
	 */
	private VacmAccessEntry createAccessObj(Map map) {
		String groupName = (String) map.get("name");
		if (groupName == null) {
			throw new IllegalArgumentException("Group name is not found");
		}
		String secLevel = (String) map.get("securityLevel");
		if (secLevel == null) {
			throw new IllegalArgumentException("Group's securityLevel is not found");
		}
		byte b = UsmUser.parseSecurityLevel(secLevel);
		String prefix = (String) map.get("contextPrefix");
		if (prefix == null) {
			throw new IllegalArgumentException("Group's contextPrefix is not found");
		}
		String match = (String) map.get("match");
		if (match == null) {
			throw new IllegalArgumentException("Group's match is not found");
		}
		String readView = (String) map.get("readView");
		if (readView == null) {
			throw new IllegalArgumentException("Group's readView is not found");
		}
		String writeView = (String) map.get("writeView");
		if (writeView == null) {
			throw new IllegalArgumentException("Group's writeView is not found");
		}
		String notifyView = (String) map.get("notifyView");
		if (notifyView == null) {
			throw new IllegalArgumentException("Group's notifyView is not found");
		}
		VacmAccessEntry obj = new VacmAccessEntry(groupName, prefix, 3, b);
		obj.setVacmAccessContextMatch(match);
		obj.setVacmAccessReadViewName(readView);
		obj.setVacmAccessWriteViewName(writeView);
		obj.setVacmAccessNotifyViewName(notifyView);
		_groupTable.put(obj.getGroupName(), obj);

		SnmpView view = (SnmpView) _viewTable.get(readView);
		if (view == null) {
			throw new IllegalArgumentException("read view does not exist");
		}
		obj.setVacmAccessReadView(view);

		view = (SnmpView) _viewTable.get(writeView);
		if (view == null) {
			throw new IllegalArgumentException("write view does not exist");
		}
		obj.setVacmAccessWriteView(view);

		view = (SnmpView) _viewTable.get(notifyView);
		if (view == null) {
			throw new IllegalArgumentException("notify view does not exist");
		}
		obj.setVacmAccessNotifyView(view);
		return obj;
	}
	private transient RijndaelEngine _cipher;
	private static final Map EMPTY_MAP = new HashMap();

	/**
	 * Helper method that inits <code>_cipher</code>
	 */
	private void startCipher() {
		if (_cipher != null) return;
		String keyStr = "";
		for(int i = 0; i < 48; i++) {
			long bit = (1231121818197L + i * i) % 197L;
			keyStr += bit % 2; // appends 0 or 1
		}
		_cipher = new RijndaelEngine(keyStr);
	}

	/**
	 * Helper method which encrypts community strings.
	 */
	private String encrypt(String str) {
	    startCipher();
	    byte[] mid = new byte[32];
	    _cipher.encryptBlock(RijndaelEngine.getBytes(str), mid);
	    return (new OctetString(mid)).toString();
	}


	/**
	 * Helper method which decrypts community strings.
	 */
	private String decrypt(String str) {
	    byte[] mid = new byte[32];
	    startCipher();
	    byte[] b32 = OctetString.getBytes(str);
	    _cipher.decryptBlock(b32, mid);
	    return StringUtil.removeTrailingNull(mid);
	}

	/**
	 * Tells whether the community string looks encrypted, i.e. consists of
	 * 32 space-separated tokens of four characters starting with "0x".
	 */
	private static boolean isEncrypted(String str) {
		boolean flag = false;
		String broken[] = StringSplitter.parse(str, ' ', true);
		if (broken.length != 32) return false;
		int length;
		for(int i = 0; i < broken.length; i++) {
			length = broken[i].length();
			if (length != 4) return false;
			flag = broken[i].startsWith("0x");
			if (!flag) return false;
		}
		return true;
	}
	
	Hashtable _groupTable;
	Hashtable _viewTable;
	int _engineBoots;

	String _agentIpAddress;
	String _readCommunities[];
	String _writeCommunities[];
}
