package com.bratavik.mainframe.util.sshterm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of a terminal emulator: reads the bytes a remote shell sends through a buffer, turns them
 * into drawing on a Term (start() runs until the stream ends), and gives the byte sequences the
 * terminal's special keys send.
 */
public abstract class Emulator {
    protected Term term;
    protected InputStream inputStream;

    /** The read buffer; the bytes before bufferEnd have been read. */
    protected byte[] buffer = new byte[1024];
    protected int bufferEnd;
    private int available;

    public Emulator(Term term, InputStream in) {
        this.term = term;
        this.inputStream = in;
    }

    /** Interprets the input until the stream ends. */
    public abstract void start();

    /** Reads the terminal's size and colours again. */
    public abstract void reset();

    public abstract byte[] getCodeENTER();

    public abstract byte[] getCodeUP();

    public abstract byte[] getCodeDOWN();

    public abstract byte[] getCodeRIGHT();

    public abstract byte[] getCodeLEFT();

    public abstract byte[] getCodeF1();

    public abstract byte[] getCodeF2();

    public abstract byte[] getCodeF3();

    public abstract byte[] getCodeF4();

    public abstract byte[] getCodeF5();

    public abstract byte[] getCodeF6();

    public abstract byte[] getCodeF7();

    public abstract byte[] getCodeF8();

    public abstract byte[] getCodeF9();

    public abstract byte[] getCodeF10();

    /** The next input byte; throws IOException at the end of the stream. */
    protected byte nextByte() throws IOException {
        if (available == 0) {
            fill();
        }
        available--;
        return buffer[bufferEnd++];
    }

    /** Puts the byte just read back, so the next nextByte() returns it again. */
    protected void bufferByte(byte b) {
        buffer[--bufferEnd] = b;
        available++;
    }

    /**
     * Takes up to max printable ASCII bytes that follow in the buffer (at least one is waiting);
     * they end at bufferEnd afterwards. Returns how many were taken.
     */
    protected int fitCount(int max) throws IOException {
        if (available == 0) {
            fill();
        }
        int count = 0;
        while (count < max && available > 0) {
            byte b = buffer[bufferEnd];
            if (b < 0x20 || b > 0x7e) {
                break;
            }
            bufferEnd++;
            available--;
            count++;
        }
        return count;
    }

    private void fill() throws IOException {
        bufferEnd = 0;
        available = inputStream.read(buffer, 0, buffer.length);
        if (available <= 0) {
            available = 0;
            throw new IOException("end of terminal input");
        }
    }
}
