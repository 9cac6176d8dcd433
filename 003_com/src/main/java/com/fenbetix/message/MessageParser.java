/*
 * Splits a byte buffer into one or more parsed messages and builds a CompletionMessage, AckMessage
 * or NotificationMessage for each. parseOneMsg picks the kind from the first line: a short line
 * with a two-letter code is an acknowledgment, and otherwise getHeader reads the TID, date and
 * time, then a leading 'M' means a response and anything else a notification. The parse steps fill
 * the instance fields in order, and the message constructors read them at the end. parse() then
 * copies the bytes after _endIndex into a fresh parser, so fields are never shared between
 * messages. Most helpers call AbstractMessage.getGuards() and take a different branch when it
 * returns null.
 */
package com.fenbetix.message;

import com.fenbetix.util.MutableInt;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MessageParser
{
	/**
	 * Trimmed text of the buffer, used only to build exception and debug messages.
	 */
	private String _strMsg;
	private byte[] _msg;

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
	 * Offset just past the verb and modifiers or the completion code; parseResponseOrNotification
	 * then moves it past the next CR LF so that _header spans the first lines.
	 */
	private int _headerEnd;
	private String _header;
	private String _term;
	/**
	 * Index where the current message stops: the '>' or ';' terminator, or the first non-space
	 * after an acknowledgment's ctag. parse() resumes one byte after it.
	 */
	private int _endIndex;

	public MessageParser(String msg)
	{
		// Both the bytes and the length come from the trimmed text, so offset 0 is the first
		// non-whitespace character.
		this.init(msg.trim().getBytes(), msg.trim().length());
		this._strMsg = msg.trim();
		
		Logger2.debug("Message to parse1:[[[\n"+_strMsg+"\n]]]");
	}


	/**
	 * Used by parse() for each trailing message; the array is taken as given, with len bounding
	 * the parse.
	 */
	private MessageParser(byte[] msg, int len)
	{
		init(msg, len);
		_strMsg = new String(msg, 0, len);
		Logger2.debug("Message to parse2:[[[\n"+_strMsg+"\n]]]");
	}

	
	private void init(byte[] msg, int len)
	{
		this._msg = msg;
		this._length = len;
	}

	/**
	 * The first message is parsed from this buffer, and each later one from a copy of the bytes
	 * after the previous _endIndex. For example, an acknowledgment ending at index 8 in a 30-byte
	 * buffer leaves 21 bytes, which go to a new parser.
	 */
	public AbstractMessage[] parse() throws ParseException2
	{
		Logger2[] debug_logger = AbstractMessage.getGuards();
		
		List list = new ArrayList();
		AbstractMessage prev = this.parseOneMsg();
		list.add(prev);
		int offset = this._endIndex;
		byte[] msg = this._msg;
		int count;
		while( true)
		{
			// Only bytes past offset + 1 count as a further message, so a lone trailing terminator
			// ends the loop.
			if( msg.length > offset + 1)
			{
				byte[] msgRest = new byte[msg.length - offset - 1];
				System.arraycopy(msg, offset + 1, msgRest, 0, msgRest.length);
	
				MessageParser parser = new MessageParser(msgRest, msgRest.length);
				AbstractMessage msgI = parser.parseOneMsg();
				list.add(msgI);
				// The new parser's _endIndex is relative to its own copied array, which is why msg
				// is switched to parser._msg together with offset.
				count = parser._endIndex;
				if( debug_logger == null)
					break;
				offset = count;
				msg = parser._msg;
				continue;
			}
			
			// The loop normally exits here, so the array is sized to the number of parsed
			// messages.
			count = list.size();
			break;
		}
		
		AbstractMessage[] array = new AbstractMessage[count];

		Iterator it = list.iterator();
		for( int i = 0; i < array.length; i++)
		{
			if( debug_logger == null)
				return array;
			array[i] = (AbstractMessage)it.next();
		}
			
		return array;
	}
	
	/**
	 * Reads exactly two bytes at off and returns one of IP, OK, PF, RL, NA or NG, or null for any
	 * other pair. The caller must ensure off + 1 is inside the buffer.
	 */
	private static String getAckCode(byte[] buffer, int off)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		int i = off;
		off = i + 1;
		byte c = buffer[i];
		if( debug_Logger != null)
		{
			switch (c) {
			case 73:
				//"IP";
				c = buffer[off];
				if (c == 80)
					return "IP";
				else
					return null;
				
			// The 'N' case leaves the second byte in c and falls through to the tests below: it
			// gives NA if that byte matches 65, and otherwise the byte is read again and compared
			// with 71 for NG.
			case 78:
				c = buffer[off];
				break;
				
			case 79:
				//"OK";
				c = buffer[off];
				if (c == 75)
					return "OK";
				else
					return null;
				
			case 80:
				//"PF";
				c = buffer[off];
				if (c == 70)
					return "PF";
				else
					return null;
			
			case 82:
				//"RL";
				c = buffer[off];
				if (c == 76)
					return "RL";
				else
					return null;

			default:
				return null;
			}
		}
		
		int expected = 65;
		if( debug_Logger != null)
		{
			if (c == expected)
				return "NA";
			c = buffer[off];
			expected = 71;
		}
		if (c == expected)
			return "NG";
		else
			return null;
	}

	/**
	 * Returns the message built from the fields set by parseAck or parseResponseOrNotification,
	 * picked by result code: 2 for a completion, 4 for an acknowledgment and 1 for a notification.
	 * For example, "IP 17\r\n<" has one space before the CR, so "IP" is read and parseAck takes
	 * ctag "17".
	 */
	private AbstractMessage parseOneMsg() throws ParseException2
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		
		int off = skipSpace(this._msg, 0, this._length);
		int value;
		int limit;
		int len = 0;
		int i = off;
		
		// Count the spaces on the first line; fewer than two means an acknowledgment.
		while (true) {
			if (i < this._length) {
				value = this._msg[i];
				limit = 13;
				if (debug_Logger == null)
					break;
				if (value != limit) {
					if (this._msg[i] == 32)
						len++;
					i++;
					continue;
				}
			}
			value = len;
			limit = 2;
			break;
		}
		
		// Only a first line with zero or one space is tested for an acknowledgment code; a null
		// code falls back to the full header parse.
		if (value < limit) {
			this._ackCode = getAckCode(this._msg, off);
		}
		int resultType;
		if (debug_Logger != null && this._ackCode == null) {
			resultType = parseResponseOrNotification(off, this._length);
		} else {
			// off skips the two code characters so that parseAck starts at the spaces before the
			// ctag.
			if (debug_Logger != null)
				off += this._ackCode.length();
			resultType = parseAck(off, this._length);
		}
		
		int expected = 2;
		if (debug_Logger != null) {
			/*
			 * Completion message.
			 */
			if (resultType == 2) {
				return new CompletionMessage(new String(this._msg, 0, _endIndex),
						_header, _tid, _timeStamp, resultType, _ctag, _body, _term,
						_completionCode);
			}
			expected = 4;

			/*
			 * Acknowledgment.
			 */
			if (resultType == 4) {
				return new AckMessage(new String(this._msg, 0, _endIndex), _header,
						_tid, _timeStamp, resultType, _ctag, _body, _term, _ackCode);
			}
			expected = 1;
		}

		/*
		 * Notification message.
		 */
		if (resultType == expected) {

			return new NotificationMessage(new String(this._msg, 0, _endIndex),
					_header, _tid, _timeStamp, resultType, _ctag, _body, _term,
					_alarmCode, _verb, _modifiers);

		}
		return null;
	}

	/**
	 * Accepts only values of length 8 or 10 made of digits and exactly two '-', such as the shapes
	 * dd-dd-dd or dddd-dd-dd.
	 */
	private static boolean isDate(String aString)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		int size = aString.length();
		int num = size;
		if( debug_Logger != null)
		{
			if( size != 8 && size != 10)
				return false;
			num = 0;
		}
		for( int i = 0; i < size; i++)
		{
			char c = aString.charAt(i);
			if( debug_Logger == null)
				return (c & 1) != 0;
			if( c == '-')
				num++;
			else if( !Character.isDigit(c))
				return false;
		}

		if( debug_Logger == null)
			return (num & 1) != 0;
		return num == 2;
	}

	/**
	 * Accepts only the shape dd:dd:dd: eight characters, two ':' and digits elsewhere.
	 */
	private static boolean isTime(String aString)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		int size = aString.length();
		int num = size;
		if( debug_Logger != null)
		{
			if( size != 8)
				return false;
			num = 0;
		}
		for( int i = 0; i < size; i++)
		{
			char c = aString.charAt(i);
			if( debug_Logger == null)
				return (c & 1) != 0;
			if( c == ':')
				num++;
			else if( !Character.isDigit(c))
				return false;
		}

		if( debug_Logger == null)
			return (num & 1) != 0;
		return num == 2;
	}

	/**
	 * Walks back from off over space bytes and returns the index of the last non-space at or
	 * before off; it stops at 0 even if index 0 is a space.
	 */
	private static int lastIndexOfNonSpace(byte[] m, int off)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		while( off > 0)
		{
			boolean space = StringUtil.isSpace(m[off]);
			if( debug_Logger == null)
				return space ? 1 : 0;
			if( !space)
				break;
			off--;
		}
		return off;
	}

	/**
	 * The ctag must be followed by more bytes, and _endIndex is set to the first non-space after
	 * it. skipSpace throws if only spaces remain, so an acknowledgment needs a trailing non-space
	 * character.
	 */
	private int parseAck(int off, int len) throws ParseException2
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		
		off = skipSpace(this._msg, off, len);
		if( debug_Logger == null)
			return off;

		try
		{
			this._ctag = getNextWord(this._msg, off, len, this._strMsg);
			if( this._ctag == null)
				throw new ParseException2("Expected CTAG.", off);
			off += this._ctag.length();
		}catch(ParseException2 pe)
		{
			throw rethrow(pe);
		}

		if( !(off < len))
			throw new ParseException2("Message is incomplete", off);
		
		this._endIndex = skipSpace(this._msg, off, len);
		return 4;
	}

	/**
	 * Two-byte alarm code at off: '*' followed by a space, '*', 'C' or 'W', or "A ". Anything else
	 * gives null.
	 */
	private static String getAlarmCode(byte[] m, int off)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();

		if( debug_Logger == null)
			return ( m.length == off + 1) ? "A " : null;
		if( m.length < off + 1)
			return null;
		if( m[off] == 42)
		{
			switch( m[off + 1])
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
		}
		if( m[off] != 65)
			return null;
		if( m[off + 1] == 32)
			return "A ";
		return null;
	}

	/**
	 * Reads the alarm code, the ctag, the verb and at most two modifiers, each joined by a single
	 * space. For example, "*C 7 REPT ALM" gives alarm "*C", ctag "7", verb "REPT" and modifier
	 * "ALM". It then reads the body lines and returns 1.
	 */
	private int parseNotification(byte[] m, int off, int len) throws ParseException2
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		this._alarmCode = getAlarmCode(m, off);
		String word = this._alarmCode;
		if( debug_Logger != null)
		{
			if( this._alarmCode == null)
				throw new ParseException2("Expected alarm code.", off);
			int pos = skipSpace(m, off + this._alarmCode.length(), len);
			this._ctag = getNextWord(m, pos, len, this._strMsg);
			off = skipSpace(m, pos + this._ctag.length(), len);
			this._verb = getNextWord(m, off, len, this._strMsg);
			word = this._verb;
		}
		
		if( word == null)
			throw new ParseException2("Expected Verbs.", off);
		this._verb = this._verb.intern();
		off += this._verb.length();
		this._modifiers = new ArgumentList();
		// Only a single space directly after the verb introduces a modifier; any other byte ends
		// the header here.
		byte v = m[off];
		if( debug_Logger == null)
			return v;
		if( v == 32)
		{
			off++;
			String s = getNextWord(m, off, len, this._strMsg);
			if( s == null)
				throw new ParseException2("Expected Modifier.", off);
			// The modifier is stored before interning; the interned copy is used only for its
			// length.
			this._modifiers.add(s);
			s = s.intern();
			off += s.length();
			v = m[off];
			if( v == 32)
			{
				off++;
				s = getNextWord(m, off, len, this._strMsg);
				if( s == null)
					throw new ParseException2("Expected Modifier.", off);
				this._modifiers.add(s);
				s = s.intern();
				off += s.length();
			}
		}
		this._headerEnd = off;
		getPayloadData(m, off, len);
		return 1;
	}
	
	/**
	 * @return The state of the parsed message.
	 */
	private int parseResponseOrNotification(int off, int len)
			throws ParseException2 {
		Logger2[] debug_Logger = AbstractMessage.getGuards();

		int state;
		this._header = null;
		this._body = new ArgumentList();
		off = getHeader(this._msg, off, len);
		off = skipSpace(this._msg, off, len);
		
		int value = off;
		int expected = len;
		if (debug_Logger != null) {
			if (off >= len)
				throw new ParseException2("Encounter incomplete message.", off);
			value = this._msg[off];
			expected = 77;
		}

		/*
		 * 'M' starts a response, anything else a notification.
		 */
		if (value == expected) {
			state = parseResponse(this._msg, off + 1, len);
			if (debug_Logger == null)
				state = parseNotification(this._msg, off, len);
		} else {
			state = parseNotification(this._msg, off, len);
		}

		this._headerEnd = jumpToCRLF(this._msg, this._headerEnd, len, this._strMsg);
		// The +2 steps over the CR LF that jumpToCRLF found, so that the line break is part of
		// _header.
		this._headerEnd += 2;
		this._header = new String(this._msg, 0, this._headerEnd);
		return state;
	}

	/**
	 * Naive byte search for target starting at srcOff. It returns the first matching index, or -1
	 * when target is empty, when fewer than target.length() bytes remain, or when there is no
	 * match.
	 */
	private static int indexOf(byte[] src, String target, int srcOff)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		int len = target.length();
		if( debug_Logger != null)
		{
			if( len == 0)
				return -1;
			if( src.length - srcOff < len)
				return -1;
		}
		byte[] targetBuf = target.getBytes();

		for( int i = srcOff; i < src.length; i++)
		{
			if( debug_Logger == null)
				return src[i];
			if( src[i] != targetBuf[0])
				continue;
			boolean match = true;

			for( int j = 1; j < len; j++)
			{
				if( src[i+j] != targetBuf[j])
				{
					match = false;
					break;
				}
			}

			if( match)
				return i;
		}

		return -1;
	}

	/**
	 * The code found nearest after off wins. The search runs to the end of the array, not to a
	 * length limit.
	 */
	private static String getCompletionCode(byte[] m, MutableInt off)
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		
		String ret = null;
		int off_value = off.getValue();
		final String select[] = {"COMPLD", "DENY", "PRTL", "DELAY", "RTRV"};
		int i = indexOf(m, select[0], off_value);
		if( debug_Logger != null)
		{
			// The code found nearest after the start wins, so a code in later text is not taken.
			ret = i >= 0 ? select[0] : null;
			for (int iset = 1; iset < select.length; iset++)
			{
				int k = indexOf(m, select[iset], off_value);
				if( k >= 0 && (i < 0 || k < i))
				{
					i = k;
					ret = select[iset];
				}
			}
			// off receives the position of the chosen code, or -1 when none of the five is found.
			off.setValue(i);
			return ret;
		}
		if( i >= 0)
			ret = "RTRV";
		off.setValue(i);
			
		return ret;
			
	}

	/**
	 * off points just past the 'M'. The ctag and completion code follow, and _headerEnd is set to
	 * the end of the code before the body lines are read. It returns 2.
	 */
	private int parseResponse(byte[] m, int off, int len) throws ParseException2
	{
		off = skipSpace(m, off, len);
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		this._ctag = getNextWord(m, off, len, this._strMsg);
		off += this._ctag.length();
		off = skipSpace(m, off, len);
		MutableInt oo = new MutableInt(off);
		this._completionCode = getCompletionCode(m, oo);
		if( debug_Logger != null)
		{
			if( this._completionCode == null)
				throw new ParseException2("Expected completion code.", off);
			// The code may be found further along than off, so the header end is taken from the
			// position found plus the code's length.
			off = oo.getValue() + this._completionCode.length();
			this._headerEnd = off;
		}
		getPayloadData(m, off, len);
		return 2;
	}

	/**
	 * Returns the bytes from the first non-space to the next whitespace. jumpToSpace throws when
	 * no whitespace follows before max, so a word at the very end of the range fails.
	 */
	private static String getNextWord(byte[] buffer, int off, int max,
			String wholeBuf) throws ParseException2
	{
		off = skipSpace(buffer, off, max);
		int end = jumpToSpace(buffer, off, max, wholeBuf);
		return new String(buffer, off, end - off);
	}

	/**
	 * Returns the offset just past the time. The TID is the text from the first non-space up to
	 * the start of the first date-shaped word, and _timeStamp is that date and the following time
	 * joined by one space.
	 */
	private int getHeader(byte[] set, int off, int bufLen)
			throws ParseException2
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		off = skipSpace(set, off, bufLen);
		
		// Starting at off + 1 lets the first TID character be anything, so the date search begins
		// at the first whitespace after it.
		int max = jumpToSpace(set, off + 1, bufLen, this._strMsg);
		while( true)
		{
			String date = getNextWord(set, max, bufLen, this._strMsg);
			if( date != null)
			{
				Logger2.debug("Date:" + date);
			}else if( debug_Logger != null)
			{
				throw new ParseException2("Parsing error occurs when parsing header to get TID.\nMessage:=============\n"
							+ this._strMsg
							+ "\n===============\n", max);
			}
			if( debug_Logger == null)
			{
				max = isDate(date) ? 1 : 0;
				continue;
			}
			if( !isDate(date))
			{
				// max advances by the word's length only; getNextWord skips spaces itself, so max
				// just has to stay at or before the next word.
				max += date.length();
				continue;
			}
				
			// The +1 steps over one separator, and getNextWord skips any further spaces before the
			// time.
			int temp = max + date.length() + 1;
			String time = getNextWord(set, temp, bufLen, this._strMsg);
			if( !isTime(time) )
			{
				throw new ParseException2("Time: <" + time
						+ ">; Expected time in HH:MM:SS format.\nMessage:=============\n"
						+ this._strMsg + "\n===============\n", temp);
			}
			this._timeStamp = date + " " + time;
			int end = temp + time.length() + 1;

			// The TID is the text before the date, cut at ';' and at the last line break.
			this._tid = new String(set, off, max - off);
			int posSemicol = this._tid.indexOf(';');
			if( posSemicol > 0)
				this._tid = this._tid.substring(0, posSemicol);
			this._tid = this._tid.trim();
			posSemicol = this._tid.lastIndexOf("\n");

			if( posSemicol <= 0)
				return end;
			if( posSemicol >= this._tid.length())
				return end;
			this._tid = this._tid.substring(posSemicol + 1).trim();
			return end;
		}
	}

	/**
	 * Adds one body entry per line, with trailing spaces cut. It stops at a line starting with '>'
	 * or ';', records that terminator in _term and puts _endIndex on it. Running out of bytes
	 * before a terminator throws "Message is incomplete".
	 */
	private void getPayloadData(byte[] set, int off, int len)
			throws ParseException2
	{ 
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		do
		{
			int blankLine = skipSpace(set, off, len);
			if( set[blankLine] == 62)
			{
				this._term = "\r\n>";
				this._endIndex = blankLine;
				return;
			}
			int strBegin = blankLine;
			if( debug_Logger == null)
			{
				strBegin = set[blankLine];
			}else if( set[blankLine] == 59)
			{
				this._term = "\r\n;";
				this._endIndex = blankLine;
				return;
			}
			
			// Each pass ends at the line break found by jumpToCRLF2, and the next pass starts
			// there and relies on skipSpace to move past it.
			off = jumpToCRLF2(set, blankLine, len, _strMsg);
			int e = lastIndexOfNonSpace(set, off);
			String tmpBody = new String(set, strBegin, e - strBegin + 1);
			this._body.add(tmpBody);
		}while( off < len);

		if( debug_Logger != null)
			throw new ParseException2("Message is incomplete", off);
	}

	/**
	 * Returns the index of the CR in the first CR LF pair at or after off. It throws, reporting
	 * the starting offset, when no pair starts before max - 1.
	 */
	private static int jumpToCRLF(byte[] b, int off, int max,
			String msg) throws ParseException2
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		int i = off;
		for( int len = max - 1; off < len; off++)
		{
			if( debug_Logger == null)
			{
				if( b[off] == 13)
					return off;
				break;
			}
			if( b[off] == 13 && b[off + 1] == 10)
				return off;
		}

		throw new ParseException2(
				"Expected Carriage Return not found.\nMessage:=============\n"
						+ msg + "\n===============\n", i);
	}

	/**
	 * Like jumpToCRLF, but it also stops at a bare LF, so body lines may end with either form.
	 */
	private static int jumpToCRLF2(byte[] b, int off, int max, String msg) 
		throws ParseException2
	{
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		final int off_org = off;
		max = max - 1;
		while( off < max)
		{
			byte c = b[off];
			if( debug_Logger == null)
			{
				if( c == 13)
					return off;
				break;
			}
			if( c == 13 && b[off + 1] == 10)
				return off;
			if( c == 10)
				return off;
			++off;
		}

		throw new ParseException2(
				"Expected Carriage Return not found.\nMessage:=============\n"
						+ msg + "\n===============\n", off_org);
	}
	
	/**
	 * Jump the offset to next space or tab.
	 * Also check if no space or tab found before the given max boundary.
	 */
	private static int jumpToSpace(byte[] b, int off, int max, String msg)
			throws ParseException2
	{
		// Uses StringUtil.isSpace to decide what counts as whitespace. The exception reports the
		// offset where the search reached max.
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		while( off < max)
		{
			boolean space = StringUtil.isSpace(b[off]);
			if( debug_Logger == null)
				return space ? 1 : 0;
			if( space)
				break;
			off++;
		}

		if( debug_Logger == null || off < max)
			return off;
			
		throw new ParseException2("Expected white space/tab not found.\nMessage:=============\n"
							+ msg + "\n===============\n", off);
	}

	/**
	 * Jump the offset to next char not a space
	 * @param b the buffer to be parsed
	 * @param aOff the offset from beggining
	 * @param max the boundary offset
	 * @return int off
	 * @throws ParseException2
	 */
	private static int skipSpace(byte[] b, int aOff, int max) throws ParseException2 
	{
		// Throws when every byte from aOff up to max is whitespace, so callers never get back an
		// offset at or past max.
		Logger2[] debug_Logger = AbstractMessage.getGuards();
		final int off = aOff;
		while( aOff < max)
		{
			boolean space = StringUtil.isSpace(b[aOff]);
			if( debug_Logger == null)
				return space ? 1 : 0;
			if( !space)
				return aOff;
			aOff++;
		}

		if( debug_Logger != null)
			throw new ParseException2("Expected white space/tab not found.", off);
		return aOff;
	}

	/**
	 * Returns the same exception unchanged, so that callers can write throw rethrow(pe).
	 */
	private static ParseException2 rethrow(ParseException2 ptnre)
	{
		return ptnre;
	}

}
