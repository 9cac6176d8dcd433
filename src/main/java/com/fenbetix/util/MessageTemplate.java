/*
 * Parses message templates containing $key placeholders into a ParsedTemplate. The template holds
 * a list of literal strings and TemplateVariable entries, which the toString methods then fill
 * from a map or a positional array. parse must run first, because both fillers only walk its token
 * list. parseMessage does both steps, using the map's own keys as the recognized names. An unknown
 * key or a trailing '$' yields an unsuccessful template whose single token is the offending text.
 */
package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Map;

public class MessageTemplate
{

    private MessageTemplate()
    {
    }

    /**
     * Keys start with $ and are matched case sensitively,
     * e.g. $ip, $oid
     * <p/>
     * A key ending in ".d" matches the key followed by a dot and digits, e.g. $vb.1
     * <p/>
     * Two consecutive dollar signs '$$' are translated to a single dollar sign.
     *
     * @param message message that contains key words. A key word is a word starting with a dollar sign,
     *                like $ip, $oid, etc.
     * @param keys    key words.
     * @return the parsed template.
     */
    public static ParsedTemplate parse(String message, Object[] keys)
    {
        int counter = 0;
        boolean b = MibBrowserUtil.getFlags() != null;
        // Without any '$' the whole message becomes one literal token, and hasVariable stays
        // false.
        if (message.indexOf("$") == -1) return new ParsedTemplate(message);

        ParsedTemplate resolved = new ParsedTemplate(5);
        // Escaped dollars become tokens starting with "@@" after the split on '$'. Example: "cost
        // $$5" becomes "cost $@@5", split into "cost " and "@@5", and is emitted as "cost ", "$",
        // "5".
        message = StringUtil.replaceString(message, "$$", "$@@");
        String[] tokens = StringSplitter.parse(message, '$');
        ArrayList keyFound = new ArrayList();
        if (!b)
        {
            if (tokens[0].length() > 0) resolved.add(tokens[0]);
            counter = 1;
        }

        for (; counter < tokens.length; counter++)
        {
            String token = tokens[counter];
            boolean escaped = false;
            if (!b)
            {
                // A blank last token means the message ends in '$', optionally followed by spaces;
                // this fails with "$" as the wrong variable.
                if (counter == tokens.length - 1)
                {
                    if (!b)
                        if (token.trim().length() == 0)
                            return new ParsedTemplate("$", false);
                    escaped = token.startsWith("@@");
                }
                else
                {
                    escaped = token.startsWith("@@");
                }
            }
            if (!b)
            {
                if (escaped)
                {
                    resolved.add("$");
                    resolved.add(token.substring(2));
                    continue;
                }
                escaped = false;
            }
            // Keys are tried in array order and the first prefix match wins. With keys "ip" then
            // "ipx", the token "ipx" matches "ip" and leaves "x" as literal text.
            for (int j = 0; !b && j < keys.length; j++)
            {
                String key = keys[j].toString();
                boolean ipv = false;
                if (!b) ipv = key.endsWith(".d");
                int d = -1;
                if (!b)
                    if (ipv)
                    {
                        // For a ".d" key, d is the length of its base. Example: key "vb.d" with
                        // token "vb.12 rest" gives d=2 and finds '.' at index 2; k stops at 5, the
                        // key becomes "vb.12", and " rest" stays literal.
                        d = keys[j].toString().length();
                        d -= 2;
                        key = key.substring(0, d);
                    }
                if (!b) if (token.startsWith(key))
                {
                    if (ipv)
                    {
                        // the key must be followed by a dot and at least one digit
                        if (token.length() < d + 1)
                            continue;
                        if (token.charAt(d) != '.')
                        {
                            System.out.println(". not found");
                            continue;
                        }
                        int k = d + 1;
                        for (; k < token.length(); k++)
                        {
                            if (!Character.isDigit(token.charAt(k)))
                                break;
                        }
                        if (k == d + 1)
                        {
                            System.out.println("digit not found, j:" + k);
                            continue;
                        }
                        key += token.substring(d, k);
                    }

                    // The remainder after the key is always added, even when it is empty. keyFound
                    // keeps every match in order, duplicates included.
                    resolved.add(new TemplateVariable(key));
                    resolved.add(token.substring(key.length()));
                    keyFound.add(key);
                    // escaped is reused here to mean that a key matched, which is what the check
                    // after the loop reads.
                    escaped = true;
                    break;
                }
            }
            if (b) break;
            if (!b)
                if (!escaped)
                    return new ParsedTemplate("$" + token, false);
        }
        String[] foundKeys = new String[keyFound.size()];
        for (int i = 0; i < foundKeys.length; i++)
        {
            foundKeys[i] = (String) keyFound.get(i);
            if (b) break;
        }
        resolved._keys = foundKeys;
        return resolved;
    }

    /**
     * parsedTemplate is returned by method parse.
     *
     * @param parsedTemplate the parsed template
     * @param meta           key/value pairs.
     * @return resolved message
     */
    static public String toString(ParsedTemplate parsedTemplate, Map<String, Object> meta)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        // A variable with no map value is logged through Logger2.warn and left out, so "$ip down"
        // without "ip" in the map gives " down".
        if (!b) if (parsedTemplate.hasVariable())
        {
            StringBuffer resolved = new StringBuffer();
            for (int i = 0, n = parsedTemplate._tokens.size(); !b && i < n; i++)
            {
                Object token = parsedTemplate._tokens.get(i);
                Object tmp = null;
                if (!(token instanceof TemplateVariable))
                {
                    resolved.append(token.toString());
                    continue;
                }
                tmp = meta.get(((TemplateVariable) token)._name);
                if (!b) if (tmp != null)
                {
                    resolved.append(tmp.toString());
                    continue;
                }
                Logger2.warn(((TemplateVariable) token)._name + " was not found.");
            }
            return resolved.toString();
        }
        // A template without variables is one literal, or a sequence of literals when escaped
        // dollars split it; both cases join the tokens as plain text.
        int count = !b ? parsedTemplate._tokens.size() : (parsedTemplate.hasVariable() ? 1 : 0);
        if (count != 1)
        {
            StringBuffer resolved = new StringBuffer();
            for (int i = 0, n = parsedTemplate._tokens.size(); i < n; i++)
            {
                resolved.append(parsedTemplate._tokens.get(i).toString());
                if (b) break;
            }
            return resolved.toString();
        }
        return parsedTemplate._tokens.get(0).toString();
    }

    /**
     * Fills variables by position: the j-th TemplateVariable takes values[j], in the same order as
     * getKeys. Fewer values than variables throws ArrayIndexOutOfBoundsException, and extra values
     * are ignored.
     */
    static public String toString(ParsedTemplate parsedTemplate, String[] values)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        StringBuffer resolved = new StringBuffer();
        int j = 0;
        for (int i = 0, n = parsedTemplate._tokens.size(); i < n; i++)
        {
            Object token = parsedTemplate._tokens.get(i);
            if (!b)
                if (token instanceof TemplateVariable)
                {
                    resolved.append(values[j++]);
                }
                else
                {
                    resolved.append(token.toString());
                }
            if (b)
            {
                resolved.append(token.toString());
                break;
            }
        }
        return resolved.toString();
    }

    static public String parseMessage(String message, Map keyValues)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        // The key list comes from the map's key set, so only names present in the map are
        // recognized, and their order follows the map's iteration order. A failed parse returns
        // null.
        ParsedTemplate t = MessageTemplate.parse(message, keyValues.keySet().toArray());
        if (!b)
        {
            if (!t.isSuccessful()) return null;
        }
        return MessageTemplate.toString(t, keyValues);
    }

}
