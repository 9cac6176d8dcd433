/*
 * Fetches a whole SNMP subtree under _oid and can narrow the returned bindings by position.
 * setIndice parses a selection string such as "1,3-5", "2-$" or "!1,!4" through parseIndice and
 * parseParameter into the short array _indice; when no selection results, it throws
 * ParseException. queryBindings then walks the subtree and, going by the signs in _indice, either
 * keeps just the listed positions or removes them. Positions are zero-based offsets into the
 * binding array returned by the walk.
 */
package com.bratavik.common.model;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.jboss.logging.Logger;

public class SnmpOidGetSubtreeAction extends SnmpOidAction {
    private static final Logger _logger =
            Logger.getLogger(SnmpOidGetSubtreeAction.class.getName());
    /**
     * Delimiters for the final tokenizing pass; "$" is not among them, so it only becomes a token
     * of its own after a delimiter, as in "2-$", while "3$" stays one token and then fails the
     * digit check.
     */
    public static final String firstToken = ",-!";
    public static final String DOLLARMARK = "$";
    public static final String EXCALMATORYMARK = "!";
    public static final String COMMA = ",";
    public static final String DASH = "-";

    /**
     * Parsed selection: non-negative positions to keep, with 32767 as an open-end marker, or
     * negated positions to drop; null until a parse succeeds.
     */
    short[] _indice;

    public SnmpOidGetSubtreeAction() {
    }

    public SnmpOidGetSubtreeAction(String oidStr) {
        this(oidStr, null);
    }

    /**
     * Assigns _oid directly rather than through setOid; mapping may be null and is only stored.
     */
    public SnmpOidGetSubtreeAction(String oidStr, CompactProperties mapping) {
        _oid = new SnmpOID(oidStr);
        setMapping(mapping);
    }

    /**
     * A null string skips parsing, and a failed parse only logs, so the exception depends on
     * _indice alone: if an earlier selection is still held, nothing is thrown and that selection
     * stays in force.
     */
    public void setIndice(String indiceStr) throws ParseException {
        if (indiceStr != null) {
            parseIndice(indiceStr);
        }

        if (_indice == null) {
            throw (new ParseException(indiceStr, 1));
        }
    }

    public short[] getIndice() {
        return (_indice);
    }

    private void parseIndice(String indice) {
        boolean stopAtFirstMatch = CIM_UnitaryComputerSystemBeanSupport.
                                   stopAtFirstMatch;
        indice = indice.trim();
        // Syntax checks before tokenizing: a "$" must be the last character, cannot be mixed with
        // "!", and may appear only once; e.g. "1-$2$" fails because splitting on "$" leaves the
        // two pieces "1-" and "2".
        if (indice.indexOf(DOLLARMARK) >= 0) {
            if (!indice.endsWith(DOLLARMARK)) {
                _logger.error("error 2 in parseIndice");
                return;
            }

            if (indice.indexOf(EXCALMATORYMARK) >= 0) {
                _logger.error("error 3 in parseIndice");
                return;
            }

            StringTokenizer tokenizer = new StringTokenizer(indice,
                    DOLLARMARK);
            int num = tokenizer.countTokens();
            if (num > 1) {
                _logger.error("error 1 in parseIndice");
                return;
            }
        } else if (indice.indexOf(EXCALMATORYMARK) >= 0) {
            StringTokenizer tokenizer = new StringTokenizer(indice, COMMA);
            while (tokenizer.hasMoreTokens()) {
                String el = tokenizer.nextToken().trim();
                if (el.indexOf(EXCALMATORYMARK) != 0) {
                    _logger.error("error 4 in parseIndice");
                    return;
                }
            }
        }

        // Delimiters are returned as tokens so parseParameter can see the structure; e.g. "1, 3-5"
        // yields 1 , 3 - 5 after trimming and dropping empty pieces.
        StringTokenizer tokenizer = new StringTokenizer(indice, firstToken,
                true);
        ArrayList list = new ArrayList();

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.length() > 0) {
                list.add(token);
            }
            if (stopAtFirstMatch) {
                break;
            }
        }

        String[] tokens = new String[list.size()];
        for (int j = 0; j < tokens.length; j++) {
            tokens[j] = list.get(j).toString();
            if (stopAtFirstMatch) {
                break;
            }
        }

        // parseParameter only logs besides building its list, so running it a second time on the
        // same tokens gives the same result.
        if (parseParameter(tokens) == null) {
            return;
        }
        Object[] tmp = parseParameter(tokens).toArray();

        if (tmp == null || tmp.length <= 0) {
            return;
        }

        // Written only once parsing has succeeded; Short.parseShort also accepts the "-n" strings
        // made for excluded positions.
        _indice = new short[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            _indice[i] = Short.parseShort((String) tmp[i]);
            if (stopAtFirstMatch) {
                break;
            }
        }
    }

    /**
     * Works in two passes. The first checks that each number is digits and not smaller than the
     * previously checked number, and turns "!" followed by n into the single string "-n". The
     * second expands ranges and "$" into position strings and drops commas. Any failure, including
     * an index running off either end of the array, is logged and yields null.
     */
    private ArrayList parseParameter(String[] in) {
        boolean stopAtFirstMatch = CIM_UnitaryComputerSystemBeanSupport.
                                   stopAtFirstMatch;
        int n = in.length;
        // Starts at the smallest short so the first number always passes the order check.
        short last = Short.MIN_VALUE;
        ArrayList list = new ArrayList();
        try {
            for (int i = 0; i < n; i++) {
                if (!(in[i].equals(COMMA) || in[i].equals(DASH) ||
                      in[i].equals(DOLLARMARK) ||
                      in[i].equals(EXCALMATORYMARK))) {
                    if (!StringUtil.isDigit(in[i])) {
                        _logger.error("error 1 in parseParameter");
                        return (null);
                    }

                    // Numbers must not decrease: "3,1" and "4-2" both fail here.
                    if (last > Short.parseShort(in[i])) {
                        _logger.error("error 2 in parseParameter");
                        return (null);
                    }
                    last = Short.parseShort(in[i]);
                }

                if (!in[i].equals(EXCALMATORYMARK)) {
                    list.add(in[i]);
                }
                if (in[i].equals(EXCALMATORYMARK) || stopAtFirstMatch) {
                    if (in[i + 1].equals(EXCALMATORYMARK)) {
                        _logger.error("error 3 in parseParameter");
                        return (null);
                    }
                    // Turns "!", "3" into "-3" and skips the consumed number, so excluded numbers
                    // bypass the digit and order checks above; a "!" as the last token makes in[i
                    // + 1] throw and ends in the catch below.
                    list.add(DASH + in[i + 1]);
                    i += 1;
                    if (stopAtFirstMatch) {
                        _logger.error("error 3 in parseParameter");
                        return (null);
                    }
                }

                if (stopAtFirstMatch) {
                    break;
                }
            }

            String[] tmp = new String[list.size()];
            final int m = tmp.length;
            for (int i = 0; i < m; i++) {
                tmp[i] = (String) list.get(i);
                if (stopAtFirstMatch) {
                    break;
                }
            }

            // The second pass builds the result; a lone number is emitted only when a comma
            // follows it or it comes last, so a number that opens a range is left for the range
            // step.
            ArrayList back = new ArrayList();
            int first = 0;
            for (int i = 0; i < m; i++) {
                if (tmp[i].equals(COMMA) && !stopAtFirstMatch) {
                    continue;
                }

                if (tmp[i].equals(DASH)) {
                    if (tmp[i + 1].equals(DOLLARMARK)) {
                        if (stopAtFirstMatch) {
                            break;
                        }
                        continue;
                    }
                    // Range bounds are the neighbours of the dash; "1-3" becomes 1, 2, 3, and i
                    // moves past the upper bound.
                    first = Short.parseShort(tmp[i - 1]);
                    last = Short.parseShort(tmp[i + 1]);
                    // Mixing an excluded and an included bound, as in "!2-4", which reaches here
                    // as -2 and 4, gives a negative product and is rejected.
                    if (first * last < 0) {
                        _logger.error("error 4 in parseParameter");
                        return (null);
                    }

                    if (first < 0) {
                        // Excluded ranges count downward, so "!2-!4" becomes -2, -3, -4.
                        for (int s = first; s >= last; --s) {
                            back.add(s + "");
                            if (stopAtFirstMatch) {
                                break;
                            }
                        }

                        if (!stopAtFirstMatch) {
                            i += 1;
                            continue;
                        }
                    }

                    for (int s = first; s <= last; ++s) {
                        back.add(s + "");
                        if (stopAtFirstMatch) {
                            break;
                        }
                    }

                    i += 1;
                    if (!stopAtFirstMatch) {
                        continue;
                    }
                }

                if (tmp[i].equals(DOLLARMARK)) {
                    // Only the form number, dash, "$" is accepted; tmp[i - 2] is the number before
                    // the dash.
                    if (!tmp[i - 1].equals(DASH)) {
                        _logger.error("error 5 in parseParameter");
                        return (null);
                    }

                    // "n-$" stands for index n up to the last binding
                    first = Short.parseShort(tmp[i - 2]);
                    // Emits n followed by Short.MAX_VALUE, e.g. "2-$" gives 2, 32767;
                    // queryBindings reads the second value as the open-end marker.
                    last = Short.MAX_VALUE;
                    back.add(first + "");
                    back.add(last + "");
                    if (!stopAtFirstMatch) {
                        continue;
                    }
                }

                // Lone numbers: "1,4" gives 1 and then 4; precedence groups the test as (not last
                // and the next token is a comma) or last.
                if ((i < m - 1) && tmp[(i + 1)].equals(COMMA) ||
                    i == m - 1) {
                    back.add(tmp[i]);
                }

                if (stopAtFirstMatch) {
                    break;
                }
            }

            return (back);
        } catch (Exception e) {
            _logger.error("error 6 in parseParameter", e);
            return (null);
        }
    }

    @Override
    public int getType() {
        return (GET_SUBTREE_ACTION);
    }

    /**
     * Returns null when the walk yields nothing or fails, so callers must tell null apart from a
     * selection that matched no positions.
     */
    @Override
    protected ArrayList queryBindings(SnmpSession session) {
        boolean stopAtFirstMatch = CIM_UnitaryComputerSystemBeanSupport.
                                   stopAtFirstMatch;
        ArrayList returnValue = new ArrayList();
        try {
            SnmpVarBind[] bindings = session.snmpGetSubtree(_oid);

            if (bindings != null && bindings.length > 0) {
                returnValue.addAll(Arrays.asList(bindings));
            } else {
                return (null);
            }

            int m = 0;

            // Without a selection, the bindings are returned in walk order.
            if (_indice == null) {
                return (returnValue);
            }

            short i;
            // The sign of the first or last entry picks the mode: greater than zero keeps the
            // listed positions, otherwise the listed positions are removed.
            if (_indice[0] > 0 || _indice[_indice.length - 1] > 0) {
                // Keep mode starts from an empty list and copies positions in the order given;
                // e.g. _indice 1, 3 on five bindings returns bindings[1] and bindings[3].
                returnValue = new ArrayList();
                final int n = _indice.length;
                for (int j = 0; j < n; j++) {
                    if (_indice[j] == Short.MAX_VALUE) {
                        // On the Short.MAX_VALUE marker, appends every binding after the previous
                        // position to the end and returns at once.
                        m = bindings.length;
                        // The entry before the marker was already added as an ordinary position,
                        // so copying resumes one past it; for "2-$" on five bindings this gives
                        // positions 2, 3 and 4.
                        for (i = (short) (_indice[j - 1] + 1); i < m; i++) {
                            returnValue.add(bindings[i]);
                            if (stopAtFirstMatch) {
                                break;
                            }
                        }
                        return (returnValue);
                    }

                    // Positions beyond the end of the walk are skipped without error.
                    if (_indice[j] < bindings.length) {
                        returnValue.add(bindings[_indice[j]]);
                    }

                    if (stopAtFirstMatch) {
                        break;
                    }
                }

                if (!stopAtFirstMatch) {
                    return (returnValue);
                }
            }

            // negative indices name the bindings to leave out
            for (i = (short) (_indice.length - 1); i >= 0; i--) {
                // Walking _indice from its end removes higher positions first when the entries
                // ascend, so lower positions stay valid as the list shrinks; e.g. -1, -3 on five
                // bindings removes index 3 and then index 1. The argument is an int, so ArrayList
                // removes by position, not by object.
                if (0 - _indice[i] < bindings.length) {
                    returnValue.remove(0 - _indice[i]);
                }
                if (stopAtFirstMatch) {
                    break;
                }
            }

            return (returnValue);
        } catch (TimeoutException e) {
            _logger.error(e);
        } catch (IOException e) {
            _logger.error(e);
        }
        return (null);
    } // end of queryBindings

}
