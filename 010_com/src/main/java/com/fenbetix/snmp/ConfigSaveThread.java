/*
 * Saves an XML configuration to a stream on a background thread, after a delay. With the sentinel
 * present, run() sleeps for _delayTime and skips the save if abort() was called in the meantime.
 * Without a stream from the constructor, it takes the stream from the config. Exceptions are
 * logged, not thrown.
 */
package com.fenbetix.snmp;

import java.io.OutputStream;

import com.fenbetix.util.Logger2;

class ConfigSaveThread extends Thread {
    long _delayTime = 30000L;
    boolean _isAbort = false;
    com.fenbetix.util.config.XmlDocument _config;
    OutputStream _ostream;
    final AgentService service;

    ConfigSaveThread(AgentService service, com.fenbetix.util.config.XmlDocument config, OutputStream ostream, long delayTime) {
        this.service = service;
        _config = config;
        _ostream = ostream;
        _delayTime = delayTime;
    }

    /**
     * Only sets the flag and does not interrupt the sleep, so the thread still waits out the delay
     * before it skips the save.
     */
    public void abort() {
        _isAbort = true;
    }

    @Override
    public void run() {
        Logger2[] sentinel = PduBase.getSentinel();
        try {
            int skip;
            if (sentinel != null) {
                try {
                    if (_delayTime > 0L) {
                        Thread.sleep(_delayTime);
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
                // The flag is read once, after the full sleep; an abort after this point no longer
                // stops the save.
                skip = _isAbort ? 1 : 0;
            } else {
                skip = Long.compare(_delayTime, 0L);
            }
            if (skip == 0) {
                Logger2.info("Save config to file. Delay is " + _delayTime + " millisenconds.");
                // If the config also yields no stream, the method returns before the last line, so
                // service._saveThread keeps pointing to this thread.
                if (sentinel != null && _ostream == null) {
                    _ostream = _config.getOutputStream();
                    if (_ostream == null) {
                        Logger2.warn("Save config file failed because output stream is null");
                        return;
                    }
                }
                _config.save(_ostream);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        // Reached after a save, a skipped save or a logged exception.
        this.service._saveThread = null;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
