package com.fenbetix.snmp;

import java.io.OutputStream;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.XmlConfig;

/**
 * Saves a config to its output stream after the given delay, unless it is
 * aborted first. The owner's save thread reference is cleared when done.
 */
class ConfigSaveThread extends Thread{
	long _delayTime = 30000;
	boolean _isAbort = false;
	XmlConfig _config;
	OutputStream _ostream;
	final ConfigOwner owner;

	ConfigSaveThread(ConfigOwner owner, XmlConfig config, OutputStream ostream, long delayTime) {
		this.owner = owner;
		_config = config;
		_ostream = ostream;
		_delayTime = delayTime;
	}

	public void abort() {
		_isAbort = true;
	}

	public void run() {
		try {
			if(_delayTime > 0) {
				sleep(_delayTime);
			}

			// Abort is checked only once, after the delay; calling abort() after this point does
			// not stop the save.
			if(_isAbort) {
				owner._saveThread = null;
				return;
			}

			Logger2.info("Save config to file. Delay is " + _delayTime + " millisenconds.");

			// Without a stream passed in, the config's own stream is used.
			if(_ostream == null){
				_ostream = _config.getOutputStream();
				if(_ostream == null) {
					Logger2.warn("Save config file failed because output stream is null");
					return;
				}
			}
			_config.save(_ostream);
		}
		catch(Exception e) {
			Logger2.error(e);
		}
		// Also reached after a logged exception, so the owner's reference is cleared on failure
		// too.
		owner._saveThread = null;
	}
}
