/*
 * Splits raw host message text into typed Message objects: acknowledgements, completion responses
 * and alarm notifications. Each parser works on one byte buffer and records what it finds in
 * instance fields, which parseOneMsg then passes to the matching Message constructor. parse reads
 * one message, then copies the bytes after that message's terminator into a fresh parser and
 * repeats until no bytes remain. Static scanning helpers move an index through the buffer and
 * throw FormatException, usually with the whole text for context, when an expected blank, word or
 * line break is not found.
 */
package com.fenbetix.hostmsg;

import com.fenbetix.util.MutableInt;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses raw message text into response, acknowledgement and alarm messages.
 */
class MessageParser
{
    /**
     * Text of the buffer, used for debug output and in FormatException messages.
     */
    private String _strMsg;
    /**
     * Bytes being parsed; _length bounds the scans in parseOneMsg, while parse and indexOf use the
     * array length.
     */
    private byte[] _msg;
    private int _length;
    /**
     * Two-letter acknowledgement code; parseOneMsg takes the acknowledgement path only when this
     * is set.
     */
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
     * Offset just past the header; parseResponseOrNotification later moves it past the CR LF of
     * the line and cuts _header from byte 0 to it.
     */
    private int _headerEnd;
    private String _header;
    /**
     * Line break plus the byte that ended the message, such as "\r\n>" or "\r\n;".
     */
    private String _term;
    /**
     * Index of the terminating byte; the message text is bytes 0 up to here, exclusive, and the
     * next sub-message starts one byte later.
     */
    private int _endIndex;

    public MessageParser(String msgStr)
    {
        // Trimming drops surrounding whitespace, so a trailing line break after the final
        // terminator does not count as a further sub-message in parse.
        msgStr = msgStr.trim();
        init(msgStr.getBytes(), msgStr.length());
        _strMsg = msgStr;
        Logger2.debug("Message to parse1:[[[\n" + _strMsg + "\n]]]");
    }

    /**
     * Used by parse for each following sub-message; the buffer is a fresh copy, so the whole array
     * is the message.
     */
    private MessageParser(byte[] msg, int length)
    {
        init(msg, length);
        _strMsg = new String(msg, 0, length);
        Logger2.debug("Message to parse2:[[[\n" + _strMsg + "\n]]]");
    }

    /**
     * Message may contain sub-messages, so the strategy here is to take the
     * whole bytes to parser and keep eating from the byte until the message
     * is parsed totally.
     *
     * parse() calls parseOneMsg() to parse one of the sub-message
     * at one time, and gets back the position in the whole message,
     * so it can take different subsets of the whole message to be parsed.
     */
    public Message[] parse() throws FormatException
    {
        ArrayList msgs = new ArrayList();
        Message msg = parseOneMsg();
        int index = _endIndex;
        msgs.add(msg);
        byte[] message = _msg;
        // Continue while at least one byte follows the previous terminator. Example: a 40-byte
        // buffer whose first terminator is at 19 leaves 20 bytes, copied from index 20 into a new
        // parser; that parser's _endIndex is relative to the copy, so the next test uses the
        // copy's length.
        while (message.length > index + 1)
        { //Maybe multiple
            int newLength = message.length - index - 1;
            byte[] newMessage = new byte[ newLength];
            System.arraycopy(message, index + 1, newMessage, 0, newLength);
            MessageParser parser = new MessageParser(newMessage, newLength);
            msg = parser.parseOneMsg();
            msgs.add(msg);
            index = parser._endIndex;
            message = parser._msg;
        }
        // parseOneMsg returns null for an unknown type code, and such nulls are copied into the
        // array like any other entry.
        Message[] retVal = new Message[ msgs.size()];
        Iterator iter = msgs.iterator();
        for (int i = 0; i < retVal.length; i++)
        {
            retVal[i] = (Message) iter.next();
        }
        return retVal;
    }

    /**
     * Recognises an acknowledgement code from the first letter and the one after it; any other
     * pair gives null. Example: "OK 12" yields "OK", "OX 12" yields null.
     */
    private static String getAckCode(byte[] msgBytes, int index)
    {
        byte letter0 = msgBytes[index++];
        switch (letter0)
        {
        case 'I':
            if (msgBytes[index] == 'P')
            {
                return "IP";
            }
            return null;

        case 'R':
            if (msgBytes[index] == 'L')
            {
                return "RL";
            }
            return null;

        case 'O':
            if (msgBytes[index] == 'K')
            {
                return "OK";
            }
            return null;

        case 'P':
            if (msgBytes[index] == 'F')
            {
                return "PF";
            }
            return null;

        case 'N':
            byte letter1 = msgBytes[index];
            if (letter1 == 'A')
            {
                return "NA";
            }
            if (letter1 == 'G')
            {
                return "NG";
            }
            return null;

        default:
            return null;
        }
    }


    private Message parseOneMsg() throws FormatException
    {
        // Leading blanks are skipped; skipSpace throws if the buffer is empty or all blank.
        int position = skipSpace(_msg, 0, _length);
        int spaceCount = 0;
        int beginIndexOfMsg = position;
        // Only the first line, up to the first CR, is counted. Example: "IP 15" has one space and
        // is tested for an ack code, while "SITE 01-02-03 04:05:06" has two and goes straight to
        // the response/notification path.
        for (int i = position; i < _length; i++)
        {
            if (_msg[i] == '\r')
            {
                break;
            }
            if (_msg[i] == ' ')
            {
                spaceCount++;
            }
        }

        if (spaceCount < 2)
        {
            //fewer than two spaces before the first CR: look for an ack code
            _ackCode = getAckCode(_msg, beginIndexOfMsg);
        }

        int responseOrNotification;
        // If the code check fails, the same text is still parsed as a response or notification, so
        // a first line with unknown letters is not rejected here.
        if (_ackCode != null)
        {
            position += _ackCode.length();
            responseOrNotification =
                parseAck(position, _length);
        }
        else
        {
            responseOrNotification =
                parseResponseOrNotification(position, _length);
        }
        // The type code from the parse step picks the class: 2 completion response, 4
        // acknowledgement, 1 alarm. The text given to each is bytes 0 up to, not including, the
        // terminator at _endIndex.
        if (responseOrNotification == 2)
        {
            return new CompletionResponse(new String(_msg, 0, _endIndex),
                                          _header, _tid, _timeStamp,
                                          responseOrNotification,
                                          _ctag, _body, _term,
                                          _completionCode);
        }
        if (responseOrNotification == 4)
        {
            return new AcknowledgementMessage(new String(_msg, 0, _endIndex),
                _header, _tid, _timeStamp,
                responseOrNotification,
                _ctag, _body, _term,
                _ackCode);
        }
        if (responseOrNotification == 1)
        {
            return new AlarmMessage(new String(_msg, 0, _endIndex),
                                    _header, _tid, _timeStamp,
                                    responseOrNotification,
                                    _ctag, _body, _term,
                                    _alarmCode, _verb, _modifiers);

        }
        return null;
    }

    //DATE::="MM-DD-YY" or "MM-DD-YYYY"
    private static boolean isDate(String date)
    {
        // Only the length, the character set and the dash count are checked, not where the dashes
        // fall: "01-02-03" and "0-102-03" both pass, "01/02/03" does not.
        int dashCount = 0;
        int strLen = date.length();
        if (strLen != 8 && strLen != 10)
        {
            return false;
        }
        for (int i = 0; i < strLen; i++)
        {
            char c = date.charAt(i);
            if (c == '-')
            {
                dashCount++;
            }
            else if (!Character.isDigit(c))
            {
                return false;
            }
        }
        if (dashCount != 2)
        {
            return false;
        }
        return true;
    }

    //TIME::="HH:MM:SS"
    private static boolean isTime(String time)
    {
        // Only length, character set and exactly two colons are checked: "10:11:12" passes,
        // "10-11-12" fails, and "1:1:1234" also passes.
        int strLen = time.length();
        if (strLen != 8)
        {
            return false;
        }
        int colonCount = 0;
        for (int i = 0; i < strLen; i++)
        {
            char c = time.charAt(i);
            if (c == ':')
            {
                colonCount++;
            }
            else if (!Character.isDigit(c))
            {
                return false;
            }
        }
        if (colonCount != 2)
        {
            return false;
        }
        return true;
    }

    /**
     * Steps back from index over bytes StringUtil.isSpace accepts and returns the first other
     * byte; it stops at 0 and returns that index even if byte 0 is blank, and a non-positive index
     * is returned unchanged.
     */
    private static int lastIndexOfNonSpace(byte[] bytes, int index)
    {
        if (index <= 0)
        {
            return index;
        }
        while (StringUtil.isSpace(bytes[index]))
        {
            index--;
            if (index <= 0)
            {
                return index;
            }
        }
        return index;
    }

    private int parseAck(int index, int finalEndIndex) throws FormatException
    {
        // Reads the CTAG after the code; an acknowledgement carries no body lines, so _body stays
        // empty.
        index = skipSpace(_msg, index, finalEndIndex);
        _ctag = getNextWord(_msg, index, finalEndIndex, _strMsg);
        if (_ctag == null)
        {
            throw new FormatException("Expected CTAG.", index);
        }
        index += _ctag.length();
        //ACK does not contain body
        if (index >= finalEndIndex)
        {
            throw new FormatException("Message is incomplete", index);
        }
        _body = new ArgumentList();
        // The terminator is the first byte after the CTAG that skipSpace does not pass over, and
        // _term is a line break followed by that byte.
        _endIndex = skipSpace(_msg, index, finalEndIndex);
        _term = "\r\n" + (char) _msg[_endIndex];
        return 4;
    }

    private static String getAlarmCode(byte[] msgBytes, int index)
    {
        byte letter0, letter1;
        // Codes are two bytes: '*' followed by 'W', 'C', '*' or a space, or 'A' followed by a
        // space; a trailing space is part of the returned code, so the caller's skip starts after
        // it.
        if (msgBytes.length < index + 1)
        {
            return null;
        }
        letter0 = msgBytes[index++];
        if (letter0 == '*')
        {
            letter1 = msgBytes[index];
            switch (letter1)
            {
            case 'W':
                return "*W";

            case 'C':
                return "*C";

            case '*':
                return "**";

            case ' ':
                return "* ";

            default:
                return null;
            }
        }
        else if (letter0 == 'A')
        {
            letter1 = msgBytes[index];
            if (letter1 == ' ')
            {
                return "A ";
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    private int parseNotification(byte[] buf, int position, int endIndex)
    throws FormatException
    {
        // Notification line layout: alarm code, CTAG, verb, then up to two modifiers, each read
        // with getNextWord.
        _alarmCode = getAlarmCode(buf, position);
        if (_alarmCode == null)
        {
            throw new FormatException("Expected alarm code.", position);
        }
        //ALM ~ C
        position = skipSpace(buf, position + _alarmCode.length(), endIndex);
        //CTAG ~ C
        _ctag = getNextWord(buf, position, endIndex, _strMsg);
        //Verb ~ C
        position = skipSpace(buf, position + _ctag.length(), endIndex);
        _verb = getNextWord(buf, position, endIndex, _strMsg);
        if (_verb == null)
        {
            throw new FormatException("Expected Verbs.", position);
        }
        _verb = _verb.intern();
        position += _verb.length();
        //Modifiers~ O . max 2
        _modifiers = new ArgumentList();
        // A modifier is read only when the byte right after the previous word is a single space
        // byte; any other byte there, such as a CR, ends the modifier list, and at most two are
        // read.
        if (buf[position] == ' ')
        {
            position++;
            String modifier = getNextWord(buf, position, endIndex, _strMsg);
            if (modifier == null)
            {
                throw new FormatException("Expected Modifier.", position);
            }
            _modifiers.add(modifier);
            modifier = modifier.intern();
            position += modifier.length();
            if (buf[position] == ' ')
            {
                position++;
                modifier = getNextWord(buf, position, endIndex, _strMsg);
                if (modifier == null)
                {
                    throw new FormatException("Expected Modifier.", position);
                }
                _modifiers.add(modifier);
                modifier = modifier.intern();
                position += modifier.length();
            }
        }
        // _headerEnd marks the end of the last word read; the caller later moves it to the end of
        // that line.
        _headerEnd = position;
        getPayloadData(buf, position, endIndex);
        return 1;
    }

    private int parseResponseOrNotification(int position, int messageEndIndex)
    throws FormatException
    {
        _header = null;
        _body = new ArgumentList();
        // Both kinds share a header with TID, date and time, read by getHeader; the first
        // non-blank byte after it decides the kind: 'M' means a response, anything else is parsed
        // as a notification.
        position = getHeader(_msg, position, messageEndIndex);
        position = skipSpace(_msg, position, messageEndIndex);
        if (position >= messageEndIndex)
        {
            throw new FormatException("Encounter incomplete message.", position);
        }
        int ret;
        if (_msg[position] == 'M')
        {
            ret = parseResponse(_msg, position + 1, messageEndIndex);
        }
        else
        {
            ret = parseNotification(_msg, position, messageEndIndex);
        }
        //Now jump to after the first line by finding the first CR LF pair
        //_headerEnd now points to the end of the line where M is. 
        //Calling jumpToCRLF() here will position _headerEnd to CR
        //Adding 2 is to move after LF.
        _headerEnd = jumpToCRLF(_msg, _headerEnd, messageEndIndex, _strMsg);
        _headerEnd += 2;
        // _header therefore covers everything from byte 0 through the line holding the M or alarm
        // code; body lines were already collected by getPayloadData.
        _header = new String(_msg, 0, _headerEnd);
        return ret;
    }

    private static int indexOf(byte[] bytes, String item, int start)
    {
        byte[] find = null;
        // Plain byte search for item from start to the end of the array; it returns -1 for an
        // empty item or when fewer bytes than its length remain, and item's bytes come from the
        // platform default encoding.
        int findLength = item.length();
        if (findLength == 0)
        {
            return -1;
        }
        if (bytes.length - start >= findLength)
        {
            find = item.getBytes();
        }
        else
        {
            return -1;
        }
        boolean found = true;
        // Each position whose first byte matches is checked in full; the loop limit keeps bytes[i
        // + j] inside the array.
        for (int i = start; i <= bytes.length - findLength; i++)
        {
            if (bytes[i] == find[0])
            {
                found = true;
                for (int j = 1; j < findLength; j++)
                {
                    if (bytes[i + j] != find[j])
                    {
                        found = false;
                        break;
                    }
                }
                if (found)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The code found nearest after the start wins. startIndex becomes -1 when no code is found.
     */
    private static String getCompletionCode(byte[] buf, MutableInt startIndex)
    {
        int position = startIndex.getValue();
        // Each code is searched from the start position to the end of the buffer, not just the
        // current line, and the lowest match index wins. Example: DENY found at 12 and COMPLD at
        // 40 returns DENY and sets startIndex to 12. No code is a prefix of another, so two codes
        // never match at one index.
        String[] codes = { "COMPLD", "DENY", "PRTL", "DELAY", "RTRV" };
        String completionCode = null;
        int best = -1;
        for (int i = 0; i < codes.length; i++)
        {
            int index = indexOf(buf, codes[i], position);
            if (index >= 0 && (best < 0 || index < best))
            {
                best = index;
                completionCode = codes[i];
            }
        }
        startIndex.setValue(best);
        return completionCode;
    }

    private int parseResponse(byte[] msgBytes, int index, int finalEndIndex)
    throws FormatException
    {
        int startIndex;
        int ret = 2;
        // index starts just after the 'M'; the CTAG follows, then the completion code.
        index = skipSpace(msgBytes, index, finalEndIndex);
        _ctag = getNextWord(msgBytes, index, finalEndIndex, _strMsg);
        index += _ctag.length();
        index = skipSpace(msgBytes, index, finalEndIndex);
        MutableInt ment = new MutableInt(index);
        _completionCode = getCompletionCode(msgBytes, ment);
        if (_completionCode == null)
        {
            throw new FormatException("Expected completion code.", index);
        }
        // The payload scan starts right after the code, so any non-blank text after it on the same
        // line becomes the first body line.
        startIndex = ment.getValue() + _completionCode.length();
        _headerEnd = startIndex;
        getPayloadData(msgBytes, startIndex, finalEndIndex);
        return ret;
    }

    private static String getNextWord(byte[] buf, int start, int end,
                                      String wholeMsg)
    throws FormatException
    {
        // A word runs from the first non-blank byte to the next blank byte; if no blank follows
        // before end, jumpToSpace throws.
        start = skipSpace(buf, start, end);
        int end2 = jumpToSpace(buf, start, end, wholeMsg);
        return new String(buf, start, end2 - start);
    }

    private int getHeader(byte[] buf, int position, int end)
    throws FormatException
    {
        //Continue skip ";" and space			
        int tidStart = skipSpace(buf, position, end);
        //Skip TID and space
        int index1 = jumpToSpace(buf, tidStart + 1, end, _strMsg);
        String str;
        String date;
        String time;
        int headerEnd;
        while (true)
        {
            // Walks word by word until one passes isDate. Example: "NODE7 24-01-15 10:11:12" gives
            // the timestamp "24-01-15 10:11:12".
            str = getNextWord(buf, index1, end, _strMsg);
            if (str == null)
            {
                throw new FormatException("Parsing error occurs when parsing header to get TID."
                + "\nMessage:=============\n" + _strMsg + "\n===============\n", index1);
            }
            Logger2.debug("Date:" + str);
            if (isDate(str))
            {
                //We should have a TID before the date
                date = str;
                // timeIndex assumes exactly one separator byte before and after the date.
                int timeIndex = index1 + date.length() + 1;
                str = getNextWord(buf, timeIndex, end, _strMsg);
                if (isTime(str))
                {
                    time = str;
                    _timeStamp = date + " " + time;
                    // The returned position is one byte past the time, normally the separator
                    // after it.
                    headerEnd = timeIndex + time.length() + 1;
                }
                else
                {
                    throw new FormatException("Time: <"
                    + str
                    + ">; Expected time in HH:MM:SS format.\nMessage:=============\n"
                    + _strMsg
                    + "\n===============\n", timeIndex);
                }
                break;
            }
            index1 += str.length();
        }
        //TID is the text before the date, cut at ';' and taken from its last line
        _tid = new String(buf, tidStart, index1 - tidStart);
        int i = _tid.indexOf(';');
        if (i > 0)
        {
            _tid = _tid.substring(0, i);
        }
        _tid = _tid.trim();
        // Example: raw text "X\nNODE7;" becomes "X\nNODE7" after the cut and "NODE7" after taking
        // the part past the last newline; with no newline the TID is kept as it is.
        i = _tid.lastIndexOf("\n");
        if (i <= 0)
        {
            return headerEnd;
        }
        if (i < _tid.length())
        {
            _tid = _tid.substring(i + 1).trim();
        }
        return headerEnd;
    }

    private void getPayloadData(byte[] buf, int position, int end)
    throws FormatException
    {
        int crlfIndex = position;
        int start;
        // Each pass reads one body line: skip blanks, stop at a terminator, else take the text up
        // to the next line break with trailing blanks dropped.
        do
        {
            start = skipSpace(buf, crlfIndex, end);
            //a line starting with '>' or ';' terminates the payload
            if (buf[start] == '>')
            {
                _term = "\r\n>";
                // _endIndex points at the terminator; parse resumes one byte after it.
                _endIndex = start;
                return;
            }
            if (buf[start] == ';')
            {
                _term = "\r\n;";
                _endIndex = start;
                return;
            }
            // The next pass restarts at the line-break byte itself and relies on skipSpace to step
            // over it before the next line is read.
            crlfIndex = jumpToCRLF2(buf, start, end, _strMsg);
            // Starting at the line-break byte, this steps back to the last non-blank byte, so the
            // stored line ends there.
            position = lastIndexOfNonSpace(buf, crlfIndex);
            String str = new String(buf, start, position - start + 1);
            _body.add(str);
        }
        while (crlfIndex < end);
        // Reached only if the loop ends without finding a '>' or ';' line.
        throw new FormatException("Message is incomplete", crlfIndex);
    }

    private static int jumpToCRLF(byte[] buf, int start, int forwardLimit,
                                  String wholeMsg)
    throws FormatException
    {
        int startPos = start;
        // The limit is lowered by one so buf[start + 1] stays below the original limit; a CR not
        // directly followed by LF is passed over, and the index of the CR is returned.
        forwardLimit--;
        while (start < forwardLimit)
        {
            if (buf[start] == '\r')
            {
                if (buf[start + 1] == '\n')
                {
                    return start;
                } //Else find next '\r'
            }
            start++;
        }
        throw new FormatException("Expected Carriage Return not found.\n"
                                  + "Message:=============\n"
                                  + wholeMsg
                                  + "\n===============\n", startPos);
    }

    private static int jumpToCRLF2(byte[] buf, int start, int forwardLimit,
                                   String wholeMsg)
    throws FormatException
    {
        int startPos = start;
        forwardLimit--;
        while (start < forwardLimit)
        {
            if (buf[start] == '\r')
            {
                if (buf[start + 1] == '\n')
                {
                    return start;
                } //Else find next '\r'
            }
            else if (buf[start] == '\n')
            {
                return start;
            }

            start++;
        }
        throw new FormatException("Expected Carriage Return not found.\n"
                                  + "Message:=============\n"
                                  + wholeMsg
                                  + "\n===============\n", startPos);
    }

    private static int jumpToSpace(byte[] buf, int start, int end,
                                   String wholeMsg)
    throws FormatException
    {
        // Returns the index of the first byte StringUtil.isSpace accepts in [start, end); reaching
        // end throws with the end position.
        while (start < end)
        {
            if (StringUtil.isSpace(buf[start]))
            {
                return start;
            }
            start++;
        }
        throw new FormatException("Expected white space/tab not found.\n"
                                  + "Message:=============\n"
                                  + wholeMsg
                                  + "\n===============\n", start);
    }

    private static int skipSpace(byte[] buf, int start, int end)
    throws FormatException
    {
        int startPos = start;
        // Returns the first index in [start, end) whose byte is not blank; an empty or all-blank
        // range throws, reporting the original start.
        while (start < end)
        {
            if (StringUtil.isSpace(buf[start]))
            {
                start++;
                continue;
            }
            return start;
        }
        throw new FormatException("Expected white space/tab not found.",
                                  startPos);
    }

    private void init(byte[] msg, int length)
    {
        // Shared by both constructors; the array reference is stored as given.
        _msg = msg;
        _length = length;
    }
}
