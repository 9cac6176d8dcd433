package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.util.SyntaxType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * SNMP query jobs of the web client (GET, GETNEXT, GETBULK, WALK of a subtree). A job runs on
 * the service's pool; its rows are kept with the job and published on the shared event bus in
 * batches ("query.rows"), its state changes as "query.state".
 */
final class PollService
{
    /** Jobs one session keeps; the oldest finished ones are dropped beyond this. */
    private static final int MAX_JOBS_PER_SESSION = 20;
    private static final String ADDRESS_HINT =
            "IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334";

    final EventBus events;
    final ScheduledExecutorService rowPublisher = Executors.newSingleThreadScheduledExecutor();
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Map<String, QueryJob> jobs = new ConcurrentHashMap<String, QueryJob>();

    PollService(EventBus events)
    {
        this.events = events;
    }

    QueryJob start(String sessionId, PollRequest request, AgentProperties agent)
    {
        if (request.oids == null || request.oids.length == 0)
        {
            throw new IllegalArgumentException("At least one OID is required");
        }
        QueryJob job = new QueryJob(UUID.randomUUID().toString(), sessionId, request, agent);
        prune(sessionId);
        jobs.put(job.id, job);
        events.publish("query.state", job.summary());
        job.future = executor.submit(new JobRunnable(this, job));
        return job;
    }

    /** The job with this id when it belongs to the session; null otherwise. */
    QueryJob get(String sessionId, String id)
    {
        QueryJob job = id == null ? null : jobs.get(id);
        return job == null || !job.sessionId.equals(sessionId) ? null : job;
    }

    void cancel(QueryJob job)
    {
        job.cancelRequested = true;
        SnmpSession session = job.session;
        if (session != null)
        {
            session.close();
        }
    }

    /** Cancels the job and forgets it with its rows. */
    void release(QueryJob job)
    {
        job.released = true;
        cancel(job);
        jobs.remove(job.id, job);
    }

    void runJob(QueryJob job)
    {
        if (job.cancelRequested)
        {
            finish(job, "CANCELLED", null);
            return;
        }
        job.startedAt = System.currentTimeMillis();
        job.state = "RUNNING";
        events.publish("query.state", job.summary());
        RowBatcher rows = new RowBatcher(this, job);
        ResponseHandler handler = new ResponseHandler(this, job, rows);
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
            String[] oids = job.request.oids;
            if ("GET".equals(job.operation))
            {
                handler.handleMsg(session, response(session.snmpGetRequest(oids)));
            }
            else if ("GETNEXT".equals(job.operation))
            {
                handler.handleMsg(session, response(session.snmpGetNextRequest(oids)));
            }
            else if ("GETBULK".equals(job.operation))
            {
                int nonRepeaters = job.request.nonRepeaters == null ? config.getNonRepeaters() : job.request.nonRepeaters.intValue();
                int maxRepetitions = job.request.maxRepetitions == null ? config.getMaxRepetitions() : job.request.maxRepetitions.intValue();
                handler.handleMsg(session, response(session.snmpGetBulkRequest(oids, nonRepeaters, maxRepetitions)));
            }
            else
            {
                for (int i = 0; i < oids.length; i++)
                {
                    session.snmpGetSubtree(oids[i], handler);
                }
            }
            rows.flush();
            finish(job, job.cancelRequested ? "CANCELLED" : "COMPLETED", null);
        }
        catch (StacklessException stop)
        {
            // a cancel, or the row limit (truncated) ended the run
            rows.flush();
            finish(job, job.cancelRequested ? "CANCELLED" : "COMPLETED", null);
        }
        catch (Exception ex)
        {
            rows.flush();
            if (job.cancelRequested)
            {
                finish(job, "CANCELLED", null);
            }
            else
            {
                Logger2.debug("Web query " + job.id + " failed: " + ex);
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

    private static SnmpPdu response(SnmpPdu pdu)
    {
        if (pdu == null)
        {
            throw new IllegalStateException("No response from agent");
        }
        return pdu;
    }

    private void finish(QueryJob job, String state, String error)
    {
        job.error = error;
        job.completedAt = System.currentTimeMillis();
        job.state = state;
        events.publish("query.state", job.summary());
    }

    private void prune(String sessionId)
    {
        List<QueryJob> own = new ArrayList<QueryJob>();
        for (QueryJob job : jobs.values())
        {
            if (job.sessionId.equals(sessionId))
            {
                own.add(job);
            }
        }
        if (own.size() < MAX_JOBS_PER_SESSION)
        {
            return;
        }
        Collections.sort(own, (a, b) -> Long.compare(a.createdAt, b.createdAt));
        for (Iterator<QueryJob> it = own.iterator(); it.hasNext() && own.size() >= MAX_JOBS_PER_SESSION;)
        {
            QueryJob oldest = it.next();
            if (oldest.isTerminal())
            {
                jobs.remove(oldest.id, oldest);
                it.remove();
            }
        }
    }

    void close()
    {
        for (QueryJob job : jobs.values())
        {
            cancel(job);
        }
        executor.shutdownNow();
        rowPublisher.shutdownNow();
    }

    // ---------------------------------------------------------------- helpers of the job views

    /** GET, GETNEXT, GETBULK or WALK, written in any case and with or without "-", "_" or blanks. */
    static String normalizeOperation(String operation)
    {
        String op = operation == null ? "" : operation.replaceAll("[-_\\s]", "").toUpperCase();
        if (op.equals("GET") || op.equals("GETNEXT") || op.equals("GETBULK") || op.equals("WALK"))
        {
            return op;
        }
        if (op.equals("GETSUBTREE") || op.equals("SUBTREE"))
        {
            return "WALK";
        }
        throw new IllegalArgumentException("Unsupported operation: " + operation);
    }

    static String errorMessage(SnmpPdu pdu)
    {
        return "Error status " + pdu.getErrorStatus() + " (" + pdu.getErrorStatusString() + ") at index "
                + pdu.getErrorIndex();
    }

    static String safe(String value)
    {
        return value == null ? "" : value;
    }

    /**
     * The value type a SET of this node takes, as the value dialogs name it; without a node it
     * is worked out from the type text alone.
     */
    static String setTypeOf(MibNode node, String type)
    {
        String syntax = node == null ? safe(type) : safe(node.getSyntaxType());
        syntax = syntax.toUpperCase();
        int code = node == null ? -1 : node.getRealSyntaxType();
        if (code == MibNode.SYN_UNSIGNED || syntax.indexOf("UNSIGNED") >= 0)
        {
            return "UnsignedInteger";
        }
        if (code == MibNode.SYN_COUNTER64 || syntax.indexOf("COUNTER64") >= 0)
        {
            return "Counter64";
        }
        if (code == MibNode.SYN_INTEGER || syntax.indexOf("INTEGER") >= 0 || syntax.indexOf("TYPE") >= 0
                || syntax.indexOf("INDEX") >= 0)
        {
            return "Integer";
        }
        if (code == MibNode.SYN_GAUGE || syntax.indexOf("GAUGE") >= 0)
        {
            return "Gauge";
        }
        if (code == MibNode.SYN_COUNTER || syntax.indexOf("COUNTER") >= 0)
        {
            return "Counter32";
        }
        if (code == MibNode.SYN_OID || syntax.indexOf("OBJECT IDENTIFIER") >= 0 || syntax.equals("OID"))
        {
            return "OID";
        }
        if (code == MibNode.SYN_TIMETICKS || syntax.indexOf("TIMETICKS") >= 0)
        {
            return "TimeTicks";
        }
        if (code == MibNode.SYN_IPADDRESS || syntax.indexOf("IPADDRESS") >= 0 || syntax.indexOf("INETADDRESS") >= 0)
        {
            return "IpAddress";
        }
        if (code == MibNode.SYN_BITS || syntax.indexOf("BITS") >= 0)
        {
            return "BITS";
        }
        return "OctetString";
    }

    /** What a value of this node looks like: its syntax text (ranges, sizes, named numbers). */
    static String valueHintOf(MibNode node)
    {
        if (node == null)
        {
            return "";
        }
        if ("IpAddress".equals(setTypeOf(node, null)))
        {
            return ADDRESS_HINT;
        }
        SyntaxType syntax = node.getSyntax();
        if (syntax == null)
        {
            return "";
        }
        String hint = syntax.getSyntaxString();
        if (hint == null)
        {
            Hashtable refined = syntax.getSyntaxMap();
            hint = refined == null ? null : refined.toString();
        }
        if (hint == null)
        {
            return "";
        }
        return hint.replaceAll("\\s+", " ").replaceAll(",(\\w)", ", $1");
    }

    static boolean containsIndex(List<IndexInfo> indexes, String oid, String name)
    {
        for (int i = 0; indexes != null && i < indexes.size(); i++)
        {
            IndexInfo index = indexes.get(i);
            if ((oid.length() > 0 && oid.equals(index.oid)) || (name != null && name.equals(index.name)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The INDEX objects of a table; an entry that AUGMENTS another uses the augmented entry's.
     */
    static List<IndexInfo> tableIndexes(MibNode table)
    {
        ArrayList<IndexInfo> indexes = new ArrayList<IndexInfo>();
        if (table == null)
        {
            return indexes;
        }
        String[] names = table.getTableIndice();
        if (names == null && table.getFirstChild() instanceof MibNode)
        {
            MibNode entry = (MibNode) table.getFirstChild();
            names = entry.getIndice();
            if (names == null && entry.getAugments() != null)
            {
                MibNode augmented = MibNodeIndex.searchIgnoreCase(entry.getAugments());
                names = augmented == null ? null : augmented.getIndice();
            }
        }
        for (int i = 0; names != null && i < names.length; i++)
        {
            indexes.add(new IndexInfo(MibNodeIndex.searchIgnoreCase(names[i]), names[i]));
        }
        return indexes;
    }

    static List<ColumnInfo> tableColumns(SnmpTableModel table, List<IndexInfo> indexes, String rowStatusOid)
    {
        ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            columns.add(new ColumnInfo(table.getColumnName(c), table.getColumnOID(c), table.getColumnDataType(c),
                    indexes, rowStatusOid));
        }
        return columns;
    }
}
