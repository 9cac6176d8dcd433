package com.bratavik.common.util;

/**
 * Kills a child process of ProcessUtils that runs longer than its timeout: unless notify2 is
 * called first, after the timeout the process is destroyed, both stream readers are interrupted
 * and the exit status gets ProcessUtils.TIME_OUT_ERROR as its sub code.
 */
public class DestroyThread extends Thread {
    private final Process _process;
    private final long _timeout;
    private final Thread _mainStreamThread;
    private final Thread _errorStreamThread;
    private final ExitStatus _exitStatus;
    private boolean _finished;

    public DestroyThread(Process process, long timeout, Thread mainStreamThread, Thread errorStreamThread,
            ExitStatus exitStatus) {
        _process = process;
        _timeout = timeout;
        _mainStreamThread = mainStreamThread;
        _errorStreamThread = errorStreamThread;
        _exitStatus = exitStatus;
        setDaemon(true);
    }

    @Override
    public void run() {
        synchronized (this) {
            long end = System.currentTimeMillis() + _timeout;
            long left = _timeout;
            while (!_finished && left > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
                left = end - System.currentTimeMillis();
            }
            if (_finished) {
                return;
            }
        }
        _process.destroy();
        _mainStreamThread.interrupt();
        _errorStreamThread.interrupt();
        _exitStatus.setSubCode(ProcessUtils.TIME_OUT_ERROR);
    }

    /** The process ended in time: this thread stops without killing it. */
    public synchronized void notify2() {
        _finished = true;
        notifyAll();
    }
}
