package com.fenbetix.util;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class is a parser class for a ASN1 mib file.
 */

public class MibParser implements Serializable {

    transient MibTokenizer _streamTokenizer;
    boolean _isStrict = true;
    static Hashtable _realSyntaxTypeParserMap = new Hashtable();

    /**
     * Reads one section from start to its matching end and returns its text, or null with the
     * token pushed back if the next token is not start.
     */
    private String getSection(char start, char end, boolean keepComment, String section) throws IOException
    {
    	StringBuffer sb = new StringBuffer();
        String line;
    	int lineno;
    	        _streamTokenizer.nextToken();
        if(_streamTokenizer.ttype!=start)
        {
            _streamTokenizer.pushBack();
            return null;
        }
        int countNum=1;
        sb.append(start);
        lineno=_streamTokenizer.lineno();
        // Space, tab, '.', '-' and ',' become word characters so a line's text is kept whole
        // instead of being split into tokens.
        _streamTokenizer.wordChars(32,32);
        _streamTokenizer.wordChars(9,9);
        _streamTokenizer.wordChars(46,46);
        _streamTokenizer.wordChars(45,45);
        _streamTokenizer.ordinaryChars(48,57);
        _streamTokenizer.dontParseNumbers();
        // parentheses are only part of the text when they do not delimit the section
        if(start!='(')
        {
            _streamTokenizer.wordChars(40,40);
            _streamTokenizer.wordChars(41,41);
        }
        _streamTokenizer.wordChars(44,44);
        line="";
        while(true)
        {
            if(_streamTokenizer.nextToken()==-1)
                break;
            // flush the collected text of every line that has been passed
            while(lineno<_streamTokenizer.lineno())
            {
                lineno++;
                int pos=line.indexOf("--");
                if(pos>=0 && !keepComment)
                    line=line.substring(0,pos);
                if(line.length()>0)
                    sb.append(line).append('\n');
                line="";
            }
            if(_streamTokenizer.ttype==-3)
                line=line+_streamTokenizer.sval;
            else if(_streamTokenizer.ttype==-2)
                line=line+Integer.toString((int)_streamTokenizer.nval);
            else
                line=line+(new Character((char)_streamTokenizer.ttype)).toString();
            if(_streamTokenizer.ttype==end)
            {
                // Nested start/end pairs are counted so only the end that balances the opening
                // start closes the section.
                if(--countNum==0)
                {
                    if(line.length()>0)
                    {
                        int i = line.indexOf("--");
                        if(i>=0 && !keepComment)
                            line=line.substring(0,i);
                        if(line.length()>0)
                            sb.append(line);
                    }
                    break;
                }
            } else
            if(_streamTokenizer.ttype==start)
                countNum++;
            // When a line holds just the first character of section and the next characters match
            // the rest, the token is pushed back and reading stops, leaving that keyword for the
            // caller.
            if(section==null)
                continue;
            if(section.length()<=0)
                continue;
            if(line.length()!=1)
                continue;
            if(line.charAt(0)!=section.charAt(0))
                continue;
            char cs[] = _streamTokenizer.peek(section.length()-1);
            boolean isMatch = true;
            for(int k = 0; k<cs.length; k++)
            {
                if(cs[k]!=section.charAt(k+1))
                {
                    isMatch = false;
                    break;
                }
            }
            if(!isMatch)
                continue;
            _streamTokenizer.pushBack();
            break;
        }
        // Restores number parsing and the separators changed above before returning.
        _streamTokenizer.parseNumbers();
        _streamTokenizer.whitespaceChars(0,32);
        _streamTokenizer.ordinaryChar(46);
        _streamTokenizer.ordinaryChar(40);
        _streamTokenizer.ordinaryChar(41);
        _streamTokenizer.ordinaryChar(44);
        return sb.toString();
    }

    /**
     * Follows alias entries, those with a negative data type, until a concrete type code is found;
     * a type written as digits is parsed as the code.
     */
    final byte getRealSyntaxType(String type, String typename, String objName) throws MibParseException
    {
        SyntaxType st;
        String oldType;
        oldType = type;
        type = type.toUpperCase();
        while(true)
        {
            st = getSyntaxFromMap(type);
            if(st==null)
                break;
            if(st.getDataType() >= 0)
                return st.getDataType();
            type = st.getType().toUpperCase();
        }

        if(!StringUtil.isDigit(type))
        {
            // The parser map is keyed by the type name in its original case.
            MibParser parser = (MibParser)_realSyntaxTypeParserMap.get(oldType);
            Logger2.debug((new StringBuilder()).append("Type:").append(oldType).append("; parser is null? ").append(parser==null).toString());
            if(parser==null)
                parser = this;
            parser.checkImportsFiles(type);
            while(true)
            {
                st = getSyntaxFromMap(type);
                if(st==null)
                    break;
                if(st.getDataType() >= 0)
                    return st.getDataType();
                type = st.getType().toUpperCase();
            }

        }
        if(!StringUtil.isDigit(type))
        {
            String file = getImportModuleName(type);
            String msg = (new StringBuilder()).append("Unknown SNMP data type: ").append(typename).append(" (of node ").append(objName).append(").").toString();
            msg = (new StringBuilder()).append(msg).append("\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.").toString();
            Logger2.error(msg);
            // In non-strict mode an unknown type yields -1 instead of a parse error.
            if(!_isStrict)
                return -1;
            parseException(msg,false,file,1);
        }
        return (byte)Integer.parseInt(type);
    }

}
