/*
 * Runs a one-shot background save of an XmlDocument. It sleeps for the given delay and then,
 * unless abort() was called in the meantime, writes the document to the supplied stream, or to the
 * stream the document provides if none was supplied. After the save, an abort or a caught
 * exception, it clears the owning ConfigManager's _saveThread reference.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.XmlDocument;

import java.io.OutputStream;

/**
 * Saves the config to an output stream after an optional delay.
 */
class SaveConfigThread extends Thread {
    XmlDocument _config;

    long _delayTime = 30000; // delay save task for this time, in milseconds
    boolean _isAbort = false; // set to skip a pending save
    OutputStream _ostream;
    final ConfigManager outer;

    SaveConfigThread(ConfigManager mibConfig, XmlDocument config, OutputStream out,
                     long delay) {
        outer = mibConfig;
        _config = config;
        _ostream = out;
        _delayTime = delay;
    }

    public void abort() {
        // The flag is read once, after the delay ends, so an abort only stops the save if it comes
        // during the sleep.
        _isAbort = true;
    }

    @Override
    public void run() {
        try {
            // A delay of zero or less saves at once.
            if (_delayTime > 0) {
                Thread.sleep(_delayTime);
            }
            if (!_isAbort) {
                Logger2.info(
                        "Save config to file. Delay is " + _delayTime + " millisenconds.");

                if (_ostream == null) {
                    _ostream = _config.getOutputStream();
                    if (_ostream == null) {
                        Logger2.warn(
                                "Save config file failed because output stream is null");
                        return;
                    }
                }

                _config.save(_ostream);
            }
        } catch (Exception e) {
            Logger2.error(e);

        }
        // The early return for a missing stream skips this line.
        outer._saveThread = null;
    }

}
