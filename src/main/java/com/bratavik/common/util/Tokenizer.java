package com.bratavik.common.util;

/** 
 * String으로 된 토큰문자열을 파싱한다.
 */
public class Tokenizer {
    private Tokenizer() {
    }
    
    /** String을 token문자로 분리하여 String 배열로 저장한다. 
     * trim이 true이면 각 토큰을 trim()한다. */
    public static String[] parse( String str, char delim, boolean trim )
    {
        if( str == null )
            return null;
        
        int sl = str.length();
        StringArray sarray = new StringArray();
        int prev = -1;
        int cur = -1;
        String ch;
        
        while( true ) {
            // '"' 는 필터해 낼수 없겠네... 두번째 인자로 index로 시작하게 
            // 만들자...
            cur = str.indexOf(delim, cur+1);
            if( cur < 0 ) {
                ch = str.substring(prev+1);
                if( trim )
                    ch = ch.trim();
                sarray.add( ch );
                // indexOf가 -1일때까지 해야함. 즉 마지막 token
                // 다음 null 까지 파싱한다. 마지막 null도 
                // token으로 추가한다는 의미이다.
                break;
            }
            
            
            if( cur == (prev + 1) )
                sarray.add( "" );
            else {
                ch = str.substring( prev+1, cur );
                if( trim )
                    ch = ch.trim();
                sarray.add( ch );
            }
            prev = cur;
        }
        
        return sarray.toArray();
    }
    
    
    /** l과 r 사이에 있는 token문자는 무시하고 분리한다.
     * trim이 true이면 각 토큰을 trim()한다. */
    public static String[] parse( String str, char delim, boolean trim,
    		String l, String r ) {
    	if( str == null )
    		return null;
    	
    	StringArray sarray = new StringArray();
    	int sl = str.length();
    	int prev = -1;
    	int cur = -1;
    	// 구분자를 찾기 시작할 위치 (닫는 기호 뒤로 건너뛸 수 있다)
    	int from = -1;
    	int lp = -1, rp = -1;
    	String child;
    	
    	while(true) {
    		cur = str.indexOf( delim, from + 1 );
    		if( cur < 0 ) {
                child = str.substring( prev + 1 );
                if( trim )
                	child = child.trim();
                sarray.add( child );
                break; // 끝났다.
            }
    		
    		if( cur == ( prev + 1 )) {
    			// 빈 것 삽입
    			sarray.add( "" );
    		} else {
    			lp = str.indexOf( l, from + 1 );
    			if( lp >= 0 && lp < cur  ) {
    				// 특수기호를 만났다.
    				rp = str.indexOf( r, lp + 1 );
    				if( rp > 0 ) {
    					// 끝은 찾았다. 그냥 계속만 진행해 주자.
    					from = rp;
    					continue;
    				}
    			}
    			
    			child = str.substring( prev + 1, cur );
    			if( trim )
    				child = child.trim();

    			sarray.add( child );
    		}
            
    		prev = cur;
    		from = prev;
    	}
    	return sarray.toArray();
    }
    
    public static String[] parse( String str, char delim ) {
    	return parse( str, delim, false );
    }
   
    
    public static void main( String[] params ) {
        String s = "1,\"2,\"ab\",ttt1,\"3,,a\"222\",4";
        
        if( params.length > 0 )
            s = params[0];
        
    }

}
