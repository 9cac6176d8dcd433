package com.fenbetix.app.mibbrowser;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

/**
 * Formatter that installs a document filter on the formatted text field.
 * 
 */
class FilteredFormatter extends InternationalFormatter
{
	/**
	 * One filter instance per formatter. The formatted text field installs whatever
	 * getDocumentFilter returns, so every edit passes through it.
	 */
	private DocumentFilter documentFilter = new DigitsOnlyDocumentFilter();
	final GraphPane owner;

	FilteredFormatter(GraphPane _owner, Format format)
	{
		super(format);
		owner = _owner;
	}

	protected DocumentFilter getDocumentFilter()
	{
		return documentFilter;
	}
}
