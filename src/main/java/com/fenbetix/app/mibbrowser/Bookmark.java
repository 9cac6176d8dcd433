/*
 * Serializable holder for one bookmark: a name, an OID, an operation string and a flag marking it
 * as an operation. Each field starts empty or false and changes only through setters.
 * BookmarkStore sets the flag when the operation is non-blank, but nothing here keeps the flag and
 * the string in step.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class Bookmark
	implements Serializable
{
	private String _bookmarkName = "";

	private String _bookmarkOID = "";

	private boolean _isOperation = false;

	private String _operation = "";

	public Bookmark()
	{
		this._bookmarkName = "";
		this._bookmarkOID = "";
		this._isOperation = false;
		this._operation = "";
	}

	public void setBookmarkName(String value)
	{
		this._bookmarkName = value;
	}

	public void setBookmarkOID(String value)
	{
		this._bookmarkOID = value;
	}

	public void setIsOperation(boolean value)
	{
		this._isOperation = value;
	}

	public void setOperation(String value)
	{
		this._operation = value;
	}

	public String getBookmarkName()
	{
		return this._bookmarkName;
	}

	public String getBookmarkOID()
	{
		return this._bookmarkOID;
	}

	public boolean getIsOperation()
	{
		return this._isOperation;
	}

	public String getOperation()
	{
		return this._operation;
	}
}
