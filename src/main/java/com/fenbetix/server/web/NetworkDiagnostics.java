/*
 * Runs network diagnostics: ping and traceroute through the operating system's own command-line
 * tools, and discovery of hosts across a bounded IPv4 range by reachability and an SNMP query.
 * Ping and discovery block and return a finished result. Traceroute runs as a background job kept
 * in a concurrent map under a random id and tied to an owner string; callers poll it with
 * getTraceRoute and stop it with cancelTraceRoute. One fixed pool of 16 threads runs both
 * traceroute jobs and per-address discovery probes. Finished jobs are pruned lazily on later start
 * and get calls, and close cancels every job and stops both executors.
 */
package com.fenbetix.server.web;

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
    private static final int MAX_DISCOVERY_ADDRESSES = 256;
    private static final int MAX_OUTPUT_BYTES = 65536;
    /**
     * Active traceroutes across all owners; the per-session limit below caps one owner at 2 of
     * these 8.
     */
    private static final int MAX_ACTIVE_TRACE_ROUTES = 8;
    private static final int MAX_ACTIVE_TRACE_ROUTES_PER_SESSION = 2;
    /**
     * Finished runs stay visible for 900000 ms, or 15 minutes, after completion before
     * pruneTraceRoutes may drop them.
     */
    private static final long TRACE_ROUTE_EXPIRY_MILLIS = 900000L;
    /**
     * Six OIDs requested together in a single GET; inspect stores the answers by position in this
     * order.
     */
    private static final String[] SYSTEM_OIDS = new String[]{".1.3.6.1.2.1.1.1.0", ".1.3.6.1.2.1.1.2.0", ".1.3.6.1.2.1.1.3.0", ".1.3.6.1.2.1.1.4.0", ".1.3.6.1.2.1.1.5.0", ".1.3.6.1.2.1.1.6.0"};
    /**
     * Shared by traceroute jobs and discovery probes, so a 256-address discovery can make new
     * traceroutes queue behind its probes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(16);
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, TraceRouteJob> traceRoutes = new ConcurrentHashMap<String, TraceRouteJob>();

    public CommandResult ping(String target, int count, int timeoutSeconds) throws Exception {
        if (!NetworkDiagnostics.isValidHostname(target)) {
            throw new IllegalArgumentException("Enter a valid host name or address");
        }
        ArrayList<String> command = new ArrayList<String>();
        // A missing os.name becomes an empty string, which selects the non-Windows flags.
        boolean windows = System.getProperty("os.name", "").toLowerCase().indexOf("win") >= 0;
        command.add(windows ? "ping.exe" : "ping");
        command.add(windows ? "-n" : "-c");
        command.add(String.valueOf(count));
        if (windows) {
            command.add("-w");
            // Windows ping takes its per-reply wait in milliseconds, so a timeout of 2 seconds
            // becomes -w 2000; the non-Windows command gets no wait flag.
            command.add(String.valueOf(timeoutSeconds * 1000));
        }
        command.add(target);
        // The overall limit allows every echo its full timeout plus 2 seconds, with a floor of 2:
        // count 4 and timeout 2 give max(2, 10) = 10 seconds.
        int maximumSeconds = Math.max(2, timeoutSeconds * count + 2);
        ProcessResult result = this.executeDiagnostic(command, maximumSeconds);
        return new CommandResult(target, result.success, result.timedOut, result.elapsedMillis, result.output);
    }

    public RunSnapshot startTraceRoute(String owner, String target, int maximumHops, int waitSeconds) {
        this.pruneTraceRoutes();
        List<String> command = NetworkDiagnostics.buildTraceRouteCommand(System.getProperty("os.name", ""), target, maximumHops, waitSeconds);
        // Clamped to 10..300 seconds: 30 hops at 3 seconds give 30*3*3+10 = 280, while 30 hops at
        // 5 seconds give 460 and are cut to 300.
        int timeoutSeconds = Math.max(10, Math.min(300, maximumHops * waitSeconds * 3 + 10));
        // Counting the running jobs and inserting the new one happen under the map's lock, so two
        // concurrent starts through this block cannot both pass the limit check.
        synchronized (this.traceRoutes) {
            int ownerRuns;
            int activeRuns = 0;
            ownerRuns = 0;
            for (TraceRouteJob run : this.traceRoutes.values()) {
                if (!run.isRunning()) continue;
                ++activeRuns;
                if (!owner.equals(run.owner)) continue;
                ++ownerRuns;
            }
            if (activeRuns >= MAX_ACTIVE_TRACE_ROUTES || ownerRuns >= MAX_ACTIVE_TRACE_ROUTES_PER_SESSION) {
                throw new TooManyTraceRoutesException();
            }
            TraceRouteJob run = new TraceRouteJob(this, UUID.randomUUID().toString(), owner, target, command, timeoutSeconds);
            // The job is put in the map before it is submitted, so its id can be looked up as soon
            // as it is returned.
            this.traceRoutes.put(run.id, run);
            run.task = this.executor.submit(run);
            return run.snapshot();
        }
    }

    public RunSnapshot getTraceRoute(String owner, String id) {
        this.pruneTraceRoutes();
        TraceRouteJob run = this.traceRoutes.get(id);
        // An unknown id and another owner's id both give null, so callers cannot tell the two
        // cases apart.
        if (run == null || !run.owner.equals(owner)) {
            return null;
        }
        return run.snapshot();
    }

    public RunSnapshot cancelTraceRoute(String owner, String id) {
        // Does not prune first, so a cancel on an expired but not yet pruned run still finds it.
        TraceRouteJob run = this.traceRoutes.get(id);
        if (run != null && run.owner.equals(owner)) {
            run.cancel();
        } else {
            return null;
        }
        return run.snapshot();
    }

    static List<String> buildTraceRouteCommand(String operatingSystem, String target, int maximumHops, int waitSeconds) {
        if (!NetworkDiagnostics.isValidHostname(target)) {
            throw new IllegalArgumentException("Enter a valid host name or address");
        }
        ArrayList<String> command = new ArrayList<String>();
        // Only a name containing "win" in any case selects tracert; a null name selects
        // traceroute.
        boolean windows = operatingSystem != null && operatingSystem.toLowerCase().indexOf("win") >= 0;
        if (windows) {
            command.add("tracert.exe");
            command.add("-d");
            command.add("-h");
            command.add(String.valueOf(maximumHops));
            command.add("-w");
            // tracert takes its wait in milliseconds and traceroute in seconds, so a wait of 3
            // becomes -w 3000 on Windows and -w 3 elsewhere.
            command.add(String.valueOf(waitSeconds * 1000));
        } else {
            command.add("traceroute");
            command.add("-n");
            command.add("-m");
            command.add(String.valueOf(maximumHops));
            command.add("-w");
            command.add(String.valueOf(waitSeconds));
        }
        command.add(target);
        return command;
    }

    private ProcessResult executeDiagnostic(List<String> command, int timeoutSeconds) throws Exception {
        long startedAt = System.currentTimeMillis();
        // Standard error is merged into standard output, so a single stream holds everything the
        // tool prints.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream input = process.getInputStream();
        FutureTask<String> output = new FutureTask<String>(new BoundedReadTask(this, input));
        // The output task runs on its own thread, so the stream is consumed while waitFor below
        // blocks.
        new Thread(output).start();
        boolean finished = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
        if (!finished) {
            process.destroyForcibly();
        }
        if (!finished) {
            // give the killed process a moment to exit
            process.waitFor(2L, TimeUnit.SECONDS);
        }
        // Throws a TimeoutException if the output task has not finished 3 seconds after the wait
        // ends.
        String text = output.get(3L, TimeUnit.SECONDS);
        long elapsedMillis = System.currentTimeMillis() - startedAt;
        // exitValue is only called when the process finished, because short-circuiting skips it
        // after a timeout, where it would throw.
        boolean success = finished && process.exitValue() == 0;
        boolean timedOut = !finished;
        return new ProcessResult(success, timedOut, elapsedMillis, text);
    }

    public ScanResult discover(String firstAddress, String lastAddress, AgentProperties base) throws Exception {
        List<String> addresses = NetworkDiagnostics.expandAddressRange(firstAddress, lastAddress);
        ArrayList<Future<DeviceInfo>> pending = new ArrayList<Future<DeviceInfo>>();
        for (String address : addresses) {
            // Each address gets a new AgentProperties object built from base, so setting one
            // probe's address does not touch another's.
            AgentProperties properties = new AgentProperties(base);
            properties.setIPAddress(address);
            pending.add(this.executor.submit(new InspectTask(this, address, properties)));
        }
        ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        for (Future<DeviceInfo> future : pending) {
            // Results are collected in submission order, and a task that throws surfaces here as
            // an ExecutionException that aborts the whole scan.
            DeviceInfo device = future.get();
            // Addresses that neither answer the reachability check nor respond over SNMP are left
            // out of the result.
            if (!device.reachable && !device.snmpAvailable) continue;
            devices.add(device);
        }
        Collections.sort(devices, new HostComparator(this));
        return new ScanResult(firstAddress, lastAddress, devices);
    }

    static boolean isValidHostname(String value) {
        // The first character must be a letter or digit, so a target beginning with "-" is
        // rejected, and total length is capped at 253 characters.
        return value != null && value.matches("[A-Za-z0-9][A-Za-z0-9._:-]{0,252}");
    }

    static List<String> expandAddressRange(String firstAddress, String lastAddress) {
        long first = NetworkDiagnostics.parseIpv4(firstAddress);
        long last = NetworkDiagnostics.parseIpv4(lastAddress);
        if (last < first) {
            throw new IllegalArgumentException("The ending address must not precede the starting address");
        }
        if (last - first + 1L > MAX_DISCOVERY_ADDRESSES) {
            throw new IllegalArgumentException("A discovery run is limited to 256 addresses");
        }
        ArrayList<String> addresses = new ArrayList<String>((int)(last - first + 1L));
        long address = first;
        while (address <= last) {
            addresses.add(NetworkDiagnostics.formatIpv4(address));
            ++address;
        }
        return addresses;
    }

    static DeviceInfo inspect(String ipAddress, AgentProperties properties) {
        boolean reachable = false;
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            // Waits at most 900 ms; failure to resolve and failure to answer both leave reachable
            // false.
            reachable = address.isReachable(900);
        }
        catch (Exception e) {
            // an unresolvable or unreachable host is reported as not reachable
        }
        String[] values = new String[SYSTEM_OIDS.length];
        boolean snmpAvailable = false;
        SnmpSession session = null;
        try {
            session = SnmpSessionUtil.createSnmpSession(0, 1, properties);
            if (session != null) {
                SnmpPdu response = session.snmpGetRequest(SYSTEM_OIDS);
                // Error status 0 is the SNMP no-error value; any other status leaves the device
                // marked as not SNMP-capable.
                if (response != null && response.getErrorStatus() == 0) {
                    snmpAvailable = true;
                    VarBind[] bindings = response.getVarBinds();
                    int i = 0;
                    // Stops at the shorter of the two arrays, so slots without a binding stay
                    // null, while a binding with a null value becomes an empty string.
                    while (i < bindings.length && i < values.length) {
                        SnmpValue value = bindings[i].getValue();
                        values[i] = value == null ? "" : value.toString();
                        ++i;
                    }
                }
            }
        }
        catch (Exception e) {
            // an SNMP failure leaves the device marked as not SNMP-capable
        }
        finally {
            if (session != null) {
                // Runs on every path, including after an SNMP exception, so the session is closed
                // whenever one was created.
                session.close();
            }
        }
        return new DeviceInfo(ipAddress, reachable, snmpAvailable, values);
    }

    static String readBounded(InputStream input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] chunk = new byte[2048];
        int read;
        // keeps draining the stream but stores at most 65536 bytes
        while ((read = input.read(chunk)) >= 0) {
            // Once 65536 bytes are stored, allowed drops to 0 and the remaining reads are
            // discarded rather than stored.
            int allowed = Math.min(read, MAX_OUTPUT_BYTES - output.size());
            if (allowed > 0) {
                output.write(chunk, 0, allowed);
            }
        }
        return new String(output.toByteArray(), "UTF-8");
    }

    private static long parseIpv4(String address) {
        if (address == null) {
            throw new IllegalArgumentException("An IPv4 address is required");
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." yields four parts with an empty
        // last one and is rejected below.
        String[] parts = address.trim().split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Discovery requires an IPv4 address");
        }
        long value = 0L;
        for (String part : parts) {
            // Leading zeros are rejected, so "01" fails while a lone "0" is accepted.
            if (part.length() == 0 || part.length() > 1 && part.charAt(0) == '0') {
                throw new IllegalArgumentException("Enter a canonical IPv4 address");
            }
            int octet;
            try {
                octet = Integer.parseInt(part);
            }
            catch (NumberFormatException e) {
                throw new IllegalArgumentException("Discovery requires an IPv4 address");
            }
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("Discovery requires an IPv4 address");
            }
            value = value << 8 | octet;
        }
        return value;
    }

    private static String formatIpv4(long value) {
        // Reverses parseIpv4 by shifting each octet down and masking it: 3232235786 gives back
        // 192.168.1.10.
        return (value >> 24 & 0xFFL) + "." + (value >> 16 & 0xFFL) + "." + (value >> 8 & 0xFFL) + "." + (value & 0xFFL);
    }

    @Override
    public void close() {
        for (TraceRouteJob run : this.traceRoutes.values()) {
            run.cancel();
        }
        this.timer.shutdownNow();
        // shutdownNow interrupts the running tasks and drops queued ones, including discovery
        // probes that have not started.
        this.executor.shutdownNow();
    }

    private void pruneTraceRoutes() {
        long expiredBefore = System.currentTimeMillis() - TRACE_ROUTE_EXPIRY_MILLIS;
        // drop finished runs that completed before the expiry window
        for (TraceRouteJob run : this.traceRoutes.values()) {
            // A run is kept while it is still running, has no completion time yet (0 or less), or
            // completed within the expiry window.
            if (run.isRunning() || run.completedAt <= 0L || run.completedAt >= expiredBefore) continue;
            // The two-argument remove deletes the entry only if the id still maps to this same
            // run.
            this.traceRoutes.remove(run.id, run);
        }
    }
}
