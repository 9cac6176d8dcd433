package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public abstract class AgentConfig implements Serializable{
	transient SnmpTrapSender2 _session;
	Hashtable _userTable;//userName-String, VacmGroupEntry
	Hashtable _groupTable;//groupName-String, VacmAccessEntry
	byte _engineID[];

	private boolean setUserAttributeValue(VacmGroupEntry entry, String attName, String value) {
		String userName = entry._userName;

		this._session.lookupUsmUser(userName, this._engineID);
		if (attName.equals("name")) {
			String temp = entry._userName;
			entry._userName = value;
			if (entry._userName == null) {
				String msg = "User name not found for user node";
				Logger2.error(msg);
				throw new IllegalArgumentException(msg);
			}
			// A rename re-keys the entry in _userTable under the new name; with no previous name
			// nothing is re-keyed.
			if (temp != null && !temp.equals(entry._userName)) {
				this._userTable.put(entry._userName, entry);
				this._userTable.remove(temp);
			}

		} else if (attName.equals("auth")) {
			String authProtocol = value;
			if (authProtocol == null) {
				throw new IllegalArgumentException("User's auth not found");
			}
			// Names match ignoring case; an unrecognized name leaves _authProtocol unchanged.
			if (authProtocol.equalsIgnoreCase("MD5")) {
				entry._authProtocol = "HMAC-MD5";
			} else if (authProtocol.equalsIgnoreCase("SHA")) {
				entry._authProtocol = "HMAC-SHA-1";
			} else if (authProtocol.equalsIgnoreCase("SHA256")) {
				entry._authProtocol = "SHA-256";
			} else if (authProtocol.equalsIgnoreCase("SHA224")) {
				entry._authProtocol = "SHA-224";
			} else if (authProtocol.equalsIgnoreCase("SHA384")) {
				entry._authProtocol = "SHA-384";
			} else if (authProtocol.equalsIgnoreCase("SHA512")) {
				entry._authProtocol = "SHA-512";
			}
		} else if (attName.equals("priv")) {
			String privProtocol = value;
			if (privProtocol != null) {
				entry._privProtocol = UsmUser.getPriv(privProtocol);
			}
		} else if (attName.equals("authKey")) {
			// Setting a raw key clears the matching password.
			entry._authKey = SnmpTrapSender.toBytes(value);
			entry._authPassword = null;
		} else if (attName.equals("privKey")) {
			entry._privKey = SnmpTrapSender.toBytes(value);
			entry._privPassword = null;
		} else if (attName.equals("authPassword")) {
			entry._authPassword = value;
		} else if (attName.equals("privPassword")) {
			entry._privPassword = value;
			// A missing privacy password falls back to the auth password.
			if (entry._privPassword == null) {
				entry._privPassword = entry._authPassword;
			}
		} else if (attName.equals("group")) {
			entry._groupName = value;
			// A null group skips the lookup; an unknown group throws, and a known one supplies the
			// security level.
			if (entry._groupName != null) {
				VacmAccessEntry accessEntry = (VacmAccessEntry) this._groupTable.get(entry._groupName);
				if (accessEntry == null) {
					String msg = "Group name (" + value + ") is does not exist.";
					Logger2.error(msg);
					throw new IllegalArgumentException(msg);
				}
				entry.setVacmAccessEntry(accessEntry);
				entry.setSecurityLevel(accessEntry.getVacmAccessSecurityLevel());
			}
		} else {
			// Unknown attribute names return false without updating keys.
			return false;
		}

		// This also covers authKey, privKey, authPassword and privPassword, since they share these
		// prefixes; name and group changes skip it.
		if (attName.startsWith("auth") || attName.startsWith("priv")) {
			// auth/priv settings changed, so the user's keys are recomputed
			entry.updateKeys();
		}


		return true;
	}

	public boolean addView(Map values) {
		// If doAddView fails, no view object is created.
		if (!this.doAddView(values)) {
			return false;
		}
		this.createViewObj(values);
		return true;
	}
	
}
