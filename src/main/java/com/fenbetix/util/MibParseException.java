package com.fenbetix.util;

import java.text.ParseException;

/**
 * An object of this class is thrown if an error occurred
 * during MIB parsing.
 * 
 */
public class MibParseException extends ParseException
{
	public static final int GENERIC = 0;
	public static final int IMPORT_NOT_FOUND = 1;
	public static final int SYNTAX_ERROR = 2;

	/**
	 * Both are null until set. The import name applies only to import errors.
	 */
	String _moduleName, _import;
	/**
	 * Stays GENERIC unless setErrorCode is called.
	 */
	int _errorCode = GENERIC;

	/**
	 * errorOffset is the line number later returned by getErrorLineNumber().
	 */
	public MibParseException(String s, int errorOffset)
	{
		super(s, errorOffset);
	}

	//------------------------------------------------------------
	/**
	 * returns current line number where failure was encountered
	 */
	//------------------------------------------------------------
	public int getErrorLineNumber()
	{
		return getErrorOffset();
	}

	//------------------------------------------------------------
	/** returns the module name that was being parsed
	 *  when the exception was thrown
	 */
	//------------------------------------------------------------
	public String getMibModuleName()
	{
		return _moduleName;
	}

	//------------------------------------------------------------
	/** sets current MIB module that was being parsed */
	//------------------------------------------------------------
	public void setMibModuleName(String name)
	{
		_moduleName = name;
	}

	//------------------------------------------------------------
	/** returns module name being imported, null if not relevant to this error */
	//------------------------------------------------------------
	public String getImportMibModuleName()
	{
		return _import;
	}

	//------------------------------------------------------------
	/** sets module name being imported */
	//------------------------------------------------------------
	public void setImportMibModuleName(String importName)
	{
		_import = importName;
	}

	//------------------------------------------------------------
	/** returns an error code, one of:
	 * GENERIC <BR>
	 * IMPORT_NOT_FOUND <BR>
	 * SYNTAX_ERROR
	 */
	//------------------------------------------------------------
	public int getErrorCode()
	{
		return _errorCode;
	}

	//------------------------------------------------------------
	/** sets the error code to one of:
	 * GENERIC <BR>
	 * IMPORT_NOT_FOUND <BR>
	 * SYNTAX_ERROR
	 */
	//------------------------------------------------------------
	public void setErrorCode(int errorCode)
	{
		// Not checked, so any int is stored as given.
		_errorCode = errorCode;
	}
}
