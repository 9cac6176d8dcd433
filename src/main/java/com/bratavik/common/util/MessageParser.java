/*
 * Turns a message template into a token list and later fills it in with values. In the template,
 * '$' starts a variable name and '$$' stands for a literal dollar sign. parse walks the pieces
 * between dollar signs and matches each piece against the caller's variable names. It records
 * plain text pieces and Key tokens in a MessageMetaData, or returns a failed MessageMetaData that
 * names the bad variable. One toString then fills the Keys by name from a Map, and the other fills
 * them in token order from a String array.
 */
package com.bratavik.common.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MessageParser {
    /**
     * Used only by toString(MessageMetaData, Map), to warn when a key has no value.
     */
    private static final Logger _logger = Logger.getLogger(MessageParser.class.getName());
    private MessageParser() {
    }

    /** 변수들을 Object로 바꾸어 준다. */
    public static MessageMetaData parse(String str, Object[] args) {
        // When there is no '$' at all, the result is a single text token that is successful and
        // has no variable, and getKeys returns null.
        if( str.indexOf("$") == -1 )
        	return new MessageMetaData(str);
        MessageMetaData mmd = new MessageMetaData( 5 );
        // Rewriting "$$" as "$@@" keeps an escaped dollar from being taken as a variable. For
        // example, "cost $$5" becomes "cost $@@5", which splits into "cost " and "@@5", and "@@5"
        // is then read back as "$" plus "5".
        String[] token = Tokenizer.parse(StringUtil.replaceString(str,"$$","$@@"), '$');
        ArrayList keyNames = new ArrayList();
        // The piece before the first '$' is plain text and is skipped when the template starts
        // with '$'.
        if( token[0].length() > 0 )
            mmd.add(token[0]); // 가장 처음에 붙어 있을 문자열...
        int i, j, n;
        String child;
        String k;
        i = 1;
        
        
        while( i < token.length ) {
            child = token[i];
            boolean isMatched = false;

            // A blank final piece means the template ends with a '$' that names no variable, so
            // parsing fails with "$" as the wrong variable.
            if( i == (token.length - 1) && child.trim().length() == 0 ) {
                // 가장 마지막이 $인 경우는 String으로 변환 불가....
                // Wrong format : $ was used at the last of String
                return new MessageMetaData( "$", false );
            }
            

            // A piece made by the "$$" rewrite: output a literal '$' and then the rest of the
            // piece as text.
            if( child.startsWith("@@") ) {
                mmd.add("$");
                mmd.add(child.substring(2));
                i++;
                continue;
            }
       
            // The first arg, in array order, whose name is a prefix of the piece wins. Where one
            // name is a prefix of another, the order of args decides the result.
            for( j = 0; j < args.length; j++ ) {
                k = args[j].toString();
                int pos = -1;
                // A name ending in ".d" is a numbered key. For example, with arg "item.d", pos is
                // 4 and k is "item". The piece "item.12 left" then has '.' at index 4 followed by
                // the digits "12", so k becomes "item.12".
                boolean isNamedKey = k.endsWith(".d");
                if( isNamedKey ) {
                    pos = args[j].toString().length() - 2;
                    k = k.substring( 0, pos );
                }
                
                
                if( child.startsWith(k) ) {
                    // 해당 변수의 변수이름에 적절한 숫자가 붙어 있는지
                    // 확인해 본다.
                    if( isNamedKey ) {
                        if( child.length() >= pos + 1 ) {
                            if( child.charAt( pos ) == '.' ) {
                                n = 0;
                                while( (pos + 1 + n) < child.length() ) {
                                    if( !Character.isDigit(child.charAt(pos+1+n)) )
                                        break;
                                    n++;
                                }
                                // A '.' with no digits after it does not make a numbered key, so
                                // the loop moves on to the next arg.
                                if( n != 0 ) {
                                    k = k + child.substring( pos, pos + 1 + n );
                                } else {
                                    // This is not keyed-template !
                                    continue;
                                }
                            } else {
                                // This is not keyed-template !
                                continue;
                            }
                        } else {
                            // This is not keyed-template !
                            continue;
                        }
                    }
                    
                    // The Key holds the matched name, and the rest of the piece is stored as text,
                    // which may be empty, as in "$name" at the end.
                    mmd.add( new Key( k ));
                    mmd.add( child.substring(k.length()) );
                    keyNames.add( k );
                    isMatched = true;
                    break;
                }
            }
            
            // No arg matched the piece, so parsing fails, and getWrongVariable will return the
            // piece with its '$' in front.
            if( !isMatched )
                return new MessageMetaData( "$"+child, false);
            
            i++;
        }
        
        /** String형 배열로 만들어 보자 */
        n = keyNames.size();
        
        String[] ks = new String[n];
        for( i = 0; i < n; i++ ) {
            ks[i] = (String)keyNames.get(i);
        }
        // Names are stored in the same order as the Key tokens and include duplicates, so index i
        // here lines up with the i-th value that toString(MessageMetaData, String[]) uses.
        mmd._keys = ks;
       
        return mmd;
    }
    
    

    /** Template에 매칭될 수 있는 타입의 Map으로부터 넘겨 받은
     * 매개변수와 MeassageMetaData가 가진 토큰(토큰 사이의 Key변수)를 이용하여
     * template에 매칭 시킨 문자열을 만들어서 리턴한다.
     */
    public static String toString( MessageMetaData msg, Map<String, Object> maps) {
        // Only a result that holds at least one Key takes this path. Text-only and failed results
        // go to the else branch.
        if( msg.hasVariable() ) {
            StringBuffer sb = new StringBuffer();
            
            int i = 0, n = msg._tokens.size();
            Object child;
            Object mapValue;
            
            while( i < n ) {
                child = msg._tokens.get(i);
                if( child instanceof Key ) {
                    // A missing or null value is logged and left out of the output, so the output
                    // closes up around it.
                    mapValue = maps.get( ((Key)child).keyName );
                    if( mapValue != null ) {
                        sb.append( mapValue.toString() );
                    } else {
                        _logger.warn( ((Key)child).keyName + " was not found.");
                    }
                } else {
                    sb.append( child.toString() );
                }
                
                i++;
            }
            return sb.toString();
        } else {
            // A result with one token, either from a plain string or from a failed parse such as
            // "$foo", returns that token's text.
            if( msg._tokens.size() == 1 )
                return msg._tokens.get(0).toString();
            
            // 단순한 String이라 어쩔 수 없이....
            StringBuffer sb = new StringBuffer();
            int i = 0, n = msg._tokens.size();
            while( i < n ) {
                sb.append( msg._tokens.get(i).toString());
                i++;
            }
            return sb.toString();
        }   
    }
    
    
    /** Template에 매칭될 수 있는 타입의 array로부터 넘겨 받은
     * 매개변수와 MeassageMetaData가 가진 토큰(토큰 사이의 Key변수)를 이용하여
     * template에 매칭 시킨 문자열을 만들어서 리턴한다. */
    public static String toString( MessageMetaData msg, String[] values) {
            // Values are used in Key-token order, one per Key, so the array needs at least as many
            // entries as there are Key tokens, or indexing runs past its end.
            StringBuffer sb = new StringBuffer();
            
            int i = 0, n = msg._tokens.size();
            Object child;
            int kIdx = 0;
            
            while( i < n ) {
                child = msg._tokens.get(i);
                if( child instanceof Key ) {
                    // 매개변수중 차례로 일치 시킨다.
                    sb.append( values[kIdx++] );
                } else {
                    sb.append( child.toString() );
                }
                
                i++;
            }
            return sb.toString();
    }

    /**
     * MessageMetaData의 토큰 중에서 Key를 구별하기 위한
     * 클래스
     */
    static class Key implements java.io.Serializable {
        /**
         * A plain name, or a numbered one such as "item.12", exactly as parse matched it in the
         * template.
         */
        String keyName;
        public Key( String keyName ) {
            this.keyName = keyName;
        }
        
        /**
         * Gives a "key:" prefix to tell a Key apart when debugging. The fill-in methods never
         * output this text, because they check for Key before calling toString.
         */
        public String toString() {
            return "key:"+keyName;
        }
    }
   
    
    /**
     * Holds the result of parse: a Vector that mixes String text with Key tokens in template
     * order, plus flags for success and for whether any Key is present.
     */
    public static class MessageMetaData implements java.io.Serializable  {
        /**
         * Set false only by the two-argument constructor, which parse uses for a failed template.
         */
        boolean _isSuccessful = true;
        /**
         * Turned on by add when a Key is added. The toString(Map) method branches on this flag.
         */
        boolean _hasVariable = false;
        
        /** parsing하고 난 각각의 토큰이 들어간다. Token과 Key가 반복적으로 들어간다.
         * parsing에 관한 더 정확한 설명을 기대한다면 MessageParser의 각각의 메소드의 코드를 
         * 읽어 보아라.
         */
        Vector _tokens;
        
        /** Template의 변수들의 목록 변수 앞에 달려 있는 기호는 제외한다. 
         */
        String[] _keys; // key Name
        
        public MessageMetaData( int initCapacity ) {
            _tokens = new Vector(initCapacity);
        }
        
        public MessageMetaData( String wholeString ) {
            _tokens = new Vector(1);
            _tokens.add( wholeString );
            
        }
        public MessageMetaData( String orgString, boolean successful ) {
            _tokens = new Vector(1);
            _tokens.add( orgString );
            _isSuccessful = successful;
        }
        
        public boolean isSuccessful() {
            return _isSuccessful;
        }
        
        public boolean hasVariable() {
            return _hasVariable;
        }
        
        /**
         * On a failed result, the only token is the wrong piece with its leading '$'. The cast to
         * String assumes the first token is text.
         */
        public String getWrongVariable() {
            return (String)_tokens.get(0);
        } 
        
        /** parse() 메소드에서만 사용한다. */
        public void add(Object token) {
            _tokens.add(token);
            // Adding even one Key marks the whole result as having a variable.
            if( token instanceof Key )
                _hasVariable = true;
        }
        
        /** 변수의 리스트를 String 배열로 보기 위해서...
         * @return 변수 이름 배열. 파싱에 실패했거나 문자열에 '$'가 없는 경우에는
         *         null이 리턴된다. */
        public String[] getKeys() {
            // Filled in only at the end of a successful parse of a template that contains '$'.
            return _keys;
        }
    }

    
}
