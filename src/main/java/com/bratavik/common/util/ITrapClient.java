/*
 * Remote interface, usable through Java RMI, for delivering trap notifications and acknowledge,
 * clear and severity-change updates to its implementer; every call may fail with RemoteException.
 */
package com.bratavik.common.util;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Timestamp;

public interface ITrapClient extends Remote {

	void notify(Object traps) throws RemoteException;
	
	void acknowledge(int id, Boolean isAcknowledged, String name, String description, Timestamp time) throws RemoteException;
	
	void clear(int id, Boolean isAcknowledged, String name, String description, Timestamp time) throws RemoteException;
	
	void changeSeverity(int id, String severity) throws RemoteException; 
	
}
