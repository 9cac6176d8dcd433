package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.ExpressionEntry;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Expression runs of the web client; their progress goes out on the shared event bus.
 * A run evaluates one saved expression (gnu.jel formula over polled OID values) on one agent, as
 * the Expressions menu does in the desktop window: a variable OID ending with "." is a table
 * column, which is walked so that the expression is evaluated once per instance index; delta
 * variables take a second sample after the largest variable interval. State changes go out as
 * "expression.state", the result rows as "expression.rows".
 */
final class ExpressionRuns
{
    final EventBus events;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** Jobs not yet finished, so that close() can cancel them. */
    private final Map<String, ExpressionRun> jobs = new ConcurrentHashMap<String, ExpressionRun>();
    private volatile boolean closed;

    ExpressionRuns(EventBus events)
    {
        this.events = events;
    }

    ExpressionRun start(String sessionId, ExpressionEntry expression, AgentProperties agent)
    {
        if (closed)
        {
            throw new IllegalStateException("The web server is stopping");
        }
        // Each run gets its own copy, so variable values and delta samples do not mix.
        ExpressionRun job = new ExpressionRun(UUID.randomUUID().toString(), sessionId,
                ExpressionEntry.copy(expression), agent);
        jobs.put(job.id, job);
        events.publish("expression.state", job.summary());
        job.future = executor.submit(new ExpressionRunTask(this, job));
        return job;
    }

    void cancel(ExpressionRun job)
    {
        job.cancelRequested = true;
        SnmpSession session = job.session;
        if (session != null)
        {
            session.close();
        }
    }

    void runJob(ExpressionRun job)
    {
        if (job.cancelRequested)
        {
            finish(job, "CANCELLED", null);
            return;
        }
        job.startedAt = System.currentTimeMillis();
        job.state = "RUNNING";
        events.publish("expression.state", job.summary());
        SnmpSession session = null;
        try
        {
            MibBrowserConfig config = MainFrame.getConfig();
            session = SnmpSessionUtil.createSnmpSession(config.getSnmpRetries(), config.getSnmpTimeout(), job.agent);
            if (session == null)
            {
                throw new IllegalStateException("Unable to open an SNMP session to " + job.agentAddress);
            }
            job.session = session;
            ExpressionEntry expression = job.expression;
            List<String> indexes = getIndexes(session, expression);
            double[] results = new double[indexes.size()];
            for (int i = 0; i < indexes.size() && !job.cancelRequested; i++)
            {
                results[i] = expression.getResult(session, suffix(indexes.get(i)), i);
            }
            if (expression.isDelta() && !job.cancelRequested)
            {
                int interval = 0;
                for (int j = 0; j < expression.getVariableCount(); j++)
                {
                    interval = Math.max(interval, expression.getVariableInterval(j));
                }
                long wakeAt = System.currentTimeMillis() + interval * 1000L;
                while (!job.cancelRequested && System.currentTimeMillis() < wakeAt)
                {
                    Thread.sleep(Math.min(200L, Math.max(1L, wakeAt - System.currentTimeMillis())));
                }
                for (int i = 0; i < indexes.size() && !job.cancelRequested; i++)
                {
                    results[i] = expression.getResult(session, suffix(indexes.get(i)), i);
                }
            }
            if (job.cancelRequested)
            {
                finish(job, "CANCELLED", null);
                return;
            }
            List<ResultRow> rows = new ArrayList<ResultRow>();
            for (int i = 0; i < indexes.size(); i++)
            {
                String index = indexes.get(i);
                rows.add(new ResultRow(expression, index.length() > 0 ? index : null, results[i], job.agentAddress));
            }
            job.rows.addAll(rows);
            events.publish("expression.rows", new RowSet(job.id, rows));
            finish(job, "COMPLETED", null);
        }
        catch (Throwable ex)
        {
            if (job.cancelRequested)
            {
                finish(job, "CANCELLED", null);
            }
            else
            {
                Logger2.debug("Web expression " + job.id + " failed: " + ex);
                finish(job, "FAILED", ex.getMessage() == null ? ex.toString() : ex.getMessage());
            }
        }
        finally
        {
            job.session = null;
            if (session != null)
            {
                session.close();
            }
        }
    }

    /**
     * ExpressionEntry.getResult appends the suffix only to OIDs ending with ".", so scalar-only
     * expressions are evaluated with the suffix "0".
     */
    private static String suffix(String index)
    {
        return index.length() > 0 ? index : "0";
    }

    /**
     * Instance indexes of the first column variable (OID ending with "."), found by walking that
     * column; a single empty index when all variables are scalars.
     */
    private static List<String> getIndexes(SnmpSession session, ExpressionEntry expression) throws Exception
    {
        List<String> indexes = new ArrayList<String>();
        String column = null;
        for (int j = 0; j < expression.getVariableCount(); j++)
        {
            String oid = expression.getVariableOid(j).trim();
            if (oid.endsWith("."))
            {
                column = oid.substring(0, oid.length() - 1);
                break;
            }
        }
        if (column == null)
        {
            indexes.add("");
            return indexes;
        }
        String prefix = (column.startsWith(".") ? column.substring(1) : column) + ".";
        String next = column;
        while (true)
        {
            SnmpPdu pdu = session.snmpGetNextRequest(next);
            if (pdu == null || pdu.getErrorStatus() != 0 || pdu.getVarBindCount() == 0)
            {
                break;
            }
            VarBind vb = pdu.getVarBind(0);
            String oid = vb.getName().toString();
            String plain = oid.startsWith(".") ? oid.substring(1) : oid;
            if (!plain.startsWith(prefix) || oid.equals(next))
            {
                break;
            }
            indexes.add(plain.substring(prefix.length()));
            next = oid;
        }
        return indexes;
    }

    private void finish(ExpressionRun job, String state, String error)
    {
        job.error = error;
        job.completedAt = System.currentTimeMillis();
        job.state = state;
        jobs.remove(job.id, job);
        events.publish("expression.state", job.summary());
    }

    void close()
    {
        closed = true;
        for (ExpressionRun job : jobs.values())
        {
            cancel(job);
        }
        executor.shutdownNow();
    }
}
