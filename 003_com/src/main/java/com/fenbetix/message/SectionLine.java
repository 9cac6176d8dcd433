/*
 * Holds one payload line with its outer quotes stripped, split into Section objects, plus a
 * name/value table built from their fields. The constructor does the stripping and parsing, so
 * every accessor reads state that is already computed: getSection uses the section array,
 * lookupValue the table.
 */
package com.fenbetix.message;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.Hashtable;

public class SectionLine implements Serializable {

    Section[] _sections;

    String _line;

    // filled while parsing with the name/value pairs of the fields that have a value

    Hashtable _nameVal = null;

    public SectionLine(String line) {
        _line = removeLeadingQuotes(line);
        // Leading quotes are stripped first, then trailing ones; for a quote, x, backslash, quote,
        // quote, the result is x, backslash, quote, because the escaped quote stops the trailing
        // strip.
        _line = removeTrailingQuotes(_line);
        this.parse();
    }

    private String removeTrailingQuotes(String tString) {
        Logger2[] guards = AbstractMessage.getGuards();
        String s = tString;
        // Each pass drops one trailing quote; a lone quote becomes empty, because the escape test
        // needs at least two characters.
        while (s.endsWith("\"")) {
            String t = s;
            if (guards == null) {
                return t;
            }
            try {
                // an escaped quote at the end is kept
                if (t.length() > 1 && s.charAt(s.length()-2) == '\\') {
                    return s;
                }
            }
            catch (IndexOutOfBoundsException ioob) {
                throw ioob;
            }
            s = s.substring(0, s.length()-1);
        }
        return s;

    }

    private String removeLeadingQuotes(String tString) {
        Logger2[] guards = AbstractMessage.getGuards();
        String s = tString;
        // All leading quotes are removed with no escape check, so three quotes in front all go.
        while (s.startsWith("\"")) {
            s = s.substring(1, s.length());
            if (guards == null) {
                break;
            }

        }
        return s;
    }

    private void parse() {
        Logger2[] guards = AbstractMessage.getGuards();
        // Each piece that StringSplitter returns for the ':' separator and the escaped-quote
        // arguments becomes one Section, in order.
        String[] fields = StringSplitter.parse(_line, ':', true, "\\\"", "\\\"");
        _sections = new Section[fields.length];
        int i = 0;
        while (true) {
            if (i < fields.length) {
                _sections[i] = new Section(fields[i]);
                i++;
                if (guards == null) {
                    break;
                }
                continue;
            }

            i = 0;
            break;

        }
        while (i < _sections.length) {
            Section section = _sections[i];
            int nFieldCount = section.getFieldCount();
            int nField = 0;
            while (true) {
                if (nField < nFieldCount) {
                    KeyValuePair pair = section.getField(nField);
                    if (guards == null) {
                        break;
                    }
                    try {
                        // Only fields with a value are stored. The table is created on first need,
                        // so it stays null when no field has one. A later field with the same name
                        // replaces an earlier one, and a null name makes Hashtable throw
                        // NullPointerException.
                        if (pair.getValue() != null) {
                            if (_nameVal == null) {
                                _nameVal = new Hashtable();
                            }
                            _nameVal.put(pair.getName(), pair.getValue());
                        }
                        nField++;
                    }
                    catch (IndexOutOfBoundsException ioob) {
                        throw ioob;
                    }
                    continue;
                }

                i++;
                break;
            }
            if (guards == null) {
                return;
            }
        }

    }

    public Section[] getSections() {
        return _sections;
    }

    public Section getSection(int index) {
        rangeCheck(index);
        return _sections[index];
    }

    public int getSectionCount() {
        return _sections.length;
    }

    public String lookupValue(String name) {
        Logger2[] guards = AbstractMessage.getGuards();
        try {
            if (guards == null) {
                return (String) (Object) _nameVal;
            }
            // Null means either no field had a value or the name is absent; once the table exists,
            // a null name makes Hashtable.get throw NullPointerException.
            if (_nameVal == null) {
                return null;
            }
            return (String) _nameVal.get(name);
        }
        catch (IndexOutOfBoundsException ioob) {
            throw ioob;
        }
    }

    @Override
    public String toString() {
        return _line;
    }

    private void rangeCheck(int index) {
        Logger2[] guards = AbstractMessage.getGuards();
        try {
            // Any negative index, or one at or past the section count, throws
            // IndexOutOfBoundsException naming the index and the size.
            if ((guards != null && index >= _sections.length) || index < 0) {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
                        + _sections.length);
            }
        }
        catch (IndexOutOfBoundsException ioob) {
            throw ioob;
        }
    }

}
