package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.Hashtable;

/** 
 *	Parses MIB definitions.
 */
public class MibParser implements Serializable
{
	transient MibTokenizer _streamTokenizer;
	boolean _isStrict = true;

	static Hashtable _realSyntaxTypeParserMap = new Hashtable();
	
	private String getSection(char startChar, char endChar, boolean isIncludeEndChar, String includeEndNode) throws IOException 
	{
		String section = null;
		_streamTokenizer.nextToken();

		// If the next token is not startChar it is pushed back and null is returned, so the caller
		// can read that token again.
		if(_streamTokenizer.ttype == startChar)
		{
			int numParathesis = 1; 
			StringBuffer buf = new StringBuffer();
			String comment = "";
			buf.append(startChar);

			int lineNumber = _streamTokenizer.lineno();
			// Spaces, tabs, dots, dashes and commas become word characters so the section text
			// keeps them.
			_streamTokenizer.wordChars((int)' ',(int)' ');
			_streamTokenizer.wordChars((int)'\t',(int)'\t');
			_streamTokenizer.wordChars((int)'.',(int)'.');
			_streamTokenizer.wordChars((int)'-',(int)'-');

			// Digits are made ordinary and number parsing is off, so numbers come through as text.
			_streamTokenizer.ordinaryChars((int)'0',(int)'9');
			_streamTokenizer.dontParseNumbers();

			// Parentheses are only counted for nesting when '(' is the delimiter; otherwise they
			// stay in the text.
			if(startChar != '('){
				_streamTokenizer.wordChars((int)'(',(int)'(');
				_streamTokenizer.wordChars((int)')',(int)')');
			}
			_streamTokenizer.wordChars((int)',',(int)',');

			while(true)
			{
				if( _streamTokenizer.nextToken() == StreamTokenizer.TT_EOF)
					break;


				//move the text of each finished line into the buffer
				while (true) 
				{
					// When the line number moves on, the finished line goes into the buffer, with
					// any "--" comment cut off unless isIncludeEndChar is set.
					if( lineNumber < _streamTokenizer.lineno() )
					{
						++lineNumber;
						int commentPos = comment.indexOf("--");
						if( commentPos >= 0 && !isIncludeEndChar )
							comment = comment.substring(0,commentPos);
						if(comment.length()>0)
							buf.append(comment).append('\n');
						comment="";
					}
					else
					{
						break;
					}
				}

				int ttype = _streamTokenizer.ttype;

				if( ttype == StreamTokenizer.TT_WORD)
					comment += _streamTokenizer.sval;
				else if( ttype == StreamTokenizer.TT_NUMBER )
					comment += Integer.toString((int)_streamTokenizer.nval);
				else
					comment+=(new Character((char)_streamTokenizer.ttype)).toString();

				if( _streamTokenizer.ttype == endChar ) 
				{
					numParathesis--;

					if( numParathesis == 0)
					{
						int strLength = comment.length();

						if(strLength >0)
						{
							int commentPos = comment.indexOf("--");
							if( commentPos >= 0 && !isIncludeEndChar )
								comment = comment.substring(0,commentPos);
							if(comment.length() >0 )
								buf.append(comment);
						}

						break;
					}
				}
				else if( ttype == startChar )
					numParathesis++; 

				// If the current line is a single character matching the start of includeEndNode
				// and the peeked characters match the rest, the token is pushed back and the
				// section ends without it.
				if(includeEndNode != null)
				{
					int length = includeEndNode.length();
					if(length > 0)
						length = comment.length();
					if(length == 1) 
					{
						if(comment.charAt(0) == includeEndNode.charAt(0) ) 
						{	
							char[] ca = _streamTokenizer.peek(includeEndNode.length() - 1);
							boolean isSame = true;
							for(int i=0; i<ca.length; i++)
							{
								if(ca[i] != includeEndNode.charAt(i+1))
								{
									isSame = false;
									break;
								}	
							}
							if(isSame)
							{
								_streamTokenizer.pushBack();
								break;

							}
						}
					}
				}
			} 

			//restore the default tokenizer settings
			_streamTokenizer.parseNumbers();
			// The '.' is made ordinary again after parseNumbers(), which treats it as part of a
			// number.
			_streamTokenizer.whitespaceChars(0,(int)' ');
			_streamTokenizer.ordinaryChar((int)'.');
			_streamTokenizer.ordinaryChar((int)'(');
			_streamTokenizer.ordinaryChar((int)')');
			_streamTokenizer.ordinaryChar((int)',');

			section = buf.toString();
		}
		else
			_streamTokenizer.pushBack();

		return section;
	}

	//resolves a syntax type down to its basic data type, following the syntax map recursively
	final byte getRealSyntaxType(String mibModuleName, String oldSyntaxType, String snmpObjectName) throws MibParseException 
	{
		String realSyntaxType = mibModuleName.toUpperCase();

		while( true)
		{
			SyntaxType st = getSyntaxFromMap(realSyntaxType);
			if (st == null)
			{
				break;
			}
			else
			{
				// A non-negative data type ends the search; a negative one means the type is an
				// alias, so the chain is followed.
				if( st.getDataType() >= 0 )
					return (byte)st.getDataType();
				else
					realSyntaxType = st.getType().toUpperCase();
			}
		}

		// For an unresolved name, the imports are loaded through the parser registered for this
		// module, or this one, and the lookup is retried.
		if(!StringUtil.isDigit(realSyntaxType))
		{
			MibParser parser = (MibParser)_realSyntaxTypeParserMap.get(mibModuleName);
			Logger2.debug("Type:"+mibModuleName+"; parser is null? "+(parser==null));
			if(parser != null)
				parser.checkImportsFiles(realSyntaxType);
			else
				checkImportsFiles(realSyntaxType);

			while( true)
			{
				SyntaxType st = getSyntaxFromMap(realSyntaxType);
				if (st == null)
				{
					break;
				}
				else
				{
					if( st.getDataType() >= 0 )
						return (byte)st.getDataType();
					else
						realSyntaxType = st.getType().toUpperCase();
				}
			}
		}


		if(!StringUtil.isDigit(realSyntaxType))
		{
			String importMibModule = getImportModuleName(realSyntaxType);

			String strMiscInfo = "Unknown SNMP data type: " + oldSyntaxType + " (of node " + snmpObjectName+").";
			strMiscInfo += "\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.";
			Logger2.error(strMiscInfo);

			// In strict mode an unknown type raises an exception; otherwise -1 is returned.
			if(_isStrict)
				parseException( strMiscInfo, false, importMibModule , 1);
			else
				return (byte)-1;
		}

		// The cast keeps only the low 8 bits, so "200" becomes -56.
		return (byte)Integer.parseInt(realSyntaxType);		
	}

}
