package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

/**
 * Thread class that reads the output of a process and passes each non-empty
 * line to a text sink.
 */
class ProcessOutputReader extends Thread{
    private Process process;
    private TextSink outputHandler;
    /**
     * Checked only after a line has been read and handled, so a stop request does not wake a
     * readLine that is blocked.
     */
    private boolean stopRequested = false;
    
    /**
     * Creates a reader for the given process.
     * 
     * @param p The process whose output to read
     * @param logger The sink that receives the output lines
     */
    public ProcessOutputReader(Process p, TextSink logger) {
        process = p;
        outputHandler = logger;
    }
    
    /**
     * Requests this thread to stop reading after the current line.
     */
    public void requestStop() {
        stopRequested = true;
    }
    
    /**
     * Waits up to the specified time for this reader to finish.
     * 
     * @param ms time to wait
     */
    public synchronized void pause(int ms) {
        // Returns when run() ends, because run() calls notifyAll on this object, or after ms
        // milliseconds. If run() ended before this call, it waits the full time. wait(0) waits
        // with no time limit.
        try {
            wait(ms);
        } catch (Exception e) {}
    }
    
    /**
     * Executes the run command of this thread.
     * <p>
     * Reads the standard and then the error output of the process. The output
     * is passed to <code>outputHandler</code>.
     */
    public void run() {
        BufferedReader input = null;
        
        try {
            // Standard error is drained on its own thread, so a child that fills the error pipe
            // cannot block while standard output is read.
            final ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
            Thread errDrainer = new Thread() {
                public void run() {
                    InputStream err = process.getErrorStream();
                    try {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = err.read(buf)) != -1)
                            errBuffer.write(buf, 0, n);
                        err.close();
                    } catch (IOException e) {
                        // empty block
                    }
                }
            };
            errDrainer.start();
            InputStream in = process.getInputStream();
            InputStreamReader inReader = new InputStreamReader(in);
            input = new BufferedReader(inReader);

            String line;
            // Standard output is read to its end before the buffered error lines are passed on, so
            // lines from the two streams never interleave.
            while ((line = input.readLine()) != null) {
                // Leading and trailing whitespace is removed. Lines that are empty after trimming
                // are not passed on.
                line = line.trim();
                if (line.length() > 0)
                    outputHandler.write(line);
                if (stopRequested) break;
            }
            
            input.close();
            // Cleared so that the finally block only closes a reader that is still open.
            input = null;
            
            try {
                errDrainer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            in = new ByteArrayInputStream(errBuffer.toByteArray());
            inReader = new InputStreamReader(in);
            input = new BufferedReader(inReader);

            while ((line = input.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0)
                    outputHandler.write(line);
                if (stopRequested) break;
            }
        }
        catch (IOException e) {
        	// On an I/O error, neither stream is read further. The error is shown in a dialog and
        	// logged.
        	JOptionPane.showMessageDialog(
        			MainFrame.getFrame(),
					e.toString(),
 					AppUtils.getMessage("Error"), 
					JOptionPane.ERROR_MESSAGE);            
            Logger.error(e);
        }
        finally {
            try {
                if(input != null)
                    input.close();
            } catch(IOException e) {
                // empty block
            }
            
            // Notify waiting threads that this thread finished
            synchronized (this) {
                // Called in finally so that a thread in pause() is woken even when reading failed.
                notifyAll();
            }
        }                
    }
}
