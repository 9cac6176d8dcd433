/*
 * Runs network diagnostics as operating-system processes and SNMP queries: ping, traceroute, and
 * discovery of devices across an IPv4 range. Ping runs synchronously through executeDiagnostic,
 * which starts the process, reads its merged output on a separate thread, and kills it once its
 * time limit passes. Traceroutes are submitted to a shared pool of 16 threads and kept in a
 * concurrent map keyed by a random UUID and tied to an owner string, through which they are looked
 * up, cancelled and later expired. Discovery expands a range into addresses, probes each one on
 * the same pool and keeps hosts that answered by ping or SNMP. close cancels tracked traces and
 * shuts both executors down.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class NetworkDiagnostics implements AutoCloseable {

    private static final int    MAX_DISCOVERY_ADDRESSES = 256;
    /**
     * Bytes of merged process output kept by readBounded.
     */
    private static final int    MAX_OUTPUT_BYTES = 64 * 1024;
    /**
     * Both trace limits count only entries whose isRunning is true, so finished traces waiting to
     * expire do not block new ones.
     */
    private static final int    MAX_ACTIVE_TRACE_ROUTES = 8;
    private static final int    MAX_ACTIVE_TRACE_ROUTES_PER_SESSION = 2;
    /**
     * A finished trace is dropped by pruneTraceRoutes once its completion time is more than 15
     * minutes (900000 ms) old.
     */
    private static final long   TRACE_ROUTE_EXPIRY_MILLIS = 15L * 60L * 1000L;
    /**
     * MIB-II system group instances sysDescr through sysLocation; inspect stores each returned
     * value at the same index.
     */
    private static final String[] SYSTEM_OIDS = {
        ".1.3.6.1.2.1.1.1.0",
        ".1.3.6.1.2.1.1.2.0",
        ".1.3.6.1.2.1.1.3.0",
        ".1.3.6.1.2.1.1.4.0",
        ".1.3.6.1.2.1.1.5.0",
        ".1.3.6.1.2.1.1.6.0"
    };

    /**
     * Shared by traceroute tasks and discovery probes, so a large discovery run can delay trace
     * tasks.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(16);
    final ScheduledExecutorService timer =
        Executors.newSingleThreadScheduledExecutor();
    /**
     * Keyed by trace id; checking the limits and inserting happen together under a lock on this
     * map in startTraceRoute.
     */
    private final Map<String,MibNode> traceRoutes =
        new ConcurrentHashMap<String,MibNode>();

    /**
     * property is the echo count and v the per-reply wait in seconds; Windows ping takes -w in
     * milliseconds, hence v * 1000, while other systems get only -c.
     */
    public PingResult ping(String MD, int property, int v)
        throws Exception {

        // The pattern requires an alphanumeric first character, so the host cannot begin with a
        // dash and be read as a command option.
        if (!isValidHostname(MD)) {
            throw new IllegalArgumentException (
                "Enter a valid host name or address");
        }
        final List<String> command = new ArrayList<String>();
        final boolean     isWindows = System.getProperty("os.name", "")
            .toLowerCase().indexOf("win") >= 0;
        command.add(isWindows ? "ping.exe" : "ping");
        command.add(isWindows ? "-n" : "-c");
        command.add(String.valueOf(property));
        if (isWindows) {
            command.add("-w");
            command.add(String.valueOf(v * 1000));
        }
        command.add(MD);

        // Whole-run limit in seconds: one wait per echo plus 2, at least 2; for example 4 echoes
        // with v = 1 gives 6 seconds.
        final int maxEncodedSize = Math.max(2, v * property + 2);
        final DiagnosticOutcome outcome = executeDiagnostic (
            command, maxEncodedSize);

        return new PingResult (
            MD,
            outcome.success,
            outcome.timedOut,
            outcome.elapsedMillis,
            outcome.output
        );
    }
    /**
     * resultTime is the owner, valueInt the host, minVal the hop limit and timeOffset the per-hop
     * wait; expired entries are pruned first so the map does not grow without end.
     */
    public TraceRouteResult startTraceRoute (
        String resultTime,
        String     valueInt,
        int    minVal,
        int timeOffset ) {

        pruneTraceRoutes();
        final List<String> localOffset =
            buildTraceRouteCommand(
                System.getProperty("os.name", ""),
                valueInt,
                minVal,
                timeOffset);
        // Clamped to 10..300: 30 hops at 5 s gives 460, reduced to 300; 1 hop with a wait of 0
        // gives 10.
        final int maxSize =
            Math.max(10, Math.min(300, minVal * timeOffset * 3 + 10));
        // Holding the lock makes counting and inserting one step, so two concurrent starts cannot
        // both pass a limit that allows only one more.
        synchronized (traceRoutes ) {
            int count = 0;
            int  duplicate = 0;
            for (MibNode activeTrace : traceRoutes.values()) {
                if (activeTrace.isRunning()) {
                    count++;
                    // resultTime must not be null, since equals is called on it.
                    if ( resultTime.equals(activeTrace.owner ) ) {
                        duplicate++;
                    }
                }
            }
            // Rejects the start when 8 traces are running overall or 2 are already running for
            // this owner.
            if (count>= MAX_ACTIVE_TRACE_ROUTES
                    ||  duplicate>= MAX_ACTIVE_TRACE_ROUTES_PER_SESSION) {
                throw new DiagnosticException();
            }
            MibNode method = new MibNode(
                this,
                UUID.randomUUID().toString(),
                resultTime,
                valueInt,
                localOffset,
                maxSize
            );
            // The entry is stored before submission, so it can be found while running; its task
            // handle is set right after.
            traceRoutes.put(method.id, method);
            method.task = executor.submit(method);
            return method.snapshot();
        }
    }
    public TraceRouteResult getTraceRoute(String request, String traceId) {
        pruneTraceRoutes();
        final MibNode trace = traceRoutes.get(traceId);
        // An unknown id and another owner's id both give null, so a caller cannot see or probe
        // other owners' traces.
        if (trace == null || !trace.owner.equals(request)) {
            return null;
        }
        return trace.snapshot();
    }
    public TraceRouteResult cancelTraceRoute(String request, String traceId) {
        final MibNode trace = traceRoutes.get(traceId);
        if (trace == null || !trace.owner.equals(request)) {
            return null;
        }
        // The snapshot is taken after cancel, so it reflects the cancelled state.
        trace.cancel();
        return trace.snapshot();
    }
     /**
      * Takes the OS name as a parameter instead of reading it, so both forms can be built on any
      * system; a null name gives the traceroute form.
      */
     static List<String> buildTraceRouteCommand(
        String objectType,
        String valueInt,
        int    TIME_SPAN_OFFSET,
        int    pathLength) {

        if (!isValidHostname(valueInt)) {
            throw new IllegalArgumentException (
                "Enter a valid host name or address");
        }
        final List<String> delta = new ArrayList<String>();
        final boolean      isWindows = objectType != null
            && objectType.toLowerCase().indexOf("win") >= 0;
        // tracert takes -d for no name lookup, -h for hops and -w in milliseconds; traceroute
        // takes -n, -m and -w in seconds.
        if (isWindows) {
            delta.add("tracert.exe");
            delta.add("-d");
            delta.add("-h");
            delta.add(String.valueOf(TIME_SPAN_OFFSET));
            delta.add("-w");
            delta.add(String.valueOf(pathLength * 1000));
        } else {
            delta.add("traceroute");
            delta.add("-n");
            delta.add("-m");
            delta.add(String.valueOf(TIME_SPAN_OFFSET));
            delta.add("-w");
            delta.add(String.valueOf(pathLength));
        }
        delta.add(valueInt);
        return delta;
    }
    /**
     * Output is read on its own thread so a full pipe cannot stall the child while waitFor blocks.
     */
    private DiagnosticOutcome executeDiagnostic(List<String> command, int timeoutSeconds)throws Exception {

        final long   startMillis = System.currentTimeMillis();
        final Process   process = new ProcessBuilder(command)
            .redirectErrorStream(true)
            .start();
        final InputStream  inputStream = process.getInputStream();
        final FutureTask<String>    output =
            new FutureTask<String>(new ProcessOutputReader(this, inputStream));
        new Thread(output).start();
        // After a timeout the process is killed and given up to 2 more seconds to exit; output.get
        // then waits up to 3 seconds and throws TimeoutException if the reader has not finished.
        boolean timedOut = !process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
        if (timedOut) {
            process.destroyForcibly();
        }
        if (timedOut) {
            process.waitFor(2, TimeUnit.SECONDS);
        }
        final String  outputToRead = output.get(3, TimeUnit.SECONDS);
        final long        elapsedMillis = System.currentTimeMillis() - startMillis;
        // Short-circuiting calls exitValue only when the process ended within the limit.
        final boolean    success = !timedOut && process.exitValue() == 0;
        return new DiagnosticOutcome (
            success, timedOut, elapsedMillis, outputToRead);
    }
    /**
     * Each address gets its own copy of the agent properties with its IP set, so concurrent probes
     * do not share one object; results are awaited in submission order and a failed probe throws
     * ExecutionException here.
     */
    public DiscoveryResult discover(
        String property,
        String count,
        AgentProperties v)
        throws Exception {

        final List<String> valueInt = expandAddressRange(property, count );
        final List<Future<DeviceProbeResult>> methodResult =
            new ArrayList<Future<DeviceProbeResult>>();
        for (String  address : valueInt) {
            AgentProperties property1 = new AgentProperties(v);
            property1.setIPAddress(address);
            methodResult.add(executor.submit(new HostProbeTask (
                this, address, property1 ) ) );
        }
        final List<DeviceProbeResult> result =
            new ArrayList<DeviceProbeResult>();
        for (Future<DeviceProbeResult> method : methodResult) {
            DeviceProbeResult property1 = method.get();
            if (property1.reachable || property1.snmpAvailable) {
                result.add(property1);
            }
        }
        Collections.sort(result, new HostProbeComparator(this));
        return new DiscoveryResult(property, count, result);
    }
     /**
      * Allows 1 to 253 characters; the colon admits IPv6 literals.
      */
     static boolean isValidHostname(String hostname) {
        return hostname != null
            && hostname.matches("[A-Za-z0-9][A-Za-z0-9._:-]{0,252}");
    }
     static List<String> expandAddressRange(String method,String valueInt)  {

        final long    start = ipv4(method );
        final long   end = ipv4(valueInt );
        if (end < start) {
            throw new IllegalArgumentException (
                "The ending address must not precede the starting address");
        }
        // The size is computed in long, so the subtraction cannot overflow.
        if (end - start + 1L > MAX_DISCOVERY_ADDRESSES) {
            throw new IllegalArgumentException (
                "A discovery run is limited to " + MAX_DISCOVERY_ADDRESSES
                + " addresses");
        }
        List valueInt2 = new ArrayList((int) (end - start + 1L));
        for (long i = start; i <= end; ++i) {
            valueInt2.add(ipv4(i));
        }
        return valueInt2;
    }
     /**
      * Reachability uses a 900 ms timeout, and any exception counts as unreachable; SNMP failures
      * likewise leave it unavailable, with values not returned left null.
      */
     static DeviceProbeResult inspect (
        String valueInt,
        AgentProperties v) {

        boolean result = false;
        try {
            result = InetAddress.getByName(valueInt)
                .isReachable(900);
        } catch (Exception property) {
        }
        final String[]  property = new String[SYSTEM_OIDS.length];
        Object collection= null;
        int valueInt2 = 0;
        try {
            collection = SnmpSessionUtil.createSnmpSession(0, 1, v);
            if (collection != null) {
                SnmpPdu property2 = ((SnmpSession)collection)
                    .snmpGetRequest(SYSTEM_OIDS);
                // SNMP counts as available only when the GET returns no error status
                if (property2 != null && property2.getErrorStatus() == 0) {
                    valueInt2 = 1;
                    VarBind[] y = property2.getVarBinds();
                    for (int text = 0; text < y.length
                            && text < property.length; ++text) {
                        SnmpValue snmp = y[text].getValue();
                        property[text] = snmp == null ? ""
                            : snmp.toString();
                    }
                }
            }
        } catch (Exception exception) {
        } finally {
            // Closed in finally so a session is released even when the GET throws.
            if (collection != null) {
                ((SnmpSession)collection).close();
            }
        }
        return new DeviceProbeResult(valueInt, result, valueInt2 != 0, property);
    }
     /**
      * Reads in 2048-byte chunks and decodes as UTF-8; a cut at the byte limit can split a
      * multibyte character, which decoding replaces.
      */
     static String readBounded(InputStream object) throws Exception {

        final ByteArrayOutputStream objectType =
            new ByteArrayOutputStream();
        final byte[]  property = new byte[2048];
        int valueInt;
        // Reads to the end of the stream; output beyond MAX_OUTPUT_BYTES is discarded
        while ((valueInt =  object.read(property)) >= 0) {
            final int  remaining = MAX_OUTPUT_BYTES - objectType.size();
            final int  number = Math.min(valueInt, remaining);
            if (number > 0) {
                objectType.write(property, 0, number);
            }
        }
        return new String(objectType.toByteArray(), "UTF-8");
    }
    private static long ipv4(String s )  {
        if (s == null) {
            throw new IllegalArgumentException (
                "An IPv4 address is required");
        }
        final String[]  property = s.trim().split("\\.", -1);

        if (property.length != 4) {
            throw new IllegalArgumentException (
                "Discovery requires an IPv4 address");
        }
        long txnId = 0L;
        for (int valueInt = 0; valueInt < property.length;
                ++valueInt) {
            if ( property[valueInt].length() == 0
                    || ( property[valueInt].length() > 1
                    &&  property[valueInt].charAt(0) == '0')) {
                throw new IllegalArgumentException (
                    "Enter a canonical IPv4 address");
            }
            final int  txn;
            try {
                txn = Integer.parseInt( property[valueInt]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException (
                    "Discovery requires an IPv4 address");
            }
            // Catches negative parts such as -1, which parseInt accepts.
            if ( txn < 0 ||  txn > 255 ) {
                throw new IllegalArgumentException (
                    "Discovery requires an IPv4 address");
            }
            txnId = txnId << 8 | txn;
        }
        return txnId;
    }
    /**
     * Inverse of the parser: 167772421 gives back 10.0.1.5.
     */
    private static String ipv4(long valueInt) {
        return Long.toString(valueInt >> 24 & 255L) + '.'
            +  Long.toString(valueInt >> 16 & 255L) + '.'
            + Long.toString (valueInt >> 8 & 255L) + '.'
            + Long.toString(valueInt & 255L);
    }
    @Override
    public void close() {
        // Traces are cancelled before shutdownNow interrupts the pool threads.
        for (MibNode activeTrace : traceRoutes.values()) {
            activeTrace.cancel();
        }
        timer.shutdownNow();
        executor.shutdownNow();
    }
    /**
     * Iterating a ConcurrentHashMap while removing from it is allowed; remove with both key and
     * value leaves an entry untouched if it was replaced in the meantime.
     */
    private void pruneTraceRoutes() {
        final long  threshold = System.currentTimeMillis()
            - TRACE_ROUTE_EXPIRY_MILLIS;
        for (MibNode method : traceRoutes.values()) {
            if (!method.isRunning()
                    && method.completedAt > 0L
                    &&  method.completedAt < threshold) {
                traceRoutes.remove(method.id, method);
            }
        }
    }
}
