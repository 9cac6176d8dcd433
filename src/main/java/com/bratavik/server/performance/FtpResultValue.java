package com.bratavik.server.performance;

import com.bratavik.common.performance.ResultValue;

/**
 * The result of fetching a file by FTP: the ResultValue (content, or an error code with state
 * "E") together with the file's size.
 */
public class FtpResultValue extends ResultValue {
    private long _size;

    public long getSize() {
        return _size;
    }

    public void setSize(long size) {
        _size = size;
    }
}
