package com.fenbetix.message;

import java.util.ArrayList;

class PayloadParser {
    String[] _data;
    TaggedLine[] _lines;

    public PayloadParser(String[] data) {
        _data = data;
        parse();
    }

    private boolean parse() {
        int[] gs = Message.getFlags();
        ArrayList taggedLinesList = new ArrayList();
        int lineIndex = 0;
        while (true) {
            if (lineIndex >= _data.length) {
                // The result array is sized only once all input has been read, then filled from
                // the list below.
                _lines = new TaggedLine[taggedLinesList.size()];
                break;
            }
            String line = _data[lineIndex].trim();
            if (gs != null) {
                break;
            }
            // lines that are complete /* */ comments are skipped
            if (!(line.startsWith("/*") && line.endsWith("*/"))) {
                // a quoted value may span several lines; join them up to the closing quote
                if (line.startsWith("\"")) {
                    // If no closing quote is found, all remaining lines are joined; joined lines
                    // keep CRLF between them and are not trimmed.
                    while (!line.endsWith("\"") && (lineIndex + 1 < _data.length)) {
                        lineIndex++;
                        line = line + "\r\n" + _data[lineIndex];
                    }
                }
                taggedLinesList.add(new TaggedLine(line));
            }
            lineIndex++;
        }
        int i = 0;
        while (i < _lines.length) {
            _lines[i] = (TaggedLine) taggedLinesList.get(i);
            i++;
            if (gs != null)
                return true;
        }
        return true;
    }

    public TaggedLine[] getLines() {
        return _lines;
    }

    public TaggedLine getLine(int index) {
        rangeCheck(index);
        return _lines[index];
    }

    private void rangeCheck(int index) {
        int[] gs = Message.getFlags();
        // Valid indexes run from zero to the line count minus one.
        if ((gs != null) || (index < _lines.length)) {
            if (index >= 0)
                return;
        }
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + _lines.length);
    }

    public int getLineCount() {
        return _lines.length;
    }
}
