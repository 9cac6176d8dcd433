/*
 * Runs as a thread that passes each trimmed, non-blank line of a started process's output to the
 * OutputHandler, with a newline appended. Standard output is read first while a second thread
 * buffers standard error in memory. The error lines go to the handler only after output reaches
 * end of stream and that thread is joined. When RmiResponse.suppressFlag is nonzero, each stream
 * stops after its first non-blank line.
 */
package com.bratavik.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class ProcessOutputReader extends Thread {
	private static final Logger _logger = Logger
			.getLogger(ProcessOutputReader.class.getName());
	private Process _process;
	private OutputHandler _handler;

	public ProcessOutputReader(Process process, OutputHandler handler) {
		_process = process;
		_handler = handler;
	}

	@Override
	public void run() {
		// The flag is read once at the start, so changing it while this reader runs has no effect
		// on it.
		int i = RmiResponse.suppressFlag;
		BufferedReader in = null;
		try {
			// Standard error is drained on its own thread, so a child that fills the error pipe
			// cannot block while standard output is read.
			final ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
			Thread errDrainer = new Thread() {
				@Override
				public void run() {
					InputStream err = _process.getErrorStream();
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = err.read(buf)) != -1)
							errBuffer.write(buf, 0, n);
						err.close();
					} catch (IOException e) {
					}
				}
			};
			errDrainer.start();
			InputStream is = _process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			in = new BufferedReader(isr);
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					_handler.handle(line + "\n");
					if (i != 0)
						break;
				}
			}
			in.close();
			in = null;
			try {
				// Joining before the buffer is read ensures it holds everything the drainer read.
				// If the join is interrupted, the interrupt flag is restored and only what was
				// buffered so far is replayed.
				errDrainer.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			is = new ByteArrayInputStream(errBuffer.toByteArray());
			isr = new InputStreamReader(is);
			in = new BufferedReader(isr);
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					_handler.handle(line + "\n");
					if (i != 0)
						break;
				}
			}
		} catch (IOException e) {
			_logger.error(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException iox) {
			}
		}
	}
}
