/*
 * Walks three subtrees one after another on a worker thread and parses them into a fresh VacmData.
 * Each walk records its own error, so one failure does not stop the others. It then checks its
 * generation against the panel's current one, publishes the data and a status message, and posts a
 * VacmRefreshTask to the event thread.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.Logger2;

import javax.swing.SwingUtilities;

class VacmLoader extends Thread {
	/**
	 * Refresh generation captured when this loader was created.
	 */
	final long generation;
	final VacmPanel vacmPanel;

	VacmLoader(VacmPanel vacmPanel, long generation) {
		this.vacmPanel = vacmPanel;
		this.generation = generation;
	}

	@Override
	public void run() {
		Logger2[] keys = VacmPanel.getKeyCache();
		VacmData data = new VacmData();
		try {
			VacmPanel.parseVacmGroups(data, vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.2.1"));
			data.groupLoaded = true;
		} catch (Exception e) {
			data.groupError = VacmPanel.safeError(e);
		}
		try {
			VacmPanel.parseVacmAccess(data, vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.4.1"));
			data.accessLoaded = true;
		} catch (Exception e2) {
			data.accessError = VacmPanel.safeError(e2);
		}
		try {
			VacmPanel.parseVacmViews(data, vacmPanel._session.snmpGetSubtree(".1.3.6.1.6.3.16.1.5.2.1"));
			data.viewLoaded = true;
		} catch (Exception e3) {
			data.viewError = VacmPanel.safeError(e3);
		}
		// results of an outdated refresh are discarded
		boolean stale = generation != vacmPanel._refreshGeneration;
		if (keys != null && stale) {
			return;
		}
		if (keys == null) {
			if (!stale) {
				vacmPanel._vacmMessage = "VACM details are partially unavailable"
						+ VacmPanel.errorSuffix(data.viewError) + ".";
			}
			vacmPanel._vacmMessage = null;
		} else {
			vacmPanel._vacmData = data;
			// A group failure outranks access and view failures in the message.
			if (!data.groupLoaded) {
				vacmPanel._vacmMessage = "VACM is unavailable" + VacmPanel.errorSuffix(data.groupError) + ".";
			} else if (!data.accessLoaded || !data.viewLoaded) {
				// Reached only when access or view failed: if access loaded, the view error is
				// reported, otherwise the access error.
				String message = data.accessLoaded ? data.viewError : data.accessError;
				vacmPanel._vacmMessage = "VACM details are partially unavailable"
						+ VacmPanel.errorSuffix(message) + ".";
			} else {
				vacmPanel._vacmMessage = null;
			}
		}
		SwingUtilities.invokeLater(new VacmRefreshTask(this));
	}
}
