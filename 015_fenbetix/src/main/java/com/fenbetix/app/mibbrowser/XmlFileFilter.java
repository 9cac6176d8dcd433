/*
 * File filter accepting directories, for navigation, and names ending in ".xml", case-sensitive.
 * Each constructor sets one owner field and leaves the other null.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {
	final hh outer;

	XmlFileFilter(hh dynalibHandler) {
		outer = dynalibHandler;
		owner = null;
	}

	public boolean accept(File f) {
		return f.isDirectory() ? true : f.getName().endsWith(".xml");
	}

	public String getDescription() {
		return "XML File";
	}


    final ro owner;


    XmlFileFilter(ro owner) {
        this.owner = owner;
        outer = null;
    }
}
