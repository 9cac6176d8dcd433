package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.PollGroup;
import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saved-poll runs started from the web client. A run polls every agent of the saved poll once,
 * as the desktop poll table does on each tick: one row per agent, one cell per poll variable, each
 * cell its own GET or GET-NEXT. The client reads the grid from the job's view while it fills.
 */
final class PollRuns
{
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** Jobs not yet finished, so that close() can cancel them. */
    private final Map<String, PollJob> jobs = new ConcurrentHashMap<String, PollJob>();
    private volatile boolean closed;

    PollJob start(String sessionId, PollGroup definition)
    {
        if (closed)
        {
            throw new IllegalStateException("The web server is stopping");
        }
        PollJob job = new PollJob(sessionId, definition);
        jobs.put(job.id, job);
        job.future = executor.submit(new PollRunTask(this, job));
        return job;
    }

    void cancel(PollJob job)
    {
        job.cancelRequested = true;
        SnmpSession session = job.activeSession;
        if (session != null)
        {
            session.close();
        }
    }

    void run(PollJob job)
    {
        if (job.cancelRequested)
        {
            finish(job, "CANCELLED", null);
            return;
        }
        job.startedAt = System.currentTimeMillis();
        job.state = "RUNNING";
        try
        {
            MibBrowserConfig config = MainFrame.getConfig();
            List<PollVariable> variables = job.definition.variables;
            for (AgentProperties agent : job.definition.agents)
            {
                if (job.cancelRequested)
                {
                    break;
                }
                PollRow row = new PollRow(agent.getIpAddress() + ":" + agent.getPort(), agent.getVersion(),
                        variables.size());
                job.rows.add(row);
                SnmpSession session = SnmpSessionUtil.createSnmpSession(config.getSnmpRetries(),
                        config.getSnmpTimeout(), agent);
                if (session == null)
                {
                    for (int c = 0; c < variables.size(); c++)
                    {
                        row.cells.set(c, new PollCell(variables.get(c).oid, "Unable to open an SNMP session"));
                    }
                    continue;
                }
                job.activeSession = session;
                try
                {
                    for (int c = 0; c < variables.size() && !job.cancelRequested; c++)
                    {
                        row.cells.set(c, poll(session, variables.get(c)));
                    }
                }
                finally
                {
                    job.activeSession = null;
                    session.close();
                }
            }
            finish(job, job.cancelRequested ? "CANCELLED" : "COMPLETED", null);
        }
        catch (Exception ex)
        {
            if (job.cancelRequested)
            {
                finish(job, "CANCELLED", null);
            }
            else
            {
                Logger2.debug("Web poll " + job.id + " failed: " + ex);
                finish(job, "FAILED", ex.getMessage() == null ? ex.toString() : ex.getMessage());
            }
        }
    }

    /** GET_NEXT variables take a GET-NEXT, all others a GET; a failed request gives an error cell. */
    private static PollCell poll(SnmpSession session, PollVariable variable)
    {
        try
        {
            SnmpPdu pdu = "GET_NEXT".equals(variable.operation) ? session.snmpGetNextRequest(variable.oid)
                    : session.snmpGetRequest(variable.oid);
            if (pdu == null || pdu.getVarBindCount() == 0)
            {
                return new PollCell(variable.oid, "No response from agent");
            }
            if (pdu.getErrorStatus() != 0)
            {
                return new PollCell(variable.oid, PollService.errorMessage(pdu));
            }
            return new PollCell(pdu.getFirstVarBind());
        }
        catch (Exception ex)
        {
            return new PollCell(variable.oid, ex.getMessage() == null ? ex.toString() : ex.getMessage());
        }
    }

    private void finish(PollJob job, String state, String error)
    {
        job.error = error;
        job.completedAt = System.currentTimeMillis();
        job.state = state;
        jobs.remove(job.id, job);
    }

    void close()
    {
        closed = true;
        for (PollJob job : jobs.values())
        {
            cancel(job);
        }
        executor.shutdownNow();
    }
}
