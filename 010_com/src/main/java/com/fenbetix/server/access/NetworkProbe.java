/*
 * Runs ping and trace route as direct process argument vectors with host validation, time limits
 * and bounded output, and scans small IPv4 ranges by testing each address for ICMP reachability
 * and an SNMP GET. A shared pool of 16 threads runs the output readers, trace route runners and
 * per-host probe tasks. Ping blocks its caller, while a trace route runs in the background and is
 * polled by its random UUID. Trace routes are kept in a concurrent map scoped to an owner, limited
 * globally and per owner, and pruned once they have been finished for fifteen minutes. close
 * cancels every stored runner and shuts down both executors.
 */
package com.fenbetix.server.access;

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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs restricted network diagnostics without invoking a shell.
 */
public final class NetworkProbe implements AutoCloseable
{
    private static final int MAX_DISCOVERY_ADDRESSES = 256;
    /**
     * Caps the bytes kept by readBounded; bytes past the cap are still read and then discarded.
     */
    private static final int MAX_OUTPUT_BYTES = 64 * 1024;
    /**
     * Both trace route limits count only runners reporting isActive, so finished runners waiting
     * to be pruned do not count.
     */
    private static final int MAX_ACTIVE_TRACE_ROUTES = 8;
    private static final int MAX_ACTIVE_TRACE_ROUTES_PER_SESSION = 2;
    /**
     * 15 minutes is 900,000 ms; a finished trace route older than this is dropped at the next
     * prune.
     */
    private static final long TRACE_ROUTE_EXPIRY_MILLIS = 15 * 60 * 1000L;

    /**
     * All six are requested in one GET, and their order sets the order of the values in each
     * DeviceProbeResult.
     */
    private static final String[] SYSTEM_OIDS =
    {
        ".1.3.6.1.2.1.1.1.0",
        ".1.3.6.1.2.1.1.2.0",
        ".1.3.6.1.2.1.1.3.0",
        ".1.3.6.1.2.1.1.4.0",
        ".1.3.6.1.2.1.1.5.0",
        ".1.3.6.1.2.1.1.6.0"
    };

    /**
     * Output readers, trace route runners and discovery probes all share these 16 threads, so a
     * 256-address discovery queues most of its tasks.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(16);
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, CommandRunner> traceRoutes = new ConcurrentHashMap<>();

    /**
     * Executes a bounded ping command against a host name or address.
     */
    public PingResult ping(String host, int count, int timeoutSeconds) throws Exception
    {
        // Validation comes before building the command, so a host starting with '-' cannot be read
        // as an option.
        if (!isValidHost(host))
            throw new IllegalArgumentException("Enter a valid host name or address");
        List<String> command = new ArrayList<>();
        // Windows is detected by "win" in os.name; Windows ping takes -n and a per-reply -w in
        // milliseconds, while other systems get -c and no wait flag.
        boolean windows = System.getProperty("os.name", "").toLowerCase().indexOf("win") >= 0;
        command.add(windows ? "ping.exe" : "ping");
        command.add(windows ? "-n" : "-c");
        command.add(String.valueOf(count));
        if (windows) { command.add("-w"); command.add(String.valueOf(timeoutSeconds * 1000)); }
        command.add(host);

        // The overall limit is timeoutSeconds * count + 2, at least 2; e.g. count 4 with timeout 1
        // gives 6 seconds.
        DiagnosticResult result = executeDiagnostic(command, Math.max(2, timeoutSeconds * count + 2));
        return new PingResult(host, result.success, result.timedOut, result.elapsedMillis, result.output);
    }

    /**
     * Starts an asynchronous trace route and returns a status handle for later polling.
     */
    public TraceRouteStatus startTraceRoute(String owner, String host, int maxHops, int timeoutSeconds)
    {
        if (!isValidHost(host))
            throw new IllegalArgumentException("Enter a valid host name or address");
        pruneTraceRoutes();
        List<String> command = buildTraceCommand(System.getProperty("os.name", ""), host, maxHops, timeoutSeconds);
        // Deadline is 3 seconds per hop-timeout plus 10, clamped to 10..300; e.g. 30 hops at 2 s
        // gives 190, while 30 hops at 5 s gives 460, clamped to 300.
        int deadline = Math.max(10, Math.min(300, maxHops * timeoutSeconds * 3 + 10));

        // Locking the map makes counting and insertion one step, so two concurrent starts cannot
        // both pass the limits.
        synchronized (traceRoutes)
        {
            int active = 0;
            int sessionActive = 0;
            for (CommandRunner candidate : traceRoutes.values())
            {
                if (candidate.isActive())
                {
                    active++;
                    if (owner.equals(candidate.owner)) sessionActive++;
                }
            }
            // Throws once 8 trace routes are active overall or 2 are active for this owner.
            if (active >= MAX_ACTIVE_TRACE_ROUTES || sessionActive >= MAX_ACTIVE_TRACE_ROUTES_PER_SESSION)
                throw new TraceRouteLimitException();

            CommandRunner runner = new CommandRunner(this,
                UUID.randomUUID().toString(), owner, host, command, deadline);
            // The runner is stored before it is submitted, so its id can be looked up as soon as
            // the status is returned.
            traceRoutes.put(runner.id, runner);
            runner.task = executor.submit(runner);
            return runner.status();
        }
    }

    /**
     * Returns a trace route status started by the same owner.
     */
    public TraceRouteStatus getTraceRoute(String owner, String id)
    {
        pruneTraceRoutes();
        CommandRunner runner = traceRoutes.get(id);
        // An id belonging to another owner gives null, just like an unknown id.
        if (runner == null || !runner.owner.equals(owner))
            return null;
        return runner.status();
    }

    /**
     * Cancels an active trace route started by the same owner.
     */
    public TraceRouteStatus cancelTraceRoute(String owner, String id)
    {
        CommandRunner runner = traceRoutes.get(id);
        if (runner == null || !runner.owner.equals(owner))
            return null;
        runner.cancel();
        return runner.status();
    }

    /**
     * Creates an operating-system command vector for a trace route target.
     */
    static List<String> buildTraceCommand(String osName, String host, int maxHops, int timeoutSeconds)
    {
        List<String> command = new ArrayList<>();
        // A null osName is treated as non-Windows; e.g. "Linux", 30 hops, 2 s gives traceroute -n
        // -m 30 -w 2 host, while tracert takes its wait in milliseconds.
        boolean windows = osName != null && osName.toLowerCase().indexOf("win") >= 0;
        if (windows) {
            command.add("tracert.exe");
            command.add("-d");
            command.add("-h");
            command.add(String.valueOf(maxHops));
            command.add("-w");
            command.add(String.valueOf(timeoutSeconds * 1000));
        } else {
            command.add("traceroute");
            command.add("-n");
            command.add("-m");
            command.add(String.valueOf(maxHops));
            command.add("-w");
            command.add(String.valueOf(timeoutSeconds));
        }
        command.add(host);
        return command;
    }

    /**
     * Executes an argument vector with a bounded output buffer and forced process timeout.
     */
    private DiagnosticResult executeDiagnostic(List<String> command, int timeoutSeconds) throws Exception
    {
        long start = System.currentTimeMillis();
        // stderr is merged into stdout so a single reader drains both streams on a pool thread
        // while this thread waits.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();

        InputStream output = process.getInputStream();
        Future<String> read = executor.submit(new OutputReader(this, output));
        boolean completed = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
        // On timeout the process is killed, then given up to 2 more seconds to exit.
        if (!completed) process.destroyForcibly();
        if (!completed) process.waitFor(2, TimeUnit.SECONDS);

        // The reader gets 3 seconds to finish; if it does not, get throws a TimeoutException.
        String diagnostic = read.get(3, TimeUnit.SECONDS);
        long elapsed = System.currentTimeMillis() - start;
        // Success needs both normal completion and exit code 0; a timeout gives success false and
        // timedOut true.
        return new DiagnosticResult(completed && process.exitValue() == 0,
            !completed, elapsed, diagnostic);
    }

    /**
     * Probes several contiguous IPv4 addresses concurrently.
     */
    public DiscoveryResult discover(String start, String end, AgentProperties properties) throws Exception
    {
        // An invalid or oversized range throws here, before any task is submitted.
        List<String> addresses = expandAddressRange(start, end);
        List<Future<DeviceProbeResult>> futures = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++)
        {
            String address = addresses.get(i);
            // Each task gets its own AgentProperties built from the caller's, with that task's
            // address set.
            AgentProperties agentProperties = new AgentProperties(properties);
            agentProperties.setIPAddress(address);
            futures.add(executor.submit(new HostProbeTask(this, address, agentProperties)));
        }

        List<DeviceProbeResult> devices = new ArrayList<>();
        for (int i = 0; i < futures.size(); i++)
        {
            // Results are awaited in submission order; a failed task surfaces here as an
            // ExecutionException.
            DeviceProbeResult result = futures.get(i).get();
            // A host is kept if it answered either the reachability check or SNMP.
            if (result.reachable || result.snmpAvailable) devices.add(result);
        }
        Collections.sort(devices, new HostOrder(this));
        return new DiscoveryResult(start, end, devices);
    }

    static boolean isValidHost(String host)
    {
        // The first character must be a letter or digit and the whole name 1 to 253 characters;
        // e.g. "-f" and "a b" fail, while "fe80::1" passes.
        return host != null && host.matches("[A-Za-z0-9][A-Za-z0-9._:-]{0,252}");
    }

    /**
     * Expands a bounded inclusive IPv4 range.
     */
    static List<String> expandAddressRange(String start, String end)
    {
        // Each address becomes an unsigned 32-bit value held in a long, so ranges may cross octet
        // boundaries.
        long first = parseIpv4(start);
        long last = parseIpv4(end);
        if (last < first)
            throw new IllegalArgumentException("The ending address must not precede the starting address");
        if (last - first + 1 > MAX_DISCOVERY_ADDRESSES)
            throw new IllegalArgumentException("A discovery run is limited to " + MAX_DISCOVERY_ADDRESSES + " addresses");

        List<String> addresses = new ArrayList<>((int) (last - first + 1));
        for (long address = first; address <= last; address++)
        {
            addresses.add(formatIpv4(address));
        }
        return addresses;
    }

    /**
     * Checks basic ICMP reachability and tries an SNMP GET on the system group.
     */
    static DeviceProbeResult inspect(String address, AgentProperties properties)
    {
        boolean reachable = false;
        // Waits up to 900 ms; any exception leaves reachable false.
        try { reachable = InetAddress.getByName(address).isReachable(900); } catch (Exception ignored) {}

        String[] values = new String[SYSTEM_OIDS.length];
        boolean snmpAvailable = false;
        SnmpSession session = null;
        try
        {
            session = SnmpSessionUtil.createSnmpSession(0, 1, properties);
            if (session != null)
            {
                SnmpPdu pdu = session.snmpGetRequest(SYSTEM_OIDS);
                // An error status of 0 means the agent reported no error, which is what marks SNMP
                // as available.
                if (pdu != null && pdu.getErrorStatus() == 0)
                {
                    snmpAvailable = true;
                    VarBind[] bindings = pdu.getVarBinds();
                    // Bounded by both lengths; slots without a binding stay null, and a binding
                    // with a null value becomes "".
                    for (int i = 0; i < bindings.length && i < values.length; i++)
                    {
                        SnmpValue value = bindings[i].getValue();
                        values[i] = value == null ? "" : value.toString();
                    }
                }
            }
        } catch (Exception ignored) {}
        finally
        {
            // The session is closed on every path once it has been created, including exceptions.
            if (session != null) session.close();
        }
        return new DeviceProbeResult(address, reachable, snmpAvailable, values);
    }

    /**
     * Reads stream content to its end, keeping at most MAX_OUTPUT_BYTES of it.
     */
    static String readBounded(InputStream input) throws Exception
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int read;
        // Reading continues past the cap so the process is not blocked on a full pipe; e.g. 70,000
        // bytes of output keeps the first 65,536.
        while ((read = input.read(buffer)) >= 0) {
            int remaining = Math.min(read, MAX_OUTPUT_BYTES - output.size());
            if (remaining > 0) output.write(buffer, 0, remaining);
        }
        // A cut at the cap may split a multi-byte UTF-8 character.
        return new String(output.toByteArray(), "UTF-8");
    }

    private static long parseIpv4(String address)
    {
        if (address == null)
            throw new IllegalArgumentException("An IPv4 address is required");
        address = address.trim();
        // The -1 limit keeps trailing empty parts, so "1.2.3." has four parts and is rejected
        // below.
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4)
            throw new IllegalArgumentException("Discovery requires an IPv4 address");

        long value = 0;
        for (int i = 0; i < parts.length; i++)
        {
            // Rejects empty parts and leading zeros such as "010".
            if (parts[i].length() == 0 || (parts[i].length() > 1 && parts[i].charAt(0) == '0'))
                throw new IllegalArgumentException("Enter a canonical IPv4 address");

            int part;
            try
            {
                part = Integer.parseInt(parts[i]);
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Discovery requires an IPv4 address");
            }
            if (part < 0 || part > 255)
                throw new IllegalArgumentException("Discovery requires an IPv4 address");
            value = (value << 8) | part;
        }
        return value;
    }

    private static String formatIpv4(long value)
    {
        return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "." +
            ((value >> 8) & 0xff) + "." + (value & 0xff);
    }

    @Override
    public void close()
    {
        for (CommandRunner runner : traceRoutes.values()) {
            runner.cancel();
        }
        // shutdownNow interrupts running tasks and drops queued ones, so the instance cannot be
        // used afterwards.
        timer.shutdownNow();
        executor.shutdownNow();
    }

    private void pruneTraceRoutes()
    {
        long cutoff = System.currentTimeMillis() - TRACE_ROUTE_EXPIRY_MILLIS;
        for (CommandRunner runner : traceRoutes.values()) {
            // completedAt above 0 marks a finished runner; the two-argument remove deletes the
            // entry only if it still maps to this runner.
            if (!runner.isActive() && runner.completedAt > 0 && runner.completedAt < cutoff)
                traceRoutes.remove(runner.id, runner);
        }
    }
}
