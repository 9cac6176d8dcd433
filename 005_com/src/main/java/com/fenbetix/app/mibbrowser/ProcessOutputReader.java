/*
 * Runs as its own thread that passes a process's output, line by line and trimmed, to a
 * LineHandler: standard output first, then whatever the process wrote to standard error. A daemon
 * helper thread copies standard error into a shared byte buffer while standard output is being
 * read, so stderr lines reach the handler only after stdout has ended. exit() asks both loops to
 * stop, and wait2() lets another thread block until run() ends, because the finally block of run()
 * calls notifyAll on this object.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

/** 
 * Reads a process's standard output and then its error stream,
 * passing each non-empty line to the handler.
 */
class ProcessOutputReader extends Thread {
    private Process process;
    private LineHandler handler;
    /**
     * Set by exit() and checked only after each line is handled, so the line just read is still
     * passed on before the loop breaks.
     */
    private boolean stopped = false;
    
    public ProcessOutputReader(Process process, LineHandler handler) {
        this.process = process;
        this.handler = handler;
    }

    public void exit() {
        stopped = true;
    }

    /**
     * Waits at most time milliseconds and returns early when run() finishes and notifies;
     * interruption and any other exception are swallowed.
     */
    public synchronized void wait2(int time) {
        try {
        	wait(time);
        } catch (Exception e) {}
    }
    
    public void run() {
        BufferedReader reader = null;
        try {
            final ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
            // Reading stderr on its own thread keeps a process that writes a lot to stderr from
            // stalling on a full pipe while stdout is still being read here.
            Thread errDrainer = new Thread() {
                public void run() {
                    try {
                        InputStream err = process.getErrorStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = err.read(buf)) != -1) {
                            synchronized (errBuffer) {
                                errBuffer.write(buf, 0, n);
                            }
                        }
                        err.close();
                    } catch (IOException e) { }
                }
            };
            errDrainer.setDaemon(true);
            errDrainer.start();

            InputStreamReader in = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(in);
        
            String line;
            while ((line = reader.readLine()) != null) {
            	line = line.trim();

                if (line.length() > 0)
            		handler.handle(line);

            	if (stopped)
            		break;
            }
            reader.close();
            // Cleared so the finally block closes only the stderr reader created below, not this
            // one a second time.
            reader = null;

            try {
                // Waits for stderr to reach end of stream so the buffer holds all of it; on
                // interrupt the flag is restored and the bytes buffered so far are still
                // delivered.
                errDrainer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] errBytes;
            synchronized (errBuffer) {
                errBytes = errBuffer.toByteArray();
            }
            in = new InputStreamReader(new ByteArrayInputStream(errBytes));
            reader = new BufferedReader(in);
        
            while ((line = reader.readLine()) != null) {
            	line = line.trim();

                if (line.length() > 0)
            		handler.handle(line);

            	if (stopped)
            		break;
            }
		} catch (IOException e) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            Logger2.error(e);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ex) { }

        	synchronized(this) {
        		notifyAll();
        	}
        }
    }
}
