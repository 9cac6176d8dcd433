package com.fenbetix.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer MibParser reads MIB text with: a StreamTokenizer that can also switch number
 * parsing off again and look at the characters that follow the current token.
 */
public class MibTokenizer extends StreamTokenizer {
    private static final byte CT_WHITESPACE = 1;
    private static final byte CT_DIGIT = 2;
    private static final byte CT_ALPHA = 4;
    private static final byte CT_QUOTE = 8;
    private static final byte CT_COMMENT = 16;

    /**
     * Mirror of the character classes set through this tokenizer, so single flags can be taken
     * away again.
     */
    private final byte[] _ctype = new byte[256];

    private final LookAheadReader _reader;

    public MibTokenizer(Reader reader) {
        this(new LookAheadReader(reader));
    }

    private MibTokenizer(LookAheadReader reader) {
        super(reader);
        _reader = reader;
        // The settings StreamTokenizer starts with.
        setFlags('a', 'z', CT_ALPHA);
        setFlags('A', 'Z', CT_ALPHA);
        setFlags(128 + 32, 255, CT_ALPHA);
        for (int i = 0; i <= ' '; i++) {
            _ctype[i] = CT_WHITESPACE;
        }
        _ctype['/'] = CT_COMMENT;
        _ctype['"'] = CT_QUOTE;
        _ctype['\''] = CT_QUOTE;
        setFlags('0', '9', CT_DIGIT);
        _ctype['.'] |= CT_DIGIT;
        _ctype['-'] |= CT_DIGIT;
    }

    private void setFlags(int low, int hi, byte bits) {
        // StreamTokenizer's constructor calls the overridden setters before this mirror exists.
        if (_ctype == null) {
            return;
        }
        for (int i = Math.max(low, 0); i <= hi && i < _ctype.length; i++) {
            _ctype[i] |= bits;
        }
    }

    @Override
    public void resetSyntax() {
        super.resetSyntax();
        if (_ctype != null) {
            java.util.Arrays.fill(_ctype, (byte) 0);
        }
    }

    @Override
    public void wordChars(int low, int hi) {
        super.wordChars(low, hi);
        setFlags(low, hi, CT_ALPHA);
    }

    @Override
    public void whitespaceChars(int low, int hi) {
        super.whitespaceChars(low, hi);
        for (int i = Math.max(low, 0); _ctype != null && i <= hi && i < _ctype.length; i++) {
            _ctype[i] = CT_WHITESPACE;
        }
    }

    @Override
    public void ordinaryChars(int low, int hi) {
        super.ordinaryChars(low, hi);
        for (int i = Math.max(low, 0); _ctype != null && i <= hi && i < _ctype.length; i++) {
            _ctype[i] = 0;
        }
    }

    @Override
    public void ordinaryChar(int ch) {
        super.ordinaryChar(ch);
        if (_ctype != null && ch >= 0 && ch < _ctype.length) {
            _ctype[ch] = 0;
        }
    }

    @Override
    public void commentChar(int ch) {
        super.commentChar(ch);
        if (_ctype != null && ch >= 0 && ch < _ctype.length) {
            _ctype[ch] = CT_COMMENT;
        }
    }

    @Override
    public void quoteChar(int ch) {
        super.quoteChar(ch);
        if (_ctype != null && ch >= 0 && ch < _ctype.length) {
            _ctype[ch] = CT_QUOTE;
        }
    }

    @Override
    public void parseNumbers() {
        super.parseNumbers();
        if (_ctype == null) {
            return;
        }
        setFlags('0', '9', CT_DIGIT);
        _ctype['.'] |= CT_DIGIT;
        _ctype['-'] |= CT_DIGIT;
    }

    /**
     * Undoes parseNumbers: digits, '.' and '-' stop starting numbers but keep their other
     * classes (a word character stays a word character).
     */
    public void dontParseNumbers() {
        int[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '-'};
        for (int i = 0; i < chars.length; i++) {
            int ch = chars[i];
            byte flags = (byte) (_ctype[ch] & ~CT_DIGIT);
            super.ordinaryChar(ch);
            _ctype[ch] = 0;
            if ((flags & CT_WHITESPACE) != 0) {
                whitespaceChars(ch, ch);
            }
            if ((flags & CT_QUOTE) != 0) {
                quoteChar(ch);
            }
            if ((flags & CT_COMMENT) != 0) {
                commentChar(ch);
            }
            if ((flags & CT_ALPHA) != 0) {
                wordChars(ch, ch);
            }
        }
    }

    /**
     * Returns the next count characters of the input after what has been read so far, without
     * consuming them. Fewer characters come back at the end of the input.
     */
    public char[] peek(int count) {
        try {
            char[] ahead = _reader.peek(count);
            // After a word or number the base tokenizer already holds the next character.
            if ((ttype == TT_WORD || ttype == TT_NUMBER) && _reader._last >= 0 && count > 0) {
                char[] result = new char[Math.min(count, ahead.length + 1)];
                result[0] = (char) _reader._last;
                System.arraycopy(ahead, 0, result, 1, result.length - 1);
                return result;
            }
            return ahead;
        } catch (IOException e) {
            return new char[0];
        }
    }

    /**
     * Reader that can show characters ahead without consuming them.
     */
    static class LookAheadReader extends Reader {
        private final Reader _in;
        private final StringBuilder _ahead = new StringBuilder();
        private int _last = -1;

        LookAheadReader(Reader in) {
            _in = in;
        }

        char[] peek(int count) throws IOException {
            while (_ahead.length() < count) {
                int c = _in.read();
                if (c < 0) {
                    break;
                }
                _ahead.append((char) c);
            }
            int n = Math.min(count, _ahead.length());
            char[] result = new char[Math.max(n, 0)];
            _ahead.getChars(0, result.length, result, 0);
            return result;
        }

        @Override
        public int read() throws IOException {
            if (_ahead.length() > 0) {
                char c = _ahead.charAt(0);
                _ahead.deleteCharAt(0);
                _last = c;
                return c;
            }
            _last = _in.read();
            return _last;
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (_ahead.length() > 0) {
                int n = Math.min(len, _ahead.length());
                _ahead.getChars(0, n, cbuf, off);
                _ahead.delete(0, n);
                return n;
            }
            return _in.read(cbuf, off, len);
        }

        @Override
        public void close() throws IOException {
            _in.close();
        }
    }
}
