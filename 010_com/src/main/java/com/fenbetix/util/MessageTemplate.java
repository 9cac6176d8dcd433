/*
 * Turns templates whose placeholders begin with '$' into a ParsedTemplate of literal strings and
 * VariableToken entries, then rebuilds text from it. parse runs first, and its result feeds either
 * toString variant. The Map variant fills variables by name lookup and the String[] variant fills
 * them by position. parseMessage chains parse and the Map variant, using the map's keys as the
 * allowed names, and returns null when a placeholder matches none of them.
 */
package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class provides utility methods to parse message templates and to generate messages from them.
 *
 */
public class MessageTemplate
{
    /**
     * Only static methods are offered, and the private constructor keeps any instance from being
     * made.
     */
    private MessageTemplate ()
    {
    }

     /**
     * Parses string template into tokens. <br> <br> The template syntax is like:<br>
     * <code>This is a $String message with $Integer value and time $Date.<br>
     *</code>
     * @param template message template
     * @param names template parameter names are written after '$'.
     * @return parsed template.
     */
    public static ParsedTemplate parse (String template, Object[] names)
    {
        // Text without any '$' becomes one literal token, with null keys and no variable.
        if (template.indexOf("$") == -1)
        {
            return new ParsedTemplate(template);
        }

        ParsedTemplate retval = new ParsedTemplate(5);
        final String token = "$";
        // "$$" stands for a literal '$'; it is marked with "@@" before splitting
        String newPattern = StringUtil.replaceString(template, "$$", "$@@");
        final String[] tokens = StringParser.parse(newPattern, '$');
        // The first piece is kept as leading literal text unless it is empty.
        final int pLen = tokens[0].length();
        int idx = 1;
        if (pLen > 0)
        {
            retval.add(tokens[0]);
        }
        ArrayList varNames = new ArrayList();
        for (int i = idx; i < tokens.length; i++)
        {
            String m = tokens[i];
            boolean b = false;
            // A last piece that is empty or only whitespace fails the whole parse and reports "$"
            // as the wrong variable; a blank piece anywhere else goes on to name matching.
            if (i == tokens.length - 1)
            {
                b = m.trim().length() == 0;
                if (b)
                {
                    return new ParsedTemplate("$", false);
                }
                b = m.startsWith("@@");
            }
            else
            {
                b = m.startsWith("@@");
            }
            // An escaped piece yields a literal "$" followed by the rest of the piece after the
            // "@@" marker.
            if (b)
            {
                retval.add(token);
                retval.add(m.substring(2));
                continue;
            }
            // Names are tried in array order and the first one that starts the piece wins. With
            // names "Id" and "IdNum", the piece "IdNum rest" matches "Id" when "Id" comes first,
            // leaving "Num rest" as literal text.
            for (int j = 0; j < names.length; j++)
            {
                String key = names[j].toString();
                boolean dotd = false;
                int idx1 = -1;
                // A name ending in ".d" accepts a numeric suffix. For "Time.d" and the piece
                // "Time.12 ok", idx1 is 4 and the '.' sits at index 4. The digits run up to k = 7,
                // so the key becomes "Time.12" and " ok" stays literal.
                if (key.endsWith(".d"))
                {
                    dotd = true;
                    idx1 = names[j].toString().length() - 2;
                    key = key.substring(0, idx1);
                }
                b = m.startsWith(key);
                if (b)
                {
                    if (dotd)
                    {
                        // The piece is too short to hold the '.' after the name, so this name does
                        // not match.
                        if (m.length() < idx1 + 1)
                        {
                            b = false;
                        }
                        else
                        {
                            b = m.charAt(idx1) == '.';
                            if (!b)
                            {
                                System.out.println(". not found");
                                // A missing '.' only moves on to the next name, and b is already
                                // false.
                                continue;
                            }
                            int k = idx1 + 1;
                            for (; k < m.length(); k++)
                            {
                                char date = m.charAt(k);
                                if (!Character.isDigit(date))
                                {
                                    break;
                                }
                            }
                            // No digit after the '.' rejects this name; the suffix appended below
                            // is discarded because the next name resets key.
                            if (k == idx1 + 1)
                            {
                                System.out.println("digit not found, j:" + k);
                                b = false;
                            }
                            key += m.substring(idx1, k);
                        }
                    }

                    if (b)
                    {
                        // The variable token is added first, then the remainder of the piece as
                        // literal text.
                        retval.add(new VariableToken(key));
                        retval.add(m.substring(key.length()));
                        // Each match records its key, so a name used twice in the template appears
                        // twice in the keys.
                        varNames.add(key);
                        break;
                    }
                }
            }
            // A piece that matches no name fails the parse, and the wrong-variable token is '$'
            // plus the whole piece, trailing text included.
            if (!b)
            {
                return new ParsedTemplate(token + m, false);
            }
        }
        // Keys are stored in the order they occur in the template.
        String[] variables = new String[varNames.size()];
        for (int i = 0; i < variables.length; i++)
        {
            variables[i] = (String) varNames.get(i);
        }
        retval._keys = variables;
        return retval;
    }

     /**
     * Return parsed template to string using given values.
     * @param template message template
     * @param values key/value for the template parameters.
     * @return  created message.
     */
    public static String toString (ParsedTemplate template, Map<String, Object> values)
    {
        String buffer;
        // A template with variables is rebuilt token by token, and each VariableToken's name is
        // looked up in the map.
        if (template.hasVariable())
        {
            StringBuffer buff = new StringBuffer();
            for (int i = 0, i_len = template._tokens.size(); i < i_len; i++)
            {
                Object obj = template._tokens.get(i);
                if (obj instanceof VariableToken)
                {
                    obj = values.get(((VariableToken) obj)._name);
                    if (obj != null)
                    {
                        buff.append(obj.toString());
                    }
                    else
                    {
                        // A missing or null value only logs a warning and adds no text, so the
                        // placeholder vanishes from the result.
                        obj = template._tokens.get(i);
                        Logger2.warn(((VariableToken) obj)._name + " was not found.");
                    }
                }
                else
                {
                    buff.append(obj.toString());
                }
            }
            buffer = buff.toString();
        }
        else if (template._tokens.size() == 1)
        {
            // A single token, such as a template without '$', is returned as it is, without a
            // buffer.
            buffer = template._tokens.get(0).toString();
        }
        else
        {
            StringBuffer buff = new StringBuffer();
            for (int i = 0, i_len = template._tokens.size(); i < i_len; i++)
            {
                buff.append(template._tokens.get(i).toString());
            }
            buffer = buff.toString();
        }
        return buffer;
    }

    /**
     * Return parsed template to string using given values.
     * @param template message template
     * @param values values for the template parameters.
     * @return  created message.
     */
    public static String toString (ParsedTemplate template, String[] values)
    {
        StringBuffer buffer = new StringBuffer();
        int valueIdx = 0;

        // Values are used by position, one per VariableToken including repeats. Fewer values than
        // variables throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0, i_len = template._tokens.size(); i < i_len; i++)
        {
            Object obj = template._tokens.get(i);
            if (obj instanceof VariableToken)
            {
                buffer.append(values[valueIdx++]);
            }
            else
            {
                buffer.append(obj.toString());
            }
        }
        return buffer.toString();
    }

    /**
     * Parses with the map's keys as the names and fills the variables from the same map; returns
     * null if any placeholder fails to match.
     */
    public static String parseMessage (String msgTemplate, Map names)
    {
        ParsedTemplate pt = MessageTemplate.parse(msgTemplate, names.keySet().toArray());
        if (!pt.isSuccessful())
        {
            return null;
        }
        else
        {
            return toString(pt, names);
        }
    }
}
