/*
 * Applies a loader's results on the event thread, checking the generation again because a newer
 * refresh may begin after posting.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.Logger2;

class VacmRefreshTask implements Runnable {
	final VacmLoader loader;

	VacmRefreshTask(VacmLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Logger2[] keys = VacmPanel.getKeyCache();
		if (keys != null && loader.generation != loader.vacmPanel._refreshGeneration) {
			return;
		}
		loader.vacmPanel.updateVacmDetails();
	}
}
