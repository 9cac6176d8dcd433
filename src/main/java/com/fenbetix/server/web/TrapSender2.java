package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.ValueTranslator;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Trap and inform sends started from the web client. Each send is a Job2 run on a small pool;
 * a session may have a few active at once, the whole server a few more.
 */
final class TrapSender2
{
    private static final int MAX_ACTIVE = 16;
    private static final int MAX_ACTIVE_PER_SESSION = 4;
    private static final int MAX_KEPT_PER_SESSION = 20;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Job2> jobs = new ConcurrentHashMap<String, Job2>();

    Job2 start(String sessionId, TrapRequest request)
    {
        validate(request);
        synchronized (jobs)
        {
            int active = 0;
            int own = 0;
            for (Job2 job : jobs.values())
            {
                if (job.isTerminal())
                {
                    continue;
                }
                active++;
                if (job.sessionId.equals(sessionId))
                {
                    own++;
                }
            }
            if (active >= MAX_ACTIVE || own >= MAX_ACTIVE_PER_SESSION)
            {
                throw new TooManyTrapSendsException("too_many_trap_sends");
            }
            prune(sessionId);
            Job2 job = new Job2(UUID.randomUUID().toString(), sessionId, request);
            jobs.put(job.id, job);
            job.future = executor.submit(new JobTask(this, job));
            return job;
        }
    }

    // a session keeps its last sends; the oldest finished one goes when it has too many
    private void prune(String sessionId)
    {
        int count = 0;
        Job2 oldest = null;
        for (Job2 job : jobs.values())
        {
            if (!job.sessionId.equals(sessionId))
            {
                continue;
            }
            count++;
            if (job.isTerminal() && (oldest == null || job.createdAt < oldest.createdAt))
            {
                oldest = job;
            }
        }
        if (count >= MAX_KEPT_PER_SESSION && oldest != null)
        {
            jobs.remove(oldest.id, oldest);
        }
    }

    Job2 get(String sessionId, String id)
    {
        Job2 job = id == null ? null : jobs.get(id);
        return job == null || !job.sessionId.equals(sessionId) ? null : job;
    }

    void cancel(Job2 job)
    {
        job.cancelRequested = true;
        SnmpSession session = job.session;
        if (session != null)
        {
            session.close();
        }
    }

    private static void validate(TrapRequest request)
    {
        if (request.destination == null || !NetworkDiagnostics.isValidHostname(request.destination.trim()))
        {
            throw new IllegalArgumentException("Enter a valid destination host name or address");
        }
        if (request.port < 1 || request.port > 65535)
        {
            throw new IllegalArgumentException("The port must be between 1 and 65535");
        }
        if (!"UDP".equalsIgnoreCase(request.transport))
        {
            throw new IllegalArgumentException("Only UDP sending is available");
        }
        String type = request.type == null ? "" : request.type;
        if (type.equals("SNMPV1_TRAP"))
        {
            if (request.generic < 0 || request.generic > 6)
            {
                throw new IllegalArgumentException("The generic trap type must be between 0 and 6");
            }
        }
        else if (type.equals("SNMPV2_TRAP") || type.equals("SNMPV2_INFORM"))
        {
            if (request.notificationOid == null || request.notificationOid.trim().length() == 0)
            {
                throw new IllegalArgumentException("A notification OID is required");
            }
        }
        else if (type.equals("SNMPV3_TRAP") || type.equals("SNMPV3_INFORM"))
        {
            throw new IllegalArgumentException("SNMPv3 notifications cannot be sent from the web client");
        }
        else
        {
            throw new IllegalArgumentException("Unknown notification type: " + request.type);
        }
    }

    void runJob(Job2 job)
    {
        if (job.cancelRequested)
        {
            finish(job, "CANCELLED", null);
            return;
        }
        job.startedAt = System.currentTimeMillis();
        job.state = "RUNNING";
        TrapRequest request = job.request;
        String destination = request.destination.trim();
        String community = request.community == null || request.community.length() == 0 ? "public" : request.community;
        // the timestamp is given in seconds, sent as hundredths
        long ticks = request.timestampSeconds * 100L;
        try
        {
            VarBind[] varbinds = varbinds(request.varbinds);
            if ("SNMPV1_TRAP".equals(request.type))
            {
                SnmpV1Trap trap = new SnmpV1Trap(request.enterpriseOid == null ? ".1.3.6.1.4.1" : request.enterpriseOid.trim());
                trap.setGeneric(request.generic);
                trap.setSpecific(request.specificCode);
                trap.setTimestamp(ticks);
                if (request.sourceAddress != null && request.sourceAddress.trim().length() > 0)
                {
                    trap.setIpAddress(request.sourceAddress.trim());
                }
                trap.addVarBinds(varbinds);
                com.fenbetix.snmp.TrapSender2.sendTrap(trap, destination, request.port, community);
                finish(job, "SUCCEEDED", null);
            }
            else if ("SNMPV2_TRAP".equals(request.type))
            {
                Notification2 notification = new Notification2(ticks, new Oid(request.notificationOid.trim()), varbinds);
                com.fenbetix.snmp.TrapSender2.sendTrap(destination, request.port, notification, false, community);
                finish(job, "SUCCEEDED", null);
            }
            else
            {
                // an inform waits for the receiver's acknowledgement
                AgentProperties target = new AgentProperties(destination, request.port, 2, community, community);
                SnmpSession session = SnmpSessionUtil.createSnmpSession(Math.max(0, request.retries),
                        Math.max(1, request.timeoutSeconds), target);
                if (session == null)
                {
                    throw new IllegalStateException("Unable to open an SNMP session to " + job.destination);
                }
                job.session = session;
                try
                {
                    SnmpPdu response = session.snmpInformRequest(ticks, new Oid(request.notificationOid.trim()), varbinds);
                    job.acknowledged = response != null && response.getErrorStatus() == 0;
                }
                finally
                {
                    job.session = null;
                    session.close();
                }
                if (job.acknowledged)
                {
                    finish(job, "SUCCEEDED", null);
                }
                else
                {
                    finish(job, job.cancelRequested ? "CANCELLED" : "FAILED", job.cancelRequested ? null : "The inform was not acknowledged");
                }
            }
        }
        catch (Exception ex)
        {
            finish(job, job.cancelRequested ? "CANCELLED" : "FAILED",
                    job.cancelRequested ? null : (ex.getMessage() == null ? ex.toString() : ex.getMessage()));
        }
    }

    /** The request's bindings as typed values (OctetString, Integer, OID, Gauge, ...). */
    private static VarBind[] varbinds(VarbindValue[] values)
    {
        if (values == null)
        {
            return new VarBind[0];
        }
        VarBind[] bindings = new VarBind[values.length];
        for (int i = 0; i < values.length; i++)
        {
            VarbindValue value = values[i];
            if (value == null || value.oid == null || value.oid.trim().length() == 0)
            {
                throw new IllegalArgumentException("Varbind " + (i + 1) + " has no OID");
            }
            String type = value.type == null ? "OctetString" : value.type;
            bindings[i] = new VarBind(value.oid.trim(), ValueTranslator.translate(type, value.value == null ? "" : value.value));
        }
        return bindings;
    }

    private static void finish(Job2 job, String state, String error)
    {
        job.error = error;
        job.completedAt = System.currentTimeMillis();
        job.state = state;
    }

    void close()
    {
        for (Job2 job : jobs.values())
        {
            cancel(job);
        }
        executor.shutdownNow();
    }
}
