package com.bratavik.common.util;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * A thread that reads one stream of a child process to its end (type 1: standard output, 2:
 * standard error) so the process never blocks on a full pipe; subclasses say what is kept.
 */
public abstract class StreamThread extends Thread {
    private static final Logger _logger = Logger.getLogger(StreamThread.class.getName());

    protected InputStream _in;
    protected int _type;

    public StreamThread(InputStream in, int type) {
        _in = in;
        _type = type;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            processStream(_in);
        } catch (Exception e) {
            _logger.error("reading process stream " + _type, e);
        }
    }

    /** Reads the stream to its end and returns the text kept. */
    protected abstract String processStream(InputStream in) throws Exception;
}
