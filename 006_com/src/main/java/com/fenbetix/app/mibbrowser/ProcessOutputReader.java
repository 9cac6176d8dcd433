/*
 * Runs as a thread that reads a child process's output. A second daemon thread drains stderr into
 * a queue, so the child is not blocked on a full error pipe while stdout is read. Callers stop it
 * through exit, which takes effect only after the next line arrives, or block in wait2 until run
 * ends. Read failures on either stream are shown in an error dialog and logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JOptionPane;

/**
 * Thread that passes each trimmed, non-blank line of a process's output to a LineHandler. It handles
 * all of stdout first, then stderr (which is drained concurrently), and calls notifyAll when done.
 */
class ProcessOutputReader extends Thread {
  private Process process;
  private LineHandler outputHandler;
  private boolean stopRequested = false;
  /**
   * A distinct instance compared by identity in run, so only this marker, and never a real stderr
   * line with the same text, ends the stderr loop.
   */
  private static final String ERR_END = new String("");
  /**
   * Set by the stderr thread and read by run after the marker arrives, hence volatile.
   */
  private volatile IOException errReadFailure;

  public ProcessOutputReader(Process process, LineHandler outputHandler) {
    this.process = process;
    this.outputHandler = outputHandler;
  }

  public void exit() {
    stopRequested = true;
  }

  /**
   * Waits up to timeout milliseconds on this object's monitor and is woken early by the notifyAll
   * at the end of run; interruption and other exceptions are swallowed.
   */
  public synchronized void wait2(int timeout) {
    try {
      wait(timeout);
    }
    catch (Exception ex) {
    }

  }

  public void run() {
    BufferedReader reader = null;
    try {
      InputStream stream = process.getInputStream();
      InputStreamReader streamReader = new InputStreamReader(stream);
      reader = new BufferedReader(streamReader);

      final BlockingQueue<String> errLines = new LinkedBlockingQueue<String>();
      Thread errDrainer = new Thread() {
        public void run() {
          BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
          try {
            String errLine;
            while ( (errLine = errReader.readLine()) != null) {
              errLines.add(errLine);
            }
          }
          catch (IOException ex) {
            errReadFailure = ex;
          }
          finally {
            try {
              errReader.close();
            }
            catch (IOException ex2) {
            }
            // Queued in finally so the take loop in run always terminates, even when reading
            // stderr fails.
            errLines.add(ERR_END);
          }
        }
      };
      errDrainer.setDaemon(true);
      errDrainer.start();

      String line = null;

      while ( ( (line = reader.readLine()) != null)) {
        line = line.trim();
        int n = line.length();
        if (n > 0) {
          outputHandler.handle(line);
        }
        if (stopRequested) {
          break;
        }
      }// end while loop

      reader.close();
      reader = null;

      // stderr is drained concurrently but handled only after stdout has reached end of stream. A
      // stop during the first loop still handles one stderr line before the second check breaks.
      while ( ( (line = errLines.take()) != ERR_END)) {
        line = line.trim();
        int n = line.length();
        if (n > 0) {
          outputHandler.handle(line);
        }
        if (stopRequested) {
          break;
        }
      }
      // The stderr failure is raised only when the loop reached the end marker, not after a stop,
      // so every line queued before the failure is handled first.
      if (line == ERR_END && errReadFailure != null) {
        throw errReadFailure;
      }

    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    ex.toString(),
                                    MibBrowserUtil.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      Logger2.error(ex);
    }
    catch (InterruptedException ex) {
      // Restores the interrupt flag cleared when take was interrupted.
      Thread.currentThread().interrupt();
    }
    finally {
      try {
        if (reader != null) {
          reader.close();
        }
      }
      catch (IOException ex2) {
      }

      // Runs on every exit path, so a caller in wait2 is woken whether run ended normally, failed
      // or was stopped.
      synchronized (this) {
        notifyAll();
      }
    }
  }
}
