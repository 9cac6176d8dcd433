package com.fenbetix.message;

import com.fenbetix.util.Logger2;

import java.util.ArrayList;

class LineParser {

    String[] _data;

    SectionLine[] _lines;

    public LineParser(String[] data) {
        _data = data;
        parse();
    }

    private boolean parse() {
        Logger2[] guards = AbstractMessage.getGuards();

        ArrayList alLines = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= this._data.length) {
                // The array is only sized here; it is filled from the list after the loop.
                this._lines = new SectionLine[alLines.size()];
                break;
            }
            // Only the first string is trimmed; continuation strings are appended as they are, so
            // trailing spaces on one keep it from closing the quote.
            String line = this._data[i].trim();
            boolean isLineCmtStart = line.startsWith("/*");
            if (guards == null) {
                break;
            }
            // a line enclosed in /* and */ is a comment and is skipped
            if (!(isLineCmtStart && line.endsWith("*/"))) {
                // a quoted line continues over the following lines until one ends with a quote
                while (line.startsWith("\"") && !line.endsWith("\"") && i + 1 < this._data.length) {
                    i++;
                    line = line + "\r\n" + this._data[i];
                }
                // If the data runs out before a closing quote, the joined text is still kept as
                // one line; a line that is a single quote counts as both opening and closing.
                alLines.add(new SectionLine(line));
            }
            i++;
        }
        int i2 = 0;
        while (i2 < this._lines.length) {
            this._lines[i2] = (SectionLine) alLines.get(i2);
            i2++;
            if (guards == null) {
                break;
            }
        }
        return true;
    }

    public SectionLine[] getLines() {
        return this._lines;
    }

    public SectionLine getLine(int index) {
        rangeCheck(index);
        return this._lines[index];
    }

    private void rangeCheck(int index) {
        Logger2[] guards = AbstractMessage.getGuards();
        try {
            // Any negative index, or one at or past the line count, throws
            // IndexOutOfBoundsException naming the index and the size.
            if ((guards != null && index >= this._lines.length) || index < 0) {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
                        + this._lines.length);
            }
        }
        catch (IndexOutOfBoundsException ioob) {
            throw ioob;
        }
    }

    public int getLineCount() {
        return this._lines.length;
    }

}
