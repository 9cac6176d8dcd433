/*
 * Turns "$" templates into ParsedTemplate objects by matching each variable against a list of
 * allowed key names, and renders them from a map or from a positional array; parseMessage does
 * both steps. In parse, "$$" first becomes "$@@", so that after splitting on '$' an escaped dollar
 * appears as a part starting with "@@". Every other part must begin with one of the keys, or the
 * whole parse fails and returns the offending "$part".
 */
package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class MessageTemplates
{
  private MessageTemplates()
  {
  }

  public static ParsedTemplate parse(String pTemplate, Object[] pKeys)
  {
    // A template without '$' becomes a single token, and its _keys stays null.
    if(pTemplate.indexOf("$") == -1)
    {
      return new ParsedTemplate(pTemplate);
    }

    ParsedTemplate pt = new ParsedTemplate(5);

    pTemplate = StringUtil.replaceString(pTemplate, "$$", "$@@");
    String[] ss = StringSplitter.parse(pTemplate, '$');

    ArrayList<String> keys = new ArrayList<String>();
    {
      int i = 0;
      // Text before the first '$' is static, and an empty prefix adds no token.
      if(ss[0].length() > 0)
      {
        pt.add(ss[0]);
      }
      i = 1;

      for (; i < ss.length; i++)
      {
        String part = ss[i];
        boolean matched = false;
        boolean escaped;
        if(i == ss.length - 1)
        {
          // A trailing '$' followed only by blanks fails with "$" as the wrong variable; for
          // example "cost $" fails this way.
          if(part.trim().length() == 0)
          {
            return new ParsedTemplate("$", false);
          }
          escaped = part.startsWith("@@");
        }
        else
          escaped = part.startsWith("@@");

        if(escaped)
        {
          pt.add("$");
          pt.add(part.substring(2));
          continue;
        }

        // The first key in array order that is a prefix of the part wins, so when one key is a
        // prefix of another, the result depends on that order.
        for (int j = 0; j < pKeys.length; j++)
        {
          String key = pKeys[j].toString();
          // a key ending in ".d" matches the key followed by '.' and digits
          boolean hasSuffix = false;
          int len = -1;
          // For key "port.d", len is 4 and key becomes "port". Part "port.12 up" has '.' at index
          // 4, k stops at 7, the key becomes "port.12", and the static text that follows is " up".
          if(key.endsWith(".d"))
          {
            hasSuffix = true;
            len = pKeys[j].toString().length() - 2;
            key = key.substring(0, len);
          }

          if(part.startsWith(key))
          {
            if(hasSuffix)
            {
              // The part is too short to hold the '.' after the base, so the loop tries the next
              // key.
              if(part.length() < len + 1)
              {
                continue;
              }
              if(part.charAt(len) != '.')
              {
                System.out.println(". not found");
                continue;
              }
              int k;
              for(k = len + 1; k < part.length() && Character.isDigit(part.charAt(k)); k++)
              {
              }
              if(k == len + 1)
              {
                System.out.println("digit not found, j:" + k);
                continue;
              }
              key = key + part.substring(len, k);
            }
            
            pt.add(new VariableToken(key));            
            // Whatever follows the variable name in this part is kept as static text.
            pt.add(part.substring(key.length()));

            matched = true;
            keys.add(key);
            break;
          }
        }
        // No key matches, so the parse fails and carries "$" plus the unmatched part.
        if(!matched)
        {
          return new ParsedTemplate("$" + part, false);
        }
      }
    }
    
    String aKeys[] = new String[keys.size()]; 
    
    for (int i = 0; i < keys.size(); i++)
    {
      aKeys[i] = keys.get(i);
    }
    
    pt._keys = aKeys;

    return pt;
  }

  /**
   * A variable missing from the map or mapped to null is logged and contributes nothing to the
   * output.
   */
  public static String toString(ParsedTemplate pPT, Map<String, Object> pKeysValues)
  {
    if(pPT.hasVariable())
    {
      StringBuffer sb = new StringBuffer();
      int j=pPT._tokens.size();
      for (int i = 0; i < j; i++)
      {
        Object token = pPT._tokens.get(i);
        if((token instanceof VariableToken))
        {
          Object value = pKeysValues.get(((VariableToken)token)._name);
          if(value != null)
            sb.append(value.toString());
          else
          {
            Logger2.warn(((VariableToken)token)._name + " was not found.");
          }
        }
        else
          sb.append(token.toString());
      }
      return sb.toString();
    }
    else if(pPT._tokens.size() == 1)
    {
      return pPT._tokens.get(0).toString();
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      int j=pPT._tokens.size();
      for (int i = 0; i < j; i++)
      {
        sb.append(pPT._tokens.get(i).toString());
      }
      return sb.toString();
    }
  }

  /**
   * Values are consumed in the order the variables occur; fewer values than variables throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String toString(ParsedTemplate pPT, String[] pValues)
  {
    Vector v = pPT._tokens;
    StringBuffer sb = new StringBuffer();
    int valueIndex = 0;
    for (int i = 0,j=v.size(); i < j; i++)
    {
      Object token = pPT._tokens.get(i);
      if((token instanceof VariableToken))
      {
        sb.append(pValues[valueIndex++]);
      }
      else
      {
        sb.append(token.toString());
      }
    }
    return sb.toString();
  }


  /**
   * The map's keys become the allowed variable names; the method returns null when the template
   * does not parse.
   */
  public static String parseMessage(String pMaster, Map pVariables)
  {
    ParsedTemplate pt = MessageTemplates.parse(pMaster, pVariables.keySet().toArray());
    if (!pt.isSuccessful())
    {
      return null;
    }
    pMaster = MessageTemplates.toString(pt, pVariables);
    return pMaster;
  }
}
