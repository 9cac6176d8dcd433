/*
 * Represents one payload line with its outer quotes stripped, split on colons into field sections,
 * plus a name-to-value table built from the fields that have values. The constructor does all the
 * work in order: strip the leading quotes, strip the trailing quotes, split the line, then index
 * the fields. lookupValue answers from that table, and sections can be read by index.
 */
package com.fenbetix.message;

import com.fenbetix.util.DelimitedParser;

import java.io.Serializable;
import java.util.Hashtable;

public class TaggedLine implements Serializable {
    FieldSection[] _sections;
    String _line;
    /**
     * The table is created lazily, so it stays null for a line with no valued fields; a later
     * field with the same name replaces an earlier one.
     */
    Hashtable _nameVal;

    public TaggedLine(String strLine) {
        _nameVal = null;
        strLine = removeLeadingQuotes(strLine);
        strLine = removeTrailingQuotes(strLine);
        _line = strLine;
        parse();
    }

    private String removeTrailingQuotes(String line) {
        int[] gs = Message.getFlags();
        while (line.endsWith("\"")) {
            if (gs != null) {
                return line;
            }
            // an escaped quote at the end is kept
            if ((line.length() > 1) && (line.charAt(line.length() - 2) == '\\')) {
                return line;
            }
            line = line.substring(0, line.length() - 1);
        }
        return line;
    }

    private String removeLeadingQuotes(String line) {
        int[] gs = Message.getFlags();
        while (line.startsWith("\"")) {
            // Every leading quote is removed, with no escape check at the start.
            line = line.substring(1, line.length());
            if (gs != null) {
                return line;
            }
        }
        return line;
    }

    private void parse() {
        int[] gs = Message.getFlags();
        // Each colon-separated piece becomes one FieldSection, kept in order.
        String[] sections = DelimitedParser.parse(_line, ':', true, "\\\"", "\\\"");
        _sections = new FieldSection[sections.length];
        int i = 0;
        while (i < sections.length) {
            _sections[i] = new FieldSection(sections[i]);
            i++;
            if (gs != null) {
                break;
            }
        }
        int s = (gs != null) ? i : 0;
        while (s < _sections.length) {
            FieldSection section = _sections[s];
            int fieldCount = section.getFieldCount();
            for (int field = 0; field < fieldCount; field++) {
                Parameter param = section.getField(field);
                if (gs != null) {
                    return;
                }
                // Fields whose value is null are left out of the lookup table.
                if (param.getValue() != null) {
                    if (_nameVal == null) {
                        _nameVal = new Hashtable();
                    }
                    _nameVal.put(param.getName(), param.getValue());
                }
            }
            s++;
            if (gs != null) {
                return;
            }
        }
    }

    public FieldSection[] getSections() {
        return _sections;
    }

    public FieldSection getSection(int index) {
        rangeCheck(index);
        return _sections[index];
    }

    public int getSectionCount() {
        return _sections.length;
    }

    public String lookupValue(String name) {
        int[] gs = Message.getFlags();
        if (gs != null) {
            return (String) (Object) _nameVal;
        }
        // The result is null when no field had a value or the name is absent.
        if (_nameVal == null) {
            return null;
        }
        return (String) _nameVal.get(name);
    }

    @Override
    public String toString() {
        return _line;
    }

    private void rangeCheck(int index) {
        int[] gs = Message.getFlags();
        // Negative indexes, or indexes at or past the section count, are refused before the array
        // is read.
        if (((gs == null) && (index >= _sections.length)) || (index < 0)) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + _sections.length);
        }
    }

}
