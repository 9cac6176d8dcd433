package com.bratavik.mainframe.util.sshterm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The SSH terminal's VT100 emulator draws a shell's output line by line on its screen. */
class EmulatorVT100Test {

    /** A 80x24 screen of 10x20 pixel cells that records the text drawn and where. */
    static class RecordingTerm implements Term {
        final List<String> drawn = new ArrayList<>();
        public int getColumnCount() { return 80; }
        public int getRowCount() { return 24; }
        public int getCharWidth() { return 10; }
        public int getCharHeight() { return 20; }
        public void setCursor(int x, int y) { }
        public void draw_cursor() { }
        public void clear_area(int x1, int y1, int x2, int y2) { }
        public void scroll_area(int x, int y, int w, int h, int dx, int dy) { }
        public void redraw(int x, int y, int w, int h) { }
        public void drawBytes(byte[] buf, int offset, int length, int x, int y) {
            drawString(new String(buf, offset, length, StandardCharsets.US_ASCII), x, y);
        }
        public void drawString(String str, int x, int y) { drawn.add(str + "@" + x + "," + y); }
        public void beep() { }
        public Object getFGround() { return "fg"; }
        public Object getBGround() { return "bg"; }
        public void setFGround(Object color) { }
        public void setBGround(Object color) { }
    }

    @Test
    void drawsLinesAndCursorMoves() {
        RecordingTerm term = new RecordingTerm();
        byte[] output = "$ ls\r\nabc\r\n\u001b[2;5Hxy".getBytes(StandardCharsets.US_ASCII);
        EmulatorVT100 emulator = new EmulatorVT100(term, new ByteArrayInputStream(output));
        emulator.reset();
        emulator.start();
        // "$ ls" on row 1, "abc" on row 2, then ESC[2;5H puts "xy" at row 2, column 5
        assertEquals(List.of("$ ls@0,20", "abc@0,40", "xy@40,40"), term.drawn);
    }
}
