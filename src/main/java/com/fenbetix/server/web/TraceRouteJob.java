package com.fenbetix.server.web;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One trace route run of a web session: runs the command, keeps its output, and is killed by a
 * ProcessTimeoutTask when it runs longer than its limit.
 */
final class TraceRouteJob implements Runnable
{
    final NetworkDiagnostics diagnostics;
    final String id;
    final String owner;
    final String target;
    final List<String> command;
    final int timeoutSeconds;
    final long createdAt = System.currentTimeMillis();
    volatile Future<?> task;
    volatile Process process;
    volatile boolean timedOut;
    volatile boolean cancelled;
    volatile String state = "QUEUED";
    volatile String error;
    volatile long startedAt;
    volatile long completedAt;
    private volatile String output = "";

    TraceRouteJob(NetworkDiagnostics diagnostics, String id, String owner, String target, List<String> command,
                  int timeoutSeconds)
    {
        this.diagnostics = diagnostics;
        this.id = id;
        this.owner = owner;
        this.target = target;
        this.command = command;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void run()
    {
        if (cancelled)
        {
            finish("CANCELLED", null);
            return;
        }
        startedAt = System.currentTimeMillis();
        state = "RUNNING";
        ScheduledFuture<?> killer = null;
        try
        {
            Process started = new ProcessBuilder(command).redirectErrorStream(true).start();
            process = started;
            killer = diagnostics.timer.schedule(new ProcessTimeoutTask(this), timeoutSeconds, TimeUnit.SECONDS);
            InputStream input = started.getInputStream();
            output = NetworkDiagnostics.readBounded(input);
            started.waitFor();
            if (cancelled)
            {
                finish("CANCELLED", null);
            }
            else if (timedOut)
            {
                finish("FAILED", "Trace route timed out");
            }
            else
            {
                finish(started.exitValue() == 0 ? "COMPLETED" : "FAILED", null);
            }
        }
        catch (Exception ex)
        {
            finish(cancelled ? "CANCELLED" : "FAILED", cancelled ? null : String.valueOf(ex.getMessage()));
        }
        finally
        {
            if (killer != null)
            {
                killer.cancel(false);
            }
        }
    }

    private void finish(String finalState, String message)
    {
        error = message;
        completedAt = System.currentTimeMillis();
        state = finalState;
    }

    boolean isRunning()
    {
        return "QUEUED".equals(state) || "RUNNING".equals(state);
    }

    void cancel()
    {
        cancelled = true;
        Process running = process;
        if (running != null)
        {
            running.destroyForcibly();
        }
        Future<?> submitted = task;
        if (submitted != null && !"RUNNING".equals(state))
        {
            submitted.cancel(false);
            if (isRunning())
            {
                finish("CANCELLED", null);
            }
        }
    }

    long elapsedMillis()
    {
        if (startedAt == 0)
        {
            return 0;
        }
        long end = completedAt > 0 ? completedAt : System.currentTimeMillis();
        return end - startedAt;
    }

    String output()
    {
        return output;
    }

    RunSnapshot snapshot()
    {
        return new RunSnapshot(this);
    }
}
