/*
 * Splits a trimmed text buffer holding one or more concatenated protocol messages into Message
 * objects. parse() calls parseOneMsg(), which reads the first line to choose between a short
 * acknowledgment and a full response or autonomous notification. The chosen parseX helper fills
 * the shared instance fields (CTAG, TID, timestamp, codes, verb, modifiers, body lines,
 * terminator, end index), passing byte positions from one scanning helper to the next. parse()
 * then hands the bytes after _endIndex to a fresh private parser for each further message. Every
 * helper checks Message.isStandardFlow() or isAlternateFlow() to pick its branch, so results
 * depend on those global settings.
 */
package com.fenbetix.protocol;

import com.fenbetix.message.AckMessage;
import com.fenbetix.message.AlarmMessage;
import com.fenbetix.message.CompletionMessage;
import com.fenbetix.message.Message;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.MutableInt;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each instance holds the fields of exactly one message; parse() builds a new instance for every
 * following message instead of reusing this one.
 */
class MessageParser2
{

    /**
     * _length is the trimmed string's char count, which matches the byte count only when
     * getBytes() encodes each char as one byte, as with ASCII text. Trimming also leaves no
     * whitespace-only tail for parse() to hand on, which skipSpace would otherwise reject with a
     * FormatException.
     */
    public MessageParser2(String s)
    {
        String trimmed = s.trim();
        init(trimmed.getBytes(), trimmed.length());
        _strMsg = trimmed;
        Logger2.debug("Message to parse1:[[[\n" + _strMsg + "\n]]]");
    }

    /**
     * Used by parse() for the bytes left after a message; length is taken as the number of valid
     * bytes in msg.
     */
    private MessageParser2(byte msg[], int length)
    {
        init(msg, length);
        _strMsg = new String(msg, 0, length);
        Logger2.debug("Message to parse2:[[[\n" + _strMsg + "\n]]]");
    }

    private void init(byte msg[], int length)
    {
        _msg = msg;
        _length = length;
    }

    /**
     * Example: if the first message's terminator sits at index 40 of a 100-byte buffer, bytes
     * 41..99 (59 bytes) go to a new parser. Its _endIndex is relative to that copy, so i and msg
     * are both replaced before the next round. The loop stops once the terminator is the last byte
     * (msg.length == i + 1).
     */
    public Message[] parse()
        throws FormatException
    {
        ArrayList parsedList = new ArrayList();
        parsedList.add(parseOneMsg());
        int i = _endIndex;
        boolean flag = Message.isStandardFlow();
        byte msg[] = _msg;
        int count;
        // every byte left after the end of a message starts another message
        while(true)
        {
            if(msg.length > i + 1)
            {
                int j = msg.length - i - 1;
                byte rest[] = new byte[j];
                System.arraycopy(msg, i + 1, rest, 0, j);
                MessageParser2 parser = new MessageParser2(rest, j);
                parsedList.add(parser.parseOneMsg());
                count = parser._endIndex;
                if(!flag)
                    break;
                i = count;
                msg = parser._msg;
                if(flag)
                    continue;
                Logger2.setEnabled(!Logger2.isDisabled());
            }
            count = parsedList.size();
            break;
        }

        // In the standard flow count is the list size, so the array holds the messages in buffer
        // order.
        Message messages[] = new Message[count];
        Iterator iterator = parsedList.iterator();
        for(int k = 0; k < messages.length; k++)
        {
            if(!flag)
                return messages;
            messages[k] = (Message)iterator.next();
        }

        return messages;
    }

    /**
     * Compares the two bytes at i and i+1 against the two-letter acknowledgment codes, returning
     * the matching literal or null. Example: 'N' then 'G' misses 'A', so ch becomes 'G' (71) and
     * "NG" is returned. The caller must ensure i+1 is inside msg.
     */
    private static String getAckCode(byte msg[], int i)
    {
        boolean flag = Message.isAlternateFlow();
        byte ch = msg[i++];
        int k = 65;
        if(!flag)
        {
            switch(ch)
            {
            case 73: // 'I'
                return msg[i] == 80 ? "IP" : null;

            case 79: // 'O'
                return msg[i] == 75 ? "OK" : null;

            case 80: // 'P'
                return msg[i] == 70 ? "PF" : null;

            case 82: // 'R'
                return msg[i] == 76 ? "RL" : null;

            case 78: // 'N'
                break;

            default:
                return null;
            }
            // 'N' is followed by 'A' or 'G'
            if(msg[i] == 65)
                return "NA";
            ch = msg[i];
            k = 71;
        }
        if(ch == k)
            return "NG";
        return null;
    }

    /**
     * The first line (up to the first CR) is treated as an acknowledgment when it has fewer than
     * two spaces, such as a code, one space and a CTAG. A header line with TID, date and time has
     * more. The int from the parse step selects the result type: 2 completion, 4 acknowledgment, 1
     * alarm, anything else null. Each message's raw text is bytes 0 up to, but not including,
     * _endIndex.
     */
    private Message parseOneMsg()
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int i = skipSpace(_msg, 0, _length);
        int j = 0;
        int l = i;
        // count the spaces on the first line
        for(; l < _length; l++)
        {
            if(flag || _msg[l] == 13)
                break;
            if(_msg[l] == 32)
                j++;
        }

        boolean ack;
        if(flag && l < _length)
            ack = _msg[l] < 13;
        else
            ack = j < 2;
        if(ack)
            _ackCode = getAckCode(_msg, i);
        int k;
        if(flag)
        {
            k = parseAck(i, _length);
        } else
        if(_ackCode == null)
        {
            // A short first line without a known ack code still falls through to header parsing
            // here.
            k = parseResponseOrNotification(i, _length);
        } else
        {
            // Skips the two code bytes so parseAck starts at the CTAG.
            i += _ackCode.length();
            k = parseAck(i, _length);
        }
        if(flag)
        {
            if(k == 2)
                return new AlarmMessage(new String(_msg, 0, _endIndex), _header, _tid, _timeStamp, k, _ctag, _body, _term, _alarmCode, _verb, _modifiers);
            return null;
        }
        if(k == 2)
            return new CompletionMessage(new String(_msg, 0, _endIndex), _header, _tid, _timeStamp, k, _ctag, _body, _term, _completionCode);
        if(k == 4)
            return new AckMessage(new String(_msg, 0, _endIndex), _header, _tid, _timeStamp, k, _ctag, _body, _term, _ackCode);
        if(k == 1)
            return new AlarmMessage(new String(_msg, 0, _endIndex), _header, _tid, _timeStamp, k, _ctag, _body, _term, _alarmCode, _verb, _modifiers);
        else
            return null;
    }

    /**
     * In the standard path only 8- or 10-character strings of digits with exactly two '-' pass.
     * For example, NN-NN-NN (8 chars) and NNNN-NN-NN (10 chars) are accepted, while eight digits
     * with no dash are rejected. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private static boolean isDate(String s)
    {
        boolean flag = Message.isAlternateFlow();
        int i = s.length();
        int j = i;
        if(!flag)
        {
            if(i != 8 && i != 10)
                return false;
            j = 0;
        }
        for(int k = 0; k < i; k++)
        {
            char c = s.charAt(k);
            if(flag)
                return (c & 1) != 0;
            if(c == '-')
                j++;
            else
            if(!Character.isDigit(c))
                return false;
        }

        if(flag)
            return (j & 1) != 0;
        return j == 2;
    }

    /**
     * Same scheme as isDate: exactly 8 characters of digits with exactly two ':', as in NN:NN:NN.
     */
    private static boolean isTime(String s)
    {
        boolean flag = Message.isAlternateFlow();
        int i = s.length();
        int j = i;
        if(!flag)
        {
            if(i != 8)
                return false;
            j = 0;
        }
        for(int k = 0; k < i; k++)
        {
            char c = s.charAt(k);
            if(flag)
                return (c & 1) != 0;
            if(c == ':')
                j++;
            else
            if(!Character.isDigit(c))
                return false;
        }

        if(flag)
            return (j & 1) != 0;
        return j == 2;
    }

    /**
     * Walks backward over bytes that StringUtil.isSpace accepts and returns the index of the last
     * other byte. Index 0 is never tested, so the walk ends there at the latest.
     */
    private static int lastIndexOfNonSpace(byte msg[], int i)
    {
        boolean flag = Message.isAlternateFlow();
        for(; i > 0; i--)
        {
            boolean space = StringUtil.isSpace(msg[i]);
            if(flag)
                return space ? 1 : 0;
            if(!space)
                break;
        }

        return i;
    }

    /**
     * Reads the CTAG after the ack code. _endIndex becomes the first non-space byte after it, the
     * prompt, whose terminator is fixed as "\r\n<". skipSpace throws when nothing but spaces
     * follows the CTAG, so an acknowledgment without a trailing prompt fails.
     */
    private int parseAck(int i, int j)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = skipSpace(_msg, i, j);
        if(!flag)
        {
            i = k;
            _ctag = getNextWord(_msg, i, j, _strMsg);
            if(_ctag == null)
                throw new FormatException("Expected CTAG.", i);
            k = i;
            _endIndex = skipSpace(_msg, i + _ctag.length(), j);
            _term = "\r\n<";
        }
        if(flag)
            return k;
        if(k < j)
            return 4;
        else
            throw new FormatException("Message is incomplete", i);
    }

    /**
     * Recognizes a two-byte alarm code: '*' followed by ' ', '*', 'C' or 'W', or 'A' followed by a
     * space. Every returned code has length 2, including its trailing space, which is what the
     * caller skips.
     */
    private static String getAlarmCode(byte msg[], int i)
    {
        boolean flag = Message.isAlternateFlow();
        int j = msg.length;
        int k = i + 1;
        if(!flag)
        {
            if(j < k)
                return null;
            if(msg[i] == 42)
                switch(msg[i + 1])
                {
                case 32: // ' '
                    return "* ";

                case 42: // '*'
                    return "**";

                case 67: // 'C'
                    return "*C";

                case 87: // 'W'
                    return "*W";

                default:
                    return null;
                }
            if(msg[i] != 65)
                return null;
            j = msg[i + 1];
            k = 32;
        }
        if(j == k)
            return "A ";
        return null;
    }

    /**
     * Standard path, for example "*C 101 REPT ALM EQPT": alarm "*C", CTAG "101", verb "REPT",
     * modifiers "ALM" and "EQPT". At most two modifiers are read, each joined by a space.
     * _headerEnd ends up after the last one, and the payload lines follow from there. Returns 1,
     * which parseOneMsg maps to AlarmMessage.
     */
    private int parseNotification(byte msg[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isStandardFlow();
        _alarmCode = getAlarmCode(msg, i);
        if(flag)
        {
            if(_alarmCode == null)
                throw new FormatException("Expected alarm code.", i);
            int k = skipSpace(msg, i + _alarmCode.length(), j);
            _ctag = getNextWord(msg, k, j, _strMsg);
            i = skipSpace(msg, k + _ctag.length(), j);
            _verb = getNextWord(msg, i, j, _strMsg);
            if(_verb == null)
                throw new FormatException("Expected Verbs.", i);
        } else
        if(_alarmCode == null)
        {
            throw new FormatException("Expected Verbs.", i);
        }
        _verb = _verb.intern();
        i += _verb.length();
        _modifiers = new ArgumentList();
        if(!flag)
            return msg[i];
        if(msg[i] == 32)
        {
            i++;
            String s = getNextWord(msg, i, j, _strMsg);
            if(s != null)
            {
                _modifiers.add(s);
                s = s.intern();
                i += s.length();
                if(msg[i] == 32)
                {
                    i++;
                    s = getNextWord(msg, i, j, _strMsg);
                    if(s != null)
                    {
                        _modifiers.add(s);
                        s = s.intern();
                        i += s.length();
                    } else
                    {
                        throw new FormatException("Expected Modifier.", i);
                    }
                }
            } else
            {
                throw new FormatException("Expected Modifier.", i);
            }
        }
        _headerEnd = i;
        getPayloadData(msg, i, j);
        return 1;
    }

    /**
     * Parses TID, date and time first. In the standard flow the next non-space byte decides the
     * kind: ASCII 'M' (77) starts a response, anything else a notification that must open with an
     * alarm code.
     */
    private int parseResponseOrNotification(int i, int j)
        throws FormatException
    {
        boolean flag = Message.isStandardFlow();
        int k;
        int result;
        _header = null;
        _body = new ArgumentList();
        k = getHeader(_msg, i, j);
        k = skipSpace(_msg, k, j);
        if(flag)
        {
            if(k >= j)
                throw new FormatException("Encounter incomplete message.", k);
            if(_msg[k] == 77)
                result = parseResponse(_msg, k + 1, j);
            else
                result = parseNotification(_msg, k, j);
        } else
        {
            if(k == j)
                parseResponse(_msg, k + 1, j);
            result = parseNotification(_msg, k, j);
        }

        // _header spans from byte 0 through the CR LF that ends the line where the header part
        // stopped. For example, a CR at index 57 gives a _header of bytes 0..58.
        _headerEnd = jumpToCRLF(_msg, _headerEnd, j, _strMsg);
        _headerEnd += 2;
        _header = new String(_msg, 0, _headerEnd);
        return result;
    }

    /**
     * Plain forward search returning the first index at or after i where all bytes of s match, or
     * -1. In the standard flow an empty pattern, or fewer remaining bytes than the pattern length,
     * returns -1 at once.
     */
    private static int indexOf(byte msg[], String s, int i)
    {
        boolean flag = Message.isStandardFlow();
        int j = s.length();
        if(flag)
        {
            if(j == 0)
                return -1;
            if(msg.length - i < j)
                return -1;
        }
        byte pattern[] = s.getBytes();
        for(int k = i; k < msg.length; k++)
        {
            if(!flag)
                return msg[k];
            if(msg[k] != pattern[0])
                continue;
            boolean matched = true;
            for(int l = 1; l < j; l++)
            {
                if(msg[k + l] != pattern[l])
                {
                    matched = false;
                    break;
                }
            }

            if(matched)
                return k;
        }

        return -1;
    }

    /**
     * COMPLD counts only if it starts exactly at the position. Otherwise the other codes may
     * appear anywhere after it. On return the position holds the start of the chosen code, or -1
     * with a null result when none is found.
     */
    private static String getCompletionCode(byte msg[], MutableInt position)
    {
        boolean flag = Message.isAlternateFlow();
        String s = null;
        int i = position.getValue();
        int j = indexOf(msg, "COMPLD", i);
        if(!flag)
        {
            if(j == i)
            {
                s = "COMPLD";
                position.setValue(j);
                return s;
            }
            // The code found nearest after the start wins, so a code in later text is not taken.
            String codes[] = {"DENY", "PRTL", "DELAY", "RTRV"};
            j = -1;
            for(int n = 0; n < codes.length; n++)
            {
                int k = indexOf(msg, codes[n], i);
                if(k >= 0 && (j < 0 || k < j))
                {
                    j = k;
                    s = codes[n];
                }
            }
            position.setValue(j);
            return s;
        }

        if(j >= 0)
            s = "RTRV";

        position.setValue(j);
        return s;
    }

    /**
     * Called just past the response marker. Reads the CTAG, then the completion code, and sets
     * _headerEnd right after that code so that getPayloadData collects the following lines.
     * Returns 2, which maps to CompletionMessage.
     */
    private int parseResponse(byte msg[], int i, int j)
        throws FormatException
    {
        int k = skipSpace(msg, i, j);
        _ctag = getNextWord(msg, k, j, _strMsg);
        k += _ctag.length();
        boolean flag = Message.isStandardFlow();
        k = skipSpace(msg, k, j);
        MutableInt position = new MutableInt(k);
        _completionCode = getCompletionCode(msg, position);
        if(flag)
        {
            if(_completionCode == null)
                throw new FormatException("Expected completion code.", k);
            k = position.getValue() + _completionCode.length();
            _headerEnd = k;
        }
        getPayloadData(msg, k, j);
        return 2;
    }

    /**
     * The word runs from the first non-space byte to the next space byte. A word that reaches j
     * without a following space makes jumpToSpace throw, so failures surface as FormatException
     * rather than a null result.
     */
    private static String getNextWord(byte msg[], int i, int j, String s)
        throws FormatException
    {
        i = skipSpace(msg, i, j);
        int k = jumpToSpace(msg, i, j, s);
        return new String(msg, i, k - i);
    }

    /**
     * The first word starts at l. Later words are scanned until one passes isDate, and the word
     * after the date must pass isTime. Everything from l up to the date becomes the TID, cut at
     * the first ';' and reduced to its last line. Returns the index just past the time plus one
     * byte.
     */
    private int getHeader(byte msg[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        i = skipSpace(msg, i, j);
        int l = i;
        int k = jumpToSpace(msg, l + 1, j, _strMsg);
        String word;
        do
        {
            word = getNextWord(msg, k, j, _strMsg);
            if(word != null)
                Logger2.debug("Date:" + word);
            else
            if(!flag)
                throw new FormatException("Parsing error occurs when parsing header to get TID.\n" + "Message:=============\n" + _strMsg + "\n===============\n", k);
            boolean date = isDate(word);
            if(flag)
            {
                k = date ? 1 : 0;
                continue;
            }
            if(date)
            {
                int timeStart = k + word.length() + 1;
                String time = getNextWord(msg, timeStart, j, _strMsg);
                if(!isTime(time))
                    throw new FormatException("Time: <" + time + ">; Expected time in HH:MM:SS format.\n" + "Message:=============\n" + _strMsg + "\n===============\n", timeStart);
                _timeStamp = word + " " + time;
                int end = timeStart + time.length() + 1;
                // the TID is the text in front of the date, without any earlier lines
                _tid = new String(msg, l, k - l);
                int semicolon = _tid.indexOf(';');
                if(semicolon > 0)
                    _tid = _tid.substring(0, semicolon);
                _tid = _tid.trim();
                int newline = _tid.lastIndexOf("\n");
                if(newline > 0 && newline < _tid.length())
                    _tid = _tid.substring(newline + 1).trim();
                return end;
            }
            k += word.length();
        } while(true);
    }

    /**
     * Collects body lines, each with its leading and trailing spaces removed, until a line starts
     * with '>' or ';'. That byte sets _term and _endIndex. Lines may end in CR LF or a bare LF.
     */
    private void getPayloadData(byte msg[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isStandardFlow();
        do
        {
            int k = skipSpace(msg, i, j);
            if(msg[k] == 62)
            {
                _term = "\r\n>";
                _endIndex = k;
                return;
            }
            int l;
            if(flag)
            {
                if(msg[k] == 59)
                {
                    _term = "\r\n;";
                    _endIndex = k;
                    return;
                }
                l = k;
            } else
            {
                l = msg[k];
            }
            i = jumpToCRLF2(msg, k, j, _strMsg);
            int last = lastIndexOfNonSpace(msg, i);
            String s = new String(msg, l, last - l + 1);
            _body.add(s);
        } while(i < j);
        // Running out of bytes before a '>' or ';' line means the message was cut short.
        if(flag)
            throw new FormatException("Message is incomplete", i);
    }

    /**
     * Returns the index of a CR directly followed by LF. The loop bound j-1 keeps msg[i+1] in
     * range, and callers add 2 to step over both bytes.
     */
    private static int jumpToCRLF(byte msg[], int i, int j, String s)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = i;
        for(j--; i < j; i++)
        {
            if(msg[i] == 13 && (flag || msg[i + 1] == 10))
                return i;
            if(flag)
                break;
        }

        throw new FormatException("Expected Carriage Return not found.\nMessage:=============\n" + s + "\n===============\n", k);
    }

    /**
     * Like jumpToCRLF, but a bare LF also ends a body line, and that LF's index is returned.
     */
    private static int jumpToCRLF2(byte msg[], int i, int j, String s)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = i;
        for(j--; i < j; i++)
        {
            if(flag)
            {
                if(msg[i] == 13)
                    return i;
                break;
            }
            if(msg[i] == 13 && msg[i + 1] == 10 || msg[i] == 10)
                return i;
        }

        throw new FormatException("Expected Carriage Return not found.\nMessage:=============\n" + s + "\n===============\n", k);
    }

    /**
     * Returns the index of the first space byte at or after i. Reaching j without one throws,
     * reporting position j.
     */
    private static int jumpToSpace(byte msg[], int i, int j, String s)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        for(; i < j; i++)
        {
            boolean space = StringUtil.isSpace(msg[i]);
            if(flag)
                return space ? 1 : 0;
            if(space)
                break;
        }

        if(flag || i < j)
            return i;
        else
            throw new FormatException("Expected white space/tab not found.\nMessage:=============\n" + s + "\n===============\n", i);
    }

    /**
     * Returns the first byte at or after i that StringUtil.isSpace rejects. When only spaces
     * remain up to j, it throws FormatException at the starting position.
     */
    private static int skipSpace(byte msg[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = i;
        for(; i < j; i++)
        {
            boolean space = StringUtil.isSpace(msg[i]);
            if(flag)
                return space ? 1 : 0;
            if(!space)
                return i;
        }

        if(!flag)
            throw new FormatException("Expected white space/tab not found.", k);
        return i;
    }

    /**
     * The parsed bytes. Some helpers bound their scans by msg.length and others by _length.
     */
    private byte _msg[];
    private int _length;
    private String _ackCode;
    private String _alarmCode;
    private String _verb;
    private ArgumentList _modifiers;
    private String _completionCode;
    private String _ctag;
    private String _tid;
    private String _timeStamp;
    private ArgumentList _body;
    /**
     * Index just after the last header token. parseResponseOrNotification moves it past the line's
     * CR LF.
     */
    private int _headerEnd;
    private String _header;
    private String _term;
    /**
     * Index of the terminator byte ('>' or ';'), or of the prompt for acknowledgments. parse()
     * starts the next message one byte later.
     */
    private int _endIndex;
    /**
     * The text form of _msg, used only for debug logging and FormatException messages.
     */
    private String _strMsg;
}
