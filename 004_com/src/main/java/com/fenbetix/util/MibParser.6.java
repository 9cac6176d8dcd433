package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;

public class MibParser implements Serializable
{
	transient MibTokenizer _streamTokenizer;
	static Hashtable<String, String> _displayHint = new Hashtable<>();
	static Hashtable<String, SyntaxType> _realSyntaxTypeMap = new Hashtable<>();
	private Hashtable<String, SyntaxType> _localRealSyntaxMap = new Hashtable<>();
	static Hashtable<String, MibParser> _realSyntaxTypeParserMap = new Hashtable<>();

	private void parseTextualConvention(String mibName) throws IOException, MibParseException
	{
		boolean seq = false;
		String type = getNextToken();
		if (type.equals("OCTET"))
		{
			String tempToken = getNextToken();
			if (!tempToken.equals("STRING"))
			{
				parseException("Expect STRING", 2);
			}
			type = "OCTET STRING";
		}
		else if (type.equals("SEQUENCE"))
		{
			seq = true;
		}
		else if (type.equals("TEXTUAL-CONVENTION"))
		{
			TextualConventionDef textualConvention = new TextualConventionDef();
			textualConvention._name = mibName;
			int line = -1;
			String displayHint = null;
			String tempToken = getNextToken();
			while (true)
			{
				// only the first token on each line is examined as a clause keyword
				if (_streamTokenizer.lineno() != line)
				{
					line = _streamTokenizer.lineno();
					if (tempToken.equals("DESCRIPTION"))
					{
						tempToken = getSection('"', '"');
						textualConvention._description = tempToken;
					}
					else if (tempToken.equals("SYNTAX"))
					{
						String syntaxName = getNextToken();
						if (syntaxName.equals("OCTET"))
						{
							String stringToken = getNextToken();
							if (!stringToken.equals("STRING"))
							{
								parseException("Expect STRING", 2);
							}
							syntaxName = "OCTET STRING";
						}
						textualConvention._type = syntaxName;
						String openSequence = getNextToken();
						// The peeked token is pushed back so getSection starts at the opening
						// bracket itself.
						_streamTokenizer.pushBack();
						SyntaxType textSyntaxType;
						if (openSequence.equals("{"))
						{
							String sect = getSection('{', '}');
							textSyntaxType = new SyntaxType(syntaxName, sect);
						}
						else if (openSequence.equals("("))
						{
							String sect = getSection('(', ')');
							textSyntaxType = new SyntaxType(syntaxName, sect);
						}
						else
						{
							textSyntaxType = new SyntaxType(syntaxName, null);
						}
						textualConvention._syntax = textSyntaxType;
						String upperName = textualConvention._name.toUpperCase();
						String upperType = textualConvention._type.toUpperCase();
						if (textualConvention._syntax != null)
						{
							textualConvention._syntax.setDisplayHint(displayHint);
						}
						// The first module to define a name owns the shared entry. Later
						// definitions go to this parser's local map, which getSyntaxFromMap checks
						// first.
						if (!_realSyntaxTypeMap.containsKey(upperName))
						{
							_realSyntaxTypeMap.put(upperName, textualConvention._syntax);
						}
						else
						{
							_localRealSyntaxMap.put(upperName, textualConvention._syntax);
						}
						// The parser is recorded only when the base type is not itself a
						// registered convention.
						if (!_realSyntaxTypeMap.containsKey(upperType))
						{
							_realSyntaxTypeParserMap.put(upperName, this);
						}
						// Returns as soon as SYNTAX is read, so a DISPLAY-HINT must come before
						// SYNTAX to be attached to this syntax.
						return;
					}
					else if (tempToken.equals("DISPLAY-HINT"))
					{
						// Quotes inside the hint become spaces, and then the ends are trimmed.
						displayHint = getSection('"', '"').replace('"', ' ').trim();
						_displayHint.put(mibName, displayHint);
					}
				}
				tempToken = getNextToken();
				// A null token means input ended before SYNTAX, so nothing is registered.
				if (tempToken == null)
				{
					Logger2.warn("This MIB is not well-formed. " + getMibModuleName());
					return;
				}
			}
		}

		// SEQUENCE types are never registered as syntaxes.
		if (!seq)
		{
			TextualConventionDef textualConvention = new TextualConventionDef();
			textualConvention._name = mibName;
			textualConvention._type = type;
			String tempToken = getNextToken();
			_streamTokenizer.pushBack();
			SyntaxType syntaxType;
			if (tempToken.equals("("))
			{
				String sect2 = getSection('(', ')');
				syntaxType = new SyntaxType(type, sect2);
			}
			else if (tempToken.equals("{"))
			{
				String sect2 = getSection('{', '}');
				syntaxType = new SyntaxType(type, sect2);
			}
			else
			{
				syntaxType = new SyntaxType(type, null);
			}
			textualConvention._syntax = syntaxType;
			String upperName = textualConvention._name.toUpperCase();
			if (!_realSyntaxTypeMap.containsKey(upperName))
			{
				_realSyntaxTypeMap.put(upperName, textualConvention._syntax);
			}
			else
			{
				_localRealSyntaxMap.put(upperName, textualConvention._syntax);
			}
		}
	}

	public SyntaxType getSyntaxFromMap(String syntaxName)
    {
        if (syntaxName != null)
        {
            syntaxName = syntaxName.toUpperCase();
            SyntaxType syntaxType  = _localRealSyntaxMap.get(syntaxName);
            return (SyntaxType)(syntaxType != null ? syntaxType : _realSyntaxTypeMap.get(syntaxName));
        }
        else
        {
            return null;
        }
    }

    public static SyntaxType getResolvedSyntax(String syntaxName)
    {
        if (syntaxName == null)
        {
            return null;
        }
        SyntaxType resolvedBase = null;
        HashSet<String> visitedNames = new HashSet<String>();

        String currentName = syntaxName;
        while (currentName != null)
        {
            String currentKey = currentName.trim().toUpperCase();
            // A blank name or an already visited name ends the walk, so a cycle such as A→B→A
            // stops.
            if (currentKey.length() == 0 || !visitedNames.add(currentKey))
            {
                break;
            }

            SyntaxType currentSyntax = (SyntaxType) _realSyntaxTypeMap.get(currentKey);
            if (currentSyntax == null)
            {
                break;
            }

            if (resolvedBase == null)
            {
                // The first entry is copied so that merging never changes the shared map entry.
                // For A→B→INTEGER, A is copied, B is merged, and INTEGER, being unregistered, ends
                // the chain.
                resolvedBase = currentSyntax.copy();
            }
            else
            {
                mergeSyntaxMetadata(resolvedBase, currentSyntax);
            }

            String currentType = currentSyntax.getType();
            // A type that names itself ends the chain.
            if (currentType == null || currentType.equalsIgnoreCase(currentName))
            {
                break;
            }
            currentName = currentType;
        }

        return resolvedBase;
    }
}
