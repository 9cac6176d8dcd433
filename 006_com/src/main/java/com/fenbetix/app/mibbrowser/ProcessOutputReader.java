package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

/**
 * Thread that passes each trimmed, non-blank line of a process's output to a LineHandler. It reads
 * all of stdout first, then stderr, and calls notifyAll when done.
 */
class ProcessOutputReader extends Thread {
  private Process process;
  private LineHandler outputHandler;
  private boolean stopRequested = false;

  public ProcessOutputReader(Process process, LineHandler outputHandler) {
    this.process = process;
    this.outputHandler = outputHandler;
  }

  /**
   * The flag is checked only after a line is read. A reader blocked in readLine stops only when
   * another line arrives or the stream ends.
   */
  public void exit() {
    stopRequested = true;
  }

  /**
   * Waits up to timeout ms for run to finish; 0 waits without limit. A notifyAll sent before this
   * call is missed, so the full timeout passes. Interruption is swallowed.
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

      // stderr is read only after stdout has reached end of stream. A stop during the first loop
      // still handles one stderr line before the second check breaks.
      stream = process.getErrorStream();
      streamReader = new InputStreamReader(stream);
      reader = new BufferedReader(streamReader);
      while ( ( (line = reader.readLine()) != null)) {
        line = line.trim();
        int n = line.length();
        if (n > 0) {
          outputHandler.handle(line);
        }
        if (stopRequested) {
          break;
        }
      }

    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    ex.toString(),
                                    MibBrowserUtil.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      Logger2.error(ex);
    }
    finally {
      try {
        if (reader != null) {
          reader.close();
        }
      }
      catch (IOException ex2) {
      }

      synchronized (this) {
        notifyAll();
      }
    }
  }
}
