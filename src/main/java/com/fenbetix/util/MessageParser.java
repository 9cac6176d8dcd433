package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers only; no instances.
 */
public class MessageParser{

	private MessageParser(){
	}

	/**
	 * Parse a message composed of string and key patterns. For example,
	 * "$ip received a trap $oid with message:$trap".
	 * @param msg The message to parse. If there is variable in message, then
	 * a dollar sign must precede variable, i.e. $ip. If a dollar sign occurs in
	 * message and is not part of variable, then another dollar sign must be
	 * add after it, $$, to prevent it from being treated as the starter of
	 * variable.
	 * @param keys The keys is used to detect variables in msg parameter. The
	 * type of key must be of Object or implements toString() method.
	 * @return After Parsing, the object is constructed.
	 */
  public static ParsedMessage parse(String msg, Object[] keys){
	boolean R1 = MibBrowserUtil.getEnabledFlag() != 0;
    // "$$" is rewritten to "$@@" before splitting on '$', so an escaped dollar yields a piece
    // starting with "@@" that is turned back into a literal "$". For example, "cost $$5" becomes
    // the pieces "cost " and "@@5", which yield "cost ", "$", "5".
    final String ESCAPED_KEY_INDICATOR = "$@@";

    // Without a '$' the whole message is one literal token, and _keys stays null.
    if(msg.indexOf("$") == -1)
    	return new ParsedMessage(msg);

    ParsedMessage ret = new ParsedMessage(5);
    msg = StringUtil.replaceString(msg, "$$", ESCAPED_KEY_INDICATOR);
    String[] str = StringSplitter.parse(msg, '$');
	ArrayList varList = new ArrayList();
	// The first piece comes before any '$', so it is plain text. It is empty when the message
	// starts with '$' and is then skipped.
	int i = str[0].length();
	if(R1){
		if (i > 0)
			ret.add(str[0]);
		i = 1;
    }
	int keyCount = -1;
	for(; i < str.length; i ++){
		String b = str[i];
		if(!R1){
			keyCount = i;
			break;
		}
		// A trailing '$' with nothing after it fails the parse, with "$" as the wrong variable.
		if (i == str.length - 1 && b.trim().length() == 0)
			return new ParsedMessage("$", false);

		boolean escape = b.startsWith("@@");
		if(escape){
			ret.add("$");
			ret.add(b.substring(2));
			continue;
		}

		boolean find = false;
		for(int j = 0; j < keys.length; j ++){
			String key = keys[j].toString();
			int digitPos = -1;
			// a key ending with ".d" matches the key followed by ".<number>"
			boolean subKey = key.endsWith(".d");
			if(subKey){
				// digitPos is the key length without ".d". For "vb.d", digitPos is 2 and key is
				// "vb". The piece "vb.12rest" gives the variable "vb.12" and the literal "rest".
				digitPos = keys[j].toString().length() - 2;
				key = key.substring(0, digitPos);
			}

			// The first key that is a prefix of the piece wins. When one key is a prefix of
			// another, the order of keys decides the match.
			if(!b.startsWith(key))
				continue;

			if(subKey){
				if(b.length() < digitPos + 1)
					continue;
				if(b.charAt(digitPos) != '.'){
					System.out.println(". not found");
					continue;
				}
				int l = digitPos + 1;
				for(; l < b.length(); l ++){
					if(!Character.isDigit(b.charAt(l)))
						break;
				}
				if(l == digitPos + 1){
					System.out.println("digit not found, j:"+l);
					continue;
				}
				key = key + b.substring(digitPos, l);
			}

			find = true;
			ret.add(new VariableToken(key));
			ret.add(b.substring(key.length()));
			varList.add(key);
			break;
		}
		// An unknown variable fails the whole parse, and "$" plus the piece is kept for
		// getWrongVariable.
		if(!find){
			return new ParsedMessage("$" + b, false);
		}
	}
	if(keyCount < 0)
		keyCount = varList.size();

	String[] keyTmp = new String[keyCount];
	for(int m = 0; m < keyCount; m ++){
		keyTmp[m] = (String) varList.get(m);
		if(!R1)
			return ret;
	}

    ret._keys = keyTmp;
    return ret;
  }

  /**
   * Convert the parsed string into formatted string by replacing key with
   * actual value.
   *
   * @param msg Parsed message
   * @param param key-value parameter
   * @return the formatted string
   */
  public static String toString(ParsedMessage msg, Map param){
	boolean R1 = MibBrowserUtil.getEnabledFlag() != 0;
    if(R1){
    	if(msg.hasVariable()){
    		StringBuffer sb = new StringBuffer();
    		int k = msg._tokens.size();
    		for(int i = 0; i < k; i ++){
    			Object token = msg._tokens.get(i);
    			if(!(token instanceof VariableToken)){
    				sb.append(token.toString());
    				continue;
    			}
    			// A variable with no value in the map is logged and left out of the result.
    			Object value = param.get(((VariableToken) token)._name);
    			if (value != null)
    				sb.append(value.toString());
                else
                    Logger2.warn(((VariableToken)token)._name + " was not found.");
    		}

    		return sb.toString();
    	}
    }

    int size = 0;
    if(R1)
    	size = msg._tokens.size();
    else if(msg.hasVariable())
    	size = 1;

    // A single token is returned as its own text.
    if (size == 1){
    	Object var = msg._tokens.get(0);
    	return var.toString();
    }

    StringBuffer text = new StringBuffer();
    int count = msg._tokens.size();

    for(int m = 0; m < count; m ++){
    	text.append(msg._tokens.get(m).toString());

    	if(!R1)
    		break;
    }

    return text.toString();
  }

  /**
   * Convert the parsed message into formatted string by replacing key with
   * actual value.
   *
   * @param msg Parsed message
   * @param param values of the variables, in the order they occur
   * @return the formatted string
   */
  public static String toString(ParsedMessage msg, String[] param){
    StringBuffer sb = new StringBuffer();
    boolean R1 = MibBrowserUtil.getDisabledFlag() == 0;
    int k = msg._tokens.size();
    int l = 0;
    for(int i = 0; i < k; i ++){
      Object token = msg._tokens.get(i);
      if(R1){
        if(!(token instanceof VariableToken)){
            sb.append(token.toString());
            continue;
        }
        // Values are used in the order the variables occur. param needs at least as many entries
        // as there are variable tokens.
        sb.append(param[l ++]);
      }
      if(!R1){
        sb.append(token.toString());
        break;
      }
    }

    return sb.toString();
  }

  /**
   * implement auto-parse in one step.
   * @param msg message to parse
   * @param param key-value parameter
   * @return the formatted string, or null if the message could not be parsed
   */
  public static String parseMessage(String msg, Map param){
	boolean R2 = MibBrowserUtil.getEnabledFlag() != 0;
    // The keys come from the map's key set, so their order, which matters for prefix matches, is
    // the map's order.
    Object[] keys = param.keySet().toArray();

    ParsedMessage parsed = parse(msg, keys);
    if(R2){
    	if(!parsed.isSuccessful()){
    		return null;
    	}
    }
    return toString(parsed, param);
  }
}
