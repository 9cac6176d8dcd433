/*
 * Turns a template with $-prefixed variables into a ParsedTemplate, which is a list of literal
 * strings and VariableToken objects, and then renders it. parse splits the text on '$'. It treats
 * "$$" as an escaped dollar and matches each segment's start against a set of keys. A key ending
 * in ".d" also takes a dotted run of digits. The two toString methods walk the token list and fill
 * variables from a map or, in order, from an array. parseMessage chains parse and the map
 * toString, using the map's keys as the allowed names.
 */
package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Map;

public class MessageTemplate
{
    private MessageTemplate()
    {
    }

    public static ParsedTemplate parse(String template, Object[] keys)
    {
        boolean c = MibBrowserUtil.isNormalMode();
        // With no '$' at all, the result is one literal token, marked successful and with no
        // variables.
        if (template.indexOf("$") == -1) return new ParsedTemplate(template);

        ParsedTemplate parsedTemplate = new ParsedTemplate(5);
        // An escaped "$$" becomes "$@@", so the segment after that dollar starts with "@@". The
        // loop below turns that segment back into a literal '$'.
        template = StringUtil.replaceString(template, "$$", "$@@");
        String[] items = DelimitedParser.parse(template, '$');
        ArrayList matchedKeys = new ArrayList();

        // items[0] is the text before the first '$'. It is the only segment that is not a variable
        // reference.
        int i = items[0].length();
        if (c)
        {
            // only the first item may not start with $.
            if (items[0].length() > 0) parsedTemplate.add(items[0]);
            i = 1;
        }
        for (; i < items.length; i++)
        {
            if (!c) break;
            String metaVariable = items[i];
            boolean matched = false;
            if (c)
            {
                if (i == items.length - 1 && c)
                {
                    // A blank last segment means the template ends in '$', perhaps followed by
                    // whitespace. The failure result holds "$" as the token that getWrongVariable
                    // reports.
                    if (metaVariable.trim().length() == 0) return new ParsedTemplate("$", false);//template must not end with $
                    else if (metaVariable.startsWith("@@")) matched = true;
                }
                else if (metaVariable.startsWith("@@")) matched = true;
            }

            if (c && matched)
            {
                // An escaped dollar yields a literal "$" followed by the segment's text after the
                // "@@" marker.
                parsedTemplate.add("$");
                parsedTemplate.add(metaVariable.substring(2));
                continue;
            }
            // Keys are tried in array order and the first prefix match wins. A key that is a
            // prefix of another key can therefore capture that key's segments if it comes first.
            for (int j = 0; c && j < keys.length; j++)
            {
                String key = keys[j].toString();
                boolean fetchDigit = key.endsWith(".d");
                int len = -1;
                boolean prefixMatched = false;
                if (c)
                {
                    if (fetchDigit)
                    {
                        // len is the key's length without the ".d" suffix. For "vb.d", len is 2
                        // and the key becomes "vb".
                        len = keys[j].toString().length() - 2;
                        key = key.substring(0, len);
                    }
                    prefixMatched = metaVariable.startsWith(key);
                }
                if (!prefixMatched)
                {
                    continue;
                }
                if (fetchDigit)
                {
                    // The segment must reach at least the '.' after the key prefix, otherwise
                    // charAt(len) below would be out of range.
                    if (metaVariable.length() < len + 1)
                    {
                        continue;
                    }
                    char c1 = metaVariable.charAt(len);
                    if (c1 != '.')
                    {
                        System.out.println(". not found");
                        continue;
                    }
                    int k = len + 1;
                    for (; k < metaVariable.length(); k++)
                    {
                        if (!Character.isDigit(metaVariable.charAt(k)))
                        {
                            break; // end of the digits
                        }
                    }
                    // No digit followed the dot. For example, "vb.all" against "vb.d" stops at
                    // 'a', so this key is skipped and a later key such as "vb.all" can match.
                    if (k == len + 1)
                    {
                        System.out.println("digit not found, j:" + k);
                        continue;
                    }
                    // Adds the dot and its digits to the variable name. For example, the segment
                    // "vb.10x" with key "vb.d" gives the variable "vb.10".
                    key += metaVariable.substring(len, k);
                }
                parsedTemplate.add(new VariableToken(key));
                // Whatever follows the variable name in the segment is kept as literal text, such
                // as "x" in "vb.10x". An empty remainder is added as an empty string.
                parsedTemplate.add(metaVariable.substring(key.length()));
                matchedKeys.add(key);
                matched = true;
                break;
            }
            if (c && !matched)
            {
                // No key matched, so parsing stops with a failure result whose single token is "$"
                // plus the unmatched segment.
                return new ParsedTemplate("$" + metaVariable, false);
            }
        }

        // _keys lists the matched variable names in template order, and repeats a name if the
        // template uses it more than once.
        int nKeys = (c || i >= items.length) ? matchedKeys.size() : i;
        String[] myKeys = new String[nKeys];
        for (int j = 0; j < nKeys; j++)
        {
            myKeys[j] = (String) matchedKeys.get(j);
            if (!c) return parsedTemplate;
        }
        parsedTemplate._keys = myKeys;
        return parsedTemplate;
    }

    public static String toString(ParsedTemplate parsedTemplate, Map<String, Object> map)
    {
        boolean c = MibBrowserUtil.isNormalMode();
        // When the template has variables, each VariableToken is looked up by name in the map. A
        // missing or null value is logged as a warning and adds nothing to the output.
        if (c && parsedTemplate.hasVariable())
        {
            StringBuffer sb = new StringBuffer();
            int sz = parsedTemplate._tokens.size();
            for (int i = 0; i < sz; i++)
            {
                Object token = parsedTemplate._tokens.get(i);
                if (c && !(token instanceof VariableToken))
                {
                    sb.append(token.toString());
                }
                else
                {
                    Object value = map.get(((VariableToken) token)._name);
                    if (c && value != null)
                    {
                        sb.append(value.toString());
                    }
                    else
                    {
                        Logger2.warn(((VariableToken) token)._name + " was not found.");
                    }
                }
                if (c) continue;
                sb.append(token.toString());
            }
            return sb.toString();
        }
        else
        {
            // A failed or plain template holds a single token, which is returned as it is.
            if (c && parsedTemplate._tokens.size() == 1) return parsedTemplate._tokens.get(0).toString();
            else
            {
                if (!c && parsedTemplate.hasVariable())
                {
                    return parsedTemplate._tokens.get(0).toString();
                }
                else
                {
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0, sz = parsedTemplate._tokens.size(); i < sz; i++)
                    {
                        buf.append(parsedTemplate._tokens.get(i).toString());
                        if (!c) break;
                    }
                    return buf.toString();
                }
            }
        }
    }

    public static String toString(ParsedTemplate parsedTemplate, String[] varBindValues)
    {
        boolean c = MibBrowserUtil.isNormalMode();
        StringBuffer sb = new StringBuffer();
        int vbIndex = 0;
        int sz = parsedTemplate._tokens.size();
        for (int i = 0; i < sz; i++)
        {
            Object token = parsedTemplate._tokens.get(i);
            if (c && token instanceof VariableToken)
            {
                // Variable tokens take the array's values one by one, in template order, whatever
                // their names. The array needs at least as many entries as there are variables, or
                // indexing throws.
                sb.append(varBindValues[vbIndex++]);
            }
            else
            {
                sb.append(token.toString());
            }
            if (!c) break;
        }
        return sb.toString();
    }

    /**
     * Replaces the template's variables with the map's values; returns null
     * if the template is invalid.
     */
    public static String parseMessage(String str, Map map)
    {
        boolean b = MibBrowserUtil.isAlternateMode();
        ParsedTemplate pt = parse(str, map.keySet().toArray());
        if (b || pt.isSuccessful()) return toString(pt, map);
        return null;
    }
}
