/*
 * Saves a configuration once in the background. run sleeps for the delay and, unless abort() was
 * called meanwhile, writes the XmlDocument to the given stream, or to the document's own stream
 * when none was given. Afterwards it clears ConfigManager._saveThread so the owner can schedule
 * another save. Errors are logged, not thrown.
 */
package com.fenbetix.snmp.agent;

import java.io.OutputStream;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.XmlDocument;

class ConfigSaveThread extends Thread {
    final ConfigManager _owner;

    XmlDocument _config;

    OutputStream _ostream;
    long         _delayTime = 30000;

    boolean _isAbort = false;

    // Saves the configuration once, after waiting _delayTime milliseconds
    ConfigSaveThread(ConfigManager owner, XmlDocument config, OutputStream ostream, long delayTime) {
        _owner     = owner;
        _config    = config;
        _ostream   = ostream;
        _delayTime = delayTime;
    }

    public void abort() {
        _isAbort = true;
    }

    public void run() {
        boolean enabled = com.fenbetix.snmp.PduBase.isEnabled();
        try {
            // A delay of zero or less saves at once.
            if (enabled && (_delayTime > 0)) {
                Thread.sleep(_delayTime);
            }

            boolean skip = enabled ? _isAbort : _delayTime != 0;
            if (!skip) {
                Logger2.info("Save config to file. Delay is "+_delayTime+" millisenconds.");

                if (enabled && _ostream == null) {
                    // Falls back to the document's own stream; if it also has none, the save is
                    // skipped.
                    _ostream = _config.getOutputStream();
                    if (_ostream == null) {
                        Logger2.warn("Save config file failed because output stream is null");
                        // This return skips the reset below, leaving _owner._saveThread pointing
                        // at this thread.
                        return;
                    }
                }

                _config.save(_ostream);
            }
        }
        catch (Exception e) {
            Logger2.error(e);
        }

        // Reached after both success and a caught exception.
        _owner._saveThread = null;
    }
}
