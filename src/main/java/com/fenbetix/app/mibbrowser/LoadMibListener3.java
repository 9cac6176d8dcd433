/*
 * On action, asks MainFrame.loadMib for MIB files; a null result means nothing to load, otherwise
 * the MIB tree is refreshed with them. Any exception is logged, not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadMibListener3 implements ActionListener {
	public void actionPerformed(ActionEvent event) {
		try {
			String[] mibfiles = MainFrame.loadMib();

			if (mibfiles == null) {
				return;
			}
			MainFrame.reFreshTree(mibfiles);

		} catch (Exception e) {
			Logger2.error(e);
		}
	}
}
