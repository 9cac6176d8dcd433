/*
 * Reads a child process's output on its own thread and passes each trimmed, non-empty line to a
 * LogHandler, standard output first and then standard error. A helper thread collects standard
 * error in memory while standard output is read, and those lines are replayed once the helper has
 * finished. exit() asks both loops to stop, and wait2 lets a caller block until run ends or a
 * timeout passes, because run notifies all waiters when it finishes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

class ProcessOutputReader extends Thread {

    public ProcessOutputReader(Process process, LogHandler loghander) {
        _toExit = false;
        _process = process;
        _hander = loghander;
    }

    public void exit() {
        _toExit = true;
    }

    /**
     * Waits up to i milliseconds for the notifyAll that run issues when it finishes, and ignores
     * any exception, including an interrupt. If it is called after run has already finished, it
     * waits the full timeout.
     */
    public synchronized void wait2(int i) {
        try {
            wait(i);
        }
        catch(Exception _ex) {
        }
    }

    public void run() {
        BufferedReader bufferedreader = null;
        try {
            InputStream inputstream = null;
            InputStreamReader inputstreamreader = null;
            String s = null;
            // Standard error is drained on its own thread, so a child that fills the error pipe
            // cannot block while standard output is read.
            final ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
            Thread errDrainer = new Thread() {
                public void run() {
                    InputStream err = _process.getErrorStream();
                    try {
                        byte[] buf = new byte[4096];
                        int n;
                        while((n = err.read(buf)) != -1)
                            errBuffer.write(buf, 0, n);
                        err.close();
                    }
                    catch(IOException e) { }
                }
            };
            errDrainer.start();
            inputstream = _process.getInputStream();
            inputstreamreader = new InputStreamReader(inputstream);
            bufferedreader = new BufferedReader(inputstreamreader);
            do {
                if((s = bufferedreader.readLine()) == null)
                    break;
                String s1 = s.trim();
                if(s1.length() > 0)
                    _hander.handle(s1);
                // The exit flag is checked only after a line has been read and handled, so a read
                // that is blocked on the pipe does not end early.
                if(_toExit)
                    break;
            } while(true);
            bufferedreader.close();
            bufferedreader = null;
            // Standard error lines are passed on only after standard output reaches its end or exit
            // is requested.
            try {
                // join waits until the error stream reaches its end, even when exit was requested.
                errDrainer.join();
            }
            catch(InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            inputstream = new ByteArrayInputStream(errBuffer.toByteArray());
            inputstreamreader = new InputStreamReader(inputstream);
            bufferedreader = new BufferedReader(inputstreamreader);
            do {
                if((s = bufferedreader.readLine()) == null)
                    break;
                String s2 = s.trim();
                if(s2.length() > 0)
                    _hander.handle(s2);
                if(_toExit)
                    break;
            } while(true);
        }
        catch(IOException ioexception) {
            // An I/O failure is shown in an error dialog (message type 0) and logged, and the
            // finally block still notifies waiters.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), ioexception.toString(), MibBrowserUtil.getString("Error"), 0);
            Logger2.error(ioexception);
        }
        finally {
            try {
                if(bufferedreader != null)
                    bufferedreader.close();
            }
            catch(IOException ioexception1) { }
            synchronized(this) {
                notifyAll();
            }
        }
    }

    private Process _process;
    private LogHandler _hander;
    private boolean _toExit;
}
