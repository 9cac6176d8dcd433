/*
 * Lets a file chooser show directories, for navigation, and files whose names end in .xml; the
 * match is case-sensitive, so names ending in .XML are hidden.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class XmlFileFilter2 extends FileFilter {

	@Override
	public boolean accept(final File file) {
		boolean flowFlag = MainFrame.flowFlag;
		boolean directory = file.isDirectory();
		if (flowFlag || directory) {
			return directory;
		} else if (file.getName().endsWith(".xml")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getDescription() {
		return "XML File";
	}
}
