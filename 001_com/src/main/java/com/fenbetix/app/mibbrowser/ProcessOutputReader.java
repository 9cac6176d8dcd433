/*
 * Runs a child process's output through a StringHandler on its own thread. A helper thread drains
 * stderr into memory while this thread reads stdout line by line, so neither pipe is left unread
 * while the other is being read. Once stdout ends, the captured stderr is replayed through the
 * same handler, so the handler sees every stdout line before any stderr line. exit() asks the
 * loops to stop after the line in hand, and wait2 lets another thread block until run has finished
 * or a timeout has passed.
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

class ProcessOutputReader extends Thread
{

    public ProcessOutputReader(Process process, StringHandler h)
    {
        this.process = process;
        this.handler = h;
    }


    /**
     * The flag is checked only after a line has been handled, so it does not interrupt a readLine
     * that is waiting for output.
     */
    public void exit()
    {
        exitRequested = true;
    }


    /**
     * Checking finished while holding this object's lock means the notifyAll at the end of run
     * cannot be missed between the check and the wait. The call returns at once if run already
     * ended, otherwise after at most time milliseconds; any exception, including an interrupt, is
     * swallowed.
     */
    public synchronized void wait2(int time)
    {
        try
        {
            if (!finished)
            {
                this.wait(time);
            }
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void run()
    {
        BufferedReader reader = null;

        try
        {


            // The whole of stderr is kept in memory until stdout is exhausted.
            final ByteArrayOutputStream stderrBuffer = new ByteArrayOutputStream();
            Thread stderrDrainer = new Thread()
            {
                @Override
                public void run()
                {
                    InputStream in = process.getErrorStream();
                    try
                    {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1)
                        {
                            stderrBuffer.write(buf, 0, n);
                        }
                    }
                    catch (IOException e)
                    {
                    }
                    finally
                    {
                        try
                        {
                            in.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            };
            // The drainer starts before stdout is read, so a process that writes heavily to stderr
            // keeps running while stdout is consumed here.
            stderrDrainer.start();

            InputStream stdoutStream = process.getInputStream();


            InputStreamReader stdoutReader = new InputStreamReader(stdoutStream);
            reader = new BufferedReader(stdoutReader);



            String line;
            // Lines are trimmed, and blank ones are skipped instead of being passed to the
            // handler.
            while ((line = reader.readLine()) != null)
            {
                String trimmed = line.trim();
                if (MainFrame.flowFlag)
                {
                    if (trimmed.length() != 0)
                    {
                        break;
                    }
                    continue;
                }
                if (trimmed.length() > 0)
                {
                    handler.handle(trimmed);
                }
                if (exitRequested)
                {
                    break;
                }
            }
            reader.close();
            reader = null;




            try
            {
                // Joining ensures that all of stderr is buffered before it is replayed; an
                // interrupt ends the wait early and is re-asserted on this thread.
                stderrDrainer.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            // The buffered bytes are decoded with the platform default charset, just as stdout is.
            InputStream stderrStream = new ByteArrayInputStream(stderrBuffer.toByteArray());


            InputStreamReader stderrReader = new InputStreamReader(stderrStream);
            reader = new BufferedReader(stderrReader);


            while ((line = reader.readLine()) != null)
            {
                String trimmed = line.trim();
                if (MainFrame.flowFlag)
                {
                    if (trimmed.length() != 0)
                    {
                        break;
                    }
                    continue;
                }
                if (trimmed.length() > 0)
                {
                    handler.handle(trimmed);
                }
                if (exitRequested)
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // Message type 0 is JOptionPane.ERROR_MESSAGE; the error is also logged, and the
            // finally block still marks the reader finished.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), MibBrowserUtil.getString("Error"), 0);
            Logger2.error(e);
        }
        finally
        {
            try
            {
                if (MainFrame.flowFlag || reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
            }
            // Setting finished and calling notifyAll under the lock wakes any wait2 callers,
            // whether run ended normally or by an exception.
            synchronized (this)
            {
                finished = true;
                notifyAll();
            }
        }
    }

    private boolean exitRequested = false;
    private boolean finished = false;

    private Process process;
    private StringHandler handler;
}
