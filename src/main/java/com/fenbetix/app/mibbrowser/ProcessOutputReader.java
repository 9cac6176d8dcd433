/*
 * Reads a child process's output on a background thread and passes each trimmed, non-empty line to
 * a MessageHandler: standard output first, then the standard error collected meanwhile by a second
 * thread. Other threads may call exit to stop after the current line and waitForFinish to block
 * until reading ends; the _finished flag and this object's monitor link run to those waiters.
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

class ProcessOutputReader extends Thread {
   private Process _process;
   private MessageHandler _hander;
   private boolean _toExit;
   private boolean _finished;

   public ProcessOutputReader(Process process, MessageHandler handler) {
      this._toExit = false;
      this._process = process;
      this._hander = handler;
   }

   /**
    * The flag is only checked after a line has been read and only with a nonzero mode, so a child
    * that prints nothing keeps the reader blocked until its output closes.
    */
   public void exit() {
      this._toExit = true;
   }

   /**
    * Returns at once if reading already ended; otherwise waits up to timeout milliseconds for the
    * notify from run. A timeout of 0 waits with no limit, and an interrupt is swallowed.
    */
   public synchronized void waitForFinish(int timeout) {
      try {
         if(!this._finished) {
            this.wait((long)timeout);
         }
      } catch (Exception e) {
      }

   }

   @Override
   public void run() {
      int mode = BuildMode.getMode();
      BufferedReader reader = null;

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
                  while((n = err.read(buf)) != -1) {
                     errBuffer.write(buf, 0, n);
                  }
                  err.close();
               } catch (IOException e) {
               }
            }
         };
         errDrainer.start();
         InputStream is = this._process.getInputStream();
         InputStreamReader isReader = new InputStreamReader(is);
         reader = new BufferedReader(isReader);

         String line;
         // Standard output is read to its end (or until exit) before the standard error lines are passed on.
         while((line = reader.readLine()) != null) {
            line = line.trim();
            int status = line.length();
            // With a nonzero mode each non-empty line goes to the handler and a pending exit ends
            // the loop; with mode zero, blank lines are skipped and the first non-empty one ends
            // the loop unhandled.
            if(mode != 0) {
               if(status > 0) {
                  this._hander.handle(line);
               }

               status = this._toExit?1:0;
            }

            if(status != 0) {
               break;
            }
         }

         reader.close();
         reader = null;
         try {
            // Waits until the drainer has reached end of stream, so the buffer holds all of
            // standard error before it is replayed.
            errDrainer.join();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
         is = new ByteArrayInputStream(errBuffer.toByteArray());
         isReader = new InputStreamReader(is);
         reader = new BufferedReader(isReader);

         while((line = reader.readLine()) != null) {
            line = line.trim();
            int status = line.length();
            if(mode != 0) {
               if(status > 0) {
                  this._hander.handle(line);
               }

               status = this._toExit?1:0;
            }

            if(status != 0) {
               break;
            }
         }
      } catch (IOException e) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
         Logger2.error(e);
      } finally {
         try {
            // Closes whichever reader is current: the standard error one, or the standard output
            // one if reading failed before the switch.
            if(mode == 0 || reader != null) {
               reader.close();
            }
         } catch (IOException e) {
         }

         // Wakes waitForFinish callers however reading ended, including after an IOException.
         synchronized(this) {
            this._finished = true;
            this.notifyAll();
         }
      }

   }
}
