package com.bratavik.server.util;

import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.StreamUtils;

import java.io.IOException;
import java.util.StringTokenizer;

import org.jboss.logging.Logger;

class JPingUseSys
{
  private final static Logger logger = Logger.getLogger(JPingUseSys.class.getName());

  private final static boolean windows = AppUtil.isWindows();

  private JPingUseSys()
  {
  }

  /**
   * do ping for a specified IP(v4), this method will invoke system command to ping that IP
   *
   * @param address the IP address(v4)
   * @param timeout in ms
   * @param enableListener adds the <code>-b</code> option to the non-Windows command
   * @return -1 if an error occurred or no time was found in the output,
   *         otherwise the reported time in ms
   */
  public static int doPing(String address, int timeout, boolean enableListener)
  {
    // A blank address, or one starting with "-", is rejected so it cannot be read as a ping
    // option.
    if (address == null || address.trim().length() == 0 || address.trim().startsWith("-")) {
      return -1;
    }
    Process p = null;
    String cmd;
    if (windows) {
      cmd = buildWindowsPingCommand(address, timeout);
      if(BootFinder.fallbackLevel != 0){
        cmd = buildPingCommand(address, timeout, enableListener);
      }
    }
    else {
      cmd = buildPingCommand(address, timeout, enableListener);
    }
    int result = -1;
    try {
      // exec with an array uses no shell. The address is always one final argument, even if it
      // contains spaces.
      p = Runtime.getRuntime().exec(toCommandArray(cmd, address.trim()));
      result = parsePingTime(p);
    }
    catch (IOException e) {
      logger.error(e);
    }
    catch (StringIndexOutOfBoundsException e) {
      logger.error(e);
    }
    catch (NumberFormatException e) {
      logger.error(e);
    }
    finally {
      if (p != null) {
        // Runs even after a parse error, so the child process is always ended.
        p.destroy();
      }
    }
    return result;
  }

  private static String buildWindowsPingCommand(String address, int timeout)
  {
    StringBuffer cmd = new StringBuffer("ping");
    // Windows -w takes milliseconds. A value that is not positive becomes 1000 ms.
    if (timeout <= 0) {
      timeout = 1000;
    }
    cmd.append(" -n 1 "); // one ping only
    cmd.append(" -w ");
    cmd.append(timeout);
    return cmd.toString();
  }

  private static String[] toCommandArray(String options, String address)
  {
    // Only the option string is split on whitespace. The address is appended whole.
    StringTokenizer st = new StringTokenizer(options);
    String[] cmd = new String[st.countTokens() + 1];
    int i = 0;
    while (st.hasMoreTokens()) {
      cmd[i++] = st.nextToken();
    }
    cmd[i] = address;
    return cmd;
  }

  private static String buildPingCommand(String address, int timeout, boolean enableListener)
  {
    StringBuffer cmd = new StringBuffer("ping");
    if (timeout <= 0) {
      timeout = 1;
      if(BootFinder.fallbackLevel != 0){
        timeout = timeout / 1000;
      }
    }
    else {
      // This -w takes whole seconds, and integer division truncates: 2500 ms gives 2, 999 ms gives
      // 0.
      timeout = timeout / 1000;
    }
    if (enableListener) {
      cmd.append(" -b ");
    }
    cmd.append(" -c 1 ");
    cmd.append(" -w ");
    cmd.append(timeout);
    return cmd.toString();
  }

  /*The time can either appear as time=23.5 ms or as time<1ms.*/
  private static int parsePingTime(Process p) throws IOException
  {
    // Reads all of standard output before parsing.
    String out = StreamUtils.getInput(p.getInputStream());
    out = (out == null ? "" : out);
    if (out.length() == 0) {
      return -1;
    }
    int pos = out.indexOf("time=");
    if (pos == -1) {
      pos = out.indexOf("time<");
    }
    if (pos == -1) {
      return -1;
    }
    // 5 is the length of both "time=" and "time<". The value runs to the first "ms" anywhere in
    // the output, so an earlier "ms" makes substring throw. doPing catches that and returns -1.
    String v = out.substring(pos + 5, out.indexOf("ms")).trim();
    float pingValue = Float.parseFloat(v);
    // Truncates fractions, so 23.5 becomes 23, and "time<1ms" becomes 1.
    return (int) pingValue;
  }
}
