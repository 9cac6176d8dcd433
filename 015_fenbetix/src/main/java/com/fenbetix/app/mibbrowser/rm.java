/*
 * A thread that feeds a process's output, line by line, to a handler. Standard output is read
 * first, trimmed, and each non-empty line is handled. A daemon thread meanwhile buffers the error
 * stream into memory, and those lines are handled the same way once standard output ends. exit
 * asks the loops to stop, and wait2 lets another thread block until run finishes or a timeout
 * passes.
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
import java.io.Reader;

import javax.swing.JOptionPane;

class rm extends Thread{
    /**
     * Checked only after each line is handled; setting it does not interrupt a blocked read or end
     * the process.
     */
    private boolean _toExit = false;



    private uh _hander;

    private Process _process;

    public rm(Process process,uh handler){
        _process 		= process;
        _hander = handler;
    }


	public void exit(){
        _toExit = true;
    }

	/**
	 * Returns when run's finally block notifies or after timeout ms, and ignores interruption. If
	 * run has already finished, it waits the full timeout; a timeout of 0 waits without limit.
	 */
	public synchronized void wait2(int timeout){
		try{wait(timeout);}
		catch(Exception e){}
	}
    public void run(){
    	InputStream lnStream = null;
        BufferedReader _stream = null;
        Reader _reader = null;

    	try{
    		// Error output is drained on its own thread, so a child filling it cannot block.
    		final ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
    		Thread errDrainer = new Thread(){
    			public void run(){
    				try{
    					InputStream err = _process.getErrorStream();
    					byte[] buf = new byte[4096];
    					int n;
    					while((n = err.read(buf)) != -1) errBuffer.write(buf, 0, n);
    					err.close();
    				}catch(IOException e){}
    			}
    		};
    		// Daemon status keeps this helper from holding the JVM open if the error stream never
    		// closes.
    		errDrainer.setDaemon(true);
    		errDrainer.start();

    		lnStream = _process.getInputStream();
    		_reader =  new InputStreamReader(lnStream);
    		_stream = new BufferedReader(_reader);

    		String line = null;
    		while((line = _stream.readLine())!=null){
    			line = line.trim();
        		if(line.length()>0)
        		_hander.handle(line);

        		// Breaking here does not stop the drainer, and the join below still waits for the
        		// error stream to end.
        		if(_toExit) break;
    		}
    		_stream.close();
    		_stream = null;

    		// then pass the process's error output to the handler as well
    		try{errDrainer.join();}
    		catch(InterruptedException e){Thread.currentThread().interrupt();}
    		// The collected bytes are wrapped as a stream so the same line loop can handle them.
    		lnStream = new ByteArrayInputStream(errBuffer.toByteArray());
    		_reader =  new InputStreamReader(lnStream);
    		_stream = new BufferedReader(_reader);

    		// The buffered error output is handled only after standard output ends. After exit, at
    		// most one error line is still handled.
    		while((line = _stream.readLine())!=null){
    			line = line.trim();
        		if(line.length()>0)
        		_hander.handle(line);

        		if(_toExit) break;
    		}

    	}catch(IOException e2){
    		JOptionPane.showMessageDialog(MainFrame.getFrame(),e2.toString(),MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
    		Logger2.error(e2);
        }finally{
    		try{
    			if(_stream!=null) _stream.close();
    		}catch(IOException e2){}
    		
    		// Runs in finally, so wait2 callers are released even when reading fails or the
    		// handler throws.
    		synchronized(this){notifyAll();}
    	}
	}
}
