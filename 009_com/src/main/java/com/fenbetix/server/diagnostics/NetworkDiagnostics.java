/*
 * Runs read-only network diagnostics (ping, traceroute and an SNMP-plus-reachability sweep over an
 * IPv4 range), each bounded in time, output size or address count. Ping and discovery block the
 * caller: ping runs one subprocess through executeDiagnostic, and discover submits one InspectTask
 * per address to the shared pool and waits for them all. Traceroutes run in the background as
 * CommandRun entries kept in traceRoutes under a random id, limited overall and per owner, read or
 * cancelled only by their owner, and dropped 15 minutes after completion. After close, the
 * executors accept no more work.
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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Performs built-in, read-only network diagnostics without accepting shell
 * syntax. Every subprocess is started with an explicit argument array.
 */
public final class NetworkDiagnostics implements AutoCloseable {
  /**
   * Checked in expandAddressRange against the inclusive count, so x.x.x.0 to x.x.x.255 is the
   * largest allowed range.
   */
  private static final int MAX_DISCOVERY_ADDRESSES = 256;
  /**
   * readBounded keeps only this many bytes but still reads to end of stream, so the child's output
   * pipe keeps draining.
   */
  private static final int MAX_OUTPUT_BYTES = 65_536;
  /**
   * This limit and the per-session one count only unfinished runs, so finished entries that have
   * not yet been pruned never block a new start.
   */
  private static final int MAX_ACTIVE_TRACE_ROUTES = 8;
  private static final int MAX_ACTIVE_TRACE_ROUTES_PER_SESSION = 2;
  private static final long TRACE_ROUTE_EXPIRY_MILLIS = 15L * 60L * 1000L;
  /**
   * inspect copies the response bindings by position, so this order fixes the index of each value
   * in DeviceInfo.
   */
  private static final String[] SYSTEM_OIDS = {
    ".1.3.6.1.2.1.1.1.0", ".1.3.6.1.2.1.1.2.0", ".1.3.6.1.2.1.1.3.0",
    ".1.3.6.1.2.1.1.4.0", ".1.3.6.1.2.1.1.5.0", ".1.3.6.1.2.1.1.6.0"
  };
  /**
   * Shared by output readers, discovery inspections and traceroute runs; a 256-address sweep
   * queues beyond 16 threads.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(16);
  final ScheduledExecutorService timer =
      Executors.newSingleThreadScheduledExecutor();
  /**
   * The map also serves as the lock that makes the limit check and insertion in startTraceRoute
   * atomic.
   */
  private final Map<String, CommandRun> traceRoutes = new ConcurrentHashMap<>();

  public PingResult ping(String host, int count, int timeoutSeconds)
      throws Exception {
    if (!isValidHostname(host)) {
      throw new IllegalArgumentException("Enter a valid host name or address");
    }
    List<String> arguments = new ArrayList<>();
    // An empty or missing os.name is treated as non-Windows.
    boolean windows = System.getProperty("os.name", "")
        .toLowerCase().indexOf("win") >= 0;
    arguments.add(windows ? "ping.exe" : "ping");
    arguments.add(windows ? "-n" : "-c");
    arguments.add(String.valueOf(count));
    if (windows) {
      arguments.add("-w");
      arguments.add(String.valueOf(timeoutSeconds * 1000));
    }
    arguments.add(host);
    // The overall limit is count times the per-reply timeout plus 2 seconds, at least 2: count 4
    // with timeout 2 gives 10 seconds.
    CommandResult raw = executeDiagnostic(arguments, Math.max(2,
            count * timeoutSeconds + 2));
    return new PingResult(host, raw.success, raw.timedOut,
        raw.elapsedMillis, raw.output);
  }

  public CommandRunSummary startTraceRoute(String owner, String host,
      int hops, int timeoutSeconds) {
    pruneTraceRoutes();
    List<String> arguments = buildTraceCommand(
        System.getProperty("os.name", ""), host, hops, timeoutSeconds);
    // Clamped to 10..300 seconds: 30 hops at 3 seconds gives 280, at 5 seconds gives 460, which
    // becomes 300.
    int timeout = Math.max(10, Math.min(300,
        hops * timeoutSeconds * 3 + 10));
    // Without this lock, two concurrent callers could both pass the limit check before either
    // inserts.
    synchronized (traceRoutes) {
      int active = 0;
      int ownerActive = 0;
      for (CommandRun run : traceRoutes.values()) {
        if (!run.isFinished()) {
          active++;
          if (owner.equals(run.owner)) ownerActive++;
        }
      }
      if (active >= MAX_ACTIVE_TRACE_ROUTES ||
          ownerActive >= MAX_ACTIVE_TRACE_ROUTES_PER_SESSION) {
        throw new TooManyTraceRoutesException();
      }
      // A null owner fails at owner.equals above before this point is reached.
      CommandRun run = new CommandRun(this, UUID.randomUUID().toString(),
          owner, host, arguments, timeout);
      traceRoutes.put(run.id, run);
      run.task = executor.submit(run);
      return run.summary();
    }
  }

  /**
   * Unknown ids and other owners' ids both return null, so callers cannot tell them apart.
   */
  public CommandRunSummary getTraceRoute(String owner, String id) {
    pruneTraceRoutes();
    CommandRun run = traceRoutes.get(id);
    if (run == null || !run.owner.equals(owner)) return null;
    return run.summary();
  }

  /**
   * Unlike start and get, this does not prune first, so a finished but expired run can still be
   * cancelled.
   */
  public CommandRunSummary cancelTraceRoute(String owner, String id) {
    CommandRun run = traceRoutes.get(id);
    if (run == null || !run.owner.equals(owner)) return null;
    run.cancel();
    return run.summary();
  }

  /**
   * Takes the OS name as a parameter so either command form can be built on any platform. Windows
   * takes the wait in milliseconds and Unix in seconds, and the host always comes last.
   */
  static List<String> buildTraceCommand(String operatingSystem,
      String host, int hops, int timeoutSeconds) {
    if (!isValidHostname(host)) {
      throw new IllegalArgumentException("Enter a valid host name or address");
    }
    List<String> arguments = new ArrayList<>();
    boolean windows = operatingSystem != null &&
        operatingSystem.toLowerCase().indexOf("win") >= 0;
    if (windows) {
      arguments.add("tracert.exe");
      arguments.add("-d");
      arguments.add("-h");
      arguments.add(String.valueOf(hops));
      arguments.add("-w");
      arguments.add(String.valueOf(timeoutSeconds * 1000));
    } else {
      arguments.add("traceroute");
      arguments.add("-n");
      arguments.add("-m");
      arguments.add(String.valueOf(hops));
      arguments.add("-w");
      arguments.add(String.valueOf(timeoutSeconds));
    }
    arguments.add(host);
    return arguments;
  }

  /**
   * Starts the output reader before waiting, so output is consumed while the process runs. On
   * timeout the process is killed and given 2 more seconds. If the output is not ready 3 seconds
   * after that, output.get throws.
   */
  private CommandResult executeDiagnostic(List<String> arguments,
      int timeoutSeconds) throws Exception {
    long started = System.currentTimeMillis();
    Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
    Future<String> output = executor.submit(new StreamReadTask(this,
        process.getInputStream()));
    boolean exited = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
    if (!exited) {
      process.destroyForcibly();
    }
    if (!exited) process.waitFor(2, TimeUnit.SECONDS);
    String text = output.get(3, TimeUnit.SECONDS);
    long elapsed = System.currentTimeMillis() - started;
    // Short-circuit evaluation keeps exitValue, which throws for a running process, from being
    // called unless the process exited.
    return new CommandResult(exited && process.exitValue() == 0, !exited,
        elapsed, text);
  }

  /**
   * Each address gets its own copy of the base properties. Results are collected in submission
   * order, and a failed task propagates from get. Only hosts that answered ping or SNMP are kept.
   */
  public DiscoveryResult discover(String startAddress, String endAddress,
      AgentProperties baseProperties) throws Exception {
    List<String> addresses = expandAddressRange(startAddress, endAddress);
    List<Future<DeviceInfo>> inspections = new ArrayList<>();
    for (String address : addresses) {
      AgentProperties properties = new AgentProperties(baseProperties);
      properties.setIPAddress(address);
      inspections.add(executor.submit(new InspectTask(this, address, properties)));
    }
    List<DeviceInfo> devices = new ArrayList<>();
    for (Future<DeviceInfo> inspection : inspections) {
      DeviceInfo device = inspection.get();
      if (device.reachable || device.snmpAvailable) devices.add(device);
    }
    Collections.sort(devices, new HostComparator(this));
    return new DiscoveryResult(startAddress, endAddress, devices);
  }

  /**
   * The first character must be a letter or digit, so a host can never start with '-' and be read
   * as an option. The total length is 1 to 253 characters, and colons allow IPv6 literals.
   */
  static boolean isValidHostname(String host) {
    return host != null && host.matches("[A-Za-z0-9][A-Za-z0-9._:-]{0,252}");
  }

  static List<String> expandAddressRange(String startAddress,
      String endAddress) {
    long start = parseIpv4(startAddress);
    long end = parseIpv4(endAddress);
    if (end < start) {
      throw new IllegalArgumentException(
          "The ending address must not precede the starting address");
    }
    if (end - start + 1 > MAX_DISCOVERY_ADDRESSES) {
      throw new IllegalArgumentException(
          "A discovery run is limited to 256 addresses");
    }
    List<String> addresses = new ArrayList<>((int) (end - start + 1));
    for (long value = start; value <= end; value++) {
      addresses.add(formatIpv4(value));
    }
    return addresses;
  }

  static DeviceInfo inspect(String address, AgentProperties properties) {
    boolean reachable = false;
    try {
      // Waits up to 900 ms. A failed lookup leaves reachable false.
      reachable = InetAddress.getByName(address).isReachable(900);
    } catch (Exception ignored) {
      // An unreachable host is still probed over SNMP.
    }
    String[] values = new String[SYSTEM_OIDS.length];
    boolean snmpAvailable = false;
    SnmpSession session = null;
    try {
      session = SnmpSessionUtil.createSnmpSession(0, 1, properties);
      if (session != null) {
        SnmpPdu response = session.snmpGetRequest(SYSTEM_OIDS);
        // A non-zero error status leaves snmpAvailable false and every value null. Bindings
        // missing from a short response stay null, while null values become empty strings.
        if (response != null && response.getErrorStatus() == 0) {
          snmpAvailable = true;
          VarBind[] bindings = response.getVarBinds();
          for (int index = 0; index < bindings.length && index < values.length;
              index++) {
            SnmpValue value = bindings[index].getValue();
            values[index] = value == null ? "" : value.toString();
          }
        }
      }
    } catch (Exception ignored) {
      // SNMP failures leave the host reported without system values.
    } finally {
      if (session != null) session.close();
    }
    return new DeviceInfo(address, reachable, snmpAvailable, values);
  }

  static String readBounded(InputStream input) throws Exception {
    ByteArrayOutputStream retained = new ByteArrayOutputStream();
    byte[] buffer = new byte[2048];
    int read;
    while ((read = input.read(buffer)) >= 0) {
      // Once the cap is reached, writable is zero or negative and further bytes are read and
      // discarded.
      int writable = Math.min(read, MAX_OUTPUT_BYTES - retained.size());
      if (writable > 0) retained.write(buffer, 0, writable);
    }
    return new String(retained.toByteArray(), "UTF-8");
  }

  private static long parseIpv4(String address) {
    if (address == null) {
      throw new IllegalArgumentException("An IPv4 address is required");
    }
    // The -1 limit keeps trailing empty parts, so "1.2.3." yields four parts and is rejected for
    // the empty one.
    String[] parts = address.trim().split("\\.", -1);
    if (parts.length != 4) {
      throw new IllegalArgumentException("Discovery requires an IPv4 address");
    }
    long result = 0;
    for (int index = 0; index < parts.length; index++) {
      // Leading zeros such as "010" are rejected, and a lone "0" is allowed.
      if (parts[index].length() == 0 ||
          (parts[index].length() > 1 && parts[index].charAt(0) == '0')) {
        throw new IllegalArgumentException("Enter a canonical IPv4 address");
      }
      int octet;
      try {
        octet = Integer.parseInt(parts[index]);
      } catch (NumberFormatException error) {
        throw new IllegalArgumentException("Discovery requires an IPv4 address");
      }
      if (octet < 0 || octet > 255) {
        throw new IllegalArgumentException("Discovery requires an IPv4 address");
      }
      result = (result << 8) | octet;
    }
    return result;
  }

  /**
   * Inverse of parseIpv4, taking each octet from its 8-bit field.
   */
  private static String formatIpv4(long value) {
    return ((value >> 24) & 255L) + "." + ((value >> 16) & 255L) +
        "." + ((value >> 8) & 255L) + "." + (value & 255L);
  }

  @Override
  public void close() {
    // Runs are cancelled before the pools are shut down, and shutdownNow interrupts workers still
    // running.
    for (CommandRun run : traceRoutes.values()) run.cancel();
    timer.shutdownNow();
    executor.shutdownNow();
  }

  private void pruneTraceRoutes() {
    long now = System.currentTimeMillis();
    for (CommandRun run : traceRoutes.values()) {
      // completedAt > 0 skips runs without a completion time. remove(id, run) leaves the entry
      // alone if the key now maps to another run.
      if (run.isFinished() && run.completedAt > 0 &&
          run.completedAt < now - TRACE_ROUTE_EXPIRY_MILLIS) {
        traceRoutes.remove(run.id, run);
      }
    }
  }

}
