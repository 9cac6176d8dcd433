/*
 * Saves a Config to a stream on a background thread, after an optional delay in milliseconds. The
 * ConfigManager owner keeps it in _saveThread and may call abort() during the wait to skip the
 * save. With no stream given, the Config's own getOutputStream() is used.
 */
package com.fenbetix.snmp.agent;

import java.io.OutputStream;

class ConfigSaveThread extends Thread {
    OutputStream _ostream;
    com.fenbetix.util.config.Config _config;
    long _delayTime = 30000;
    boolean _isAbort = false;
    final ConfigManager _owner;

    ConfigSaveThread(ConfigManager owner,
                     com.fenbetix.util.config.Config config,
                     OutputStream ostream,
                     long delay) {
        _owner = owner;
        _config = config;
        _ostream = ostream;
        _delayTime = delay;
    }

    public void abort() {
        _isAbort = true;
    }

    public void run() {
        try {
            if (_delayTime > 0) {
                Thread.sleep(_delayTime);
            }

            // abort() only matters before the delay ends; once saving starts it runs to
            // completion.
            if (!_isAbort) {
                com.fenbetix.util.Logger2.info("Save config to file. Delay is " + _delayTime + " millisenconds.");

                if (_ostream == null) {
                    _ostream = _config.getOutputStream();

                    if (_ostream == null) {
                        com.fenbetix.util.Logger2.warn("Save config file failed because output stream is null");
                        return;
                    }
                }


                _config.save(_ostream);
            }
        } catch (Exception e) {
           com.fenbetix.util.Logger2.error(e);
        }

        // Reached after a save, an abort or a caught exception, but not after the null-stream
        // return.
        _owner._saveThread = null;
    }

}
