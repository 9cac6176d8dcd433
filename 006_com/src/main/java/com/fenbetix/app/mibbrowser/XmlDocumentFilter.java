/*
 * File chooser filter that always lists directories, so the user can browse into them, and
 * otherwise only names ending in ".xml"; the test is case-sensitive, so "a.XML" is hidden.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlDocumentFilter extends FileFilter
{
	private final XmlFilePanel owner;

	XmlDocumentFilter(XmlFilePanel owner)
	{
		this.owner = owner;
	}

	public boolean accept(File file)
	{
		boolean accepted = file.isDirectory();
		if (!accepted)
		{
			accepted = file.getName().endsWith(".xml");

			if (!accepted)
			{
				return false;
			}
		}
		return true;
	}

	public String getDescription()
	{
		return "XML File";
	}
}
