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

class MessageParser2
{

    public MessageParser2(String s)
    {
        String s1 = s.trim();
        init(s1.getBytes(), s1.length());
        _strMsg = s1;
        Logger2.debug("Message to parse1:[[[\n" + _strMsg + "\n]]]");
    }

    private MessageParser2(byte abyte0[], int i)
    {
        init(abyte0, i);
        _strMsg = new String(abyte0, 0, i);
        Logger2.debug("Message to parse2:[[[\n" + _strMsg + "\n]]]");
    }

    private void init(byte abyte0[], int i)
    {
        _msg = abyte0;
        _length = i;
    }

    public Message[] parse()
        throws FormatException
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(parseOneMsg());
        int i = _endIndex;
        boolean flag = Message.isStandardFlow();
        byte abyte0[] = _msg;
        int count;
        // every byte left after the end of a message starts another message
        while(true)
        {
            if(abyte0.length > i + 1)
            {
                int j = abyte0.length - i - 1;
                byte abyte1[] = new byte[j];
                System.arraycopy(abyte0, i + 1, abyte1, 0, j);
                MessageParser2 messageparser2 = new MessageParser2(abyte1, j);
                arraylist.add(messageparser2.parseOneMsg());
                count = messageparser2._endIndex;
                if(!flag)
                    break;
                i = count;
                abyte0 = messageparser2._msg;
                if(flag)
                    continue;
                Logger2.setEnabled(!Logger2.isDisabled());
            }
            count = arraylist.size();
            break;
        }

        Message amessage[] = new Message[count];
        Iterator iterator = arraylist.iterator();
        for(int k = 0; k < amessage.length; k++)
        {
            if(!flag)
                return amessage;
            amessage[k] = (Message)iterator.next();
        }

        return amessage;
    }

    private static String getAckCode(byte abyte0[], int i)
    {
        boolean flag = Message.isAlternateFlow();
        byte byte0 = abyte0[i++];
        int k = 65;
        if(!flag)
        {
            switch(byte0)
            {
            case 73: // 'I'
                return abyte0[i] == 80 ? "IP" : null;

            case 79: // 'O'
                return abyte0[i] == 75 ? "OK" : null;

            case 80: // 'P'
                return abyte0[i] == 70 ? "PF" : null;

            case 82: // 'R'
                return abyte0[i] == 76 ? "RL" : null;

            case 78: // 'N'
                break;

            default:
                return null;
            }
            // 'N' is followed by 'A' or 'G'
            if(abyte0[i] == 65)
                return "NA";
            byte0 = abyte0[i];
            k = 71;
        }
        if(byte0 == k)
            return "NG";
        return null;
    }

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
            k = parseResponseOrNotification(i, _length);
        } else
        {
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

    private static int lastIndexOfNonSpace(byte abyte0[], int i)
    {
        boolean flag = Message.isAlternateFlow();
        for(; i > 0; i--)
        {
            boolean space = StringUtil.isSpace(abyte0[i]);
            if(flag)
                return space ? 1 : 0;
            if(!space)
                break;
        }

        return i;
    }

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

    private static String getAlarmCode(byte abyte0[], int i)
    {
        boolean flag = Message.isAlternateFlow();
        int j = abyte0.length;
        int k = i + 1;
        if(!flag)
        {
            if(j < k)
                return null;
            if(abyte0[i] == 42)
                switch(abyte0[i + 1])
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
            if(abyte0[i] != 65)
                return null;
            j = abyte0[i + 1];
            k = 32;
        }
        if(j == k)
            return "A ";
        return null;
    }

    private int parseNotification(byte abyte0[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isStandardFlow();
        _alarmCode = getAlarmCode(abyte0, i);
        if(flag)
        {
            if(_alarmCode == null)
                throw new FormatException("Expected alarm code.", i);
            int k = skipSpace(abyte0, i + _alarmCode.length(), j);
            _ctag = getNextWord(abyte0, k, j, _strMsg);
            i = skipSpace(abyte0, k + _ctag.length(), j);
            _verb = getNextWord(abyte0, i, j, _strMsg);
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
            return abyte0[i];
        if(abyte0[i] == 32)
        {
            i++;
            String s = getNextWord(abyte0, i, j, _strMsg);
            if(s != null)
            {
                _modifiers.add(s);
                s = s.intern();
                i += s.length();
                if(abyte0[i] == 32)
                {
                    i++;
                    s = getNextWord(abyte0, i, j, _strMsg);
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
        getPayloadData(abyte0, i, j);
        return 1;
    }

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

        _headerEnd = jumpToCRLF(_msg, _headerEnd, j, _strMsg);
        _headerEnd += 2;
        _header = new String(_msg, 0, _headerEnd);
        return result;
    }

    private static int indexOf(byte abyte0[], String s, int i)
    {
        boolean flag = Message.isStandardFlow();
        int j = s.length();
        if(flag)
        {
            if(j == 0)
                return -1;
            if(abyte0.length - i < j)
                return -1;
        }
        byte abyte1[] = s.getBytes();
        for(int k = i; k < abyte0.length; k++)
        {
            if(!flag)
                return abyte0[k];
            if(abyte0[k] != abyte1[0])
                continue;
            boolean flag1 = true;
            for(int l = 1; l < j; l++)
            {
                if(abyte0[k + l] != abyte1[l])
                {
                    flag1 = false;
                    break;
                }
            }

            if(flag1)
                return k;
        }

        return -1;
    }

    private static String getCompletionCode(byte abyte0[], MutableInt mutableint)
    {
        boolean flag = Message.isAlternateFlow();
        String s = null;
        int i = mutableint.getValue();
        int j = indexOf(abyte0, "COMPLD", i);
        if(!flag)
        {
            if(j == i)
            {
                s = "COMPLD";
                mutableint.setValue(j);
                return s;
            }
            // The code found nearest after the start wins, so a code in later text is not taken.
            String as[] = {"DENY", "PRTL", "DELAY", "RTRV"};
            j = -1;
            for(int n = 0; n < as.length; n++)
            {
                int k = indexOf(abyte0, as[n], i);
                if(k >= 0 && (j < 0 || k < j))
                {
                    j = k;
                    s = as[n];
                }
            }
            mutableint.setValue(j);
            return s;
        }

        if(j >= 0)
            s = "RTRV";

        mutableint.setValue(j);
        return s;
    }

    private int parseResponse(byte abyte0[], int i, int j)
        throws FormatException
    {
        int k = skipSpace(abyte0, i, j);
        _ctag = getNextWord(abyte0, k, j, _strMsg);
        k += _ctag.length();
        boolean flag = Message.isStandardFlow();
        k = skipSpace(abyte0, k, j);
        MutableInt mutableint = new MutableInt(k);
        _completionCode = getCompletionCode(abyte0, mutableint);
        if(flag)
        {
            if(_completionCode == null)
                throw new FormatException("Expected completion code.", k);
            k = mutableint.getValue() + _completionCode.length();
            _headerEnd = k;
        }
        getPayloadData(abyte0, k, j);
        return 2;
    }

    private static String getNextWord(byte abyte0[], int i, int j, String s)
        throws FormatException
    {
        i = skipSpace(abyte0, i, j);
        int k = jumpToSpace(abyte0, i, j, s);
        return new String(abyte0, i, k - i);
    }

    private int getHeader(byte abyte0[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        i = skipSpace(abyte0, i, j);
        int l = i;
        int k = jumpToSpace(abyte0, l + 1, j, _strMsg);
        String s1;
        do
        {
            s1 = getNextWord(abyte0, k, j, _strMsg);
            if(s1 != null)
                Logger2.debug("Date:" + s1);
            else
            if(!flag)
                throw new FormatException("Parsing error occurs when parsing header to get TID.\n" + "Message:=============\n" + _strMsg + "\n===============\n", k);
            boolean date = isDate(s1);
            if(flag)
            {
                k = date ? 1 : 0;
                continue;
            }
            if(date)
            {
                int j1 = k + s1.length() + 1;
                String s2 = getNextWord(abyte0, j1, j, _strMsg);
                if(!isTime(s2))
                    throw new FormatException("Time: <" + s2 + ">; Expected time in HH:MM:SS format.\n" + "Message:=============\n" + _strMsg + "\n===============\n", j1);
                _timeStamp = s1 + " " + s2;
                int end = j1 + s2.length() + 1;
                // the TID is the text in front of the date, without any earlier lines
                _tid = new String(abyte0, l, k - l);
                int i1 = _tid.indexOf(';');
                if(i1 > 0)
                    _tid = _tid.substring(0, i1);
                _tid = _tid.trim();
                int i2 = _tid.lastIndexOf("\n");
                if(i2 > 0 && i2 < _tid.length())
                    _tid = _tid.substring(i2 + 1).trim();
                return end;
            }
            k += s1.length();
        } while(true);
    }

    private void getPayloadData(byte abyte0[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isStandardFlow();
        do
        {
            int k = skipSpace(abyte0, i, j);
            if(abyte0[k] == 62)
            {
                _term = "\r\n>";
                _endIndex = k;
                return;
            }
            int l;
            if(flag)
            {
                if(abyte0[k] == 59)
                {
                    _term = "\r\n;";
                    _endIndex = k;
                    return;
                }
                l = k;
            } else
            {
                l = abyte0[k];
            }
            i = jumpToCRLF2(abyte0, k, j, _strMsg);
            int i1 = lastIndexOfNonSpace(abyte0, i);
            String s = new String(abyte0, l, i1 - l + 1);
            _body.add(s);
        } while(i < j);
        if(flag)
            throw new FormatException("Message is incomplete", i);
    }

    private static int jumpToCRLF(byte abyte0[], int i, int j, String s)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = i;
        for(j--; i < j; i++)
        {
            if(abyte0[i] == 13 && (flag || abyte0[i + 1] == 10))
                return i;
            if(flag)
                break;
        }

        throw new FormatException("Expected Carriage Return not found.\nMessage:=============\n" + s + "\n===============\n", k);
    }

    private static int jumpToCRLF2(byte abyte0[], int i, int j, String s)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = i;
        for(j--; i < j; i++)
        {
            if(flag)
            {
                if(abyte0[i] == 13)
                    return i;
                break;
            }
            if(abyte0[i] == 13 && abyte0[i + 1] == 10 || abyte0[i] == 10)
                return i;
        }

        throw new FormatException("Expected Carriage Return not found.\nMessage:=============\n" + s + "\n===============\n", k);
    }

    private static int jumpToSpace(byte abyte0[], int i, int j, String s)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        for(; i < j; i++)
        {
            boolean space = StringUtil.isSpace(abyte0[i]);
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

    private static int skipSpace(byte abyte0[], int i, int j)
        throws FormatException
    {
        boolean flag = Message.isAlternateFlow();
        int k = i;
        for(; i < j; i++)
        {
            boolean space = StringUtil.isSpace(abyte0[i]);
            if(flag)
                return space ? 1 : 0;
            if(!space)
                return i;
        }

        if(!flag)
            throw new FormatException("Expected white space/tab not found.", k);
        return i;
    }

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
    private int _headerEnd;
    private String _header;
    private String _term;
    private int _endIndex;
    private String _strMsg;
}
